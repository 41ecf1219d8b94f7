/*
 * Runs on its own thread: alternates the draw's result label between two colours six times, 300 ms
 * per half, about 3.6 s, ending on -1.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

final class BlinkLabelTask implements Runnable
{
    final LotteryScreen screen;

    BlinkLabelTask(final LotteryScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public final void run() {
        final BitmapItem resultLabel = this.screen.resultLabel;
        for (int i = 0; i < 6; ++i) {
            SystemClock.sleep(300L);
            resultLabel.setImgColor(-6291553);
            SystemClock.sleep(300L);
            resultLabel.setImgColor(-1);
        }
    }
}
