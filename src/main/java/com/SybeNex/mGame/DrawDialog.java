package com.SybeNex.mGame;

/**
 * handleTap always returns 0, never -1, so the input thread never treats it as rejecting a tap.
 */
public final class DrawDialog extends ObjectBase {
    SlotEntry dataHandle;
    short x;
    short y;
    byte type;
    byte[] data;  //数据

    @Override
    public final byte handleTap(int _tx, int _ty, byte tapCount) {
        return 0;
    }

    @Override
    public final int getHitState(int res) {
        return 0;
    }

    @Override
    public final void clear() {
    }

    @Override
    protected final void release(int eventX, int eventY, int action, int extra, Object arg) {
        final DrawGroup dp = GameNetHandler.drawGroup;
        dp.draw(x, y, type, data);
        GameNetHandler.recycler.recycle(dataHandle);
        dataHandle = null;
        data = null;
    }

    @Override
    protected final byte getType() {
        return 0;
    }

    @Override
    protected final void update() {
    }
}
