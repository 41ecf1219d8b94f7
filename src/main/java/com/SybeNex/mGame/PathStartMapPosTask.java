/*
 * Snaps the map back to startPos[0] and [1] when flagM is seen at the top of a MoveAlongPathTask
 * segment.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class PathStartMapPosTask implements Runnable {

	final MoveAlongPathTask owner;
	private final short[] pos;

	PathStartMapPosTask(MoveAlongPathTask moveAlongPathTask,
			short[] pos) {
		this.owner = moveAlongPathTask;
		this.pos = pos;
	}

	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(pos[0], pos[1]);
	}
}
