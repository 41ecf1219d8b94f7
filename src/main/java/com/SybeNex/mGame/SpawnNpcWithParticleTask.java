/*
 * Adds an NPC for the snapshot's addr with caller-supplied data, or refreshes the gid and name of
 * one that already exists. Both paths can attach a particle system when particleId is positive. On
 * the creation path only, a snapshot with flagH 1 is also queued in the scene.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SpawnNpcWithParticleTask implements Runnable {
    final BackGround helper;
    private final StateSnapshot npc;
    private final byte[] data;
    private final short particleId;

    SpawnNpcWithParticleTask(BackGround helper, StateSnapshot npc, byte[] data, short particleId) {
        this.helper = helper;
        this.npc = npc;
        this.data = data;
        this.particleId = particleId;
    }

    @Override
    public final void run() {
        long handle = Cocos2dxSyGame.GetNpcHandleByAddr(npc.addr);
        if (handle == 0) {
            long newHandle = Cocos2dxSyGame.AddNpc(npc.name, npc.addr, npc.x, npc.y,
                    npc.rangeX, npc.rangeY, npc.npcId, npc.fieldB, npc.fieldA,
                    npc.flagF, npc.flagG, npc.flagH,
                    npc.byteE, npc.fieldC, npc.talkText, data);
            // The enqueue does not depend on newHandle, so flagH 1 with AddNpc returning 0 still
            // queues the snapshot.
            if (npc.flagH == 1) {
                helper.scene.enqueue(npc);
            }
            if (newHandle != 0 && particleId > 0) {
                Cocos2dxSyGame.SetNpcParticleSysInGl(newHandle, particleId);
            }
        } else {
            Cocos2dxSyGame.SetObjGid(handle, npc.fieldA, true);
            Cocos2dxSyGame.SetObjName(handle, npc.name);
            // An existing NPC has its particle system set again on every run that has a positive
            // particleId.
            if (particleId > 0) {
                Cocos2dxSyGame.SetNpcParticleSysInGl(handle, particleId);
            }
        }
    }
}
