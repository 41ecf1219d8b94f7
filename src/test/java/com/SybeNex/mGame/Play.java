package com.SybeNex.mGame;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.cocos2dx.lib.Cocos2dxSyGame;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.standin.StandIn;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs GameActivity under Robolectric, prints the engine stand-in's
 * model whenever it changes, and runs the commands of the system property "play" (separated by
 * ';') and then those of standard input, one per line: "tap ID" (a press and release on the centre
 * of the latest visible item with that id), "tap DIALOG/ID" (the same within the shown dialog with
 * id DIALOG), "type TEXT" (answers the open text input with TEXT and OK), "touch X Y" (a press and
 * release at a screen point), "drag X1 Y1 X2 Y2 [MS]" (a press, ten moves, MS ms held, a release),
 * "allow PERMISSION" (the next requests for that permission are answered as granted), "wait MS",
 * "quit".
 * It ends at "quit" or when the input
 * ends and the model has stayed unchanged for five seconds. When the system property "scenario"
 * names a scenario file, the stand-in servers of stubs/servers (org.standin.StandIn) run with it
 * from before the Activity starts; they print the client's frames with the prefix "[stand-in]".
 * A permission the game asks for is refused (printed as "> refuse PERMISSION"), unless "allow" named
 * it (then granted, printed as "> grant PERMISSION"). The microphone hears a 440 Hz tone.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Play.class).wasSuccessful() ? 0 : 1);
    }

    private GameActivity activity;
    private int shown = -1;

    @Test
    public void play() throws Exception {
        String scenario = System.getProperty("scenario", "");
        try (StandIn servers = scenario.isBlank() ? null : StandIn.start(Paths.get(scenario))) {
            playCommands();
        }
    }

    private void playCommands() throws Exception {
        // Robolectric's MediaPlayer plays a source only with media info: every sound file the
        // game opens plays for 300 ms
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
        // Robolectric's StatFs has no free space unless told: the data path (the app's files, whose
        // space the resource downloads check) has 1 GB free
        org.robolectric.shadows.ShadowStatFs.registerStats(
                org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), 262144, 262144, 262144);
        // Robolectric's microphone hands out silence at once: the device's takes the time it hears
        org.robolectric.shadows.ShadowAudioRecord.setSource(SocialJobsTest.MICROPHONE);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        for (String command : System.getProperty("play", "").split(";")) {
            if (!command.isBlank()) {
                lines.add(command.trim());
            }
        }
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        reader.start();
        long quietSince = System.currentTimeMillis();
        while (true) {
            if (settle()) {
                quietSince = System.currentTimeMillis();
            }
            String line = lines.poll();
            if (line != null) {
                if (!run(line)) {
                    return;
                }
            } else if (!reader.isAlive() && System.currentTimeMillis() - quietSince > 5000) {
                return;
            }
        }
    }

    /** The permission request answered last. */
    private Object answered;
    /** The permissions that "allow" named: their requests are answered as granted. */
    private final java.util.Set<String> allowed = new java.util.HashSet<>();

    /** Waits briefly, runs the main looper, prints the model when it changed; true if it did. */
    private boolean settle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric answers no permission request: the stand-in device's user refuses each one
        // that "allow" did not name, and grants the others
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            answered = asked;
            int[] results = new int[asked.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                String permission = asked.requestedPermissions[i];
                System.out.println((allowed.contains(permission) ? "> grant " : "> refuse ") + permission);
                if (allowed.contains(permission)) {
                    shadowOf(activity).grantPermissions(permission);
                } else {
                    results[i] = android.content.pm.PackageManager.PERMISSION_DENIED;
                }
            }
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
        int changes = Cocos2dxSyGame.changes();
        if (changes == shown) {
            return false;
        }
        shown = changes;
        System.out.println("---- model (" + changes + " changes) ----");
        System.out.println(Cocos2dxSyGame.describe());
        return true;
    }

    /** A touch event at a screen point, through the Activity's touch handling. */
    private void touch(int action, String x, String y) {
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0));
    }

    private boolean run(String command) throws Exception {
        System.out.println("> " + command);
        String[] words = command.split("\\s+");
        switch (words[0]) {
            case "quit":
                return false;
            case "allow":
                allowed.add(words[1]);
                return true;
            case "wait":
                long until = System.currentTimeMillis() + Long.parseLong(words[1]);
                while (System.currentTimeMillis() < until) {
                    settle();
                }
                return true;
            case "tap":
                String[] ids = words[1].split("/");
                if (ids.length == 2 ? !Driver.tap(activity, Integer.parseInt(ids[0]), Integer.parseInt(ids[1]))
                        : !Driver.tap(activity, Integer.parseInt(words[1]))) {
                    System.out.println("no visible item with id " + words[1]);
                }
                return true;
            case "type":
                if (!Driver.answerInput(command.substring(4).trim())) {
                    System.out.println("no text input open");
                }
                return true;
            case "touch":
                touch(MotionEvent.ACTION_DOWN, words[1], words[2]);
                touch(MotionEvent.ACTION_UP, words[1], words[2]);
                return true;
            case "drag":
                touch(MotionEvent.ACTION_DOWN, words[1], words[2]);
                float x1 = Float.parseFloat(words[1]), y1 = Float.parseFloat(words[2]);
                float x2 = Float.parseFloat(words[3]), y2 = Float.parseFloat(words[4]);
                for (int step = 1; step <= 10; step++) {
                    settle();
                    touch(MotionEvent.ACTION_MOVE, String.valueOf(x1 + (x2 - x1) * step / 10),
                            String.valueOf(y1 + (y2 - y1) * step / 10));
                }
                // an optional hold time: the finger stays at the second point (the stick walks while held)
                long held = System.currentTimeMillis() + (words.length > 5 ? Long.parseLong(words[5]) : 0);
                while (System.currentTimeMillis() < held) {
                    settle();
                }
                touch(MotionEvent.ACTION_UP, words[3], words[4]);
                return true;
            default:
                System.out.println("unknown command: " + command);
                return true;
        }
    }
}
