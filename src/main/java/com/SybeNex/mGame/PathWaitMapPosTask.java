/*
 * Jumps the map straight back to startPos[0] and [1] when MoveAlongPathTask has no positive
 * totalTime for a return glide.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class PathWaitMapPosTask implements Runnable {

	final MoveAlongPathTask owner;
	private final short[] pos;

	PathWaitMapPosTask(MoveAlongPathTask moveAlongPathTask, short[] pos) {
		this.owner = moveAlongPathTask;
		this.pos = pos;
	}

	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(pos[0], pos[1]);
	}
}
