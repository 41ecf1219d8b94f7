package com.SybeNex.mGame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Random;

/**
 * App-level statics, most of them set by GameActivity at start-up. An instance is the engine side:
 * one thread that runs posted work in order and, while running is set, posts a RenderTask every
 * FRAME_MS. GameActivity keeps the instance in GameNetHandler.backGround.
 */
public final class BackGround {
    static final int FRAME_MS = 50;

    static GameActivity activity;
    static Context context;
    static AssetManager assetManager;

    /** The UI/dialog manager. */
    static GameNetHandler netHandler;
    /** The input thread, which also owns the tool tip and the cursor. */
    static GameThread gameThread;

    /** The data directory, ending in '/'. */
    static String dataPath;
    /** Where a bundled installer copy is looked for. */
    static String apkDir;
    /**
     * A resource of kind k is dataPath + dirNames[k] + id + fileExts[k]; the bundled asset has the
     * same relative path, except kind 9 (dialog layouts), which sits in dlg/skinId/d/. Kinds 8 to 25
     * are named after the asset folders that GameSettings unpacks into them. Guessed: the folders
     * of 1, 9, 16, 17, 23 and 24 (23 and 24 beside m/jarso.ver), and every extension but .res,
     * .apk, .d and .zv. Null where nothing names the folder (kind 15 is read but never named).
     */
    static String[] dirNames = {
        "m/", "apk/", null, null, null, null, null, null,
        "c/", "d/", "g/", "Music/", "ogg/", "r/", null, null,
        "zv/", "voice/", null, "e/", null, "fonts/", null, "m/",
        "m/", "dlgs/"
    };
    static String[] fileExts = {
        ".res", ".apk", null, null, null, null, null, null,
        ".c", ".d", ".g", ".ogg", ".ogg", ".r", null, null,
        ".zv", ".spx", null, ".e", null, ".ttf", null, ".jar",
        ".so", ".ogg"
    };

    static short screenWidth;
    static short screenHeight;
    static short maxDialogWidth;
    static short originX;
    static short topInset;
    static short scrollStepX;
    static short scrollStepY;
    static float scaleFactor = 1f;
    /** Size class 0 to 4; it indexes the per-size layout tables. */
    static byte sizeIndex;

    static Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    static short fontHeight;

    static byte channelId;
    static byte platformType;
    static byte[] platformGroups;
    static short versionCode;
    /** 0 is the account login. */
    static byte loginMode;
    static byte skinId;
    static byte[] uiSkins;

    static volatile boolean running;
    static boolean paused;
    static boolean debugMode;
    static boolean silent;
    static boolean noAnimation;
    static boolean skipWait;
    static boolean skipRequested;
    static boolean scrollDisabled;
    static boolean voiceMuted;
    static boolean suppressNegativeKind;
    static byte sceneState;
    /** Codes that getState answers apart from Integer.MAX_VALUE; keyAlt is answered as 126 is. */
    static int keyMain;
    static int keyAlt;
    static byte tierIndex;
    /** Bag size. */
    static short slotCount;

    Random random = new Random();
    /** "HH:mm", kept current by the engine thread. */
    String timeText;
    int promptDialogId;
    int kernelVersion;
    int soVersion;
    boolean playTimeAllowed = true;
    boolean exitOnRestriction;
    int payChannelFlags;
    BattleScene scene;

    private final ArrayDeque<Runnable> queue = new ArrayDeque<Runnable>();
    private final RenderTask frame = new RenderTask(this);
    private boolean framePosted;
    private long timeMinute = -1L;

    public BackGround() {
        updateTimeText(System.currentTimeMillis());
        Thread engine = new Thread("engine") {
            @Override
            public void run() {
                runQueue();
            }
        };
        engine.setDaemon(true);
        engine.start();
    }

    void post(Runnable task) {
        if (task == null)
            return;
        synchronized (queue) {
            queue.addLast(task);
            queue.notify();
        }
    }

    private void postFrame() {
        synchronized (queue) {
            // At most one frame waits in the queue, so slow work does not pile frames up.
            if (!framePosted) {
                framePosted = true;
                queue.addLast(frame);
                queue.notify();
            }
        }
    }

