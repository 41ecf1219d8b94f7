/*
 * Carries one glide step of a MoveAlongPathTask segment, already truncated to whole numbers, into
 * Cocos2dxSyGame.SetMapXYPos as float x and y.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class PathGlideMapPosTask implements Runnable {

	final MoveAlongPathTask owner;
	private final float formerNum, latterNum;

	PathGlideMapPosTask(MoveAlongPathTask moveAlongPathTask, float formerNum,
			float latterNum) {
		this.owner = moveAlongPathTask;
		this.formerNum = formerNum;
		this.latterNum = latterNum;
	}

	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(formerNum, latterNum);
	}
}
