package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class NpcCheckTask implements Runnable {
    final BattleScene owner;
    private final StateSnapshot npc;

    NpcCheckTask(BattleScene outer, StateSnapshot npc) {
        this.owner = outer;
        this.npc = npc;
    }

    @Override
    public void run() {
        // Talks to the NPC only if the address still resolves to a native NPC handle then.
        if (Cocos2dxSyGame.GetNpcHandleByAddr(npc.addr) != 0) {
            GameNetHandler.socketThread.requestTalk(npc.npcId, npc.option, (byte) 0, npc.data);
        }
    }
}
