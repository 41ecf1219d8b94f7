/*
 * Turns the byte flag into a boolean and passes it with mode and value to SetUserYsFlagByAddr for
 * the stored addr.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SetUserYsFlagTask implements Runnable {
    final BackGround helper;
    private final long addr;
    private final boolean flag;
    private final byte mode;
    private final float value;

    SetUserYsFlagTask(BackGround helper, long addr, byte flag, byte mode, float value) {
        this.helper = helper;
        this.addr = addr;
        // Any nonzero byte gives true; only 0 gives false.
        this.flag = flag != 0;
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.SetUserYsFlagByAddr(addr, flag, mode, value);
    }
}
