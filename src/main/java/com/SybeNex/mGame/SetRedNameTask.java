/*
 * Forwards a red-name value for the object at the stored address to
 * Cocos2dxSyGame.SetRedNameValueByAddr when run, with no handle lookup or check on the Java side.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SetRedNameTask implements Runnable {
    SetRedNameTask(BackGround owner, long addr, short redValue) {
        this.owner = owner;
        this.addr = addr;
        this.redValue = redValue;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.SetRedNameValueByAddr(this.addr, this.redValue);
    }

    private final long addr;
    final BackGround owner;
    private final short redValue;
}
