/*
 * Creates an NPC from a StateSnapshot when run and, if a particle id is given, attaches a particle
 * system to the new NPC.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddNpcTask2 implements Runnable {
    AddNpcTask2(BackGround owner, StateSnapshot npcInfo, byte[] extraData, short particleId) {
        this.owner = owner;
        this.npcInfo = npcInfo;
        this.extraData = extraData;
        this.particleId = particleId;
    }

    @Override
    public final void run() {
        // Every descriptive value is read from the snapshot at run time, so changes made to that
        // same StateSnapshot object before the task runs are picked up. extraData is passed as the
        // array reference held.
        long npcHandle = Cocos2dxSyGame.AddNpc(this.npcInfo.name, this.npcInfo.addr, this.npcInfo.x, this.npcInfo.y, this.npcInfo.rangeX, this.npcInfo.rangeY, this.npcInfo.npcId, this.npcInfo.fieldB, this.npcInfo.fieldA, this.npcInfo.flagF, this.npcInfo.flagG, this.npcInfo.flagH, this.npcInfo.byteE, this.npcInfo.fieldC, this.npcInfo.talkText, this.extraData);
        // A particle is attached only when particleId is positive and AddNpc returned a non-zero
        // handle. A zero or negative id, or a zero handle, skips it.
        if (this.particleId > 0 && npcHandle != 0L) {
            Cocos2dxSyGame.SetNpcParticleSysInGl(npcHandle, this.particleId);
        }

    }

    private final byte[] extraData;
    final BackGround owner;
    private final StateSnapshot npcInfo;
    private final short particleId;
}
