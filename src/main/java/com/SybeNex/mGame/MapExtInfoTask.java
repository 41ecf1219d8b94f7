/*
 * Runnable that sends extra map settings to the native side, turning fixed-point shorts into
 * floats. zoom is in tenths, and offsets and alpha are in thousandths, so zoom 15 becomes 1.5 and
 * alpha 500 becomes 0.5. enabled counts as true only when it is exactly 1.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MapExtInfoTask implements Runnable {
    final CommandHandler owner;

    private final byte enabled;

    private final short zoom;

    private final short offsetX;

    private final short offsetY;

    private final short alpha;

    MapExtInfoTask(final CommandHandler owner, final byte enabled, final short zoom, final short offsetX, final short offsetY, final short alpha) {
        this.owner = owner;
        this.enabled = enabled;
        this.zoom = zoom;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.alpha = alpha;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.SetMapExtInfo(this.enabled == 1, this.zoom / 10.0f, this.offsetX / 1000.0f, this.offsetY / 1000.0f, this.alpha / 1000.0f);
    }
}
