/*
 * Snaps the map back to startPos[0] and [1] when flagM is raised during one of MoveAlongPathTask's
 * glide steps.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class PathStepMapPosTask implements Runnable {

	final MoveAlongPathTask owner;
	private final short[] pos;

	PathStepMapPosTask(MoveAlongPathTask moveAlongPathTask, short[] pos) {
		this.owner = moveAlongPathTask;
		this.pos = pos;
	}

	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(pos[0], pos[1]);
	}
}
