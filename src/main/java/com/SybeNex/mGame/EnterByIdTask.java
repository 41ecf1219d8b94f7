/*
 * When run, builds or reinitialises the scene's MapObject from an id in the first slot, with type
 * 1 and the given flag and kind. It then clears doneFlag[0] so the caller polling that flag stops
 * waiting.
 */
package com.SybeNex.mGame;

final class EnterByIdTask implements Runnable {
    final SessionScene owner;
    private final long sessionId;
    private final byte type;
    private final boolean flag;
    private final byte kind;
    private final boolean[] doneFlag;

    EnterByIdTask(SessionScene scene, long id, boolean enabled, byte modeValue, boolean[] pending) {
        owner = scene;
        sessionId = id;
        type = 1;
        flag = enabled;
        kind = modeValue;
        doneFlag = pending;
    }

    @Override
    public final void run() {
        if (owner.session != null) {
            owner.session.init(sessionId, 0L, type, flag, kind);
        } else {
            owner.session = new MapObject(sessionId, 0L, (byte) 1, flag, kind);
        }

        doneFlag[0] = false;
    }
}
