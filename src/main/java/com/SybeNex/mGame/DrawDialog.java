/*
 * Holds one pending draw request: when onEvent runs, it passes the stored position, type and data
 * to GameNetHandler.drawGroup, marks dataHandle done through AniMovieThread, and then drops both
 * references. Its other ObjectBase callbacks return 0 or do nothing.
 */
package com.SybeNex.mGame;

public final class DrawDialog extends ObjectBase {
    SlotEntry dataHandle;
    short x;
    short y;
    byte type;
    byte[] data;  //数据

    @Override
    public final byte onPress(int _tx, int _ty, byte tapCount) {
        return 0;
    }

    @Override
    public final int getState(int res) {
        return 0;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected final void onEvent(int eventX, int eventY, int action, int extra, Object arg) {
        final DrawGroup dp = GameNetHandler.drawGroup;
        dp.draw(x, y, type, data);
        AniMovieThread.markDone(dataHandle);
        dataHandle = null;
        data = null;
    }

    @Override
    protected final byte onFinish() {
        return 0;
    }

    @Override
    protected final void onExit() {
    }
}
