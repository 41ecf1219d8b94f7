package com.SybeNex.mGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * The UI-script engine (GameNetHandler.valuesS). Items and dialogs carry byte[] scripts that run
 * on click, open, close and timer events; each command of a script is carried out by one task.
 *
 * <p>A script is a sequence of commands, each laid out like the event blocks of an item:
 * <pre>
 * [cmd:u8][len:u16 BE][args: len bytes]
 * </pre>
 * Numbers in args are big-endian: u8/s16/s32/s64 by size, f32 an IEEE-754 float. Further kinds:
 * <ul>
 * <li>ITEM: [dialog:s16][depth:u8][child:s16 x depth], the dialog of that id (findDialog) and
 * then child by child (findChildById); dialog 0 is the item the script runs on, and its path is
 * skipped. A command whose item is not found is skipped.
 * <li>STR: UTF-16LE text and a 2-byte NUL (GameSocketThread.readUnicodeString).
 * <li>BYTES, SCRIPT: [len:u16][bytes]; a SCRIPT is run as a script.
 * <li>SHORTS: [n:u16][s16 x n]. ITEMS, HANDLES, IDS: [n:u8] and n of the kind.
 * <li>KIND: [kind:u8][addr:s64], a map object as the tasks resolve it: 0 NPC by id, 1 enemy by
 * address, 2 NPC by address, 3 user by address, 4 user by id (3 and 4 with 0: the own user),
 * 5 building. HANDLE: a KIND that the engine resolves to the object's handle.
 * </ul>
 * Commands whose task draws or changes the map run on the engine thread (background.post);
 * those that wait run on the executor; delayed ones on the timer; animations on the scheduler.
 *
 * <pre>
 * code task                         args (after [cmd][len])
 * -- items and dialogs
 *  1  DelayedSendTask              ITEM, delayMs:s32, SCRIPT       runs SCRIPT once ITEM is inited
 *  2  DelayedCallTask              ITEM, delayMs:s32               ITEM's click after delayMs
 *  3  DelayedCallTaskA             ITEM, delayMs:s32, SCRIPT       SCRIPT on ITEM after delayMs
 *  4  DelayedCallTaskB             ITEM, delayMs:s32, SCRIPT       the same
 *  5  BlinkTimerTask               ITEM, intervalMs:s32, count:s32, visible:u8
 *  6  FrameTask                    ITEM, toX:s16, toY:s16, durationMs:s32, stepMs:s16, SCRIPT
 *  7  ProgressAnimationTask        ITEM, delayMs:s16, endAlpha:s16, SCRIPT, stepMs:s16, startAlpha:s16
 *  8  PositionTweenTask            ITEM (BitmapItem), x:s16, y:s16, x2:s16, y2:s16, durationMs:s32,
 *                                  toX:s16, toY:s16, toX2:s16, toY2:s16, frameMs:s16
 *  9  SceneLayerIndexTask          ITEM, glowColor:s32
 * 10  SceneLayerPairTask           ITEM, outlineColor:s32, outlineSize:s32
 * 11  SceneRectIntTask             ITEM, offsetX:s32, offsetY:s32, blur:s32, color:s32
 * 12  FloatRectCallTask            ITEM (ScrollContainer), fromX:f32, fromY:f32, toX:f32, toY:f32
 * 13  DispatchCommandTask          ITEM (ScrollContainer), scroll:s16 (-1 end, 0 begin)
 * 14  RefreshTask3                 ITEM (ListDialogItem)
 * 15  ElementUpdateTask            ITEMS (ScrollContainer), borderGid:s32
 * 16  ValueApplyTask               [n:u8], n x (ITEM, STR)
 * 17  CenterOnTargetTask           ITEM, KIND, offsetX:s16, offsetY:s16
 * 18  ObjectPlacementTask          the task's own packet: dialog:s16, depth:u8, child:s16 x depth,
 *                                  placeId:s16, placeArg:s16, mode:u8, anchor:s16, depth:u8, child:s16 x depth
 * 19  PendingMessageTask           ITEM, type:u8, STR data, ITEM (Window), STR label, STR extra
 * 20  FrameSequencePlayer          ITEM (Window), panelId:s16, [n:u8] frameId:u8 x n,
 *                                  [m:u8] linkedId:u8 x m, periodMs:s16
 * 21  BgColorFadeTask              ITEM, color:s32, intervalMs:s16, durationMs:s16, mode:u8
 * 22  ClipboardCopyTask            STR
 * -- map and camera
 * 23  MapColorTask                 color:s32
 * 24  MapColorFadeTask             color:s32, durationMs:s32, stepMs:s32
 * 25  MapGreyTask                  grey:u8
 * 26  MapExtInfoTask               enabled:u8, zoom:s16, offsetX:s16, offsetY:s16, alpha:s16
 * 27  SetMapLayerPosTask           x:f32, y:f32
 * 28  MapXyFloatOwnerTask          x:f32, y:f32
 * 29  ShakeTask                    count:s16, delayMs:s16, x:s16, y:s16
 * 30  MoveTrackTask                fromX:s16, fromY:s16, toX:s16, toY:s16, steps:s16, delayMs:s16
 * 31  MoveSmoothTask               as 30; the end (toX, toY) is kept in mapX, mapY
 * 32  RouteMoveTask                fromX:s16, fromY:s16, toX:s16, toY:s16, steps:s16, waitMs:s16,
 *                                  holdMs:s32, backMs:s32, frameMs:s16
 * 33  MoveAlongPathTask            mapX:s16, mapY:s16, mapW:s16, mapH:s16, SHORTS (x, y, waitMs
 *                                  triples), steps:s16, stepMs:s16, group:s16, code:s16, flag:u8,
 *                                  backMs:s16, frameMs:s16 (group &lt; 0: nothing is sent)
 * 34  MoveAlongPathTask2           SHORTS (x, y pairs), addr:s64, follow:s16, viewX:s16, stepDelay:s16
 * 35  (no task) camera control     what:u8: 0 abort the move (flagM), 1 end the glide (flagJ),
 *                                  2 skip the hold (flagK), 3 end the glide back (mode)
 * 36  ZoomAnimTask                 HANDLES (the first is zoomed), durationMs:s16, zoomPercent:s16
 * 37  ZoomPercentReleaseTask       HANDLES (the first is zoomed), zoomPercent:s16
 * 38  ZoomByNpcTask                npcId:s16, zoom:s16
 * 39  ZoomByBuildingTask           type:u8, x:s16, y:s16, level:s16, count:s16
 * 40  SingleModeTask               -
 * 41  EnemyDisplayTask             npcId:s16
 * -- map objects
 * 42  AddBuildingTask              mapId:s16, x, y, w, h, u, v, z:s16, flagA..flagD:u8, BYTES
 * 43  WaitThenCallTask             timeoutMs:s16, mapId:s32, group:s16, code:s16, flag:u8, value:s32
 * 44  AnchorPointTask              KIND, anchorX:s32, anchorY:s32 (hundredths)
 * 45  RotationTask                 KIND, rotation:s16 (tenths of a degree)
 * 46  ObjGidByKindTask             KIND, gid:s16
 * 47  ObjGidTask                   HANDLE, gid:s16
 * 48  BubbleDrawTask               KIND, bubbleId:s32, offset:s16, STR, color:s32, lifetime:s32,
 *                                  align:u8, padding:u8, style:u8
 * 49  BubbleGFileTask              KIND, gfileId:s32, offset:s16, frame:u8, style:u8
 * 50  BubbleTalkTask               KIND, talkId:u8
 * 51  MapObjColorTask              type:u8, id:s64, BYTES
 * 52  MapObjInfoTask               type:u8, id:s64, level:s16, flagA:u8, flagB:u8
 * 53  MapObjInfoArrayTask          IDS (s64), type:u8, level:s16, flagA:u8, flagB:u8
 * 54  MapObjHeaderIconTask         HANDLES, icon:u8
 * 55  NpcNameVisibilityTask        HANDLES, visible:u8
 * 56  ViewChangeTask               HANDLE, viewId:s16, mode:u8
 * 57  ViewDownloadTask             HANDLE, fileType:u8
 * 58  SelectByAddrTask             addr:s64
 * 59  BuildGroupLoadTask           groupId:s32, mode:u8
 * 60  BuildGroupUnloadTask         groupId:u8
 * 61  BuildingGroupVisibilityTask  groupId:u8, visible:u8
 * 62  NpcGroupLoadTask             groupId:s32, mode:u8
 * 63  NpcGroupUnloadTask           groupId:u8
 * 64  NpcGroupVisibilityTask       groupId:u8, visible:u8
 * 65  PeriodicUpdateTask           delayMs:s32, periodMs:s32 (periodMs 0: stop it)
 * 66  ZoomAnimator                 addr:s64 (a user), durationMs:s16, zoom:f32
 * 67  EnemyZoomAnimator            addr:s64 (an enemy), durationMs:s16, zoom:f32
 * -- requests and server dialogs
 * 68  (no task) action request     group:s16, code:s16, then its payload as sent (little-endian):
 *                                  0x0007 with flag 1 (an int payload starts at the script's byte 7)
 * 69  ScriptCommandTask            type:u8, resource:s32, then what the type reads, as frame 0x4400
 * 70  (no task) shop row           ITEM: its window gets the NPC shop's selected row
 *                                  (InventoryPacketHandler.bindShopItem)
 * </pre>
 */
public final class CommandHandler {

    /** Delayed commands, and the app's other timed sounds and sends. */
    static final Timer timer = new Timer(true);
    /** Commands that wait or animate step by step, and other background jobs of the app. */
    static final Executor executor = Executors.newCachedThreadPool();

    /** The main user and world; read again for every script. */
    BattleScene gameState;
    /** Posts work to the engine thread. */
    BackGround background;
    /** The game-server connection, for the commands that send. */
    GameSocketThread codec;
    /** The UI manager: the windows of ObjectPlacementTask, and the camera-move flags. */
    GameNetHandler objects;
    /** The camera tasks wait on it; command 35 wakes them. */
    final Object lock = new Object();
    /** Set to 1 by command 35 to abort a camera move; cleared when a move starts. */
    volatile byte flagM;
    /** Set to 1 by command 35 to end a glide early. */
    volatile byte flagJ;
    /** Set to 1 by command 35 to skip the hold at a point. */
    volatile byte flagK;
    /** Set to 1 by command 35 to end the glide back early. */
    volatile byte mode;
    /** The end position of the last MoveSmoothTask, read when its end step runs. */
    short mapX;
    short mapY;
    /** The windows whose touch collectActiveWidgets took away. */
    private final ArrayList<Window> collected = new ArrayList<Window>();
    private PeriodicUpdateTask periodic;

    /**
     * Runs a whole script for item, e.g. on a click (param, arg: the touch point) or an event
     * (0 and the item's dataSource). Returns 0.
     */
    public final int runScript(Item item, byte[] script, int param, int arg) {
        return runCommandRange(item, script, 0, 0, param, (short) arg);
    }

    /** Runs the commands of payload from start to its end. */
    public final int runCommands(Item view, byte[] payload, int start, short arg) {
        return runCommandRange(view, payload, start, payload.length, 0, arg);
    }

    /**
     * Runs the commands of script in [start, end) one after another; end 0 means the end of the
     * script. Each command reads only its own len bytes; one that fails (or reads past them) is
     * reported and the next one runs. Returns 0.
     */
    public final int runCommandRange(Item view, byte[] script, int start, int end, int param, short arg) {
        if (script == null) {
            return 0;
        }
        if (end <= 0 || end > script.length) {
            end = script.length;
        }
        gameState = GameNetHandler.gameState;
        background = GameNetHandler.backGround;
        codec = GameNetHandler.socketThread;
        objects = BackGround.netHandler;
        int pos = start;
        while (pos + 3 <= end) {
            byte cmd = script[pos];
            int len = GameSocketThread.readShortBE(script, pos + 1) & 0xFFFF;
            int argsAt = pos + 3;
            if (argsAt + len > end) {
                System.err.println("script command " + cmd + " at " + pos + " is cut short");
                break;
            }
            try {
                runCommand(view, cmd, new Args(Arrays.copyOfRange(script, argsAt, argsAt + len), 0, len));
            } catch (RuntimeException e) {
                System.err.println("script command " + cmd + " at " + pos + " failed");
                e.printStackTrace(System.err);
            }
            pos = argsAt + len;
        }
        return 0;
    }

    private void runCommand(Item view, byte cmd, Args a) {
        switch (cmd) {
        case 1: {
            Item item = readItem(view, a);
            int delay = a.s32();
            byte[] payload = a.bytes();
            if (item != null) {
                executor.execute(new DelayedSendTask(this, delay, item, payload));
            }
            break;
        }
        case 2: {
            Item item = readItem(view, a);
            int delay = a.s32();
            if (item != null) {
                timer.schedule(new DelayedCallTask(this, item), delay);
            }
            break;
        }
        case 3: {
            Item item = readItem(view, a);
            int delay = a.s32();
            byte[] data = a.bytes();
            if (item != null) {
                timer.schedule(new DelayedCallTaskA(this, item, data), delay);
            }
            break;
        }
        case 4: {
            Item item = readItem(view, a);
            int delay = a.s32();
            byte[] data = a.bytes();
            if (item != null) {
                timer.schedule(new DelayedCallTaskB(this, item, data), delay);
            }
            break;
        }
        case 5: {
            Item item = readItem(view, a);
            int interval = a.s32();
            int count = a.s32();
            byte visible = a.u8();
            if (item != null) {
                // BlinkTimerTask reads [interval, toggles so far, toggle count, final visibility].
                item.tag = new int[] { interval, 0, count, visible };
                timer.schedule(new BlinkTimerTask(this, item), interval);
            }
            break;
        }
        case 6: {
            Item item = readItem(view, a);
            short toX = a.s16();
            short toY = a.s16();
            int duration = a.s32();
            short step = a.s16();
            byte[] onDone = a.bytes();
            if (item != null) {
                executor.execute(new FrameTask(this, item, toX, toY, duration, step, onDone));
            }
            break;
        }
        case 7: {
            Item item = readItem(view, a);
            short delay = a.s16();
            short endValue = a.s16();
            byte[] path = a.bytes();
            short step = a.s16();
            short startValue = a.s16();
            if (item != null) {
                executor.execute(new ProgressAnimationTask(this, delay, item, endValue, path, step, startValue));
            }
            break;
        }
        case 8: {
            Item item = readItem(view, a);
            short x = a.s16();
            short y = a.s16();
            short x2 = a.s16();
            short y2 = a.s16();
            int duration = a.s32();
            short toX = a.s16();
            short toY = a.s16();
            short toX2 = a.s16();
            short toY2 = a.s16();
            short frame = a.s16();
            if (item != null) {
                executor.execute(new PositionTweenTask(this, (BitmapItem) item, x, y, x2, y2, duration, toX, toY, toX2, toY2, frame));
            }
            break;
        }
        case 9: {
            Item item = readItem(view, a);
            int color = a.s32();
            if (item != null) {
                background.post(new SceneLayerIndexTask(this, item, color));
            }
            break;
        }
        case 10: {
            Item item = readItem(view, a);
            int color = a.s32();
            int size = a.s32();
            if (item != null) {
                background.post(new SceneLayerPairTask(this, item, color, size));
            }
            break;
        }
        case 11: {
            Item item = readItem(view, a);
            int x = a.s32();
            int y = a.s32();
            int blur = a.s32();
            int color = a.s32();
            if (item != null) {
                background.post(new SceneRectIntTask(this, item, x, y, blur, color));
            }
            break;
        }
        case 12: {
            Item item = readItem(view, a);
            float fromX = a.f32();
            float fromY = a.f32();
            float toX = a.f32();
            float toY = a.f32();
            if (item != null) {
                background.post(new FloatRectCallTask(this, (ScrollContainer) item, fromX, fromY, toX, toY));
            }
            break;
        }
        case 13: {
            Item item = readItem(view, a);
            short command = a.s16();
            if (item != null) {
                background.post(new DispatchCommandTask(this, command, (ScrollContainer) item));
            }
            break;
        }
        case 14: {
            Item item = readItem(view, a);
            if (item != null) {
                background.post(new RefreshTask3(this, (ListDialogItem) item));
            }
            break;
        }
        case 15: {
            ScrollContainer[] elements = new ScrollContainer[a.u8() & 0xFF];
            for (int i = 0; i < elements.length; i++) {
                elements[i] = (ScrollContainer) readItem(view, a);
            }
            int value = a.s32();
            background.post(new ElementUpdateTask(this, elements, value));
            break;
        }
        case 16: {
            int n = a.u8() & 0xFF;
            Item[] targets = new Item[n];
            String[] values = new String[n];
            for (int i = 0; i < n; i++) {
                targets[i] = readItem(view, a);
                values[i] = a.str();
                if (targets[i] == null) {
                    return;
                }
            }
            background.post(new ValueApplyTask(this, targets, values));
            break;
        }
        case 17: {
            Item item = readItem(view, a);
            byte kind = a.u8();
            long target = a.s64();
            short offsetX = a.s16();
            short offsetY = a.s16();
            if (item != null) {
                background.post(new CenterOnTargetTask(this, kind, target, offsetX, offsetY, item));
            }
            break;
        }
        case 18:
            executor.execute(new ObjectPlacementTask(this, a.rest(), view));
            break;
        case 19: {
            Item item = readItem(view, a);
            byte type = a.u8();
            String data = a.str();
            Item group = readItem(view, a);
            String label = a.str();
            String extra = a.str();
            if (item != null) {
                executor.execute(new PendingMessageTask(this, item, type, data, (Window) group, label, extra));
            }
            break;
        }
        case 20: {
            Item item = readItem(view, a);
            short panelId = a.s16();
            byte[] frameIds = a.ids();
            byte[] linkedIds = a.ids();
            short period = a.s16();
            if (item != null) {
                Window window = (Window) item;
                FrameSequencePlayer player = new FrameSequencePlayer(this);
                window.tag = new Object[] { frameIds, linkedIds, Short.valueOf(panelId) };
                window.listener = player;
                player.host = window;
                GameNetHandler.scheduler.enqueue(player, period);
            }
            break;
        }
        case 21: {
            Item item = readItem(view, a);
            if (item != null) {
                // The task reads its own arguments from the script at the offset it is given.
                BgColorFadeTask fade = new BgColorFadeTask(this);
                fade.host = a.b;
                fade.onEvent(item, (short) a.pos);
            }
            break;
        }
        case 22:
            background.post(new ClipboardCopyTask(this, a.str()));
            break;
        case 23:
            background.post(new MapColorTask(this, a.s32()));
            break;
        case 24: {
            int color = a.s32();
            int duration = a.s32();
            int step = a.s32();
            executor.execute(new MapColorFadeTask(this, color, duration, step));
            break;
        }
        case 25:
            background.post(new MapGreyTask(this, a.u8()));
            break;
        case 26: {
            byte enabled = a.u8();
            short zoom = a.s16();
            short offsetX = a.s16();
            short offsetY = a.s16();
            short alpha = a.s16();
            background.post(new MapExtInfoTask(this, enabled, zoom, offsetX, offsetY, alpha));
            break;
        }
        case 27: {
            float x = a.f32();
            float y = a.f32();
            background.post(new SetMapLayerPosTask(this, x, y));
            break;
        }
        case 28: {
            float x = a.f32();
            float y = a.f32();
            background.post(new MapXyFloatOwnerTask(this, x, y));
            break;
        }
        case 29: {
            short count = a.s16();
            short delay = a.s16();
            short x = a.s16();
            short y = a.s16();
            executor.execute(new ShakeTask(this, count, delay, x, y));
            break;
        }
        case 30:
        case 31: {
            short fromX = a.s16();
            short fromY = a.s16();
            short toX = a.s16();
            short toY = a.s16();
            short steps = a.s16();
            short delay = a.s16();
            float dx = steps > 0 ? (float) (toX - fromX) / steps : 0.0F;
            float dy = steps > 0 ? (float) (toY - fromY) / steps : 0.0F;
            short[] from = { fromX, fromY };
            if (cmd == 30) {
                executor.execute(new MoveTrackTask(this, steps, from, dx, dy, delay, toX, toY));
            } else {
                mapX = toX;
                mapY = toY;
                executor.execute(new MoveSmoothTask(this, steps, from, dx, dy, delay));
            }
            break;
        }
        case 32: {
            short fromX = a.s16();
            short fromY = a.s16();
            short toX = a.s16();
            short toY = a.s16();
            short steps = a.s16();
            short wait = a.s16();
            int hold = a.s32();
            int back = a.s32();
            short frame = a.s16();
            float dx = steps > 0 ? (float) (toX - fromX) / steps : 0.0F;
            float dy = steps > 0 ? (float) (toY - fromY) / steps : 0.0F;
            flagM = 0;
            executor.execute(new RouteMoveTask(this, steps, new short[] { fromX, fromY }, dx, dy, wait, hold, back, frame, toX, toY));
            break;
        }
        case 33: {
            short[] startPos = { a.s16(), a.s16(), a.s16(), a.s16() };
            short[] points = a.shorts();
            short speed = a.s16();
            short wait = a.s16();
            short group = a.s16();
            short code = a.s16();
            byte flag = a.u8();
            short back = a.s16();
            short frame = a.s16();
            flagM = 0;
            executor.execute(new MoveAlongPathTask(this, startPos, points, speed, wait, group, code, flag, back, frame));
            break;
        }
        case 34: {
            short[] path = a.shorts();
            long addr = a.s64();
            short follow = a.s16();
            short viewX = a.s16();
            short stepDelay = a.s16();
            executor.execute(new MoveAlongPathTask2(this, path, addr, follow, viewX, stepDelay));
            break;
        }
        case 35:
            switch (a.u8()) {
            case 0:
                flagM = 1;
                break;
            case 1:
                flagJ = 1;
                break;
            case 2:
                flagK = 1;
                break;
            case 3:
                mode = 1;
                break;
            default:
                break;
            }
            synchronized (lock) {
                lock.notifyAll();
            }
            break;
        case 36: {
            long[] handles = readHandles(a);
            short duration = a.s16();
            short zoom = a.s16();
            // Ticks on every pass of the scheduler.
            GameNetHandler.scheduler.enqueue(new ZoomAnimTask(this, handles, duration, zoom), 0);
            break;
        }
        case 37: {
            long[] handles = readHandles(a);
            background.post(new ZoomPercentReleaseTask(this, handles, a.s16()));
            break;
        }
        case 38: {
            short npcId = a.s16();
            background.post(new ZoomByNpcTask(this, npcId, a.s16()));
            break;
        }
        case 39: {
            byte type = a.u8();
            short x = a.s16();
            short y = a.s16();
            short level = a.s16();
            short count = a.s16();
            background.post(new ZoomByBuildingTask(this, type, x, y, level, count));
            break;
        }
        case 40:
            background.post(new SingleModeTask(this));
            break;
        case 41:
            background.post(new EnemyDisplayTask(this, a.s16()));
            break;
        case 42: {
            short mapId = a.s16();
            short x = a.s16();
            short y = a.s16();
            short w = a.s16();
            short h = a.s16();
            short u = a.s16();
            short v = a.s16();
            short z = a.s16();
            byte flagA = a.u8();
            byte flagB = a.u8();
            byte flagC = a.u8();
            byte flagD = a.u8();
            byte[] data = a.bytes();
            background.post(new AddBuildingTask(this, mapId, x, y, w, h, u, v, z, flagA, flagB, flagC, flagD, data));
            break;
        }
        case 43: {
            short timeout = a.s16();
            int mapId = a.s32();
            short group = a.s16();
            short code = a.s16();
            byte flag = a.u8();
            int value = a.s32();
            executor.execute(new WaitThenCallTask(this, timeout, mapId, group, code, flag, value));
            break;
        }
        case 44: {
            byte kind = a.u8();
            long addr = a.s64();
            int anchorX = a.s32();
            int anchorY = a.s32();
            background.post(new AnchorPointTask(this, kind, addr, anchorX, anchorY));
            break;
        }
        case 45: {
            byte kind = a.u8();
            long addr = a.s64();
            background.post(new RotationTask(this, kind, addr, a.s16()));
            break;
        }
        case 46: {
            byte kind = a.u8();
            long addr = a.s64();
            background.post(new ObjGidByKindTask(this, kind, addr, a.s16()));
            break;
        }
        case 47: {
            long handle = readHandle(a);
            background.post(new ObjGidTask(this, handle, a.s16()));
            break;
        }
        case 48: {
            byte kind = a.u8();
            long addr = a.s64();
            int bubbleId = a.s32();
            short offset = a.s16();
            String text = a.str();
            int color = a.s32();
            int lifetime = a.s32();
            byte align = a.u8();
            byte padding = a.u8();
            byte style = a.u8();
            background.post(new BubbleDrawTask(this, kind, addr, bubbleId, offset, text, color, lifetime, align, padding, style));
            break;
        }
        case 49: {
            byte kind = a.u8();
            long addr = a.s64();
            int gfileId = a.s32();
            short offset = a.s16();
            byte frame = a.u8();
            byte style = a.u8();
            background.post(new BubbleGFileTask(this, kind, addr, gfileId, offset, frame, style));
            break;
        }
        case 50: {
            byte kind = a.u8();
            long addr = a.s64();
            background.post(new BubbleTalkTask(this, kind, addr, a.u8()));
            break;
        }
        case 51: {
            byte type = a.u8();
            long id = a.s64();
            background.post(new MapObjColorTask(this, type, id, a.bytes()));
            break;
        }
        case 52: {
            byte type = a.u8();
            long id = a.s64();
            short level = a.s16();
            byte flagA = a.u8();
            byte flagB = a.u8();
            background.post(new MapObjInfoTask(this, type, id, level, flagA, flagB));
            break;
        }
        case 53: {
            long[] ids = new long[a.u8() & 0xFF];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = a.s64();
            }
            byte type = a.u8();
            short level = a.s16();
            byte flagA = a.u8();
            byte flagB = a.u8();
            background.post(new MapObjInfoArrayTask(this, ids, type, level, flagA, flagB));
            break;
        }
        case 54: {
            long[] handles = readHandles(a);
            background.post(new MapObjHeaderIconTask(this, handles, a.u8()));
            break;
        }
        case 55: {
            long[] handles = readHandles(a);
            background.post(new NpcNameVisibilityTask(this, handles, a.u8() != 0));
            break;
        }
        case 56: {
            long handle = readHandle(a);
            short viewId = a.s16();
            background.post(new ViewChangeTask(this, handle, viewId, a.u8()));
            break;
        }
        case 57: {
            long handle = readHandle(a);
            background.post(new ViewDownloadTask(this, handle, a.u8()));
            break;
        }
        case 58:
            background.post(new SelectByAddrTask(this, a.s64()));
            break;
        case 59: {
            int groupId = a.s32();
            background.post(new BuildGroupLoadTask(this, groupId, a.u8()));
            break;
        }
        case 60:
            background.post(new BuildGroupUnloadTask(this, a.u8()));
            break;
        case 61: {
            byte groupId = a.u8();
            background.post(new BuildingGroupVisibilityTask(this, groupId, a.u8()));
            break;
        }
        case 62: {
            int groupId = a.s32();
            background.post(new NpcGroupLoadTask(this, groupId, a.u8()));
            break;
        }
        case 63:
            background.post(new NpcGroupUnloadTask(this, a.u8()));
            break;
        case 64: {
            byte groupId = a.u8();
            background.post(new NpcGroupVisibilityTask(this, groupId, a.u8()));
            break;
        }
        case 65: {
            int delay = a.s32();
            int period = a.s32();
            synchronized (this) {
                if (periodic != null) {
                    periodic.cancel();
                    periodic = null;
                }
                if (period > 0) {
                    periodic = new PeriodicUpdateTask(this);
                    timer.schedule(periodic, delay, period);
                }
            }
            break;
        }
        case 66: {
            long addr = a.s64();
            short duration = a.s16();
            GameNetHandler.scheduler.enqueue(new ZoomAnimator(this, duration, a.f32(), addr), 0);
            break;
        }
        case 67: {
            long addr = a.s64();
            short duration = a.s16();
            GameNetHandler.scheduler.enqueue(new EnemyZoomAnimator(this, duration, a.f32(), addr), 0);
            break;
        }
        case 68: {
            short group = a.s16();
            short code = a.s16();
            codec.sendShortBytesPacket(group, code, (byte) 1, a.rest());
            break;
        }
        case 69: {
            byte type = a.u8();
            int resource = a.s32();
            new ScriptCommandTask(objects, type, a.b, a.pos, resource, null);
            break;
        }
        case 70: {
            Item item = readItem(view, a);
            while (item != null && !(item instanceof Window)) {
                item = item.parent;
            }
            if (item != null) {
                InventoryPacketHandler.bindShopItem((Window) item);
            }
            break;
        }
        default:
            System.err.println("unknown script command " + cmd);
            break;
        }
    }

    /**
     * Reads an ITEM: the dialog of that id and then its children by id; dialog 0 is view itself
     * and its child path is skipped. Null when a step is not found.
     */
    private Item readItem(Item view, Args a) {
        short dialogId = a.s16();
        int depth = a.u8() & 0xFF;
        if (dialogId == 0) {
            a.pos += depth * 2;
            return view;
        }
        Item item = objects.findDialog(dialogId);
        for (int i = 0; i < depth; i++) {
            short childId = a.s16();
            if (item instanceof ScrollContainer) {
                item = ((ScrollContainer) item).findChildById(childId);
            } else {
                item = null;
            }
        }
        if (item == null) {
            System.err.println("script item " + dialogId + " not found");
        }
        return item;
    }

    /** Reads a HANDLE: [kind:u8][addr:s64], resolved as the kind-resolving tasks do; 0 if none. */
    private long readHandle(Args a) {
        byte kind = a.u8();
        long addr = a.s64();
        switch (kind) {
        case 0:
            return Cocos2dxSyGame.GetNpcHandleByID((short) addr);
        case 1:
            return Cocos2dxSyGame.GetEnemyHandleByAddr(addr);
        case 2:
            return Cocos2dxSyGame.GetNpcHandleByAddr(addr);
        case 3:
            return addr == 0L ? gameState.userLifeId : Cocos2dxSyGame.GetUserHandleByAddr(addr);
        case 4:
            return addr == 0L ? gameState.userLifeId : Cocos2dxSyGame.GetUserHandleByUserID((int) addr);
        case 5:
            return Cocos2dxSyGame.GetBuildHandleByInfo(addr);
        default:
            return 0L;
        }
    }

    private long[] readHandles(Args a) {
        long[] handles = new long[a.u8() & 0xFF];
        for (int i = 0; i < handles.length; i++) {
            handles[i] = readHandle(a);
        }
        return handles;
    }

    /**
     * Takes the touch from every shown window of the UI manager's window layer for a camera move
     * (MoveAlongPathTask); releaseSelection gives it back.
     */
    final void collectActiveWidgets() {
        synchronized (collected) {
            synchronized (objects) {
                for (ItemNode2 node = objects.windowList.next; node.item != null; node = node.next) {
                    Window window = (Window) node.item;
                    if (window.visible && window.inited) {
                        window.inited = false;
                        collected.add(window);
                    }
                }
            }
        }
    }

    /** Gives the windows that collectActiveWidgets took their touch back. */
    final void releaseSelection() {
        synchronized (collected) {
            for (Window window : collected) {
                window.inited = true;
            }
            collected.clear();
        }
    }

    /** A cursor over the args of one command. */
    private static final class Args {
        final byte[] b;
        int pos;
        final int end;

        Args(byte[] b, int pos, int end) {
            this.b = b;
            this.pos = pos;
            this.end = end;
        }

        byte u8() {
            return b[pos++];
        }

        short s16() {
            short v = GameSocketThread.readShortBE(b, pos);
            pos += 2;
            return v;
        }

        int s32() {
            int v = GameSocketThread.readIntBE(b, pos);
            pos += 4;
            return v;
        }

        long s64() {
            long high = s32();
            return high << 32 | (s32() & 0xFFFFFFFFL);
        }

        float f32() {
            return Float.intBitsToFloat(s32());
        }

        String str() {
            String s = GameSocketThread.readUnicodeString(b, pos);
            pos += s.length() * 2 + 2;
            return s;
        }

        byte[] bytes() {
            byte[] v = new byte[s16() & 0xFFFF];
            System.arraycopy(b, pos, v, 0, v.length);
            pos += v.length;
            return v;
        }

        /** [n:u8] and n bytes. */
        byte[] ids() {
            byte[] v = new byte[u8() & 0xFF];
            System.arraycopy(b, pos, v, 0, v.length);
            pos += v.length;
            return v;
        }

        short[] shorts() {
            short[] v = new short[s16() & 0xFFFF];
            for (int i = 0; i < v.length; i++) {
                v[i] = s16();
            }
            return v;
        }

        /** The args from here to the end of the command. */
        byte[] rest() {
            byte[] v = new byte[end - pos];
            System.arraycopy(b, pos, v, 0, v.length);
            pos = end;
            return v;
        }
    }
}
