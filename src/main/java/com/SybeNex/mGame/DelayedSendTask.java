/*
 * Runs a payload through owner.runCommands from offset 0 once the view reports it is initialized,
 * or after a timeout.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

final class DelayedSendTask implements Runnable {

	final CommandHandler owner;
	private final int delayMs;
	private final byte[] payload;
	private final Item view;

	DelayedSendTask(CommandHandler commandhandler, int delayMs,
			Item view, byte[] payload) {
		this.owner = commandhandler;
		this.delayMs = delayMs;
		this.view = view;
		this.payload = payload;
	}

	public final void run() {
		int remaining;
		// Checks come every 50 ms after a first 100 ms sleep, and the pre-decrement means 1000 ms
		// gives at most 19 sleeps. A non-positive delay waits on isInited alone.
		if ( delayMs > 0)
			remaining = delayMs / 50;
		else
			remaining = 8388607;
		SystemClock.sleep(100);
		if (!BackGround.paused) {
			while (!view.isInited() && --remaining > 0)
				SystemClock.sleep(50);
		} else {
			// While paused, polling is skipped and the task sleeps the full delay, or 60 s.
			if (delayMs > 0)
				SystemClock.sleep(delayMs);
			else
				SystemClock.sleep(60000);
		}
		try {
			owner.runCommands(view, payload, 0, (short) 0);
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
	}
}
