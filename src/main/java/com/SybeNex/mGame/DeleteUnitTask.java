/*
 * Deletes the native object at the fixed address given to the constructor, using the same native
 * delete-by-address call.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class DeleteUnitTask implements Runnable {
	final BattleScene game;
	private final long addr;

	DeleteUnitTask(BattleScene game, long addr) {
		this.game = game;
		this.addr = addr;
	}

	@Override
	public final void run() {
		Cocos2dxSyGame.EDeleteMeByAddr(this.addr);
	}
}
