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
        // Removes by addr only; no Java-side list is updated here.
        Cocos2dxSyGame.DeleteNpcByAddr(addr);
    }
}
