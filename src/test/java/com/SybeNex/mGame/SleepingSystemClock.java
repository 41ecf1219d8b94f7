package com.SybeNex.mGame;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's clock for the tests and Play (robolectric.properties): SystemClock.sleep sleeps for
 * real, then moves the paused clock on as Robolectric's own does. Robolectric's only moves its
 * clock, so the game's many waits (a flag another thread clears, polled between SystemClock.sleep
 * calls up to a limit) would run out at once.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class SleepingSystemClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowPausedSystemClock.sleep(ms);
    }
}
