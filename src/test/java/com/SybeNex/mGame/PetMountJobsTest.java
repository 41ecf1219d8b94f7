package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.StandIn;

import java.util.ArrayList;
import java.util.List;

import static com.SybeNex.mGame.WorldJobsTest.in;
import static com.SybeNex.mGame.WorldJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Issue 6's jobs 18-20 in the world of scenarios/petmount.txt: pets and summons, mounts, the
 * warehouse; all reached from the character panel (layout 61) that the side menu opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PetMountJobsTest {
    static final String WORLD = Driver.SCENARIOS + "/petmount.txt";

    static Driver enterWorld() throws Exception {
        Driver d = Driver.startFile(WORLD);
        LoginJobsTest.toRoleList(d);
        d.tap(1);
        WorldJobsTest.shown("MainUser", 10001);
        Driver.pause(1500);
        return d;
    }

    /** The side menu's 角色 (111/2, then 91/1): the character panel on its bag page. */
    static void characterPanel(Driver d) throws InterruptedException {
        tap(d, 111, 2);
        WorldJobsTest.awaitGone(111, 2);
        tap(d, 91, 1);
        in(61, 125);
    }

    /** The list cells (kind ListItem) of the shown list with that id in the shown dialog. */
    static List<Cocos2dxSyGame.Node> cells(int dialog, int list) throws InterruptedException {
        Cocos2dxSyGame.Node grid = in(dialog, list);
        List<Cocos2dxSyGame.Node> out = new ArrayList<>();
        for (Cocos2dxSyGame.Node node : Cocos2dxSyGame.nodes()) {
            if (node.parent == grid.handle && node.kind.equals("ListItem")) {
                out.add(node);
            }
        }
        return out;
    }

    // ---- 20: the warehouse ----

    @Test
    public void theWarehouseShowsItsPageAndWithdrawsAnItemIntoTheBag() throws Exception {
        try (Driver d = enterWorld()) {
            characterPanel(d);
            tap(d, 61, 125);
            assertNotNull(d.awaitSent("game", 0x00EC, -1, 5000));
            Driver.pause(500);
            System.out.println(Cocos2dxSyGame.describe());
            List<Cocos2dxSyGame.Node> page = cells(138, 10);
            assertEquals(42, page.size());
            d.tap(page.get(0));
            Driver.pause(300);
            d.tap(page.get(0));
            StandIn.Frame out = d.awaitSent("game", 0x0007, 1065, 3000);
            assertNotNull(out);
            assertEquals(3001, GameSocketThread.readShortLE(out.bytes, 11));
            System.out.println(Cocos2dxSyGame.describe());
        }
    }
}
