/*
 * A plain text span in a TextBox (kind 0) that takes no touches: hitTest is always false, and the
 * tap, long-press and flag callbacks return 0. It is built from a string and id, or from a record
 * with a 24-bit id followed by fixed-length text, and in the record case the shown text is masked
 * when the owner is in password mode. Its only live behaviour is following scroll and -16 events,
 * keeping offset in step with the moved x; toString returns the unmasked text.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class TextInputItem extends Item {
    byte flag;
    /**
     * Horizontal position relative to the -16 argument, shifted along with -17 scrolls.
     */
    short offset;
    int itemId;
    TextBox owner;
    /**
     * Unmasked text; toString returns it even when the native item shows asterisks.
     */
    String text3;

    /**
     * Always calls native with owner.nativeHandle, so the owner must already have one.
     */
    public TextInputItem(int itemId, String text, TextBox owner) {
        this.dataSource = (short) 0;
        this.flagR = (byte) 0;
        this.kind = (byte) 0;
        this.itemId = itemId;
        this.owner = owner;
        this.text3 = text;
        this.text = this.text3;
        this.nativeHandle = Cocos2dxSyGame.TxtBoxItemAddTextItem(owner.nativeHandle, this.text3, this.itemId);
    }

    public TextInputItem(short dataSource, byte[] data, int offset, int size, TextBox owner) {
        this.dataSource = dataSource;
        this.flagR = (byte) 0;
        this.kind = (byte) 0;
        // Record layout is a 3-byte id then size - 3 bytes of text; for example size 8 leaves 5
        // bytes for the string.
        this.itemId = GameSocketThread.readInt24(data, offset);
        this.owner = owner;
        this.text3 = GameSocketThread.readFixedString(data, offset + 3, size - 3);
        String text = this.text3;
        // mask the text in password mode
        if (this.owner.passwordMode == (byte) 3) {
            // The mask keeps the length, so "abc" shows as "***".
            char[] value = new char[this.text3.length()];
            for (int i = 0; i < value.length; i++) {
                value[i] = '*';
            }
            text = new String(value);
        }
        this.inited = false;
        if (owner.nativeHandle != 0) {
            this.nativeHandle = Cocos2dxSyGame.TxtBoxItemAddTextItem(owner.nativeHandle, text, this.itemId);
        }
    }

    @Override
    protected final byte computeFlag(int x, int y) {
        return (byte) 0;
    }

    @Override
    public final int getState(int trigger) {
        return 0;
    }

    @Override
    protected final int calcAmount(int amount, short flag) {
        return 0;
    }

    @Override
    public final void reset() {
        // reset marks the item with state 1 and drops its native handle.
        this.state = (byte) 1;
        this.flagR = (byte) 0;
        this.flag = (byte) 0;
        this.nativeHandle = 0;
    }

    @Override
    protected final void onEvent(int dx, int dy, int type, int delta, Object data) {
        switch (type) {
            case -18:
                this.clientY = (short) (this.clientY + dy);
                this.rootY = (short) (this.rootY + dy);
                return;
            case -17:
                this.clientX = (short) (this.clientX + dx);
                this.rootX = (short) (this.rootX + dx);
                // offset moves with the scroll so it keeps the same relation to clientX.
                this.offset += dx;
                return;
            case -16:
                this.offset = (short) (this.clientX - delta);
                this.rootX = (short) (this.clientX + dx);
                return;
            case -13:
                super.onEvent(dx, dy, type, delta, data);
                return;
            default:
                return;
        }
    }

    @Override
    protected final byte onFinish() {
        return (byte) 0;
    }

    @Override
    protected final boolean hitTest(int x, int y) {
        return false;
    }

    @Override
    protected final int calcOffset(int x, short y) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    protected final int calcScale(int x, short y) {
        return 0;
    }

    @Override
    protected final int calcExtent(int x, short y) {
        return 0;
    }

    @Override
    public final String toString() {
        return this.text3;
    }
}
