package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddNpcDispTimeTask implements Runnable {
    final BackGround helper;
    private final NpcData npc;
    private final int timeMs;

    AddNpcDispTimeTask(BackGround helper, NpcData npc, int timeMs) {
        this.helper = helper;
        this.npc = npc;
        this.timeMs = timeMs;
    }

    @Override
    public final void run() {
        long handle = Cocos2dxSyGame.AddNpc(npc.name, npc.addr, npc.posX, npc.posY,
                npc.width, npc.height, npc.typeId, npc.groupId, npc.gid,
                npc.alphaValue, npc.colorIndex, npc.spawnFlag,
                npc.stateFlag, npc.viewInfo, npc.talkText,
                new byte[]{16});
        if (handle != 0) {
            // timeMs is in milliseconds and is passed on in seconds: 2500 becomes 2.5f. Dividing
            // by 1000.0f keeps the fraction, where integer division would give 2.
            Cocos2dxSyGame.SetDispTime(handle, timeMs / 1000.0f);
        }
    }
}
