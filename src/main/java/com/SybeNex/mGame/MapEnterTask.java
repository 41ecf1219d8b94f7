/*
 * Shows a fixed text prefix followed by the amount in the full-style display, in a fixed colour.
 */
package com.SybeNex.mGame;

final class MapEnterTask implements Runnable {
	final BattleScene game;
	private final int amount;

	MapEnterTask(BattleScene game, int amount) {
		this.game = game;
		this.amount = amount;
	}

	@Override
	public final void run() {
		this.game.fullStyle.showText("银锭 " + this.amount, -15206401);
	}
}
