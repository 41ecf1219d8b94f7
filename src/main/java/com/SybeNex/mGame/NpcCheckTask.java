package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class NpcCheckTask implements Runnable {
    final GameState owner;
    private final StateSnapshot npc;

    NpcCheckTask(GameState outer, StateSnapshot npc) {
        this.owner = outer;
        this.npc = npc;
    }

    @Override
    public void run() {
        // Spawns only if the address still resolves to a native NPC handle when the task runs.
        if (Cocos2dxSyGame.GetNpcHandleByAddr(npc.addr) != 0) {
            GameContext.npcManager.spawnNpc(npc, npc.kind, npc.extra);
        }
    }
}
