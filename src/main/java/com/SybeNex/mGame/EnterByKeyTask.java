/*
 * Builds or reinitialises the scene's MapObject from a handle in the second slot, with the first
 * slot 0, type -1, flag true and kind 0. It then clears doneFlag[0] to release the caller that is
 * waiting on it.
 */
package com.SybeNex.mGame;

final class EnterByKeyTask implements Runnable {
    final SessionScene owner;
    private final long id;
    private final boolean flag;
    private final byte kind;
    private final boolean[] doneFlag;

    EnterByKeyTask(SessionScene scene, long targetHandle, boolean[] pending) {
        owner = scene;
        id = targetHandle;
        flag = true;
        kind = 0;
        doneFlag = pending;
    }

    @Override
    public final void run() {
        if (owner.session != null) {
            owner.session.init(0L, id, (byte) -1, flag, kind);
        } else {
            owner.session = new MapObject(0L, id, (byte) -1, flag, kind);
        }

        doneFlag[0] = false;
    }
}
