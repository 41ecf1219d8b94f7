package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ResetMainUserTask implements Runnable {
	final BattleScene game;

	ResetMainUserTask(BattleScene game) {
		this.game = game;
	}

	@Override
	public final void run() {
		// Points the native main user back at the current sessionKey.
		Cocos2dxSyGame.ResetMainUserAddr(this.game.sessionKey);
	}
}
