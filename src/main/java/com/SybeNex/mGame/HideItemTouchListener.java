/*
 * Touch listener for a WebView tagged with an Item. It makes the item's root the game thread's
 * current screen and, when a script is given, runs that script in the page as a function named
 * hideItem2. The function is defined once per page, tracked through the item's tag, and called on
 * every touch.
 */
package com.SybeNex.mGame;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

final class HideItemTouchListener implements View.OnTouchListener {
    final BackGround ground;

    private final String foucs;

    HideItemTouchListener(BackGround ground, String foucs) {
        this.ground = ground;
        this.foucs = foucs;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        try {
            Item n = (Item) v.getTag();
            if (n != null) {
                Item root;
                // Follow parent links up to the topmost item.
                for (root = n; root.parent != null; root = root.parent)
                    ;
                BackGround.gameThread.currentScreen = root;
            }
            if (n != null && this.foucs.length() > 0) {
                // A null tag means hideItem2 is not yet defined on the current page;
                // HideItemWebViewClient clears the tag when each page finishes loading, so every
                // new page gets the definition again.
                if (n.tag == null) {
                    String temp = "function hideItem2() {" + this.foucs + "} ";
                    ((WebView) v).loadUrl("javascript:".concat(String.valueOf(temp)));
                    n.tag = 1;
                }
                ((WebView) v).loadUrl("javascript:hideItem2()");
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        // Returning false leaves the touch for the WebView to handle normally.
        return false;
    }
}
