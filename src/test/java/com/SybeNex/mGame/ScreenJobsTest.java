package com.SybeNex.mGame;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.StandIn;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs: web pages, titles, story, NPC panels, settings, sound, notices, crash reports.
 * The scenarios (src/test/resources/scenarios) carry world.txt's rules and their job's frames.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
    static final String S = Driver.SCENARIOS + "/";

    /**
     * The screens of these jobs are singletons in statics, which outlive a test's Activity in the
     * one JVM (the app's process ends with its Activity): each test starts without them.
     */
    @Before
    public void withoutScreensOfEarlierTests() {
        ScrollTextManager.instance = null;
        TimedPanel.instance = null;
        CountdownEntry.head = null;
        CountdownEntry.lock = null;
        CountdownEntry.count = 0;
        CountdownEntry.baseValue = 0;
        BattleCountdown.instance = null;
        CachedEffect.instance = null;
        TitlePanel.instance = null;
        PassMapEffectDialog.instance = null;
        StoryPlayer.activePlayers.clear();
        StoryPlayer.hiddenPanels.clear();
        StoryPlayer.current = null;
        StoryPlayer.idle = true;
    }

    static Cocos2dxSyGame.Node shown(String kind, int id) throws InterruptedException {
        Cocos2dxSyGame.Node node = Driver.await(kind, id, Driver.WAIT);
        assertNotNull(kind + " " + id + " not shown:\n" + Cocos2dxSyGame.describe(), node);
        return node;
    }

    static Cocos2dxSyGame.Node shownIn(int dialog, int id) throws InterruptedException {
        long until = System.currentTimeMillis() + Driver.WAIT;
        Cocos2dxSyGame.Node node;
        while ((node = Driver.find(dialog, id)) == null && System.currentTimeMillis() < until) {
            Driver.pause(50);
        }
        assertNotNull(dialog + "/" + id + " not shown:\n" + Cocos2dxSyGame.describe(), node);
        return node;
    }

    /** The taps of world.txt: guest login, the server, the role, into the world. */
    static void enterWorld(Driver d) throws InterruptedException {
        shown(null, 53);
        d.tap(53);
        shown("Dialog", 46);
        d.tap(10);
        shown(null, 101);
        d.tap(101);
        shown(null, 116);
        d.tap(118);
        d.tap(116);
        shown("Dialog", 4);
        d.tap(1);
        shown("MainUser", 10001);
    }

    /** The texts of the items under root, in model order. */
    static List<String> texts(Cocos2dxSyGame.Node root) {
        List<String> out = new ArrayList<>();
        List<Cocos2dxSyGame.Node> nodes = Cocos2dxSyGame.nodes();
        List<Long> under = new ArrayList<>();
        under.add(root.handle);
        for (Cocos2dxSyGame.Node n : nodes) {
            if (under.contains(n.parent)) {
                under.add(n.handle);
                if (!n.text.isEmpty()) {
                    out.add(n.text);
                }
            }
        }
        return out;
    }

    /** Waits up to ms for the dialog with that id to show a text. */
    static List<String> awaitText(int dialog, String text, long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (true) {
            Cocos2dxSyGame.Node root = Driver.find("Dialog", dialog);
            List<String> found = root == null ? List.of() : texts(root);
            if (found.contains(text) || System.currentTimeMillis() > until) {
                assertTrue(dialog + " lacks " + text + ":\n" + Cocos2dxSyGame.describe(), found.contains(text));
                return found;
            }
            Driver.pause(50);
        }
    }

    /** A banner, two message overlays, an activity countdown that reports its end, a battle countdown, an effect timer. */
    @Test
    public void noticesBannersAndCountdowns() throws Exception {
        try (Driver d = Driver.startFile(S + "notices.txt")) {
            enterWorld(d);
            awaitText(121, "欢迎来到新手村", Driver.WAIT);
            // "#05" in a rich text line becomes a face icon between its two halves
            assertEquals(List.of("系统公告", "今晚八点开放战场"), awaitText(71, "今晚八点开放战场", Driver.WAIT));
            awaitText(94, "获得经验100", Driver.WAIT);
            // the second countdown frame with the same id renews the one entry
            assertTrue(awaitText(38, "活动即将开始", Driver.WAIT).contains("00:03"));
            int entries = 0;
            for (Cocos2dxSyGame.Node n : Cocos2dxSyGame.nodes()) {
                entries += n.kind.equals("Dialog") && n.id == 38 ? 1 : 0;
            }
            assertEquals(1, entries);
            awaitText(93, "00:04", Driver.WAIT);
            // the activity countdown runs out: its window goes and its request goes out
            assertNotNull(d.awaitSent("game", 7, 200, Driver.WAIT));
            CommandHandlerTest.awaitTrue(() -> Driver.find("Dialog", 38) == null, Driver.WAIT);
            // the effect timer reports its uid
            StandIn.Frame effect = d.awaitSent("game", 0x8176, -1, Driver.WAIT);
            assertEquals(85, GameSocketThread.readLongLE(effect.bytes, 4));
        }
    }

    /** The map's music plays from its list, a sound effect is loaded into the sound pool. */
    @Test
    public void musicAndSoundEffects() throws Exception {
        try (Driver d = Driver.startFile(S + "sound.txt")) {
            enterWorld(d);
            EventBus bus = EventBus.instance;
            long until = System.currentTimeMillis() + Driver.WAIT;
            while ((bus.currentMusicId != 1 || bus.soundSlots == null || bus.soundSlots[0] == null)
                    && System.currentTimeMillis() < until) {
                Driver.pause(50);
            }
            assertEquals(1, bus.currentMusicId);
            assertNotNull(bus.musicPlayer);
            assertEquals(999, bus.soundSlots[0].kind);
        }
    }

    /** The function bar's 称号 asks for the titles, lists them as cards with an empty one, and wears one. */
    @Test
    public void titlesListAndWear() throws Exception {
        try (Driver d = Driver.startFile(S + "titles.txt")) {
            enterWorld(d);
            d.tap(shownIn(29, 5));
            assertNotNull(d.awaitSent("game", 0x0138, -1, Driver.WAIT));
            List<String> cards = awaitText(146, "<空>", Driver.WAIT);
            assertTrue(cards.toString(), cards.containsAll(List.of("新手勇士", "百战英雄", "隐藏称号")));
            // the newest card is the empty one: its entry takes the title off (type 0)
            d.tap(shownIn(146, 36));
            StandIn.Frame wear = d.awaitSent("game", 0x0139, -1, Driver.WAIT);
            assertEquals(5, wear.bytes.length);
            assertEquals(0, wear.bytes[4]);
            WorldJobsTest.awaitGone(146, 36);
        }
    }

    /** A server panel's script opens a web page over its place (601); links leave or stay; closing the panel ends it (602). */
    @Test
    public void webPageInAPanel() throws Exception {
        try (Driver d = Driver.startFile(S + "web.txt")) {
            enterWorld(d);
            d.tap(shownIn(991, 4));
            ViewGroup content = d.activity.findViewById(android.R.id.content);
            WebView page = null;
            for (long until = System.currentTimeMillis() + Driver.WAIT; page == null && System.currentTimeMillis() < until; ) {
                Driver.pause(50);
                for (int i = 0; i < content.getChildCount(); i++) {
                    if (content.getChildAt(i) instanceof WebView) {
                        page = (WebView) content.getChildAt(i);
                    }
                }
            }
            assertNotNull("no web page", page);
            assertEquals("http://127.0.0.1/event.html", shadowOf(page).getLastLoadedUrl());
            assertEquals(260, ((ViewGroup.MarginLayoutParams) page.getLayoutParams()).width);
            // once loaded, the page runs the panel's hide script
            WebViewClient client = shadowOf(page).getWebViewClient();
            client.onPageFinished(page, "http://127.0.0.1/event.html");
            assertEquals("javascript:hideItem()", shadowOf(page).getLastLoadedUrl());
            // a taptap:// link leaves the game, any other stays in the page
            assertTrue(client.shouldOverrideUrlLoading(page, "taptap://app/7"));
            Intent out = shadowOf(d.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals("taptap://app/7", out.getDataString());
            client.shouldOverrideUrlLoading(page, "http://127.0.0.1/next.html");
            assertEquals("http://127.0.0.1/next.html", shadowOf(page).getLastLoadedUrl());
            // the timed panel closes after 8 s and a fade: its page goes with it
            for (long until = System.currentTimeMillis() + 15000; page.getParent() != null && System.currentTimeMillis() < until; ) {
                Driver.pause(100);
            }
            assertNull(page.getParent());
            assertNull(Driver.find(991, 4));
        }
    }

    /** An NPC's panel shows its talk text and its options as list rows; an option sends the panel's action with the row's id. */
    @Test
    public void npcPanelOptions() throws Exception {
        try (Driver d = Driver.startFile(S + "npc.txt")) {
            enterWorld(d);
            List<String> panel = awaitText(200, "离开", Driver.WAIT);
            assertTrue(panel.toString(), panel.containsAll(List.of("村长：", "勇士，村外的野狼又在作乱了，你愿意帮忙吗？", "接受任务")));
            Cocos2dxSyGame.Node accept = null;
            for (Cocos2dxSyGame.Node n : Cocos2dxSyGame.nodes()) {
                if (n.text.equals("接受任务")) {
                    accept = n;
                }
            }
            d.tap(accept);
            StandIn.Frame choice = d.awaitSent("game", 7, 77, Driver.WAIT);
            assertNotNull(choice);
            // the option's link id, then the row's id
            assertEquals(5, choice.bytes[11]);
            assertEquals(1, GameSocketThread.readIntLE(choice.bytes, 12));
        }
    }

    /**
     * With the NPC's panel (layout 200) open, the server rebuilds its panel 1/2 (0x420F, the task
     * dialog's records) and adds an item to its panel 1 (0x420E: no records, the rest for the
     * path 1).
     */
    @Test
    public void theServerRebuildsAndFillsAPanelOfTheOpenNpcPanel() throws Exception {
        try (Driver d = Driver.startFile(S + "npc.txt", "game 0x0007/77 -> 0x420F i32 0 i32 0 u16 200 u8 1"
                + " u8 1 u8 0 u8 0 u8 0 u8 2 ascii \"{\\nTextDlgItem id=1 x=10 y=10 w=460 h=24 text=\\\"1/5\\\"\\n}\\n\""
                + " | 0x420E i32 0 i32 0 u16 200 u8 1 u8 0 u8 0 u8 0 u8 0 u8 0 u8 0"
                + " ascii \"TextDlgItem id=3 x=10 y=110 w=460 h=24 text=\\\"2/5\\\"\\n\"")) {
            enterWorld(d);
            awaitText(200, "离开", Driver.WAIT);
            d.tap(Driver.find("Link", 5));
            List<String> panel = awaitText(200, "1/5", Driver.WAIT);
            assertTrue(panel.toString(), !panel.contains("村长："));
            awaitText(200, "2/5", Driver.WAIT);
        }
    }

    /**
     * The timed two-choice panel (0x4000) puts the hero into death mode and sends the choice
     * (61); a countdown dialog (0x4100) counts down and sends its request when its time is up.
     */
    @Test
    public void timedPromptsSendTheChoiceAndTheRequestWhenTimeIsUp() throws Exception {
        try (Driver d = Driver.startFile(S + "world.txt", "game 0x003A -> 0x4000 i32 2 i32 10"
                + " | 0x4100 i32 201 i32 5 i32 2500 i32 0 i32 1 i32 88 i32 9 i32 0")) {
            enterWorld(d);
            // opening the bag (0x003A) brings them, once the world is loaded
            CharacterJobsTest.sideMenu(d, 1);
            List<String> panel = awaitText(7, "3", Driver.WAIT);
            assertTrue(panel.toString(), panel.contains("10"));
            awaitText(201, "5", Driver.WAIT);
            d.tap(shownIn(7, 5));
            StandIn.Frame choice = d.awaitSent("game", 0x0007, 61, Driver.WAIT);
            assertNotNull(choice);
            assertEquals(1, choice.bytes[11]);
            StandIn.Frame request = d.awaitSent("game", 0x0007, 88, Driver.WAIT);
            assertNotNull(request);
            assertEquals(9, GameSocketThread.readIntLE(request.bytes, 11));
        }
    }

    /**
     * The two-choice panel (0x4000) and a world chat line (0x1F05) answering the world entry
     * (entry.txt) wait for the world: the hero dies (life 0/500), the line shows, 取消 sends 61.
     */
    @Test
    public void aTwoChoicePanelAndAChatLineAnsweringTheWorldEntryWaitForTheWorld() throws Exception {
        try (Driver d = Driver.startFile(S + "entry.txt")) {
            enterWorld(d);
            awaitText(7, "10", Driver.WAIT);
            WorldJobsTest.awaitText("看我的装备");
            CommandHandlerTest.awaitEquals("0/500", () -> shown("Text", 6).text);
            d.tap(shownIn(7, 5));
            assertEquals(1, d.awaitSent("game", 0x0007, 61, Driver.WAIT).bytes[11]);
        }
    }

    /** A server panel (0x0600) lists one row a record: its two texts and its count. */
    @Test
    public void aServerPanelListsItsRecords() throws Exception {
        try (Driver d = Driver.startFile(S + "npc.txt", "game 0x0007/1013 @11=00 -> 0x0600 zero 4 fixed 32 \"每日任务\" fixed 10 \"可做\" u16 3 "
                + "zero 4 fixed 32 \"副本\" fixed 10 \"剩余\" u16 2")) {
            enterWorld(d);
            List<String> rows = awaitText(92, "2次", Driver.WAIT);
            assertTrue(rows.toString(), rows.containsAll(List.of("每日任务", "可做", "3次", "副本", "剩余")));
        }
    }

    /**
     * A story scene hides the HUD, speaks its line (voice 6165) and, when its time is up, closes
     * and replies; the reply's pass-map effect animates and reports its end.
     */
    @Test
    public void storySceneWithVoice() throws Exception {
        try (Driver d = Driver.startFile(S + "story.txt")) {
            enterWorld(d);
            awaitText(200, "离开", Driver.WAIT);
            d.tap(shownIn(200, 5));
            awaitText(300, "很久以前，这片土地上住着一条恶龙……", Driver.WAIT);
            // the HUD's menu button hides while the scene runs
            assertNull(Driver.find(111, 2));
            assertEquals(6165, EventBus.instance.dialogue1CurrentId);
            assertNotNull(d.awaitSent("game", 7, 88, Driver.WAIT));
            WorldJobsTest.awaitGone(300, 7);
            assertNotNull(Driver.find(111, 2));
            // the reply brings a pass-map effect, which plays its four stages and reports its end
            shownIn(310, 1);
            StandIn.Frame end = d.awaitSent("game", 7, 89, Driver.WAIT);
            assertEquals(1, GameSocketThread.readShortLE(end.bytes, 11));
        }
    }

    @Test
    public void aSceneReplyOfCodeAbove127GoesOutWithThatCode() throws Exception {
        String story = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(S + "story.txt")), StandardCharsets.UTF_8);
        try (Driver d = Driver.start(story.replace("u16 88 u8 1 u8 0 i32 6165", "u16 200 u8 255 u8 0 i32 6165"))) {
            enterWorld(d);
            awaitText(200, "离开", Driver.WAIT);
            d.tap(shownIn(200, 5));
            assertNotNull(d.awaitSent("game", 7, 200, Driver.WAIT));
        }
    }

    /**
     * 接受任务 brings NPC 301 and plays the intro scene (layout 162), which turns it to 6, then a
     * speech bubble (layout 220) with the NPC's name, which turns it to 2, refuses a tap during its
     * 3 s and replies.
     */
    @Test
    public void storyIntroAndBubbleShowTheNpc() throws Exception {
        try (Driver d = Driver.startFile(S + "story.txt")) {
            enterWorld(d);
            awaitText(200, "接受任务", Driver.WAIT);
            d.tap(WorldJobsTest.awaitText("接受任务"));
            long npc = WorldJobsTest.shown("Npc", 301).handle;
            shownIn(162, 1);
            CommandHandlerTest.awaitEquals("6", () -> "" + Cocos2dxSyGame.SPGroupDlgItemGetCurPlayDirIndex(npc));
            List<String> bubble = awaitText(220, "村长", Driver.WAIT);
            assertTrue(bubble.toString(), bubble.contains("村外的野狼又来了，小心！"));
            CommandHandlerTest.awaitEquals("2", () -> "" + Cocos2dxSyGame.SPGroupDlgItemGetCurPlayDirIndex(npc));
            d.tap(shownIn(220, 1));
            WorldJobsTest.awaitToolTip("关键剧情呈现中...", Driver.WAIT);
            assertNotNull(d.awaitSent("game", 7, 90, Driver.WAIT));
        }
    }

    /**
     * Settings from the side menu: 音效关 turns the sound off, its pair's box goes off, and it is
     * saved at once and read back at the next start, where the sound pool stays off; a view mode
     * is saved once confirmed.
     */
    @Test
    public void settingsSavedAndReadBack() throws Exception {
        try (Driver d = Driver.startFile(S + "settings.txt")) {
            enterWorld(d);
            CharacterJobsTest.sideMenu(d, 10);
            Cocos2dxSyGame.Node sound = shownIn(123, 1);
            assertTrue(Cocos2dxSyGame.CheckBoxDlgItemGetChecked(sound.handle));
            d.tap(shownIn(123, 2));
            CommandHandlerTest.awaitTrue(() -> EventBus.instance.soundPoolDisabled, Driver.WAIT);
            assertFalse(Cocos2dxSyGame.CheckBoxDlgItemGetChecked(sound.handle));
            // 大视野 asks (layout 196); 确认 saves the mode (1) for the next start
            d.tap(shownIn(123, 40));
            d.tap(shownIn(196, 1));
            CommandHandlerTest.awaitTrue(() -> GameSocketThread.loadRecord("SystemSet_Screen") != null
                    && GameSocketThread.loadRecord("SystemSet_Screen")[1] == 1, Driver.WAIT);
            assertTrue(LoginJobsTest.message().startsWith("提醒|设置成功"));
            LoginJobsTest.answer(d, 2);
            // 切换账号 asks first
            d.tap(shownIn(123, 20));
            boolean asked = false;
            for (long until = System.currentTimeMillis() + Driver.WAIT; !asked && System.currentTimeMillis() < until; ) {
                Driver.pause(100);
                for (Cocos2dxSyGame.Node n : Cocos2dxSyGame.nodes()) {
                    asked |= n.text.equals("确定要下线角色,切换到账号登陆界面吗");
                }
            }
            assertTrue(Cocos2dxSyGame.describe(), asked);
        }
        // the next start reads the record back and keeps the sound off
        try (Driver d = Driver.startFile(S + "settings.txt")) {
            assertEquals(1, GameConfig.settings[0]);
            assertTrue(EventBus.instance.soundPoolDisabled);
            assertFalse(EventBus.instance.musicMuted);
        }
    }

    /** A settings record shorter than 9 bytes is replaced by the defaults; a whole one is kept. */
    @Test
    public void settingsRecordRules() throws Exception {
        try (Driver d = Driver.start("")) {
            GameSocketThread.saveRecord("SystemSet", new byte[] {1, 1, 0});
            GameConfig.loadSettings();
            assertEquals(10, GameConfig.settings.length);
            assertEquals(0, GameConfig.settings[0]);
            assertEquals(1, GameConfig.settings[2]);
            assertEquals(10, GameSocketThread.loadRecord("SystemSet").length);
            GameSocketThread.saveRecord("SystemSet", new byte[] {1, 1, 0, 1, 0, 1, 1, 1, 1, 0});
            GameConfig.loadSettings();
            assertEquals(1, GameConfig.settings[0]);
            assertEquals(0, GameConfig.settings[2]);
            assertEquals(1, GameConfig.settings[8]);
        }
    }

    /** An uncaught exception on any thread is sent to the resource server as command 10. */
    @Test
    public void crashIsReported() throws Exception {
        try (Driver d = Driver.start("")) {
            Thread t = new Thread(() -> {
                throw new IllegalStateException("test crash");
            }, "crasher");
            t.start();
            t.join();
            StandIn.Frame f = d.awaitSent("resource", 10, -1, Driver.WAIT);
            assertNotNull(f);
            String text = new String(f.body(), StandardCharsets.UTF_16LE);
            assertTrue(text, text.startsWith("DEVW="));
            assertTrue(text, text.contains("uncaughtException:==>com.SybeNex.mGame.ScreenJobsTest"));
        }
    }
}
