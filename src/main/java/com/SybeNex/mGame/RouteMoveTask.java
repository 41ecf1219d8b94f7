/*
 * Glides the map from points[0] and [1] by dx and dy per step for the given number of steps,
 * pausing waitMs each time. It then jumps to startX and startY, holds for holdMs, and glides back
 * to points over pauseMs in frameMs steps, ending exactly on points. Each position is posted to
 * owner.background as a task. flagM aborts at each check by snapping to points, flagJ ends the
 * outward glide, flagK skips the hold and mode ends the return glide. Each exit unlocks game state
 * and clears objects.moving.
 */
package com.SybeNex.mGame;

final class RouteMoveTask implements Runnable {

	final CommandHandler owner;
	private final short steps;
	private final float dx, dy;
	private final short startX, startY;
	private final short waitMs, frameMs;
	private final short[] points;
	private final int holdMs, pauseMs;

	RouteMoveTask(CommandHandler commandhandler, short steps,
			short[] points, float dx, float dy, short waitMs,
			int holdMs, int pauseMs, short frameMs, short startX,
			short startY) {
		this.owner = commandhandler;
		this.steps = steps;
		this.points = points;
		this.dx = dx;
		this.dy = dy;
		this.waitMs = waitMs;
		this.holdMs = holdMs;
		this.pauseMs = pauseMs;
		this.frameMs = frameMs;
		this.startX = startX;
		this.startY = startY;
	}

	public final void run() {
		short counter = steps;
		float x = points[0];
		float y = points[1];
		// flagK, flagJ and mode are cleared once here, so only values set while this run is active
		// stop it.
		owner.gameState.markReady();
		owner.flagK = 0;
		owner.flagJ = 0;
		owner.mode = 0;
		owner.objects.moving = true;
		while (counter > 0) {
			if (owner.flagM == 1) {
				owner.background.post(new RouteStartMapPosTask(this, points));
				owner.gameState.unlockThread();
				owner.objects.moving = false;
				return;
			}
			x += dx;
			y += dy;
			owner.background.post(new RouteSegmentMapPosTask(this, (int) x, (int) y));
			counter--;
			if (owner.flagM == 1) {
				owner.background.post(new MapXyArrayTask(this, points));
				owner.gameState.unlockThread();
				owner.objects.moving = false;
				return;
			}
			if (owner.flagJ != 0)
				break;
			synchronized (owner.lock) {
				try {
					owner.lock.wait(waitMs);
				} catch (InterruptedException ex) {
					ex.printStackTrace(System.err);
				}
			}
		}
		// Lands exactly on startX and startY wherever the stepped glide stopped.
		owner.background.post(new MapXyShortTask(this, startX, startY));
		if (holdMs > 0 && owner.flagK == 0) {
			synchronized (owner.lock) {
				try {
					owner.lock.wait(holdMs);
				} catch (InterruptedException ex) {
					ex.printStackTrace(System.err);
				}
			}
		}
		if (owner.flagM == 1) {
			owner.background.post(new MapXyArrayAltTask(this, points));
			owner.gameState.unlockThread();
			owner.objects.moving = false;
		} else {
			float tmpX;
			float tmpY;
			if (pauseMs > 0) {
				short localStep;
				// pauseMs 600 with frameMs 30 gives 20 steps, each covering one twentieth of the
				// way from startX back to points[0].
				localStep = (short) (pauseMs / frameMs);
				tmpX = startX;
				tmpY = startY;
				float dxPerStep = (points[0] - tmpX) / (float) localStep;
				float dyPerStep = (points[1] - tmpY) / (float) localStep;
				while (localStep > 0) {
					tmpX += dxPerStep;
					tmpY += dyPerStep;
					owner.background.post(new MapXyFloatTask(this, (int) tmpX, (int) tmpY));
					localStep--;
					if (owner.flagM == 1) {
						owner.background.post(new MapXyArrayExtraTask(this, points));
						owner.gameState.unlockThread();
						owner.objects.moving = false;
						return;
					}
					if (owner.mode != 0)
						break;
					synchronized (owner.lock) {
						try {
							owner.lock.wait(frameMs);
						} catch (InterruptedException ex) {
							ex.printStackTrace(System.err);
						}
					}
				}
				// Ends exactly on points after the truncated steps.
				owner.background.post(new MapXyArrayThirdTask(this, points));
			} else {
				// With no pause time the map jumps straight back to points.
				owner.background.post(new MapXyArrayFourthTask(this, points));
			}
			owner.gameState.unlockThread();
			owner.objects.moving = false;
		}
	}
}
