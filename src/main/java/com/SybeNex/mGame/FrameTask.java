/*
 * Runnable that slides an Item in a straight line from its current client position to (toX, toY)
 * over durationMs, moving it every stepMs, and then runs the onDone command bytes through
 * owner.runCommandRange. It blocks the thread it runs on with sleeps, and it stops early once the
 * target's state becomes 1. Any Throwable is printed to standard error instead of propagating.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

final class FrameTask implements Runnable {
    final CommandHandler owner;

    private final Item target;

    private final short toX;

    private final short toY;

    private final int durationMs;

    private final short stepMs;

    private final byte[] onDone;

    FrameTask(final CommandHandler owner, final Item target, final short toX, final short toY, final int durationMs, final short stepMs, final byte[] onDone) {
        this.owner = owner;
        this.target = target;
        this.toX = toX;
        this.toY = toY;
        this.durationMs = durationMs;
        this.stepMs = stepMs;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        try {
            // Wait until the target is created, or give up once it has been released.
            while (this.target.state != 1 && this.target.nativeHandle == 0L) {
                SystemClock.sleep(100L);
            }
            if (this.target.state == 1) {
                return;
            }
            // The start point is read fresh, so the move begins wherever the item is now.
            this.target.refreshClientXY();
            int elapsedMs = 0;
            final short startX = this.target.clientX;
            final short startY = this.target.clientY;
            final float deltaX = this.toX - startX;
            final float deltaY = this.toY - startY;
            while (elapsedMs < this.durationMs) {
                if (this.target.state == 1) {
                    return;
                }
                SystemClock.sleep(this.stepMs);
                elapsedMs += this.stepMs;
                // This is linear interpolation: with start 0, toX 100, durationMs 1000 and stepMs
                // 100, x is at 30 after 300 ms.
                final short currentX = (short) (startX + elapsedMs * deltaX / this.durationMs);
                final short currentY = (short) (startY + elapsedMs * deltaY / this.durationMs);
                this.target.setClientOrgX(currentX);
                this.target.setClientOrgY(currentY);
                this.target.resetInited();
            }
            // elapsedMs can pass durationMs on the last step, so the end point is set exactly
            // here.
            this.target.setClientOrgX(this.toX);
            this.target.setClientOrgY(this.toY);
            this.target.resetInited();
            if (this.onDone.length > 0) {
                this.owner.runCommandRange(this.target, this.onDone, 0, 0, 0, (short) 0);
            }
        } catch (Throwable t) {
            t.printStackTrace(System.err);
        }
    }
}
