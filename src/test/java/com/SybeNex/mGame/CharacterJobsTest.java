package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.junit.Before;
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
 * The jobs in the world of scenarios/character.txt: the character panel (layout 61),
 * the bag and its item actions, forging.
 */
@RunWith(RobolectricTestRunner.class)
public class CharacterJobsTest {
    static final String WORLD = Driver.SCENARIOS + "/character.txt";

    /**
     * The forge's singletons outlive a test in this JVM (a new process starts without them): an
     * earlier test's instance would only focus its gone window.
     */
    @Before
    public void forgetScreens() {
        ItemUtil.instance = null;
        ItemPanel.instance = null;
        ItemSlotPanel.instance = null;
        EquipSuitPanel.instance = null;
    }

    static Driver enterWorld(String extraRules) throws Exception {
        Driver d = Driver.startFile(WORLD, extraRules);
        LoginJobsTest.toRoleList(d);
        d.tap(1);
        WorldJobsTest.shown("MainUser", 10001);
        Driver.pause(1500);
        return d;
    }

    /**
     * The side menu's entry (1 角色: the bag page, 3 属性: the attribute page), once the menu has
     * slid open (111/2 hidden): an entry tapped during the slide leaves the menu open over the HUD.
     */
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

    /** Waits up to Driver.WAIT for that item of the character panel to show text. */
    static void awaitItemText(int page, int panel, int id, String text) throws InterruptedException {
        long until = System.currentTimeMillis() + Driver.WAIT;
        while (!text.equals(item(page, panel, id).text) && System.currentTimeMillis() < until) {
            Driver.pause(50);
        }
        assertEquals(text, item(page, panel, id).text);
    }

    // ---- the character panel ----

    @Test
    public void attributePointsGoToAnAttributeAndAreSent() throws Exception {
        try (Driver d = enterWorld("")) {
            sideMenu(d, 3);
            // the panel asks for its owner's data (1045: the id) and shows the stats that come
            StandIn.Frame asked = d.awaitSent("game", 0x0007, 1045, Driver.WAIT);
            assertNotNull(asked);
            assertEquals(10001, GameSocketThread.readIntLE(asked.bytes, 11));
            awaitItemText(101, 2, 12, "3");
            awaitItemText(101, 2, 6, "30 - 40");
            awaitItemText(101, 2, 15, "11");
            // "+" of the second attribute takes a free point, "确定" sends the six counts
            d.tap(item(101, 2, 25));
            awaitItemText(101, 2, 15, "11 +1");
            awaitItemText(101, 2, 12, "2");
            d.tap(item(101, 2, 43));
            StandIn.Frame points = d.awaitSent("game", 0x0007, 1040, Driver.WAIT);
            assertNotNull(points);
            assertEquals(0, GameSocketThread.readShortLE(points.bytes, 11));
            assertEquals(1, GameSocketThread.readShortLE(points.bytes, 13));
        }
    }

    @Test
    public void gainedExpShowsItsDialogAndCountsUp() throws Exception {
        // 0x1F02: 100 gained, the new total 600, kind 1 (own), the dialog flag 1, no bonus
        try (Driver d = enterWorld("game 0x0007/1045 -> 0x1F02 i32 100 i64 600 u8 1 u8 1 u16 0 i32 0")) {
            sideMenu(d, 3);
            in(21, 2);
            long until = System.currentTimeMillis() + Driver.WAIT;
            while (BattleScene.hud.exp != 600 && System.currentTimeMillis() < until) {
                Driver.pause(100);
            }
            assertEquals(600, BattleScene.hud.exp);
        }
    }

