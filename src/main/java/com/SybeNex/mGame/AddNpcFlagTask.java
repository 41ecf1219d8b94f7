/*
 * Adds an NPC from a StateSnapshot with caller-supplied data, then may give it a particle system
 * and a facing direction. The doneFlags array is shared with the caller, and its first entry shows
 * that the add call has returned.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddNpcFlagTask implements Runnable {
    final BackGround helper;
    private final StateSnapshot npc;
    private final byte[] data;
    private final byte[] doneFlags;
    private final short particleId;

    AddNpcFlagTask(BackGround helper, StateSnapshot npc, byte[] data,
            byte[] doneFlags, short particleId) {
        this.helper = helper;
        this.npc = npc;
        this.data = data;
        this.doneFlags = doneFlags;
        this.particleId = particleId;
    }

    @Override
    public final void run() {
        long handle = Cocos2dxSyGame.AddNpc(npc.name, npc.addr, npc.x, npc.y,
                npc.rangeX, npc.rangeY, npc.npcId, npc.fieldB, npc.fieldA,
                npc.flagF, npc.flagG, npc.flagH,
                npc.byteE, npc.fieldC, npc.talkText, data);
        // Set right after AddNpc returns and before the handle check, so it reads 1 even when the
        // add fails with handle 0.
        doneFlags[0] = 1;
        if (handle != 0) {
            // Particle and direction are applied only to a nonzero handle, and only for positive
            // values; 0 or less means none.
            if (particleId > 0) {
                Cocos2dxSyGame.SetNpcParticleSysInGl(handle, particleId);
            }
            if (npc.flagI > 0) {
                CAdditionFuns.SetMapObjDirOnly(handle, npc.flagI);
            }
        }
    }
}
