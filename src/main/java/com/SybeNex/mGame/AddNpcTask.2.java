package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddNpcTask implements Runnable {
    final BackGround helper;
    private final NpcData npc;

    AddNpcTask(BackGround helper, NpcData npc) {
        this.helper = helper;
        this.npc = npc;
    }

    @Override
    public final void run() {
        // There is no lookup by addr first, unlike SpawnNpcTask, so nothing here stops a second
        // add for the same addr.
        Cocos2dxSyGame.AddNpc(npc.name, npc.addr, npc.posX, npc.posY,
                npc.width, npc.height, npc.typeId, npc.groupId, npc.gid,
                npc.alphaValue, npc.colorIndex, npc.spawnFlag,
                npc.stateFlag, npc.viewInfo, npc.talkText,
                new byte[]{16});
    }
}
