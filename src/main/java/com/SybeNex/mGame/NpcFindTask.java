/*
 * Looks up an NPC through the native layer and, if found, opens a session with it on the first
 * character; the shared done flag is cleared either way.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class NpcFindTask implements Runnable {
    private final short npcId;
    private final boolean[] done;

    NpcFindTask(short s, boolean[] pending) {
        this.npcId = s;
        this.done = pending;
    }

    @Override
    public final void run() {
        long npc = Cocos2dxSyGame.FindNpc(this.npcId);
        if (npc != 0) {
            GameNetHandler.gameState.charList[0].openSession(npc, true);
        }
        this.done[0] = false;
    }
}
