/*
 * Runnable that ShakeTask posts to move the map layer to its shake offset (x, y);
 * MapLayerResetTask moves it back.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MapLayerPosTask implements Runnable {
	final ShakeTask owner;
	private final short x;
	private final short y;
	MapLayerPosTask(ShakeTask owner, short x, short y) {
		this.owner = owner;
		this.x = x;
		this.y = y;
	}
	public final void run() {
		Cocos2dxSyGame.SetMapLayerPos(x, y);
	}
}
