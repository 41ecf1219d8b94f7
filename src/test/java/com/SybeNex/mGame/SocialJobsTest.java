package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.StandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.SybeNex.mGame.WorldJobsTest.awaitText;
import static com.SybeNex.mGame.WorldJobsTest.in;
import static com.SybeNex.mGame.WorldJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Issue 8's jobs, in the world of scenarios/social.txt: chat, voice messages, mail, friends and
 * the player menu, the team.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    static final String SOCIAL = Driver.SCENARIOS + "/social.txt";

    /** From the start into the world of social.txt, with extra rules after its own. */
    static Driver enterWorld(String extraRules) throws Exception {
        String rules = new String(Files.readAllBytes(Paths.get(SOCIAL)), StandardCharsets.UTF_8);
        Driver d = Driver.start(rules + "\n" + extraRules);
        LoginJobsTest.toRoleList(d);
        d.tap(1);
        LoginJobsTest.shown("MainUser", 10001);
        Driver.pause(1500);
        return d;
    }

    /** The UTF-16LE text at offset of a frame, up to its NUL. */
    static String text(byte[] bytes, int offset) {
        int end = offset;
        while (end + 1 < bytes.length && (bytes[end] != 0 || bytes[end + 1] != 0)) {
            end += 2;
        }
        return new String(bytes, offset, end - offset, StandardCharsets.UTF_16LE);
    }

    /** The side menu's 更多 (111/2, 91/13) opens the chat window (116). */
    static GameHost openChat(Driver d) throws InterruptedException {
        tap(d, 111, 2);
        tap(d, 91, 13);
        in(116, 16);
        return BattleScene.hud.packetBuffer;
    }

    // ---- 24: chat ----

    @Test
    public void aLineSentInTheChatWindowComesBackWithItsSmileyAndLinks() throws Exception {
        try (Driver d = enterWorld("")) {
            GameHost chat = openChat(d);
            chat.chatContainer.setItemText("大家好");
            tap(d, 116, 14);
            // page 0 (综合) sends on channel 7 (world): [channel][target][text]
            StandIn.Frame sent = d.awaitSent("game", 0x0007, 1018, 3000);
            assertNotNull(sent);
            assertEquals(7, sent.bytes[11]);
            assertEquals("大家好", text(sent.bytes, 16));
            assertEquals("", chat.chatContainer.getItemText());
            // the server's world line: the text before the smiley, the item and the place links
            awaitText("大家好");
            awaitText("[铁剑]");
            Cocos2dxSyGame.Node place = awaitText("[新手村 20,15]");
            // a tap on the place link sends its request (code 300, flag 1, the payload)
            d.tap(place);
            StandIn.Frame link = d.awaitSent("game", 0x0007, 300, 3000);
            assertNotNull(link);
            assertEquals(1, link.bytes[10]);
        }
    }
}
