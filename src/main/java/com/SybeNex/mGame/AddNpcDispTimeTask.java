/*
 * Adds one NPC to the engine from a StateSnapshot with the fixed data array {16}, then sets how
 * long it is displayed. The handle returned by AddNpc is checked first, so a failed add (handle 0)
 * only skips the display time.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddNpcDispTimeTask implements Runnable {
    final BackGround helper;
    private final StateSnapshot npc;
    private final int timeMs;

    AddNpcDispTimeTask(BackGround helper, StateSnapshot npc, int timeMs) {
        this.helper = helper;
        this.npc = npc;
        this.timeMs = timeMs;
    }

    @Override
    public final void run() {
        long handle = Cocos2dxSyGame.AddNpc(npc.name, npc.addr, npc.x, npc.y,
                npc.rangeX, npc.rangeY, npc.npcId, npc.fieldB, npc.fieldA,
                npc.flagF, npc.flagG, npc.flagH,
                npc.byteE, npc.fieldC, npc.talkText,
                new byte[]{16});
        if (handle != 0) {
            // timeMs becomes seconds as a float, so 2500 gives 2.5f; dividing by 1000.0f keeps the
            // fraction that timeMs / 1000 would drop.
            Cocos2dxSyGame.SetDispTime(handle, timeMs / 1000.0f);
        }
    }
}
