/*
 * Fades an Item's alpha from a start value to an end value in equal steps, then runs an optional
 * command path on it through the owner. With animations turned off, it waits the whole delay and
 * jumps straight to the end value. Every path that finishes normally sets endValue last and then
 * runs the path.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

final class ProgressAnimationTask implements Runnable
{
    final CommandHandler owner;
    private final short delay;
    private final Item sprite;
    private final short endValue;
    private final byte[] path;
    private final short stepMillis;
    private final short startValue;
    
    ProgressAnimationTask(final CommandHandler owner, final short delay, final Item sprite, final short endValue, final byte[] path, final short stepMillis, final short startValue) {
        this.owner = owner;
        this.delay = delay;
        this.sprite = sprite;
        this.endValue = endValue;
        this.path = path;
        this.stepMillis = stepMillis;
        this.startValue = startValue;
    }
    
    @Override
    public final void run() {
        try {
            if (!BackGround.noAnimation) {
                // Integer step count; for example, delay 500 and step 100 give 5 steps.
                final int steps = this.delay / this.stepMillis;
                short alpha = this.startValue;
                // with no whole step left the value is set directly below
                final int alphaStep = steps > 0 ? (this.endValue - this.startValue) / steps : 0;
                if (!this.sprite.isInited()) {
                    // Waits up to 20 × 100 ms for the item to become ready; if it never does, it
                    // skips the fade and jumps to the end.
                    for (int i = 0; i < 20; ++i) {
                        SystemClock.sleep(100L);
                        if (this.sprite.isInited()) {
                            break;
                        }
                    }
                    if (!this.sprite.isInited()) {
                        this.sprite.setItemAlpha(this.endValue);
                        if (this.path.length > 0) {
                            this.owner.runCommandRange(this.sprite, this.path, 0, 0, 0, (short)0);
                        }
                        return;
                    }
                }
                // With start 0, end 255 and 5 steps, the step is 51 and the values set are 0, 51,
                // 102, 153 and 204; the end value follows.
                for (int step = 0; step < steps; ++step) {
                    this.sprite.setItemAlpha(alpha);
                    alpha += (short)alphaStep;
                    SystemClock.sleep(this.stepMillis);
                }
                // Setting endValue here absorbs any remainder lost by the integer division of the
                // step.
                this.sprite.setItemAlpha(this.endValue);
                if (this.path.length > 0) {
                    this.owner.runCommandRange(this.sprite, this.path, 0, 0, 0, (short)0);
                }
                return;
            }
            SystemClock.sleep(this.delay);
            this.sprite.setItemAlpha(this.endValue);
            if (this.path.length > 0) {
                this.owner.runCommandRange(this.sprite, this.path, 0, 0, 0, (short)0);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }
}
