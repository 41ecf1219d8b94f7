/*
 * Steps the map view like MoveSmoothTask, but the last post moves the view to the fixed endX, endY
 * rather than the handler's current map position.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

// 移动跟踪
final class MoveTrackTask implements Runnable {
	final CommandHandler owner;
	private final short count;
	private final short[] path;
	private final float dx;
	private final float dy;
	private final short delayMs;
	private final short endX;
	private final short endY;

	MoveTrackTask(CommandHandler owner, short count, short[] path, float dx, float dy, short delayMs, short endX, short endY) {
		this.owner = owner;
		this.count = count;
		this.path = path;
		this.dx = dx;
		this.dy = dy;
		this.delayMs = delayMs;
		this.endX = endX;
		this.endY = endY;
	}

	public final void run() {
		int step = count;
		float x = path[0];
		float y = path[1];
		owner.objects.paused = true;
		owner.gameState.markReady();
		// A count of zero or less skips the loop and posts only the end point. Otherwise the loop
		// blocks this thread for about count times delayMs.
		while (step > 0) {
			x += dx;
			y += dy;
			owner.background.post(new MoveStepXyTask(this, (int) x, (int) y));
			step--;
			SystemClock.sleep(delayMs);
		}
		owner.background.post(new MoveEndXyTask(this, endX, endY));
		owner.gameState.unlockThread();
		owner.objects.paused = false;
	}
}
