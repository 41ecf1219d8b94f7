/*
 * Runnable held by a RouteMoveTask that moves the map view to short coordinates (x, y) fixed at
 * construction.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

// 地图移动到x,y
final class MapXyShortTask implements Runnable {
	final RouteMoveTask owner;
	private final short x;
	private final short y;

	MapXyShortTask(RouteMoveTask owner, short x, short y) {
		this.owner = owner;
		this.x = x;
		this.y = y;
	}

	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(x, y);
	}
}
