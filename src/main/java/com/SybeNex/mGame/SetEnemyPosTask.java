/*
 * Runnable that places an enemy object, found by address, on a tile position with the given dir
 * value through one native call; all values are fixed when the task is built.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SetEnemyPosTask implements Runnable {
    final BackGround ground;
    private final long addr;
    private final short tilex;
    private final short tiley;
    private final byte dir;

    SetEnemyPosTask(BackGround ground, long handle, short mx, short my, byte dir) {
        this.ground = ground;
        this.addr = handle;
        this.tilex = mx;
        this.tiley = my;
        this.dir = dir;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.SetEnemyToPosByAddr(this.addr, this.tilex, this.tiley, this.dir);
    }
}
