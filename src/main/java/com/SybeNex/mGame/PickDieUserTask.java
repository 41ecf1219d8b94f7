/*
 * Writes into resultHolder[0] the native dead-user object at (pointX, pointY). A hit is retained
 * and its handle stored, and a miss stores -1, so after run the slot is never 0.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class PickDieUserTask implements Runnable {

    private final long[] resultHolder;

    private final int pointX;

    private final int pointY;

    final GameNetHandler owner;

    PickDieUserTask(GameNetHandler handler, long[] buf, int x, int y) {
        owner = handler;
        resultHolder = buf;
        pointX = x;
        pointY = y;
    }

    @Override
    public final void run() {
        resultHolder[0] = Cocos2dxSyGame.GetDieUserByPoint(pointX, pointY);
        if(resultHolder[0] != 0) {
            Cocos2dxSyGame.Retain(resultHolder[0]);
        }
        else {
            resultHolder[0] = -1;
        }
    }
}
