package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.StandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The jobs, in the world of scenarios/nation.txt (guild 1, family 2, family leader, guild
 * leader): the family, the guild, the nation court and offices, the nation war battlefield.
 */
@RunWith(RobolectricTestRunner.class)
public class NationJobsTest {
    static final String NATION = Driver.SCENARIOS + "/nation.txt";

    /** From the start into the world of nation.txt, with extra rules after its own. */
    static Driver enterNation(String extraRules) throws Exception {
        String rules = new String(Files.readAllBytes(Paths.get(NATION)), StandardCharsets.UTF_8);
        // a new process: the screens that packets create on demand keep static instances
        WarScreen.instance = null;
        WarScreen.warStarted = false;
        OfficeAppointment.instance = null;
        return WorldJobsTest.enter(rules + "\n" + extraRules);
    }

    /** Opens the side menu (111/2) and taps its entry id. */
    static void sideMenu(Driver d, int id) throws InterruptedException {
        CharacterJobsTest.sideMenu(d, id);
    }

    /** Switches a tab dialog to page on the engine thread, as a tap on its tab does. */
    static void page(TabDialog tabs, int page) throws InterruptedException {
        GameNetHandler.backGround.post(() -> tabs.setPageIndex((byte) page));
        Driver.pause(300);
        Driver.settle();
    }

    /** The payload (after the 11-byte action header) of the last action frame with code. */
    static byte[] payload(Driver d, int code) throws InterruptedException {
        d.awaitSent("game", 0x0007, code, Driver.WAIT);
        StandIn.Frame f = WorldJobsTest.lastSent(d, code);
        assertNotNull("no 0x0007/" + code + " sent", f);
        return java.util.Arrays.copyOfRange(f.bytes, 11, f.bytes.length);
    }

    /**
     * Waits up to Driver.WAIT for the item of that kind and id on page (the page window's id) of a tab
     * dialog of the shown dialog with id dialog to show text (the engine stand-in shows every page).
     */
    static void pageText(String text, int dialog, int page, String kind, int id) throws InterruptedException {
        pageNode(text, dialog, page, kind, id);
    }

