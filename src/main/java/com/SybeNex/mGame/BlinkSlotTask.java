/*
 * Runs on its own thread and blinks the newest filled slot, slots[hitCount - 1] read once at
 * start, six times at 300 ms per half; each first half sets a colour and an extent, each second
 * half sets colour -1 and passes true with zero extents.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

final class BlinkSlotTask implements Runnable
{
    final LotteryScreen screen;

    BlinkSlotTask(final LotteryScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public final void run() {
        final BitmapItem bitmapItem = this.screen.slots[this.screen.hitCount - 1];
        for (int i = 0; i < 6; ++i) {
            SystemClock.sleep(300L);
            bitmapItem.setImgColor(-256);
            bitmapItem.setExtInfo(false, 0.0f, 0.282f, 1.0f, 0.259f);
            SystemClock.sleep(300L);
            bitmapItem.setImgColor(-1);
            bitmapItem.setExtInfo(true, 0.0f, 0.0f, 0.0f, 0.0f);
        }
    }
}
