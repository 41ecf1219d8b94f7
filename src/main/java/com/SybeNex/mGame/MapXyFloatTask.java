/*
 * Runnable held by a RouteMoveTask that moves the map view to the float coordinates (x, y)
 * captured at construction.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

// 地图移动到x,y (float类型参数)
final class MapXyFloatTask implements Runnable {
	final RouteMoveTask owner;
	private final float x;
	private final float y;

	MapXyFloatTask(RouteMoveTask owner, float x, float y) {
		this.owner = owner;
		this.x = x;
		this.y = y;
	}

	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(x, y);
	}
}
