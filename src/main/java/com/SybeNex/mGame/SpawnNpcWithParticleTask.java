package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * Like SpawnNpcTask, but with caller-supplied data in place of the fixed array and an optional
 * particle system.
 */
final class SpawnNpcWithParticleTask implements Runnable {
    final BackGround helper;
    private final NpcData npc;
    private final byte[] data;
    private final short particleId;

    SpawnNpcWithParticleTask(BackGround helper, NpcData npc, byte[] data, short particleId) {
        this.helper = helper;
        this.npc = npc;
        this.data = data;
        this.particleId = particleId;
    }

    @Override
    public final void run() {
        long handle = Cocos2dxSyGame.GetNpcHandleByAddr(npc.addr);
        if (handle == 0) {
            long newHandle = Cocos2dxSyGame.AddNpc(npc.name, npc.addr, npc.posX, npc.posY,
                    npc.width, npc.height, npc.typeId, npc.groupId, npc.gid,
                    npc.alphaValue, npc.colorIndex, npc.spawnFlag,
                    npc.stateFlag, npc.viewInfo, npc.talkText, data);
            // Recorded in game state whenever spawnFlag is 1, even if AddNpc returned zero; reused
            // NPCs are never recorded here.
            if (npc.spawnFlag == 1) {
                helper.gameState.addNpc(npc);
            }
            // A particle id of zero or below means no particle system.
            if (newHandle != 0 && particleId > 0) {
                Cocos2dxSyGame.SetNpcParticleSysInGl(newHandle, particleId);
            }
        } else {
            Cocos2dxSyGame.SetObjGid(handle, npc.gid, true);
            Cocos2dxSyGame.SetObjName(handle, npc.name);
            if (particleId > 0) {
                Cocos2dxSyGame.SetNpcParticleSysInGl(handle, particleId);
            }
        }
    }
}
