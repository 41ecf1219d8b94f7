/*
 * Asks the native layer to apply fileType to the main user's view, then sets doneFlags[0] to 1 to
 * record that the call has run.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class DownViewTask implements Runnable {
	final BattleScene game;
	private final byte fileType;
	private final byte[] doneFlags;

	DownViewTask(BattleScene game, byte fileType, byte[] doneFlags) {
		this.game = game;
		this.fileType = fileType;
		this.doneFlags = doneFlags;
	}

	@Override
	public final void run() {
		Cocos2dxSyGame.DownViewByCFileType(this.game.userLifeId, this.fileType);
		this.doneFlags[0] = 1;
	}
}
