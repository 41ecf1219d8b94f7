/*
 * One intermediate map position posted by MoveSmoothTask; its coordinates arrive already truncated
 * to whole numbers.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MoveSmoothStepTask implements Runnable {
	final MoveSmoothTask owner;
	private final float x;
	private final float y;

	MoveSmoothStepTask(MoveSmoothTask owner, float x, float y) {
		this.owner = owner;
		this.x = x;
		this.y = y;
	}

	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(x, y);
	}
}
