/*
 * Adds a fixed native image effect to the main user, identified by userLifeId, using constant
 * arguments.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ImageEffectTask implements Runnable {
	final BattleScene game;

	ImageEffectTask(BattleScene game) {
		this.game = game;
	}

	@Override
	public final void run() {
		Cocos2dxSyGame.UAddImageEffectByAddr(this.game.userLifeId, (byte) 0, 4506, 0, (byte) 5);
	}
}
