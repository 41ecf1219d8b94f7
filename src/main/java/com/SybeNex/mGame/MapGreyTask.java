/*
 * Runnable that switches the map's grey mode: a grey byte of exactly 1 turns it on, and any other
 * value turns it off.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MapGreyTask
        implements Runnable {
    final CommandHandler owner;

    private final byte grey;

    MapGreyTask(final CommandHandler owner, final byte grey) {
        this.owner = owner;
        this.grey = grey;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.SetMapGrey(this.grey == 1);
    }
}
