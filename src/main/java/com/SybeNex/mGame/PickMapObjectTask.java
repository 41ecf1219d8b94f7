/*
 * Writes into resultHolder[0] the native map object that GetMapLatObjByPt finds at (pointX,
 * pointY). A hit is retained before its handle is kept, while a miss is logged and stored as -1,
 * so the slot never stays 0 after run.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class PickMapObjectTask implements Runnable {

    private final long[] resultHolder;

    private final int pointX;

    private final int pointY;

    final GameNetHandler owner;

    PickMapObjectTask(GameNetHandler handler, long[] buf, int x, int y) {
        owner = handler;
        resultHolder = buf;
        pointX = x;
        pointY = y;
    }

    @Override
    public final void run() {
        resultHolder[0] = Cocos2dxSyGame.GetMapLatObjByPt(pointX, pointY);
        if(resultHolder[0] != 0) {
            Cocos2dxSyGame.Retain(resultHolder[0]);
        }
        else {
            System.err.println("GetMapLatObjByPt null");
            resultHolder[0] = -1;
        }
    }
}
