/*
 * Sets the map to startPos[0] and [1] when flagM stops MoveAlongPathTask just before its return
 * glide; the array is read when run.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class PathAbortMapPosTask implements Runnable {

	final MoveAlongPathTask owner;
	private final short[] pos;

	PathAbortMapPosTask(MoveAlongPathTask moveAlongPathTask, short[] pos) {
		this.owner = moveAlongPathTask;
		this.pos = pos;
	}

	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(pos[0], pos[1]);
	}
}
