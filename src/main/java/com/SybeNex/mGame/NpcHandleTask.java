/*
 * Gets an NPC's native handle by ID and, when it is nonzero, opens a session with it on the first
 * character; the shared flag is cleared afterwards in every case.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class NpcHandleTask implements Runnable {
    private final short npcId;
    private final boolean[] done;

    NpcHandleTask(short s, boolean[] pending) {
        this.npcId = s;
        this.done = pending;
    }

    @Override
    public final void run() {
        long handle = Cocos2dxSyGame.GetNpcHandleByID(this.npcId);
        if (handle != 0) {
            GameNetHandler.gameState.charList[0].openSession(handle, true);
        }
        this.done[0] = false;
    }
}
