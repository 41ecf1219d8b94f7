/*
 * Shows a singleton dialog for the free challenge and sends the user's choice to the server. show
 * calls onFinish(), which reuses an open window or builds one from the cached resource bytes. A
 * click on any item other than 77 sends one byte and closes the window. The instance is never
 * cleared here, so the loaded bytes are kept for later opens.
 */
package com.SybeNex.mGame;

public final class FreeChallengeScreen extends ObjectBase implements ActionListener
{

    public static FreeChallengeScreen instance;
    /**
     * Loaded at most once per instance and reused for every later window build.
     */
    byte[] payload;
    Window window;

    public static void show()
    {
        if(instance == null) instance = new FreeChallengeScreen();
        instance.onFinish();
    }

    @Override
    protected final void onEvent(int source, int target, int code, int param, Object message)
    {
    }

    @Override
    public final void reset()
    {
    }

    @Override
    public final byte onPress(int x, int y, byte flag)
    {
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    @Override
    public final int getState(int key) {
        return 0;
    }

    @Override
    public final int onStart(Item item, short id) {
        return 0;
    }

    @Override
    public final int onRemove(Item item, short id) {
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short id, int start, int end) {
        return 0;
    }

    @Override
    public final int onHit(Item item, short id, int value) {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short id, int value) {
        return 0;
    }

    @Override
    public final int onEnd(Item item, short id) {
        return 0;
    }

    @Override
    public final int onEvent(Item item, short id)
    {

        // Item 77 is ignored; any other id sends id minus one. For example, item 1 sends 0 and
        // item 3 sends 2.
        if(id != 77) {
           byte[] data = new byte[1];
           data[0] = (byte)(id - 1);
            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)0x3e, (byte)1, data);
            window.release();
            // Clearing window makes the next show build a new dialog instead of bringing this
            // released one forward.
            window = null;
        }
        return 0;
    }

    @Override
    public final int onFinish(Window dialog, short id) {
        // Closing the dialog any other way also clears window, so the next open rebuilds from
        // payload.
        window = null;
        return 0;
    }

    @Override
    protected final void onExit()
    {
    }

    @Override
    protected final byte onFinish()
    {
        synchronized(this) {
            if(window != null)
                BackGround.netHandler.bringToFront(window);
            else {
                if(payload == null)
                    payload = BackGround.loadResource(77, (byte)9, new LoadRequest());
                window = BackGround.netHandler.createDialog(payload, 0, this);
                BackGround.netHandler.showDialog(window, true);
            }
        }
        return 0;
    }

}
