/*
 * Sets the map exactly to startPos[0] and [1] at the end of MoveAlongPathTask's timed return
 * glide, however that glide stopped.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class PathLastMapPosTask implements Runnable {

	final MoveAlongPathTask owner;
	private final short[] pos;

	PathLastMapPosTask(MoveAlongPathTask moveAlongPathTask, short[] pos) {
		this.owner = moveAlongPathTask;
		this.pos = pos;
	}

	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(pos[0], pos[1]);
	}
}
