package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SpawnNpcTask implements Runnable {
    final BackGround helper;
    private final NpcData npc;

    SpawnNpcTask(BackGround helper, NpcData npc) {
        this.helper = helper;
        this.npc = npc;
    }

    @Override
    public final void run() {
        long handle = Cocos2dxSyGame.GetNpcHandleByAddr(npc.addr);
        // The NPC is created only when none exists for addr; an existing one just gets its gid and
        // name updated, nothing else.
        if (handle == 0) {
            Cocos2dxSyGame.AddNpc(npc.name, npc.addr, npc.posX, npc.posY,
                    npc.width, npc.height, npc.typeId, npc.groupId, npc.gid,
                    npc.alphaValue, npc.colorIndex, npc.spawnFlag,
                    npc.stateFlag, npc.viewInfo, npc.talkText,
                    new byte[]{16});
        } else {
            Cocos2dxSyGame.SetObjGid(handle, npc.gid, true);
            Cocos2dxSyGame.SetObjName(handle, npc.name);
        }
    }
}
