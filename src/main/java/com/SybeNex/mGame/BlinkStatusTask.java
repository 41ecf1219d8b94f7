/*
 * Runs on its own thread and alternates the status label between two colours six times, 300 ms per
 * half, ending on -1; the label is re-read from the screen at each change.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

final class BlinkStatusTask implements Runnable
{
    final LotteryScreen screen;

    BlinkStatusTask(final LotteryScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public final void run() {
        for (int i = 0; i < 6; ++i) {
            SystemClock.sleep(300L);
            this.screen.statusLabel.setImgColor(-32640);
            SystemClock.sleep(300L);
            this.screen.statusLabel.setImgColor(-1);
        }
    }
}