    private void runQueue() {
        long nextFrame = 0L;
        while (true) {
            Runnable task;
            synchronized (queue) {
                long now = System.currentTimeMillis();
                if (now >= nextFrame) {
                    nextFrame = now + FRAME_MS;
                    updateTimeText(now);
                    if (running)
                        postFrame();
                }
                task = queue.pollFirst();
                if (task == null) {
                    try {
                        queue.wait(nextFrame - now);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                if (task == frame)
                    framePosted = false;
            }
            // A failing task is printed and skipped; the thread goes on.
            try {
                task.run();
            } catch (Throwable e) {
                e.printStackTrace(System.err);
            }
        }
    }

    private void updateTimeText(long now) {
        if (now / 60000L == timeMinute)
            return;
        timeMinute = now / 60000L;
        Calendar time = Calendar.getInstance();
        timeText = String.format("%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
    }

    /** Codes seen: 0, and 39 when play time is restricted. */
    void OnExit(short code) {
        running = false;
        final GameActivity host = activity;
        if (host == null)
            System.exit(code);
        else
            host.runOnUiThread(host::exit);
    }

    void ShowMsg(String text, int kind) {
        System.err.println("ShowMsg(" + kind + "): " + text);
        if (netHandler != null)
            MessageDialog.show("", text, (byte) -1);
    }

    /**
     * Asks for the text in a system dialog; the answer is put into field on the engine thread. What
     * mode's values mean is not known from the callers, so it is not read; a masked field
     * (passwordMode 3) gets a password entry.
     */
    void openTextInput(final TextBox field, final String text, byte mode) {
        final GameActivity host = activity;
        if (host == null)
            return;
        host.runOnUiThread(() -> {
            final EditText edit = new EditText(host);
            edit.setText(text);
            if (field.passwordMode == 3)
                edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            new AlertDialog.Builder(host)
                .setView(edit)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    final String value = edit.getText().toString();
                    post(() -> field.setItemText(value));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        });
    }

    static void repaint() {
        BackGround engine = GameNetHandler.backGround;
        if (engine != null)
            engine.postFrame();
    }

    static void delay(int ms) {
        SystemClock.sleep(ms);
    }

    /** Reads the resource file, or the bundled asset when the file is missing; null if neither. */
    static byte[] loadResource(int id, byte kind, LoadRequest out) {
        if (out != null) {
            out.id = id;
            out.kind = kind;
        }
        if (kind < 0 || kind >= dirNames.length || dirNames[kind] == null || fileExts[kind] == null)
            return null;
        String name = dirNames[kind] + id + fileExts[kind];
        byte[] data = readFile(new File(dataPath + name));
        if (data == null)
            data = readAsset(kind == 9 ? "dlg/" + skinId + "/d/" + id + fileExts[kind] : name);
        return data;
    }

    /**
     * Hands a load to GameNetHandler.resourceLoader; the owner gets onEvent(id, arg, replyCode,
     * kind, Packet). Callers keep the request to match or drop a late reply.
     */
    static LoadRequest requestResource(int id, byte kind, int replyCode, ObjectBase owner, short arg,
            byte flagH, byte flagI) {
        LoadRequest request = new LoadRequest();
        request.id = id;
        request.kind = kind;
        request.arg = replyCode;
        request.owner = owner;
        request.shortArg = arg;
        request.flagH = flagH;
        request.flagI = flagI;
        GameNetHandler.resourceLoader.dispatch(request);
        return request;
    }

    /** The bundled asset prefix + id + suffix, or null. */
    static byte[] readResFile(String prefix, int id, String suffix) {
        return readAsset(prefix + id + suffix);
    }

    /** dataPath + name, or the bundled asset name when that file is missing. */
    static byte[] readBytes(String name) {
        byte[] data = readFile(new File(dataPath + name));
        return data != null ? data : readAsset(name);
    }

    static void storeData(int slot, byte[] data) {
        writeFile(new File(dataPath + "data" + slot + ".dat"), data, 0, data.length);
    }

    /**
     * Writes the last length bytes of data (what follows the MD5 header) as update file 1 of the
     * kind, the name that the caller then checks.
     */
    static void writeUpdateFile(int kind, byte[] data, int length) {
        writeFile(new File(dataPath + dirNames[kind] + 1 + fileExts[kind]), data, data.length - length, length);
    }

    static int textWidth(String text) {
        return text == null ? 0 : (int) textPaint.measureText(text);
    }

    static void showNotice(final String text) {
        final GameActivity host = activity;
        if (host == null) {
            System.out.println(text);
            return;
        }
        host.runOnUiThread(() -> Toast.makeText(host, text, Toast.LENGTH_LONG).show());
    }

    static boolean isAlipayInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static byte[] readFile(File file) {
        if (!file.isFile())
            return null;
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAsset(String path) {
        if (assetManager == null)
            return null;
        try (InputStream in = assetManager.open(path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void writeFile(File file, byte[] data, int offset, int length) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists())
            dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data, offset, length);
        } catch (IOException e) {
            e.printStackTrace(System.err);
        }
    }
}
