/*
 * Runnable that sets the map colour to one given value at once, with no fade, for a
 * CommandHandler.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MapColorTask implements Runnable {
    final CommandHandler owner;

    private final int color;

    MapColorTask(final CommandHandler owner, final int color) {
        this.owner = owner;
        this.color = color;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.SetMapColor(this.color);
    }
}
