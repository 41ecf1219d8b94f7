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
        // Runs the NPC script only if the address still resolves to a native NPC handle then.
        if (Cocos2dxSyGame.GetNpcHandleByAddr(npc.addr) != 0) {
            NpcManager.instance.runScript(npc, npc.scriptId, npc.scriptArg);
        }
    }
}
