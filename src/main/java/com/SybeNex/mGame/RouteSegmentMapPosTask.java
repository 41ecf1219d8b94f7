/*
 * Carries one outward glide step of RouteMoveTask, already truncated to whole numbers, into
 * Cocos2dxSyGame.SetMapXYPos.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class RouteSegmentMapPosTask implements Runnable {

	final RouteMoveTask owner;
	private final float posX, posY;

	RouteSegmentMapPosTask(RouteMoveTask routeMoveTask, float posX,
			float posY) {
		this.owner = routeMoveTask;
		this.posX = posX;
		this.posY = posY;
	}

	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(posX, posY);
	}
}
