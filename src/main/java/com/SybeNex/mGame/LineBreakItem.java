/*
 * Forces a line break in a TextBox's inline layout. It takes no input, and its only behaviour is
 * on the -4 layout event, where it moves the shared cursor to the start of the next line.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class LineBreakItem extends Item {
    /**
     * The native newline is added only when the parent has a native handle, and only then is
     * inited set to false.
     */
    public LineBreakItem(TextBox parent) {
        this.kind = (byte) 3;
        if (parent.nativeHandle != 0) {
            this.nativeHandle = Cocos2dxSyGame.TxtBoxItemAddNewLine(parent.nativeHandle);
            this.inited = false;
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
    protected final void onEvent(int x, int y, int type, int delta, Object data) {
        if (type == -4) {
            // move the layout cursor to the start of the next line
            short[] item = (short[]) data;
            // The next line starts at whichever is lower: the tallest bottom so far, item[12], or
            // the cursor y plus one font height. For example cursor y 40, font height 20 and
            // item[12] 50 give 60.
            int temp = item[1] + BackGround.fontHeight;
            if (item[12] < temp) {
                item[12] = (short) temp;
            }
            item[0] = item[4];
            item[1] = item[12];
            // The break itself takes no space, so the recorded size is zero.
            item[2] = (short) 0;
            item[3] = (short) 0;
        }
    }

    @Override
    protected final byte onFinish() {
        return (byte) 0;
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
        return "";
    }
}
