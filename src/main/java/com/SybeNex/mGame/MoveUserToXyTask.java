/*
 * Runnable that moves a user object to a tile target through native code and, when the object is
 * not found, asks the socket thread to query it.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MoveUserToXyTask implements Runnable {
    final BackGround ground;
    private final long addr;

    private final short spd;
    private final byte seg;
    private final short tx;
    private final short ty;

    MoveUserToXyTask(BackGround ground, long h, short x, short y, byte seg, short spd) {
        this.ground = ground;
        this.addr = h;
        this.tx = x;
        this.ty = y;
        this.seg = seg;
        this.spd = spd;
    }

    @Override
    public final void run() {
        // Turns spd into a float that shrinks as spd grows: spd 100 gives (400 - 100) / 1000 =
        // 0.3, and spd above 400 gives a negative value.
        float spd = (400 - this.spd) / 1000.0F;

        // A return of 0 means no such user: it is asked for with kind 0.
        if (Cocos2dxSyGame.UMoveToXyByAddr(this.addr, this.tx, this.ty, this.seg, spd) == 0L) {
            GameNetHandler.socketThread.queryObject(this.addr, (byte) 0);
        }
    }
}
