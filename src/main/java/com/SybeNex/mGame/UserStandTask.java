/*
 * Puts the main user into its native standing state and resets the scene's action counter to zero.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class UserStandTask implements Runnable {
	final BattleScene game;

	UserStandTask(BattleScene game) {
		this.game = game;
	}

	@Override
	public final void run() {
		Cocos2dxSyGame.SetUserStand(this.game.userLifeId);
		this.game.actionCount = 0;
	}
}
