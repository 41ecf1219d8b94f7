package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.StandIn;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Issue 3's jobs: update on start, log in, account settings, real name, server and role, line test. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    static final String WORLD = Driver.SCENARIOS + "/world.txt";

    static Cocos2dxSyGame.Node shown(String kind, int id) throws InterruptedException {
        Cocos2dxSyGame.Node node = Driver.await(kind, id, 8000);
        assertNotNull(kind + " " + id + " not shown:\n" + Cocos2dxSyGame.describe(), node);
        return node;
    }

    /** Guest login through the account window, then the server panel with the notice closed. */
    static void toServerPanel(Driver d) throws InterruptedException {
        shown(null, 53);
        d.tap(53);
        shown("Dialog", 46);
        d.tap(10);
        shown(null, 101);
        d.tap(101);
        shown(null, 116);
    }

    /** From the start to the role list (layout 4) of the scenario's server. */
    static void toRoleList(Driver d) throws InterruptedException {
        toServerPanel(d);
        d.tap(118);
        d.tap(116);
        shown("Dialog", 4);
    }

    /** The child of parent with that id. */
    static Cocos2dxSyGame.Node child(Cocos2dxSyGame.Node parent, int id) {
        for (Cocos2dxSyGame.Node node : Cocos2dxSyGame.nodes()) {
            if (node.parent == parent.handle && node.id == id) {
                return node;
            }
        }
        throw new AssertionError("no child " + id + " of #" + parent.handle + ":\n" + Cocos2dxSyGame.describe());
    }

    /** The UTF-16LE text at off, up to its NUL. */
    static String text(byte[] b, int off) {
        int end = off;
        while (end + 1 < b.length && (b[end] != 0 || b[end + 1] != 0)) {
            end += 2;
        }
        return new String(b, off, end - off, StandardCharsets.UTF_16LE);
    }

    @Test
    public void choosingARoleEntersTheWorld() throws Exception {
        try (Driver d = Driver.startFile(WORLD)) {
            toRoleList(d);
            assertEquals("测试角色", child(shown("Panel", 10), 5).text);
            d.tap(1);
            Cocos2dxSyGame.Node me = shown("MainUser", 10001);
            // the second 0xF6 request names the role
            List<StandIn.Frame> requests = d.sent("game");
            requests.removeIf(f -> f.cmd != 0x00F6);
            assertEquals("测试角色", text(requests.get(requests.size() - 1).bytes, 56));
            assertEquals("测试角色", me.text);
            assertTrue(Cocos2dxSyGame.LoadMapOK(1001));
            // the own character's frame with its life and mana; the login window is gone
            assertEquals("500/500", shown("Text", 6).text);
            assertEquals(null, Driver.find("Dialog", 1));
        }
    }
}
