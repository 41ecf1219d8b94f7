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

import static com.SybeNex.mGame.WorldJobsTest.awaitGone;
import static com.SybeNex.mGame.WorldJobsTest.awaitText;
import static com.SybeNex.mGame.WorldJobsTest.awaitToolTip;
import static com.SybeNex.mGame.WorldJobsTest.in;
import static com.SybeNex.mGame.WorldJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The jobs in the world of scenarios/compete.txt (level 31): rankings, challenge
 * tokens, PvP matching and battle rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class CompeteJobsTest {
    static final String COMPETE = Driver.SCENARIOS + "/compete.txt";

    /**
     * The screens' singletons outlive a test in this JVM (a new process starts without them): an
     * earlier test's instance would only focus its gone window.
     */
    @Before
    public void forgetScreens() {
        ChallengeFrame.instance = null;
        ChallengeRules.instance = null;
        FreeChallengeScreen.instance = null;
        ExchangePanel2.instance = null;
        PvpMatchScreen.instance = null;
        PvpBattleRoom.instance = null;
        RankScreen.instance = null;
        BattleRoomScreen.instance = null;
    }

    static String rules() throws Exception {
        return new String(Files.readAllBytes(Paths.get(COMPETE)), StandardCharsets.UTF_8);
    }

    /** From the start into the world of compete.txt (level 31). */
    static Driver enterWorld() throws Exception {
        return WorldJobsTest.enter(rules());
    }

    /** Into worldjobs.txt's world (level 10) with compete.txt's job rules. */
    static Driver enterWorldAtLevel10() throws Exception {
        String rules = rules();
        return WorldJobsTest.enterWorld(rules.substring(rules.indexOf("# ---- rankings")));
    }

    /** The cell (row, column) of the shown 5-column list id in dialog. */
    static Cocos2dxSyGame.Node cell(int dialog, int list, int row, int column) throws InterruptedException {
        Cocos2dxSyGame.Node node = in(dialog, list);
        long until = System.currentTimeMillis() + Driver.WAIT;
        while (true) {
            int i = 0;
            int columns = 5;
            for (Cocos2dxSyGame.Node n : Cocos2dxSyGame.nodes()) {
                if (n.parent == node.handle && n.kind.equals("ListItem") && i++ == row * columns + column) {
                    return n;
                }
            }
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("no cell " + row + "," + column + ":\n" + Cocos2dxSyGame.describe());
            }
            Driver.pause(50);
        }
    }

    /** The message dialog's title and lines, after which its first button closes it. */
    static String message(Driver d) throws InterruptedException {
        String text = LoginJobsTest.message();
        LoginJobsTest.answer(d, 1);
        return text;
    }

    // ---- challenge tokens ----

    /** The world's token list, opened by the server's answer to 功能. */
    static void openTokens(Driver d) throws InterruptedException {
        tap(d, 29, 8);
        assertNotNull(d.awaitSent("game", 0x0007, 1002, Driver.WAIT));
        // the last cell written of the list's three rows
        long until = System.currentTimeMillis() + Driver.WAIT;
        while (!"1000".equals(cell(75, 12, 2, 4).text) && System.currentTimeMillis() < until) {
            Driver.pause(50);
        }
        assertEquals("1000", cell(75, 12, 2, 4).text);
    }

    @Test
    public void theTokenListShowsTokensAndAcceptsAnotherPlayersChallenge() throws Exception {
        try (Driver d = enterWorld()) {
            openTokens(d);
            CommandHandlerTest.awaitEquals("挑战令世界", () -> in(75, 1).text);
            CommandHandlerTest.awaitEquals("免费:2/3 擂金:5/7", () -> in(75, 10).text);
            // each token on its own row: name, level centre, used/max, level range, cost
            assertEquals("王五", cell(75, 12, 0, 0).text);
            assertEquals("35", cell(75, 12, 0, 1).text);
            assertEquals("李四的长名..", cell(75, 12, 2, 0).text);
            assertEquals("2/3", cell(75, 12, 2, 2).text);
            assertEquals("30-50", cell(75, 12, 2, 3).text);
            // the player's own token cannot be taken
            d.tap(cell(75, 12, 1, 0));
            assertEquals("提示|这个是你本人的挑战令", message(d));
            assertNull(Driver.find(78, 22));
            // another's opens the token's panel; 应战 sends 81: owner, token index, scope
            d.tap(cell(75, 12, 2, 1));
            CommandHandlerTest.awaitEquals("李四的长名字挑战", () -> in(78, 1).text);
            CommandHandlerTest.awaitEquals("40", () -> in(78, 2).text);
            tap(d, 78, 22);
            StandIn.Frame accept = d.awaitSent("game", 0x0007, 81, Driver.WAIT);
            assertNotNull(accept);
            assertEquals(2002, GameSocketThread.readIntLE(accept.bytes, 11));
            assertEquals(3, GameSocketThread.readIntLE(accept.bytes, 15));
            assertEquals(1, accept.bytes[19]);
            awaitGone(78, 22);
        }
    }

    @Test
    public void theFirstRowsTokenOpensItsPanel() throws Exception {
        try (Driver d = enterWorld()) {
            openTokens(d);
            d.tap(cell(75, 12, 0, 1));
            CommandHandlerTest.awaitEquals("王五", () -> in(78, 1).text);
            CommandHandlerTest.awaitEquals("35", () -> in(78, 2).text);
        }
    }

    /** A second tap on 发布 before the rules' layout has come builds no second rules dialog. */
    @Test
    public void theRulesTappedTwiceQuicklyAreOneDialog() throws Exception {
        try (Driver d = enterWorld()) {
            openTokens(d);
            tap(d, 75, 13);
            tap(d, 75, 13);
            in(76, 12);
            ChallengeRules.instance.inputBox.setItemText("10");
            tap(d, 76, 12);
            assertNotNull(d.awaitSent("game", 0x0007, 79, Driver.WAIT));
            awaitGone(76, 12);
        }
    }

    @Test
    public void aTokenIsPublishedWithinItsLevelRangeAndARequestIsAccepted() throws Exception {
        try (Driver d = enterWorld()) {
            openTokens(d);
            tap(d, 75, 13);
            in(76, 12);
            ChallengeRules.instance.inputBox.setItemText("40");
            tap(d, 76, 12);
            assertEquals("提示|等级要介于0-30之间", message(d));
            ChallengeRules.instance.inputBox.setItemText("");
            tap(d, 76, 12);
            assertEquals("提示|请输入0-30的数字", message(d));
            // a free token (type 0) for a level difference of 10: 79 with scope, type, level
            ChallengeRules.instance.inputBox.setItemText("10");
            tap(d, 76, 12);
            StandIn.Frame publish = d.awaitSent("game", 0x0007, 79, Driver.WAIT);
            assertNotNull(publish);
            assertEquals(1, publish.bytes[11]);
            assertEquals(0, publish.bytes[12]);
            assertEquals(10, publish.bytes[13]);
            awaitGone(76, 12);
            // the server's request to fight it (0x1B80): the challenger, a countdown; 接受 sends
            // 82 with the target and the challenger
            CommandHandlerTest.awaitEquals("李四", () -> in(74, 1).text);
            CommandHandlerTest.awaitEquals("3", () -> in(74, 2).text);
            tap(d, 74, 11);
            StandIn.Frame yes = d.awaitSent("game", 0x0007, 82, Driver.WAIT);
            assertNotNull(yes);
            assertEquals(2, GameSocketThread.readIntLE(yes.bytes, 11));
            assertEquals(2002, GameSocketThread.readIntLE(yes.bytes, 15));
            awaitGone(74, 11);
        }
    }

    @Test
    public void anUnansweredRequestIsDeclinedWhenItsTimeRunsOut() throws Exception {
        try (Driver d = enterWorld()) {
            openTokens(d);
            tap(d, 75, 13);
            in(76, 12);
            ChallengeRules.instance.inputBox.setItemText("0");
            tap(d, 76, 12);
            in(74, 2);
            StandIn.Frame no = d.awaitSent("game", 0x0007, 83, Driver.WAIT);
            assertNotNull(no);
            assertEquals(2002, GameSocketThread.readIntLE(no.bytes, 15));
            awaitGone(74, 11);
        }
    }

    @Test
    public void aRequestOfMoreThan127SecondsCountsDownFromThem() throws Exception {
        try (Driver d = WorldJobsTest.enter(rules().replace("u8 3 u8 0 str \"李四\"", "u8 200 u8 0 str \"李四\""))) {
            openTokens(d);
            tap(d, 75, 13);
            in(76, 12);
            ChallengeRules.instance.inputBox.setItemText("10");
            tap(d, 76, 12);
            in(74, 2);
            CommandHandlerTest.awaitTrue(() -> Driver.find(74, 2).text.matches("1[5-9][0-9]|200"), Driver.WAIT);
        }
    }

    @Test
    public void theOwnTokenIsWithdrawnAndTheListRefreshedNotTooOften() throws Exception {
        try (Driver d = enterWorld()) {
            openTokens(d);
            tap(d, 75, 14);
            assertEquals("提示|刷新频率太快了，请稍后再刷新", message(d));
            int lists = count(d, 1002);
            // 收回 asks first; 确定 sends 80 with the scope
            tap(d, 75, 16);
            tap(d, 81, 17);
            StandIn.Frame withdraw = d.awaitSent("game", 0x0007, 80, Driver.WAIT);
            assertNotNull(withdraw);
            assertEquals(1, withdraw.bytes[11]);
            awaitGone(81, 17);
            // the server's confirmation (0x0F02): the tip, and the list (which held the player's
            // token) is asked for again
            awaitText("你已经成功收回了你的挑战令");
            CommandHandlerTest.awaitEquals(lists + 1, () -> count(d, 1002));
        }
    }

    @Test
    public void belowLevel31NoTokenIsPublished() throws Exception {
        try (Driver d = enterWorldAtLevel10()) {
            openTokens(d);
            tap(d, 75, 13);
            assertEquals("提示|30级以上才能参加本活动", message(d));
            assertNull(Driver.find(76, 12));
        }
    }

    @Test
    public void theOwnFramesButtonPicksAFreeChallengeMode() throws Exception {
        try (Driver d = enterWorld()) {
            tap(d, 19, 8);
            tap(d, 77, 2);
            StandIn.Frame mode = d.awaitSent("game", 0x0007, 62, Driver.WAIT);
            assertNotNull(mode);
            assertEquals(1, mode.bytes[11]);
            awaitGone(77, 2);
        }
    }

    static int count(Driver d, int code) {
        int n = 0;
        for (StandIn.Frame f : d.sent("game")) {
            if (f.cmd == 0x0007 && f.code == code) {
                n++;
            }
        }
        return n;
    }

    // ---- PvP matching and battle rooms ----

    /** Taps the item of the open screen (ids repeat across its tab pages). */
    static void tapItem(Driver d, Item item) throws InterruptedException {
        d.tap(LoginJobsTest.nodeOf(item.nativeHandle));
        Driver.settle();
        Driver.pause(300);
    }

    /** The match window from the function bar's 匹配, with its first team snapshot applied. */
    static PvpMatchScreen openMatch(Driver d) throws InterruptedException {
        tap(d, 29, 16);
        assertNotNull(d.awaitSent("game", 0x0007, 190, Driver.WAIT));
        // the snapshot (room flag 0x0303) picks mode 0 and asks for its status (193 [0, 1])
        StandIn.Frame status = d.awaitSent("game", 0x0007, 193, Driver.WAIT);
        assertNotNull(status);
        assertEquals(0, status.bytes[11]);
        assertEquals(1, status.bytes[12]);
        PvpMatchScreen match = PvpMatchScreen.instance;
        awaitNodeText(match.tipText, "12");
        return match;
    }

    static void awaitNodeText(Item item, String text) throws InterruptedException {
        long until = System.currentTimeMillis() + Driver.WAIT;
        while (!text.equals(LoginJobsTest.nodeOf(item.nativeHandle).text) && System.currentTimeMillis() < until) {
            Driver.pause(50);
        }
        assertEquals(text, LoginJobsTest.nodeOf(item.nativeHandle).text);
    }

    @Test
    public void theMatchWindowJoinsAQueueMatchesAndMatchesOnInTheBackground() throws Exception {
        try (Driver d = enterWorld()) {
            PvpMatchScreen match = openMatch(d);
            // 加入 (31): 194 [mode 0, group 1, 0]; the answer puts the player at the team's head
            tapItem(d, match.labelT);
            StandIn.Frame join = d.awaitSent("game", 0x0007, 194, Driver.WAIT);
            assertNotNull(join);
            assertEquals(0, join.bytes[11]);
            CommandHandlerTest.awaitEquals(1, () -> (int) match.teamCount);
            assertEquals("本服-测试角色", match.slotLabelsB[0].text4);
            // the mode cannot change while in a queue
            tapItem(d, match.modeButtonB);
            assertEquals("切换模式|当前状态已经锁定,请先退出队列或取消匹配,然后重试!", message(d));
            // 匹配 (30): 194 and 192 [0, 1, 5]; the status 1 answer shows the countdown
            tapItem(d, match.labelS);
            StandIn.Frame start = d.awaitSent("game", 0x0007, 192, Driver.WAIT);
            assertNotNull(start);
            assertEquals(5, start.bytes[13]);
            awaitText("正在匹配(倒计时:1", ".");
            // 关闭 while matching: 190 [1], and matching goes on in the background
            tap(d, 157, 50);
            awaitText("正在后台匹配中,最长匹配时间不超过3分钟!");
            awaitGone(157, 50);
            // the match found opens the room (0x2A00); 进入: 196 [2], after which it cannot be
            // given up from here
            tap(d, 177, 30);
            StandIn.Frame enter = d.awaitSent("game", 0x0007, 196, Driver.WAIT);
            assertNotNull(enter);
            assertEquals(2, enter.bytes[11]);
            // the button is switched off just after the send
            CommandHandlerTest.awaitTrue(() -> !PvpBattleRoom.instance.enterButton.inited, Driver.WAIT);
            assertEquals(false, PvpBattleRoom.instance.enterButton.inited);
            // the window was left once: the match that answered 关闭 at once did not leave it again
            assertEquals(1, d.sent("game").stream().filter(f -> f.cmd == 0x0007 && f.code == 190 && f.bytes[11] == 1).count());
        }
    }

    /** The window's second tab asks once for the battle records (172 [0]) and lists them by date. */
    @Test
    public void theRecordsPageListsTheBattleRecords() throws Exception {
        try (Driver d = enterWorld()) {
            openMatch(d);
            // the strip of the outer tab dialog (157/1, spans 320 320) at the window's (80, 20)
            WorldJobsTest.tapAt(d, 80 + 320 + 50, 20 + 10);
            StandIn.Frame ask = d.awaitSent("game", 0x0007, 172, Driver.WAIT);
            assertNotNull(ask);
            assertEquals(0, ask.bytes[11]);
            awaitText("2026-12-15 20:05");
            awaitText("2026-12-09 09:30");
            awaitText("晋国攻打赵国");
            awaitText("凉国镇压晋国");
            awaitText("领地战");
            awaitText("独立战");
            // back to the first page and again to the second: no second request
            WorldJobsTest.tapAt(d, 80 + 50, 20 + 10);
            WorldJobsTest.tapAt(d, 80 + 320 + 50, 20 + 10);
            Driver.pause(500);
            assertEquals(1, count(d, 172));
        }
    }

    @Test
    public void leavingTheQueueAsksFirstAndClosesTheWindowWhenTheServerRemovesThePlayer() throws Exception {
        try (Driver d = enterWorld()) {
            PvpMatchScreen match = openMatch(d);
            tapItem(d, match.labelT);
            assertNotNull(d.awaitSent("game", 0x0007, 194, Driver.WAIT));
            Driver.pause(500);
            // 退出 (33) asks; its first button sends 190 [2, mode 0, group 1]
            tapItem(d, match.labelV);
            assertEquals("退出确认|你真的要退出队列吗?", message(d));
            StandIn.Frame leave = d.awaitSent("game", 0x0007, 190, Driver.WAIT);
            for (StandIn.Frame f : d.sent("game")) {
                if (f.cmd == 0x0007 && f.code == 190 && f.bytes[11] == 2) {
                    leave = f;
                }
            }
            assertEquals(2, leave.bytes[11]);
            assertEquals(0, leave.bytes[12]);
            assertEquals(1, leave.bytes[13]);
            // the server removes the player's entry (0x2B04): the window closes with its message
            awaitText("您已经取消PVP匹配!");
            awaitGone(157, 50);
        }
    }

    @Test
    public void aMatchedRoomShowsItsPlayersAndIsGivenUp() throws Exception {
        try (Driver d = enterWorld()) {
            PvpMatchScreen match = openMatch(d);
            tap(d, 157, 50);
            // the match found (0x2A00): the 3-seat room with the player seated and a foe on the bench
            in(177, 30);
            PvpBattleRoom room = PvpBattleRoom.instance;
            assertEquals("倒计时:10", LoginJobsTest.nodeOf(room.countdownLabel.nativeHandle).text);
            assertEquals("本服-测试角色", room.teamOneNames[0].text4);
            assertEquals("外服-外敌", room.teamOneBenchNames[0].text4);
            assertEquals("31级", LoginJobsTest.nodeOf(room.teamOneBenchBars[0].nativeHandle).text);
            // 放弃 asks first (it costs a PvP point); 确定 sends 198 with the side and closes the
            // room before the next match (compete.txt answers at once) opens its own
            Window given = room.dialog;
            tap(d, 177, 38);
            assertEquals("放弃竞技", message(d).split("\\|")[0]);
            StandIn.Frame quit = d.awaitSent("game", 0x0007, 198, Driver.WAIT);
            assertNotNull(quit);
            assertEquals(2, quit.bytes[11]);
            CommandHandlerTest.awaitEquals("外服-新敌", () -> {
                BitmapItem[] names = room.dialog == given ? null : room.teamOneBenchNames;
                return names == null || names[0] == null ? null : names[0].text4;
            });
            // 新敌's level 150 (a level byte above 127)
            CommandHandlerTest.awaitEquals("150级", () -> {
                TextDlgItem[] bars = room.teamOneBenchBars;
                long handle = bars == null || bars[0] == null ? 0 : bars[0].nativeHandle;
                return Cocos2dxSyGame.nodes().stream().filter(n -> handle != 0 && n.handle == handle)
                        .map(n -> n.text).findFirst().orElse(null);
            });
            in(177, 30);
        }
    }

    @Test
    public void theHeroRoomTakesOnlyAnOwnedHeroIntoBattle() throws Exception {
        try (Driver d = enterWorld()) {
            openMatch(d);
            tap(d, 157, 50);
            // entering the matched room brings the hero room (0x0900): the foe is ready
            tap(d, 177, 30);
            in(176, 30);
            BattleRoomScreen room = BattleRoomScreen.instance;
            assertEquals("就绪", LoginJobsTest.nodeOf(room.rosterTextB[0].nativeHandle).text);
            assertEquals("外服-外敌", room.rosterNamesB[0].text4);
            tap(d, 176, 30);
            awaitToolTip("请选择出战的英雄", Driver.WAIT);
            // a hero not owned is picked (197 [1, group 3, hero 121, -1]) but cannot go in
            tap(d, 176, 71);
            StandIn.Frame pick = d.awaitSent("game", 0x0007, 197, Driver.WAIT);
            assertNotNull(pick);
            assertEquals(121, GameSocketThread.readShortLE(pick.bytes, 13));
            assertEquals(-1, pick.bytes[15]);
            tap(d, 176, 30);
            awaitToolTip("抱歉,您还没有获得该英雄", Driver.WAIT);
            // the owned one goes in: 196 [1, group 3, hero 120, sub 1]
            tap(d, 176, 70);
            tap(d, 176, 30);
            StandIn.Frame go = null;
            for (long until = System.currentTimeMillis() + Driver.WAIT; go == null && System.currentTimeMillis() < until; ) {
                Driver.pause(50);
                for (StandIn.Frame f : d.sent("game")) {
                    if (f.cmd == 0x0007 && f.code == 196 && f.bytes[11] == 1) {
                        go = f;
                    }
                }
            }
            assertNotNull(go);
            assertEquals(3, go.bytes[12]);
            assertEquals(120, GameSocketThread.readShortLE(go.bytes, 13));
            assertEquals(1, GameSocketThread.readShortLE(go.bytes, 15));
        }
    }

    /** The hero room's data again (here on a hero's pick) refills the open room. */
    @Test
    public void theOpenHeroRoomTakesItsDataAgain() throws Exception {
        String rules = rules();
        String again = rules.substring(rules.indexOf("0x0900 i32"), rules.indexOf("\n\n", rules.indexOf("0x0900 i32")));
        try (Driver d = WorldJobsTest.enter(rules + "\ngame 0x0007/197 -> " + again + "\n")) {
            openMatch(d);
            tap(d, 157, 50);
            tap(d, 177, 30);
            in(176, 30);
            BattleRoomScreen room = BattleRoomScreen.instance;
            long opened = room.startTime;
            tap(d, 176, 71);
            CommandHandlerTest.awaitTrue(() -> room.startTime > opened, Driver.WAIT);
            assertEquals("外服-外敌", room.rosterNamesB[0].text4);
            in(176, 30);
        }
    }

    // ---- rankings and daily rank rewards ----

    @Test
    public void belowLevel10TheRankingsStayShut() throws Exception {
        String rules = rules().replace("    u16 31 \\\n", "    u16 9 \\\n");
        assertTrue(rules.contains("    u16 9 \\\n"));
        try (Driver d = WorldJobsTest.enter(rules)) {
            tap(d, 29, 7);
            awaitText("10级以后开放排行榜功能！");
            assertNull(Driver.find(145, 100));
            assertNull(RankScreen.instance);
        }
    }

    /** In feature mode 1 (the enter-world frame's sub mode, BattleScene.featureFlag) level 9 is no bar. */
    @Test
    public void inFeatureMode1TheRankingsOpenBelowLevel10() throws Exception {
        String rules = rules().replace("    u16 31 \\\n", "    u16 9 \\\n")
                .replace("    u8 1 u8 0 \\\n", "    u8 1 u8 1 \\\n");
        assertTrue(rules.contains("    u8 1 u8 1 \\\n"));
        try (Driver d = WorldJobsTest.enter(rules)) {
            tap(d, 29, 7);
            in(145, 100);
            assertNotNull(d.awaitSent("game", 0x0007, 111, Driver.WAIT));
        }
    }

    @Test
    public void theRankingsOpenOnTheirFirstListAndTheDailyRewardIsClaimed() throws Exception {
        try (Driver d = enterWorld()) {
            tap(d, 29, 7);
            in(145, 100);
            // the first list (11) from its start, and the reward table while none is known
            StandIn.Frame page = d.awaitSent("game", 0x0007, 111, Driver.WAIT);
            assertNotNull(page);
            assertEquals(11, page.bytes[11]);
            assertEquals(0, GameSocketThread.readIntLE(page.bytes, 12));
            assertNotNull(d.awaitSent("game", 0x0007, 216, Driver.WAIT));
            // the player's rank and the rank at 0 o'clock, which may claim its reward
            RankScreen rank = RankScreen.instance;
            awaitNodeText(rank.levelLabel, "5");
            awaitNodeText(rank.statusText, "(今日0点排名：3)");
            assertEquals(true, rank.claimLabel.inited);
            // 领取 of tab 0: 214 [0]; the server's answer greys it
            tapItem(d, rank.claimLabel);
            StandIn.Frame claim = d.awaitSent("game", 0x0007, 214, Driver.WAIT);
            assertNotNull(claim);
            assertEquals(0, claim.bytes[11]);
            CommandHandlerTest.awaitEquals(false, () -> rank.claimLabel.inited);
        }
    }

    /** A game-server frame: [len:u16][cmd:u16] and the body. */
    static byte[] frame(int cmd, java.io.ByteArrayOutputStream body) {
        byte[] b = body.toByteArray();
        byte[] f = new byte[4 + b.length];
        GameSocketThread.writeShortLE((short) f.length, f, 0);
        GameSocketThread.writeShortLE((short) cmd, f, 2);
        System.arraycopy(b, 0, f, 4, b.length);
        return f;
    }

    static void le(java.io.ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >> (8 * i)));
        }
    }

    static void str(java.io.ByteArrayOutputStream out, String text) {
        for (char c : text.toCharArray()) {
            le(out, c, 2);
        }
        le(out, 0, 2);
    }

    @Test
    public void aDailyRankAtTheTablesEndShowsNoRewardAndTheRowsAfterItStill() throws Exception {
        try (Driver d = enterWorld()) {
            tap(d, 29, 7);
            in(145, 100);
            // the reward table (0x2C05, ranks 1-10: rankCount 11) has come with the opening
            d.awaitSent("game", 0x0007, 111, Driver.WAIT);
            CommandHandlerTest.awaitEquals(11, () -> (int) RankScreen.rankCount);
            // a page of the daily list (0x2C04, command 55 at 16 and kind 0 at 20): rank 11, one
            // past the table, then rank 2
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            le(body, 20, 4);
            le(body, 0, 2);
            le(body, 2, 2);
            le(body, 0, 4);
            le(body, 55, 4);
            le(body, 0, 4);
            for (Object[] row : new Object[][] {{11, 3001, "甲"}, {2, 3002, "乙"}}) {
                le(body, (Integer) row[0], 2);
                le(body, (Integer) row[1], 4);
                str(body, (String) row[2]);
                le(body, 100, 4);
                le(body, 1, 2);
                le(body, 2, 2);
                le(body, 1, 2);
                le(body, 1, 1);
            }
            GameNetHandler.handleGamePacket(frame(0x2C04, body));
            // the daily list's tab is not the one shown: its rows are counted, not looked at
            long until = System.currentTimeMillis() + Driver.WAIT;
            while (children(RankScreen.instance.thirdPanel4) < 2 && System.currentTimeMillis() < until) {
                Driver.pause(50);
            }
            assertEquals(2, children(RankScreen.instance.thirdPanel4));
        }
    }

    static int children(ScrollContainer panel) {
        int n = 0;
        for (Item item = panel.topChildren; item != null; item = (Item) item.prev) {
            n++;
        }
        for (Item item = panel.middleChildren; item != null; item = (Item) item.prev) {
            n++;
        }
        return n;
    }
}
