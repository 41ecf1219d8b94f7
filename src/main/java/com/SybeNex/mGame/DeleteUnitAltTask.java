/*
 * Removes a native object by the address captured at construction; the field is final, so the
 * target cannot change.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class DeleteUnitAltTask implements Runnable {
	final BattleScene game;
	private final long addr;

	DeleteUnitAltTask(BattleScene game, long addr) {
		this.game = game;
		this.addr = addr;
	}

	@Override
	public final void run() {
		Cocos2dxSyGame.EDeleteMeByAddr(this.addr);
	}
}
