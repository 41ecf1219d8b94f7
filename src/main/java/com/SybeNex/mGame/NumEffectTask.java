/*
 * Forwards the record's category, value and code to addNumEffect, with false for both boolean
 * flags.
 */
package com.SybeNex.mGame;

final class NumEffectTask implements Runnable {
	final BattleScene game;
	private final RecordData2 data;

	NumEffectTask(BattleScene game, RecordData2 data) {
		this.game = game;
		this.data = data;
	}

	@Override
	public final void run() {
		this.game.addNumEffect(false, this.data.category, this.data.value, this.data.code, false);
	}
}
