/*
 * Touch listener that climbs from the view's tagged Item to its topmost ancestor and makes that
 * root the game thread's current screen. It returns false on every path, so the view still
 * receives the touch.
 */
package com.SybeNex.mGame;

import android.view.MotionEvent;
import android.view.View;

final class RootTagTouchListener implements View.OnTouchListener {
    final BackGround ground;

    RootTagTouchListener(BackGround ground) {
        this.ground = ground;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        try {
            Item n = (Item) v.getTag();
            if (n != null) {
                while (n.parent != null) {
                    n = n.parent;
                }
                BackGround.gameThread.currentScreen = n;

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        return false;
    }
}
