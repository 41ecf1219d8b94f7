/*
 * Runnable that places a user object, found by address, on a tile position with a seg value
 * through one native call; all values are captured when the task is built.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SetUserPosTask implements Runnable {
    final BackGround ground;
    private final long addr;
    private final byte seg;

    private final short tilex;
    private final short tiley;

    SetUserPosTask(BackGround ground, long h, short mx, short my, byte s) {
        this.ground = ground;
        this.addr = h;
        this.tilex = mx;
        this.tiley = my;
        this.seg = s;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.SetUserToPosByAddr(this.addr, this.tilex, this.tiley, this.seg);
    }
}
