/*
 * Touch listener with the same effect as RootTagTouchListener: it finds the root Item of the
 * view's tag and makes it the current screen. It returns false on every path, including untagged
 * views and exceptions.
 */
package com.SybeNex.mGame;

import android.view.MotionEvent;
import android.view.View;

final class RootTagTouchListenerAlt implements View.OnTouchListener {
    final BackGround ground;

    RootTagTouchListenerAlt(BackGround ground) {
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
