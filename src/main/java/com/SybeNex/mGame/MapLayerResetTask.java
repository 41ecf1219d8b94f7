/*
 * Runnable that ShakeTask posts after each offset to return the map layer to (0, 0).
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MapLayerResetTask implements Runnable {
	final ShakeTask owner;
	MapLayerResetTask(ShakeTask owner) {
		this.owner = owner;
	}
	public final void run() {
		Cocos2dxSyGame.SetMapLayerPos(0.0F, 0.0F);
	}
}
