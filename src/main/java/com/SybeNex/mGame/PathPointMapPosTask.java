/*
 * Sets the map to a segment's exact clamped endpoint once MoveAlongPathTask's glide toward it is
 * over or was skipped.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class PathPointMapPosTask implements Runnable {

	final MoveAlongPathTask owner;
	private final short posX, posY;

	PathPointMapPosTask(MoveAlongPathTask moveAlongPathTask, short formerNum,
			short latterNum) {
		this.owner = moveAlongPathTask;
		this.posX = formerNum;
		this.posY = latterNum;
	}

	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(posX, posY);
	}
}
