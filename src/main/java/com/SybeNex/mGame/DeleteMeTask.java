/*
 * Passes the stored addr to EDeleteMeByAddr when run executes; there is no handle check and no
 * scene update.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class DeleteMeTask implements Runnable {
    final BackGround helper;
    private final long addr;

    DeleteMeTask(BackGround helper, long addr) {
        this.helper = helper;
        this.addr = addr;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.EDeleteMeByAddr(addr);
    }
}
