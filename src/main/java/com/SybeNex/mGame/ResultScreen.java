/*
 * Dialog shown by the no-argument onFinish, which loads, shows and sets loaded; the dialog-closed
 * callback clears loaded, so the flag tells whether the dialog is up. Of the two handled taps, id
 * 81 only releases the dialog and id 71 releases it and restarts the activity.
 */
package com.SybeNex.mGame;

public final class ResultScreen extends ObjectBase implements ActionListener
{
    /**
     * Static, so one flag is shared by every instance; true from showing until the close callback
     * runs.
     */
    static boolean loaded = false;
    Window pack;

    @Override
    public final byte onPress(final int key, final int value, final byte flag) {
        return 0;
    }

    @Override
    public final int getState(final int key) {
        return 0;
    }

    @Override
    public final int onFinish(final Window dialog, final short code) {
        ResultScreen.loaded = false;
        return 0;
    }

    @Override
    public final int getCost(final Item item) {
        return 0;
    }

    @Override
    public final int onEvent(final Item item, final short id) {
        switch (id) {
            case 81: {
                this.pack.release();
                break;
            }
            case 71: {
                this.pack.release();
                BackGround.activity.restart();
                break;
            }
        }
        return 0;
    }

    @Override
    public final int onHit(final Item item, final short id, final int value) {
        return 0;
    }

    @Override
    public final int onHitRange(final Item item, final short id, final int x, final int y) {
        return 0;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected final void onEvent(final int offset, final int arg, final int mode, final int extra, final Object data) {
    }

    @Override
    protected final byte onFinish() {
        // Each call creates a new dialog and overwrites pack, so later taps release only the
        // newest one.
        this.pack = BackGround.netHandler.createDialog(BackGround.loadResource(73, (byte)9, new LoadRequest()), 0, (ActionListener)this);
        BackGround.netHandler.showDialog(this.pack, true);
        ResultScreen.loaded = true;
        return 0;
    }

    @Override
    public final int onRemove(final Item item, final short id) {
        return 0;
    }

    @Override
    public final int onRecover(final Item item, final short id, final int value) {
        return 0;
    }

    @Override
    public final int onStart(final Item item, final short id) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onEnd(final Item item, final short id) {
        return 0;
    }
}
