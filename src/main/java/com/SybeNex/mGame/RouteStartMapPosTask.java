/*
 * Snaps the map to points[0] and [1] when RouteMoveTask sees flagM at the top of a step.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class RouteStartMapPosTask implements Runnable {

	final RouteMoveTask owner;
	private final short[] pos;

	RouteStartMapPosTask(RouteMoveTask routeMoveTask, short[] pos) {
		this.owner = routeMoveTask;
		this.pos = pos;
	}

	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(pos[0], pos[1]);
	}
}
