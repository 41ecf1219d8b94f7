/*
 * Runnable held by a RouteMoveTask that moves the map view to xy[0], xy[1], read when run, not
 * when built.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MapXyArrayTask implements Runnable {
	final RouteMoveTask owner;
	private final short[] xy;
	MapXyArrayTask(RouteMoveTask owner, short[] xy) {
		this.owner = owner;
		this.xy = xy;
	}
	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(xy[0], xy[1]);
	}
}
