/*
 * Runnable that applies one intermediate fade colour to the map; MapColorFadeTask posts one for
 * each step of its loop.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MapColorStepTask implements Runnable {
    final MapColorFadeTask owner;

    private final int color;

    MapColorStepTask(final MapColorFadeTask owner, final int color) {
        this.owner = owner;
        this.color = color;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.SetMapColor(this.color);
    }
}
