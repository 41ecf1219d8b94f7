package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.StandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.SybeNex.mGame.WorldJobsTest.in;
import static com.SybeNex.mGame.WorldJobsTest.tap;
import static com.SybeNex.mGame.WorldJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Issue 6's jobs 15-17 in the world of scenarios/character.txt: the character panel (layout 61),
 * the bag and its item actions, forging.
 */
@RunWith(RobolectricTestRunner.class)
public class CharacterJobsTest {
    static final String WORLD = Driver.SCENARIOS + "/character.txt";

    static Driver enterWorld(String extraRules) throws Exception {
        String rules = new String(Files.readAllBytes(Paths.get(WORLD)), StandardCharsets.UTF_8);
        Driver d = Driver.start(rules + "\n" + extraRules);
        LoginJobsTest.toRoleList(d);
        d.tap(1);
        WorldJobsTest.shown("MainUser", 10001);
        Driver.pause(1500);
        return d;
    }

    /** The side menu's entry (1 角色: the bag page, 3 属性: the attribute page). */
    static void sideMenu(Driver d, int entry) throws InterruptedException {
        tap(d, 111, 2);
        WorldJobsTest.awaitGone(111, 2);
        tap(d, 91, entry);
    }

    // ---- 15: the character panel ----

    @Test
    public void theSideMenuOpensTheCharacterPanelWhichAsksForTheOwnData() throws Exception {
        try (Driver d = enterWorld("")) {
            BackGround.debugMode = true;
            sideMenu(d, 3);
            in(61, 43);
            StandIn.Frame asked = d.awaitSent("game", 0x0007, 1045, 3000);
            assertNotNull(asked);
            assertEquals(10001, GameSocketThread.readIntLE(asked.bytes, 11));
            System.out.println(Cocos2dxSyGame.describe());
        }
    }
}
