/*
 * Drives a four-page activity dialog and a separate activity monitor dialog. It decodes server
 * packets into SortableEntry records and sends little-endian request packets back through
 * GameNetHandler.socketThread. The static packet handlers share one set of static state: the
 * parsed bossEntries list, the position-indexed bossList, the persisted orderCache, and the
 * selectedBoss/pendingBoss pair. A list packet rebuilds bossList, either by re-sorting or by
 * restoring saved positions, and then initBossScene opens or refreshes the monitor; tryAttackBoss
 * and the update handlers then pick and advance the running entry. The singleton side builds
 * dialog 213 once in initViews, shows it through enterMode/onFinish, requests each page's data
 * lazily in onEnd, and turns UI commands into packets in onEvent.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public final class WorldBossManager extends ObjectBase implements ActionListener {

    // ── Singleton & shared state ───────────────────────────────────────
    public static WorldBossManager instance;
    /** Activity monitor dialog (resource 208). */
    public static Window rootScene;
    /**
     * Shows the name of the entry being run, a "name about h:m" notice for an entry whose time has
     * not come, or the idle text.
     */
    public static TextDlgItem noticeLabel;
    /**
     * Shows the name of the next runnable entry after the one just started, or "--" when there is
     * none.
     */
    public static TextDlgItem statusLabel;
    public static BitmapItem firstItem;
    /**
     * Counts entries whose reported progress reached their limit (flagD clamped to flagE) in
     * onBossUpdate or onBossAttackResult.
     */
    public static short killedCount;
    /**
     * Display-ordered slots, one per position 0..255; tryAttackBoss and the update loops stop at
     * the first null slot, so only the slots filled contiguously from index 0 are ever scanned.
     */
    static SortableEntry[] bossList;
    /**
     * Number of entries placed in bossList by the last rebuild; when onBossList re-sorts, only
     * entries with delayFlag 1 are counted.
     */
    static int activeCount;
    /**
     * Entry currently being run; it is dropped when its scheduled start lies after the current
     * server time or when its progress reaches the limit.
     */
    static SortableEntry selectedBoss;
    /**
     * First enabled, unfinished entry whose scheduled start has not yet arrived; it is used only
     * to build the waiting notice in tryAttackBoss.
     */
    static SortableEntry pendingBoss;
    /** Bytes 0..255: list position per activity id (index 0 holds the count); bytes 256..511: enabled flags. */
    static byte[] orderCache;
    /**
     * Set when onActiveListData replaces the list and cleared at the start of each onBossList.
     */
    static boolean needReload;
    /**
     * Day of the month recorded each time onBossList runs.
     */
    public static int dayOfMonth = 0;
    public static final byte[] tierSizes = {6, 6, 6, 10, 10, 10, 10, 10};
    /**
     * Raw entries of the last list packet; Collections.sort orders them by SortableEntry's natural
     * ordering before they are placed into bossList. A null value also marks that the shared
     * static state has not been set up yet.
     */
    static ArrayList bossEntries = null;
    /**
     * Listener for the monitor dialog; initBossScene sends it event 0 after creating the dialog,
     * and onActiveListData sends event 9 on a state answer.
     */
    static BaseSkill dispatcher = new TrusteeTimerHandler();

    // ── Detail dialog (resource 200) ───────────────────────────────────
    PanelNode panelRoot;
    /**
     * Widgets of dialog 200, looked up only by the first openBossDialog call, which is the call
     * that finds panelRoot still null.
     */
    PanelNode contentRoot;
    BitmapItem bossImage;
    BitmapItem ruleImage;
    BitmapItem levelImage;
    TextDlgItem nameLabel;
    TextDlgItem rankLabel;
    TextDlgItem timeLabel;
    TextDlgItem countLabel;
    TextDlgItem hpLabel;
    ActionHandler3 attackButton;
    ActionHandler3 leaveButton;
    ActionHandler3 rankButton;
    ActionHandler3 refreshButton;
    CheckBoxItem autoCheck;

    // ── Main dialog (resource 213) ─────────────────────────────────────
    Window bossScene;
    ActionHandler3 dialogButton;
    TextDlgItem levelText;
    TextDlgItem rankText;
    TextDlgItem timeText;
    TextDlgItem countText;
    TextDlgItem hpText;
    /**
     * The four toggles mirror the counters from onBossInfo: toggleD for dailyLeft, toggleA for
     * buffCount (toggleC only when the count is odd), and toggleB for attackLeft.
     */
    ActionHandler3 toggleA;
    ActionHandler3 toggleB;
    ActionHandler3 toggleC;
    ActionHandler3 toggleD;
    /**
     * Page index 0..3 selects which request onEnd sends and whether command 100 highlights rows.
     */
    TabDialog tabDialog;

    // first page
    PanelNode mainRoot;
    /**
     * References into the first page, which is the dialog found at tabs.topChildren.
     */
    PanelNode innerRoot;
    BitmapItem innerImageA;
    BitmapItem innerImageB;
    BitmapItem innerImageC;
    TextDlgItem innerLabelA;
    TextDlgItem innerLabelB;
    TextDlgItem innerLabelC;
    TextDlgItem innerLabelD;
    ActionHandler3 innerButtonA;
    ActionHandler3 innerButtonB;
    ActionHandler3 innerButtonC;
    ActionHandler3 innerButtonD;
    CheckBoxItem innerCheck;

    // second page
    PanelNode listPanel;
    /**
     * References into the second page, which is the container one prev step from the first page.
     */
    PanelNode rowPanel;
    BitmapItem rowImage;
    BitmapItem selectImage;
    BitmapItem rowImageA;
    BitmapItem rowImageB;
    LinkDlgItem rowLink;
    LinkDlgItem linkA;
    LinkDlgItem linkB;
    TextDlgItem tipLabel;
    TextDlgItem descLabel;
    ActionHandler3 cancelButton;
    TextDlgItem subLabel;
    TextDlgItem infoLabelA;
    TextDlgItem infoLabelB;
    TextDlgItem infoLabelC;
    TextDlgItem infoLabelD;
    TextDlgItem infoLabelE;
    TextDlgItem infoLabelF;
    TextDlgItem infoLabelG;
    TextDlgItem listTitle;

    // third page
    PanelNode topPanel;
    /**
     * References into the third page, which is two prev steps from the first page.
     */
    PanelNode middlePanel;
    ActionHandler3 tabA;
    ActionHandler3 tabB;
    ActionHandler3 tabC;
    ActionHandler3 tabD;
    PanelNode tabPanel;
    TextDlgItem tabLabelA;
    TextDlgItem tabLabelB;
    TextDlgItem tabLabelC;
    TextDlgItem tabLabelD;
    TextDlgItem tabLabelE;
    BitmapItem tabIconA;
    BitmapItem tabIconB;
    BitmapItem tabIconC;
    BitmapItem tabIconD;
    BitmapItem iconA;
    BitmapItem iconB;
    BitmapItem iconC;

    // fourth page
    PanelNode scenePanel;
    /**
     * Fourth page; rows under bossPanel are highlighted by onEvent command 100.
     */
    PanelNode bossPanel;
    /** Row currently highlighted on the fourth page. */
    PanelNode focusPanel;
    ActionHandler3 helpButton;
    TextDlgItem helpLabelA;
    TextDlgItem helpLabelB;
    TextDlgItem helpLabelC;

    // ── State ──────────────────────────────────────────────────────────
    byte mode;
    /**
     * Holds 31, 32 or 33 for the group order last shown, so pressing the same tab again does not
     * rebuild the rows.
     */
    byte panelMode;
    byte pendingFlag;
    /**
     * Counters from bytes 21..23 of onBossInfo; onEvent zeroes or decrements them when the
     * matching action is sent and hides the toggle once a counter reaches 0.
     */
    byte dailyLeft;
    byte buffCount;
    byte attackLeft;
    /**
     * Short at offset 4 of the list packet; its range picks which group comes first when
     * onBossList shows the rows.
     */
    short bossStateFlag;
    /**
     * Only its sign and magnitude are used: command 90 needs it positive, and command 91 sends its
     * absolute value.
     */
    short rankScore;
    /**
     * Heads of singly linked lists chained by next: A, B and C hold unfinished entries of type 0,
     * 1 and 2, and D holds finished entries (progress at or above the limit).
     */
    SortableEntry groupA;
    SortableEntry groupB;
    SortableEntry groupC;
    SortableEntry groupD;
    /** Seconds left at the time {@link #startTimeMillis} was taken. */
    int remainSeconds;
    /**
     * Wall-clock milliseconds when remainSeconds was received; updateCountdown subtracts whole
     * seconds elapsed since then.
     */
    long startTimeMillis;
    /**
     * Listener given to every detail dialog 200 created by openBossDialog.
     */
    BaseSkill bossListener = new TrusteeOrderListener(this);
    /**
     * Scheduler slot for the one-second countdown; it is non-null only while ticking and is
     * released on expiry or when a tick finds the dialog hidden.
     */
    SlotEntry countdownTimer = null;
    /**
     * Per-page "data received" flags for pages 1, 0, 2 and 3; onEnd requests a page only while its
     * flag is false, and command 50 clears all four.
     */
    boolean bossBorn;
    boolean sceneLoaded;
    boolean bossEnded;
    boolean rankReady;

    /**
     * The first construction creates the shared static state; later constructions keep it and only
     * reset the per-instance page flags and the selection before building the views.
     */
    public WorldBossManager() {
        if (bossEntries == null) {
            bossEntries = new ArrayList();
            bossList = new SortableEntry[256];
            activeCount = 0;
            // The saved order is keyed by the player's object name; with no saved record the 512
            // zero bytes give a cached count of 0, so the first non-empty list always mismatches
            // and triggers a re-sort.
            orderCache = GameSocketThread.loadRecord(GameNetHandler.gameState.objName + "_ActiveListOrder");
            if (orderCache == null) {
                orderCache = new byte[512];
            }
        }
        this.bossBorn = false;
        selectedBoss = null;
        pendingBoss = null;
        this.sceneLoaded = false;
        this.bossEnded = false;
        this.rankReady = false;
        this.initViews();
    }

    /**
     * Creates the singleton if needed, stores the requested page in mode, and lets onFinish either
     * show the dialog or switch its page.
     */
    public static void enterMode(byte drif) {
        if (instance == null) {
            instance = new WorldBossManager();
        }
        instance.mode = drif;
        instance.onFinish();
    }

    /**
     * Builds a 13-byte packet: int 2, then a, then id, then a zero byte, sent as type 118;
     * tryAttackBoss passes the running entry's id and the next eligible id.
     */
    public static void sendBossRequest(int a, int id) {
        byte drif = 2;
        byte[] buf = new byte[13];
        GameSocketThread.writeIntLE(drif, buf, 0);
        GameSocketThread.writeIntLE(a, buf, 4);
        GameSocketThread.writeIntLE(id, buf, 8);
        buf[12] = 0;
        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 118, (byte) 1, buf);
    }

    /**
     * Ignored unless the monitor is open; it reads fixed offsets 4, 8, 10, 12, 16 and 20 and fills
     * the labels of container 4 in the monitor dialog.
     */
    public static void applyBossInfo(byte[] info) {
        if (rootScene == null) return;
        int limitVal = GameSocketThread.readIntLE(info, 4);
        short singleVal = GameSocketThread.readShortLE(info, 8);
        short maxRank = GameSocketThread.readShortLE(info, 10);
        int maxLevel = GameSocketThread.readIntLE(info, 12);
        int curLevel = GameSocketThread.readIntLE(info, 16);
        short teleport = GameSocketThread.readShortLE(info, 20);
        ScrollContainer node = (ScrollContainer) rootScene.findChildById(4);
        TextDlgItem label = (TextDlgItem) node.findChildById(1);
        TextDlgItem label2 = (TextDlgItem) node.findChildById(2);
        TextDlgItem label3 = (TextDlgItem) node.findChildById(3);
        TextDlgItem label4 = (TextDlgItem) node.findChildById(31);
        TextDlgItem maxLevelText = (TextDlgItem) node.findChildById(4);
        TextDlgItem curLevelText = (TextDlgItem) node.findChildById(5);
        // Shows the value read at offset 20 followed by the player's current HUD level.
        label.setItemText((int) teleport + "→" + (int) BattleScene.hud.level);
        label2.setItemText(String.valueOf(limitVal));
        maxLevelText.setItemText(String.valueOf(curLevel));
        curLevelText.setItemText(String.valueOf(maxLevel));
        label3.setItemText("绿装*" + singleVal);
        label4.setItemText("蓝马*" + maxRank);
    }

    /**
     * Fills the effect buttons in container 3 of the monitor; a count of -1 hides the first five
     * children, and any other count is only a marker that data follows.
     */
    public static void applyActiveList(byte[] buf, int pos) {
        if (rootScene == null) return;
        short count = GameSocketThread.readShortLE(buf, pos);
        int ptr = pos + 2;
        // tryAttackBoss passes {-1, -1}, which reads little-endian as the short -1 and takes this
        // branch.
        if (count == -1) {
            ScrollContainer panel = (ScrollContainer) rootScene.findChildById(3);
            panel.findChildById(1).setVisible(false);
            panel.findChildById(2).setVisible(false);
            panel.findChildById(3).setVisible(false);
            panel.findChildById(4).setVisible(false);
            panel.findChildById(5).setVisible(false);
            return;
        }
        // The first byte is the image's rect id and the second is the number of 2-byte effect ids
        // that follow.
        byte firstVal = buf[ptr++];
        byte secondVal = buf[ptr++];
        BitmapItem imgItem = (BitmapItem) ((ScrollContainer) rootScene.findChildById(3)).findChildById(1);
        Item prevItem = imgItem;
        imgItem.setVisible(true);
        imgItem.setRectId((int) firstVal);
        for (int i = 0; i < secondVal; i++) {
            // Walks backwards through the prev links from the image, one sibling per effect; the
            // container must hold at least secondVal such siblings, each an ActionHandler3.
            ActionHandler3 prevItem2 = (ActionHandler3) prevItem.prev;
            prevItem = prevItem2;
            prevItem2.setVisible(true);
            short effectId = GameSocketThread.readShortLE(buf, ptr);
            // Keeps the raw two bytes of the effect id as the tag.
            prevItem2.tag = new byte[]{buf[ptr], buf[ptr + 1]};
            prevItem2.setEffect(effectId, (short) 0);
            ptr += 2;
        }
        // Hides every earlier sibling left over, so buttons from a longer previous list do not
        // stay visible; for example, with secondVal 2 only the image and two buttons remain shown.
        for (Item item = (Item) prevItem.prev; item != null; item = (Item) item.prev) {
            item.setVisible(false);
        }
    }

    /**
     * Posts the row builder to the background handler; the order of the four group heads in the
     * array is the order in which they are laid out.
     */
    private void showBossOrder(final SortableEntry[] group) {
        GameNetHandler.backGround.post(new BossScheduleBuilder(this, group));
    }

    /**
     * 9-byte packet: int 1, the request value, and a trailing 0; tryAttackBoss sends the same
     * layout with a trailing 1 to start an entry.
     */
    public static void sendBossSelect(int request) {
        byte[] buf = new byte[9];
        GameSocketThread.writeIntLE(1, buf, 0);
        GameSocketThread.writeIntLE(request, buf, 4);
        buf[8] = 0;
        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 118, (byte) 1, buf);
    }

    /**
     * Picks the next runnable activity for the given server time (hour in bytes 10-11,
     * minute in bytes 12-13) and starts it.
     */
    public static void tryAttackBoss(byte[] data) {
        // Ignored unless the monitor dialog is open.
        if (rootScene == null) return;
        short hour = GameSocketThread.readShortLE(data, 10);
        short minute = GameSocketThread.readShortLE(data, 12);
        // The short at offset 14 is read and discarded.
        GameSocketThread.readShortLE(data, 14);
        // Packs the time as hour*256 + minute, the same packing used by the entries' width, so a
        // plain comparison orders times; for example, 14:30 gives 3614.
        short level = (short) ((short) (hour << 8) | minute);
        // Keeps the current selection only if it has no schedule (width and height both 0) or its
        // start time has been reached.
        if (selectedBoss == null || (selectedBoss.width != 0 || selectedBoss.height != 0) && selectedBoss.width > level) {
            selectedBoss = null;
        }
        pendingBoss = null;
        boolean started = false;
        // An entry is eligible when delayFlag is non-zero, flagF is 0 (the checkbox is left
        // checked), and progress flagD is below the limit flagE.
        for (SortableEntry bb : bossList) {
            if (bb == null) break;
            if (bb.delayFlag != 0 && bb.flagF == 0 && bb.flagD < bb.flagE) {
                if (bb.width == 0 && bb.height == 0 || bb.width <= level) {
                    // A second runnable entry after one has started is only announced as next, and
                    // the scan ends.
                    if (started) {
                        statusLabel.setItemText(bb.name);
                        return;
                    }
                    // While the previous selection is still held, a different runnable entry
                    // triggers a switch request from the selected id to this one, and the
                    // selection itself is kept.
                    if (selectedBoss != null && selectedBoss.id != bb.id) {
                        sendBossRequest(selectedBoss.id, bb.id);
                        statusLabel.setItemText(bb.name);
                        noticeLabel.setItemText(selectedBoss.name);
                        return;
                    }
                    // Starts this entry with the trailing byte set to 1; if it was already the
                    // selection, the start packet is sent again.
                    selectedBoss = bb;
                    short targetId = bb.id;
                    byte[] buf = new byte[9];
                    GameSocketThread.writeIntLE(1, buf, 0);
                    GameSocketThread.writeIntLE((int) targetId, buf, 4);
                    buf[8] = 1;
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 118, (byte) 1, buf);
                    noticeLabel.setItemText(selectedBoss.name);
                    started = true;
                } else if (pendingBoss == null) {
                    pendingBoss = bb;
                }
            }
        }
        // Exactly one runnable entry was found, so there is no next entry to show.
        if (started) {
            statusLabel.setItemText("--");
            return;
        }
        selectedBoss = null;
        if (pendingBoss != null) {
            // Formats the packed start time as hour and minute without zero padding; for example,
            // width 2309 (9*256 + 5) prints "9:5".
            noticeLabel.setItemText(new StringBuilder(String.valueOf(pendingBoss.name)).append(" 约").append(pendingBoss.width >> 8).append(":").append(pendingBoss.width & 255).append("执行").toString());
            statusLabel.setItemText("--");
            return;
        }
        noticeLabel.setItemText("傻傻发呆中...");
        statusLabel.setItemText("--");
        // With nothing runnable or waiting, the idle text is shown and the effect buttons are
        // hidden.
        applyActiveList(new byte[]{-1, -1}, 0);
    }

    /**
     * Ignored unless the monitor is open; the short at pos+5 is a delay, and 0 means apply the
     * update now.
     */
    public static void onBossUpdate(byte[] data, int pos) {
        if (rootScene == null) return;
        short delay = GameSocketThread.readShortLE(data, pos + 5);
        if (delay == 0) {
            // Layout: entry id as a short at pos, the new schedule value as a short at pos+2, and
            // the progress byte at pos+4.
            short bossId = GameSocketThread.readShortLE(data, pos);
            pos += 2;
            short hp = GameSocketThread.readShortLE(data, pos);
            byte count = data[pos + 2];
            // Tries the selected entry first so the common case skips the scan; an id that matches
            // no entry changes nothing.
            if (selectedBoss != null) {
                if (selectedBoss.id == bossId) {
                    selectedBoss.width = hp;
                    selectedBoss.flagD = count;
                    // Clamps progress to the limit and counts one kill when the limit is reached.
                    if (count >= selectedBoss.flagE) {
                        selectedBoss.flagD = selectedBoss.flagE;
                        killedCount += 1;
                    }
                    // In both matching paths the selection is cleared and a select(0) request
                    // follows, whether or not the limit was reached.
                    selectedBoss = null;
                    sendBossSelect(0);
                    return;
                }
            }
            for (SortableEntry bb : bossList) {
                if (bb == null) break;
                if (bb.id == bossId) {
                    bb.width = hp;
                    bb.flagD = count;
                    if (count >= bb.flagE) {
                        bb.flagD = bb.flagE;
                        killedCount += 1;
                    }
                    selectedBoss = null;
                    sendBossSelect(0);
                    return;
                }
            }
        } else {
            // Copies the 5 payload bytes and zeroes bytes 5-6, so the delay field of the copy
            // reads 0 when it is parsed at offset 0.
            byte[] buf = new byte[7];
            System.arraycopy(data, pos, buf, 0, 5);
            buf[5] = 0;
            buf[6] = 0;
            CommandHandler.timer.schedule(new TrusteeSendTask(buf), delay);
        }
    }

    /**
     * Raw 8-byte frame written directly to the socket: the short total length 8, the char command
     * '[', and the int request value.
     */
    private static void sendBossAttack(int request) {
        byte[] buf = new byte[8];
        GameSocketThread.writeShortLE((short) 8, buf, 0);
        GameSocketThread.writeCharLE('[', buf, 2);
        GameSocketThread.writeIntLE(request, buf, 4);
        GameNetHandler.socketThread.writeIfConnected(buf);
    }

    /**
     * Byte 5 selects a child of the camera's skill tree by id, and byte 6 is the action index set
     * on it; the child must exist and be an ActionHandler3.
     */
    public static void setBossAction(byte[] data) {
        byte x = data[5];
        byte y = data[6];
        if (instance == null) {
            instance = new WorldBossManager();
        }
        ActionHandler3 item = (ActionHandler3) GameNetHandler.gameState.camera.skillTree.findChildById((int) x);
        item.setActionIndex(y);
    }

    /**
     * Ignored unless the monitor is open; the short at pos+3 is a delay, and 0 means apply the
     * result now.
     */
    public static void onBossAttackResult(byte[] data, int pos) {
        if (rootScene == null) return;
        short delay = GameSocketThread.readShortLE(data, pos + 3);
        if (delay == 0) {
            short bossId = GameSocketThread.readShortLE(data, pos);
            // A non-positive id re-sends the same command that onEnd uses to request page 0, and
            // nothing else happens.
            if (bossId <= 0) {
                GameNetHandler.socketThread.sendCharCommand('\u011f');
                return;
            }
            byte hp = data[pos + 2];
            boolean found = false;
            // Unlike onBossUpdate, the selection survives until its limit is reached; an
            // unfinished match found by the scan becomes the new selection.
            if (selectedBoss != null) {
                if (selectedBoss.id == bossId) {
                    selectedBoss.flagD = hp;
                    if (hp >= selectedBoss.flagE) {
                        selectedBoss.flagD = selectedBoss.flagE;
                        killedCount += 1;
                        selectedBoss = null;
                        sendBossSelect(0);
                    }
                    found = true;
                }
            }
            if (!found) {
                for (SortableEntry bb : bossList) {
                    if (bb == null) break;
                    if (bb.id == bossId) {
                        bb.flagD = hp;
                        if (hp >= bb.flagE) {
                            bb.flagD = bb.flagE;
                            killedCount += 1;
                            selectedBoss = null;
                            sendBossSelect(0);
                        } else {
                            selectedBoss = bb;
                        }
                        break;
                    }
                }
            }
            // With no selection left, the idle state is shown, the effect buttons are hidden, and
            // an int packet of type 143 is sent.
            if (selectedBoss != null) {
                noticeLabel.setItemText(selectedBoss.name);
            } else {
                noticeLabel.setItemText("傻傻发呆中...");
                statusLabel.setItemText("--");
                applyActiveList(new byte[]{-1, -1}, 0);
                GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 143, (byte) 1, -118);
            }
        } else {
            // Copies the 3 payload bytes and zeroes bytes 3-4, so the delay field of the copy
            // reads 0 when it is parsed at offset 0.
            byte[] buf = new byte[5];
            System.arraycopy(data, pos, buf, 0, 3);
            buf[3] = 0;
            buf[4] = 0;
            CommandHandler.timer.schedule(new TrusteeCancelTask(buf), delay);
        }
    }

    /**
     * Handles the activity list packet. Flag byte 7 == 3 only answers a state query;
     * any other value replaces the list, where 0 keeps the cached order if the count is unchanged.
     */
    public static void onActiveListData(byte[] data, int offset) {
        // Bytes 6 and 7 are read as absolute offsets, while entries start 4 bytes after the given
        // offset.
        int length = data.length;
        int flag1 = data[6];
        int bitPos = offset + 2 + 1 + 1;
        int flag2 = data[7];
        if (flag2 != 3) {
            // Any value other than 3 replaces the whole list: the list and slots are created on
            // first use, otherwise emptied.
            needReload = true;
            if (bossEntries == null) {
                bossEntries = new ArrayList();
                bossList = new SortableEntry[256];
                activeCount = 0;
                orderCache = new byte[512];
            } else {
                bossEntries.clear();
                for (int i = 0; i < 256; i++) {
                    bossList[i] = null;
                }
            }
            while (bitPos < length) {
                SortableEntry bb = new SortableEntry();
                // Each entry holds 16 fixed bytes: an unsigned id byte, five bytes (type, subType,
                // progress, limit, flagF), two shorts, two bytes (flagG, delayFlag), and two
                // packed-time shorts. These are followed by length-prefixed strings, each taking 2
                // + 2*length bytes.
                bb.id = data[bitPos++];
                if (bb.id < 0) bb.id += 256;
                bb.type = data[bitPos++];
                bb.subType = data[bitPos++];
                bb.flagD = data[bitPos++];
                bb.flagE = data[bitPos++];
                if (bb.flagD > bb.flagE) bb.flagD = bb.flagE;
                bb.flagF = data[bitPos++];
                bb.x = GameSocketThread.readShortLE(data, bitPos);
                bitPos += 2;
                bb.priority = GameSocketThread.readShortLE(data, bitPos);
                bitPos += 2;
                // The entry whose id equals byte 6 is forced to priority 999, which puts it in the
                // top color tier.
                if (flag1 == bb.id) {
                    bb.priority = 999;
                }
                bb.flagG = data[bitPos++];
                bb.delayFlag = data[bitPos++];
                bb.width = GameSocketThread.readShortLE(data, bitPos);
                bitPos += 2;
                bb.height = GameSocketThread.readShortLE(data, bitPos);
                bitPos += 2;
                bb.name = GameSocketThread.readUnicodeString(data, bitPos);
                bitPos += 2 + bb.name.length() * 2;
                bb.text = GameSocketThread.readUnicodeString(data, bitPos);
                bitPos += 2 + bb.text.length() * 2;
                bb.info = "";
                // Skips a 2-byte field where onBossList reads a third string, and leaves info
                // empty instead.
                bitPos += 2;
                // Priority tiers: below 60 gives colorTable[1] and flagJ 2; below 80 gives [2] and
                // 3; below 90 gives [3] and 4; anything higher gives a fixed color and 5. For
                // example, priority 75 lands in tier 3.
                if (bb.priority < 60) {
                    bb.timer = GameTables.colorTable[1];
                    bb.flagJ = 2;
                } else if (bb.priority < 80) {
                    bb.timer = GameTables.colorTable[2];
                    bb.flagJ = 3;
                } else if (bb.priority < 90) {
                    bb.timer = GameTables.colorTable[3];
                    bb.flagJ = 4;
                } else {
                    bb.flagJ = 5;
                    bb.timer = -3074636;
                }
                bossEntries.add(bb);
            }
            // Mode 0 keeps the saved positions when the entry count is unchanged; otherwise it
            // re-sorts, rewrites the positions and enabled flags, and saves the cache.
            if (flag2 == 0) {
                if (orderCache[0] != bossEntries.size()) {
                    orderCache[0] = (byte) bossEntries.size();
                    Collections.sort(bossEntries);
                    activeCount = 0;
                    int pos = 0;
                    for (SortableEntry bb : (ArrayList<SortableEntry>) bossEntries) {
                        bossList[pos] = bb;
                        orderCache[bb.id] = (byte) pos;
                        orderCache[bb.id + 256] = 1;
                        activeCount++;
                        pos++;
                    }
                    GameSocketThread.saveRecord(GameNetHandler.gameState.objName + "_ActiveListOrder", orderCache);
                } else {
                    activeCount = 0;
                    for (SortableEntry bb : (ArrayList<SortableEntry>) bossEntries) {
                        // Positions are stored as signed bytes, so adding 256 recovers 128..255;
                        // for example, a stored -56 becomes slot 200.
                        int pos = orderCache[bb.id];
                        if (pos < 0) pos += 256;
                        bossList[pos] = bb;
                        activeCount++;
                    }
                }
            } else {
                // Modes other than 0 and 3 always re-sort and rewrite the cache in memory; only
                // the mode-0 re-sort branch above saves it.
                orderCache[0] = (byte) bossEntries.size();
                Collections.sort(bossEntries);
                activeCount = 0;
                int pos = 0;
                for (SortableEntry bb : (ArrayList<SortableEntry>) bossEntries) {
                    bossList[pos] = bb;
                    orderCache[bb.id] = (byte) pos;
                    orderCache[bb.id + 256] = 1;
                    activeCount++;
                    pos++;
                }
            }
            // Opens the monitor, or asks for a fresh selection if it is already open.
            initBossScene();
            return;
        }
        // Mode 3 answers a state query: a positive byte 6 forwards event 9 to the monitor's
        // listener; otherwise a type-2 request with a trailing 1 is sent and the monitor is
        // released.
        if (flag1 > 0) {
            if (rootScene != null) {
                dispatcher.onEvent(null, (short) 9);
            }
        } else if (rootScene != null) {
            byte[] percentPacket = new byte[13];
            GameSocketThread.writeIntLE(2, percentPacket, 0);
            GameSocketThread.writeIntLE(0, percentPacket, 4);
            GameSocketThread.writeIntLE(0, percentPacket, 8);
            percentPacket[12] = 1;
            GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 118, (byte) 1, percentPacket);
            rootScene.release();
        }
        GameNetHandler.gameState.refreshTaskPanel();
        GameNetHandler.gameState.refreshMenuPanel();
    }

    /**
     * On first use it creates the monitor from resource 208 with dispatcher as listener and hides
     * the main panel and right menu behind it; later calls only send select(0). It always returns
     * 1.
     */
    protected static int initBossScene() {
        if (rootScene == null) {
            byte[] dialogData = BackGround.loadResource(208, (byte) 9, new LoadRequest());
            rootScene = BackGround.netHandler.createDialog(dialogData, 0, (ActionListener) dispatcher);
            dispatcher.onEvent(null, (short) 0);
            BackGround.netHandler.showDialog(rootScene, true);
            BattleScene u = GameNetHandler.gameState;
            u.mainPanel.setVisible(false);
            u.menuRight.setVisible(false);
        } else {
            sendBossSelect(0);
        }
        return 1;
    }

    /**
     * Remaining time is remainSeconds minus whole seconds elapsed; for example, 90061 seconds left
     * prints "1天 01:01:01" (1 day plus 3661 seconds). At or below zero it releases the timer and
     * shows the expired text.
     */
    private void updateCountdown() {
        long delta = System.currentTimeMillis() - startTimeMillis;
        long remain = remainSeconds - delta / 1000L;
        if (remain <= 0L) {
            if (countdownTimer != null) {
                GameNetHandler.scheduler.markDone(countdownTimer);
                countdownTimer = null;
            }
            tipLabel.setItemText("已过期,待获取");
        } else {
            int days = (int) (remain / 86400L);
            remain %= 86400L;
            int hours = (int) remain / 3600;
            remain %= 3600L;
            int minutes = (int) (remain / 60L);
            int seconds = (int) (remain % 60L);
            String rs = days + "天 ";
            // Pads hours, minutes and seconds below 10 with a leading zero; days are never padded.
            rs = hours > 9 ? rs + hours + ":" : rs + "0" + hours + ":";
            rs = minutes > 9 ? rs + minutes + ":" : rs + "0" + minutes + ":";
            rs = seconds > 9 ? rs + seconds : rs + "0" + seconds;
            tipLabel.setItemText(rs);
        }
    }

    /**
     * Builds dialog 213 with this object as listener and caches every widget it later updates, so
     * the resource layout must keep these child ids and types. It always returns false.
     */
    private boolean initViews() {
        byte[] imgData = BackGround.loadResource(213, (byte) 9, new LoadRequest());
        bossScene = BackGround.netHandler.createDialog(imgData, 0, (ActionListener) this);

        PanelNode mainPanel = (PanelNode) bossScene.findChildById(1);
        dialogButton = (ActionHandler3) bossScene.findChildById(115);
        levelText = (TextDlgItem) mainPanel.findChildById(2);
        rankText = (TextDlgItem) mainPanel.findChildById(4);
        timeText = (TextDlgItem) mainPanel.findChildById(8);
        countText = (TextDlgItem) mainPanel.findChildById(10);
        hpText = (TextDlgItem) mainPanel.findChildById(11);
        toggleD = (ActionHandler3) mainPanel.findChildById(125);

        TabDialog tabs = (TabDialog) bossScene.findChildById(2);
        tabDialog = tabs;
        toggleA = (ActionHandler3) tabs.findChildById(124);
        toggleB = (ActionHandler3) tabs.findChildById(123);

        // The tab pages are reached by walking prev links from topChildren: the first page, then
        // the second, third and fourth in that order.
        ScrollContainer listPanelRaw = (ScrollContainer) tabs.topChildren;
        mainRoot = (PanelNode) listPanelRaw.findChildById(100);
        innerRoot = (PanelNode) mainRoot.findChildById(100);
        innerImageA = (BitmapItem) innerRoot.findChildById(34);
        innerImageB = (BitmapItem) innerRoot.findChildById(9);
        innerLabelA = (TextDlgItem) innerRoot.findChildById(2);
        innerLabelB = (TextDlgItem) innerRoot.findChildById(4);
        innerLabelC = (TextDlgItem) innerRoot.findChildById(5);
        innerLabelD = (TextDlgItem) innerRoot.findChildById(6);
        innerButtonA = (ActionHandler3) innerRoot.findChildById(3);
        innerButtonB = (ActionHandler3) innerRoot.findChildById(7);
        innerCheck = (CheckBoxItem) innerRoot.findChildById(8);
        innerButtonC = (ActionHandler3) innerRoot.findChildById(10);
        innerButtonD = (ActionHandler3) innerRoot.findChildById(11);
        innerImageC = (BitmapItem) innerRoot.findChildById(13);

        BitmapItem notice = (BitmapItem) listPanelRaw.findChildById(42);
        // Colors the notice bitmap with opaque green and turns off its outline.
        notice.setItemTextColor(0xFF00FF00);
        notice.disableOutline();

        ScrollContainer panel2 = (ScrollContainer) listPanelRaw.prev;
        PanelNode listRoot = (PanelNode) panel2.findChildById(110);
        toggleC = (ActionHandler3) panel2.findChildById(23);
        rowLink = (LinkDlgItem) panel2.findChildById(25);
        tipLabel = (TextDlgItem) panel2.findChildById(26);
        descLabel = (TextDlgItem) panel2.findChildById(27);

        listPanel = listRoot;
        rowPanel = (PanelNode) listRoot.findChildById(111);
        selectImage = (BitmapItem) listRoot.findChildById(112);
        rowImage = (BitmapItem) rowPanel.findChildById(111);
        cancelButton = (ActionHandler3) rowPanel.findChildById(1);
        subLabel = (TextDlgItem) rowPanel.findChildById(4);
        infoLabelA = (TextDlgItem) rowPanel.findChildById(6);
        infoLabelD = (TextDlgItem) rowPanel.findChildById(8);
        infoLabelE = (TextDlgItem) rowPanel.findChildById(9);
        infoLabelC = (TextDlgItem) rowPanel.findChildById(5);
        infoLabelB = (TextDlgItem) rowPanel.findChildById(10);
        infoLabelF = (TextDlgItem) rowPanel.findChildById(11);
        linkB = (LinkDlgItem) rowPanel.findChildById(12);
        linkA = (LinkDlgItem) rowPanel.findChildById(13);
        infoLabelG = (TextDlgItem) rowPanel.findChildById(7);
        rowImageB = (BitmapItem) rowPanel.findChildById(14);
        rowImageA = (BitmapItem) rowPanel.findChildById(15);
        listTitle = (TextDlgItem) listPanel.findChildById(99);

        ScrollContainer panel3 = (ScrollContainer) panel2.prev;
        topPanel = (PanelNode) panel3.findChildById(2);
        middlePanel = (PanelNode) topPanel.findChildById(100);
        tabA = (ActionHandler3) middlePanel.findChildById(1);
        tabB = (ActionHandler3) middlePanel.findChildById(10);
        tabC = (ActionHandler3) middlePanel.findChildById(20);
        tabPanel = (PanelNode) middlePanel.findChildById(100);
        tabLabelD = (TextDlgItem) middlePanel.findChildById(23);
        tabLabelA = (TextDlgItem) middlePanel.findChildById(2);
        tabLabelB = (TextDlgItem) middlePanel.findChildById(24);
        tabLabelC = (TextDlgItem) tabPanel.findChildById(1);
        tabLabelE = (TextDlgItem) middlePanel.findChildById(25);
        tabIconA = (BitmapItem) middlePanel.findChildById(3);
        tabD = (ActionHandler3) middlePanel.findChildById(123);
        tabIconB = (BitmapItem) middlePanel.findChildById(4);
        tabIconC = (BitmapItem) middlePanel.findChildById(5);
        tabIconD = (BitmapItem) middlePanel.findChildById(6);
        iconA = (BitmapItem) middlePanel.findChildById(7);
        iconB = (BitmapItem) middlePanel.findChildById(8);
        iconC = (BitmapItem) middlePanel.findChildById(9);
        iconC.dataSource = 19;

        scenePanel = (PanelNode) ((ScrollContainer) panel3.prev).findChildById(100);
        bossPanel = (PanelNode) scenePanel.findChildById(100);
        helpButton = (ActionHandler3) bossPanel.findChildById(1);
        helpLabelA = (TextDlgItem) bossPanel.findChildById(2);
        helpLabelB = (TextDlgItem) bossPanel.findChildById(3);
        helpLabelC = (TextDlgItem) bossPanel.findChildById(4);

        // Wait up to about two seconds for the UI thread to finish its setup.
        byte[] ready = new byte[1];
        // The posted task can only signal completion through the shared one-element array; the
        // loop checks every 20 ms, and after 101 checks construction goes on whether or not the
        // flag was set.
        GameNetHandler.backGround.post(new RefreshTask(this, ready));
        int waited = 0;
        while (ready[0] == 0) {
            SystemClock.sleep(20L);
            waited += 1;
            if (waited > 100) break;
        }
        // The dialog stays hidden until onFinish shows it.
        bossScene.visible = false;
        return false;
    }

    /**
     * The listener callbacks here that have no use in this dialog answer 0.
     */
    @Override
    public final byte onPress(int base, int range, byte fallback) {
        return 0;
    }

    @Override
    public final int getState(int field) {
        return 0;
    }

    @Override
    public final int onFinish(Window dialog, short data) {
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    /**
     * Dispatches UI commands from dialog 213 to requests. The tag type depends on the command: a
     * short[] for 1, 3, 6, 19, 20 and 21; a SortableEntry for 9, 13, 34 and checkbox kind -61; a
     * Short for kind -53; and a BitmapItemInfo for 12, 14, 111 and 112. It always returns 0.
     */
    @Override
    public final int onEvent(Item item, short cmd) {
        switch (cmd) {
            case 1:
            case 19:
                if (item.tag != null) {
                    short val = ((short[]) item.tag)[0];
                    GameNetHandler.socketThread.requestAction((byte) 4, val, 0);
                }
                break;
            case 3:
                if (item.tag != null) {
                    short[] ss = (short[]) item.tag;
                    // ss[1] picks the action code: 0 or 1 send 4, or 5 when ss[3] is non-zero; 2
                    // sends 6; 3 sends 5 with argument 1.
                    switch (ss[1]) {
                        case 0:
                        case 1:
                            if (ss[3] == 0) {
                                GameNetHandler.socketThread.requestAction((byte) 4, ss[0], 0);
                                break;
                            }
                            GameNetHandler.socketThread.requestAction((byte) 5, ss[0], 0);
                            break;
                        case 2:
                            GameNetHandler.socketThread.requestAction((byte) 6, ss[0], 0);
                            break;
                        case 3:
                            GameNetHandler.socketThread.requestAction((byte) 5, ss[0], 1);
                            break;
                        default:
                            break;
                    }
                    // ss[6] marks the item as already counted, so hiding the preceding sibling and
                    // decrementing attackLeft happen once per item; when attackLeft reaches 0,
                    // toggleB is hidden.
                    if (ss[6] == 0) {
                        ((Item) item.prev).setVisible(false);
                        if (attackLeft > 0) {
                            attackLeft -= 1;
                        }
                        if (attackLeft == 0) {
                            toggleB.setVisible(false);
                        }
                        ss[6] = 1;
                    }
                    // Always follows with a 5-byte packet of type 217: byte 11, ss[0], and ss[2].
                    byte[] buf = new byte[5];
                    buf[0] = 11;
                    GameSocketThread.writeShortLE(ss[0], buf, 1);
                    GameSocketThread.writeShortLE(ss[2], buf, 3);
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 217, (byte) 1, buf);
                }
                break;
            case 6:
                if (item.tag != null) {
                    short[] ss = (short[]) item.tag;
                    // Raw 14-byte frame: the short length 14, the char '.', and fixed fields,
                    // followed by ss[0] and ss[2].
                    byte[] full = new byte[14];
                    GameSocketThread.writeShortLE((short) 14, full, 0);
                    GameSocketThread.writeCharLE('.', full, 2);
                    GameSocketThread.writeShortLE((short) 300, full, 4);
                    full[6] = 4;
                    GameSocketThread.writeShortLE((short) 300, full, 7);
                    GameSocketThread.writeShortLE(ss[0], full, 9);
                    GameSocketThread.writeShortLE(ss[2], full, 11);
                    GameNetHandler.socketThread.writeIfConnected(full);
                }
                break;
            case 8:
                switch (item.kind) {
                    case -61: {
                        SortableEntry entry = (SortableEntry) item.tag;
                        // A checked box gives flagF 0, which tryAttackBoss needs before it will
                        // run the entry; an unchecked box gives 1, and the id and flag are sent.
                        entry.flagF = (byte) (((CheckBoxItem) item).isChecked() ? 0 : 1);
                        byte[] buf = {(byte) entry.id, entry.flagF};
                        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 106, (byte) 1, buf);
                        break;
                    }
                    case -53:
                        if (item.tag != null) {
                            short x = (Short) item.tag;
                            GameNetHandler.socketThread.requestAction((byte) 1, x, 0);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 9: {
                // Sends the entry id alone, while commands 13 and 34 send the same type-113 packet
                // with an extra byte 1.
                byte[] set = {(byte) ((SortableEntry) item.tag).id};
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 113, (byte) 1, set);
                break;
            }
            case 12:
                if (item.kind == -57) {
                    BitmapItemInfo bitem = (BitmapItemInfo) item.tag;
                    // Only items of kind -57 react. An anchorY of 0 shows a tooltip chosen by the
                    // name's first character, or by flags and frameCount, and sends nothing; any
                    // other value sends posX as the type-114 packet.
                    if (bitem.anchorY == 0) {
                        if (bitem.itemName.charAt(0) == '\u4e16') {
                            BackGround.gameThread.showToolTip("您面临下面两种情况之一\n1.世界boss追杀令已过期，使用追杀令可击杀\n2." + bitem.itemName + "今天天击杀过一次，明天0点后可击杀");
                            break;
                        }
                        switch (bitem.flags) {
                            case 3:
                                if (bitem.frameCount > 120) {
                                    BackGround.gameThread.showToolTip(bitem.itemName + "您今天击杀2次或以上，复活1小时后方可击杀");
                                    break;
                                }
                                BackGround.gameThread.showToolTip(bitem.itemName + "您今天击杀3次或以上，复活1小时后方可击杀");
                                break;
                            case 4:
                                BackGround.gameThread.showToolTip(bitem.itemName + "您今天击杀1次或以上，复活1小时后方可击杀");
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    byte[] buf = {(byte) ((BitmapItemInfo) item.tag).posX};
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 114, (byte) 1, buf);
                }
                break;
            case 13:
            case 34: {
                byte[] set = {(byte) ((SortableEntry) item.tag).id, 1};
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 113, (byte) 1, set);
                break;
            }
            case 14:
            case 111:
            case 112: {
                byte[] buf = {(byte) ((BitmapItemInfo) item.tag).posX};
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 114, (byte) 1, buf);
                break;
            }
            case 20:
                if (item.tag != null) {
                    byte[] buf = new byte[3];
                    GameSocketThread.writeShortLE(((short[]) item.tag)[5], buf, 0);
                    buf[2] = -1;
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 148, (byte) 1, buf);
                }
                break;
            case 21:
                if (item.tag != null) {
                    GameNetHandler.socketThread.requestAction((byte) 3, ((short[]) item.tag)[0], 1);
                }
                break;
            case 24:
                GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 230, (byte) 1, 199);
                // Zeroes buffCount and hides both toggles driven by it.
                if (buffCount > 0) {
                    buffCount = 0;
                    toggleC.setVisible(false);
                    toggleA.setVisible(false);
                }
                break;
            case 31:
                // Each tab shows the three type groups in a different rotation with the finished
                // group last; the panelMode guard skips reposting when the tab is already showing.
                if (panelMode != 31) {
                    panelMode = (byte) 31;
                    showBossOrder(new SortableEntry[]{groupA, groupB, groupC, groupD});
                }
                break;
            case 32:
                if (panelMode != 32) {
                    panelMode = (byte) 32;
                    showBossOrder(new SortableEntry[]{groupB, groupC, groupA, groupD});
                }
                break;
            case 33:
                if (panelMode != 33) {
                    panelMode = (byte) 33;
                    showBossOrder(new SortableEntry[]{groupC, groupA, groupB, groupD});
                }
                break;
            case 42:
                // Opens the monitor first, then closes this dialog through command 50.
                initBossScene();
                onEvent((Item) null, (short) 50);
                break;
            case 50:
                // Closing removes the dialog, stops any running dialogue, and clears the four page
                // flags and the row highlight, so reopening requests every page again.
                BackGround.netHandler.removeDialog(bossScene);
                bossScene.setVisible(false);
                if (bossScene.talkId != 0) {
                    EventBus.instance.stopDialogue1(bossScene.talkId);
                    bossScene.playingTalkId = 0;
                    bossScene.talkId = 0;
                }
                sceneLoaded = false;
                bossEnded = false;
                rankReady = false;
                bossBorn = false;
                focusPanel = null;
                break;
            case 60:
                BackGround.gameThread.showToolTip("世界等级:3天内登陆的50以上的玩家的平均等级\n低于世界等级的玩家可获得双倍任务经验");
                break;
            case 61:
            case 62:
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 243, (byte) 1, null);
                if (dailyLeft > 0) {
                    dailyLeft = 0;
                    toggleD.setVisible(false);
                }
                break;
            case 90:
                // A refresh is sent only after page 3 data has arrived and rankScore is positive.
                if (rankReady && rankScore > 0) {
                    dialogButton.setVisible(true);
                    sendBossAttack(0);
                }
                break;
            case 91:
                dialogButton.setVisible(true);
                // Sends the magnitude of rankScore; for example, -5 sends 5.
                if (rankScore < 0) {
                    sendBossAttack(-rankScore);
                    break;
                }
                sendBossAttack(rankScore);
                break;
            case 100:
                // Only rows on page 3 that carry a tag can be highlighted: the previous row gets
                // bossPanel.layerIndex back as its background, and the new one gets a fixed
                // highlight color.
                if (tabDialog.pageIndex == 3 && item.tag != null) {
                    PanelNode row = (PanelNode) item;
                    if (focusPanel != row) {
                        if (focusPanel != null) {
                            focusPanel.setBgColor(bossPanel.layerIndex);
                        }
                        focusPanel = row;
                        focusPanel.setBgColor(-1304664707);
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * An item with a tag hands the drag to its parent to mark it scrollable and reports the event
     * as handled by returning 1.
     */
    @Override
    public final int onHit(Item item, short field, int delta) {
        if (item.tag != null) {
            item.parent.markScrollable();
            return 1;
        }
        return 0;
    }

    /**
     * An item with a tag forwards the drag delta and range to its parent's pending scroll.
     */
    @Override
    public final int onHitRange(Item item, short field, int delta, int range) {
        if (item.tag != null) {
            item.parent.scrollIfPending(delta, range);
            return 1;
        }
        return 0;
    }

    @Override
    public final void reset() {
    }

    /**
     * On event -7 the countdown is refreshed while the dialog is visible; once it is hidden, the
     * timer is released so the ticks stop.
     */
    @Override
    protected final void onEvent(int x, int y, int eventId, int extra, Object source) {
        if (eventId == -7) {
            if (bossScene != null && bossScene.visible) {
                updateCountdown();
            } else if (countdownTimer != null) {
                GameNetHandler.scheduler.markDone(countdownTimer);
                countdownTimer = null;
            }
        }
    }

    /**
     * Posts the row builder for a detail dialog to the background handler.
     */
    protected final void showDialogAsync(Window dlg) {
        GameNetHandler.backGround.post(new RowBuilder(this, dlg));
    }

    /**
     * On the first show it makes the dialog visible and either reloads the current page through
     * onEnd (when it already equals mode) or switches page, then sends the player id as a type-153
     * packet. When already visible it only switches page and brings the dialog forward.
     */
    @Override
    protected final byte onFinish() {
        if (!bossScene.visible) {
            bossScene.setVisible(true);
            BackGround.netHandler.showDialog(bossScene, true);
            if (tabDialog.pageIndex == mode) {
                onEnd(tabDialog, tabDialog.dataSource);
            } else {
                tabDialog.setPageIndex(mode);
            }
            BackGround.netHandler.focusDialog(bossScene);
            byte[] buf = new byte[4];
            GameSocketThread.writeIntLE(GameNetHandler.gameState.playerId, buf, 0);
            GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 153, (byte) 1, buf);
        } else {
            tabDialog.setPageIndex(mode);
            BackGround.netHandler.bringToFront(bossScene);
            BackGround.netHandler.bringToFront(bossScene);
            BackGround.netHandler.focusDialog(bossScene);
        }
        return 0;
    }

    @Override
    public final int onStart(Item item, short field) {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short field, int delta) {
        if (item.tag != null) {
            item.parent.consumeScrollable();
            return 1;
        }
        return 0;
    }

    @Override
    public final int onRemove(Item item, short data) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    /** Requests the data of the selected page the first time it is shown. */
    @Override
    public final int onEnd(Item dialog, short index) {
        // Each page sends its request only until its response handler sets the flag: page 0 until
        // onBossList sets sceneLoaded, page 1 until onBossBorn, page 2 until onBossStart, page 3
        // until rankReady. The dialog button stays visible while waiting.
        switch (tabDialog.pageIndex) {
            case 0:
                if (!sceneLoaded) {
                    dialogButton.setVisible(true);
                    GameNetHandler.socketThread.sendCharCommand('\u011f');
                }
                break;
            case 1:
                if (!bossBorn) {
                    dialogButton.setVisible(true);
                    GameNetHandler.socketThread.sendCharCommand('\u0120');
                }
                break;
            case 2:
                if (!bossEnded) {
                    dialogButton.setVisible(true);
                    GameNetHandler.socketThread.sendCharCommand('Z');
                }
                break;
            case 3:
                if (!rankReady) {
                    dialogButton.setVisible(true);
                    sendBossAttack(0);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Focuses an existing dialog 200 instead of opening a second one. Each open creates a new
     * dialog, but widget references are taken only the first time, from that first dialog.
     */
    protected final void openBossDialog() {
        Window existing = BackGround.netHandler.findDialog((short) 200);
        if (existing != null) {
            BackGround.netHandler.focusDialog(existing);
            return;
        }
        byte[] bossData = BackGround.loadResource(200, (byte) 9, new LoadRequest());
        Window scene = BackGround.netHandler.createDialog(bossData, 0, (ActionListener) bossListener);
        if (panelRoot == null) {
            panelRoot = (PanelNode) scene.findChildById(100);
            // Detaches the cached panel from the dialog it came from by clearing its parent.
            panelRoot.parent = null;

            contentRoot = (PanelNode) panelRoot.findChildById(100);
            bossImage = (BitmapItem) contentRoot.findChildById(34);
            ruleImage = (BitmapItem) contentRoot.findChildById(9);
            levelImage = (BitmapItem) contentRoot.findChildById(13);
            rankLabel = (TextDlgItem) contentRoot.findChildById(2);
            nameLabel = (TextDlgItem) contentRoot.findChildById(1);
            timeLabel = (TextDlgItem) contentRoot.findChildById(4);
            countLabel = (TextDlgItem) contentRoot.findChildById(5);
            hpLabel = (TextDlgItem) contentRoot.findChildById(6);
            attackButton = (ActionHandler3) contentRoot.findChildById(3);
            leaveButton = (ActionHandler3) contentRoot.findChildById(7);
            rankButton = (ActionHandler3) contentRoot.findChildById(10);
            refreshButton = (ActionHandler3) contentRoot.findChildById(11);
            autoCheck = (CheckBoxItem) contentRoot.findChildById(8);
        }
        // Initialises the new dialog through its listener, shows it, then fills its rows on the
        // background handler.
        bossListener.onEvent(scene, (short) 0);
        BackGround.netHandler.showDialog(scene, true);
        showDialogAsync(scene);
    }

    /**
     * Layout: int at 4, int at 8, long at 12, three counter bytes at 21..23, a short at 24, then a
     * length-prefixed string at 26; the values are written to the first-page labels.
     */
    public final void onBossInfo(byte[] data) {
        if (bossScene == null) return;
        int limitVal = GameSocketThread.readIntLE(data, 4);
        int dialogBtnState = GameSocketThread.readIntLE(data, 8);
        long rankFlag = GameSocketThread.readLongLE(data, 12);
        dailyLeft = data[21];
        buffCount = data[22];
        attackLeft = data[23];
        short pos = 24;
        short bossRank = GameSocketThread.readShortLE(data, pos);
        pos += 2;
        String bossImgUrl = GameSocketThread.readUnicodeString(data, pos);
        countText.setItemText(bossRank + "级");
        hpText.setItemText(bossImgUrl);
        timeText.setItemText(String.valueOf(dialogBtnState));
        levelText.setItemText(String.valueOf(limitVal));
        rankText.setItemText(String.valueOf(rankFlag));
        if (dailyLeft > 0) {
            toggleD.setVisible(true);
        } else {
            toggleD.setVisible(false);
        }
        // Example: buffCount 3 shows toggleA and toggleC, while 2 shows only toggleA.
        if (buffCount > 0) {
            toggleA.setVisible(true);
            if ((buffCount & 1) > 0) {
                toggleC.setVisible(true);
            } else {
                toggleC.setVisible(false);
            }
        } else {
            toggleA.setVisible(false);
            toggleC.setVisible(false);
        }
        if (attackLeft > 0) {
            toggleB.setVisible(true);
        } else {
            toggleB.setVisible(false);
        }
    }

    /**
     * Marks page 2 as loaded, clears pendingFlag, and builds its rows on the background handler.
     */
    public final void onBossStart(byte[] data) {
        if (bossScene == null) return;
        bossEnded = true;
        pendingFlag = 0;
        GameNetHandler.backGround.post(new BossRowBuilder(this, data));
        dialogButton.setVisible(false);
    }

    /**
     * Parses the activity list. With the main dialog loaded, entries are also chained
     * into the three groups by type and a fourth group of finished entries.
     */
    public final void onBossList(byte[] data, int pos) {
        // With dialog 213 loaded, entries are parsed, grouped and placed into bossList, and the
        // rows are shown; with only the monitor open, the same parsing runs without grouping.
        boolean changed = false;
        needReload = false;
        dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (bossScene != null) {
            sceneLoaded = true;
            int length = data.length;
            SortableEntry groupTail = null;
            SortableEntry doneTail = null;
            int started = -1;
            bossStateFlag = GameSocketThread.readShortLE(data, 4);
            groupD = null;
            groupA = null;
            groupB = null;
            groupC = null;
            bossEntries.clear();
            int ptr = pos + 2;
            while (ptr < length) {
                SortableEntry bb;
                // Grouping is decided by peeking before the fields are read: progress (offset 3)
                // at or above the limit (offset 4) appends to the finished chain D.
                if (data[ptr + 3] >= data[ptr + 4]) {
                    if (doneTail == null) {
                        bb = new SortableEntry();
                        groupD = bb;
                    } else {
                        doneTail.next = new SortableEntry();
                        bb = doneTail.next;
                    }
                    bb.flagI = 3;
                    doneTail = bb;
                } else {
                    // The type byte at offset 1 chains consecutive same-type entries; a change of
                    // type terminates the previous chain and starts a new head. A later run of the
                    // same type therefore replaces that group's head.
                    switch (data[ptr + 1]) {
                        case 0:
                            // groupTail.type was filled when the previous entry was parsed, so it
                            // compares the previous entry's type with the type just peeked.
                            if (started != -1 && groupTail.type == 0) {
                                groupTail.next = new SortableEntry();
                                groupTail = groupTail.next;
                                break;
                            }
                            started = 0;
                            if (groupTail != null) {
                                groupTail.next = null;
                            }
                            groupTail = new SortableEntry();
                            groupA = groupTail;
                            break;
                        case 1:
                            if (started != -1 && groupTail.type == 1) {
                                groupTail.next = new SortableEntry();
                                groupTail = groupTail.next;
                                break;
                            }
                            started = 0;
                            if (groupTail != null) {
                                groupTail.next = null;
                            }
                            groupTail = new SortableEntry();
                            groupB = groupTail;
                            break;
                        case 2:
                            if (started != -1 && groupTail.type == 2) {
                                groupTail.next = new SortableEntry();
                                groupTail = groupTail.next;
                                break;
                            }
                            started = 0;
                            if (groupTail != null) {
                                groupTail.next = null;
                            }
                            groupTail = new SortableEntry();
                            groupC = groupTail;
                            break;
                        default:
                            break;
                    }
                    // flagI records the group, 0..2 for type groups and 3 for finished entries.
                    groupTail.flagI = data[ptr + 1];
                    bb = groupTail;
                }
                bb.id = data[ptr++];
                if (bb.id < 0) bb.id += 256;
                bb.type = data[ptr++];
                bb.subType = data[ptr++];
                bb.flagD = data[ptr++];
                bb.flagE = data[ptr++];
                if (bb.flagD > bb.flagE) bb.flagD = bb.flagE;
                bb.flagF = data[ptr++];
                bb.x = GameSocketThread.readShortLE(data, ptr);
                ptr += 2;
                bb.priority = GameSocketThread.readShortLE(data, ptr);
                ptr += 2;
                bb.flagG = data[ptr++];
                bb.delayFlag = data[ptr++];
                bb.width = GameSocketThread.readShortLE(data, ptr);
                ptr += 2;
                bb.height = GameSocketThread.readShortLE(data, ptr);
                ptr += 2;
                bb.name = GameSocketThread.readUnicodeString(data, ptr);
                ptr += 2 + bb.name.length() * 2;
                bb.text = GameSocketThread.readUnicodeString(data, ptr);
                ptr += 2 + bb.text.length() * 2;
                // Unlike onActiveListData, a third string is read into info.
                bb.info = GameSocketThread.readUnicodeString(data, ptr);
                ptr += 2 + bb.info.length() * 2;
                if (bb.priority < 60) {
                    bb.timer = GameTables.colorTable[1];
                    bb.flagJ = 2;
                } else if (bb.priority < 80) {
                    bb.timer = GameTables.colorTable[2];
                    bb.flagJ = 3;
                } else if (bb.priority < 90) {
                    bb.timer = GameTables.colorTable[3];
                    bb.flagJ = 4;
                } else {
                    bb.flagJ = 5;
                    bb.timer = -3074636;
                }
                // Only entries with flagG 1 enter the ordered list; any of them whose delayFlag
                // differs from its saved enabled flag forces a re-sort.
                if (bb.flagG == 1) {
                    bossEntries.add(bb);
                    if (!changed && bb.delayFlag != orderCache[bb.id + 256]) {
                        changed = true;
                    }
                }
            }
            for (int i = 0; i < 256; i++) {
                bossList[i] = null;
            }
            // Re-sorts when the enabled flags changed or the count differs (for example, a saved
            // count of 5 against 6 entries). It saves positions and enabled flags, and counts only
            // entries with delayFlag 1 as active.
            if (changed || orderCache[0] != bossEntries.size()) {
                orderCache[0] = (byte) bossEntries.size();
                Collections.sort(bossEntries);
                activeCount = 0;
                int index = 0;
                for (SortableEntry bb : (ArrayList<SortableEntry>) bossEntries) {
                    bossList[index] = bb;
                    orderCache[bb.id] = (byte) index;
                    if (bb.delayFlag == 1) {
                        orderCache[bb.id + 256] = 1;
                        activeCount++;
                    } else {
                        orderCache[bb.id + 256] = 0;
                    }
                    index++;
                }
                GameSocketThread.saveRecord(GameNetHandler.gameState.objName + "_ActiveListOrder", orderCache);
            } else {
                // Otherwise places each entry at its saved position and counts every placed entry.
                activeCount = 0;
                for (SortableEntry bb : (ArrayList<SortableEntry>) bossEntries) {
                    int index = orderCache[bb.id];
                    if (index < 0) index += 256;
                    bossList[index] = bb;
                    activeCount++;
                }
            }
            // Terminates both chains, since the last entry of each may still point at an object
            // from an earlier build.
            if (doneTail != null) {
                doneTail.next = null;
            }
            if (groupTail != null) {
                groupTail.next = null;
            }
            // The range of bossStateFlag picks which type group leads, and panelMode is set so the
            // matching tab does not rebuild the rows.
            if (bossStateFlag >= 3072 && bossStateFlag < 4864) {
                showBossOrder(new SortableEntry[]{groupB, groupA, groupC, groupD});
                panelMode = (byte) 32;
            } else if (bossStateFlag >= 4864) {
                showBossOrder(new SortableEntry[]{groupC, groupB, groupA, groupD});
                panelMode = (byte) 33;
            } else {
                showBossOrder(new SortableEntry[]{groupA, groupB, groupC, groupD});
                panelMode = (byte) 31;
            }
            // Hides the waiting button and opens the monitor if this dialog is not showing.
            dialogButton.setVisible(false);
            if (!bossScene.visible) {
                initBossScene();
            }
            return;
        }
        if (rootScene != null) {
            int length = data.length;
            int ptr = pos + 2;
            bossEntries.clear();
            while (ptr < length) {
                SortableEntry bb = new SortableEntry();
                bb.id = data[ptr++];
                if (bb.id < 0) bb.id += 256;
                bb.type = data[ptr++];
                bb.subType = data[ptr++];
                bb.flagD = data[ptr++];
                bb.flagE = data[ptr++];
                if (bb.flagD > bb.flagE) bb.flagD = bb.flagE;
                bb.flagF = data[ptr++];
                bb.x = GameSocketThread.readShortLE(data, ptr);
                ptr += 2;
                bb.priority = GameSocketThread.readShortLE(data, ptr);
                ptr += 2;
                bb.flagG = data[ptr++];
                bb.delayFlag = data[ptr++];
                bb.width = GameSocketThread.readShortLE(data, ptr);
                ptr += 2;
                bb.height = GameSocketThread.readShortLE(data, ptr);
                ptr += 2;
                bb.name = GameSocketThread.readUnicodeString(data, ptr);
                ptr += 2 + bb.name.length() * 2;
                bb.text = GameSocketThread.readUnicodeString(data, ptr);
                ptr += 2 + bb.text.length() * 2;
                bb.info = GameSocketThread.readUnicodeString(data, ptr);
                ptr += 2 + bb.info.length() * 2;
                if (bb.priority < 60) {
                    bb.timer = GameTables.colorTable[1];
                    bb.flagJ = 2;
                } else if (bb.priority < 80) {
                    bb.timer = GameTables.colorTable[2];
                    bb.flagJ = 3;
                } else if (bb.priority < 90) {
                    bb.timer = GameTables.colorTable[3];
                    bb.flagJ = 4;
                } else {
                    bb.flagJ = 5;
                    bb.timer = -3074636;
                }
                if (bb.flagG == 1) {
                    bossEntries.add(bb);
                    if (!changed && bb.delayFlag != orderCache[bb.id + 256]) {
                        changed = true;
                    }
                }
            }
            for (int i = 0; i < 256; i++) {
                bossList[i] = null;
            }
            if (changed || orderCache[0] != bossEntries.size()) {
                orderCache[0] = (byte) bossEntries.size();
                Collections.sort(bossEntries);
                activeCount = 0;
                int index = 0;
                for (SortableEntry bb : (ArrayList<SortableEntry>) bossEntries) {
                    bossList[index] = bb;
                    orderCache[bb.id] = (byte) index;
                    if (bb.delayFlag == 1) {
                        orderCache[bb.id + 256] = 1;
                        activeCount++;
                    } else {
                        orderCache[bb.id + 256] = 0;
                    }
                    index++;
                }
                GameSocketThread.saveRecord(GameNetHandler.gameState.objName + "_ActiveListOrder", orderCache);
            } else {
                activeCount = 0;
                for (SortableEntry bb : (ArrayList<SortableEntry>) bossEntries) {
                    int index = orderCache[bb.id];
                    if (index < 0) index += 256;
                    bossList[index] = bb;
                    activeCount++;
                }
            }
            initBossScene();
        }
    }

    /**
     * Clears bossEnded and re-requests page 2 at once, so its rows are rebuilt from the fresh
     * answer.
     */
    public final void onBossLeave() {
        if (bossScene == null) return;
        bossEnded = false;
        dialogButton.setVisible(true);
        GameNetHandler.socketThread.sendCharCommand('Z');
    }

    /**
     * Reads fixed fields from offset 4 to 28 and discards them, then steps over length-prefixed
     * strings starting at 32; a string of 3 characters at 32 moves the next read to 40.
     */
    public final void parseBossDetail(byte[] detailData) {
        if (bossScene == null) return;
        GameSocketThread.readShortLE(detailData, 4);
        GameSocketThread.readShortLE(detailData, 8);
        GameSocketThread.readIntLE(detailData, 12);
        GameSocketThread.readIntLE(detailData, 16);
        GameSocketThread.readShortLE(detailData, 20);
        GameSocketThread.readShortLE(detailData, 22);
        GameSocketThread.readShortLE(detailData, 24);
        GameSocketThread.readShortLE(detailData, 26);
        GameSocketThread.readIntLE(detailData, 28);
        int pos = GameSocketThread.readUnicodeString(detailData, 32).length() * 2 + 2 + 32;
        int pos2 = pos + (GameSocketThread.readUnicodeString(detailData, pos).length() * 2 + 2);
        GameSocketThread.readUnicodeString(detailData, pos2 + (GameSocketThread.readUnicodeString(detailData, pos2).length() * 2 + 2)).length();
    }

    public final void refreshBoss() {
        if (bossScene == null) return;
    }

    /**
     * Parses the ranking data on the background handler.
     */
    public final void onBossRank(byte[] data) {
        if (bossScene == null) return;
        GameNetHandler.backGround.post(new HistoryRecordParser(this, data));
    }

    public final void clearBoss() {
        if (bossScene == null) return;
    }

    /** Parses the ranking entries and keeps them sorted by layer, highest first. */
    public final void onBossBorn(byte[] data) {
        // bossBorn is set before parsing, so page 1 is not requested again.
        if (bossScene == null) return;
        bossBorn = true;
        dialogButton.setVisible(false);
        BitmapItemInfo[] rankItems = new BitmapItemInfo[64];
        int dataLen = data.length;
        remainSeconds = GameSocketThread.readIntLE(data, 4);
        // Bytes 8..13 hold the year offset from 2000, then month, day, hour, minute and second.
        String tipText = "第一世BOSS诞生于："
                + (data[8] + 2000) + "-" + (int) data[9] + "-"
                + (int) data[10] + " " + (int) data[11] + ":"
                + (int) data[12] + ":" + (int) data[13];
        descLabel.setItemText(tipText);
        // Without remaining time, the tip depends on whether the player has reached level 85.
        if (remainSeconds <= 0) {
            if (BattleScene.hud.level < 85) {
                tipLabel.setItemText("本功能85级开启");
            } else {
                tipLabel.setItemText("已过期,待获取");
            }
        } else {
            startTimeMillis = System.currentTimeMillis();
            // Starts a one-second timer on this object and draws the first value at once.
            SlotEntry timer = GameNetHandler.scheduler.enqueue(this, 1000);
            countdownTimer = timer;
            updateCountdown();
        }
        int pos = 14;
        int rankCount = 0;
        while (pos < dataLen) {
            BitmapItemInfo rankItem = new BitmapItemInfo();
            // Each record's first 8 bytes are kept raw in buffer and also read as the long handle.
            System.arraycopy(data, pos, rankItem.buffer, 0, 8);
            rankItem.itemHandle = GameSocketThread.readLongLE(data, pos);
            pos += 8;
            rankItem.posX = GameSocketThread.readShortLE(data, pos);
            pos += 2;
            rankItem.posY = GameSocketThread.readShortLE(data, pos);
            pos += 2;
            rankItem.width = GameSocketThread.readShortLE(data, pos);
            pos += 2;
            rankItem.height = GameSocketThread.readShortLE(data, pos);
            pos += 2;
            rankItem.gid = GameSocketThread.readShortLE(data, pos);
            pos += 2;
            rankItem.frameIndex = GameSocketThread.readShortLE(data, pos);
            pos += 2;
            rankItem.color = GameSocketThread.readShortLE(data, pos);
            // The color is treated as unsigned 16-bit, so -1 becomes 65535.
            if (rankItem.color < 0) rankItem.color += 65536;
            pos += 2;
            rankItem.anchorX = data[pos];
            // Skips the byte after anchorX.
            pos += 2;
            rankItem.flags = data[pos++];
            rankItem.frameCount = data[pos++];
            if (rankItem.frameCount < 0) rankItem.frameCount += 256;
            rankItem.itemName = GameSocketThread.readUnicodeString(data, pos);
            pos += 2 + rankItem.itemName.length() * 2;
            rankItem.fileName = GameSocketThread.readUnicodeString(data, pos);
            pos += 2 + rankItem.fileName.length() * 2;
            rankItem.itemText = GameSocketThread.readUnicodeString(data, pos);
            pos += 2 + rankItem.itemText.length() * 2;
            rankItem.anchorY = data[pos++];
            // Records with a positive handle rank 50 layers lower; for example, gid 80 with a
            // handle gives layer 30, below a handle-less gid 40.
            if (rankItem.itemHandle <= 0L) {
                rankItem.layer = rankItem.gid;
            } else {
                rankItem.layer = (short) (rankItem.gid - 50);
            }
            // Insertion sort, highest layer first: a record goes before the first one with a lower
            // layer, so equal layers keep their arrival order. At most 64 records fit in the
            // array.
            boolean inserted = false;
            for (int i = 0; i < rankCount; i++) {
                if (rankItem.layer > rankItems[i].layer) {
                    for (int j = rankCount; j > i; j--) {
                        rankItems[j] = rankItems[j - 1];
                    }
                    rankItems[i] = rankItem;
                    rankCount++;
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                rankItems[rankCount++] = rankItem;
            }
        }
        // Hands the sorted array to the background handler; the slots after rankCount remain null.
        GameNetHandler.backGround.post(new KillRecordBuilder(this, rankItems));
    }
}
