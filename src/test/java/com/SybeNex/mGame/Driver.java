package com.SybeNex.mGame;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.robolectric.Robolectric;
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
 *     d.await("Dialog", 46, 5000);
 *     StandIn.Frame f = d.awaitSent("login", 0x0002, -1, 5000);
 * }
 * </pre>
 */
public final class Driver implements AutoCloseable {
    /** Where scenario texts look for the layout and file paths they name. */
    public static final String SCENARIOS = "src/test/resources/scenarios";

    public final StandIn servers;
    public final GameActivity activity;

    /** Starts the stand-in with servers (may be null: none) and then the Activity. */
    public Driver(StandIn servers) {
        this.servers = servers;
        this.activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Starts the stand-in with a scenario text (format: StandIn's top comment), then the Activity. */
    public static Driver start(String scenario) throws Exception {
        return new Driver(StandIn.start(Scenario.fromText(scenario, Paths.get(SCENARIOS))));
    }

    /** As start, with a scenario file. */
    public static Driver startFile(String path) throws Exception {
        return new Driver(StandIn.start(Paths.get(path)));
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

    /** As tap, on activity; false when no item with that id is shown. Play uses it too. */
    public static boolean tap(Activity activity, int id) {
        List<Cocos2dxSyGame.Node> nodes = Cocos2dxSyGame.nodes();
        Cocos2dxSyGame.Node node = find(null, id);
        if (node == null) {
            return false;
        }
        int[] at = position(node, nodes);
        float x = at[0] + node.w / 2f;
        float y = at[1] + node.h / 2f;
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return true;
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

    @Override
    public void close() {
        if (servers != null) {
            servers.close();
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
