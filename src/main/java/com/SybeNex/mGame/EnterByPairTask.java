/*
 * Builds or reinitialises the scene's MapObject from two ids, with type -1, flag false and kind 0,
 * reusing any existing object. It then clears doneFlag[0] so the caller polling that shared
 * one-element array can stop waiting.
 */
package com.SybeNex.mGame;

final class EnterByPairTask implements Runnable {
    final SessionScene owner;
    private final long id;
    private final long otherId;
    private final byte kind;
    private final boolean[] doneFlag;

    EnterByPairTask(SessionScene scene, long firstId, long secondId, boolean[] pending) {
        owner = scene;
        id = firstId;
        otherId = secondId;
        kind = 0;
        doneFlag = pending;
    }

    @Override
    public final void run() {
        if (owner.session != null) {
            owner.session.init(id, otherId, (byte) -1, false, kind);
        } else {
            owner.session = new MapObject(id, otherId, (byte) -1, false, kind);
        }

        doneFlag[0] = false;
    }
}
