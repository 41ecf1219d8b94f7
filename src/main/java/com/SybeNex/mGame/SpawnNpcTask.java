/*
 * Makes sure an NPC exists for the snapshot's addr. With no handle, it adds one with the fixed
 * data {16}; otherwise it only updates the gid from fieldA and the name. Position and the other
 * snapshot fields are not applied again to an NPC that already exists.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SpawnNpcTask implements Runnable {
    final BackGround helper;
    private final StateSnapshot npc;

    SpawnNpcTask(BackGround helper, StateSnapshot npc) {
        this.helper = helper;
        this.npc = npc;
    }

    @Override
    public final void run() {
        long handle = Cocos2dxSyGame.GetNpcHandleByAddr(npc.addr);
        if (handle == 0) {
            // The handle returned by AddNpc is not used here, so a failed add leaves no trace.
            Cocos2dxSyGame.AddNpc(npc.name, npc.addr, npc.x, npc.y,
                    npc.rangeX, npc.rangeY, npc.npcId, npc.fieldB, npc.fieldA,
                    npc.flagF, npc.flagG, npc.flagH,
                    npc.byteE, npc.fieldC, npc.talkText,
                    new byte[]{16});
        } else {
            Cocos2dxSyGame.SetObjGid(handle, npc.fieldA, true);
            Cocos2dxSyGame.SetObjName(handle, npc.name);
        }
    }
}
