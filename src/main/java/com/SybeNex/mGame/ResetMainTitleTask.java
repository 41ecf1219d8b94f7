/*
 * Rebuilds the main user's native title from BattleScene's panelWidth, hitX and hintText, read
 * when the task runs.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ResetMainTitleTask implements Runnable {
	final BattleScene game;

	ResetMainTitleTask(BattleScene game) {
		this.game = game;
	}

	@Override
	public final void run() {
		Cocos2dxSyGame.ResetTitle(this.game.userLifeId, this.game.panelWidth, this.game.hitX, this.game.hintText);
	}
}
