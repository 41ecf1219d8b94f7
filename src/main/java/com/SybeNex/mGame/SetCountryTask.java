/*
 * Sets the native main user's country id to BattleScene's aiSide value, read when the task runs.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SetCountryTask implements Runnable {
	final BattleScene game;

	SetCountryTask(BattleScene game) {
		this.game = game;
	}

	@Override
	public final void run() {
		Cocos2dxSyGame.SetUserCountryID(this.game.userLifeId, this.game.aiSide);
	}
}
