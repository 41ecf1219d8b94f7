package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class DeleteNpcTask implements Runnable {
    final BackGround helper;
    private final long addr;

    DeleteNpcTask(BackGround helper, long addr) {
        this.helper = helper;
        this.addr = addr;
    }

    @Override
    public final void run() {
        // Removes by addr only; BackGround.deleteNpc takes the NPC out of its list.
        Cocos2dxSyGame.DeleteNpcByAddr(addr);
    }
}
