/*
 * Shows a voice message bubble in a TextBox or ScrollContainer, labelled with its length in whole
 * seconds and backed by a native animated item. After construction it enqueues itself on the
 * shared scheduler. On each -7 tick while not cached, it asks VoiceManager whether the sender's
 * file for msgId exists; once it does, the bubble switches to cached and the task is ended. A tap
 * queues the message through VoiceManager.enqueueDownload, and PlaybackTask flips state to 3 and
 * back to 2 around playback. Native updates happen under the item's lock and are skipped after
 * reset.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * A voice message bubble (kind 4). state 0 means not cached, 1 loading, 2 cached and idle, and
 * PlaybackTask sets 3 while playing.
 */
public final class SoundItem extends Item {
    /**
     * Shared panel that, when set, supplies every bubble's size and the per-state step counts used
     * by the layout pass.
     */
    public static TabPanel layout;
    /**
     * Fallback sizes are indexed by BackGround.sizeIndex, so that index must stay within 0 to 4.
     */
    public static final short[] widths = new short[]{(short) 136, (short) 109, (short) 204, (short) 204, (short) 272};
    public static final short[] heights = new short[]{(short) 39, (short) 31, (short) 58, (short) 58, (short) 72};
    /**
     * Label offsets that centre the text in the bubble, recomputed on each layout.
     */
    int textX;
    int textY;
    /**
     * Horizontal position used by the overlap tests against parent2.
     */
    short lineX;
    /**
     * Read by PlaybackTask to cut this message short; PlaybackTask clears it afterwards.
     */
    boolean stopRequested;
    boolean hovered;
    boolean ready;
    /** The bubble's own state (0 not cached, 1 loading, 2 cached, 3 playing); Item.state 1 marks a reset item. */
    byte state;
    long startTime;
    /**
     * Set when a tap enqueues this bubble.
     */
    boolean queued;
    /**
     * Full length in milliseconds; after a natural end, PlaybackTask waits until this much time
     * has passed.
     */
    int durationMs;
    String label;
    /**
     * Colour value applied to the label through setItemColor.
     */
    int idle;
    long msgId;
    int senderId;
    int recipientId;
    /**
     * Container whose width and clientX the overlap tests use; both constructors store their
     * parent here.
     */
    ScrollContainer parent2;
    byte phase;
    short interval;

    /**
     * Inline variant: the native item is created, and the polling task started, only when the
     * parent TextBox has a native handle.
     */
    public SoundItem(TextBox parent, long msgId, int senderId, int recipientId, int durationMs) {
        this.kind = (byte) 4;
        this.dataSource = (short) 0;
        this.hovered = false;
        this.ready = false;
        this.visible = true;
        this.state = (byte) 0;
        this.startTime = System.currentTimeMillis();
        this.queued = false;
        this.durationMs = durationMs;
        // label shows whole seconds, at least one
        durationMs /= 1000;
        // Integer division truncates, so 2500 ms gives 2" and 400 ms gives 0, which is raised to
        // 1".
        if (durationMs == 0) {
            durationMs = 1;
        }
        this.label = new StringBuilder(String.valueOf(durationMs)).append("\"").toString();
        this.idle = -1341;
        this.msgId = msgId;
        this.senderId = senderId;
        this.recipientId = recipientId;
        if (layout != null) {
            this.width = layout.width;
            this.height = layout.height;
        } else {
            this.width = widths[BackGround.sizeIndex];
            this.height = heights[BackGround.sizeIndex];
        }
        this.flagR = (byte) 0;
        this.parent2 = parent;
        this.phase = (byte) 0;
        this.inited = true;
        this.listener = parent.listener;
        if (parent.nativeHandle != 0) {
            this.nativeHandle = Cocos2dxSyGame.TxtBoxItemAddAniGroup(parent.nativeHandle, (short) 67, this.state, this.width, this.height);
            setItemText(this.label);
            setItemColor(this.idle);
            Cocos2dxSyGame.SPGroupDlgItemDisableTxtOutLine(this.nativeHandle);
            // Schedules this item; the -7 handler ends this pendingTask once the file is cached.
            this.pendingTask = GameNetHandler.scheduler.enqueue(this, 1000);
        }
    }

