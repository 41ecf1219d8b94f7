package com.SybeNex.mGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.StandIn;

import static com.SybeNex.mGame.WorldJobsTest.awaitGone;
import static com.SybeNex.mGame.WorldJobsTest.in;
import static com.SybeNex.mGame.WorldJobsTest.tap;
import static com.SybeNex.mGame.WorldJobsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 10's jobs 36-39 in the world of scenarios/rewards.txt: the activity calendar and world
 * boss, the special battle-mode HUD, the lucky draw and the 7-day login rewards.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest {
    static final String REWARDS = Driver.SCENARIOS + "/rewards.txt";

    /** From the start into the world of rewards.txt, where the 7-day calendar (104) comes up. */
    static Driver enter() throws Exception {
        Driver d = Driver.startFile(REWARDS);
        ScreenJobsTest.enterWorld(d);
        in(104, 48);
        return d;
    }

    /** The body of a game action frame after its header [group][code][0][flag]. */
    static byte[] payload(StandIn.Frame f) {
        byte[] body = f.body();
        return java.util.Arrays.copyOfRange(body, 7, body.length);
    }

    // ---- 39: 7-day login rewards ----

    /** Days 1 and 2 claimed: their marks show, day 3 is next; its icon asks for the item, 领取 claims it. */
    @Test
    public void sevenDayCalendarClaimsTheNextDay() throws Exception {
        try (Driver d = enter()) {
            assertEquals("活动时间：2026.12.10 - 2026.12.16", text(104, "Text", 49));
            assertEquals("回春丹", text(104, "Text", 23));
            in(104, 41);
            in(104, 42);
            in(104, 3);
            assertEquals(null, Driver.find(104, 43));
            assertEquals(null, Driver.find(104, 4));
            tap(d, 104, 13);
            StandIn.Frame info = d.awaitSent("game", 0x0007, 33, 3000);
            assertNotNull(info);
            assertArrayEquals(new byte[] {(byte) 0xF7, 1, -1}, payload(info));
            tap(d, 104, 48);
            StandIn.Frame claim = d.awaitSent("game", 0x0007, 199, 3000);
            assertNotNull(claim);
            assertArrayEquals(new byte[] {(byte) 0xF7, 1}, payload(claim));
            awaitGone(104, 48);
        }
    }
}
