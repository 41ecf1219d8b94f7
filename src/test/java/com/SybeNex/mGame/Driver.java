package com.SybeNex.mGame;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.standin.Scenario;
import org.standin.StandIn;

import java.nio.file.Paths;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * For Robolectric tests (and Play): runs GameActivity against the stand-in servers of
 * stubs/servers with a scenario, waits for the engine stand-in's model, taps items and reads what
 * the client sent. Use it in try-with-resources so the servers stop after the test.
 *
 * <pre>
 * try (Driver d = Driver.start("login 0x0002 -> 0xF002 u16 1 str \"no\"")) {
 *     d.tap(53);
 *     d.await("Dialog", 46, Driver.WAIT);
 *     StandIn.Frame f = d.awaitSent("login", 0x0002, -1, WAIT);
 * }
 * </pre>
 */
public final class Driver implements AutoCloseable {
    /** Where scenario texts look for the layout and file paths they name. */
    public static final String SCENARIOS = "src/test/resources/scenarios";

    /**
     * How long a test waits for what it checks before it fails. A wait ends as soon as the thing
     * shows, so this only has to outlast a busy machine.
     */
    public static final long WAIT = 20000;

    public final StandIn servers;
    public final GameActivity activity;
    private final ActivityController<GameActivity> controller;

