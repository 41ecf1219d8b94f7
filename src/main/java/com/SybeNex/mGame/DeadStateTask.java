/*
 * Tells the native layer that the main user, identified by userLifeId, has died.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class DeadStateTask implements Runnable {
	final BattleScene game;

	DeadStateTask(BattleScene game) {
		this.game = game;
	}

	@Override
	public final void run() {
		Cocos2dxSyGame.ObjOnDie(this.game.userLifeId);
	}
}
