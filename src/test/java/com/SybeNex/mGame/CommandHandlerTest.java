package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.standin.StandIn;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The UI-script engine (CommandHandler): a script button through the start, and the script reader. */
@RunWith(RobolectricTestRunner.class)
public class CommandHandlerTest {

    /** scenarios/script.txt: the game server's timed panel; its button's script sets, sends and moves. */
    @Test
    public void aServerPanelsScriptButtonRunsItsCommands() throws Exception {
        try (Driver d = Driver.startFile(Driver.SCENARIOS + "/script.txt")) {
            // account login, confirm (guest), close the notice, agree, enter the server
            for (int id : new int[] { 53, 10, 101, 118, 116 }) {
                assertNotNull("item " + id, Driver.await(null, id, Driver.WAIT));
                d.tap(id);
            }
            assertNotNull(Cocos2dxSyGame.describe(), Driver.await("Dialog", 990, Driver.WAIT));
            assertEquals("脚本未运行", Driver.await("Text", 2, Driver.WAIT).text);
            d.tap(3);
            StandIn.Frame sent = d.awaitSent("game", 0x0007, 77, Driver.WAIT);
            assertNotNull("the action of WaitThenCallTask", sent);
            // group 5, code 77, 0, flag 1, value 12345 (little-endian on the wire)
            assertArrayEquals(new byte[] { 5, 0, 77, 0, 0, 0, 1, 0x39, 0x30, 0, 0 }, sent.body());
            awaitTrue(() -> "脚本已运行".equals(Driver.find("Text", 2).text), Driver.WAIT);
            // FrameTask moved the button, then its nested script set the button's text
            awaitTrue(() -> "完成".equals(Driver.find("Bitmap", 3).text), Driver.WAIT);
            assertEquals(100, Driver.find("Bitmap", 3).y);
        }
    }

    /**
     * Each command reads only its own len bytes: extra args are ignored, an unknown code is skipped
     * by its length, one that reads past its length fails alone, one cut off by the end is not run.
     */
    @Test
    public void commandsAreDelimitedByTheirLength() {
        CommandHandler engine = new CommandHandler();
        byte[] script = bytes(
                cmd(35, 1, 0xFF, 0xFF),   // flagJ, two extra bytes
                cmd(0x7F, 35, 0, 1, 3),   // unknown; its args would set mode if read as commands
                cmd(35),                  // no args: fails (it would read the next code 0: flagM)
                cmd(0),                   // unknown code 0
                cmd(35, 2),               // flagK
                new byte[] { 35, 0, 5, 3 }); // len 5 past the end: mode stays 0
        engine.runCommandRange(null, script, 0, 0, 0, (short) 0);
        assertEquals(1, engine.flagJ);
        assertEquals(1, engine.flagK);
        assertEquals(0, engine.flagM);
        assertEquals(0, engine.mode);
    }

    /** Numbers are big-endian; a SCRIPT arg carries its own length and runs as a script. */
    @Test
    public void bigEndianFieldsAndNestedScripts() throws Exception {
        CommandHandler engine = new CommandHandler();
        NullDlgItem view = new NullDlgItem();
        byte[] script = bytes(
                // BlinkTimerTask on ITEM 0 (the view): interval, count, visible
                cmd(5, 0, 0, 0, 0, 1, 2, 3, 1, 2, 3, 4, 1),
                // DelayedCallTaskA on the view after 50 ms: SCRIPT [len 4] (camera control 3: mode)
                cmd(3, 0, 0, 0, 0, 0, 0, 50, 0, 4, 35, 0, 1, 3),
                cmd(35, 1));
        engine.runCommandRange(view, script, 0, 0, 0, (short) 0);
        view.state = 1; // stops the blink
        assertArrayEquals(new int[] { 0x00010203, 0, 0x01020304, 1 }, (int[]) view.tag);
        assertEquals(1, engine.flagJ);
        awaitTrue(() -> engine.mode == 1, Driver.WAIT);
    }

    /**
     * ITEM: a dialog by id and then child by child; dialog 0 is the item the script runs on and its
     * path is skipped; a command whose item is not found does nothing.
     */
    @Test
    public void itemPathsResolveFromTheDialogOrTheView() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        byte[] layout = ("Window id=991 x=0 y=0 w=300 h=200 {\n"
                + "  PanelNode id=1 x=0 y=0 w=300 h=200 {\n"
                + "    TextDlgItem id=2 x=10 y=10 w=200 h=30 text=\"a\"\n"
                + "    TextDlgItem id=3 x=10 y=50 w=200 h=30 text=\"b\"\n"
                + "  }\n"
                + "}\n").getBytes(StandardCharsets.UTF_8);
        Window window = BackGround.netHandler.createDialog(layout, 0, null);
        BackGround.netHandler.showDialog(window, true);
        ScrollContainer panel = (ScrollContainer) window.findChildById(1);
        Item second = panel.findChildById(2);
        Item third = panel.findChildById(3);
        byte[] script = bytes(
                cmd(16, bytes(new byte[] { 1, 0x03, (byte) 0xDF, 2, 0, 1, 0, 2 }, text("甲"))),
                cmd(16, bytes(new byte[] { 1, 0x03, (byte) 0xDF, 2, 0, 9, 0, 2 }, text("乙"))),
                cmd(16, bytes(new byte[] { 1, 0, 0, 2, 0, 7, 0, 7 }, text("丙"))));
        new CommandHandler().runCommandRange(third, script, 0, 0, 0, (short) 0);
        // the texts are set on the engine thread, in order
        awaitTrue(() -> "丙".equals(third.text), Driver.WAIT);
        assertEquals("甲", second.text);
    }

    private static byte[] cmd(int code, int... args) {
        byte[] b = new byte[args.length];
        for (int i = 0; i < args.length; i++) {
            b[i] = (byte) args[i];
        }
        return cmd(code, b);
    }

    private static byte[] cmd(int code, byte[] args) {
        return bytes(new byte[] { (byte) code, (byte) (args.length >> 8), (byte) args.length }, args);
    }

    /** STR: UTF-16LE and a 2-byte NUL. */
    private static byte[] text(String s) {
        return bytes(s.getBytes(StandardCharsets.UTF_16LE), new byte[2]);
    }

    private static byte[] bytes(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    static void awaitTrue(BooleanSupplier condition, long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            Driver.pause(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A read of the model that may wait for an item to show. */
    interface Read<T> {
        T get() throws InterruptedException;
    }

    /**
     * Waits up to Driver.WAIT for read to give expected: a handler fills a screen's items one after
     * another, so an item that shows does not mean that the others are filled yet.
     */
    static <T> void awaitEquals(T expected, Read<T> read) throws InterruptedException {
        long until = System.currentTimeMillis() + Driver.WAIT;
        while (!expected.equals(read.get()) && System.currentTimeMillis() < until) {
            Driver.pause(50);
        }
        assertEquals(expected, read.get());
    }
}
