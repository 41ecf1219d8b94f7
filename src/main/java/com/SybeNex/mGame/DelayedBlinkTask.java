/*
 * Same blink of the result label as BlinkLabelTask, six times at 300 ms per half, but only after a
 * 3.8 s sleep, so it ends about 7.4 s after starting.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

final class DelayedBlinkTask implements Runnable
{
    final LotteryScreen screen;

    DelayedBlinkTask(final LotteryScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public final void run() {
        final BitmapItem resultLabel = this.screen.resultLabel;
        SystemClock.sleep(3800L);
        for (int i = 0; i < 6; ++i) {
            SystemClock.sleep(300L);
            resultLabel.setImgColor(-6291553);
            SystemClock.sleep(300L);
            resultLabel.setImgColor(-1);
        }
    }
}
