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

/** The jobs: update on start, log in, account settings, real name, server and role, line test. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    static final String WORLD = Driver.SCENARIOS + "/world.txt";

    static Cocos2dxSyGame.Node shown(String kind, int id) throws InterruptedException {
        Cocos2dxSyGame.Node node = Driver.await(kind, id, Driver.WAIT);
        assertNotNull(kind + " " + id + " not shown:\n" + Cocos2dxSyGame.describe(), node);
        return node;
    }

    /** Waits up to five seconds for a shown item of that kind and id with that text. */
    static void shownText(String kind, int id, String text) throws InterruptedException {
        for (long until = System.currentTimeMillis() + Driver.WAIT; System.currentTimeMillis() < until; ) {
            Cocos2dxSyGame.Node node = Driver.find(kind, id);
            if (node != null && node.text.equals(text)) {
                return;
            }
            Driver.pause(50);
        }
        assertEquals(Cocos2dxSyGame.describe(), text, shown(kind, id).text);
    }

    /** Waits up to five seconds for no shown item of that kind and id. */
    static void gone(String kind, int id) throws InterruptedException {
        for (long until = System.currentTimeMillis() + Driver.WAIT; Driver.find(kind, id) != null && System.currentTimeMillis() < until; ) {
            Driver.pause(50);
        }
        assertEquals(kind + " " + id + " still shown:\n" + Cocos2dxSyGame.describe(), null, Driver.find(kind, id));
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
            CommandHandlerTest.awaitEquals("500/500", () -> shown("Text", 6).text);
            gone("Dialog", 1);
        }
    }

    /** The latest shown message dialog (layout 10 or 9), or null. */
    static Cocos2dxSyGame.Node messageDialog() {
        Cocos2dxSyGame.Node ten = Driver.find("Dialog", 10);
        Cocos2dxSyGame.Node nine = Driver.find("Dialog", 9);
        return ten == null ? nine : nine == null || ten.handle > nine.handle ? ten : nine;
    }

    /** Waits up to ms for a message dialog; null when none shows. */
    static Cocos2dxSyGame.Node awaitMessage(long ms) throws InterruptedException {
        for (long i = 0; i < ms / 50 && messageDialog() == null; i++) {
            Driver.pause(50);
        }
        return messageDialog();
    }

    /** The texts of the shown message dialog: its title and body lines. */
    static String message() throws InterruptedException {
        Cocos2dxSyGame.Node dialog = awaitMessage(5000);
        assertNotNull("no message dialog:\n" + Cocos2dxSyGame.describe(), dialog);
        Cocos2dxSyGame.Node content = child(dialog, 0);
        StringBuilder sb = new StringBuilder(child(content, 10).text);
        Cocos2dxSyGame.Node body = child(content, 11);
        for (Cocos2dxSyGame.Node node : Cocos2dxSyGame.nodes()) {
            if (node.parent == body.handle) {
                sb.append('|').append(node.text);
            }
        }
        return sb.toString();
    }

    /** Taps the button of the shown message dialog with that number (1 the first). */
    static void answer(Driver d, int button) throws InterruptedException {
        d.tap(child(child(messageDialog(), 0), button));
        Driver.pause(300);
    }

    static Cocos2dxSyGame.Node nodeOf(long handle) {
        for (Cocos2dxSyGame.Node node : Cocos2dxSyGame.nodes()) {
            if (node.handle == handle) {
                return node;
            }
        }
        throw new AssertionError("no node #" + handle);
    }

    /** Types into the account window's fields and confirms; the message it shows, or null. */
    static String register(Driver d, String account, String password) throws InterruptedException {
        LoginScene.instance.accountBox.setItemText(account);
        LoginScene.instance.passwordBox.setItemText(password);
        d.tap(10);
        String text = message();
        answer(d, 1);
        return text;
    }

    @Test
    public void theAccountWindowChecksAccountAndPassword() throws Exception {
        try (Driver d = Driver.startFile(WORLD)) {
            shown(null, 53);
            d.tap(53);
            shown("Dialog", 46);
            assertEquals("错误提示|帐号不合法，请输入11位手机号或者8-15位字母数字组合的帐号", register(d, "abc1234", ""));
            assertEquals("出错啦|账号错误,账号需要6至16位数字或英文字母", register(d, "abc_12345", ""));
            assertEquals("出错啦|账号长度不合法,账号长度需要8-16位", register(d, "abcdefgh12345678x", ""));
            assertEquals("出错啦|密码长度不合法,密码长度需要6-8位", register(d, "abcdefgh", "12345"));
            assertEquals("出错啦|密码错误,需要6-8位数字或英文字母", register(d, "abcdefgh", "12345-"));
            assertTrue(d.sent("login").isEmpty());
            // a good account goes out with its password; each hint hides once its box has typed text
            d.tap(nodeOf(LoginScene.instance.accountBox.nativeHandle));
            TradeJobsTest.type("player01");
            CommandHandlerTest.awaitEquals(false, () -> LoginScene.instance.accountHint.isVisibleFlag());
            assertTrue(LoginScene.instance.passwordHint.isVisibleFlag());
            d.tap(nodeOf(LoginScene.instance.passwordBox.nativeHandle));
            TradeJobsTest.type("pass1234");
            CommandHandlerTest.awaitEquals(false, () -> LoginScene.instance.passwordHint.isVisibleFlag());
            d.tap(10);
            StandIn.Frame login = d.awaitSent("login", 0x0002, -1, Driver.WAIT);
            assertEquals("player01", text(login.bytes, 18));
            assertEquals("pass1234", text(login.bytes, 52));
            shown(null, 101);
            gone("Dialog", 46);
        }
    }

    @Test
    public void quickStartMakesAGuestAccount() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions("android.permission.READ_PHONE_STATE");
        try (Driver d = Driver.startFile(WORLD)) {
            shown(null, 51);
            d.tap(51);
            StandIn.Frame login = d.awaitSent("login", 0x0002, -1, Driver.WAIT);
            assertNotNull(login);
            // a capital A-T, the time in seconds and a digit; six random digits
            assertTrue(text(login.bytes, 18), text(login.bytes, 18).matches("[A-T][0-9]{11}"));
            assertTrue(text(login.bytes, 52), text(login.bytes, 52).matches("[0-9]{6}"));
            shownText("Text", 113, "本地服务器");
        }
    }

    @Test
    public void theServerBrowserEntersTheRoleOfItsRolePage() throws Exception {
        try (Driver d = Driver.startFile(Driver.SCENARIOS + "/servers.txt")) {
            toServerPanel(d);
            d.tap(118);
            d.tap(114);
            Cocos2dxSyGame.Node info = shown("Panel", 40);
            CommandHandlerTest.awaitEquals("《一区》服务器简介", () -> child(info, 9).text);
            CommandHandlerTest.awaitEquals("战力值:12345", () -> child(info, 6).text);
            CommandHandlerTest.awaitEquals("晋国[国力:678]", () -> child(info, 7).text);
            Cocos2dxSyGame.Node role = shown("Panel", 41);
            CommandHandlerTest.awaitEquals("[赵]老角色", () -> child(role, 2).text);
            CommandHandlerTest.awaitEquals("35级", () -> child(role, 3).text);
            // enter on the role page: the summary's role on its host and port
            d.tap(child(info, 1));
            StandIn.Frame enter = d.awaitSent("game", 0x00F6, -1, Driver.WAIT);
            assertNotNull(enter);
            assertEquals("老角色", text(enter.bytes, 56));
            // its queue, though no role list was built, and leaving it
            Cocos2dxSyGame.Node queue = child(shown("Dialog", 81), 0);
            assertEquals("排队中..前面还有5个人,大约还需等待", child(queue, 1).text);
            d.tap(100);
            assertTrue(message().contains("如果您现在退出排队"));
            answer(d, 1);
            gone("Dialog", 81);
            assertTrue(!GameNetHandler.socketThread.connected);
        }
    }

    @Test
    public void aLoginThroughTheLoginPanelHandsTheWindowBackForTheServerAndAfterTheRoleListsReturn() throws Exception {
        try (Driver d = Driver.startFile(WORLD)) {
            toServerPanel(d);
            // 返回 shows the login panel; 登录 (11) logs in with the typed account
            d.tap(117);
            WorldJobsTest.in(1, 11);
            LoginController.instance.accountInput.setItemText("player01");
            LoginController.instance.passwordInput.setItemText("pass1234");
            byte[] firstList = LoginController.instance.serverListData;
            d.tap(WorldJobsTest.in(1, 11));
            CommandHandlerTest.awaitTrue(() -> d.sent("login").stream().anyMatch(f -> f.bytes.length > 18
                    && "player01".equals(text(f.bytes, 18))), Driver.WAIT);
            // the answer's server list is shown with its notice (closed by 101); the privacy box is
            // ticked, then 进入游戏
            CommandHandlerTest.awaitTrue(() -> LoginController.instance.serverListData != firstList, Driver.WAIT);
            d.tap(shown(null, 101));
            shown(null, 116);
            if (LoginController.instance.agreementCheck.tag != null) {
                d.tap(118);
            }
            d.tap(116);
            assertNotNull(d.awaitSent("game", 0x00F6, -1, Driver.WAIT));
            // from the role list, 返回 and 进入游戏 enter the server again
            shown("Dialog", 4);
            d.tap(WorldJobsTest.in(4, 50));
            d.tap(116);
            CommandHandlerTest.awaitTrue(() -> d.sent("game").stream().filter(f -> f.cmd == 0x00F6).count() == 2, Driver.WAIT);
        }
    }

    @Test
    public void theLoginQueueCanBeLeft() throws Exception {
        try (Driver d = Driver.startFile(Driver.SCENARIOS + "/servers.txt")) {
            toRoleList(d);
            d.tap(1);
            Cocos2dxSyGame.Node queue = child(shown("Dialog", 81), 0);
            CommandHandlerTest.awaitEquals("排队中..前面还有5个人,大约还需等待", () -> child(queue, 1).text);
            CommandHandlerTest.awaitEquals("10秒,", () -> child(queue, 2).text);
            d.tap(100);
            assertTrue(message().contains("如果您现在退出排队"));
            answer(d, 1);
            gone("Dialog", 81);
            assertTrue(!GameNetHandler.socketThread.connected);
            // the role list takes taps again
            shown("Dialog", 4);
        }
    }

    @Test
    public void aDeletedRoleLeavesTheListOnTheServersAnswerAndItsConfirmDoesNotEnterTheGame() throws Exception {
        try (Driver d = Driver.startFile(WORLD, "game 0x00F8 -> 0x2301 u16 0 str \"测试角色\"")) {
            toRoleList(d);
            d.tap(child(shown("Panel", 10), 7));
            assertTrue(message().startsWith("删除警告|你确认要删除角色：\"测试角色\""));
            answer(d, 1);
            // 删除 sends the role's name (0xF8); the server's removal empties its slot
            StandIn.Frame delete = d.awaitSent("game", 0x00F8, -1, Driver.WAIT);
            assertNotNull(delete);
            assertEquals("测试角色", text(delete.bytes, 56));
            CommandHandlerTest.awaitEquals("角色名称", () -> child(shown("Panel", 10), 5).text);
            assertTrue(d.sent("game").stream().noneMatch(f -> f.cmd == 0x00F6 && f.bytes[56] != 0));
            shown("Dialog", 4);
            // 进入 (1) then has no role to log in with, and the emptied slot opens the role creation
            d.tap(1);
            d.tap(child(shown("Panel", 10), 1));
            shown("TextBox", 21);
            assertTrue(d.sent("game").stream().noneMatch(f -> f.cmd == 0x00F6 && f.bytes[56] != 0));
        }
    }

    @Test
    public void aMinorIsToldThePlayTimeInTheOneButtonMessage() throws Exception {
        try (Driver d = Driver.startFile(WORLD)) {
            toServerPanel(d);
            GameNetHandler.backGround.playTimeAllowed = false;
            d.tap(118);
            d.tap(116);
            assertEquals("温馨提示|根据国家相关规定，未成年人仅可在周五、周六、周日和法定节假日20:00-21:00进行游戏,谢谢理解。", message());
            CommandHandlerTest.awaitEquals("退出游戏", () -> child(child(shown("Dialog", 10), 0), 1).text);
        }
    }

    @Test
    public void quickStartGoesOnWithARefusedPhonePermission() throws Exception {
        try (Driver d = Driver.startFile(WORLD)) {
            shown(null, 51);
            d.tap(51);
            // the login controller's and then the login connection's request, each refused
            org.robolectric.shadows.ShadowActivity.PermissionsRequest answered = null;
            StandIn.Frame login = null;
            for (long until = System.currentTimeMillis() + Driver.WAIT; login == null && System.currentTimeMillis() < until; ) {
                org.robolectric.shadows.ShadowActivity.PermissionsRequest asked =
                        org.robolectric.Shadows.shadowOf(d.activity).getLastRequestedPermission();
                if (asked != null && asked != answered) {
                    answered = asked;
                    assertEquals(4, asked.requestCode);
                    d.activity.onRequestPermissionsResult(4, asked.requestedPermissions,
                            new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
                }
                login = d.awaitSent("login", 0x0002, -1, 100);
            }
            assertNotNull(login);
            assertTrue(text(login.bytes, 18), text(login.bytes, 18).matches("[A-T][0-9]{11}"));
            assertTrue(text(login.bytes, 52), text(login.bytes, 52).matches("[0-9]{6}"));
        }
    }

    @Test
    public void aServerNotYetOpenShowsItsCountdown() throws Exception {
        String scenario = "login 0x0002 -> 0xF002 u16 0 u16 1 u16 0 i32 1 i32 3600 u16 7002 u16 1"
                + " u8 0 u8 0 u8 1 u8 0 i32 0 i32 0 u8 0 u8 0 str \"\" str \"二区\" str \"\" str \"\""
                + " str \"\" str \"\" str \"\" ascii \"127.0.0.1,127.0.0.1\"\n"
                + "resource 7 -> le32 0xF007 u16 0 zero 32 u16 0";
        try (Driver d = Driver.start(scenario)) {
            shown(null, 53);
            d.tap(53);
            shown("Dialog", 46);
            d.tap(10);
            shown(null, 101);
            d.tap(101);
            shownText("Text", 113, "二区");
            Cocos2dxSyGame.Node countdown = child(shown("Panel", 14), 1);
            assertTrue(countdown.text, countdown.text.matches("开服时间倒计时:(01时00分00|00时59分5\\d)秒"));
            assertEquals(null, Driver.find(null, 116));
        }
    }

    /** Types a name into the creation screen and taps "创建"; the message shown, or null. */
    static String createRole(Driver d, String name) throws InterruptedException {
        CreateRoleLayer.instance.nameInput.setItemText(name);
        d.tap(22);
        if (awaitMessage(1500) == null) {
            return null;
        }
        String text = message();
        answer(d, 1);
        return text;
    }

    @Test
    public void anEmptySlotCreatesARoleWithARandomName() throws Exception {
        try (Driver d = Driver.startFile(Driver.SCENARIOS + "/create.txt")) {
            toRoleList(d);
            d.tap(child(shown("Panel", 10), 1));
            shown("Dialog", 5);
            // the random name of the race the screen starts with
            shownText("TextBox", 21, "云中月");
            String rule = "错误|名字错误（名字规范：2-8个中文或英文字符，不能包含不可见字符，标点符号，特殊名称等)";
            assertEquals(rule, createRole(d, "月"));
            assertEquals(rule, createRole(d, "云中月明星稀夜长"  + "久"));
            assertEquals(rule, createRole(d, "云中,月"));
            assertEquals(rule, createRole(d, "管理小月"));
            assertEquals(rule, createRole(d, "大网管"));
            // slot 6 has weight 0: locked
            d.tap(16);
            assertTrue(d.sent("game").stream().noneMatch(f -> f.cmd == 0x00F7));
            assertEquals(null, createRole(d, "云中月"));
            StandIn.Frame create = d.awaitSent("game", 0x00F7, -1, Driver.WAIT);
            assertEquals("云中月", text(create.bytes, 56));
            assertTrue(create.bytes[74] == 1 || create.bytes[74] == 2);
            assertTrue(create.bytes[75] >= 1 && create.bytes[75] <= 5);
            // the new role list has the role in its first slot
            for (long until = System.currentTimeMillis() + Driver.WAIT; !child(shown("Panel", 10), 5).text.equals("云中月") && System.currentTimeMillis() < until; ) {
                Driver.pause(50);
            }
            assertEquals("云中月", child(shown("Panel", 10), 5).text);
        }
    }

    @Test
    public void aRoleListThatAsksForTheConfirmationPopupTakesItsTextFromTheClipboard() throws Exception {
        // the role list's byte after the count is 1: a new role goes through popup 162
        String create = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(Driver.SCENARIOS + "/create.txt")),
                StandardCharsets.UTF_8).replace("0x2300 u16 0 u8 0 u8 0", "0x2300 u16 0 u8 0 u8 1");
        try (Driver d = Driver.start(create)) {
            toRoleList(d);
            d.tap(child(shown("Panel", 10), 1));
            shownText("TextBox", 21, "云中月");
            d.tap(22);
            // 粘贴 (61) puts the clipboard's text into the popup's field, 确定 (60) sends it with the role
            ((android.content.ClipboardManager) d.activity.getSystemService("clipboard"))
                    .setPrimaryClip(android.content.ClipData.newPlainText("", "ABC123"));
            d.tap(WorldJobsTest.in(162, 61));
            CommandHandlerTest.awaitEquals("ABC123", () -> WorldJobsTest.in(162, 63).text);
            d.tap(WorldJobsTest.in(162, 60));
            StandIn.Frame role = d.awaitSent("game", 0x00F7, -1, Driver.WAIT);
            assertEquals("云中月", text(role.bytes, 56));
            assertEquals("ABC123", text(role.bytes, 76));
        }
    }

    @Test
    public void aServerTransferCountsDownAndEntersTheNewAddress() throws Exception {
        try (Driver d = Driver.startFile(Driver.SCENARIOS + "/transfer.txt")) {
            toRoleList(d);
            d.tap(1);
            shown("MainUser", 10001);
            Cocos2dxSyGame.Node box = child(child(shown("Dialog", 79), 0), 1);
            for (long until = System.currentTimeMillis() + Driver.WAIT; child(box, 1).text.isEmpty() && System.currentTimeMillis() < until; ) {
                Driver.pause(50);
            }
            assertTrue(child(box, 1).text, child(box, 1).text.matches("[0-9]"));
            StandIn.Frame again = null;
            for (long until = System.currentTimeMillis() + Driver.WAIT; again == null && System.currentTimeMillis() < until; ) {
                Driver.pause(50);
                again = d.sent("game").stream().filter(f -> f.cmd == 0x00F6 && f.bytes.length == 86)
                        .findFirst().orElse(null);
            }
            assertNotNull("no transfer request", again);
            assertEquals("测试角色", text(again.bytes, 56));
            assertEquals(777, GameSocketThread.readIntLE(again.bytes, 74));
            assertEquals(30, GameSocketThread.readShortLE(again.bytes, 78));
            assertEquals(40, GameSocketThread.readShortLE(again.bytes, 80));
            assertEquals(1002, GameSocketThread.readShortLE(again.bytes, 82));
            assertEquals(450, GameSocketThread.readShortLE(again.bytes, 84));
            // the heartbeat (code 178) went out before it
            assertNotNull(d.awaitSent("game", 0x0007, 178, 100));
            gone("Dialog", 79);
            // the new server's world is loaded: the HUD shows its map
            WorldJobsTest.awaitText("洛阳");
        }
    }

    /** Waits up to five seconds for that tool tip. */
    static void toolTip(String text) throws InterruptedException {
        for (long until = System.currentTimeMillis() + Driver.WAIT; !text.equals(Cocos2dxSyGame.toolTip()) && System.currentTimeMillis() < until; ) {
            Driver.pause(50);
        }
        assertEquals(text, Cocos2dxSyGame.toolTip());
    }

    /** From the start (realname.txt) to the real-name form (64), its name filled in as 张三. */
    static Window realNameForm(Driver d) throws InterruptedException {
        shown(null, 53);
        d.tap(53);
        shown("Dialog", 46);
        d.tap(10);
        shown("Dialog", 64);
        Window form = BackGround.netHandler.findDialog(64);
        form.findChildById(1).setItemText("张三");
        return form;
    }

    @Test
    public void theRealNameFormStartsTheCheckAndAMinorIsTold() throws Exception {
        try (Driver d = Driver.startFile(Driver.SCENARIOS + "/realname.txt")) {
            Window form = realNameForm(d);
            form.findChildById(2).setItemText("11010120100101123");
            d.tap(6);
            toolTip("身份证号码为18位，且名字不能空");
            form.findChildById(2).setItemText("110101201001011234");
            d.tap(6);
            toolTip("实名认证提交中，你可以先体验游戏");
            gone("Dialog", 64);
            Cocos2dxSyGame.Node countdown = shown("Text", 2);
            assertTrue(countdown.text, countdown.text.startsWith("实名认证中...(1"));
            // the check that the countdown starts at 150, 90 and 5
            RealNameAuth.instance.startVerify(true);
            StandIn.Frame ask = d.awaitSent("login", 0xF011, -1, Driver.WAIT);
            assertEquals(ServerConnection.accountName, text(ask.bytes, 6));
            assertEquals("温馨提醒|您未满18岁，请在规定时间进入游戏。如当前实名认证信息有误，请登陆角色重新认证！", message());
            assertEquals("张三", GameNetHandler.gameState.authName);
            gone("Dialog", 192);
        }
    }

    /**
     * The game server answers the server entry with its real-name rule (0x4504: leave the game);
     * a minor's check answer (play policy 0) then says that the game ends in 10 s, and it ends;
     * until then the server panel (114, 116) shows the play-time notice.
     */
    @Test
    public void aMinorOutsideThePlayTimeSeesTheNoticeAndTheGameEnds() throws Exception {
        try (Driver d = Driver.startFile(Driver.SCENARIOS + "/realname.txt")) {
            Window form = realNameForm(d);
            form.findChildById(2).setItemText("110101201001011234");
            d.tap(6);
            gone("Dialog", 64);
            shown(null, 101);
            d.tap(101);
            shown(null, 116);
            d.tap(118);
            d.tap(116);
            CommandHandlerTest.awaitTrue(() -> GameNetHandler.backGround.exitOnRestriction, Driver.WAIT);
            RealNameAuth.instance.startVerify(true);
            assertTrue(message().endsWith("游戏将在10秒后退出!"));
            answer(d, 1);
            // 选择服务器 (114) at its left end, beside the window that waits for the server
            WorldJobsTest.tapAt(d, 200, 225);
            assertEquals("温馨提示|根据国家相关规定，未成年人仅可在周五、周六、周日和法定节假日20:00-21:00进行游戏,谢谢理解。", message());
            CommandHandlerTest.awaitTrue(() -> !BackGround.running, 12000);
        }
    }

    @Test
    public void aNewerResourceVersionWalksTheStagesBeforeTheServerList() throws Exception {
        // GameSettings is built by the first login reply of the process and reused after it
        GameSettings.instance = null;
        try (Driver d = Driver.startFile(Driver.SCENARIOS + "/update.txt")) {
            shown(null, 53);
            d.tap(53);
            shown("Dialog", 46);
            d.tap(10);
            StandIn.Frame check = d.awaitSent("resource", 7, -1, Driver.WAIT);
            assertEquals(28, check.bytes.length);
            assertNotNull(d.awaitSent("resource", 1, -1, Driver.WAIT));
            // the kernel update's notes (ResultScreen) show in place of the notice, from the layout
            // 73 that stage 2 downloaded
            shown("Dialog", 73);
            shownText("Text", 6, "更新说明：新增跨服战场，修正了登录时的卡顿");
            List<StandIn.Frame> stages = d.sent("resource");
            stages.removeIf(f -> f.cmd != 6);
            assertEquals(2, stages.size());
            assertEquals(1, stages.get(0).bytes[7]);
            assertEquals(2, stages.get(1).bytes[7]);
            // the update panel said so before it closed
            assertTrue(Cocos2dxSyGame.nodes().stream().anyMatch(n -> n.text.equals("正在下载核心更新文件1...")));
            shownText("Text", 113, "本地服务器");
        } finally {
            // the installed update (hasPayload) stays with this process's GameSettings
            GameSettings.instance = null;
        }
    }

    @Test
    public void withoutTheVersionServerTheGameGoesOn() throws Exception {
        GameSettings.instance = null;
        String scenario = "port resource 17999\n"
                + "login 0x0002 -> 0xF002 u16 0 u16 1 u16 0 i32 1 i32 0 u16 7002 u16 1 u8 0 u8 0 u8 1"
                + " u8 0 i32 0 i32 0 u8 1 u8 0 str \"\" str \"一区\" str \"\" str \"\""
                + " str \"\" str \"\" str \"\" ascii \"127.0.0.1,127.0.0.1\"";
        try (Driver d = Driver.start(scenario)) {
            shown(null, 53);
            d.tap(53);
            shown("Dialog", 46);
            d.tap(10);
            toolTip("连接版本服务器失败了,无法确认游戏版本是否最新!");
            shownText("Text", 113, "一区");
        }
    }

    @Test
    public void anEmptyVersionRecordIsWrittenAnewAndTheGameGoesOn() throws Exception {
        GameSettings.instance = null;
        new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "game.dat").createNewFile();
        try (Driver d = Driver.startFile(Driver.SCENARIOS + "/login.txt")) {
            toServerPanel(d);
        }
    }

    /** Fills the account settings form and confirms; the message shown, or null. */
    static String accountSettings(Driver d, String old, String password, String repeat, String phone)
            throws InterruptedException {
        ScrollContainer form = (ScrollContainer) BackGround.netHandler.findDialog(73).findChildById(1);
        form.findChildById(1).setItemText(old);
        form.findChildById(2).setItemText(password);
        form.findChildById(3).setItemText(repeat);
        form.findChildById(4).setItemText(phone);
        d.tap(10);
        if (awaitMessage(1500) == null) {
            return null;
        }
        String text = message();
        answer(d, 1);
        return text;
    }

    @Test
    public void accountSettingsCheckTheFormBeforeTheRequest() throws Exception {
        try (Driver d = Driver.startFile(WORLD)) {
            toRoleList(d);
            d.tap(1);
            shown("MainUser", 10001);
            openSettings(d, 22);
            shown("Dialog", 73);
            String old = GameNetHandler.socketThread.password;
            assertEquals("账号密码设置|你输入的原始账号密码错误，请核实后重试",
                    accountSettings(d, old + "x", "abc123", "abc123", "13800138000"));
            assertEquals("账号密码设置|新密码设置错误，二次密码不相同",
                    accountSettings(d, old, "abc123", "abc124", "13800138000"));
            assertEquals("账号密码设置|请输入11位数字的手机号码",
                    accountSettings(d, old, "abc123", "abc123", "1380013800"));
            assertEquals("账号密码设置|请输入11位数字的手机号码",
                    accountSettings(d, old, "abc123", "abc123", "1380013800x"));
            assertTrue(d.sent("game").stream().noneMatch(f -> f.cmd == 0x00E8));
            assertEquals(null, accountSettings(d, old, "abc123", "abc123", "13800138000"));
            StandIn.Frame request = d.awaitSent("game", 0x00E8, -1, Driver.WAIT);
            assertEquals(88, request.bytes.length);
            assertEquals(GameNetHandler.socketThread.userName, text(request.bytes, 4));
            assertEquals("abc123", text(request.bytes, 38));
            assertEquals("13800138000", text(request.bytes, 56));
            shown("Text", 104);
            // the button counts down to the next SMS code
            assertTrue(in(73, 10).text, in(73, 10).text.matches("(60|59)秒"));
        }
    }

    /** In the world: the side menu's 设置 (111/2, 91/10), then that button of the settings (123). */
    static void openSettings(Driver d, int button) throws InterruptedException {
        CharacterJobsTest.sideMenu(d, 10);
        d.tap(in(123, button));
    }

    /** Waits up to eight seconds for the shown item with that id in the shown dialog of that id. */
    static Cocos2dxSyGame.Node in(int dialog, int id) throws InterruptedException {
        for (long until = System.currentTimeMillis() + Driver.WAIT; Driver.find(dialog, id) == null && System.currentTimeMillis() < until; ) {
            Driver.pause(50);
        }
        assertNotNull(dialog + "/" + id + " not shown:\n" + Cocos2dxSyGame.describe(), Driver.find(dialog, id));
        return Driver.find(dialog, id);
    }

    @Test
    public void theLineTestMeasuresEachLineAndSavesTheChosenOne() throws Exception {
        try (Driver d = Driver.startFile(WORLD)) {
            toRoleList(d);
            d.tap(1);
            shown("MainUser", 10001);
            openSettings(d, 23);
            CommandHandlerTest.awaitEquals("电信线路", () -> in(47, 1).text);
            Cocos2dxSyGame.Node list = in(47, 4);
            d.tap(in(47, 10));
            assertTrue(message().endsWith("并且可能需要1-2分钟时间，确认要测算吗？"));
            answer(d, 1);
            // ten probes two seconds apart; the tenth echo ends the line
            for (long until = System.currentTimeMillis() + Driver.WAIT; in(47, 3).text.isEmpty() && System.currentTimeMillis() < until; ) {
                Driver.pause(100);
            }
            CommandHandlerTest.awaitEquals("电信线路", () -> in(47, 3).text);
            List<Cocos2dxSyGame.Node> cells = new java.util.ArrayList<>();
            Cocos2dxSyGame.nodes().stream().filter(n -> n.parent == list.handle).forEach(cells::add);
            assertEquals("电信线路", cells.get(0).text);
            assertTrue(cells.get(1).text, cells.get(1).text.matches("[0-9]+ms"));
            List<StandIn.Frame> probes = d.sent("game");
            probes.removeIf(f -> f.cmd != 0x900A);
            assertEquals(10, probes.size());
            assertEquals(1, probes.get(0).bytes[4]);
            // a line picked from the measured list is saved as well
            d.tap(cells.get(0));
            d.tap(in(47, 11));
            gone("Dialog", 47);
            assertEquals("127.0.0.1", GameSocketThread.readAsciiString(GameSocketThread.loadRecord("127.0.0.1"), 0));
        }
    }
}