    /** As pageText, returning the item; text null: any text. */
    static Cocos2dxSyGame.Node pageNode(String text, int dialog, int page, String kind, int id) throws InterruptedException {
        long until = System.currentTimeMillis() + Driver.WAIT;
        while (true) {
            java.util.List<Cocos2dxSyGame.Node> nodes = Cocos2dxSyGame.nodes();
            java.util.Map<Long, Cocos2dxSyGame.Node> byHandle = new java.util.HashMap<>();
            for (Cocos2dxSyGame.Node n : nodes) {
                byHandle.put(n.handle, n);
            }
            for (int i = nodes.size() - 1; i >= 0; i--) {
                Cocos2dxSyGame.Node node = nodes.get(i);
                if (node.id != id || !node.kind.equals(kind) || (text != null && !node.text.equals(text))) {
                    continue;
                }
                boolean onPage = false;
                Cocos2dxSyGame.Node root = node;
                for (Cocos2dxSyGame.Node n = node; n != null; n = byHandle.get(n.parent)) {
                    Cocos2dxSyGame.Node up = byHandle.get(n.parent);
                    onPage |= n.kind.equals("ParentDlg") && n.id == page && up != null && up.kind.equals("TabParentDlg");
                    root = n;
                }
                if (onPage && root.id == dialog && root.visible) {
                    return node;
                }
            }
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("\"" + text + "\" not at " + dialog + " page " + page + ": " + kind + " " + id + " not shown:\n" + Cocos2dxSyGame.describe());
            }
            Driver.pause(50);
        }
    }

    /** Family: info and notice, the member list, a member's role and kick menus, disband. */
    @Test
    public void familyShowsItsMembersAndTheLeaderManagesThem() throws Exception {
        try (Driver d = enterNation("")) {
            sideMenu(d, 8);
            assertNotNull(d.awaitSent("game", 0x007D, -1, Driver.WAIT));
            pageText("青龙", 142, 1, "Text", 1);
            pageText("2/30", 142, 1, "Text", 4);
            CommandHandlerTest.awaitEquals("测试角色于2026-03-07 09:05创立", () -> WorldJobsTest.text(142, "Link", 17));
            CommandHandlerTest.awaitEquals("解散家族", () -> WorldJobsTest.text(142, "Bitmap", 15));
            // an unchanged notice is not sent
            WorldJobsTest.tap(d, 142, 14);
            WorldJobsTest.awaitText("请先修改公告内容然后再点发布!");
            WorldJobsTest.tap(d, 10, 1);

            page(ClanManager.instance.tabDialog, 1);
            WorldJobsTest.awaitText("李四");
            // the last row is 李四's: the officer's menu (54), its kick entry and the confirm (59)
            WorldJobsTest.tap(d, 142, 2);
            CommandHandlerTest.awaitEquals("李四", () -> WorldJobsTest.text(54, "Text", 1));
            WorldJobsTest.tap(d, 54, 100);
            WorldJobsTest.tap(d, 57, 105);
            assertArrayEquals(new byte[] {0x12, 0x27, 0, 0, 1}, payload(d, 25));
            WorldJobsTest.tap(d, 142, 2);
            WorldJobsTest.tap(d, 54, 101);
            WorldJobsTest.tap(d, 59, 112);
            assertArrayEquals(new byte[] {0x12, 0x27, 0, 0}, payload(d, 23));

            page(ClanManager.instance.tabDialog, 2);
            WorldJobsTest.awaitText("2026-03-07 09:05:00");
            WorldJobsTest.awaitText("李四加入了家族");

            page(ClanManager.instance.tabDialog, 0);
            WorldJobsTest.tap(d, 142, 15);
            WorldJobsTest.awaitText("你确定要解散家族吗?");
            WorldJobsTest.tap(d, 9, 1);
            assertNotNull(d.awaitSent("game", 0x0007, 22, Driver.WAIT));
        }
    }

    /**
     * A plain family member (rank 0) gets the member menu 53 (李四, offline, is not invited); a long
     * record is cut and its link shows the whole text (17).
     */
    @Test
    public void familyPlainMemberMenuAndAWholeRecord() throws Exception {
        String record = "李四在家族战中击败了来犯之敌获得功勋";
        String rules = "game 0x0007/1013 -> 0x0A14 u8 2 u8 0\n"
                + "game 0x0007/170 @11=03 -> 0x1302 zero 22 u8 0 u8 0 u16 1 i32 2 i32 0 u8 26 u8 3 u8 8 u8 9 u8 0 u8 0 "
                + "str \"" + record + "\"";
        try (Driver d = enterNation(rules)) {
            sideMenu(d, 8);
            pageText("青龙", 142, 1, "Text", 1);
            page(ClanManager.instance.tabDialog, 1);
            WorldJobsTest.awaitText("李四");
            WorldJobsTest.tap(d, 142, 2);
            CommandHandlerTest.awaitEquals("李四", () -> WorldJobsTest.text(53, "Text", 1));
            // 李四 is offline: no invitation
            WorldJobsTest.tap(d, 53, 3);
            WorldJobsTest.awaitText("[李四]没有上线");
            assertEquals(null, WorldJobsTest.lastSent(d, 9));
            WorldJobsTest.tap(d, 10, 1);

            page(ClanManager.instance.tabDialog, 2);
            pageText(record.substring(0, 15), 142, 3, "Text", 2);
            d.tap(pageNode("...", 142, 3, "Link", 3));
            assertEquals(record, WorldJobsTest.text(17, "Text", 1));
        }
    }

    /** Guild: info and notice, the families and a family's members, a member's rank, records, disband. */
    @Test
    public void guildShowsItsFamiliesAndTheLeaderManagesRanks() throws Exception {
        try (Driver d = enterNation("")) {
            sideMenu(d, 7);
            assertNotNull(d.awaitSent("game", 0x009E, -1, Driver.WAIT));
            pageText("天下会", 143, 1, "Text", 1);
            pageText("2级", 143, 1, "Text", 9);
            pageText("1/5", 143, 1, "Text", 10);
            pageText("测试角色于2026-02-01 20:30创立", 143, 1, "Link", 18);
            pageText("解散帮会", 143, 1, "Bitmap", 21);
            // an unchanged notice is not sent
            WorldJobsTest.tap(d, 143, 20);
            WorldJobsTest.awaitText("请先修改公告内容然后再点发布!");
            WorldJobsTest.tap(d, 10, 1);

            page(ChatScreen.instance.guildData, 1);
            assertNotNull(d.awaitSent("game", 0x00A1, -1, Driver.WAIT));
            pageText("族长:测试角色", 143, 2, "Text", 4);
            // the family's row asks its members (family 2, none loaded yet)
            WorldJobsTest.tap(d, 143, 2);
            assertArrayEquals(new byte[] {2, 0, 0, 0, 0, 0}, payload(d, 1024));
            pageText("李四", 143, 2, "Text", 5);
            pageText("帮主", 143, 2, "Text", 3);
            // 李四's row: the leader's menu (56), its rank entry and 长老 (58)
            WorldJobsTest.tap(d, 143, 4);
            CommandHandlerTest.awaitEquals("李四", () -> WorldJobsTest.text(56, "Text", 1));
            WorldJobsTest.tap(d, 56, 102);
            WorldJobsTest.tap(d, 58, 109);
            assertArrayEquals(new byte[] {0x12, 0x27, 0, 0, 2, 0, 0, 0, 1}, payload(d, 41));

            page(ChatScreen.instance.guildData, 2);
            pageText("青龙家族加入了帮会", 143, 3, "Text", 2);

            page(ChatScreen.instance.guildData, 0);
            WorldJobsTest.tap(d, 143, 21);
            WorldJobsTest.awaitText("你确定要解散帮会吗?");
            // 38 as the family's disband 22 (kick 39/23, leave 40/24, rank 41/25)
            WorldJobsTest.tap(d, 9, 1);
            assertNotNull(d.awaitSent("game", 0x0007, 38, Driver.WAIT));
        }
    }

    /** A plain guild member (rank 0) gets the member menu 55; a long record's link shows it whole (17). */
    @Test
    public void guildPlainMemberMenuAndAWholeRecord() throws Exception {
        String record = "青龙家族在帮会战中击退了来犯的白虎帮";
        String rules = "game 0x0007/1013 -> 0x0A14 u8 1 u8 0\n"
                + "game 0x0007/170 @11=02 -> 0x1103 zero 22 u8 0 u8 0 u16 1 u8 26 u8 3 u8 9 u8 10 u8 0 u8 0 "
                + "str \"" + record + "\"";
        try (Driver d = enterNation(rules)) {
            sideMenu(d, 7);
            pageText("天下会", 143, 1, "Text", 1);
            page(ChatScreen.instance.guildData, 1);
            pageText("族长:测试角色", 143, 2, "Text", 4);
            WorldJobsTest.tap(d, 143, 2);
            pageText("李四", 143, 2, "Text", 5);
            WorldJobsTest.tap(d, 143, 4);
            CommandHandlerTest.awaitEquals("李四", () -> WorldJobsTest.text(55, "Text", 1));
            WorldJobsTest.tap(d, 55, 50);
            WorldJobsTest.awaitGone(55, 1);

            page(ChatScreen.instance.guildData, 2);
            pageText(record.substring(0, 15), 143, 3, "Text", 2);
            d.tap(pageNode("...", 143, 3, "Link", 5));
            assertEquals(record, WorldJobsTest.text(17, "Text", 1));
        }
    }

    /** Nation court: the nation's summary, the office list, applying for the vacant throne. */
    @Test
    public void courtShowsTheNationAndItsOfficesAndTakesAnApplication() throws Exception {
        try (Driver d = enterNation("")) {
            sideMenu(d, 6);
            assertArrayEquals(new byte[] {1}, payload(d, 1007));
            pageText("晋国", 98, 1, "Link", 1);
            pageText("张三", 98, 1, "Text", 2);
            pageText("赵", 98, 1, "Text", 7);
            pageText("凉", 98, 1, "Text", 8);
            pageText("胜 3 负 1", 98, 1, "Text", 12);
            pageText("5000", 98, 1, "Text", 22);

            page(CourtScreen.currentInstance.playerData, 1);
            assertArrayEquals(new byte[] {1}, payload(d, 1009));
            pageText("王五", 98, 2, "Text", 21);
            // the vacant throne of the own nation: its panel (155) after the office's name
            d.tap(pageNode(null, 98, 2, "SPGroup", 1));
            StandIn.Frame name = d.awaitSent("game", 0x0007, 126, Driver.WAIT);
            assertArrayEquals(new byte[] {1, 0}, java.util.Arrays.copyOfRange(name.bytes, 11, 13));
            CommandHandlerTest.awaitEquals("申请代理国王", () -> WorldJobsTest.text(155, "Bitmap", 3));
            CommandHandlerTest.awaitEquals("国王", () -> WorldJobsTest.text(155, "Text", 1));
            WorldJobsTest.tap(d, 155, 3);
            WorldJobsTest.tap(d, 9, 1);
            assertArrayEquals(new byte[] {1, 1, 0, 0, 0, 0}, payload(d, 127));
        }
    }

    /** An office holder (here 丞相, office 2) may not apply for another office. */
    @Test
    public void courtRefusesAnApplicationFromAnOfficeHolder() throws Exception {
        try (Driver d = enterNation("game 0x0007/1013 -> 0x0A14 u8 0 u8 2")) {
            sideMenu(d, 6);
            pageText("晋国", 98, 1, "Link", 1);
            page(CourtScreen.currentInstance.playerData, 1);
            pageText("王五", 98, 2, "Text", 21);
            d.tap(pageNode(null, 98, 2, "SPGroup", 1));
            WorldJobsTest.tap(d, 155, 3);
            WorldJobsTest.awaitText("你已经有官职在身，不能再申请官职了");
            assertEquals(null, WorldJobsTest.lastSent(d, 127));
        }
    }

    /** Opens the court on page (0-4) after the summary came. */
    static void courtPage(Driver d, int page) throws InterruptedException {
        sideMenu(d, 6);
        pageText("晋国", 98, 1, "Link", 1);
        page(CourtScreen.currentInstance.playerData, page);
    }

    /** The guard page (御林军): the guards of the nation; a player without office applies. */
    @Test
    public void courtGuardPageListsGuardsAndTakesAnApplication() throws Exception {
        try (Driver d = enterNation("")) {
            courtPage(d, 2);
            StandIn.Frame ask = d.awaitSent("game", 0x013C, -1, Driver.WAIT);
            assertNotNull(ask);
            assertEquals(1, ask.bytes[4]);
            pageText("钱七", 98, 3, "Link", 35);
            pageText("5000", 98, 3, "Text", 3);
            pageText("30", 98, 3, "Text", 4);
            WorldJobsTest.tap(d, 98, 33);
            WorldJobsTest.awaitText("申请官职");
            WorldJobsTest.tap(d, 9, 1);
            assertArrayEquals(new byte[] {1, 14, 0x11, 0x27, 0, 0}, payload(d, 127));
        }
    }

    /** A guard (office 14) is offered 退出御林军 instead, and resigns. */
    @Test
    public void courtGuardResigns() throws Exception {
        try (Driver d = enterNation("game 0x0007/1013 -> 0x0A14 u8 0 u8 14")) {
            courtPage(d, 2);
            pageText("退出御林军", 98, 3, "Bitmap", 33);
            WorldJobsTest.tap(d, 98, 33);
            WorldJobsTest.awaitText("辞官");
            WorldJobsTest.tap(d, 9, 1);
            assertArrayEquals(new byte[] {4, 14, 0x11, 0x27, 0, 0}, payload(d, 127));
        }
    }

    /** The defence page (城防): the defence and military lists; a report's details are asked. */
    @Test
    public void courtDefencePageListsBattles() throws Exception {
        try (Driver d = enterNation("")) {
            courtPage(d, 3);
            assertArrayEquals(new byte[] {1, 0, 0, 0}, payload(d, 172));
            assertArrayEquals(new byte[] {1, 0, 0, 0}, payload(d, 173));
            pageText("2026-03-08 20:05:09", 98, 4, "Text", 1);
            pageText("领地战", 98, 4, "Text", 2);
            pageText("晋国攻打赵国", 98, 4, "Text", 3);
            pageText("晋国", 98, 4, "Text", 4);
            pageText("2026-03-09 21:30", 98, 4, "Text", 1);
            pageText("赵国攻打晋国", 98, 4, "Text", 3);
            pageText("防守", 98, 4, "Text", 4);
            d.tap(pageNode("详情", 98, 4, "Link", 45));
            assertArrayEquals(new byte[] {77, 0, 0, 0}, payload(d, 180));
        }
    }

    /** The report page (战报): a long report is cut, its link shows the whole text. */
    @Test
    public void courtReportPageShowsTheWholeReport() throws Exception {
        String report = "晋国大将军率军攻入赵国边城，守军溃败，晋国夺得边城";
        try (Driver d = enterNation("")) {
            courtPage(d, 4);
            assertArrayEquals(new byte[] {1, 1, 0, 0, 0}, payload(d, 170));
            pageText("2026-03-10 08:00:00", 98, 5, "Text", 1);
            pageText(report.substring(0, 22), 98, 5, "Text", 2);
            d.tap(pageNode("...", 98, 5, "Link", 3));
            assertEquals(report, WorldJobsTest.text(48, "Text", 1));
            WorldJobsTest.tap(d, 48, 50);
            WorldJobsTest.awaitGone(48, 1);
        }
    }

    /** The king publishes the nation's notice; an unchanged notice is refused. */
    @Test
    public void courtKingPublishesTheNotice() throws Exception {
        String king = "game 0x0007/1013 -> 0x0A14 u8 0 u8 1\n"
                + "game 0x0007/1007 -> 0x1601 zero 28 u16 3 u16 1 zero 6 u8 1 u8 0 zero 20 u8 0 u8 1 "
                + "str \"测试角色\" str \"\" str \"国家公告\" u8 1 u8 2 u8 3 u8 4 u8 0";
        try (Driver d = enterNation(king)) {
            sideMenu(d, 6);
            pageText("发布公告", 98, 1, "Bitmap", 21);
            WorldJobsTest.tap(d, 98, 21);
            WorldJobsTest.awaitText("请先修改公告内容然后再点发布!");
            WorldJobsTest.tap(d, 10, 1);
            CourtScreen.currentInstance.nationInfoPanel.setItemText("明日攻赵");
            WorldJobsTest.tap(d, 98, 21);
            WorldJobsTest.awaitText("公告发布成功");
            StandIn.Frame notice = d.awaitSent("game", 0x013D, -1, Driver.WAIT);
            assertNotNull(notice);
            assertEquals("明日攻赵", new String(notice.bytes, 4, 8, StandardCharsets.UTF_16LE));
        }
    }

    static String warRules() throws Exception {
        return new String(Files.readAllBytes(Paths.get(Driver.SCENARIOS + "/nationwar.txt")), StandardCharsets.UTF_8);
    }

    /** Nation war: records and the battle panel; applying to command; an order to the own legion. */
    @Test
    public void warShowsTheBattleAndTakesCommandAndOrders() throws Exception {
        try (Driver d = enterNation(warRules())) {
            CommandHandlerTest.awaitEquals("晋攻赵", () -> WorldJobsTest.text(68, "Text", 31));
            CommandHandlerTest.awaitEquals("战斗中", () -> WorldJobsTest.text(68, "Text", 21));
            // the record strip asks the record's details: the battle
            WorldJobsTest.tap(d, 68, 0);
            assertArrayEquals(new byte[] {1, 0, 2, 0, 0, 1, 0, 0}, payload(d, 249));
            CommandHandlerTest.awaitEquals("晋国", () -> WorldJobsTest.text(189, "Text", 1));
            CommandHandlerTest.awaitEquals("攻打", () -> WorldJobsTest.text(189, "Text", 2));
            CommandHandlerTest.awaitEquals("赵国", () -> WorldJobsTest.text(189, "Text", 3));
            CommandHandlerTest.awaitEquals("5/10", () -> WorldJobsTest.text(189, "Text", 10));
            CommandHandlerTest.awaitEquals("申请总指挥", () -> WorldJobsTest.text(189, "Link", 25));
            // no commander yet: the attacker's player may apply
            WorldJobsTest.tap(d, 189, 25);
            WorldJobsTest.awaitText("当前国战还没有总指挥，您确定要申请当国战总指挥吗?");
            WorldJobsTest.tap(d, 9, 1);
            assertArrayEquals(new byte[] {0x6F, 3, 0, 0, 0x11, 0x27, 0, 0, 1, 2, 2, 0}, payload(d, 251));
            // the own legion (its leader is the role) takes the order 70
            WorldJobsTest.tap(d, 191, 70);
            assertArrayEquals(new byte[] {70, 1, 2, 2, 0}, payload(d, 256));
            // the order's report, the role's own, shows as a message
            WorldJobsTest.awaitText("测试角色:1号军团全体将士进攻护国大炮");
        }
    }

    /** Only a player of one of the two warring nations may apply to command. */
    @Test
    public void warRefusesACommanderFromAnotherNation() throws Exception {
        try (Driver d = enterNation(warRules().replace("u8 1 u8 2 u8 1 zero 15", "u8 2 u8 3 u8 1 zero 15"))) {
            WorldJobsTest.tap(d, 68, 0);
            CommandHandlerTest.awaitEquals("赵国", () -> WorldJobsTest.text(189, "Text", 1));
            WorldJobsTest.tap(d, 189, 25);
            WorldJobsTest.awaitText("只有国战双方国家的玩家才能申请总指挥");
            assertEquals(null, WorldJobsTest.lastSent(d, 251));
        }
    }

    /** The text of the item of that kind and id in the row (a panel with id row) of dialog. */
    static String rowText(int dialog, int row, String kind, int id) throws InterruptedException {
        return rowNode(dialog, row, kind, id).text;
    }

    /** The item of that kind and id in the row (a panel with id row) of dialog. */
    static Cocos2dxSyGame.Node rowNode(int dialog, int row, String kind, int id) throws InterruptedException {
        WorldJobsTest.in(dialog, row);
        java.util.Map<Long, Cocos2dxSyGame.Node> byHandle = new java.util.HashMap<>();
        for (Cocos2dxSyGame.Node n : Cocos2dxSyGame.nodes()) {
            byHandle.put(n.handle, n);
        }
        for (Cocos2dxSyGame.Node n : byHandle.values()) {
            Cocos2dxSyGame.Node up = byHandle.get(n.parent);
            if (n.id == id && n.kind.equals(kind) && up != null && up.id == row && up.kind.equals("Panel")) {
                Cocos2dxSyGame.Node root = up;
                while (byHandle.get(root.parent) != null) {
                    root = byHandle.get(root.parent);
                }
                if (root.id == dialog) {
                    return n;
                }
            }
        }
        throw new AssertionError(kind + " " + id + " not in row " + row + " of " + dialog + ":\n" + Cocos2dxSyGame.describe());
    }

    /** Opens the battle panel from the record strip and becomes its commander. */
    static void commandWar(Driver d) throws InterruptedException {
        WorldJobsTest.tap(d, 68, 0);
        CommandHandlerTest.awaitEquals("晋国", () -> WorldJobsTest.text(189, "Text", 1));
        WorldJobsTest.tap(d, 189, 25);
        WorldJobsTest.tap(d, 9, 1);
        long until = System.currentTimeMillis() + Driver.WAIT;
        while (!WorldJobsTest.text(189, "Link", 25).equals("测试角色") && System.currentTimeMillis() < until) {
            Driver.pause(50);
        }
        CommandHandlerTest.awaitEquals("测试角色", () -> WorldJobsTest.text(189, "Link", 25));
    }

    /** The commander's legions (layout 159): recruits (the costs, layout 192), a legion's commander (194), submits. */
    @Test
    public void warCommanderRecruitsAndAssignsLegions() throws Exception {
        try (Driver d = enterNation(warRules())) {
            commandWar(d);
            WorldJobsTest.tap(d, 189, 24);
            assertArrayEquals(new byte[] {0x70, 3, 0, 0, 1, 2, 2, 0}, payload(d, 252));
            CommandHandlerTest.awaitEquals("5/10", () -> WorldJobsTest.text(159, "Text", 1));
            CommandHandlerTest.awaitEquals("9/10", () -> WorldJobsTest.text(159, "Text", 4));
            assertEquals("测试角色", rowText(159, 40, "Link", 39));
            assertEquals("8", rowText(159, 40, "TextBox", 35));
            WorldJobsTest.tap(d, 159, 11);
            assertArrayEquals(new byte[] {0x77, 3, 0, 0, 1, 2, 2, 11}, payload(d, 254));
            // 2 soldiers and 1 upgrade at 90%: 6*2*0.9 + 8*0.9 and 9*2*0.9 + 10*0.9, cut each
            CommandHandlerTest.awaitEquals("晋国", () -> WorldJobsTest.text(192, "Text", 1));
            CommandHandlerTest.awaitEquals("2", () -> WorldJobsTest.text(192, "Text", 2));
            CommandHandlerTest.awaitEquals("17", () -> WorldJobsTest.text(192, "Text", 21));
            CommandHandlerTest.awaitEquals("25", () -> WorldJobsTest.text(192, "Text", 24));
            // the legion's commander goes to 王五 (194), kept in the editor until it is submitted
            d.tap(rowNode(159, 40, "Link", 39));
            CommandHandlerTest.awaitEquals("变更指挥官", () -> WorldJobsTest.text(194, "Bitmap", 10));
            assertArrayEquals(new byte[] {0x70, 3, 0, 0, 40}, payload(d, 251));
            d.tap(rowNode(194, 1, "Link", 4));
            WorldJobsTest.awaitText("您确定要将军团指挥权交给\"王五\"吗?");
            WorldJobsTest.tap(d, 9, 1);
            WorldJobsTest.awaitGone(194, 10);
            assertEquals("王五", rowText(159, 40, "Link", 39));
            WorldJobsTest.tap(d, 159, 90);
            assertArrayEquals(new byte[] {1, 2, 2, 1, 0x22, 0x4E, 0, 0, 5, 3, 8, 9}, payload(d, 253));
        }
    }

    /** 确认 on the recruits' costs (192/90) sends the order: 679 and the 14 bytes of the costs frame. */
    @Test
    public void warRecruitIsConfirmed() throws Exception {
        try (Driver d = enterNation(warRules())) {
            commandWar(d);
            WorldJobsTest.tap(d, 189, 24);
            CommandHandlerTest.awaitEquals("5/10", () -> WorldJobsTest.text(159, "Text", 1));
            WorldJobsTest.tap(d, 159, 11);
            WorldJobsTest.tap(d, 192, 90);
            WorldJobsTest.awaitText("确认出兵指令已经发送...");
            // the order (679) follows the costs' request (254 with 119)
            CommandHandlerTest.awaitTrue(() -> WorldJobsTest.lastSent(d, 254).bytes[11] == (byte) 0xA7, Driver.WAIT);
            assertArrayEquals(new byte[] {(byte) 0xA7, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 1, 0, 1}, payload(d, 254));
            WorldJobsTest.awaitGone(192, 90);
        }
    }

    /** A full army needs no recruits; a second grouping within a minute is refused. */
    @Test
    public void warRefusesNeedlessRecruitsAndHastyRegrouping() throws Exception {
        String full = warRules().replace("u8 5 u8 10 u8 3 u8 10 u8 8 u8 10 u8 9 u8 10 \\\n    i32 10001",
                "u8 10 u8 10 u8 10 u8 10 u8 10 u8 10 u8 10 u8 10 \\\n    i32 10001");
        try (Driver d = enterNation(full)) {
            commandWar(d);
            WorldJobsTest.tap(d, 189, 24);
            CommandHandlerTest.awaitEquals("10/10", () -> WorldJobsTest.text(159, "Text", 1));
            WorldJobsTest.tap(d, 159, 11);
            WorldJobsTest.awaitToolTip("战场元神兵车已满员，无需调集援兵", Driver.WAIT);
            assertEquals(null, WorldJobsTest.lastSent(d, 254));
            WorldJobsTest.tap(d, 159, 90);
            payload(d, 253);
            // the grouping closes just after its send
            WorldJobsTest.awaitGone(159, 90);
            WorldJobsTest.tap(d, 189, 24);
            WorldJobsTest.awaitToolTip("2次军团分组需要间隔1分钟以上", Driver.WAIT);
            WorldJobsTest.tap(d, 159, 90);
            Driver.pause(500);
            assertEquals(1, d.sent("game").stream().filter(f -> f.code == 253).count());
        }
    }

    /** The commander hands the overall command to another player from the list (layout 194). */
    @Test
    public void warCommanderHandsOverTheCommand() throws Exception {
        try (Driver d = enterNation(warRules())) {
            commandWar(d);
            WorldJobsTest.tap(d, 189, 26);
            CommandHandlerTest.awaitEquals("变更总指挥", () -> WorldJobsTest.text(194, "Bitmap", 10));
            assertArrayEquals(new byte[] {0x6D, 3, 0, 0}, payload(d, 251));
            assertEquals("丞相", rowText(194, 1, "Text", 1));
            assertEquals("王五", rowText(194, 1, "Link", 2));
            assertEquals("3", rowText(194, 1, "Text", 3));
            d.tap(rowNode(194, 1, "Link", 4));
            WorldJobsTest.awaitText("您确定要把总指挥权交给\"王五\"吗?");
            WorldJobsTest.tap(d, 9, 1);
            long until = System.currentTimeMillis() + Driver.WAIT;
            while (payload(d, 251)[0] != 0x6E && System.currentTimeMillis() < until) {
                Driver.pause(50);
            }
            assertArrayEquals(new byte[] {0x6E, 3, 0, 0, 0x22, 0x4E, 0, 0, 1, 2, 2, 0}, payload(d, 251));
        }
    }

    /** A legion's march order (layout 160's 80/81) and a saved order sent from the board (197). */
    @Test
    public void warLegionMarchesAndTakesABoardOrder() throws Exception {
        try (Driver d = enterNation(warRules())) {
            WorldJobsTest.tap(d, 68, 0);
            WorldJobsTest.tap(d, 191, 60);
            CommandHandlerTest.awaitEquals("出征", () -> WorldJobsTest.text(160, "Bitmap", 80));
            WorldJobsTest.tap(d, 160, 80);
            assertArrayEquals(new byte[] {0x6F, 3, 0, 0, 0, 1, 2, 2}, payload(d, 255));
            WorldJobsTest.tap(d, 191, 73);
            CommandHandlerTest.awaitEquals("全军集合", () -> WorldJobsTest.text(197, "Link", 20));
            // the board's rows are built again on the engine thread, in the layout row's place: a
            // task posted after that build runs after it
            CommandHandlerTest.awaitTrue(() -> WarScreen.instance.periodicTask != null, Driver.WAIT);
            java.util.concurrent.CountDownLatch built = new java.util.concurrent.CountDownLatch(1);
            GameNetHandler.backGround.post(built::countDown);
            assertTrue(built.await(Driver.WAIT, java.util.concurrent.TimeUnit.MILLISECONDS));
            WorldJobsTest.tap(d, 197, 20);
            byte[] order = payload(d, 256);
            assertArrayEquals(new byte[] {76, 1, 2, 2, 0}, java.util.Arrays.copyOf(order, 5));
            assertEquals("全军集合", new String(order, 5, 8, StandardCharsets.UTF_16LE));
        }
    }

    /**
     * Family warehouse (FamilyPanel, layout 23; the server opens it, here at world entry): an
     * exchange within the merit sends the server's code; the merit left then falls short.
     */
    @Test
    public void familyWarehouseExchangesForMerit() throws Exception {
        // 0x1C01: merit 100, a short, 1 entry, the request's group 0 and code 300; the entry (32
        // bytes): id 21, colour, a pad, merit cost 50, a value, 2 of 5 left, the name. The
        // exchange's answer 0x1C00 (refreshMerit): merit 30 left, the entry's id and colour.
        String rules = "game 0x0007/1013 @11=01 -> 0x1C01 i32 100 u16 0 u16 1 u16 0 u16 300 "
                + "u16 21 u8 1 u8 0 i32 50 u16 0 u16 2 u16 5 fixed 18 \"铁剑\"\n"
                + "game 0x0007/300 -> 0x1C00 i32 30 u8 21 u8 1 u16 0";
        try (Driver d = enterNation(rules)) {
            CommandHandlerTest.awaitEquals("余 2/5", () -> WorldJobsTest.text(23, "Text", 4));
            CommandHandlerTest.awaitEquals("铁剑", () -> WorldJobsTest.text(23, "Text", 1));
            WorldJobsTest.tap(d, 23, 5);
            CommandHandlerTest.awaitEquals("铁剑", () -> WorldJobsTest.text(24, "Text", 8));
            CommandHandlerTest.awaitEquals("50", () -> WorldJobsTest.text(24, "Text", 7));
            WorldJobsTest.tap(d, 24, 1);
            assertArrayEquals(new byte[] {1, 21}, payload(d, 300));
            WorldJobsTest.awaitText("余 1/5");
            WorldJobsTest.awaitText("30");
            // 50 of the 30 left
            WorldJobsTest.tap(d, 23, 5);
            WorldJobsTest.awaitText("抱歉，您的家族功勋值不够，不能兑换");
        }
    }

    /**
     * The king (office 1, the office list's king 10001): dismisses 丞相 王五 and appoints a
     * candidate to the vacant 大将军 (office 3) from the server's list (layout 156).
     */
    @Test
    public void courtKingDismissesAndAppoints() throws Exception {
        // office 1, the king in the office list; the names of offices 2 and 3; the candidates
        // 0x2600 (openAppointPanel): a short count 1 at 4, then level, id, name
        String rules = "game 0x0007/1013 -> 0x0A14 u8 0 u8 1\n"
                + "game 0x0007/1009 -> 0x1603 i32 10001 u8 2 u8 1 u16 0 str \"测试角色\" i32 20002 u8 2 u8 1 str \"王五\"\n"
                + "game 0x0007/126 @11=02 @12=00 -> 0x2601 str \"2丞相\"\n"
                + "game 0x0007/126 @11=03 @12=00 -> 0x2601 str \"3大将军\"\n"
                + "game 0x0007/127 @11=09 -> 0x2600 u16 1 u16 30 i32 30003 str \"赵六\"";
        try (Driver d = enterNation(rules)) {
            sideMenu(d, 6);
            pageText("晋国", 98, 1, "Link", 1);
            page(CourtScreen.currentInstance.playerData, 1);
            pageText("王五", 98, 2, "Text", 21);
            d.tap(pageNode(null, 98, 2, "SPGroup", 2));
            CommandHandlerTest.awaitEquals("王五", () -> WorldJobsTest.text(155, "Text", 2));
            CommandHandlerTest.awaitEquals("罢免此官", () -> WorldJobsTest.text(155, "Bitmap", 3));
            WorldJobsTest.tap(d, 155, 3);
            WorldJobsTest.tap(d, 9, 1);
            assertArrayEquals(new byte[] {3, 2, 0x22, 0x4E, 0, 0}, payload(d, 127));

            d.tap(pageNode(null, 98, 2, "SPGroup", 3));
            // the panel of office 2 stays until that of office 3 is built
            TradeJobsTest.textIs(155, "Bitmap", 3, "任命此官");
            WorldJobsTest.tap(d, 155, 3);
            CommandHandlerTest.awaitEquals("赵六", () -> WorldJobsTest.text(156, "Link", 39));
            WorldJobsTest.tap(d, 156, 40);
            WorldJobsTest.tap(d, 9, 1);
            CommandHandlerTest.awaitTrue(() -> WorldJobsTest.lastSent(d, 127).bytes[11] == 2, Driver.WAIT);
            assertArrayEquals(new byte[] {2, 3, 0x33, 0x75, 0, 0}, payload(d, 127));
        }
    }
}
