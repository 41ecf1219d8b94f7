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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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

    /** The item with that id in the panel of that page (101-105) of the character panel (61). */
    static Cocos2dxSyGame.Node item(int page, int panel, int id) throws InterruptedException {
        in(61, 107);
        Cocos2dxSyGame.Node tab = null;
        for (Cocos2dxSyGame.Node node : Cocos2dxSyGame.nodes()) {
            if (node.id == 107 && node.kind.startsWith("Tab") && node.visible) {
                tab = node;
            }
        }
        Cocos2dxSyGame.Node pageNode = LoginJobsTest.child(tab, page);
        return LoginJobsTest.child(LoginJobsTest.child(pageNode, panel), id);
    }

    /** Waits up to 5 s for that item of the character panel to show text. */
    static void awaitItemText(int page, int panel, int id, String text) throws InterruptedException {
        long until = System.currentTimeMillis() + 5000;
        while (!text.equals(item(page, panel, id).text) && System.currentTimeMillis() < until) {
            Driver.pause(50);
        }
        assertEquals(text, item(page, panel, id).text);
    }

    // ---- 15: the character panel ----

    @Test
    public void attributePointsGoToAnAttributeAndAreSent() throws Exception {
        try (Driver d = enterWorld("")) {
            sideMenu(d, 3);
            // the panel asks for its owner's data (1045: the id) and shows the stats that come
            StandIn.Frame asked = d.awaitSent("game", 0x0007, 1045, 3000);
            assertNotNull(asked);
            assertEquals(10001, GameSocketThread.readIntLE(asked.bytes, 11));
            awaitItemText(101, 2, 12, "3");
            assertEquals("30 - 40", item(101, 2, 6).text);
            assertEquals("11", item(101, 2, 15).text);
            // "+" of the second attribute takes a free point, "确定" sends the six counts
            d.tap(item(101, 2, 25));
            awaitItemText(101, 2, 15, "11 +1");
            assertEquals("2", item(101, 2, 12).text);
            d.tap(item(101, 2, 43));
            StandIn.Frame points = d.awaitSent("game", 0x0007, 1040, 3000);
            assertNotNull(points);
            assertEquals(0, GameSocketThread.readShortLE(points.bytes, 11));
            assertEquals(1, GameSocketThread.readShortLE(points.bytes, 13));
        }
    }

    // ---- 16: the bag and its items ----

    /** The cell at that index of the bag grid (page 105 of the character panel). */
    static Cocos2dxSyGame.Node bagCell(int index) throws InterruptedException {
        Cocos2dxSyGame.Node bag = item(105, 2, 1);
        int n = 0;
        for (Cocos2dxSyGame.Node node : Cocos2dxSyGame.nodes()) {
            if (node.parent == bag.handle && node.kind.equals("ListItem") && n++ == index) {
                return node;
            }
        }
        throw new AssertionError("no bag cell " + index + ":\n" + Cocos2dxSyGame.describe());
    }

    @Test
    public void aBagItemTappedOnceAsksForItsDetailsAndTwiceIsUsed() throws Exception {
        try (Driver d = enterWorld("")) {
            sideMenu(d, 1);
            d.awaitSent("game", 0x0007, 1045, 3000);
            Driver.pause(500);
            d.tap(bagCell(0));
            d.tap(bagCell(0));
            // the first tap asks for the item's details (33: id 101, slot 0), the second uses it
            // (29: id, slot, 1)
            StandIn.Frame info = d.awaitSent("game", 0x0007, 33, 3000);
            assertNotNull(info);
            assertEquals(101, GameSocketThread.readShortLE(info.bytes, 11));
            StandIn.Frame use = d.awaitSent("game", 0x0007, 29, 3000);
            assertNotNull(use);
            assertEquals(101, GameSocketThread.readShortLE(use.bytes, 11));
            assertEquals(0, use.bytes[13]);
            assertEquals(1, use.bytes[14]);
        }
    }

    @Test
    public void anItemOfAnotherClassIsNotUsed() throws Exception {
        try (Driver d = enterWorld("")) {
            sideMenu(d, 1);
            d.awaitSent("game", 0x0007, 1045, 3000);
            Driver.pause(500);
            d.tap(bagCell(1));
            d.tap(bagCell(1));
            WorldJobsTest.awaitText("物品使用失败：职业不符合。");
            assertNull(WorldJobsTest.lastSent(d, 29));
        }
    }
}
