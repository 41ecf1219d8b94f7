/*
 * Shows the amount after a fixed prefix in the full-style text display, in a constant colour.
 */
package com.SybeNex.mGame;

final class MapMoveTask implements Runnable {
	final BattleScene game;
	private final int amount;

	MapMoveTask(BattleScene game, int amount) {
		this.game = game;
		this.amount = amount;
	}

	@Override
	public final void run() {
		this.game.fullStyle.showText("银锭 " + this.amount, -15206401);
	}
}
