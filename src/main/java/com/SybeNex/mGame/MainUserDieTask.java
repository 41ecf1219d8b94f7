/*
 * Passes the main user's id and flags[1] to CAdditionFuns.OnMainUserDie, then clears flags[0] once
 * that call returns.
 */
package com.SybeNex.mGame;

final class MainUserDieTask implements Runnable {
	final BattleScene game;
	private final byte[] flags;

	MainUserDieTask(BattleScene game, byte[] flags) {
		this.game = game;
		this.flags = flags;
	}

	@Override
	public final void run() {
		CAdditionFuns.OnMainUserDie(this.game.userLifeId, this.flags[1]);
		this.flags[0] = 0;
	}
}
