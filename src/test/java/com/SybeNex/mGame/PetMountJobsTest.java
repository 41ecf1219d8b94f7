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
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The jobs in the world of scenarios/petmount.txt: pets and summons, mounts, the
 * warehouse; all reached from the character panel (layout 61) that the side menu opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PetMountJobsTest {
    static final String WORLD = Driver.SCENARIOS + "/petmount.txt";

    static Driver enterWorld() throws Exception {
        // screens that live on from an earlier test's world (their windows were never closed)
        StoragePanel.instance = null;
        PetCultivationScene.instance = null;
        UpgradeScreen.instance = null;
        MailSender.instance = null;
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

    /** A tap on the character panel's tab (0 attributes .. 2 mount, 3 pets, 4 bag): its strip. */
    static void page(Driver d, int tab) throws InterruptedException {
        WorldJobsTest.tapAt(d, 100 * tab + 50, 20);
        Driver.pause(300);
    }

    /** The list cells (kind ListItem) of the shown list with that id in the shown dialog. */
    static List<Cocos2dxSyGame.Node> cells(int dialog, int list) throws InterruptedException {
        in(dialog, list);
        // the list shows before its cells are added
        long until = System.currentTimeMillis() + Driver.WAIT;
        List<Cocos2dxSyGame.Node> out;
        while ((out = cellsNow(dialog, list)).isEmpty() && System.currentTimeMillis() < until) {
            Driver.pause(50);
        }
        return out;
    }

    private static List<Cocos2dxSyGame.Node> cellsNow(int dialog, int list) {
        Cocos2dxSyGame.Node grid = null;
        for (Cocos2dxSyGame.Node node : Cocos2dxSyGame.nodes()) {
            Cocos2dxSyGame.Node root = node;
            while (root != null && root.parent != 0) {
                root = LoginJobsTest.nodeOf(root.parent);
            }
            if (node.id == list && node.kind.equals("List") && root != null && root.id == dialog) {
                grid = node;
            }
        }
        List<Cocos2dxSyGame.Node> out = new ArrayList<>();
        for (Cocos2dxSyGame.Node node : Cocos2dxSyGame.nodes()) {
            if (node.parent == grid.handle && node.kind.equals("ListItem")) {
                out.add(node);
            }
        }
        return out;
    }

    // ---- pets and summons ----

    @Test
    public void thePetPageListsThePetsSummonsOneAndSetsItsFightOrder() throws Exception {
        try (Driver d = enterWorld()) {
            characterPanel(d);
            page(d, 3);
            StandIn.Frame asked = d.awaitSent("game", 0x0111, -1, Driver.WAIT);
            assertNotNull(asked);
            assertEquals(10001, GameSocketThread.readIntLE(asked.bytes, 4));
            // the list: the selected pet's name and level on the pet panel
            assertEquals("小白", awaitBoxText(61, 49));
            d.tap(item(104, 2, 50));
            Driver.pause(300);
            tap(d, 61, 110);
            StandIn.Frame summon = d.awaitSent("game", 0x0007, 1042, Driver.WAIT);
            assertNotNull(Cocos2dxSyGame.describe(), summon);
            assertEquals(0, GameSocketThread.readShortLE(summon.bytes, 11));
            WorldJobsTest.awaitText("宠物召唤失败:该宠物还需等30秒才能召唤");
            // the pet menu again: fight order 2#
            d.tap(item(104, 2, 50));
            Driver.pause(300);
            tap(d, 61, 114);
            StandIn.Frame order = d.awaitSent("game", 0x0007, 119, Driver.WAIT);
            assertNotNull(order);
            assertArrayEquals(new byte[] {118, 1, 0}, java.util.Arrays.copyOfRange(order.bytes, 11, 14));
            System.out.println(Cocos2dxSyGame.describe());
        }
    }

    /**
     * The pet page with the first pet picked; a turn of the preview (a tap off the pet's menu) lets
     * the page's other buttons have their taps again.
     */
    static BattlePanel firstPet(Driver d) throws InterruptedException {
        characterPanel(d);
        page(d, 3);
        assertEquals("小白", awaitBoxText(61, 49));
        d.tap(item(104, 2, 50));
        Driver.pause(300);
        d.tap(item(104, 2, 13));
        return GameNetHandler.gameState.battle;
    }

    @Test
    public void aPetsNewNameIsChecked() throws Exception {
        try (Driver d = enterWorld()) {
            BattlePanel panel = firstPet(d);
            // an empty name and one of nine characters are refused, and the field gets the pet's
            // name back
            for (String bad : new String[] {"", "一二三四五六七八九"}) {
                panel.listModel.setItemText(bad);
                tap(d, 61, 40);
                WorldJobsTest.awaitToolTip("宠物名字不合法，宠物名字长度1-8个字符", Driver.WAIT);
                assertEquals("小白", panel.listModel.getItemText());
                Cocos2dxSyGame.CloseToolTips();
            }
            assertNull(WorldJobsTest.lastSent(d, 1041));
            panel.listModel.setItemText("阿白");
            tap(d, 61, 40);
            StandIn.Frame rename = d.awaitSent("game", 0x0007, 1041, Driver.WAIT);
            assertNotNull(rename);
            assertEquals("阿白", LoginJobsTest.text(rename.bytes, 11));
            WorldJobsTest.awaitText("宠物名称修改成功");
        }
    }

    @Test
    public void theExpSceneChecksTheSilverAndFeedsThePickedPill() throws Exception {
        try (Driver d = enterWorld()) {
            firstPet(d);
            // the EXP scene (layout 135) for the pet: its level; feeding costs 2000 silver, none held
            tap(d, 61, 43);
            CommandHandlerTest.awaitEquals("12", () -> WorldJobsTest.text(135, "Text", 11));
            tap(d, 135, 10);
            WorldJobsTest.awaitToolTip("抱歉，您的银锭不够了", Driver.WAIT);
            assertNull(WorldJobsTest.lastSent(d, 95));
            // 使用经验丹 shows the pill's slot; the item picker (layout 139) lists the pill (its details
            // bring 5000 silver), and a second tap picks it and closes the picker
            tap(d, 135, 20);
            tap(d, 135, 4);
            twice(d, cells(139, 1).get(0));
            WorldJobsTest.awaitGone(139, 1);
            tap(d, 135, 10);
            StandIn.Frame feed = d.awaitSent("game", 0x0007, 95, Driver.WAIT);
            assertNotNull(feed);
            // pet id 7001, pet slot 0, silver, with a pill, the pill's bag slot 5
            assertArrayEquals(new byte[] {0x59, 0x1B, 0, 0, 0, 1, 1, 5}, java.util.Arrays.copyOfRange(feed.bytes, 11, 19));
        }
    }

    /** Waits up to Driver.WAIT for a non-empty text of the item dialog/id; answers it. */
    static String awaitBoxText(int dialog, int id) throws InterruptedException {
        long until = System.currentTimeMillis() + Driver.WAIT;
        while (System.currentTimeMillis() < until) {
            Cocos2dxSyGame.Node node = Driver.find(dialog, id);
            if (node != null && !node.text.isEmpty()) {
                return node.text;
            }
            Driver.pause(50);
        }
        throw new AssertionError(dialog + "/" + id + " has no text:\n" + Cocos2dxSyGame.describe());
    }

    // ---- mounts ----

    /**
     * The item id of panel panel on the character panel's page page (ids repeat from panel to panel,
     * and the recharge screen's items in the shared layout 61 are shown too).
     */
    static Cocos2dxSyGame.Node item(int page, int panel, int id) throws InterruptedException {
        return LoginJobsTest.child(LoginJobsTest.child(in(61, page), panel), id);
    }

    @Test
    public void theMountPageRidesEnablesALookAndOpensTamingWhichChecksTheSilver() throws Exception {
        try (Driver d = enterWorld()) {
            characterPanel(d);
            page(d, 2);
            // the mount record of 0x0A02: its name and the grade's progress 150/(grade 2's divisor)
            d.tap(item(103, 1, 37));
            StandIn.Frame ride = d.awaitSent("game", 0x0007, 263, Driver.WAIT);
            assertNotNull(ride);
            assertEquals(164, GameSocketThread.readIntLE(ride.bytes, 11));
            WorldJobsTest.awaitToolTip("上马设置成功", Driver.WAIT);
            page(d, 2);
            // the looks (layout 224): 37 asks for them (184); 启用 on the second and 确认 send its frame (186)
            d.tap(item(103, 2, 37));
            assertNotNull(d.awaitSent("game", 0x0007, 184, Driver.WAIT));
            in(224, 6021);
            d.tap(cells(224, 1).get(1));
            tap(d, 224, 10);
            tap(d, 9, 1);
            assertEquals(6021, GameSocketThread.readShortLE(d.awaitSent("game", 0x0007, 186, Driver.WAIT).bytes, 11));
            WorldJobsTest.awaitGone(224, 10);
            // taming (layout 172): the mount's stats, grade 2's price 9000 silver, none held
            d.tap(item(103, 2, 36));
            CommandHandlerTest.awaitEquals("1000", () -> WorldJobsTest.text(172, "Text", 20));
            CommandHandlerTest.awaitEquals("4.0%", () -> WorldJobsTest.text(172, "Text", 21));
            CommandHandlerTest.awaitEquals("9000", () -> WorldJobsTest.text(172, "Text", 7));
            tap(d, 172, 10);
            WorldJobsTest.awaitToolTip("抱歉，您的银锭不够了", Driver.WAIT);
            assertNull(WorldJobsTest.lastSent(d, 177));
            System.out.println(Cocos2dxSyGame.describe());
        }
    }

    // ---- the warehouse ----

    @Test
    public void theWarehouseShowsItsPageAndWithdrawsAnItemIntoTheBag() throws Exception {
        try (Driver d = enterWorld()) {
            characterPanel(d);
            tap(d, 61, 125);
            assertNotNull(d.awaitSent("game", 0x00EC, -1, Driver.WAIT));
            Driver.pause(500);
            System.out.println(Cocos2dxSyGame.describe());
            List<Cocos2dxSyGame.Node> page = cells(138, 10);
            assertEquals(42, page.size());
            d.tap(page.get(0));
            // the first tap on the first cell only opens its menu
            CommandHandlerTest.awaitEquals(3001, () -> StoragePanel.instance.dialog.item == null ? 0 : (int) StoragePanel.instance.dialog.item.itemId);
            assertNull(WorldJobsTest.lastSent(d, 1065));
            Driver.pause(300);
            d.tap(page.get(0));
            StandIn.Frame out = d.awaitSent("game", 0x0007, 1065, Driver.WAIT);
            assertNotNull(out);
            assertEquals(3001, GameSocketThread.readShortLE(out.bytes, 11));
            System.out.println(Cocos2dxSyGame.describe());
        }
    }

    /** Two taps on a cell: the first opens its menu, the second acts on it. */
    static void twice(Driver d, Cocos2dxSyGame.Node cell) throws InterruptedException {
        d.tap(cell);
        Driver.pause(300);
        d.tap(cell);
        Driver.pause(300);
    }

    @Test
    public void theWarehouseRefusesAQuestItemAndStoresAnother() throws Exception {
        try (Driver d = enterWorld()) {
            characterPanel(d);
            tap(d, 61, 125);
            Driver.pause(500);
            // both stored items out into the bag (slots 0 and 1)
            twice(d, cells(138, 10).get(0));
            assertNotNull(d.awaitSent("game", 0x0007, 1065, Driver.WAIT));
            Driver.pause(300);
            twice(d, cells(138, 10).get(1));
            Driver.pause(500);
            // the quest letter (category 0) may not go back
            twice(d, cells(138, 1).get(1));
            assertEquals("提示|抱歉：任务物品不能放入仓库", LoginJobsTest.message());
            LoginJobsTest.answer(d, 1);
            assertNull(WorldJobsTest.lastSent(d, 1066));
            // the medicine goes to the shown page 0: item id, bag slot, page
            twice(d, cells(138, 1).get(0));
            StandIn.Frame in = d.awaitSent("game", 0x0007, 1066, Driver.WAIT);
            assertNotNull(in);
            assertArrayEquals(new byte[] {(byte) 0xB9, 0x0B, 0, 0}, java.util.Arrays.copyOfRange(in.bytes, 11, 15));
        }
    }

    @Test
    public void mountAdvancementChecksTheGoldAndSendsThePickedPill() throws Exception {
        try (Driver d = enterWorld()) {
            characterPanel(d);
            page(d, 2);
            Driver.pause(500);
            // advancement (layout 171): grade 2's progress and price 9000 silver; without the
            // silver box the gold price is a twentieth, and no gold is held (进阶 takes taps from
            // level 60 on: the player's own record 0x0803 brings it)
            d.tap(item(103, 2, 35));
            CommandHandlerTest.awaitEquals("9000", () -> WorldJobsTest.text(171, "Text", 7));
            assertEquals("150/" + (int) BattlePanel.gradeDivisors[2], WorldJobsTest.text(171, "Draw", 12));
            tap(d, 171, 5);
            long until = System.currentTimeMillis() + Driver.WAIT;
            while (!"450".equals(WorldJobsTest.text(171, "Text", 7)) && System.currentTimeMillis() < until) {
                Driver.pause(50);
            }
            CommandHandlerTest.awaitEquals("450", () -> WorldJobsTest.text(171, "Text", 7));
            tap(d, 171, 10);
            WorldJobsTest.awaitToolTip("抱歉，您的金锭不够了", Driver.WAIT);
            assertNull(WorldJobsTest.lastSent(d, 176));
            // the pill picker (139) lists the advancement pill (its details bring 500 gold); the
            // picked pill's colour gives the bonus
            tap(d, 171, 4);
            twice(d, cells(139, 1).get(0));
            WorldJobsTest.awaitGone(139, 1);
            CommandHandlerTest.awaitEquals("+" + UpgradeScreen.upgradeCosts[2], () -> WorldJobsTest.text(171, "Text", 30));
            tap(d, 171, 10);
            StandIn.Frame advance = d.awaitSent("game", 0x0007, 176, Driver.WAIT);
            assertNotNull(advance);
            // gold (0), the pill's id 4101, its bag slot 6
            assertArrayEquals(new byte[] {0, 0x05, 0x10, 6}, java.util.Arrays.copyOfRange(advance.bytes, 11, 15));
        }
    }
}