    /** Starts the stand-in with servers (may be null: none) and then the Activity. */
    public Driver(StandIn servers) {
        this.servers = servers;
        // the engine stand-in's model outlives a test (one JVM): start from an empty one
        Cocos2dxSyGame.clear();
        // Robolectric's MediaPlayer plays a source only with media info: every sound file the
        // game opens plays for 300 ms
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
        // Robolectric's StatFs has no free space unless told: the data path (the app's files, whose
        // space the resource downloads check) has 1 GB free
        org.robolectric.shadows.ShadowStatFs.registerStats(
                org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), 262144, 262144, 262144);
        this.controller = Robolectric.buildActivity(GameActivity.class).setup();
        this.activity = controller.get();
    }

    /** Starts the stand-in with a scenario text (format: StandIn's top comment), then the Activity. */
    public static Driver start(String scenario) throws Exception {
        return new Driver(StandIn.start(Scenario.fromText(scenario, Paths.get(SCENARIOS))));
    }

    /** As start, with a scenario file. */
    public static Driver startFile(String path) throws Exception {
        return new Driver(StandIn.start(Paths.get(path)));
    }

    /** As startFile, with more rules after the file's own. */
    public static Driver startFile(String path, String rules) throws Exception {
        return start(new String(java.nio.file.Files.readAllBytes(Paths.get(path)),
                java.nio.charset.StandardCharsets.UTF_8) + "\n" + rules);
    }

    /**
     * Answers the open text input (a tap on a text field opens it) with text and OK (Play's
     * "type"); false when none is open.
     */
    public static boolean answerInput(String text) {
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (!(input instanceof android.app.AlertDialog) || !input.isShowing()) {
            return false;
        }
        android.app.AlertDialog alert = (android.app.AlertDialog) input;
        ((android.widget.EditText) shadowOf(alert).getView()).setText(text);
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        return true;
    }

    /** Runs what is due on the main looper. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps the main looper running for ms milliseconds. */
    public static void pause(long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        do {
            settle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < until);
        settle();
    }

    /**
     * Waits up to ms for a shown item (it and its parents visible) with that id, and that kind
     * unless kind is null (the model's kinds: Dialog, Panel, Text, SPGroup, Bitmap, ...); null
     * when none shows.
     */
    public static Cocos2dxSyGame.Node await(String kind, int id, long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (true) {
            settle();
            Cocos2dxSyGame.Node node = find(kind, id);
            if (node != null || System.currentTimeMillis() >= until) {
                return node;
            }
            Thread.sleep(50);
        }
    }

    /** The latest shown item with that id (and kind unless null), or null. */
    public static Cocos2dxSyGame.Node find(String kind, int id) {
        List<Cocos2dxSyGame.Node> nodes = Cocos2dxSyGame.nodes();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            Cocos2dxSyGame.Node node = nodes.get(i);
            if (node.id == id && (kind == null || node.kind.equals(kind)) && shown(node, nodes)) {
                return node;
            }
        }
        return null;
    }

    /** A tap (press and release) on the centre of the latest shown item with that id. */
    public boolean tap(int id) {
        boolean tapped = tap(activity, id);
        settle();
        return tapped;
    }

    /** A tap on the centre of that item (one of the model's nodes). */
    public void tap(Cocos2dxSyGame.Node node) {
        tap(activity, node);
        settle();
    }

    /** As tap, on activity; false when no item with that id is shown. Play uses it too. */
    public static boolean tap(Activity activity, int id) {
        Cocos2dxSyGame.Node node = find(null, id);
        if (node == null) {
            return false;
        }
        tap(activity, node);
        return true;
    }

    /**
     * The latest shown item with that id in the shown dialog with id dialog (its root, kind Dialog
     * or TabDialog), or null: item ids repeat from dialog to dialog.
     */
    public static Cocos2dxSyGame.Node find(int dialog, int id) {
        List<Cocos2dxSyGame.Node> nodes = Cocos2dxSyGame.nodes();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            Cocos2dxSyGame.Node node = nodes.get(i);
            if (node.id == id && shown(node, nodes)) {
                Cocos2dxSyGame.Node root = node;
                while (parent(root, nodes) != null) {
                    root = parent(root, nodes);
                }
                if (root != node && root.id == dialog) {
                    return node;
                }
            }
        }
        return null;
    }

    /** As tap(activity, id), for the item find(dialog, id) (Play's "tap DIALOG/ID"). */
    public static boolean tap(Activity activity, int dialog, int id) {
        Cocos2dxSyGame.Node node = find(dialog, id);
        if (node == null) {
            return false;
        }
        tap(activity, node);
        return true;
    }

    private static void tap(Activity activity, Cocos2dxSyGame.Node node) {
        List<Cocos2dxSyGame.Node> nodes = Cocos2dxSyGame.nodes();
        int[] at = position(node, nodes);
        float x = at[0] + node.w / 2f;
        float y = at[1] + node.h / 2f;
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The frames the client has sent to server ("login", "resource", "voice", "game"). */
    public List<StandIn.Frame> sent(String server) {
        return servers.received(server);
    }

    /** Waits up to ms (running the main looper) for a frame with cmd (and code unless -1) to server. */
    public StandIn.Frame awaitSent(String server, int cmd, int code, long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (true) {
            settle();
            StandIn.Frame frame = servers.await(server, cmd, code, 50);
            if (frame != null || System.currentTimeMillis() >= until) {
                return frame;
            }
        }
    }

    /**
     * Stops the servers and destroys the Activity, which ends the game's threads (they run while
     * BackGround.running is set), so that they do not reach into the next test.
     */
    @Override
    public void close() {
        if (servers != null) {
            servers.close();
        }
        controller.pause().stop().destroy();
        try {
            pause(1200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Cocos2dxSyGame.Node parent(Cocos2dxSyGame.Node node, List<Cocos2dxSyGame.Node> nodes) {
        for (Cocos2dxSyGame.Node other : nodes) {
            if (other.handle == node.parent) {
                return other;
            }
        }
        return null;
    }

    private static boolean shown(Cocos2dxSyGame.Node node, List<Cocos2dxSyGame.Node> nodes) {
        for (Cocos2dxSyGame.Node n = node; n != null; n = parent(n, nodes)) {
            if (!n.visible) {
                return false;
            }
        }
        return true;
    }

    private static int[] position(Cocos2dxSyGame.Node node, List<Cocos2dxSyGame.Node> nodes) {
        int[] at = new int[2];
        for (Cocos2dxSyGame.Node n = node; n != null; n = parent(n, nodes)) {
            at[0] += n.x;
            at[1] += n.y;
        }
        return at;
    }
}
