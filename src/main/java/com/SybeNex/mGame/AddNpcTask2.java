package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * Creates an NPC from a snapshot and, optionally, attaches a particle system to it.
 */
final class AddNpcTask2 implements Runnable {
    AddNpcTask2(BackGround owner, StateSnapshot npcInfo, byte[] extraData, short particleId) {
        this.owner = owner;
        this.npcInfo = npcInfo;
        this.extraData = extraData;
        this.particleId = particleId;
    }

    @Override
    public final void run() {
        long npcHandle = Cocos2dxSyGame.AddNpc(this.npcInfo.npcId, this.npcInfo.npcType, this.npcInfo.posX, this.npcInfo.posY, this.npcInfo.direction, this.npcInfo.moveSpeed, this.npcInfo.bodyView, this.npcInfo.weaponView, this.npcInfo.headView, this.npcInfo.level, this.npcInfo.camp, this.npcInfo.funcType, this.npcInfo.talkId, this.npcInfo.questState, this.npcInfo.effectId, this.extraData);
        // A particle id of zero or less means none. A 0 handle means the NPC was not created, so
        // nothing is attached.
        if (this.particleId > 0 && npcHandle != 0L) {
            Cocos2dxSyGame.SetNpcParticleSysInGl(npcHandle, this.particleId);
        }

    }

    private final byte[] extraData;
    final BackGround owner;
    private final StateSnapshot npcInfo;
    private final short particleId;
}
