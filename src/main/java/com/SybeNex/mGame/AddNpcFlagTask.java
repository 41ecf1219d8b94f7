package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddNpcFlagTask implements Runnable {
    final BackGround helper;
    private final NpcData npc;
    private final byte[] data;
    private final byte[] doneFlags;
    private final short particleId;

    AddNpcFlagTask(BackGround helper, NpcData npc, byte[] data,
            byte[] doneFlags, short particleId) {
        this.helper = helper;
        this.npc = npc;
        this.data = data;
        this.doneFlags = doneFlags;
        this.particleId = particleId;
    }

    @Override
    public final void run() {
        long handle = Cocos2dxSyGame.AddNpc(npc.name, npc.addr, npc.posX, npc.posY,
                npc.width, npc.height, npc.typeId, npc.groupId, npc.gid,
                npc.alphaValue, npc.colorIndex, npc.spawnFlag,
                npc.stateFlag, npc.viewInfo, npc.talkText, data);
        // Set right after AddNpc, whether or not it succeeded and before particle and direction
        // setup, so a waiter learns the add was attempted, not that it is fully configured.
        doneFlags[0] = 1;
        if (handle != 0) {
            if (particleId > 0) {
                Cocos2dxSyGame.SetNpcParticleSysInGl(handle, particleId);
            }
            // A dirFlag of zero or below leaves the direction untouched.
            if (npc.dirFlag > 0) {
                CAdditionFuns.SetMapObjDirOnly(handle, npc.dirFlag);
            }
        }
    }
}
