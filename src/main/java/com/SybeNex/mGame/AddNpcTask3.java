/*
 * Hands one NPC snapshot to the engine's AddNpc, on the engine thread that BackGround.addNpc3
 * posts it to.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddNpcTask3 implements Runnable {
    final BackGround helper;
    private final StateSnapshot npc;

    AddNpcTask3(BackGround helper, StateSnapshot npc) {
        this.helper = helper;
        this.npc = npc;
    }

    @Override
    public final void run() {
        // The snapshot's fields are read when the task runs, so changes made after posting still
        // reach the engine.
        Cocos2dxSyGame.AddNpc(npc.name, npc.addr, npc.x, npc.y,
                npc.rangeX, npc.rangeY, npc.npcId, npc.fieldB, npc.fieldA,
                npc.flagF, npc.flagG, npc.flagH,
                npc.byteE, npc.fieldC, npc.talkText,
                new byte[]{16});
    }
}
