/*
 * Steps the map view from path[0], path[1] by dx, dy, count times, posting each position and
 * sleeping delayMs between steps, then posts a jump to the handler's mapX, mapY. Objects stay
 * paused and gameState stays marked ready until the end.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

// 移动平滑
final class MoveSmoothTask implements Runnable {
	final CommandHandler owner;
	private final short count;
	private final short[] path;
	private final float dx;
	private final float dy;
	private final short delayMs;

	MoveSmoothTask(CommandHandler owner, short count, short[] path, float dx, float dy, short delayMs) {
		this.owner = owner;
		this.count = count;
		this.path = path;
		this.dx = dx;
		this.dy = dy;
		this.delayMs = delayMs;
	}

	public final void run() {
		int step = count;
		float x = path[0];
		float y = path[1];
		owner.gameState.markReady();
		owner.objects.paused = true;
		while (step > 0) {
			x += dx;
			y += dy;
			// Posts are truncated: starting at 10 with dx 1.5 gives 11, 13, 14.
			owner.background.post(new MoveSmoothStepTask(this, (int) x, (int) y));
			step--;
			SystemClock.sleep(delayMs);
		}
		owner.background.post(new MoveSmoothEndTask(this));
		owner.gameState.unlockThread();
		owner.objects.paused = false;
	}
}
