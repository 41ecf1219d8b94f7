/*
 * Final step of MoveSmoothTask: it moves the map view to the handler's mapX and mapY as they are
 * when run.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MoveSmoothEndTask implements Runnable {
	final MoveSmoothTask owner;
	MoveSmoothEndTask(MoveSmoothTask owner) {
		this.owner = owner;
	}
	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(owner.owner.mapX, owner.owner.mapY);
	}
}
