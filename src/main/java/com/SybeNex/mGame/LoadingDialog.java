/*
 * Single shared dialog that loads its layout as resource 46 on first open, builds and shows the
 * panel once the data arrives, and on later opens only shows and focuses the existing panel. While
 * it is open the login controller's window is marked not inited; when the panel closes that flag
 * is restored and the singleton is dropped, so the next open starts fresh. The loading flag,
 * checked under the instance lock, keeps a second open from issuing another request while one is
 * pending.
 */
package com.SybeNex.mGame;

public final class LoadingDialog extends ObjectBase implements ActionListener {
    /**
     * Created by open and cleared in onFinish(Window, short) when the panel closes.
     */
    public static LoadingDialog instance;
    Window panel;
    /**
     * True from the resource request until onEvent receives the data.
     */
    boolean loading;

    public static void open() {
        if (instance == null) {
            instance = new LoadingDialog();
        }

        if (LoginController.instance != null) {
            LoginController.instance.window.inited = false;
        }

        // onFinish is called here for its effect: it starts the resource request or reopens the
        // existing panel.
        instance.onFinish();
    }

    @Override
    public final byte onPress(int touchX, int touchY, byte flag) {
        return 1;
    }

    @Override
    public final int getState(int x) {
        return 1;
    }

    @Override
    public final int onFinish(Window dlg, short eventCode) {
        // Dropping the singleton means the next open creates a new instance and requests the
        // layout again.
        instance = null;
        panel = null;
        if (LoginController.instance != null) {
            LoginController.instance.window.inited = true;
        }

        return 1;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    @Override
    public final int onEvent(Item item, short eventCode) {
        int result;
        // Events raised by the panel itself return 0; events from any other item return 1, and
        // code 50 from such an item releases the panel.
        if (item == panel) {
            result = 0;
        } else {
            switch (eventCode) {
                case 50:
                    panel.release();
                    break;
                default:
                    break;
            }
            result = 1;
        }

        return result;
    }

    @Override
    public final int onHit(Item item, short eventCode, int damage) {
        return 1;
    }

    @Override
    public final int onHitRange(Item item, short eventCode, int rangeX1, int rangeX2) {
        return 1;
    }

    @Override
    public final void reset() {
        // Nothing to release while the layout is still loading or after the panel closed.
        if (panel != null) {
            panel.release();
        }
    }

    @Override
    protected final void onEvent(int first, int second, int third, int fourth, Object rawData) {
        // rawData must be a Packet whose payload is the dialog's byte[].
        byte[] payload = (byte[]) ((Packet) rawData).payload;
        // The dialog is built from the whole payload, starting at offset 0.
        panel = BackGround.netHandler.createDialog(payload, 0, this);
        // Clearing the flag lets a later onFinish show the existing panel instead of returning 0.
        loading = false;
        panel.onEvent(0, 0, -5, 0, null);
        BackGround.netHandler.showDialog(panel, true);
    }

    @Override
    protected final byte onFinish() {
        // Returns 0 while a request is still pending and 1 once a request was issued or the
        // existing panel was shown.
        int result = 0;
        synchronized (this) {
            if (!loading) {
                if (panel == null) {
                    loading = true;
                    // Passes this instance as the receiver of the response.
                    BackGround.requestResource(46, (byte) 2, -31, this, (short) 0, (byte) 1, (byte) 3);
                } else {
                    BackGround.netHandler.showDialog(panel, true);
                    BackGround.netHandler.focusDialog(panel);
                }
                result = 1;
            }
            return (byte) result;
        }
    }

    @Override
    public final int onRemove(Item item, short eventCode) {
        return 1;
    }

    @Override
    public final int onRecover(Item item, short eventCode, int data) {
        return 1;
    }

    @Override
    public final int onStart(Item item, short eventCode) {
        return 1;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onEnd(Item item, short eventCode) {
        return 1;
    }
}
