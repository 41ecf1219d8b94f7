package com.SybeNex.mGame;

final class SetCarryItemTask implements Runnable {
	final BattleScene game;
	private final long addr;

	SetCarryItemTask(BattleScene game, long addr) {
		this.game = game;
		this.addr = addr;
	}

	@Override
	public final void run() {
		// escort.timeStart is read when the task runs, not when it is queued.
		this.game.setCarryItem(this.game.escort.timeStart, this.addr);
	}
}
