/*
 * Sets the main user's native task icon from BattleScene's panelHeight, read when the task runs.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SetTaskIconTask implements Runnable {
	final BattleScene game;

	SetTaskIconTask(BattleScene game) {
		this.game = game;
	}

	@Override
	public final void run() {
		Cocos2dxSyGame.SetTaskIcon(this.game.userLifeId, this.game.panelHeight);
	}
}