    /**
     * Container variant: it always creates a standalone native dialog item attached to parent,
     * with isSelf choosing between two frame ids, and it always starts the polling task.
     */
    public SoundItem(ActionListener listener, boolean isSelf, ScrollContainer parent, long msgId, int senderId, int recipientId, int durationMs) {
        this.kind = (byte) 4;
        this.dataSource = (short) 0;
        this.hovered = false;
        this.ready = false;
        this.state = (byte) 0;
        this.startTime = System.currentTimeMillis();
        this.queued = false;
        this.durationMs = durationMs;
        // label shows whole seconds, at least one
        durationMs /= 1000;
        if (durationMs == 0) {
            durationMs = 1;
        }
        this.label = new StringBuilder(String.valueOf(durationMs)).append("\"").toString();
        this.idle = -1341;
        this.msgId = msgId;
        this.senderId = senderId;
        this.recipientId = recipientId;
        if (layout != null) {
            this.width = layout.width;
            this.height = layout.height;
        } else {
            this.width = widths[BackGround.sizeIndex];
            this.height = heights[BackGround.sizeIndex];
        }
        this.flagR = (byte) 0;
        this.parent2 = parent;
        this.phase = (byte) 0;
        this.inited = true;
        this.visible = true;
        this.listener = listener;
        if (isSelf) {
            this.nativeHandle = Cocos2dxSyGame.SPGroupDlgItemCreate(-1341, (byte) 0, (short) 0, (short) 0, (short) 0, (byte) 3, (short) 75, this.state, (byte) -1, (byte) -1, (byte) 0, 0, 2, this.width, this.height, (short) 0, 2, "", parent.nativeHandle, false);
        } else {
            this.nativeHandle = Cocos2dxSyGame.SPGroupDlgItemCreate(-1341, (byte) 0, (short) 0, (short) 0, (short) 0, (byte) 3, (short) 67, this.state, (byte) -1, (byte) -1, (byte) 0, 0, 2, this.width, this.height, (short) 0, 2, "", parent.nativeHandle, false);
        }
        setItemText(this.label);
        setItemColor(this.idle);
        Cocos2dxSyGame.SPGroupDlgItemDisableTxtOutLine(this.nativeHandle);
        this.pendingTask = GameNetHandler.scheduler.enqueue(this, 1000);
    }

    @Override
    protected final byte computeFlag(int x, int y) {
        return hitTest(x, y) ? (byte) 1 : (byte) -1;
    }

    @Override
    public final int getState(int trigger) {
        return 0;
    }

    @Override
    protected final int calcAmount(int amount, short flag) {
        synchronized (this) {
            // The lock is held through the 150 ms nudge, so reset and play on this item wait until
            // it ends.
            if (super.state != (byte) 1) {
                click();
                // A reset item (Item.state 1) is neither queued nor nudged.
                this.queued = true;
                VoiceManager.instance.enqueueDownload(this);
                refreshClientXY();
                short oldX = this.clientX;
                short temp = this.clientY;
                // briefly nudge the item as press feedback
                setPositionByWinPos((short) (this.clientX + 2), (short) (this.clientY + 2));
                BackGround.delay(150);
                setPositionByWinPos(oldX, temp);
            }
        }
        return 0;
    }

    @Override
    public final void reset() {
        synchronized (this) {
            super.state = (byte) 1;
            this.flagR = (byte) 0;
            // Ends the polling task; clearing nativeHandle makes play and PlaybackTask skip native
            // calls afterwards.
            if (this.pendingTask != null) {
                AniMovieThread scheduler = GameNetHandler.scheduler;
                AniMovieThread.markDone(this.pendingTask);
                this.pendingTask = null;
            }
            this.nativeHandle = 0;
        }
    }

