/*
 * Moves the object found by an address toward a point. If that object is the one tracked by
 * scene.escort, it also records the object's position and may send a talk request once the object
 * is within range of the talk target.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MoveToXyTask implements Runnable {
    MoveToXyTask(BackGround owner, long addr, short x, short y, byte moveMode, short slowPermille) {
        this.owner = owner;
        this.addr = addr;
        this.x = x;
        this.y = y;
        this.moveMode = moveMode;
        this.slowPermille = slowPermille;
    }

    @Override
    public final void run() {
        // slowPermille is a slowdown in thousandths. For example, 0 gives a scale of 1.0, 250
        // gives (1000 - 250) / 1000 = 0.75, and 1000 gives 0.
        float speedScale = (float) (1000 - slowPermille) / 1000.0F;
        // A zero result means no object matched. Unless BackGround.silent is set, the address is
        // logged and requested through GameNetHandler.socketThread.queryObject.
        if (Cocos2dxSyGame.EMoveToXyByAddr(addr, x, y, moveMode, speedScale) == 0L) {
            if (!BackGround.silent) {
                System.err.println("Not FoundEnemy lAddr=" + addr);
                GameNetHandler.socketThread.queryObject(addr, (byte) 1);
            }
        } else if (owner.scene.escort != null && owner.scene.escort.timeStart == addr) {
            RectData talkRect = this.owner.scene.escort;
            talkRect.srcX = x;
            talkRect.srcY = y;
            talkRect.visible = false;
            // Within range of the talk target on the same map: send at most once per second
            if ((this.owner.scene.mapId & 0xffff) == talkRect.dstW && Math.abs(x - talkRect.padTop) <= talkRect.padBottom && Math.abs(y - talkRect.padRight) <= talkRect.zOrder) {
                long now = System.currentTimeMillis();
                // timeEnd holds the time of the last request. For example, an in-range move at t
                // and another 600 ms later send one request, and a third move at t + 1000 or later
                // sends again.
                if (now - talkRect.timeEnd >= 1000L) {
                    GameNetHandler.socketThread.requestTalk(talkRect.padLeft, talkRect.dstH, (byte) 0, null);
                    talkRect.timeEnd = now;
                }
            }
        }

    }

    private final short x;
    private final short y;
    private final long addr;
    private final byte moveMode;
    final BackGround owner;
    private final short slowPermille;
}
