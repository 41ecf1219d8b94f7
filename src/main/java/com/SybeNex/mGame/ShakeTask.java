/*
 * Shakes the map layer by posting alternate moves to the offset (x, y) and back to (0, 0), delay
 * ms apart. This runs between gameState.markReady and unlockThread.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

// 地图抖动
final class ShakeTask implements Runnable {
	final CommandHandler owner;
	private final short count;
	private final short delay;
	private final short x;
	private final short y;

	ShakeTask(CommandHandler owner, short count, short delay, short x, short y) {
		this.owner = owner;
		this.count = count;
		this.delay = delay;
		this.x = x;
		this.y = y;
	}

	public final void run() {
		// There are count/2 + 1 rounds, since i counts down to zero inclusive: count 4 gives three
		// rounds and six sleeps.
		short i = (short) (count / 2);
		owner.gameState.markReady();
		while (i >= 0) {
			owner.background.post(new MapLayerPosTask(this, x, y));
			SystemClock.sleep(delay);
			owner.background.post(new MapLayerResetTask(this));
			SystemClock.sleep(delay);
			i--;
		}
		owner.gameState.unlockThread();
	}
}
