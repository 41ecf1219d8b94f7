/*
 * Carries one step of MoveAlongPathTask's return glide toward startPos into
 * Cocos2dxSyGame.SetMapXYPos; the coordinates were truncated to shorts before posting.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class PathMoveMapPosTask implements Runnable {

	final MoveAlongPathTask owner;
	private final float formerNum, latterNum;

	PathMoveMapPosTask(MoveAlongPathTask moveAlongPathTask, float formerNum,
			float latterNum) {
		this.owner = moveAlongPathTask;
		this.formerNum = formerNum;
		this.latterNum = latterNum;
	}

	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(formerNum, latterNum);
	}
}
