package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.junit.Before;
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
 * The jobs in the world of scenarios/rewards.txt: the activity calendar and world
 * boss, the special battle-mode HUD, the lucky draw and the 7-day login rewards.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest {
    static final String REWARDS = Driver.SCENARIOS + "/rewards.txt";

    /**
     * The screens' singletons outlive a test in this JVM (a new process starts without them): an
     * earlier test's instance would keep its gone window.
     */
    @Before
    public void forgetScreens() {
        WorldBossManager.instance = null;
        ArenaScene.sInstance = null;
        UiRoot.instance = null;
    }

    /** From the start into the world of rewards.txt, where the 7-day calendar (104) comes up. */
    static Driver enter() throws Exception {
        Driver d = Driver.startFile(REWARDS);
        try {
            ScreenJobsTest.enterWorld(d);
            in(104, 48);
            // the HUD's chat window (116) takes the focus after the calendar came: a press on the
            // calendar (its third day's name, clear of the HUD) gives the calendar the focus back
            tap(d, 104, 23);
        } catch (Throwable t) {
            d.close();
            throw t;
        }
        return d;
    }

    /** The body of a game action frame after its header [group][code][0][flag]. */
    static byte[] payload(StandIn.Frame f) {
        byte[] body = f.body();
        return java.util.Arrays.copyOfRange(body, 7, body.length);
    }

    /** Waits up to ms for a shown item with that text (the lucky draw's phases take seconds). */
    static void awaitText(String text, long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < until) {
            java.util.List<Cocos2dxSyGame.Node> nodes = Cocos2dxSyGame.nodes();
            for (Cocos2dxSyGame.Node node : nodes) {
                if (text.equals(node.text) && shown(node, nodes)) {
                    return;
                }
            }
            Driver.pause(100);
        }
        throw new AssertionError("\"" + text + "\" not shown:\n" + Cocos2dxSyGame.describe());
    }

    /** Whether node and all its parents are visible. */
    static boolean shown(Cocos2dxSyGame.Node node, java.util.List<Cocos2dxSyGame.Node> nodes) {
        for (long handle = node.handle; handle != 0; ) {
            Cocos2dxSyGame.Node n = null;
            for (Cocos2dxSyGame.Node other : nodes) {
                if (other.handle == handle) {
                    n = other;
                }
            }
            if (n == null) {
                return true;
            }
            if (!n.visible) {
                return false;
            }
            handle = n.parent;
        }
        return true;
    }

    /** Waits up to ms for an action frame (0x0007) of that group and code. */
    static StandIn.Frame awaitAction(Driver d, int group, int code, long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < until) {
            for (StandIn.Frame f : d.sent("game")) {
                if (f.cmd == 0x0007 && f.code == code && (f.body()[0] & 0xff) == group) {
                    return f;
                }
            }
            Driver.pause(100);
        }
        throw new AssertionError("no action " + group + "/" + code + " sent: " + d.sent("game"));
    }

    // ---- activities calendar, world boss & trustee ----

    /**
     * 活动 opens the activity centre: its header and the day's activities (time, what is left, the
     * trustee box or "不可托管"); a row's box turns the trustee off for it; 托管 starts the monitor,
     * whose server time selects the first open activity; 停止 ends it.
     */
    @Test
    public void activityCentreListsTheDayAndTheTrusteeTakesTheFirstOpenOne() throws Exception {
        try (Driver d = enter()) {
            tap(d, 104, 50);
            tap(d, 29, 6);
            assertNotNull(d.awaitSent("game", 0x011F, -1, Driver.WAIT));
            awaitText("世界首领", Driver.WAIT);
            CommandHandlerTest.awaitEquals("60级", () -> text(213, "Text", 10));
            CommandHandlerTest.awaitEquals("经验加成10%", () -> text(213, "Text", 11));
            CommandHandlerTest.awaitEquals("全天", () -> rowItem("世界首领", "Text", 4).text);
            CommandHandlerTest.awaitEquals("2/3", () -> rowItem("世界首领", "Text", 6).text);
            CommandHandlerTest.awaitEquals("18:00-19:00", () -> rowItem("国战", "Text", 4).text);
            CommandHandlerTest.awaitEquals("不可托管", () -> rowItem("答题", "Text", 8).text);
            d.tap(rowItem("国战", "CheckBox", 8));
            assertArrayEquals(new byte[] {2, 1}, payload(awaitAction(d, 0, 106, Driver.WAIT)));
            tap(d, 213, 42);
            awaitGone(213, 42);
            // the monitor's notice (208/1/1) names the selected activity
            long shown = System.currentTimeMillis() + Driver.WAIT;
            while (!noticeShows("世界首领") && System.currentTimeMillis() < shown) {
                Driver.pause(100);
            }
            assertTrue(Cocos2dxSyGame.describe(), noticeShows("世界首领"));
            byte[] select = {1, 0, 0, 0, 1, 0, 0, 0, 1};
            long until = System.currentTimeMillis() + Driver.WAIT;
            while (!java.util.Arrays.equals(select, payload(WorldJobsTest.lastSent(d, 118)))
                    && System.currentTimeMillis() < until) {
                Driver.pause(100);
            }
            assertArrayEquals(select, payload(WorldJobsTest.lastSent(d, 118)));
            tap(d, 208, 9);
            awaitGone(208, 9);
            byte[] stop = new byte[13];
            stop[0] = 2;
            assertArrayEquals(stop, payload(WorldJobsTest.lastSent(d, 118)));
        }
    }

    /**
     * The centre's 首领 page lists the world bosses by level: revived ones with the time since,
     * killable after an hour (击杀 sends 114 with the boss), the cooldown link tells why not yet;
     * a dead one shows its respawn time and its killer.
     */
    @Test
    public void bossPageListsTheBossesAndKillsARevivedOne() throws Exception {
        try (Driver d = enter()) {
            tap(d, 104, 50);
            tap(d, 29, 6);
            awaitText("世界首领", Driver.WAIT);
            // the tab strip of 213/2 (spans 180) at the window's (40, 10) + (0, 44)
            WorldJobsTest.tapAt(d, 40 + 180 + 50, 10 + 44 + 10);
            assertNotNull(d.awaitSent("game", 0x0120, -1, Driver.WAIT));
            awaitText("已复活1小时2分钟5秒", Driver.WAIT);
            awaitText("可击杀[1世]", Driver.WAIT);
            awaitText("已复活2分钟5秒", Driver.WAIT);
            awaitText("03-14 03:05:07", Driver.WAIT);
            awaitText("未复活[1世]", Driver.WAIT);
            awaitText("前世被张三2连杀", Driver.WAIT);
            CommandHandlerTest.awaitEquals("本功能85级开启", () -> text(213, "Text", 26));
            CommandHandlerTest.awaitEquals("第一世BOSS诞生于：2026-12-1 10:0:0", () -> text(213, "Text", 27));
            d.tap(inRowOf("冰凤", "击杀冷却[1世]"));
            WorldJobsTest.awaitToolTip("冰凤您今天击杀1次或以上，复活1小时后方可击杀", Driver.WAIT);
            d.tap(inRowOf("火龙", 14));
            assertArrayEquals(new byte[] {7}, payload(awaitAction(d, 0, 114, Driver.WAIT)));
        }
    }

    /**
     * The timetable's data frame opens it (layout 89) on its boss page: a boss within 15 levels
     * shows 已复活, one further off ----; a row asks for its detail (114 with the boss's id), its
     * 传送 (3) sends 116 with the id and the flag 1 and closes the window.
     */
    @Test
    public void timetableOpensWithItsDataAndSendsABossesRequest() throws Exception {
        try (Driver d = enter()) {
            tap(d, 104, 50);
            tap(d, 29, 6);
            awaitText("世界首领", Driver.WAIT);
            tap(d, 213, 61);
            awaitText("火龙", Driver.WAIT);
            CommandHandlerTest.awaitEquals("已复活", () -> inRowOf("火龙", 9).text);
            CommandHandlerTest.awaitEquals("20", () -> inRowOf("火龙", 6).text);
            CommandHandlerTest.awaitEquals("洛阳", () -> inRowOf("火龙", 7).text);
            CommandHandlerTest.awaitEquals("----", () -> inRowOf("冰凤", 9).text);
            // the second row is laid from the list's top (style 10), over the first: its row
            Cocos2dxSyGame.Node label = inRowOf("冰凤", 4);
            for (Cocos2dxSyGame.Node row : Cocos2dxSyGame.nodes()) {
                if (row.handle == label.parent) {
                    d.tap(row);
                }
            }
            assertArrayEquals(new byte[] {4}, payload(awaitAction(d, 0, 114, Driver.WAIT)));
            d.tap(inRowOf("冰凤", 3));
            assertArrayEquals(new byte[] {4, 1}, payload(awaitAction(d, 0, 116, Driver.WAIT)));
            awaitGone(89, 1);
        }
    }

    /** A timetable's data without activities opens the timetable on its bosses. */
    @Test
    public void aTimetableWithoutActivitiesListsItsBosses() throws Exception {
        try (Driver d = enter()) {
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            CompeteJobsTest.le(body, 0, 5);
            body.write(new byte[] {0, 1, 5, 34, 0, 0, 30, 20, 15, 11, 0, 0, 0, 3, 0, 0, 0, 0, 0, 1, 0, 2, 20});
            CompeteJobsTest.str(body, "火龙");
            CompeteJobsTest.str(body, "洛阳");
            CompeteJobsTest.le(body, 0, 4);
            GameNetHandler.handleGamePacket(CompeteJobsTest.frame(0x0500, body));
            awaitText("火龙", Driver.WAIT);
            CommandHandlerTest.awaitEquals("已复活", () -> inRowOf("火龙", 9).text);
        }
    }

    /** The item with that text or id (Integer) in the boss row named name. */
    static Cocos2dxSyGame.Node inRowOf(String name, Object item) {
        java.util.List<Cocos2dxSyGame.Node> nodes = Cocos2dxSyGame.nodes();
        for (Cocos2dxSyGame.Node label : nodes) {
            if (name.equals(label.text)) {
                for (Cocos2dxSyGame.Node n : nodes) {
                    if (n.parent == label.parent && (item.equals(n.text) || item.equals(n.id))) {
                        return n;
                    }
                }
            }
        }
        throw new AssertionError(name + ": no " + item + ":\n" + Cocos2dxSyGame.describe());
    }

    /** Whether the trustee monitor's notice (208, panel 1, text 1) shows text. */
    static boolean noticeShows(String text) throws InterruptedException {
        Cocos2dxSyGame.Node panel = WorldJobsTest.panel(208, 1);
        for (Cocos2dxSyGame.Node n : Cocos2dxSyGame.nodes()) {
            if (n.parent == panel.handle && n.id == 1 && text.equals(n.text)) {
                return true;
            }
        }
        return false;
    }

    /** The shown item of that kind and id in the activity row named name. */
    static Cocos2dxSyGame.Node rowItem(String name, String kind, int id) {
        java.util.List<Cocos2dxSyGame.Node> nodes = Cocos2dxSyGame.nodes();
        for (Cocos2dxSyGame.Node label : nodes) {
            if (label.id == 2 && name.equals(label.text)) {
                for (Cocos2dxSyGame.Node n : nodes) {
                    if (n.parent == label.parent && n.id == id && n.kind.equals(kind)) {
                        return n;
                    }
                }
            }
        }
        throw new AssertionError(name + ": no " + kind + " " + id + ":\n" + Cocos2dxSyGame.describe());
    }

    // ---- the special timed battle-mode HUD ----

    /**
     * Scene mode 2 brings the HUD; its data request fills the scores (own side left), the elapsed
     * clock and a timed queue slot, whose tap sends its byte; 185/3 starts the 90 s countdown.
     */
    @Test
    public void specialModeHudShowsTheModesDataAndCountsDown() throws Exception {
        try (Driver d = Driver.startFile(Driver.SCENARIOS + "/rewards-special.txt")) {
            ScreenJobsTest.enterWorld(d);
            tap(d, 185, 2);
            awaitAction(d, 11, 1, Driver.WAIT);
            awaitText("12", Driver.WAIT);
            Driver.pause(1000);
            CommandHandlerTest.awaitEquals("7", () -> text(183, "Text", 1));
            CommandHandlerTest.awaitEquals("12", () -> text(183, "Text", 2));
            CommandHandlerTest.awaitEquals("200", () -> text(183, "Text", 4));
            assertTrue(text(183, "Text", 7).startsWith("01:1"));
            int left = Integer.parseInt(text(182, "SPGroup", 2));
            assertTrue("queue slot " + left, left > 20 && left <= 30);
            CommandHandlerTest.awaitEquals("", () -> text(182, "SPGroup", 21));
            tap(d, 182, 2);
            assertArrayEquals(new byte[] {42, 0, 0, 0}, payload(awaitAction(d, 11, 11, Driver.WAIT)));
            tap(d, 185, 3);
            awaitAction(d, 11, 2, Driver.WAIT);
            awaitText("88", Driver.WAIT);
        }
    }

    /**
     * Sub mode 1 of the enter-world frame is the feature mode: the coin (180) and attribute (181)
     * panels come with the HUD, which asks (11,5); the silver that answers shows on the coin label.
     */
    @Test
    public void subMode1BringsTheCoinAndAttributePanels() throws Exception {
        String rules = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                Driver.SCENARIOS + "/rewards-special.txt")), java.nio.charset.StandardCharsets.UTF_8);
        try (Driver d = Driver.start(rules.replace("    u8 2 u8 0 \\\n", "    u8 2 u8 1 \\\n"))) {
            ScreenJobsTest.enterWorld(d);
            awaitAction(d, 11, 5, Driver.WAIT);
            awaitText("200", Driver.WAIT);
            CommandHandlerTest.awaitEquals("200", () -> text(180, "Text", 1));
            in(181, 4);
        }
    }

    // ---- lucky draw ----

    /** Opened from 功能: the state request, a spin, the stop countdown's draw request, the landing. */
    @Test
    public void luckyDrawSpinsAndLandsOnTheDrawnCell() throws Exception {
        try (Driver d = enter()) {
            openLuckyDraw(d);
            StandIn.Frame draw = awaitAction(d, 10, 11, Driver.WAIT);
            assertArrayEquals(new byte[] {100, 0, 0, 0}, payload(draw));
            awaitText("验奖", Driver.WAIT);
            // landed on the drawn cell: the ring resets and the auto-spin countdown starts
            awaitText("卜(10)", Driver.WAIT);
        }
    }

    /** Stopping by hand away from the dungeon map 62 closes the draw with the time-out message. */
    @Test
    public void luckyDrawStoppedOffTheDungeonMapTimesOut() throws Exception {
        try (Driver d = enter()) {
            openLuckyDraw(d);
            tap(d, 160, 79);
            awaitText("抱歉！副本已经超时，无法领取奖励!", Driver.WAIT);
            awaitGone(160, 79);
            for (StandIn.Frame f : d.sent("game")) {
                assertTrue(f.toString(), !(f.code == 11 && f.body()[0] == 10));
            }
        }
    }

    /**
     * The reward draw that comes with the day's claim: closing before the draw is refused; the
     * draw stops on the server's slot and sends its command with 898, the claim with 989.
     */
    @Test
    public void rewardDrawStopsOnTheServersSlotThenClaims() throws Exception {
        // the draw that another test's claim left open in this JVM (show keeps one instance)
        RewardDialog.instance = null;
        try (Driver d = enter()) {
            tap(d, 104, 48);
            tap(d, 179, 52);
            WorldJobsTest.awaitToolTip("请点击领取奖励", Driver.WAIT);
            in(179, 51);
            tap(d, 179, 51);
            awaitText("领取奖励", 12000);
            assertArrayEquals(new byte[] {(byte) 0x82, 3, 0, 0, (byte) 0xF7, 1}, payload(awaitAction(d, 0, 201, Driver.WAIT)));
            tap(d, 179, 51);
            awaitGone(179, 51);
            // the stand-in may read the claim after the window is gone
            CommandHandlerTest.awaitEquals((byte) 0xDD, () -> payload(WorldJobsTest.lastSent(d, 201))[0]);
            assertArrayEquals(new byte[] {(byte) 0xDD, 3, 0, 0, (byte) 0xF7, 1}, payload(WorldJobsTest.lastSent(d, 201)));
        }
    }

    /** 功能 (29/8) to the lucky draw; its state comes, the fade ends, one spin to the stop countdown. */
    static void openLuckyDraw(Driver d) throws InterruptedException {
        tap(d, 104, 50);
        tap(d, 29, 8);
        StandIn.Frame state = awaitAction(d, 10, 10, Driver.WAIT);
        assertArrayEquals(new byte[] {100, 0, 0, 0}, payload(state));
        awaitText("摇奖", Driver.WAIT);
        long until = System.currentTimeMillis() + Driver.WAIT;
        while (Driver.find(160, 79) == null && System.currentTimeMillis() < until) {
            Driver.pause(100);
        }
        tap(d, 160, 79);
        awaitText("停(5)", Driver.WAIT);
    }

    // ---- 7-day login rewards ----

    /** Days 1 and 2 claimed: their marks show, day 3 is next; its icon asks for the item, 领取 claims it. */
    @Test
    public void sevenDayCalendarClaimsTheNextDay() throws Exception {
        try (Driver d = enter()) {
            CommandHandlerTest.awaitEquals("活动时间：2026.12.10 - 2026.12.16", () -> text(104, "Text", 49));
            CommandHandlerTest.awaitEquals("回春丹", () -> text(104, "Text", 23));
            in(104, 41);
            in(104, 42);
            in(104, 3);
            assertEquals(null, Driver.find(104, 43));
            assertEquals(null, Driver.find(104, 4));
            tap(d, 104, 13);
            StandIn.Frame info = d.awaitSent("game", 0x0007, 33, Driver.WAIT);
            assertNotNull(info);
            assertArrayEquals(new byte[] {(byte) 0xF7, 1, -1}, payload(info));
            tap(d, 104, 48);
            StandIn.Frame claim = d.awaitSent("game", 0x0007, 199, Driver.WAIT);
            assertNotNull(claim);
            assertArrayEquals(new byte[] {(byte) 0xF7, 1}, payload(claim));
            awaitGone(104, 48);
        }
    }
}
