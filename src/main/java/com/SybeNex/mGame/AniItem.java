/*
 * Shows an animated image inline in a TextBox, backed by a native group created through
 * Cocos2dxSyGame. It is built either from explicit values or from a 7-byte record followed by
 * optional script bytes. The owner's -4 layout event passes a shared short[] cursor; the item
 * places itself on it, wraps when needed, and requests its frame resource once. That resource
 * comes back as a -21 event whose packet carries a TabPanel. After that, -7 ticks cycle step
 * through the count stored at layer.data[slot], at an interval scaled from the panel's columns,
 * and taps either run the payload script or notify the owner's listener.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class AniItem extends Item {
    /**
     * Packet from the last accepted -21 event; its payload is kept in layer.
     */
    Packet node;
    /**
     * Owner time of the last step advance; -7 compares owner.currentTime against it.
     */
    long lastTick;
    /**
     * Horizontal position used by the overlap tests: clientX after layout, or clientX minus the
     * -16 argument.
     */
    short mark;
    TabPanel layer;
    boolean active;
    /**
     * Resource id requested on the first layout pass; it is zeroed afterwards so the request is
     * made only once.
     */
    short frame;
    /**
     * Index into layer.data that gives the number of animation steps.
     */
    byte slot;
    TextBox owner;
    /**
     * Current animation step, cycling from 0 up to layer.data[slot] - 1.
     */
    byte step;
    /**
     * Script bytes run on tap; null when the record had nothing past its 7-byte header.
     */
    byte[] payload;
    /**
     * Minimum owner-time gap between step advances, set to layer.cols * 50.
     */
    short interval;

    /**
     * Builds the item from explicit values and always creates the native group, so
     * owner.nativeHandle must already be set; with no payload, taps only reach the listener.
     */
    public AniItem(short frame, byte slot, short width, short height, TextBox owner) {
        this.kind = (byte) 1;
        this.dataSource = (short) 0;
        this.active = false;
        this.frame = frame;
        this.slot = slot;
        this.width = width;
        this.height = height;
        this.flagR = (byte) 0;
        this.owner = owner;
        this.step = (byte) 0;
        this.payload = null;
        this.inited = true;
        this.listener = owner.listener;
        this.nativeHandle = Cocos2dxSyGame.TxtBoxItemAddAniGroup(owner.nativeHandle, frame, slot, width, height);
    }

    public AniItem(short dataSource, byte[] data, int offset, int size, TextBox owner) {
        this.kind = (byte) 1;
        this.dataSource = dataSource;
        this.active = false;
        // Record layout is a big-endian short frame, one byte slot, a short width and a short
        // height; pos and pos2 track the read position past each field.
        int pos = offset + 2;
        this.frame = GameSocketThread.readShortBE(data, offset);
        int pos2 = pos + 1;
        this.slot = data[pos];
        this.width = GameSocketThread.readShortBE(data, pos2);
        pos = pos2 + 2;
        this.height = GameSocketThread.readShortBE(data, pos);
        pos += 2;
        this.flagR = (byte) 0;
        this.owner = owner;
        this.step = (byte) 0;
        // Bytes past the 7-byte header become the script payload; for example size 10 copies 3
        // bytes starting at offset + 7.
        if (size - 7 > 0) {
            this.payload = new byte[(size - 7)];
            System.arraycopy(data, pos, this.payload, 0, this.payload.length);
        }
        this.inited = true;
        this.listener = owner.listener;
        // The native group is created only when the owner already has one.
        if (owner.nativeHandle != 0) {
            this.nativeHandle = Cocos2dxSyGame.TxtBoxItemAddAniGroup(owner.nativeHandle, this.frame, this.slot, this.width, this.height);
        }
    }

    @Override
    protected final byte computeFlag(int x, int y) {
        // A miss also leaves the active state through onExit before -1 is reported.
        if (hitTest(x, y)) {
            return (byte) 1;
        }
        onExit();
        return (byte) -1;
    }

    @Override
    public final int getState(int trigger) {
        return 0;
    }

    @Override
    protected final int calcAmount(int amount, short flag) {
        // The payload script takes precedence and its result is returned without calling the
        // listener; without a payload, a nonzero dataSource is reported to the owner's listener
        // and 0 is returned.
        click();
        if (this.payload != null) {
            return GameNetHandler.valuesS.runScript(this.owner, this.payload, amount, this.owner.dataSource);
        }
        if (!(this.dataSource == (short) 0 || this.owner.listener == null)) {
            this.owner.listener.onEvent(this, this.dataSource);
        }
        return 0;
    }

    @Override
    public final void reset() {
        // state 1 makes the -21 handler ignore further frame data.
        this.state = (byte) 1;
        this.flagR = (byte) 0;
    }

    @Override
    protected final void onEvent(int dx, int dy, int type, int delta, Object data) {
        boolean z = true;
        switch (type) {
            case -21:
                if (this.state != (byte) 1) {
                    // data is a Packet whose payload must be a TabPanel.
                    this.node = (Packet) data;
                    this.layer = (TabPanel) this.node.payload;
                    // Only animates when the panel has columns and more than one step for this
                    // slot; for example 4 columns give an interval of 200. The owner's scheduler
                    // task is enqueued only when it has none pending.
                    if (this.layer.cols > 0 && this.layer.data[this.slot] > (byte) 1) {
                        this.interval = (short) (this.layer.cols * 50);
                        if (this.owner.pendingTask == null) {
                            this.owner.pendingTask = GameNetHandler.scheduler.enqueue(this.owner, 100);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case -18:
                // -18 and -17 shift both the client and the root coordinates by the scroll delta.
                this.clientY += dy;
                this.rootY += dy;
                return;
            case -17:
                this.clientX += dx;
                this.rootX += dx;
                return;
            case -16:
                // flagR becomes 1 when the horizontal centres are closer than half the summed
                // widths, i.e. the item overlaps the owner horizontally. For example, owner width
                // 200 at x 0 has centre 100. Item width 40 at mark 250 has centre 270. The
                // distance 170 is at least 120, so the flag is 0.
                this.mark = (short) (this.clientX - delta);
                this.rootX = (short) (this.clientX + dx);
                if (Math.abs((this.width / 2) + this.mark - ((this.owner.width / 2) + this.owner.clientX)) >= (this.owner.width + this.width) / 2) {
                    z = false;
                }
                this.flagR = z ? (byte) 1 : (byte) 0;
                return;
            case -15:
                // Only an item already flagged as overlapping re-checks the overlap, so a flag of
                // 0 stays 0 on vertical moves.
                this.rootY = (short) (this.clientY + dy);
                if (this.flagR == (byte) 1) {
                    if (Math.abs((this.width / 2) + this.mark - ((this.owner.width / 2) + this.owner.clientX)) >= (this.owner.width + this.width) / 2) {
                        z = false;
                    }
                    this.flagR = z ? (byte) 1 : (byte) 0;
                    return;
                }
                return;
            case -14:
                // Re-evaluates the overlap after a horizontal root move, using the mark from the
                // last layout or -16 event.
                this.rootX = (short) (this.clientX + dx);
                if (Math.abs((this.width / 2) + this.mark - ((this.owner.width / 2) + this.owner.clientX)) >= (this.owner.width + this.width) / 2) {
                    z = false;
                }
                this.flagR = z ? (byte) 1 : (byte) 0;
                return;
            case -13:
                super.onEvent(dx, dy, type, delta, data);
                return;
            case -7:
                // advance the animation frame once the interval has passed
                if (this.flagR != (byte) 0 && this.layer != null && this.owner.isVisibleFlag() && this.owner.currentTime - this.lastTick >= this.interval) {
                    // Setting the first byte of data to 1 tells the caller that a step changed.
                    this.lastTick = this.owner.currentTime;
                    // The step wraps to 0 after the last one; with 3 steps it runs 0, 1, 2, 0.
                    if (this.layer.data[this.slot] - 1 == this.step) {
                        this.step = (byte) 0;
                    } else {
                        this.step = (byte) (this.step + 1);
                    }
                    ((byte[]) data)[0] = (byte) 1;
                    return;
                }
                return;
            case -4:
                short[] item = (short[]) data;
                this.clientX = item[0];
                this.clientY = item[1];
                // temp is the room left on the line: line start item[4] plus line width item[6]
                // minus the cursor. The item wraps to item[4] and the next line y item[12] when it
                // does not fit and the cursor is past the line start. For example start 10, width
                // 200, cursor 180 and item width 50 give temp 30, so it wraps and is capped at 200
                // wide.
                int temp = (item[4] + item[6]) - this.clientX;
                if (this.width > temp && item[6] > temp) {
                    this.clientX = item[4];
                    this.clientY = item[12];
                    if (this.width > item[6]) {
                        this.width = item[6];
                    }
                }
                this.mark = this.clientX;
                this.rootX = (short) (this.clientX + item[10]);
                if (this.flagR == (byte) 1) {
                    if (Math.abs((this.width / 2) + this.mark - ((this.owner.width / 2) + this.owner.clientX)) >= (this.owner.width + this.width) / 2) {
                        z = false;
                    }
                    this.flagR = z ? (byte) 1 : (byte) 0;
                }
                // item[12] and item[13] grow to the lowest bottom and the rightmost edge laid out
                // so far.
                if (item[12] < this.clientY + this.height) {
                    item[12] = (short) (this.clientY + this.height);
                }
                if (item[13] < this.clientX + this.width) {
                    item[13] = (short) (this.clientX + this.width);
                }
                // Advances the cursor past this item with a 2-unit gap and records its size for
                // the next item.
                item[0] = (short) ((this.clientX + this.width) + 2);
                item[1] = this.clientY;
                item[2] = this.width;
                item[3] = this.height;
                // The first layout requests the frame resource with -21 as the reply event and
                // this item as target; clearing frame keeps later layouts from requesting it
                // again.
                if (this.frame > (short) 0) {
                    BackGround.requestResource(this.frame, (byte) 1, -21, this, (short) 0, (byte) 1, (byte) 3);
                    this.frame = (short) 0;
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected final byte onFinish() {
        // Hover entry activates the native item and marks it active; onExit undoes both.
        activate();
        this.active = true;
        return (byte) 0;
    }

    @Override
    protected final int calcOffset(int x, short y) {
        return 0;
    }

    @Override
    protected final int calcScale(int x, short y) {
        return 0;
    }

    @Override
    protected final void onExit() {
        deactivate();
        this.active = false;
    }

    @Override
    protected final int calcExtent(int x, short y) {
        // A long press reports removal to the owner's listener when dataSource is nonzero, whether
        // or not there is a payload.
        longClick();
        if (!(this.dataSource == (short) 0 || this.owner.listener == null)) {
            this.owner.listener.onRemove(this, this.dataSource);
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "";
    }
}
