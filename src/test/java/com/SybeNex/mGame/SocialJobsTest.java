package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.StandIn;

import static com.SybeNex.mGame.WorldJobsTest.awaitText;
import static com.SybeNex.mGame.WorldJobsTest.in;
import static com.SybeNex.mGame.WorldJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The jobs, in the world of scenarios/social.txt: chat, voice messages, mail, friends and
 * the player menu, the team.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    static final String SOCIAL = Driver.SCENARIOS + "/social.txt";

    /** From the start into the world of social.txt, with extra rules after its own. */
    static Driver enterWorld(String extraRules) throws Exception {
        Driver d = Driver.startFile(SOCIAL, extraRules);
        LoginJobsTest.toRoleList(d);
        d.tap(1);
        LoginJobsTest.shown("MainUser", 10001);
        Driver.pause(1500);
        return d;
    }

    @Before
    public void forgetTheScreensOfAnEarlierWorld() {
        // the screens keep their instance in statics, which outlive a test (one JVM)
        ChatView.instance = null;
        ChatScene.instance = null;
        TeamPanel.instance = null;
        TeamScreen.instance = null;
        TeamBattleScreen.instance = null;
    }

    static String text(byte[] bytes, int offset) {
        return LoginJobsTest.text(bytes, offset);
    }

    /** The shown item of that kind and id in the shown dialog with id dialog (ids repeat in rows). */
    static Cocos2dxSyGame.Node item(int dialog, String kind, int id) throws InterruptedException {
        WorldJobsTest.text(dialog, kind, id);
        java.util.List<Cocos2dxSyGame.Node> nodes = Cocos2dxSyGame.nodes();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            Cocos2dxSyGame.Node node = nodes.get(i);
            if (node.id == id && node.kind.equals(kind) && Driver.find(kind, id) != null) {
                Cocos2dxSyGame.Node root = node;
                for (Cocos2dxSyGame.Node p = root; p != null; ) {
                    root = p;
                    p = null;
                    for (Cocos2dxSyGame.Node n : nodes) {
                        if (n.handle == root.parent) {
                            p = n;
                        }
                    }
                }
                if (root.id == dialog) {
                    return node;
                }
            }
        }
        throw new AssertionError(dialog + "/" + kind + " " + id + " not shown:\n" + Cocos2dxSyGame.describe());
    }

    /** A tap on the button (kind Bitmap) with that id in dialog. */
    static void press(Driver d, int dialog, int id) throws InterruptedException {
        d.tap(item(dialog, "Bitmap", id));
    }

    /** The side menu's 更多 (111/2, 91/13) opens the chat window (116). */
    static GameHost openChat(Driver d) throws InterruptedException {
        CharacterJobsTest.sideMenu(d, 13);
        in(116, 16);
        return BattleScene.hud.packetBuffer;
    }

    // ---- chat ----

    @Test
    public void aLineSentInTheChatWindowComesBackWithItsSmileyAndLinks() throws Exception {
        try (Driver d = enterWorld("")) {
            GameHost chat = openChat(d);
            chat.chatContainer.setItemText("大家好");
            tap(d, 116, 14);
            // page 0 (综合) sends on channel 7 (world): [channel][target][text]
            StandIn.Frame sent = d.awaitSent("game", 0x0007, 1018, Driver.WAIT);
            assertNotNull(sent);
            assertEquals(7, sent.bytes[11]);
            assertEquals("大家好", text(sent.bytes, 16));
            // the input is cleared just after the send
            CommandHandlerTest.awaitTrue(() -> chat.chatContainer.getItemText().isEmpty(), Driver.WAIT);
            assertEquals("", chat.chatContainer.getItemText());
            // the server's world line: the text before the smiley, the item and the place links
            awaitText("大家好");
            awaitText("[铁剑]");
            Cocos2dxSyGame.Node place = awaitText("[新手村 20,15]");
            // a tap on the place link sends its request (code 300, flag 1, the payload)
            d.tap(place);
            StandIn.Frame link = d.awaitSent("game", 0x0007, 300, Driver.WAIT);
            assertNotNull(link);
            assertEquals(1, link.bytes[10]);
        }
    }

    @Test
    public void aPrivateLineOpensItsConversationWhereItIsAnswered() throws Exception {
        try (Driver d = enterWorld("")) {
            GameHost chat = openChat(d);
            page(chat, 2);
            chat.chatContainer.setItemText("集合");
            tap(d, 116, 14);
            // 王五's private line: his entry in the private chat, shown by its overlay (126)
            tap(d, 126, 126);
            in(120, 22);
            awaitText("组队吗");
            ChatScene.instance.inputField.setItemText("好的");
            press(d, 120, 22);
            StandIn.Frame reply = null;
            for (long until = System.currentTimeMillis() + Driver.WAIT; (reply == null || reply.bytes[11] != 1) && System.currentTimeMillis() < until; ) {
                Driver.pause(50);
                reply = WorldJobsTest.lastSent(d, 1018);
            }
            assertEquals(1, reply.bytes[11]);
            assertEquals(20003, GameSocketThread.readIntLE(reply.bytes, 12));
            assertEquals("好的", text(reply.bytes, 16));
        }
    }

    // ---- voice messages ----

    /**
     * The microphone: a blocking read takes the time its samples last at 8 kHz (as the device's
     * does), the samples a 440 Hz tone.
     */
    static final org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource MICROPHONE =
            new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
                private long sample;

                @Override
                public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                    try {
                        Thread.sleep(size / 8);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    for (int i = 0; i < size; i++, sample++) {
                        data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
                    }
                    return size;
                }
            };

    /** The chat window in voice mode (语音 116/10) on page index page, the microphone allowed. */
    static void voiceMode(Driver d, int page) throws InterruptedException {
        org.robolectric.shadows.ShadowAudioRecord.setSource(MICROPHONE);
        org.robolectric.Shadows.shadowOf(d.activity).grantPermissions(
                "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS");
        GameHost chat = openChat(d);
        page(chat, page);
        tap(d, 116, 10);
        Driver.pause(300);
    }

    /**
     * Shows the chat window's page: the engine stand-in has no tab hit test (GetPageByClientXYPos
     * answers the current page), so this does what a tap on the tab does.
     */
    static void page(GameHost chat, int page) throws InterruptedException {
        GameNetHandler.backGround.post(() -> chat.chatChannelGroup.setPageIndex((byte) page));
        Driver.pause(200);
    }

    @Test
    public void aHeldVoiceButtonRecordsUploadsAndAnnouncesTheVoiceMessage() throws Exception {
        try (Driver d = enterWorld("")) {
            voiceMode(d, 2);
            // 按住说话 (116/11) held for 1.5 s
            WorldJobsTest.drag(d, 210, 360, 0, 0, 1500);
            StandIn.Frame upload = d.awaitSent("voice", 10, -1, Driver.WAIT);
            assertNotNull(upload);
            assertEquals(10001, GameSocketThread.readIntLE(upload.bytes, 16));
            assertTrue(upload.bytes.length > 20);
            // announced on the team channel (page 2) with the server's file name
            StandIn.Frame voice = d.awaitSent("game", 0x0007, 1033, Driver.WAIT);
            assertNotNull(voice);
            assertEquals(2, voice.bytes[11]);
            assertEquals(upload.bytes.length - 20, GameSocketThread.readIntLE(voice.bytes, 24));
            assertEquals("v1.spx", text(voice.bytes, 32));
        }
    }

    @Test
    public void worldVoiceNeedsLevel30() throws Exception {
        try (Driver d = enterWorld("")) {
            voiceMode(d, 0);
            WorldJobsTest.drag(d, 210, 360, 0, 0, 500);
            awaitText("抱歉！30级以下不能在世界频道聊天");
            Driver.pause(1000);
            assertTrue(d.sent("voice").isEmpty());
            assertNull(WorldJobsTest.lastSent(d, 1033));
        }
    }

    @Test
    public void aVoiceSlidUpBeforeReleaseIsCancelled() throws Exception {
        try (Driver d = enterWorld("")) {
            voiceMode(d, 2);
            // 按住说话 (116/11 at y 340) held for a second, the finger slid up 100 px before release
            WorldJobsTest.drag(d, 210, 360, 0, -100, 1000);
            WorldJobsTest.awaitToolTip("已经取消语音", Driver.WAIT);
            Driver.pause(1500);
            assertTrue(d.sent("voice").isEmpty());
            assertNull(WorldJobsTest.lastSent(d, 1033));
        }
    }

    @Test
    public void aVoiceBubbleTappedDownloadsAndPlaysItsFile() throws Exception {
        try (Driver d = enterWorld("")) {
            GameHost chat = openChat(d);
            // a line on the family page (3) brings 王五's voice message: its bubble shows 2"
            page(chat, 3);
            chat.chatContainer.setItemText("说句话");
            tap(d, 116, 14);
            Cocos2dxSyGame.Node bubble = awaitText("2\"");
            assertFalse(VoiceManager.hasCachedFile(20003, 1700000000000L));
            // tapped, it asks the voice port for the file by message and uploader id
            d.tap(bubble);
            StandIn.Frame ask = d.awaitSent("voice", 11, -1, Driver.WAIT);
            assertNotNull(ask);
            assertEquals(1700000000000L, GameSocketThread.readLongLE(ask.bytes, 8));
            assertEquals(20003, GameSocketThread.readIntLE(ask.bytes, 16));
            // the file is kept, the bubble plays (action 3) for its two seconds, then idles (2)
            assertEquals(3, awaitAction(bubble, 3));
            assertTrue(VoiceManager.hasCachedFile(20003, 1700000000000L));
            assertEquals(2, awaitAction(bubble, 2));
        }
    }

    @Test
    public void aVoiceFileTheServerRefusesIsReportedAndTheBubbleStaysUnloaded() throws Exception {
        // a line on the guild page (4) brings voice message 1700000000001, whose file the voice
        // port refuses (status 1)
        try (Driver d = enterWorld("game 0x0007/1018 @11=04 -> 0x1F07 u8 4 u8 0 fixed 18 \"王五\" "
                + "i64 1700000000001 i32 8000 i32 1000 i32 20003 i32 20003 u16 0 u8 0 u8 0 str \"\" u16 0\n"
                + "voice 11 @8=0168E5CF8B010000 -> 0x000B u16 1")) {
            GameHost chat = openChat(d);
            page(chat, 4);
            chat.chatContainer.setItemText("说句话");
            tap(d, 116, 14);
            Cocos2dxSyGame.Node bubble = awaitText("1\"");
            d.tap(bubble);
            assertNotNull(d.awaitSent("voice", 11, -1, Driver.WAIT));
            awaitText("下载语音数据失败");
            assertEquals(0, awaitAction(bubble, 0));
            assertFalse(VoiceManager.hasCachedFile(20003, 1700000000001L));
        }
    }

    /** Waits up to Driver.WAIT for the animated item's action to be action; answers the last one seen. */
    static int awaitAction(Cocos2dxSyGame.Node node, int action) throws InterruptedException {
        int seen = Cocos2dxSyGame.SPGroupDlgItemGetCurPlayActionIndex(node.handle);
        for (long until = System.currentTimeMillis() + Driver.WAIT; seen != action && System.currentTimeMillis() < until; ) {
            Driver.pause(50);
            seen = Cocos2dxSyGame.SPGroupDlgItemGetCurPlayActionIndex(node.handle);
        }
        return seen;
    }

    // ---- mail ----

    /** The function bar's 邮件 (29/9) opens the mailbox (141), which asks for its first page. */
    static ChatView openMail(Driver d) throws InterruptedException {
        tap(d, 29, 9);
        item(141, "Bitmap", 6);
        assertNotNull(d.awaitSent("game", 0x0007, 1025, Driver.WAIT));
        return ChatView.instance;
    }

    @Test
    public void aMailIsReadItsAttachmentTakenAndAnsweredWithAReply() throws Exception {
        try (Driver d = enterWorld("")) {
            ChatView mail = openMail(d);
            awaitText("系统通知");
            d.tap(awaitText("送你一把剑"));
            // the details of mail 501 come on request 51
            StandIn.Frame read = d.awaitSent("game", 0x0007, 51, Driver.WAIT);
            assertNotNull(read);
            assertEquals(501, GameSocketThread.readIntLE(read.bytes, 11));
            awaitText("这把剑给你用");
            CommandHandlerTest.awaitEquals("发件人", () -> WorldJobsTest.text(141, "Text", 1));
            assertEquals("李四", mail.recipientField.getItemText());
            // 提取 (15): request 55 for mail 501
            press(d, 141, 15);
            StandIn.Frame take = d.awaitSent("game", 0x0007, 55, Driver.WAIT);
            assertNotNull(take);
            assertEquals(501, GameSocketThread.readIntLE(take.bytes, 11));
            // 回复 (14): the form to 李四 with the title "回复:..."; 发送 sends mail 49 with his key
            press(d, 141, 14);
            awaitText("回复:送你一把剑");
            mail.bodyField.setItemText("谢谢");
            press(d, 141, 14);
            StandIn.Frame sent = d.awaitSent("game", 0x0007, 49, Driver.WAIT);
            assertNotNull(sent);
            assertEquals(20002, GameSocketThread.readIntLE(sent.bytes, 11));
            assertEquals(0, GameSocketThread.readIntLE(sent.bytes, 15));
            assertEquals("李四", text(sent.bytes, 19));
            awaitText("邮件发送成功");
        }
    }

    @Test
    public void aReturnedMailLeavesTheListAfterTheConfirmation() throws Exception {
        try (Driver d = enterWorld("")) {
            openMail(d);
            d.tap(awaitText("送你一把剑"));
            awaitText("这把剑给你用");
            // 退回 (16, now event 20) asks first; 确认 returns it (56) and the list drops it
            press(d, 141, 16);
            d.tap(awaitText("确认"));
            StandIn.Frame back = d.awaitSent("game", 0x0007, 56, Driver.WAIT);
            assertNotNull(back);
            assertEquals(501, GameSocketThread.readIntLE(back.bytes, 11));
            for (long until = System.currentTimeMillis() + Driver.WAIT; Driver.find("Text", 4) != null && findText("送你一把剑") && System.currentTimeMillis() < until; ) {
                Driver.pause(50);
            }
            assertFalse(findText("送你一把剑"));
        }
    }

    @Test
    public void aMailWithoutRecipientOrContentOrWithTooLongATextIsRefused() throws Exception {
        try (Driver d = enterWorld("")) {
            ChatView mail = openMail(d);
            awaitText("系统通知");
            press(d, 141, 6);
            press(d, 141, 14);
            awaitText("请输入接收者的名字！");
            closeMessage(d);
            mail.recipientField.setItemText("王五");
            press(d, 141, 14);
            awaitText("不能发送空邮件");
            closeMessage(d);
            // a text over 480 characters
            mail.titleField.setItemText("长信");
            mail.bodyField.setItemText(new String(new char[481]).replace('\0', '字'));
            press(d, 141, 14);
            awaitText("邮件内容不能超过480个字符");
            assertNull(WorldJobsTest.lastSent(d, 49));
        }
    }

    @Test
    public void aPaidMailAsksForItsPriceWithTheTaxBeforeItsAttachmentIsTaken() throws Exception {
        try (Driver d = enterWorld("")) {
            ChatView mail = openMail(d);
            d.tap(awaitText("货款"));
            awaitText("一手交钱一手交货");
            assertEquals("100", mail.amountField.getItemText());
            // 提取 (15): 100 and the 10% tax to pay, asked first (the box 9); its 提取 takes it (55)
            press(d, 141, 15);
            CommandHandlerTest.awaitEquals("收费邮件", () -> WorldJobsTest.text(9, "Text", 10));
            awaitText("支付110,");
            assertNull(WorldJobsTest.lastSent(d, 55));
            tap(d, 9, 1);
            StandIn.Frame take = d.awaitSent("game", 0x0007, 55, Driver.WAIT);
            assertNotNull(take);
            assertEquals(503, GameSocketThread.readIntLE(take.bytes, 11));
        }
    }

    @Test
    public void goldSentByMailPaysATenPercentTaxAndMoreThanTheGoldAllowsIsRefused() throws Exception {
        try (Driver d = enterWorld("")) {
            ChatView mail = openMail(d);
            awaitText("系统通知");
            press(d, 141, 6);
            mail.recipientField.setItemText("王五");
            mail.titleField.setItemText("金子");
            // 免费 (11) off, 付费 (9) on: the sender pays the gold and its tax (once the chat
            // overlay of the money notice, over 付费, has gone after its 4 s)
            awaitOverlayGone();
            tap(d, 141, 11);
            tap(d, 141, 9);
            // 500 gold: 550 with the tax, over the 500 the player has
            mail.amountField.setItemText("500");
            press(d, 141, 14);
            awaitText("你的金锭不足以支付给对方指定的金锭(税金10%),你最多可以支付:454");
            closeMessage(d);
            assertNull(WorldJobsTest.lastSent(d, 49));
            // 400 gold: 440, paid
            mail.amountField.setItemText("400");
            press(d, 141, 14);
            StandIn.Frame sent = d.awaitSent("game", 0x0007, 49, Driver.WAIT);
            assertNotNull(sent);
            assertEquals(400, GameSocketThread.readIntLE(sent.bytes, 15));
            assertEquals("王五", text(sent.bytes, 19));
        }
    }

    @Test
    public void aTickedMailIsDeleted() throws Exception {
        try (Driver d = enterWorld("")) {
            openMail(d);
            Cocos2dxSyGame.Node title = awaitText("系统通知");
            // the row's box (1) ticked, 删除 (4) deletes the ticked mails (48: count, ids)
            d.tap(rowItem(title, "CheckBox", 1));
            press(d, 141, 4);
            StandIn.Frame delete = d.awaitSent("game", 0x0007, 48, Driver.WAIT);
            assertNotNull(delete);
            assertEquals(1, GameSocketThread.readIntLE(delete.bytes, 11));
            assertEquals(502, GameSocketThread.readIntLE(delete.bytes, 15));
            for (long until = System.currentTimeMillis() + Driver.WAIT; findText("系统通知") && System.currentTimeMillis() < until; ) {
                Driver.pause(50);
            }
            assertFalse(findText("系统通知"));
            assertTrue(findText("送你一把剑"));
        }
    }

    /** Waits up to Driver.WAIT for the chat overlay (119), shown by the latest message, to hide. */
    static void awaitOverlayGone() throws InterruptedException {
        for (long until = System.currentTimeMillis() + Driver.WAIT; ChatMessageHandler.instance.chatView.isVisibleFlag() && System.currentTimeMillis() < until; ) {
            Driver.pause(50);
        }
        assertFalse(ChatMessageHandler.instance.chatView.isVisibleFlag());
    }

    /** The item of that kind and id in the row (panel) that holds node. */
    static Cocos2dxSyGame.Node rowItem(Cocos2dxSyGame.Node node, String kind, int id) {
        for (Cocos2dxSyGame.Node n : Cocos2dxSyGame.nodes()) {
            if (n.parent == node.parent && n.id == id && n.kind.equals(kind)) {
                return n;
            }
        }
        throw new AssertionError(kind + " " + id + " not beside " + node.text + ":\n" + Cocos2dxSyGame.describe());
    }

    // ---- friends and the player menu ----

    /** The side menu's 好友 (111/2, 91/11) opens the relations list (97), which asks for its tabs. */
    static void openFriends(Driver d) throws InterruptedException {
        CharacterJobsTest.sideMenu(d, 11);
        item(97, "Bitmap", 50);
        assertNotNull(d.awaitSent("game", 0x0007, 1005, Driver.WAIT));
    }

    @Test
    public void aFriendInTheListIsGreetedFromHisMenu() throws Exception {
        try (Driver d = enterWorld("")) {
            openFriends(d);
            awaitText("赵六");
            // each row shows the record's text (his level) beside his name
            awaitText("30级");
            // a friend's row opens the friends' menu (50) under his name; 打招呼 greets him
            d.tap(awaitText("王五"));
            CommandHandlerTest.awaitEquals("王五", () -> WorldJobsTest.text(50, "Text", 1));
            tap(d, 50, 7);
            StandIn.Frame hi = d.awaitSent("game", 0x0007, 1018, Driver.WAIT);
            assertNotNull(hi);
            assertEquals(1, hi.bytes[11]);
            assertEquals(20003, GameSocketThread.readIntLE(hi.bytes, 12));
            assertEquals("Hi,你好!很高兴看到你", text(hi.bytes, 16));
            WorldJobsTest.awaitGone(50, 7);
        }
    }

    @Test
    public void anOfflineFriendAndPrivateChatBelowLevel30AreRefused() throws Exception {
        try (Driver d = enterWorld("")) {
            openFriends(d);
            d.tap(awaitText("赵六"));
            tap(d, 50, 7);
            awaitText("[赵六]没有上线");
            // the menu stays open under the message: 确定, then its 关闭
            closeMessage(d);
            tap(d, 50, 50);
            WorldJobsTest.awaitGone(50, 50);
            d.tap(awaitText("王五"));
            tap(d, 50, 5);
            awaitText("30级以后开放私聊功能（现在可以跟GM私聊哦）！");
            assertNull(WorldJobsTest.lastSent(d, 1018));
        }
    }

    @Test
    public void aNameInTheChatOpensThePlayerMenuThatAddsAFriendAndCopiesTheName() throws Exception {
        try (Driver d = enterWorld("")) {
            GameHost chat = openChat(d);
            chat.chatContainer.setItemText("在吗");
            tap(d, 116, 14);
            // the sender's name in the world line opens the player menu (41)
            d.tap(awaitText("李四"));
            CommandHandlerTest.awaitEquals("李四", () -> WorldJobsTest.text(41, "Text", 1));
            tap(d, 41, 8);
            StandIn.Frame add = d.awaitSent("game", 0x0007, 17, Driver.WAIT);
            assertNotNull(add);
            assertEquals(20002, GameSocketThread.readIntLE(add.bytes, 11));
            assertEquals(0, add.bytes[17]);
            WorldJobsTest.awaitGone(41, 8);
            d.tap(awaitText("李四"));
            tap(d, 41, 32);
            awaitText("名称\"李四\"已经复制到粘贴板中！");
            android.content.ClipboardManager clip = (android.content.ClipboardManager) d.activity
                    .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            assertEquals("李四", clip.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    // ---- the team ----

    @Test
    public void anInvitedFriendJoinsTheTeamPanelAndTheLeaderRecruitsOnceIn30Seconds() throws Exception {
        try (Driver d = enterWorld("")) {
            openFriends(d);
            d.tap(awaitText("王五"));
            tap(d, 50, 3);
            StandIn.Frame invite = d.awaitSent("game", 0x0007, 9, Driver.WAIT);
            assertNotNull(invite);
            assertEquals(20003, GameSocketThread.readIntLE(invite.bytes, 11));
            awaitText("你的组队请求已经发出");
            // the member list: the player leads, 王五 in the side panel (190)
            tap(d, 97, 50);
            awaitText("王五");
            // its second tab (队伍, the tabs 85 wide at its top): the leader's 招募 (190/6) sends a recruit call (166), a second within 30 s is refused
            WorldJobsTest.tapAt(d, 127, 165);
            Driver.pause(300);
            d.tap(item(190, "Bitmap", 6));
            assertNotNull(d.awaitSent("game", 0x0007, 166, Driver.WAIT));
            d.tap(item(190, "Bitmap", 6));
            awaitText("每隔30秒可以发送一次招募请求");
        }
    }

    static boolean findText(String text) {
        for (Cocos2dxSyGame.Node node : Cocos2dxSyGame.nodes()) {
            if (text.equals(node.text) && Driver.find(node.kind, node.id) != null) {
                return true;
            }
        }
        return false;
    }

    /** Closes the shown message (MessageDialog's one-button template). */
    static void closeMessage(Driver d) throws InterruptedException {
        tap(d, 10, 1);
        WorldJobsTest.awaitGone(10, 1);
    }

    // ---- the team (leave, kick, make leader, settings, finder) ----

    /** The side panel's team page (190's second tab, at its top). */
    static void teamPage(Driver d) throws InterruptedException {
        WorldJobsTest.tapAt(d, 127, 165);
        Driver.pause(300);
    }

    /** 王五 invited from the friends list: the player leads, 王五 in the side panel (190). */
    static DialogManager formTeam(Driver d) throws InterruptedException {
        openFriends(d);
        d.tap(awaitText("王五"));
        tap(d, 50, 3);
        assertNotNull(d.awaitSent("game", 0x0007, 9, Driver.WAIT));
        tap(d, 97, 50);
        awaitText("王五");
        teamPage(d);
        return GameNetHandler.gameState.camera2;
    }

    @Test
    public void theTeamMarksLeaveAsksFirstAndTheServersAnswerEmptiesThePanel() throws Exception {
        try (Driver d = enterWorld("")) {
            DialogManager team = formTeam(d);
            tap(d, 88, 88);
            awaitText("您真的要退出队伍吗？");
            tap(d, 9, 1);
            StandIn.Frame leave = d.awaitSent("game", 0x0007, 12, Driver.WAIT);
            assertNotNull(leave);
            assertEquals(10001, GameSocketThread.readIntLE(leave.bytes, 11));
            WorldJobsTest.awaitGone(88, 88);
            assertEquals(0, team.memberCount);
            assertEquals(0, team.state);
            assertFalse(findText("王五"));
        }
    }

    @Test
    public void theLeaderSendsAMemberAwayFromHisMenu() throws Exception {
        try (Driver d = enterWorld("")) {
            DialogManager team = formTeam(d);
            d.tap(awaitText("王五"));
            CommandHandlerTest.awaitEquals("王五", () -> WorldJobsTest.text(113, "Text", 1));
            tap(d, 113, 25);
            StandIn.Frame kick = d.awaitSent("game", 0x0007, 12, Driver.WAIT);
            assertNotNull(kick);
            assertEquals(20003, GameSocketThread.readIntLE(kick.bytes, 11));
            for (long until = System.currentTimeMillis() + Driver.WAIT; team.memberCount != 0 && System.currentTimeMillis() < until; ) {
                Driver.pause(50);
            }
            assertEquals(0, team.memberCount);
            assertEquals(1, team.state);
            assertFalse(findText("王五"));
        }
    }

    @Test
    public void theLeaderHandsTheLeadToAMemberAndThenSeesTheMembersMenu() throws Exception {
        try (Driver d = enterWorld("")) {
            DialogManager team = formTeam(d);
            d.tap(awaitText("王五"));
            tap(d, 113, 21);
            StandIn.Frame lead = d.awaitSent("game", 0x0007, 13, Driver.WAIT);
            assertNotNull(lead);
            assertEquals(20003, GameSocketThread.readIntLE(lead.bytes, 11));
            for (long until = System.currentTimeMillis() + Driver.WAIT; team.state != 2 && System.currentTimeMillis() < until; ) {
                Driver.pause(50);
            }
            assertEquals(2, team.state);
            // 王五's row shows the leader's badge; the member's 招募 is gone, his menu is 114
            WorldJobsTest.awaitGone(190, 6);
            WorldJobsTest.awaitGone(113, 21);
            d.tap(awaitText("王五"));
            in(114, 7);
        }
    }

    @Test
    public void teamSettingsShowTheTargetsRulesAndSendTheChoice() throws Exception {
        TeamScreen.members = null;
        try (Driver d = enterWorld("")) {
            teamPage(d);
            press(d, 190, 5);
            assertNotNull(d.awaitSent("game", 0x0007, 1020, Driver.WAIT));
            // the first target fills the first cell and the form: own nation (8), own guild (11)
            awaitText("野外");
            WorldJobsTest.awaitGone(166, 104);
            TeamScreen screen = TeamScreen.instance;
            // the form's boxes are ticked after its texts
            CommandHandlerTest.awaitEquals(true, () -> screen.dOneCheck.isChecked() && screen.eNonZeroCheck.isChecked());
            // ticking another box of their rows is refused
            tap(d, 166, 7);
            WorldJobsTest.awaitToolTip("队伍只允许本国玩家加入", Driver.WAIT);
            CommandHandlerTest.awaitEquals(true, () -> screen.dOneCheck.isChecked());
            tap(d, 166, 10);
            WorldJobsTest.awaitToolTip("队伍只允许本帮玩家加入", Driver.WAIT);
            CommandHandlerTest.awaitEquals(true, () -> screen.eNonZeroCheck.isChecked());
            // a typed level (3) and power (6) tick their rows' second boxes, which unticks the first
            tap(d, 166, 3);
            TradeJobsTest.type("35");
            tap(d, 166, 6);
            TradeJobsTest.type("1200");
            CommandHandlerTest.awaitEquals(true, () -> screen.valuePositiveCheck.isChecked() && !screen.valueZeroCheck.isChecked());
            assertFalse(screen.zeroCheck.isChecked());
            // 确定 sends the settings (raw 332: the power, the target's kind, the level, nation, guild, ...) and closes
            press(d, 166, 16);
            StandIn.Frame set = d.awaitSent("game", 332, -1, Driver.WAIT);
            assertNotNull(set);
            assertEquals(14, set.bytes.length);
            assertEquals(1200, GameSocketThread.readIntLE(set.bytes, 4));
            assertEquals("01230101", String.format("%02X%02X%02X%02X", set.bytes[8], set.bytes[9], set.bytes[10], set.bytes[11]));
            WorldJobsTest.awaitGone(166, 16);
        }
    }

    @Test
    public void aTeamLevelAbove127IsSentAsTyped() throws Exception {
        TeamScreen.members = null;
        try (Driver d = enterWorld("")) {
            teamPage(d);
            press(d, 190, 5);
            awaitText("野外");
            TeamScreen screen = TeamScreen.instance;
            CommandHandlerTest.awaitEquals(true, () -> screen.dOneCheck.isChecked() && screen.eNonZeroCheck.isChecked());
            tap(d, 166, 3);
            TradeJobsTest.type("150");
            CommandHandlerTest.awaitEquals(true, () -> "150".equals(screen.nameText.getItemText()) && !screen.zeroCheck.isChecked());
            press(d, 166, 16);
            StandIn.Frame set = d.awaitSent("game", 332, -1, Driver.WAIT);
            assertNotNull(set);
            assertEquals((byte) 150, set.bytes[9]);
        }
    }

    @Test
    public void theFinderListsTeamsAndJoinsOneThatIsNotFull() throws Exception {
        TeamScreen.members = null;
        try (Driver d = enterWorld("")) {
            teamPage(d);
            press(d, 190, 6);
            // the targets, then the first page for no target (-1)
            StandIn.Frame page = d.awaitSent("game", 0x0007, 1031, Driver.WAIT);
            assertNotNull(page);
            assertEquals(-1, GameSocketThread.readShortLE(page.bytes, 11));
            awaitText("野外队");
            awaitText("副本队");
            awaitText("1/5");
            awaitText("5/5");
            // only the team that is not full has a join button (9)
            assertEquals(1, shownIn(167, "Bitmap", 9));
            // a leader's name opens his menu (115)
            d.tap(awaitText("钱七"));
            CommandHandlerTest.awaitEquals("钱七", () -> WorldJobsTest.text(115, "Text", 1));
            tap(d, 115, 50);
            WorldJobsTest.awaitGone(115, 50);
            tap(d, 167, 9);
            StandIn.Frame join = d.awaitSent("game", 0x0007, 168, Driver.WAIT);
            assertNotNull(join);
            assertEquals(20004, GameSocketThread.readIntLE(join.bytes, 11));
            // the member list: 赵六 leads, his row counts the player
            awaitText("2/5");
            assertEquals(2, GameNetHandler.gameState.camera2.state);
        }
    }

    /** How many shown items of that kind and id the shown dialog with id dialog holds. */
    static int shownIn(int dialog, String kind, int id) {
        java.util.List<Cocos2dxSyGame.Node> nodes = Cocos2dxSyGame.nodes();
        java.util.Map<Long, Cocos2dxSyGame.Node> byHandle = new java.util.HashMap<>();
        for (Cocos2dxSyGame.Node n : nodes) {
            byHandle.put(n.handle, n);
        }
        int count = 0;
        for (Cocos2dxSyGame.Node n : nodes) {
            if (n.id != id || !n.kind.equals(kind)) {
                continue;
            }
            Cocos2dxSyGame.Node p = n;
            boolean shown = true;
            while (p != null && shown) {
                shown = p.visible;
                Cocos2dxSyGame.Node up = byHandle.get(p.parent);
                if (up == null && p.id == dialog && shown) {
                    count++;
                }
                p = up;
            }
        }
        return count;
    }
}
