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
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;
import java.util.function.Predicate;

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
    /**
     * The sprite layers of the market's quality frame and item-effect slots (BuyRequestScreen).
     * Their sprite ids are not in the code: they start as empty layers (sprite 0).
     */
    static TabPanel slotSourceA = new TabPanel();
    static TabPanel slotSourceB = new TabPanel();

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
    /** The frame table that FrameAnimator reads from the world it is given (frame counts, period). */
    TabPanel slotLayer;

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

    /**
     * The current map's NPCs, npcCount of them, changed on this thread: each NPC that comes
     * (addNpc ... spawnNpcWithParticle) is put in, in the place of one with its npcId and addr,
     * delNpc and deleteNpc take them out, and a map load empties the list. setNpcState,
     * clearNpcState and the big map find them by npcId.
     */
    StateSnapshot[] npcs;
    short npcCount;
    /** The current map's locations, looked up by gridX (the big map's location tab, routes). */
    ItemInfo[] items;

    /**
     * The links between maps that BattleScene.findRoute searches, those leaving one map next to
     * each other. The first commit holds no values for this table; placeholder: no links.
     */
    LoadInfo[] mapLinks = new LoadInfo[0];

    /**
     * Fills items (the big map and routes load it on first use) with the current map's locations:
     * loc/MAPID.txt (the data path's copy, else the bundled asset), UTF-8, one a line: id (gridX,
     * which 165 sends and routes match), x and y (width, height: where the walk goes), level
     * (gridY) and name, separated by blanks; lines starting with # are comments. No file: none.
     */
    void loadItems() {
        byte[] data = readBytes("loc/" + scene.mapId + ".txt");
        String[] lines = data == null ? new String[0] : new String(data, StandardCharsets.UTF_8).split("\n");
        ItemInfo[] list = new ItemInfo[lines.length];
        int count = 0;
        for (String line : lines) {
            String[] field = line.trim().split("\\s+", 5);
            if (field.length < 5 || field[0].startsWith("#"))
                continue;
            ItemInfo info = new ItemInfo();
            info.gridX = Short.parseShort(field[0]);
            info.width = Short.parseShort(field[1]);
            info.height = Short.parseShort(field[2]);
            info.gridY = Short.parseShort(field[3]);
            info.name = field[4];
            list[count++] = info;
        }
        items = Arrays.copyOf(list, count);
    }

    /**
     * Per-class tables, indexed by classIndex (GameTables.classNames order): the sound ids one of
     * which a skill with a negative effectId plays, and the fight variants one of which a skill
     * with variantId -1 sends. Per screen size (sizeIndex 0..3): the last argument of the
     * auto-hunt, auto-route and death effects. The first commit holds no values for these tables;
     * these are placeholders (sound id 0 and variant 0, as a skill without them sends).
     */
    static final short[][] classSoundIds = {{0}, {0}, {0}, {0}, {0}, {0}};
    static final short[][] fightVariants = {{0}, {0}, {0}, {0}, {0}, {0}};
    static final short[] effectParams = {0, 0, 0, 0};

    /** The map the world client asked for has loaded: loadMap sets it, a map change clears it. */
    volatile boolean ready;

    /**
     * Sets ready once the engine reports map mapId loaded; the check repeats on this thread. The
     * new map's NPCs come after it, and its locations are loaded on first use.
     */
    void loadMap(final int mapId) {
        post(() -> {
            npcCount = 0;
            items = null;
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (org.cocos2dx.lib.Cocos2dxSyGame.LoadMapOK(mapId))
                    ready = true;
                else
                    post(this);
            }
        });
    }

    StateSnapshot findNpc(int npcId) {
        int index = npcIndex(npcId);
        return index < 0 ? null : npcs[index];
    }

    private int npcIndex(int npcId) {
        for (int i = 0; i < npcCount; i++)
            if (npcs[i] != null && npcs[i].npcId == npcId)
                return i;
        return -1;
    }

    /**
     * Shows a quest state on the NPC: the mark is state + group * 3, the frame the quest list
     * gives the same task. An NPC that is not on this map is skipped.
     */
    void setNpcState(short npcId, byte state, byte group) {
        int index = npcIndex(npcId);
        if (index < 0)
            return;
        npcs[index].byteE = (byte) (state + group * 3);
        post(new SetNpcStateTask(this, index, npcId));
    }

    /** State 9 is no mark. */
    void clearNpcState(short npcId) {
        int index = npcIndex(npcId);
        if (index < 0)
            return;
        npcs[index].byteE = 9;
        post(new ClearNpcStateTask(this, npcId, index));
    }

    // Map objects and effects: each call posts its task to the engine thread.

    void addEffect(short effectId, byte effectType, short x, short y, int width, int height,
            byte flagA, byte flagB, short scale, short rotation) {
        post(new AddEffectTask(this, effectId, effectType, x, y, width, height, flagA, flagB, scale,
                rotation));
    }

    void addEffect2() {
        post(new AddEffectTask2(this));
    }

    void addEffectByAddr(long addr, short effectId, byte effectType, short x, short y, int param1,
            int param2, byte flagA, byte flagB, short param3, short param4, byte flagC) {
        post(new AddEffectByAddrTask(this, addr, effectId, effectType, x, y, param1, param2, flagA,
                flagB, param3, param4, flagC));
    }

    void addMapLayerEffect(short effectId, byte effectType, short x, short y, int width, int height,
            byte flagA, byte flagB, short scale, short rotation) {
        post(new AddMapLayerEffectTask(this, effectId, effectType, x, y, width, height, flagA,
                flagB, scale, rotation));
    }

    void addMapLayerEffectForObj(short effectId, byte effectType, short x, short y, int width,
            int height, byte flagA, byte flagB, short scale, short rotation) {
        post(new AddMapLayerEffectForObjTask(this, effectId, effectType, x, y, width, height, flagA,
                flagB, scale, rotation));
    }

    void addMapLayerEffectByAddr(long addr, short effectId, byte effectType, short x, short y,
            int param1, int param2, byte flagA, byte flagB, short param3, short param4,
            byte flagC) {
        post(new AddMapLayerEffectByAddrTask(this, addr, effectId, effectType, x, y, param1, param2,
                flagA, flagB, param3, param4, flagC));
    }

    void addUILayerEffect(short effectId, byte effectType, short x, short y, int width, int height,
            byte flagA, byte flagB, short scale, short rotation) {
        post(new AddUILayerEffectTask(this, effectId, effectType, x, y, width, height, flagA, flagB,
                scale, rotation));
    }

    void addNpcEffect(long npcId, short effectId, byte effectType, short startX, short startY,
            int dirA, int dirB, byte frameA, byte frameB, short speed, short duration) {
        post(new AddNpcEffectTask(this, npcId, effectId, effectType, startX, startY, dirA, dirB,
                frameA, frameB, speed, duration));
    }

    void removeMainEffect(short effectId, short effectType) {
        post(new RemoveMainEffectTask(this, effectId, effectType));
    }

    void removeMainEffectById(short effectId, short effectType) {
        post(new RemoveMainEffectByIdTask(this, effectId, effectType));
    }

    void removeUserEffect(long addr, short effectId, short effectType) {
        post(new RemoveUserEffectTask(this, addr, effectId, effectType));
    }

    void removeUserEffectById(long addr, short effectId, short effectType) {
        post(new RemoveUserEffectByIdTask(this, addr, effectId, effectType));
    }

    void removeEnemyEffect(long addr, short effectId, short effectType) {
        post(new RemoveEnemyEffectTask(this, addr, effectId, effectType));
    }

    void removeNpcEffect(long addr, short effectId, short effectType) {
        post(new RemoveNpcEffectTask(this, addr, effectId, effectType));
    }

    void addNpc(StateSnapshot npc) {
        post(new AddNpcTask(this, npc));
        listNpc(npc);
    }

    void addNpc2(StateSnapshot npcInfo, byte[] extraData, short particleId) {
        post(new AddNpcTask2(this, npcInfo, extraData, particleId));
        listNpc(npcInfo);
    }

    void addNpc3(StateSnapshot npc) {
        post(new AddNpcTask3(this, npc));
        listNpc(npc);
    }

    void addNpcFlag(StateSnapshot npc, byte[] data, byte[] doneFlags, short particleId) {
        post(new AddNpcFlagTask(this, npc, data, doneFlags, particleId));
        listNpc(npc);
    }

    void addNpcDispTime(StateSnapshot npc, int timeMs) {
        post(new AddNpcDispTimeTask(this, npc, timeMs));
        listNpc(npc);
    }

    void spawnNpc(StateSnapshot npc) {
        post(new SpawnNpcTask(this, npc));
        listNpc(npc);
    }

    void spawnNpcWithParticle(StateSnapshot npc, byte[] data, short particleId) {
        post(new SpawnNpcWithParticleTask(this, npc, data, particleId));
        listNpc(npc);
    }

    void delNpc(short npcId) {
        post(new DelNpcTask(this, npcId));
        unlistNpcs(npc -> npc.npcId == npcId);
    }

    void deleteNpc(long addr) {
        post(new DeleteNpcTask(this, addr));
        unlistNpcs(npc -> npc.addr == addr);
    }

    private void listNpc(final StateSnapshot npc) {
        post(() -> {
            int i = 0;
            while (i < npcCount && (npcs[i].npcId != npc.npcId || npcs[i].addr != npc.addr))
                i++;
            if (i == npcCount) {
                if (npcs == null || npcCount == npcs.length)
                    npcs = Arrays.copyOf(npcs != null ? npcs : new StateSnapshot[0], npcCount + 8);
                npcCount++;
            }
            npcs[i] = npc;
        });
    }

    private void unlistNpcs(final Predicate<StateSnapshot> gone) {
        post(() -> {
            int kept = 0;
            for (int i = 0; i < npcCount; i++)
                if (!gone.test(npcs[i]))
                    npcs[kept++] = npcs[i];
            while (npcCount > kept)
                npcs[--npcCount] = null;
        });
    }

    void createUser(String userName, long userKey, int mapId, short level, short job, String guild,
            byte sex, short hp, short mp, short atk, short def, short agi, short posX, short posY,
            byte camp, byte race, byte profession, byte dir, byte mood, short shortVal, byte buffA,
            byte buffB, byte buffC, byte buffD, byte buffE, int exp, short titleId,
            short titleLevel, byte[] extraData, byte extraFlag, short extraShort, int statA,
            int statB, int statC, int statD, float scale, byte[] appearance) {
        post(new CreateUserTask(this, userName, userKey, mapId, level, job, guild, sex, hp, mp, atk,
                def, agi, posX, posY, camp, race, profession, dir, mood, shortVal, buffA, buffB,
                buffC, buffD, buffE, exp, titleId, titleLevel, extraData, extraFlag, extraShort,
                statA, statB, statC, statD, scale, appearance));
    }

    void createUserSimple(String userName, long userKey, int mapId, short level, short job,
            String guild, byte sex, short hp, short mp, short atk, short def, short agi, short posX,
            short posY, byte camp, byte race, byte profession, byte dir, byte mood, short shortVal,
            byte buffA, byte buffB, byte buffC, byte buffD, byte buffE, int exp, short titleId,
            short titleLevel, byte[] extraData, byte extraFlag, short extraShort, int statA,
            int statB, int statC, int statD, float scale, byte[] appearance) {
        post(new CreateUserSimpleTask(this, userName, userKey, mapId, level, job, guild, sex, hp,
                mp, atk, def, agi, posX, posY, camp, race, profession, dir, mood, shortVal, buffA,
                buffB, buffC, buffD, buffE, exp, titleId, titleLevel, extraData, extraFlag,
                extraShort, statA, statB, statC, statD, scale, appearance));
    }

    void refreshUser(PlayerData userData) {
        post(new RefreshUserTask(this, userData));
    }

    void uDeleteMe(long addr) {
        post(new UDeleteMeTask(this, addr));
    }

    /** A player's red name (its PK value), by its address. */
    void setRedName(long addr, short redValue) {
        post(new SetRedNameTask(this, addr, redValue));
    }

    void createEnemy(long[] handles, String name, long addr, short x, short typeId, short y,
            short tileX, short tileY, byte dirA, byte kind, byte flagL, boolean visible, int count,
            byte alphaValue, byte colorIndex, byte level, byte[] extraData, byte flagS, byte flagT,
            short extraShort, int statA, int statB, float scale, byte[] appearance) {
        post(new CreateEnemyTask(this, handles, name, addr, x, typeId, y, tileX, tileY, dirA,
                kind, flagL, visible, count, alphaValue, colorIndex, level, extraData, flagS, flagT,
                extraShort, statA, statB, scale, appearance));
    }

    void createEnemyDraw(String name, long addr, short x, short itemId, short y, short tileX,
            short tileY, byte flagI, byte flagJ, byte kind, boolean visible, int count,
            byte colorIndex, byte alphaValue, byte level, byte[] extraData, byte flagR, byte flagS,
            short extraShort, int statA, int statB, float scale, byte[] appearance) {
        post(new CreateEnemyDrawTask(this, name, addr, x, itemId, y, tileX, tileY, flagI, flagJ,
                kind, visible, count, colorIndex, alphaValue, level, extraData, flagR, flagS,
                extraShort, statA, statB, scale, appearance));
    }

    void enemyDrawUpdate(long addr, short itemId, String name, byte colorIndex, short x, short y,
            short tileX, short tileY, byte dirA, byte kind, byte flagL, boolean visible, int count,
            byte level, byte hpRatio, byte[] extraData, byte flagR, byte flagS, short extraShort,
            int statA, int statB, float scale, byte[] appearance) {
        post(new EnemyDrawUpdateTask(this, addr, itemId, name, colorIndex, x, y, tileX, tileY, dirA,
                kind, flagL, visible, count, level, hpRatio, extraData, flagR, flagS, extraShort,
                statA, statB, scale, appearance));
    }

    void deleteMe(long addr) {
        post(new DeleteMeTask(this, addr));
    }

    void mainUserState(byte attackFlag, byte changeFlag, short gid, short view0, short view1,
            short view2) {
        post(new MainUserStateTask(this, attackFlag, changeFlag, gid, view0, view1, view2));
    }

    void userState(long addr, byte attackFlag, byte changeFlag, short gid, short view0, short view1,
            short view2) {
        post(new UserStateTask(this, addr, attackFlag, changeFlag, gid, view0, view1, view2));
    }

    void changeView(long addr, short view, byte viewType) {
        post(new ChangeViewTask(this, addr, view, viewType));
    }

    void setObjGid(long addr, short gid) {
        post(new SetObjGidTask(this, addr, gid));
    }

    void setUserGameJob(long addr, byte job) {
        post(new SetUserGameJobTask(this, addr, job));
    }

    void setViewer(long addr, byte isViewer) {
        post(new SetViewerTask(this, addr, isViewer));
    }

    void resetTitle(int userId, short titleX, short titleY, String title) {
        post(new ResetTitleTask(this, userId, titleX, titleY, title));
    }

    void setUserPos(long h, short mx, short my, byte s) {
        post(new SetUserPosTask(this, h, mx, my, s));
    }

    void setEnemyPos(long handle, short mx, short my, byte dir) {
        post(new SetEnemyPosTask(this, handle, mx, my, dir));
    }

    void moveToXy(long addr, short x, short y, byte moveMode, short slowPermille) {
        post(new MoveToXyTask(this, addr, x, y, moveMode, slowPermille));
    }

    void moveUserToXy(long h, short x, short y, byte seg, short spd) {
        post(new MoveUserToXyTask(this, h, x, y, seg, spd));
    }

    void setYsFlag(byte flag, float value) {
        post(new SetYsFlagTask(this, flag, value));
    }

    void setUserYsFlag(long addr, byte flag, byte mode, float value) {
        post(new SetUserYsFlagTask(this, addr, flag, mode, value));
    }

    void setEnemyYsFlag(long addr, byte flag, byte mode, float value) {
        post(new SetEnemyYsFlagTask(this, addr, flag, mode, value));
    }

    void objBubbleDraw(byte kind, long handle, int bubbleId, short pointIndex, String text,
            int width, int height, byte frame, byte colorR, byte colorG) {
        post(new ObjBubbleDrawTask(this, kind, handle, bubbleId, pointIndex, text, width, height,
                frame, colorR, colorG));
    }

    void objBubbleGFile(byte kind, long handle, int bubbleId, short pointIndex, byte frame,
            byte style) {
        post(new ObjBubbleGFileTask(this, kind, handle, bubbleId, pointIndex, frame, style));
    }

    void objBubbleTalkAll(byte kind, long handle, byte talkId) {
        post(new ObjBubbleTalkAllTask(this, kind, handle, talkId));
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
     * Asks for the text in a system dialog; the answer is put into field on the engine thread, and
     * its listener is told (setTextAndNotify: onEnd). What mode's values mean is not known from
     * the callers, so it is not read; a masked field (passwordMode 3) gets a password entry.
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
                    post(() -> field.setTextAndNotify(value));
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
