/*
 * Forwards the record's category, value and code to addNumEffect, with true as the first flag and
 * false as the last.
 */
package com.SybeNex.mGame;

final class NumEffectAltTask implements Runnable {
	final BattleScene game;
	private final RecordData2 data;

	NumEffectAltTask(BattleScene game, RecordData2 data) {
		this.game = game;
		this.data = data;
	}

	@Override
	public final void run() {
		this.game.addNumEffect(true, this.data.category, this.data.value, this.data.code, false);
	}
}
