/*
 * Runnable that MoveTrackTask posts last to place the map view exactly at the end point (x, y).
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MoveEndXyTask implements Runnable {
	final MoveTrackTask owner;
	private final short x;
	private final short y;

	MoveEndXyTask(MoveTrackTask owner, short x, short y) {
		this.owner = owner;
		this.x = x;
		this.y = y;
	}

	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(x, y);
	}
}
