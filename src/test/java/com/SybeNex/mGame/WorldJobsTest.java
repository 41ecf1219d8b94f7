package com.SybeNex.mGame;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.StandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The jobs, in the world of scenarios/worldjobs.txt: entering and walking the map, the big
 * map, combat, the skill bar, the skill tree, auto-hunt and the HUD; the NPCs and other
 * players of the map.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldJobsTest {
    static final String WORLD = Driver.SCENARIOS + "/worldjobs.txt";

    /** From the start into the world of worldjobs.txt, with extra rules after its own. */
    static Driver enterWorld(String extraRules) throws Exception {
        String rules = new String(Files.readAllBytes(Paths.get(WORLD)), StandardCharsets.UTF_8);
        return enter(rules + "\n" + extraRules);
    }

    /** Into the world with world.txt's rules alone (worldjobs.txt up to "---- world jobs"): no skills. */
    static Driver enterWorldWithoutSkills() throws Exception {
        String rules = new String(Files.readAllBytes(Paths.get(WORLD)), StandardCharsets.UTF_8);
        return enter(rules.substring(0, rules.indexOf("# ---- world jobs")));
    }

    /** From the start into the world of the scenario text rules, its world-entry requests answered. */
    static Driver enter(String rules) throws Exception {
        Driver d = Driver.start(rules);
        LoginJobsTest.toRoleList(d);
        d.tap(1);
        shown("MainUser", 10001);
        // the skill list and the skill bar's slot come with the bar's shortcut request
        d.awaitSent("game", 0x0007, 1013, Driver.WAIT);
        Driver.pause(1500);
        return d;
    }

    static Cocos2dxSyGame.Node shown(String kind, int id) throws InterruptedException {
        return LoginJobsTest.shown(kind, id);
    }

    /** The item with that id in the shown dialog with id dialog, waiting up to Driver.WAIT. */
    static Cocos2dxSyGame.Node in(int dialog, int id) throws InterruptedException {
        long until = System.currentTimeMillis() + Driver.WAIT;
        Cocos2dxSyGame.Node node;
        while ((node = Driver.find(dialog, id)) == null && System.currentTimeMillis() < until) {
            Driver.pause(50);
        }
        assertNotNull(dialog + "/" + id + " not shown:\n" + Cocos2dxSyGame.describe(), node);
        return node;
    }

    /** The text of the shown item of that kind and id in the shown dialog with id dialog. */
    static String text(int dialog, String kind, int id) throws InterruptedException {
        long until = System.currentTimeMillis() + Driver.WAIT;
        while (true) {
            java.util.List<Cocos2dxSyGame.Node> nodes = Cocos2dxSyGame.nodes();
            for (int i = nodes.size() - 1; i >= 0; i--) {
                Cocos2dxSyGame.Node node = nodes.get(i);
                if (node.id == id && node.kind.equals(kind) && Driver.find(dialog, id) != null
                        && inDialog(node, dialog, nodes)) {
                    return node.text;
                }
            }
            if (System.currentTimeMillis() > until) {
                throw new AssertionError(dialog + "/" + kind + " " + id + " not shown:\n" + Cocos2dxSyGame.describe());
            }
            Driver.pause(50);
        }
    }

    private static boolean inDialog(Cocos2dxSyGame.Node node, int dialog, java.util.List<Cocos2dxSyGame.Node> nodes) {
        long parent = node.parent;
        Cocos2dxSyGame.Node root = node;
        for (boolean found = true; found; ) {
            found = false;
            for (Cocos2dxSyGame.Node n : nodes) {
                if (n.handle == parent) {
                    root = n;
                    parent = n.parent;
                    found = true;
                    break;
                }
            }
        }
        return root.id == dialog && root.visible;
    }

    /** The shown panel (kind Panel) with that id in the shown dialog with id dialog. */
    static Cocos2dxSyGame.Node panel(int dialog, int id) throws InterruptedException {
        text(dialog, "Panel", id);
        java.util.List<Cocos2dxSyGame.Node> nodes = Cocos2dxSyGame.nodes();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            Cocos2dxSyGame.Node node = nodes.get(i);
            if (node.id == id && node.kind.equals("Panel") && inDialog(node, dialog, nodes)) {
                return node;
            }
        }
        throw new AssertionError();
    }

    /** Waits up to Driver.WAIT for the item dialog/id to be gone (hidden or removed). */
    static void awaitGone(int dialog, int id) throws InterruptedException {
        long until = System.currentTimeMillis() + Driver.WAIT;
        while (Driver.find(dialog, id) != null && System.currentTimeMillis() < until) {
            Driver.pause(50);
        }
        assertNull(dialog + "/" + id + " still shown:\n" + Cocos2dxSyGame.describe(), Driver.find(dialog, id));
    }

    static void tap(Driver d, int dialog, int id) throws InterruptedException {
        in(dialog, id);
        Driver.tap(d.activity, dialog, id);
        Driver.settle();
    }

    /** A press and release at a point of the screen (the map where no window is). */
    static void tapAt(Driver d, int x, int y) {
        long now = SystemClock.uptimeMillis();
        d.activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        d.activity.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Driver.settle();
    }

    /** The last frame the client sent to the game server with that action code, or null. */
    static StandIn.Frame lastSent(Driver d, int code) {
        StandIn.Frame last = null;
        for (StandIn.Frame f : d.sent("game")) {
            if (f.cmd == 0x0007 && f.code == code) {
                last = f;
            }
        }
        return last;
    }

    /** Waits up to ms for the tool tip to be text. */
    static void awaitToolTip(String text, long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (!text.equals(Cocos2dxSyGame.toolTip()) && System.currentTimeMillis() < until) {
            Driver.pause(50);
        }
        assertEquals(Cocos2dxSyGame.describe(), text, Cocos2dxSyGame.toolTip());
    }

    /** Waits up to Driver.WAIT for a shown item with that text; fails with the model when none shows. */
    static Cocos2dxSyGame.Node awaitText(String text) throws InterruptedException {
        return awaitText(text, null);
    }

    /** As awaitText, for a text that starts with prefix and (unless null) ends with suffix. */
    static Cocos2dxSyGame.Node awaitText(String prefix, String suffix) throws InterruptedException {
        String text = suffix == null ? prefix : prefix + "..." + suffix;
        long until = System.currentTimeMillis() + Driver.WAIT;
        while (true) {
            for (Cocos2dxSyGame.Node node : Cocos2dxSyGame.nodes()) {
                boolean match = suffix == null ? prefix.equals(node.text)
                        : node.text.startsWith(prefix) && node.text.endsWith(suffix);
                if (match && Driver.find(node.kind, node.id) != null) {
                    return node;
                }
            }
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("\"" + text + "\" not shown:\n" + Cocos2dxSyGame.describe());
            }
            Driver.pause(50);
        }
    }

    /** A drag from (x, y) by (dx, dy) in steps, held for ms before the release. */
    static void drag(Driver d, int x, int y, int dx, int dy, long ms) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        d.activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        Driver.pause(100);
        for (int step = 1; step <= 5; step++) {
            d.activity.onTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE,
                    x + dx * step / 5, y + dy * step / 5, 0));
            Driver.pause(50);
        }
        Driver.pause(ms);
        d.activity.onTouchEvent(MotionEvent.obtain(now, now + ms, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        Driver.settle();
    }

    // ---- entering the world and walking the map ----

    @Test
    public void theJoystickWalksAndItsKnobTogglesTheMount() throws Exception {
        try (Driver d = enterWorld("")) {
            // the joystick (layout 3 at 20,300, 160 wide): a drag from its centre to the right
            // walks; each step is a move request 0x000C
            drag(d, 100, 380, 60, 0, 1500);
            StandIn.Frame move = d.awaitSent("game", 0x000C, -1, Driver.WAIT);
            assertNotNull(move);
            // its knob is the mount button (HeroAutoMove event 2: 263 with 163)
            tap(d, 3, 2);
            StandIn.Frame ride = d.awaitSent("game", 0x0007, 263, Driver.WAIT);
            assertNotNull(ride);
            assertEquals(163, GameSocketThread.readIntLE(ride.bytes, 11));
        }
    }

    @Test
    public void theMapsNpcComesAndTappingItTalksToIt() throws Exception {
        try (Driver d = enterWorld("")) {
            // the scenario's NPC (0x4200: id 301, address 0x3001, at (380, 200), a 400 x 400 talk
            // area) is shown; a tap on it sends the talk request 1048 for NPC 301 with its address
            shown("Npc", 301);
            tapAt(d, 380, 200);
            StandIn.Frame talk = d.awaitSent("game", 0x0007, 1048, Driver.WAIT);
            assertNotNull(talk);
            assertEquals(301, GameSocketThread.readShortLE(talk.bytes, 11));
            assertEquals(0x3001L, GameSocketThread.readLongLE(talk.bytes, 16));
        }
    }

    @Test
    public void aDistantNpcIsWalkedToAndTalkedToOnce() throws Exception {
        // npcwalk.txt: 村长 (301) at (380, 200) and the shopkeeper (302) at (210, 260), both out of
        // the player's reach: a tap walks there and talks once (1048), and the next tap is taken
        try (Driver d = enter(rules(Driver.SCENARIOS + "/npcwalk.txt"))) {
            shown("Npc", 302);
            tapAt(d, 380, 200);
            assertNotNull(d.awaitSent("game", 0x0007, 1048, Driver.WAIT));
            tapAt(d, 210, 260);
            // the shopkeeper's talk opens his shop, whose list asks for its first page
            assertNotNull(d.awaitSent("game", 0x0007, 1069, Driver.WAIT));
            assertEquals(2, CompeteJobsTest.count(d, 1048));
        }
    }

    static final String PLACE = Driver.SCENARIOS + "/place.txt";

    @Test
    public void theStickStepsFromTheEntryTile() throws Exception {
        // place.txt's world entry starts the hero at tile 33,44: the stick held to the right asks
        // for the tile next to it (0x000C for 34,44)
        try (Driver d = enter(rules(PLACE))) {
            drag(d, 100, 380, 70, 0, 1500);
            StandIn.Frame move = d.awaitSent("game", 0x000C, -1, Driver.WAIT);
            assertNotNull(move);
            assertEquals(34, GameSocketThread.readShortLE(move.bytes, 4));
            assertEquals(44, GameSocketThread.readShortLE(move.bytes, 6));
        }
    }

    @Test
    public void theServersPlaceMovesTheHeroOnlyWhenItsFlagSetsHimDeadThere() throws Exception {
        // place.txt: 功能's request gets the server's place 0x0A35 40,50 with flag 0, which leaves
        // the hero on his tile 33,44; the knob's with flag 1, which puts him there, dead
        try (Driver d = enter(rules(PLACE))) {
            // the auto attack that the entry starts (281: 122) is stopped first: its tick can walk
            // the hero back to its anchor between the snap and his death
            CommandHandlerTest.awaitTrue(() -> lastSent(d, 281) != null, Driver.WAIT);
            tap(d, 29, 3);
            CommandHandlerTest.awaitTrue(() -> lastSent(d, 281).bytes[11] == 120, Driver.WAIT);
            tap(d, 29, 8);
            CommandHandlerTest.awaitTrue(() -> GameNetHandler.gameState.posX == 40, Driver.WAIT);
            assertTrue(object(0x1001), object(0x1001).contains(" at 33,44"));
            tap(d, 3, 2);
            CommandHandlerTest.awaitTrue(() -> object(0x1001).contains(" at 40,50 dead"), Driver.WAIT);
        }
    }

    @Test
    public void anotherPlayerComesAndGoes() throws Exception {
        try (Driver d = enterWorld("")) {
            // 0x4205 puts the player 路人甲 (user id 20001) at (200, 220); a tap selects it (1027
            // with its user id), which the scenario answers with its uDeleteMe (0x420D)
            shown("User", 20001);
            tapAt(d, 200, 220);
            StandIn.Frame check = d.awaitSent("game", 0x0007, 1027, Driver.WAIT);
            assertNotNull(check);
            assertEquals(20001L, GameSocketThread.readLongLE(check.bytes, 11));
            LoginJobsTest.gone("User", 20001);
        }
    }

    static final String MONSTERS = Driver.SCENARIOS + "/monsters.txt";

    static String rules(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    /** The model's line of the map object with that address, or "" when there is none. */
    static String object(long addr) {
        for (String line : Cocos2dxSyGame.describe().split("\n")) {
            if (line.contains(" addr=" + addr + " ")) {
                return line;
            }
        }
        return "";
    }

    // ---- combat ----

    /**
     * The own character's life 0 (0x0A19) is death: its life reads 0 and the death panel (0x4000,
     * layout 7) asks; its choice (61) is answered by the revival (0x4700 with 0), which closes it.
     */
    @Test
    public void deathShowsTheDeathPanelAndTheRevivalClosesIt() throws Exception {
        try (Driver d = enterWorld("game 0x0007/1 @4=F700 -> 0x0A19 i32 0 i64 0x1001 i32 500 i32 200 i32 200 u8 0 u8 255"
                + " | 0x4000 i32 2 i32 10\n"
                + "game 0x0007/61 -> 0x4700 u8 0")) {
            tap(d, 29, 8);
            CommandHandlerTest.awaitEquals("0/500", () -> shown("Text", 6).text);
            tap(d, 7, 4);
            assertEquals(0, d.awaitSent("game", 0x0007, 61, Driver.WAIT).bytes[11]);
            awaitGone(7, 4);
            CommandHandlerTest.awaitTrue(() -> GameNetHandler.gameState.deathState == 0, Driver.WAIT);
        }
    }

    @Test
    public void tappingAMonsterTargetsItAndTheUnitDialogLocksIt() throws Exception {
        // worldjobs.txt's world with the wolf at (380, 270), address 0x2001, of monsters.txt
        String monsters = rules(MONSTERS);
        try (Driver d = enterWorld(monsters.substring(monsters.indexOf("# ---- monsters")))) {
            shown("Enemy", 7);
            tapAt(d, 380, 270);
            // the target frame (layout 20) and the select check 1027 of the address
            StandIn.Frame check = d.awaitSent("game", 0x0007, 1027, Driver.WAIT);
            assertNotNull(check);
            assertEquals(0x2001L, GameSocketThread.readLongLE(check.bytes, 11));
            // the reply 0x1F0B marks it hostile with life 80/100; a tap on the frame asks for its
            // details (1028), and the reply opens the unit dialog (154)
            Driver.pause(500);
            Cocos2dxSyGame.Node frame = in(20, 1);
            tapAt(d, 240 + 210, 155 + 60);
            assertNotNull(d.awaitSent("game", 0x0007, 1028, Driver.WAIT));
            CommandHandlerTest.awaitEquals("野狼", () -> in(154, 2).text);
            CommandHandlerTest.awaitEquals("80/100", () -> in(154, 4).text);
            CommandHandlerTest.awaitEquals("锁定", () -> in(154, 10).text);
            tap(d, 154, 10);
            awaitGone(154, 10);
            assertEquals(0x2001L, GameNetHandler.gameState.lastTarget.addr);
        }
    }

    @Test
    public void aMonsterIsHitDiesAndGoesAndItsDropIsPickedUp() throws Exception {
        try (Driver d = enter(rules(MONSTERS))) {
            // auto-hunt (on since the world was entered) off, so the taps are the player's (it
            // leaves the drops to the server's answers), once the entry's 281 has started it
            CommandHandlerTest.awaitTrue(() -> lastSent(d, 281) != null, Driver.WAIT);
            tap(d, 29, 3);
            CommandHandlerTest.awaitTrue(() -> lastSent(d, 281).bytes[11] == 120, Driver.WAIT);
            // the wolf of the world entry's 0x4303, hostile: a tap selects it (the target frame,
            // 1027) and strikes it, the cast 1060 at its address
            shown("Enemy", 7);
            tapAt(d, 380, 270);
            CommandHandlerTest.awaitEquals("野狼", () -> in(20, 9).text);
            assertEquals(0x2001L, GameSocketThread.readLongLE(d.awaitSent("game", 0x0007, 1027, Driver.WAIT).bytes, 11));
            StandIn.Frame cast = d.awaitSent("game", 0x0007, 1060, Driver.WAIT);
            assertNotNull(cast);
            assertEquals(0x2001L, GameSocketThread.readLongLE(cast.bytes, 13));
            // the cast's answer: the number 35 over it, 12 over the player it bites, its death and
            // its drop 狼皮 (0x2002)
            CommandHandlerTest.awaitTrue(() -> object(0x2001).contains(" dead number 35"), Driver.WAIT);
            assertTrue(object(0x1001).contains(" number 12"));
            shown("Enemy", 501);
            // a tap on the drop picks it up: 150 with its type and address; the answer takes the
            // drop and the wolf's body away
            tapAt(d, 320, 290);
            StandIn.Frame pick = d.awaitSent("game", 0x0007, 150, Driver.WAIT);
            assertNotNull(Cocos2dxSyGame.describe(), pick);
            assertEquals(501, GameSocketThread.readShortLE(pick.bytes, 11));
            assertEquals(0x2002L, GameSocketThread.readLongLE(pick.bytes, 13));
            CommandHandlerTest.awaitTrue(() -> object(0x2001).isEmpty() && object(0x2002).isEmpty(), Driver.WAIT);
        }
    }

    // ---- the skill bar ----

    @Test
    public void aSkillBarSlotCastsUnlessNothingIsThereOrItIsCooling() throws Exception {
        // 疾风's cooldown 30 s instead of 1 s, so that a slow run still taps again within it
        String rules = new String(Files.readAllBytes(Paths.get(WORLD)), StandardCharsets.UTF_8);
        try (Driver d = enter(rules.replace("i32 1000 i32 0 i32 0", "i32 30000 i32 0 i32 0"))) {
            // the two skills of the scenario sit in the bar's slots 2 and 3
            CommandHandlerTest.awaitEquals("劈砍", () -> in(18, 60).text);
            CommandHandlerTest.awaitEquals("疾风", () -> in(18, 61).text);
            // auto-hunt (on since the world was entered) off, so the bar's casts are the player's
            tap(d, 29, 3);
            Driver.pause(500);
            int before = d.sent("game").size();
            // an enemy skill with no enemy around
            tap(d, 18, 2);
            awaitToolTip("附近没有可攻击的目标", Driver.WAIT);
            // a skill on oneself: the cast 1060 for skill slot 1 at the own address; then again,
            // within its cooldown
            tap(d, 18, 3);
            StandIn.Frame cast = d.awaitSent("game", 0x0007, 1060, Driver.WAIT);
            assertNotNull(cast);
            assertTrue(d.sent("game").indexOf(cast) >= before);
            assertEquals(1, cast.bytes[12]);
            assertEquals(0x1001L, GameSocketThread.readLongLE(cast.bytes, 13));
            tap(d, 18, 3);
            awaitText("技能冷却中..(还需：", "秒)");
        }
    }

    // ---- the skill tree ----

    @Test
    public void theSideMenuOpensTheSkillTreeWhereAPointGoesToASkill() throws Exception {
        try (Driver d = enterWorld("")) {
            CharacterJobsTest.sideMenu(d, 4);
            // the class's skill tree (layout 30 for class 0) with the 3 points of the skill list
            CommandHandlerTest.awaitEquals("3", () -> text(30, "Text", 1));
            Cocos2dxSyGame.Node slot = panel(30, 1);
            CommandHandlerTest.awaitEquals("1级", () -> LoginJobsTest.child(slot, 3).text);
            // "加点" of the first slot: request 7 (flag 2) for skill 0
            d.tap(LoginJobsTest.child(slot, 4));
            StandIn.Frame add = d.awaitSent("game", 0x0007, 7, Driver.WAIT);
            assertNotNull(add);
            assertEquals(2, add.bytes[10]);
            assertEquals(0, add.bytes[11]);
        }
    }

    /** A skill's popup (layout 35), closed by 关闭, opens again on the next tap of the skill. */
    @Test
    public void aSkillsPopupOpensAgainAfterItIsClosed() throws Exception {
        try (Driver d = enterWorld("")) {
            CharacterJobsTest.sideMenu(d, 4);
            Cocos2dxSyGame.Node slot = panel(30, 1);
            CommandHandlerTest.awaitEquals("1级", () -> LoginJobsTest.child(slot, 3).text);
            d.tap(slot);
            tap(d, 35, 7);
            awaitGone(35, 7);
            d.tap(slot);
            in(35, 7);
        }
    }

    @Test
    public void withoutSkillPointsTheRecommendationSaysSo() throws Exception {
        try (Driver d = enterWorldWithoutSkills()) {
            CharacterJobsTest.sideMenu(d, 4);
            CommandHandlerTest.awaitEquals("0", () -> text(30, "Text", 1));
            tap(d, 30, 44);
            awaitText("您已经没有可分配的技能点了！");
            assertNull(Driver.find(206, 65));
        }
    }

    // ---- auto-hunt ----

    @Test
    public void autoHuntTogglesAndItsSettingsSave() throws Exception {
        try (Driver d = enterWorld("")) {
            // with a main attack skill learned, entering the world starts auto attack (281: 122)
            StandIn.Frame on = d.awaitSent("game", 0x0007, 281, Driver.WAIT);
            assertNotNull(on);
            assertEquals(122, on.bytes[11]);
            awaitText("自动攻击中..");
            tap(d, 29, 3);
            CommandHandlerTest.awaitTrue(() -> lastSent(d, 281).bytes[11] == 120, Driver.WAIT);
            awaitText("停止自动打怪，守护状态保持中..");
            // the settings (layout 37) list the main skill; with "自动攻击" ticked again, saving
            // starts it again
            tap(d, 29, 15);
            in(37, 46);
            CommandHandlerTest.awaitEquals("劈砍", () -> text(37, "CheckBox", 3));
            d.tap(LoginJobsTest.child(panel(37, 29), 1));
            int sent = d.sent("game").size();
            tap(d, 37, 46);
            CommandHandlerTest.awaitTrue(() -> lastSent(d, 281).bytes[11] == 122, Driver.WAIT);
            assertTrue(d.sent("game").size() > sent);
            assertNull(Driver.find(37, 46));
            assertNotNull(GameSocketThread.loadRecord("测试角色_Guaji1001"));
        }
    }

    @Test
    public void withoutSkillsAutoHuntSaysSoAndTheToggleOpensTheSkillTree() throws Exception {
        try (Driver d = enterWorldWithoutSkills()) {
            tap(d, 29, 15);
            awaitText("您尚未学习技能");
            assertNull(Driver.find(37, 46));
            // the toggle, above level 3, opens the skill tree with its own prompt
            tap(d, 29, 3);
            awaitText("您尚未学习技能,请先学习技能！");
            in(30, 44);
            assertNull(lastSent(d, 281));
        }
    }

    // ---- the HUD ----

    @Test
    public void theFunctionBarFoldsAndTheSideMenuSlidesInAndOut() throws Exception {
        try (Driver d = enterWorld("")) {
            // the function bar (layout 29) with the map's name and the country
            CommandHandlerTest.awaitEquals("新手村", () -> in(29, 10).text);
            CommandHandlerTest.awaitEquals("晋", () -> in(29, 14).text);
            // "功能" asks for the server's feature panel: group 247, code 1
            tap(d, 29, 8);
            StandIn.Frame features = d.awaitSent("game", 0x0007, 1, Driver.WAIT);
            assertNotNull(features);
            assertEquals(247, GameSocketThread.readShortLE(features.bytes, 4));
            // "收起" hides the bar's buttons, a second press shows them again
            tap(d, 29, 30);
            awaitGone(29, 5);
            tap(d, 29, 30);
            in(29, 5);
            // the side menu (layout 91) slides in from "菜单" and out with its "关闭"
            assertNull(Driver.find(91, 31));
            tap(d, 111, 2);
            in(91, 31);
            awaitGone(111, 2);
            tap(d, 91, 31);
            awaitGone(91, 31);
            in(111, 2);
        }
    }

    /** 切换账号 of the settings, confirmed, logs out: the world's windows go, the login window comes. */
    @Test
    public void loggingOutFromTheSettingsGoesBackToTheLogin() throws Exception {
        try (Driver d = enterWorld("")) {
            CharacterJobsTest.sideMenu(d, 10);
            tap(d, 123, 20);
            assertTrue(LoginJobsTest.message().endsWith("确定要下线角色,切换到账号登陆界面吗"));
            LoginJobsTest.answer(d, 1);
            assertNotNull(Cocos2dxSyGame.describe(), Driver.await("Dialog", 1, Driver.WAIT));
            awaitGone(29, 8);
        }
    }

    // ---- the battle mode's small map ----

    /**
     * Scene mode 2 (rewards-special.txt) brings its own small map (layout 178, its map 26052); a
     * map entry (0x3001) waits there and is drawn with the next update (0x3000), after the own
     * character's record: 12 bytes.
     */
    @Test
    public void theBattleModesSmallMapShowsAndDrawsItsUpdates() throws Exception {
        try (Driver d = Driver.startFile(Driver.SCENARIOS + "/rewards-special.txt",
                "game 0x0007/1 @4=0B00 -> 0x3001 u16 30 u16 40 u8 0 u8 0 str \"集合\""
                + " | 0x3000 u16 1 i32 10001 u16 20 u16 15 u8 1 u8 0 u8 0 u8 0 u16 0")) {
            ScreenJobsTest.enterWorld(d);
            Cocos2dxSyGame.Node map = Driver.await("PvpSmallMap", 26052, Driver.WAIT);
            assertNotNull(Cocos2dxSyGame.describe(), map);
            tap(d, 185, 2);
            CommandHandlerTest.awaitTrue(() -> Integer.valueOf(12).equals(Cocos2dxSyGame.prop(map.handle, "drawList")), Driver.WAIT);
        }
    }

    // ---- rules the jobs rest on ----

    /** A movie frame (0x0300) whose pause has a fixed length (3 to 3 s) leaves the timers running. */
    @Test
    public void aMovieWithAFixedPauseKeepsTheTimersRunning() throws Exception {
        try (Driver d = enterWorld("")) {
            byte[] movie = new byte[15];
            GameSocketThread.writeShortLE((short) 15, movie, 0);
            GameSocketThread.writeShortLE((short) 0x0300, movie, 2);
            movie[6] = 1;
            movie[8] = 2;
            movie[10] = 3;
            movie[12] = 3;
            GameNetHandler.handleGamePacket(movie);
            CommandHandlerTest.awaitTrue(() -> GameNetHandler.scheduler.stateA == 2, Driver.WAIT);
            java.util.concurrent.CountDownLatch fired = new java.util.concurrent.CountDownLatch(1);
            GameNetHandler.scheduler.enqueue(new ObjectBase() {
                public void reset() {}
                public byte onPress(int x, int y, byte p) { return 0; }
                public int getState(int t) { return 0; }
                protected byte onFinish() { return 0; }
                protected void onExit() {}
                protected void onEvent(int x, int y, int cmd, int value, Object data) { state = 1; fired.countDown(); }
            }, 10);
            assertTrue(fired.await(Driver.WAIT, java.util.concurrent.TimeUnit.MILLISECONDS));
        }
    }

    @Test
    public void aSkillRecordWithASlotOutOfRangeIsSkippedAndTheNextStillRead() throws Exception {
        // the second shortcut request brings a skill list whose first record has slot 90
        String list = "game 0x0007/1013 @11=00 -> 0x0A05 u16 2 "
                + "i32 1000 i32 0 i32 0 u16 0 u16 0 u16 0 u16 0 u16 1 u16 0 u16 0 "
                + "u8 90 u8 0 u8 0 u8 1 u8 0 u8 1 u8 0 u8 3 u8 3 u8 0 u8 1 u8 1 u8 0 u8 0 u8 0 u8 0 u8 0 u8 0 str \"越界\" "
                + "i32 1000 i32 0 i32 0 u16 0 u16 0 u16 0 u16 0 u16 1 u16 0 u16 0 "
                + "u8 2 u8 0 u8 0 u8 1 u8 0 u8 1 u8 0 u8 3 u8 3 u8 0 u8 1 u8 1 u8 0 u8 0 u8 0 u8 0 u8 0 u8 0 str \"旋风\"";
        try (Driver d = enterWorld(list)) {
            Actor[] skills = GameNetHandler.gameState.commands;
            assertEquals("旋风", skills[2].name);
            assertEquals(2, GameNetHandler.gameState.cursorX);
            // the first list's skills stay
            assertEquals("劈砍", skills[0].name);
        }
    }

    /**
     * Frames answering the world entry's request (0x0007/1013, byte 11 = 0) come while the world is
     * being built and are handled after it, in the order sent: an EXP gain with its
     * dialog (0x1F02: 100, total 600), the bag (0x1F0F: 红药 in slot 0), the quest list (0x1F01:
     * 新手试炼 11, 村长的委托 12), a quest added after it (0x1F00: 后山狼患 13), each quest shown
     * once in the team panel's task page, and a story scene (0x3200, story.d).
     */
    @Test
    public void framesAnsweringTheWorldEntryAreAllShownInOrder() throws Exception {
        String frames = "game 0x0007/1013 @11=00 -> 0x1F02 i32 100 i64 600 u8 1 u8 1 u16 0 i32 0"
                + " | 0x1F0F u8 1 u16 101 u16 5 u16 1 u16 0 i32 9001 u16 0 u16 0 u8 0 u8 0 u8 0 u8 0 u8 1 u8 1"
                + " u8 0 u8 0 u8 0 u8 0 u8 0 u8 0 u8 0 u8 0 u16 0 u8 1 u8 0 str \"红药\""
                + " | 0x1F01 u16 2 str \"新手试炼\" u16 11 u16 1002 u16 0 u8 1 u8 0 u8 0 u8 1 u8 0"
                + " str \"村长的委托\" u16 12 u16 1002 u16 0 u8 1 u8 0 u8 0 u8 2 u8 0"
                + " | 0x1F00 fixed 18 \"后山狼患\" u16 13 u16 1002 u16 0 u8 1 u8 0 u8 0 u16 3 u8 0"
                + " | 0x3200 i32 3000 i64 0 u8 0 u8 0 u16 0 u16 0 u16 0 u16 88 u8 1 u8 0 i32 6165 i32 6165"
                + " u16 0 zero 7 u8 2 layout \"story.d\"";
        try (Driver d = enterWorld(frames)) {
            // the story comes last: once its time is up it replies (88), the frames before it handled
            assertNotNull(d.awaitSent("game", 0x0007, 88, Driver.WAIT));
            for (String quest : new String[] {"新手试炼", "村长的委托", "后山狼患"}) {
                awaitText(quest);
                assertEquals(quest, 1, Cocos2dxSyGame.nodes().stream().filter(n -> quest.equals(n.text)).count());
            }
            assertEquals("红药", BattleScene.hud.items[0].name);
            // the EXP dialog's count ends in its system message
            awaitText("经验+100");
            assertEquals(600, BattleScene.hud.exp);
        }
    }

    @Test
    public void teammatesOfTheBigMapTakeOnlyTheEntriesTheFrameHolds() {
        BigMapDialog map = new BigMapDialog(null, null);
        // count 5, but room for two (x, y) entries
        byte[] frame = {16, 0, 0, 11, 5, 0, 1, 0, 2, 0, 3, 0, 4, 0, 9, 9};
        map.parseTeammates(frame, 4);
        assertEquals(4, map.teammates.length);
        assertEquals(4, map.teammates[3]);
        frame[5] = (byte) 0x80; // a negative count
        map.parseTeammates(frame, 4);
        assertEquals(0, map.teammates.length);
    }

    @Test
    public void cooldownTimesReadAsMillisecondsSecondsOrMinutes() {
        assertEquals("899毫秒)", AudioManager3.formatTime(899));
        assertEquals("1秒)", AudioManager3.formatTime(1500));
        assertEquals("2分5秒)", AudioManager3.formatTime(125000));
    }

    // ---- the big map ----

    @Test
    public void bigMapListsRecordsAndTeleportsToACity() throws Exception {
        try (Driver d = enterWorld("")) {
            tap(d, 29, 1);
            // the record page the big map asks for (0x0B01) is listed with the country tag
            long until = System.currentTimeMillis() + Driver.WAIT;
            while (Driver.find(70, 300) == null && System.currentTimeMillis() < until) {
                Driver.pause(50);
            }
            assertTrue(Cocos2dxSyGame.describe(), Cocos2dxSyGame.describe().contains("\"[晋]张三[12]\""));
            tap(d, 70, 81);
            CommandHandlerTest.awaitEquals("本国的上党城", () -> in(165, 1).text);
            tap(d, 165, 82);
            StandIn.Frame teleport = d.awaitSent("game", 0x0007, 163, Driver.WAIT);
            assertNotNull(teleport);
            assertEquals(2, GameSocketThread.readIntLE(teleport.bytes, 11));
            // the big map closes with the choice
            awaitGone(70, 81);
        }
    }

    @Test
    public void bigMapListsTheMapsNpcAndPlacesAndTeleportsToThem() throws Exception {
        try (Driver d = enterWorld("")) {
            shown("Npc", 301);
            // the NPC tab lists the map's NPC; its teleport button sends 164 with npc id 301
            tap(d, 29, 1);
            CommandHandlerTest.awaitEquals("村长", () -> in(70, 222).text);
            tap(d, 70, 223);
            StandIn.Frame npc = d.awaitSent("game", 0x0007, 164, Driver.WAIT);
            assertNotNull(npc);
            assertEquals(301, GameSocketThread.readIntLE(npc.bytes, 11));
            awaitGone(70, 222);
            // the location tab lists map 1001's places (assets loc/1001.txt) with their levels;
            // the last one's teleport button sends 165 with its id 3
            tap(d, 29, 1);
            NationJobsTest.page((TabDialog) ((Window) BigMapDialog.instance.dialog.findChildById(1)).findChildById(2), 1);
            awaitText("村口[1级]");
            awaitText("后山[10级]");
            tap(d, 70, 232);
            StandIn.Frame place = d.awaitSent("game", 0x0007, 165, Driver.WAIT);
            assertNotNull(place);
            assertEquals(3, GameSocketThread.readShortLE(place.bytes, 11));
        }
    }

    @Test
    public void tappingTheBigMapsPictureWalksThere() throws Exception {
        try (Driver d = enterWorld("")) {
            // the big map's picture (layout 70 at 100,30, the picture at 0,30 in it) shows the map
            // at a tenth: a tap 64,64 into it is tile 64*10/32 = 20 of the engine's 32 x 32 tiles,
            // where the walk's step goes as the move request 0x000C
            tap(d, 29, 1);
            in(70, 1);
            tapAt(d, 100 + 64, 30 + 30 + 64);
            StandIn.Frame move = d.awaitSent("game", 0x000C, -1, Driver.WAIT);
            assertNotNull(move);
            assertEquals(20, GameSocketThread.readShortLE(move.bytes, 4));
            assertEquals(20, GameSocketThread.readShortLE(move.bytes, 6));
            CommandHandlerTest.awaitEquals(20, () -> shown("MainUser", 10001).x);
            assertEquals(20, shown("MainUser", 10001).y);
        }
    }
}
