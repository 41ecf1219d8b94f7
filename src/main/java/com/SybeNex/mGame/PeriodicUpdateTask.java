package com.SybeNex.mGame;

import java.util.TimerTask;

final class PeriodicUpdateTask extends TimerTask {
	final CommandHandler owner;
	PeriodicUpdateTask(CommandHandler commandhandler) {
		this.owner = commandhandler;
	}

	/**
	 * Each timer tick only releases the main user's paused loop; the caller sets the schedule.
	 */
	public final void run() {
		owner.gameState.unlockThread();
	}
}
