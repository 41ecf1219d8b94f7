/*
 * Runnable that fades the map colour from its current value to fromColor, which is the colour the
 * fade ends on. It splits both colours into A, R, G and B bytes and interpolates each channel by
 * elapsed wall-clock time. It posts one MapColorStepTask per step to owner.background and sleeps
 * stepMs between posts.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

final class MapColorFadeTask implements Runnable {
    final CommandHandler owner;

    private final int fromColor;

    private final int durationMs;

    private final int stepMs;

    MapColorFadeTask(final CommandHandler owner, final int fromColor, final int durationMs, final int stepMs) {
        this.owner = owner;
        this.fromColor = fromColor;
        this.durationMs = durationMs;
        this.stepMs = stepMs;
    }

    @Override
    public final void run() {
        final long startTime = System.currentTimeMillis();
        final int startColor = CAdditionFuns.GetMapColor();
        final char startA = (char) (startColor >> 24 & 0xFF);
        final char startR = (char) (startColor >> 16 & 0xFF);
        final char startG = (char) (startColor >> 8 & 0xFF);
        final char startB = (char) (startColor & 0xFF);
        final char endA = (char) (this.fromColor >> 24 & 0xFF);
        final char endR = (char) (this.fromColor >> 16 & 0xFF);
        final char endG = (char) (this.fromColor >> 8 & 0xFF);
        final char endB = (char) (this.fromColor & 0xFF);
        long elapsedTime;
        // With durationMs of 0 or less the loop is skipped, and only the end colour is posted.
        while ((elapsedTime = System.currentTimeMillis() - startTime) < this.durationMs) {
            final float ratio = (float) elapsedTime / this.durationMs;
            // A red channel going from 0 to 255 at ratio 0.5 gives 127 after truncation.
            final char curA = (char) (int) (startA + (endA - startA) * ratio);
            final char curR = (char) (int) (startR + (endR - startR) * ratio);
            final char curG = (char) (int) (startG + (endG - startG) * ratio);
            final char curB = (char) (int) (startB + (endB - startB) * ratio);
            // Channels are packed back as A, R, G, B from the high byte to the low byte.
            final int intermediateColor = (curA << 8 | curR) << 8 | curG;
            final int intermediateColor2 = intermediateColor << 8 | curB;
            this.owner.background.post(new MapColorStepTask(this, intermediateColor2));
            SystemClock.sleep(this.stepMs);
        }
        // The loop stops before ratio reaches 1, so the exact end colour is applied last.
        this.owner.background.post(new MapColorSetTask(this, this.fromColor));
    }
}
