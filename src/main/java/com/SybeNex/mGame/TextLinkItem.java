/*
 * A tappable text span in a TextBox (kind 2), as wide as BackGround.textPaint measures its text
 * and one font height tall. It is built from a string, or from a record holding a string that
 * takes 2 bytes plus 2 per character, followed by optional script bytes. The owner's -4 layout
 * event places it on the shared line cursor with the same wrap rule as the other inline items, and
 * scroll and -14 to -16 events keep its root position and overlap flag current. A tap runs the
 * payload script or reports dataSource to the owner's listener; a long press reports removal.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class TextLinkItem extends Item {
    /**
     * Position used by the overlap test: clientX after layout, or clientX minus the -16 argument.
     */
    short lineX;
    /**
     * Fixed id passed to every native link this class creates.
     */
    int linkId = -40121;
    String text2;
    byte[] payload;
    TextBox owner;
    boolean active;

    /**
     * Builds a link with no payload; the native link is always created, so owner.nativeHandle must
     * be set.
     */
    public TextLinkItem(String text, TextBox owner) {
        this.kind = (byte) 2;
        this.text2 = text;
        this.width = (short) ((int) BackGround.textPaint.measureText(this.text2));
        this.payload = null;
        this.owner = owner;
        this.height = BackGround.fontHeight;
        this.dataSource = (short) 0;
        this.flagR = (byte) 0;
        this.inited = true;
        this.visible = true;
        this.listener = owner.listener;
        this.nativeHandle = Cocos2dxSyGame.TxtBoxItemAddLink(owner.nativeHandle, this.text2, this.linkId);
    }

    public TextLinkItem(short dataSource, byte[] data, int offset, int size, TextBox owner) {
        this.kind = (byte) 2;
        this.text2 = GameSocketThread.readUnicodeString(data, offset);
        this.width = (short) ((int) BackGround.textPaint.measureText(this.text2));
        // offset is reused to hold the bytes the string consumed, 2 plus 2 per character, and the
        // rest of the record becomes payload. For example "ab" consumes 6 bytes, so size 10 copies
        // 4 bytes from the original offset + 6.
        int pos = offset + 2;
        offset = 0;
        if (this.text2 != null) {
            offset = (this.text2.length() * 2) + 2;
            pos += this.text2.length() * 2;
        }
        if (size - offset > 0) {
            this.payload = new byte[(size - offset)];
            System.arraycopy(data, pos, this.payload, 0, this.payload.length);
        }
        this.owner = owner;
        this.height = BackGround.fontHeight;
        this.dataSource = dataSource;
        this.flagR = (byte) 0;
        this.active = false;
        this.inited = true;
        this.listener = owner.listener;
        this.visible = true;
        if (owner.nativeHandle != 0) {
            this.nativeHandle = Cocos2dxSyGame.TxtBoxItemAddLink(owner.nativeHandle, this.text2, this.linkId);
        }
    }

    @Override
    protected final byte computeFlag(int x, int y) {
        // Returns 1 on a hit and -1 otherwise; unlike AniItem, a miss does not call onExit.
        return hitTest(x, y) ? (byte) 1 : (byte) -1;
    }

    @Override
    public final int getState(int trigger) {
        return 0;
    }

    @Override
    protected final int calcAmount(int amount, short flag) {
        // The payload script wins; without one, a nonzero dataSource goes to the owner's listener.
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
        // reset marks the item with state 1, clears the overlap flag and drops the native handle.
        this.state = (byte) 1;
        this.flagR = (byte) 0;
        this.nativeHandle = 0;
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
                // -17 also moves lineX, so the overlap test keeps using the scrolled position.
                this.lineX = (short) (this.lineX + dx);
                this.clientX = (short) (this.clientX + dx);
                this.rootX = (short) (this.rootX + dx);
                return;
            case -16:
                // flagR is 1 while the span overlaps the owner horizontally, judged from
                // centres as in AniItem.
                this.lineX = (short) (this.clientX - itemHandle);
                this.rootX = (short) (this.clientX + dx);
                if (Math.abs((this.width / 2) + this.lineX - ((this.owner.width / 2) + this.owner.clientX)) >= (this.owner.width + this.width) / 2) {
                    z = false;
                }
                this.flagR = z ? (byte) 1 : (byte) 0;
                return;
            case -15:
                this.rootY = (short) (this.clientY + dy);
                // Only a span already flagged as overlapping re-checks the overlap after a
                // vertical move.
                if (this.flagR == (byte) 1) {
                    if (Math.abs((this.width / 2) + this.lineX - ((this.owner.width / 2) + this.owner.clientX)) >= (this.owner.width + this.width) / 2) {
                        z = false;
                    }
                    this.flagR = z ? (byte) 1 : (byte) 0;
                    return;
                }
                return;
            case -14:
                this.rootX = (short) (this.clientX + dx);
                if (Math.abs((this.width / 2) + this.lineX - ((this.owner.width / 2) + this.owner.clientX)) >= (this.owner.width + this.width) / 2) {
                    z = false;
                }
                this.flagR = z ? (byte) 1 : (byte) 0;
                return;
            case -13:
                super.onEvent(dx, dy, eventType, itemHandle, data);
                return;
            case -4:
                short[] item = (short[]) data;
                this.clientX = item[0];
                this.clientY = item[1];
                // Same wrap rule as AniItem. A span placed at the line start is neither wrapped
                // nor clipped, because then temp equals item[6]; a 250-wide span reaching past the
                // line end mid-line wraps and is clipped to a 200 line width.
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
                    if (Math.abs((this.width / 2) + this.lineX - ((this.owner.width / 2) + this.owner.clientX)) >= (this.owner.width + this.width) / 2) {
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
                // Advances the cursor past the span with a 2-unit gap and records its size for the
                // next item.
                item[0] = (short) ((this.clientX + this.width) + 2);
                item[1] = this.clientY;
                item[2] = this.width;
                item[3] = this.height;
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
    protected final void onExit() {
        deactivate();
        this.active = false;
    }

    @Override
    protected final int calcScale(int x, short y) {
        return 0;
    }

    @Override
    protected final int calcExtent(int x, short y) {
        // A long press reports removal to the owner's listener when dataSource is nonzero.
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