    /**
     * Frames take effect in the order they came, also while a handler holds frames: the EXP gain
     * (0x1F02, run there) comes before the life frame (0x0A28, posted to the engine thread), whose
     * redraw of the open attribute page then shows the new EXP.
     */
    @Test
    public void theLifeFrameAfterAnExpGainRedrawsThePageWithTheNewExp() throws Exception {
        try (Driver d = enterWorld("")) {
            sideMenu(d, 3);
            awaitItemText(101, 2, 12, "3");
            java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
            GameNetHandler.frames.execute(() -> {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            // as the pump hands them on: 1375 gained, the total 1375, own, no dialog; then life 400, mana 150
            java.io.ByteArrayOutputStream gain = new java.io.ByteArrayOutputStream();
            gain.write(new byte[] {0x5F, 0x05, 0, 0, 0x5F, 0x05, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0});
            GameNetHandler.handleGamePacket(CompeteJobsTest.frame(0x1F02, gain));
            java.io.ByteArrayOutputStream life = new java.io.ByteArrayOutputStream();
            life.write(new byte[] {(byte) 0x90, 1, 0, 0, (byte) 150, 0, 0, 0, 0, 0});
            GameNetHandler.handleGamePacket(CompeteJobsTest.frame(0x0A28, life));
            java.util.concurrent.CountDownLatch drawn = new java.util.concurrent.CountDownLatch(1);
            GameNetHandler.backGround.post(drawn::countDown);
            drawn.await();
            held.countDown();
            RewardJobsTest.awaitText("1375/10000", Driver.WAIT);
            assertEquals(400, BattleScene.hud.hp);
        }
    }

    // ---- the bag and its items ----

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
        // without the details' reply, as when the second tap comes before it: once shown, the
        // details cover the cell
        String rules = new String(Files.readAllBytes(Paths.get(WORLD)), StandardCharsets.UTF_8);
        try (Driver d = WorldJobsTest.enter(rules.replace("game 0x0007/33 @11=6500", "game 0x0007/33 @11=0000"))) {
            sideMenu(d, 1);
            d.awaitSent("game", 0x0007, 1045, Driver.WAIT);
            Driver.pause(500);
            d.tap(bagCell(0));
            d.tap(bagCell(0));
            // the first tap asks for the item's details (33: id 101, slot 0), the second uses it
            // (29: id, slot, 1)
            StandIn.Frame info = d.awaitSent("game", 0x0007, 33, Driver.WAIT);
            assertNotNull(info);
            assertEquals(101, GameSocketThread.readShortLE(info.bytes, 11));
            StandIn.Frame use = d.awaitSent("game", 0x0007, 29, Driver.WAIT);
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
            d.awaitSent("game", 0x0007, 1045, Driver.WAIT);
            Driver.pause(500);
            d.tap(bagCell(1));
            d.tap(bagCell(1));
            WorldJobsTest.awaitText("物品使用失败：职业不符合。");
            assertNull(WorldJobsTest.lastSent(d, 29));
        }
    }

    @Test
    public void anItemsDetailsShowItsActionsAndItsButtonUsesIt() throws Exception {
        try (Driver d = enterWorld("")) {
            sideMenu(d, 1);
            d.awaitSent("game", 0x0007, 1045, Driver.WAIT);
            Driver.pause(500);
            d.tap(bagCell(0));
            // the details (layout 82): the name, the footer, "拆分" (a stack of 5), "贱卖" and
            // the action button "使用"
            CommandHandlerTest.awaitEquals("红药", () -> in(82, 1).text);
            WorldJobsTest.awaitText("恢复500点生命");
            CommandHandlerTest.awaitEquals("使用", () -> in(82, 14).text);
            Driver.pause(1000);
            tap(d, 82, 14);
            StandIn.Frame use = d.awaitSent("game", 0x0007, 29, Driver.WAIT);
            assertNotNull(use);
            assertEquals(101, GameSocketThread.readShortLE(use.bytes, 11));
        }
    }

    @Test
    public void theBetterGearPromptEquipsTheItemFromItsBagSlot() throws Exception {
        // the server offers the 法杖 of bag slot 1 (its sub type is 5) as better gear
        try (Driver d = enterWorld("game 0x0007/1045 -> 0x0E00 i32 10001 u16 202 u8 1")) {
            sideMenu(d, 1);
            CommandHandlerTest.awaitEquals("法杖", () -> in(26, 4).text);
            tap(d, 26, 10);
            // 29: id, the bag slot, 2 (equip)
            StandIn.Frame equip = d.awaitSent("game", 0x0007, 29, Driver.WAIT);
            assertNotNull(equip);
            assertEquals(202, GameSocketThread.readShortLE(equip.bytes, 11));
            assertEquals(1, equip.bytes[13]);
            assertEquals(2, equip.bytes[14]);
            WorldJobsTest.awaitGone(26, 10);
        }
    }

    @Test
    public void theItemShowcaseUsesTheItemShown() throws Exception {
        // 0x2700 (PagedTextDialog.show): mode 1 (an item of the bag), the title, model 5, the
        // text, the item id 202 (the 法杖)
        try (Driver d = enterWorld("game 0x0007/1045 -> 0x2700 u8 1 u8 0 fixed 18 \"新装备\" u16 5 "
                + "str \"穿上试试\" u16 202")) {
            sideMenu(d, 1);
            CommandHandlerTest.awaitEquals("新装备", () -> in(65, 2).text);
            CommandHandlerTest.awaitEquals("穿上试试", () -> in(65, 10).text);
            tap(d, 65, 14);
            StandIn.Frame use = d.awaitSent("game", 0x0007, 29, Driver.WAIT);
            assertNotNull(use);
            assertEquals(202, GameSocketThread.readShortLE(use.bytes, 11));
            assertEquals(1, use.bytes[13]);
            WorldJobsTest.awaitGone(65, 14);
        }
    }

    // ---- forging ----

    @Test
    public void theBagsForgeButtonOpensTheForgeWhoseInlayTabOffersOnlyEquipment() throws Exception {
        try (Driver d = enterWorld("")) {
            sideMenu(d, 1);
            d.awaitSent("game", 0x0007, 1045, Driver.WAIT);
            Driver.pause(500);
            // "锻造" of the bag: the forge window (layout 22) with its tabs and its own bag list
            d.tap(item(105, 2, 15));
            CommandHandlerTest.awaitEquals("镶嵌", () -> in(22, 32).text);
            tap(d, 22, 32);
            Driver.pause(500);
            // "镶嵌" lists the equipment alone (the 法杖's icon 2), not the 红药
            Cocos2dxSyGame.Node list = in(22, 8);
            java.util.List<Cocos2dxSyGame.Node> icons = new java.util.ArrayList<>();
            for (Cocos2dxSyGame.Node cell : Cocos2dxSyGame.nodes()) {
                if (cell.parent == list.handle) {
                    icons.add(LoginJobsTest.child(cell, cell.id == 0 ? 0 : 2));
                }
            }
            assertEquals(2, icons.get(0).id);
            assertEquals(0, icons.get(1).id);
            // a tap offers it through the details panel's "放入": its details are asked (33)
            d.tap(icons.get(0));
            StandIn.Frame info = d.awaitSent("game", 0x0007, 33, Driver.WAIT);
            assertNotNull(info);
            assertEquals(202, GameSocketThread.readShortLE(info.bytes, 11));
        }
    }

    static final String FORGE = Driver.SCENARIOS + "/forge.txt";

    /** As enterWorld, with the rules of forge.txt too. */
    static Driver enterForge(String extraRules) throws Exception {
        return enterWorld(new String(Files.readAllBytes(Paths.get(FORGE)), StandardCharsets.UTF_8) + "\n" + extraRules);
    }

    /** Opens the forge (layout 22) from the bag's "锻造". */
    static void openForge(Driver d) throws Exception {
        sideMenu(d, 1);
        d.awaitSent("game", 0x0007, 1045, Driver.WAIT);
        Driver.pause(500);
        d.tap(item(105, 2, 15));
        in(22, 32);
    }

    /** Taps the forge list's first item (the 法杖), which opens its details. */
    static void tapFirstCell(Driver d) throws Exception {
        Cocos2dxSyGame.Node list = in(22, 8);
        for (Cocos2dxSyGame.Node cell : Cocos2dxSyGame.nodes()) {
            if (cell.parent == list.handle) {
                d.tap(cell);
                break;
            }
        }
    }

    /** Places the forge list's first item (the 法杖) through its details' "放入" (82/14). */
    static void placeFirst(Driver d) throws Exception {
        tapFirstCell(d);
        long until = System.currentTimeMillis() + Driver.WAIT;
        while (!"放入".equals(in(82, 14).text) && System.currentTimeMillis() < until) {
            Driver.pause(50);
        }
        CommandHandlerTest.awaitEquals("放入", () -> in(82, 14).text);
        Driver.pause(500);
        tap(d, 82, 14);
    }

    @Test
    public void equipmentPlacedInTheInlayGridShowsItsCostAndRate() throws Exception {
        try (Driver d = enterForge("")) {
            openForge(d);
            tap(d, 22, 32);
            placeFirst(d);
            // the 法杖 (grade 2, level 0) is the one worked on: it fills the centre cell (20),
            // cost 60 x 20, no gem placed: 0%
            in(22, 32);
            long until = System.currentTimeMillis() + Driver.WAIT;
            while (!"1200".equals(forgeItem(2).text) && System.currentTimeMillis() < until) {
                Driver.pause(50);
            }
            assertEquals("1200", forgeItem(2).text);
            assertEquals("0%", forgeItem(4).text);
            LoginJobsTest.child(forgeItem(20), 202);
        }
    }

    @Test
    public void theDetailsOfEquipmentWithASoulAndNoSocketsShowTheSoul() throws Exception {
        // the 法杖's details with soul flag 1 and, after its no sockets, the active soul 火灵 7
        String forge = new String(Files.readAllBytes(Paths.get(FORGE)), StandardCharsets.UTF_8)
                .replace("u8 2 u8 3 u8 0 u8 0 u8 0 u8 0 str \"\"", "u8 2 u8 3 u8 0 u8 1 u8 0 u8 0 str \"\"")
                .replace("u8 0xFF u8 0 u8 0 u16 0", "u8 0xFF u8 0 u8 1 str \"火灵\" u16 7 u16 0");
        try (Driver d = enterWorld(forge)) {
            openForge(d);
            tap(d, 22, 32);
            tapFirstCell(d);
            WorldJobsTest.awaitText("火灵:");
        }
    }

    @Test
    public void theForgeButtonSendsTheOperationAndItsAnswerPlaysOnTheForge() throws Exception {
        try (Driver d = enterForge("")) {
            openForge(d);
            tap(d, 22, 32);
            placeFirst(d);
            CommandHandlerTest.awaitEquals("1200", () -> forgeItem(2).text);
            // 锻造 (6): 1067 with tab 2 (镶嵌), page 0, the 法杖's bag slot 1, no materials
            tap(d, 22, 6);
            StandIn.Frame forge = d.awaitSent("game", 0x0007, 1067, Driver.WAIT);
            assertNotNull(forge);
            org.junit.Assert.assertArrayEquals(new byte[] {2, 0, 1, -1, -1, -1, -1, -1, -1, -1, -1},
                    java.util.Arrays.copyOfRange(forge.bytes, 11, 22));
            // its answer (0x2102, success) plays the forge's result
            CommandHandlerTest.awaitEquals("true", () -> String.valueOf(forgeItem(19).visible));
        }
    }

    /** The item with that id placed directly in the forge window (layout 22). */
    static Cocos2dxSyGame.Node forgeItem(int id) {
        for (Cocos2dxSyGame.Node node : Cocos2dxSyGame.nodes()) {
            if (node.id == 22 && node.kind.equals("Dialog") && node.visible) {
                return LoginJobsTest.child(LoginJobsTest.child(node, 0), id);
            }
        }
        throw new AssertionError("no forge:\n" + Cocos2dxSyGame.describe());
    }

    /** Taps page (0-4) of the "其它" tab's pages (22/101: tabs 80 wide from its x, above the pages). */
    static void otherPage(Driver d, int page) throws Exception {
        tap(d, 22, 35);
        Cocos2dxSyGame.Node tabs = in(22, 101);
        WorldJobsTest.tapAt(d, tabs.x + 80 * page + 40, tabs.y + 10);
        Driver.pause(500);
    }

    @Test
    public void equipmentPlacedForGemRemovalAsksItsGemsAndShowsThem() throws Exception {
        try (Driver d = enterForge("")) {
            openForge(d);
            otherPage(d, 1);
            placeFirst(d);
            // 311: id 202, slot 1, request 1; the answer 0x2101 lists one 蓝色 gem: 150 金锭
            StandIn.Frame asked = d.awaitSent("game", 0x0007, 311, Driver.WAIT);
            assertNotNull(asked);
            assertEquals(202, asked.bytes[11] & 0xFF);
            assertEquals(1, asked.bytes[13]);
            assertEquals(1, asked.bytes[14]);
            WorldJobsTest.awaitText("1#(全部)");
            WorldJobsTest.awaitText("150金锭");
        }
    }

    @Test
    public void starTransferRefusesEquipmentWithoutStars() throws Exception {
        try (Driver d = enterForge("")) {
            openForge(d);
            otherPage(d, 0);
            placeFirst(d);
            WorldJobsTest.awaitToolTip("所选装备没有任何强星可移(强化装备可获得强星)", Driver.WAIT);
        }
    }

    @Test
    public void combiningRefusesAnItemThatCannotCombine() throws Exception {
        try (Driver d = enterForge("")) {
            sideMenu(d, 1);
            d.awaitSent("game", 0x0007, 1045, Driver.WAIT);
            Driver.pause(500);
            // the 法杖's details: "合成" opens the forge's combine tab with it, which refuses it
            d.tap(bagCell(1));
            long until = System.currentTimeMillis() + Driver.WAIT;
            while (!"合成".equals(in(82, 10).text) && System.currentTimeMillis() < until) {
                Driver.pause(50);
            }
            Driver.pause(500);
            tap(d, 82, 10);
            WorldJobsTest.awaitToolTip("所选定的物品不能参与合成,请重选", Driver.WAIT);
            CommandHandlerTest.awaitEquals("通过合成可获得更高品质装备或道具", () -> WorldJobsTest.text(22, "Text", 1));
        }
    }

    @Test
    public void theForgesRefusalsShowTheirMessages() throws Exception {
        // 0x2102 (ItemUtil.handleRefine): item 1, code -3 (silver short), then code -9 (the last
        // refine's result still waits for accept-or-keep)
        try (Driver d = enterForge("game 0x0007/33 @11=CA00 -> 0x2102 u8 0 u8 1 u8 0 u8 0 u8 -3 u8 0 u8 0 "
                + "| 0x2102 u8 0 u8 1 u8 0 u8 0 u8 -9 u8 0 u8 0")) {
            openForge(d);
            tap(d, 22, 32);
            tapFirstCell(d);
            WorldJobsTest.awaitToolTip("没有足够的银子了哦！", Driver.WAIT);
            WorldJobsTest.awaitText("请按界面提示确认保留或丢弃上次洗炼数据，该操作不会消耗洗炼道具和银锭");
        }
    }

    @Test
    public void aRefineResultIsAcceptedForItsBagSlot() throws Exception {
        // 0x2000 (ItemSlotPanel.open): bag slot 1, grade 4, the name, the old stats (attack
        // 30-40) and the new ones (attack 35-45 +5), each ended by 0xFF
        try (Driver d = enterForge("game 0x0007/1045 -> 0x2000 u8 1 u8 4 str \"法杖\" "
                + "u16 30 u16 40 u16 0 u16 0 u16 0 u16 0 u16 0 u16 0 u8 0xFF "
                + "u16 35 u16 45 u16 5 u16 0 u16 0 u16 0 u16 0 u16 0 u8 0xFF")) {
            sideMenu(d, 1);
            CommandHandlerTest.awaitEquals("法杖", () -> in(174, 10).text);
            WorldJobsTest.awaitText("30 - 40");
            WorldJobsTest.awaitText("35 - 45");
            tap(d, 174, 120);
            // 175: 3 (refine), 1 (accept), the bag slot
            StandIn.Frame accept = d.awaitSent("game", 0x0007, 175, Driver.WAIT);
            assertNotNull(accept);
            assertEquals(3, accept.bytes[11]);
            assertEquals(1, accept.bytes[12]);
            assertEquals(1, accept.bytes[13]);
            WorldJobsTest.awaitGone(174, 120);
        }
    }

    @Test
    public void theSuitPanelAsksAndShowsTheColourSuitReached() throws Exception {
        try (Driver d = enterForge("")) {
            sideMenu(d, 3);
            d.awaitSent("game", 0x0007, 1045, Driver.WAIT);
            Driver.pause(500);
            d.tap(item(101, 1, 32));
            // 1022: the player id, suit type 1; the answer fills the first slot, the others
            // are not reached
            StandIn.Frame asked = d.awaitSent("game", 0x0007, 1022, Driver.WAIT);
            assertNotNull(asked);
            assertEquals(10001, GameSocketThread.readIntLE(asked.bytes, 11));
            assertEquals(1, asked.bytes[15]);
            WorldJobsTest.awaitText("(60级紫套)");
            WorldJobsTest.awaitText("+500");
            WorldJobsTest.awaitText("+20%");
            WorldJobsTest.awaitText("【品质已顶级】");
            WorldJobsTest.awaitGone(148, 105);
        }
    }

    @Test
    public void combiningOffersAMatchingEquipmentAndShowsTheGuaranteeAndRate() throws Exception {
        // The bag again (0x1F0F after the first): the 法杖 now 完美 (quality 4) and a 铁剑 (id 203,
        // sub type 1) in slot 2, both combinable (the short after the icon: 1); the
        // 铁剑's details as the 法杖's in forge.txt
        try (Driver d = enterForge("game 0x003A -> 0x1F0F u8 3 "
                + "u16 101 u16 5 u16 1 u16 0 i32 9001 u16 0 u16 0 u8 0 u8 0 u8 0 u8 0 u8 1 u8 1 u8 0 u8 0 u8 0 "
                + "u8 0 u8 0 u8 0 u8 0 u8 0 u16 0 u8 1 u8 0 str \"红药\" "
                + "u16 202 u16 1 u16 2 u16 1 i32 9002 u16 0 u16 0 u8 1 u8 0 u8 3 u8 0 u8 4 u8 3 u8 5 u8 0 u8 0 "
                + "u8 0 u8 0 u8 0 u8 0 u8 0 u16 0 u8 1 u8 0 str \"法杖\" "
                + "u16 203 u16 1 u16 3 u16 1 i32 9003 u16 0 u16 0 u8 2 u8 0 u8 3 u8 0 u8 2 u8 3 u8 1 u8 0 u8 0 "
                + "u8 0 u8 0 u8 0 u8 0 u8 0 u16 0 u8 1 u8 0 str \"铁剑\"\n"
                + "game 0x0007/33 @11=CB00 -> 0x3F00 i32 10001 u8 0 u8 1 str \"铁剑\" u16 203 i32 10 u8 2 "
                + "u8 3 u8 0 u8 0 u8 0 u8 2 u8 3 u8 0 u8 0 u8 0 u8 0 str \"\" i32 0 i32 0 i32 0 "
                + "u8 1 u8 1 u8 15 u8 15 u16 0 u16 0 u16 0 u16 0 u16 0 u16 0 u8 0xFF u8 0 u8 0 u16 0 str \"\"")) {
            sideMenu(d, 1);
            d.awaitSent("game", 0x0007, 1045, Driver.WAIT);
            Driver.pause(500);
            // the 法杖's details: "合成" opens the combine tab with it: a 完美 item combines with
            // 精魄 towards a guaranteed success, 3 attempts left (none used)
            d.tap(bagCell(1));
            int button = 10;
            long until = System.currentTimeMillis() + Driver.WAIT;
            while (!"合成".equals(in(82, button).text) && System.currentTimeMillis() < until) {
                button = button == 14 ? 10 : button + 1;
                Driver.pause(20);
            }
            assertEquals("合成", in(82, button).text);
            Driver.pause(500);
            tap(d, 82, button);
            in(22, 10);
            until = System.currentTimeMillis() + Driver.WAIT;
            while (!"加精魄合成，保底".equals(LoginJobsTest.child(forgeItem(10), 1).text) && System.currentTimeMillis() < until) {
                Driver.pause(50);
            }
            assertEquals("加精魄合成，保底", LoginJobsTest.child(forgeItem(10), 1).text);
            assertEquals("3次", LoginJobsTest.child(forgeItem(10), 2).text);
            assertEquals("成功", LoginJobsTest.child(forgeItem(10), 3).text);
            // its list offers the 铁剑 first: the 红药 does not combine
            placeFirst(d);
            // the 铁剑 placed by the 法杖: half a 完美's worth of the 神圣 requirement, 6250 of 62500: 10%
            until = System.currentTimeMillis() + Driver.WAIT;
            while (!"10%".equals(forgeItem(4).text) && System.currentTimeMillis() < until) {
                Driver.pause(50);
            }
            assertEquals("10%", forgeItem(4).text);
            LoginJobsTest.child(forgeItem(20), 202);
            LoginJobsTest.child(forgeItem(21), 203);
        }
    }

    // ---- another player's worn gear (the player menu's 查看) ----

    @Test
    public void thePlayerMenusViewShowsAnotherPlayersGear() throws Exception {
        // a world line from 李四 (20002); his record 0x0803 (BattlePanel.handleRideData) for the
        // view request 16: the name, country 1, no mount part, level 35, the suit bytes (class 0),
        // then all 19 worn slots (a 青龙剑 of colour 3 in slot 0, the rest empty) and no mount (-1)
        StringBuilder empty = new StringBuilder();
        for (int slot = 1; slot < 19; slot++) {
            empty.append(" u8 ").append(slot).append(" u8 0xFF");
        }
        String rules = "game 0x0007/1018 -> 0x1F05 u8 7 u8 0 u16 0 fixed 18 \"李四\" u16 0 i32 20002 "
                + "u8 1 u8 0 str \"看我的装备\" u8 0xFF\n"
                + "game 0x0007/16 -> 0x0803 i32 20002 fixed 18 \"李四\" u8 1 u8 1 u16 0 u8 0 u8 0 zero 6 "
                + "u16 35 u16 0 u8 0 u8 0 u8 0 u8 0 u16 0 u16 0 u8 0 u8 0 u8 0 u8 0 "
                + "u8 0 u8 5 u8 3 u8 0 u16 0 u8 1 u8 0 u16 2 u16 0 u16 0 u16 0 str \"青龙剑\"" + empty
                + " u16 -1\n"
                // his social page 0x0806 (BattlePanel.onStatusUpdate) for the panel's 1045: country 1,
                // grade 2, guild 5 青龙帮 as 帮主 (3), no family, no relations (-1), the numbers,
                // no rank (-1), no tickets
                + "game 0x0007/1045 @11=224E0000 -> 0x0806 i32 20002 u8 1 u8 2 u16 5 str \"青龙帮\" u8 3 "
                + "u16 0 zero 4 i32 -1 i32 11 i32 12 i32 5000 i32 -1 i32 13 i32 14 u16 0 i32 0 u8 0 u8 0 "
                + "str \"\" i32 0 i32 0 i32 0 i32 0";
        try (Driver d = enterWorld(rules)) {
            GameHost chat = SocialJobsTest.openChat(d);
            chat.chatContainer.setItemText("在吗");
            tap(d, 116, 14);
            d.tap(WorldJobsTest.awaitText("李四"));
            CommandHandlerTest.awaitEquals("查看", () -> WorldJobsTest.text(41, "Bitmap", 2));
            tap(d, 41, 2);
            // the view request (16) names 李四
            StandIn.Frame view = d.awaitSent("game", 0x0007, 16, Driver.WAIT);
            assertNotNull(view);
            assertEquals(20002, GameSocketThread.readIntLE(view.bytes, 11));
            // the character panel shows his name, country and level, and wears his sword
            awaitItemText(101, 2, 1, "李四[晋]");
            awaitItemText(101, 2, 2, "35");
            BattlePanel panel = GameNetHandler.gameState.battle;
            long until = System.currentTimeMillis() + Driver.WAIT;
            while (panel.equipSlots[0].tag == null && System.currentTimeMillis() < until) {
                Driver.pause(50);
            }
            assertEquals("青龙剑", ((StatusBlock) panel.equipSlots[0].tag).name);
            assertNull(panel.getEquipItem(0));
            // then the panel asks for his page (1045 with his id) and shows it; his stats are
            // unknown ("-", not the own player's), his pet buttons greyed
            StandIn.Frame page = d.awaitSent("game", 0x0007, 1045, Driver.WAIT);
            assertNotNull(page);
            assertEquals(20002, GameSocketThread.readIntLE(page.bytes, 11));
            awaitItemText(102, 2, 25, "青龙帮");
            awaitItemText(102, 2, 1, "晋");
            awaitItemText(102, 2, 3, "帮主");
            awaitItemText(102, 2, 10, "5000");
            assertEquals("-", item(101, 2, 6).text);
            assertEquals("-", item(101, 2, 14).text);
            assertEquals(true, panel.lockedSlot.grey);
        }
    }

    // ---- split, discard, shortcut, the server's item picker ----

    /** Bag slots 2 and 3 (items gained, 0x1F10): a quest letter and a usable 回城符, with details. */
    static final String MORE_ITEMS = "game 0x003A -> 0x1F10 u8 2 "
            + "u16 301 u16 1 u16 3 u16 0 i32 9003 u16 0 u16 0 u8 2 u8 0 u8 0 u8 0 u8 1 u8 0 u8 0 u8 0 u8 0 "
            + "u8 0 u8 0 u8 0 u8 0 u8 0 u16 0 u8 0 u8 0 str \"任务信笺\" "
            + "u16 401 u16 1 u16 4 u16 0 i32 9004 u16 0 u16 0 u8 3 u8 0 u8 0 u8 0 u8 1 u8 1 u8 0 u8 0 u8 0 "
            + "u8 0 u8 0 u8 0 u8 0 u8 0 u16 0 u8 1 u8 1 str \"回城符\"\n"
            + "game 0x0007/33 @11=2D01 -> 0x3F00 i32 10001 u8 0 u8 1 str \"任务信笺\" u16 301 i32 0 u8 2 "
            + "u8 0 u8 0 u8 0 u8 0 u8 1 u8 1 u8 0 u8 0 u8 0xFF str \"交给村长\"\n"
            + "game 0x0007/33 @11=9101 -> 0x3F00 i32 10001 u8 0 u8 1 str \"回城符\" u16 401 i32 0 u8 3 "
            + "u8 0 u8 0 u8 0 u8 0 u8 1 u8 1 u8 0 u8 0 u8 0xFF str \"回到城里\"\n";

    /** A tap on the float of an item gained (layout 36) asks its details (33): id as a short, quality, 0. */
    @Test
    public void theGainFloatOfAnItemAsksItsDetailsWithItsIdAsAShort() throws Exception {
        // 0x1F10: id 40000 (0x9C40, a negative short), count 1, quality 2, in bag slot 4
        try (Driver d = enterWorld("game 0x003A -> 0x1F10 u8 1 u16 40000 u16 1 u16 5 u16 0 i32 9005 u16 0 u16 0 "
                + "u8 4 u8 0 u8 0 u8 0 u8 2 u8 1 u8 0 u8 0 u8 0 u8 0 u8 0 u8 0 u8 0 u8 0 u16 0 u8 1 u8 0 str \"灵石\"")) {
            sideMenu(d, 1);
            tap(d, 36, 1);
            StandIn.Frame info = d.awaitSent("game", 0x0007, 33, Driver.WAIT);
            assertNotNull(info);
            org.junit.Assert.assertArrayEquals(new byte[] {0x40, (byte) 0x9C, 2, 0}, java.util.Arrays.copyOfRange(info.bytes, 11, 15));
        }
    }

    /** The bag page with the details (82) of the item in that bag cell. */
    static void details(Driver d, int cell, String name) throws InterruptedException {
        DiscardTaskItemScene.instance = null;
        sideMenu(d, 1);
        d.awaitSent("game", 0x0007, 1045, Driver.WAIT);
        Driver.pause(1000);
        d.tap(bagCell(cell));
        WorldJobsTest.awaitText(name);
        Driver.pause(500);
    }

    /** A tap on the action of the details (82) with that word. */
    static void action(Driver d, String word) throws InterruptedException {
        for (Cocos2dxSyGame.Node node : Cocos2dxSyGame.nodes()) {
            if (node.kind.equals("Bitmap") && word.equals(node.text) && node.visible && Driver.find(82, node.id) != null) {
                tap(d, 82, node.id);
                return;
            }
        }
        throw new AssertionError("no " + word + " in 82:\n" + Cocos2dxSyGame.describe());
    }

    @Test
    public void aStackIsSplitByACountThatLeavesOneBehind() throws Exception {
        try (Driver d = enterWorld("")) {
            details(d, 0, "恢复500点生命");
            // 拆分 (layout 96): the name and half of the 5
            action(d, "拆分");
            CommandHandlerTest.awaitEquals("红药", () -> WorldJobsTest.text(96, "Text", 21));
            CommandHandlerTest.awaitEquals("2", () -> WorldJobsTest.text(96, "Text", 22));
            Driver.pause(500);
            // +1, +10 (at most 4: one stays), -10 (at least 1), -1 (not below 1), +1
            String[] after = {"3", "4", "1", "1", "2"};
            int[] buttons = {25, 26, 24, 23, 25};
            for (int i = 0; i < buttons.length; i++) {
                tap(d, 96, buttons[i]);
                long until = System.currentTimeMillis() + Driver.WAIT;
                while (!after[i].equals(WorldJobsTest.text(96, "Text", 22)) && System.currentTimeMillis() < until) {
                    Driver.pause(50);
                }
                assertEquals(after[i], WorldJobsTest.text(96, "Text", 22));
            }
            // 拆分 sends 30: id, bag slot, count
            tap(d, 96, 27);
            StandIn.Frame split = d.awaitSent("game", 0x0007, 30, Driver.WAIT);
            assertNotNull(split);
            org.junit.Assert.assertArrayEquals(new byte[] {101, 0, 0, 2, 0}, java.util.Arrays.copyOfRange(split.bytes, 11, 16));
        }
    }

    @Test
    public void aQuestItemIsDiscardedOnlyAfterItsWarning() throws Exception {
        try (Driver d = enterWorld(MORE_ITEMS)) {
            details(d, 2, "交给村长");
            // 贱卖 (layout 95): the letter and its count; its 贱卖 leads to the warning (80)
            action(d, "贱卖");
            CommandHandlerTest.awaitEquals("任务信笺", () -> WorldJobsTest.text(95, "Text", 31));
            CommandHandlerTest.awaitEquals("×1", () -> WorldJobsTest.text(95, "Text", 32));
            tap(d, 95, 33);
            CommandHandlerTest.awaitEquals("是【任务物品】物品，丢弃后任务可能无法继续\n你确认要丢弃吗？", () -> WorldJobsTest.text(80, "Text", 11));
            assertNull(WorldJobsTest.lastSent(d, 35));
            tap(d, 80, 34);
            StandIn.Frame discard = d.awaitSent("game", 0x0007, 35, Driver.WAIT);
            assertNotNull(discard);
            org.junit.Assert.assertArrayEquals(new byte[] {0x2D, 1, 2}, java.util.Arrays.copyOfRange(discard.bytes, 11, 14));
        }
    }

    @Test
    public void aCommonItemIsDiscardedWithoutTheWarning() throws Exception {
        try (Driver d = enterWorld("")) {
            details(d, 0, "恢复500点生命");
            action(d, "贱卖");
            CommandHandlerTest.awaitEquals("×5", () -> WorldJobsTest.text(95, "Text", 32));
            tap(d, 95, 33);
            StandIn.Frame discard = d.awaitSent("game", 0x0007, 35, Driver.WAIT);
            assertNotNull(discard);
            org.junit.Assert.assertArrayEquals(new byte[] {101, 0, 0}, java.util.Arrays.copyOfRange(discard.bytes, 11, 14));
            assertNull(Driver.find(80, 34));
        }
    }

    @Test
    public void aUsableItemGoesToTheShortcutSlotTapped() throws Exception {
        try (Driver d = enterWorld(MORE_ITEMS)) {
            details(d, 3, "回到城里");
            // 设快捷 opens the six item slots (layout 15); slot 3 sends 'R': kind, slot 2, the id
            action(d, "设快捷");
            tap(d, 15, 3);
            StandIn.Frame slot = d.awaitSent("game", 'R', -1, Driver.WAIT);
            assertNotNull(slot);
            assertEquals(2, slot.bytes[5]);
            assertEquals(401, GameSocketThread.readShortLE(slot.bytes, 6));
            WorldJobsTest.awaitGone(15, 2);
        }
    }

    @Test
    public void theServersItemPickerListsItsCategoryAndSendsThePickWithItsCode() throws Exception {
        // 0x3B00 (UiPanelScene.open): reply group 0 code 300, the list at path {1}, any bind type
        // (2), by category (1): 3; the title, layout 139, no bindings
        String rules = "game 0x003A -> 0x3B00 u16 0 u16 300 hex 010000000000 u8 2 u8 1 u16 1 u16 3 "
                + "str \"选择装备\" zero 8 u16 139 u8 0\n"
                + "game 0x0007/33 @11=CA00 -> 0x3F00 i32 10001 u8 0 u8 1 str \"法杖\" u16 202 i32 0 u8 1 "
                + "u8 3 u8 0 u8 0 u8 0 u8 2 u8 1 u8 0 u8 0 u8 0xFF str \"法师之杖\"";
        try (Driver d = enterWorld(rules)) {
            UiPanelScene.instance = null;
            sideMenu(d, 1);
            // the 法杖 alone (category 3); its details' button (the title) picks it
            java.util.List<Cocos2dxSyGame.Node> cells = PetMountJobsTest.cells(139, 1);
            assertEquals(1, cells.size());
            d.tap(cells.get(0));
            assertNotNull(d.awaitSent("game", 0x0007, 33, Driver.WAIT));
            Driver.pause(500);
            CommandHandlerTest.awaitEquals("选择装备", () -> in(82, 14).text);
            tap(d, 82, 14);
            StandIn.Frame pick = d.awaitSent("game", 0x0007, 300, Driver.WAIT);
            assertNotNull(pick);
            org.junit.Assert.assertArrayEquals(new byte[] {(byte) 202, 0, 1}, java.util.Arrays.copyOfRange(pick.bytes, 11, 14));
            WorldJobsTest.awaitGone(139, 1);
        }
    }

    @Test
    public void theServersItemPickerOfMode3ListsTheItemsItSends() throws Exception {
        // mode 3: the picker asks (1003) and 0x3B01 (readItems) lists one worn piece: slot 3
        // (sent negated), colour 4, level 30, count 1, id 501
        String rules = "game 0x003A -> 0x3B00 u16 0 u16 301 hex 010000000000 u8 2 u8 3 u16 0 "
                + "str \"选择\" zero 8 u16 139 u8 0\n"
                + "game 0x0007/1003 -> 0x3B01 u16 1 u8 3 u8 4 u8 0 u8 0 u16 30 u8 0 u8 1 u16 1 u16 501 str \"金甲\"";
        try (Driver d = enterWorld(rules)) {
            UiPanelScene.instance = null;
            sideMenu(d, 1);
            assertNotNull(d.awaitSent("game", 0x0007, 1003, Driver.WAIT));
            Driver.pause(500);
            java.util.List<Cocos2dxSyGame.Node> cells = PetMountJobsTest.cells(139, 1);
            assertEquals(1, cells.size());
            // a second tap on the same item picks it: code 301, its id and slot
            PetMountJobsTest.twice(d, cells.get(0));
            StandIn.Frame pick = d.awaitSent("game", 0x0007, 301, Driver.WAIT);
            assertNotNull(pick);
            org.junit.Assert.assertArrayEquals(new byte[] {(byte) 0xF5, 1, -3}, java.util.Arrays.copyOfRange(pick.bytes, 11, 14));
        }
    }

    // ---- quick-sell (秒售, ItemPanel 8/15) ----

    /** The 法杖's details as forge.txt's, with colour 3 and that no-buy-back byte. */
    static String greenStaff(int noBuyback) {
        return "game 0x0007/33 @11=CA00 -> 0x3F00 i32 10001 u8 " + noBuyback + " u8 1 str \"法杖\" u16 202 i32 10 "
                + "u8 1 u8 3 u8 0 u8 0 u8 0 u8 3 u8 3 u8 0 u8 0 u8 0 u8 0 str \"\" i32 0 i32 0 i32 0 "
                + "u8 5 u8 0 u8 15 u8 15 u16 0 u16 0 u16 0 u16 0 u16 0 u16 0 u8 0xFF u8 0 u8 0 u16 0 str \"法师的杖\"";
    }

    @Test
    public void quickSellOfGreenEquipmentInTheBagAsksItsPrice() throws Exception {
        EquipPricePanel.instance = null;
        try (Driver d = enterWorld(greenStaff(0))) {
            // colour 3 equipment in the bag: its details offer 秒售换金 (82/8), which opens the
            // price panel (128) for it and asks its price (202: id, bag slot)
            details(d, 1, "法杖");
            CommandHandlerTest.awaitEquals("秒售换金", () -> in(82, 8).text);
            tap(d, 82, 8);
            StandIn.Frame ask = d.awaitSent("game", 0x0007, 202, Driver.WAIT);
            assertNotNull(ask);
            assertEquals(202, GameSocketThread.readShortLE(ask.bytes, 11));
            assertEquals(1, ask.bytes[13]);
            TradeJobsTest.textIs(128, "Text", 1, "法杖");
        }
    }

    @Test
    public void quickSellRefusesEquipmentTheServerNoLongerBuysBack() throws Exception {
        EquipPricePanel.instance = null;
        try (Driver d = enterWorld(greenStaff(1))) {
            // the server buys it back no more: the link says so and a tap tells why
            details(d, 1, "法杖");
            CommandHandlerTest.awaitEquals("不再回购", () -> in(82, 8).text);
            tap(d, 82, 8);
            WorldJobsTest.awaitToolTip("该装备系统不回购", Driver.WAIT);
            assertNull(WorldJobsTest.lastSent(d, 202));
        }
    }

    @Test
    public void quickSellFromTheForgesListSendsThePlayerToTheBag() throws Exception {
        EquipPricePanel.instance = null;
        try (Driver d = enterWorld(greenStaff(0))) {
            // the same details opened by the forge's list (not the bag's panel): sent to the bag
            openForge(d);
            tap(d, 22, 32);
            tapFirstCell(d);
            WorldJobsTest.awaitText("秒售换金");
            Driver.pause(500);
            tap(d, 82, 8);
            WorldJobsTest.awaitToolTip("秒售可以让你的装备变现，请在背包界面操作秒售功能", Driver.WAIT);
            assertNull(WorldJobsTest.lastSent(d, 202));
        }
    }
}