    @Override
    protected final void onEvent(int dx, int dy, int eventType, int itemHandle, Object data) {
        boolean z = true;
        switch (eventType) {
            case -18:
                this.clientY = (short) (this.clientY + dy);
                this.rootY = (short) (this.rootY + dy);
                return;
            case -17:
                this.clientX = (short) (this.clientX + dx);
                this.rootX = (short) (this.rootX + dx);
                return;
            case -16:
                // flagR is 1 while the bubble overlaps parent2 horizontally, judged from
                // centres.
                this.lineX = (short) (this.clientX - itemHandle);
                this.rootX = (short) (this.clientX + dx);
                if (Math.abs((this.width / 2) + this.lineX - ((this.parent2.width / 2) + this.parent2.clientX)) >= (this.parent2.width + this.width) / 2) {
                    z = false;
                }
                this.flagR = z ? (byte) 1 : (byte) 0;
                return;
            case -15:
                this.rootY = (short) (this.clientY + dy);
                if (this.flagR == (byte) 1) {
                    if (Math.abs((this.width / 2) + this.lineX - ((this.parent2.width / 2) + this.parent2.clientX)) >= (this.parent2.width + this.width) / 2) {
                        z = false;
                    }
                    this.flagR = z ? (byte) 1 : (byte) 0;
                    return;
                }
                return;
            case -14:
                this.rootX = (short) (this.clientX + dx);
                if (Math.abs((this.width / 2) + this.lineX - ((this.parent2.width / 2) + this.parent2.clientX)) >= (this.parent2.width + this.width) / 2) {
                    z = false;
                }
                this.flagR = z ? (byte) 1 : (byte) 0;
                return;
            case -13:
                super.onEvent(dx, dy, eventType, itemHandle, data);
                return;
            case -7:
                // stop polling once the voice file is available
                if (this.state == (byte) 0) {
                    VoiceManager voiceManager = VoiceManager.instance;
                    if (VoiceManager.hasCachedFile(this.senderId, this.msgId)) {
                        this.state = (byte) 2;
                        play();
                        AniMovieThread scheduler = GameNetHandler.scheduler;
                        AniMovieThread.markDone(this.pendingTask);
                        this.pendingTask = null;
                        return;
                    }
                    return;
                }
                return;
            case -4:
                short[] item = (short[]) data;
                this.clientX = item[0];
                this.clientY = item[1];
                // Same wrap rule as AniItem: the bubble moves to item[4], item[12] when it does
                // not fit the remaining room and the cursor is past the line start, and its width
                // is then capped at the line width item[6].
                int temp = (item[4] + item[6]) - this.clientX;
                if (this.width > temp && item[6] > temp) {
                    this.clientX = item[4];
                    this.clientY = item[12];
                    if (this.width > item[6]) {
                        this.width = item[6];
                    }
                }
                this.lineX = this.clientX;
                this.rootX = (short) (this.clientX + item[10]);
                if (this.flagR == (byte) 1) {
                    if (Math.abs((this.width / 2) + this.lineX - ((this.parent2.width / 2) + this.parent2.clientX)) >= (this.parent2.width + this.width) / 2) {
                        z = false;
                    }
                    this.flagR = z ? (byte) 1 : (byte) 0;
                }
                if (item[12] < this.clientY + this.height) {
                    item[12] = (short) (this.clientY + this.height);
                }
                if (item[13] < this.clientX + this.width) {
                    item[13] = (short) (this.clientX + this.width);
                }
                item[0] = (short) ((this.clientX + this.width) + 2);
                item[1] = this.clientY;
                item[2] = this.width;
                item[3] = this.height;
                // Animation is scheduled on parent2 only when the shared layout has columns and
                // more than one step for the current state; interval becomes cols * 50.
                if (layout != null && layout.cols > 0 && layout.data[this.state] > (byte) 1) {
                    this.interval = (short) (layout.cols * 50);
                    if (this.parent2.pendingTask == null) {
                        this.parent2.pendingTask = GameNetHandler.scheduler.enqueue(this.parent2, 100);
                    }
                }
                // Centres the label: width 136 and text width 30 give textX 53; height 39 and font
                // height 20 give textY 9.
                this.textX = (int) ((this.width - BackGround.textPaint.measureText(this.label)) / 2.0f);
                this.textY = (this.height - BackGround.fontHeight) / 2;
                VoiceManager voiceManager2 = VoiceManager.instance;
                // Each layout re-derives state from the cache, so a playing state 3 reads back as
                // 2 after a relayout.
                if (VoiceManager.hasCachedFile(this.senderId, this.msgId)) {
                    this.state = (byte) 2;
                    return;
                } else {
                    this.state = (byte) 0;
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected final byte onFinish() {
        activate();
        // hovered follows activate in onFinish and deactivate in onExit.
        this.hovered = true;
        return (byte) 0;
    }

    @Override
    protected final int calcOffset(int x, short y) {
        return 0;
    }

    @Override
    protected final void onExit() {
        deactivate();
        this.hovered = false;
    }

    @Override
    protected final int calcScale(int x, short y) {
        return 0;
    }

    @Override
    protected final int calcExtent(int x, short y) {
        longClick();
        return 0;
    }

    /**
     * Shows the cached idle look, and does nothing for a reset item or one without a native
     * handle.
     */
    public final void play() {
        synchronized (this) {
            long handle = this.nativeHandle;
            if (!(super.state == (byte) 1) && handle != 0) {
                this.phase = (byte) 0;
                this.state = (byte) 2;
                Cocos2dxSyGame.SPGroupDlgItemSetCurPlayActionIndex(handle, (byte) 2, (byte) 0, (byte) -1);
            }
        }
    }

    @Override
    public final String toString() {
        return "";
    }
}
