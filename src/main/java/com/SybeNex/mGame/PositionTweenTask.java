/*
 * Animates a BitmapItem's UV rectangle from a start rect to a target rect over a set duration, by
 * linear interpolation. It blocks the thread that runs it, sleeping frameDelay ms between updates.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

final class PositionTweenTask implements Runnable
{
    final CommandHandler owner;
    private final BitmapItem sprite;
    private final short startX;
    private final short startY;
    private final short startX2;
    private final short startY2;
    private final int duration;
    private final short targetX;
    private final short targetY;
    private final short targetX2;
    private final short targetY2;
    private final short frameDelay;
    
    PositionTweenTask(final CommandHandler owner, final BitmapItem sprite, final short startX, final short startY, final short startX2, final short startY2, final int duration, final short targetX, final short targetY, final short targetX2, final short targetY2, final short frameDelay) {
        this.owner = owner;
        this.sprite = sprite;
        this.startX = startX;
        this.startY = startY;
        this.startX2 = startX2;
        this.startY2 = startY2;
        this.duration = duration;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetX2 = targetX2;
        this.targetY2 = targetY2;
        this.frameDelay = frameDelay;
    }
    
    @Override
    public final void run() {
        try {
            // The start rect is applied before timing begins, so a zero duration leaves only the
            // start rect, because the loop never runs.
            this.sprite.setUvInfo(this.startX, this.startY, this.startX2, this.startY2);
            final long startTime = System.currentTimeMillis();
            final long endTime = startTime + this.duration;
            final int deltaX = this.targetX - this.startX;
            final int deltaY = this.targetY - this.startY;
            final int deltaX2 = this.targetX2 - this.startX2;
            final int deltaY2 = this.targetY2 - this.startY2;
            long now = startTime;
            // The loop ends only after an update made with now at or past endTime, so the last
            // rect is exactly the target.
            while (now < endTime) {
                SystemClock.sleep((long)this.frameDelay);
                now = System.currentTimeMillis();
                // Progress is elapsed over duration, capped at 1; for example, 250 ms into a 500
                // ms tween from x 0 to 100 gives progress 0.5 and x 50.
                final float progress = Math.min(1.0f, (float)(now - startTime) / this.duration);
                this.sprite.setUvInfo((int)(this.startX + deltaX * progress), (int)(this.startY + deltaY * progress), (int)(this.startX2 + deltaX2 * progress), (int)(progress * deltaY2 + this.startY2));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }
}
