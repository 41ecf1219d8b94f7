/*
 * Runnable that applies one colour through Cocos2dxSyGame.SetMapColor; MapColorFadeTask posts it
 * with the fade's end colour.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MapColorSetTask implements Runnable {
    final MapColorFadeTask owner;

    private final int color;

    MapColorSetTask(final MapColorFadeTask owner, final int color) {
        this.owner = owner;
        this.color = color;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.SetMapColor(this.color);
    }
}
