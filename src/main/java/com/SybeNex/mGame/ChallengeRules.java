/*
 * Holds a singleton dialog for publishing a challenge order. show stores the challenge kind and
 * calls onFinish(). onFinish() either requests the dialog resource or brings an open window to the
 * front. The resource arrives as event code -31, and onEvent(int, ...) builds and shows the window
 * there. Pressing item 12 runs the checks and sends the order. Closing the dialog calls
 * onFinish(Window, short), which drops the singleton.
 */
package com.SybeNex.mGame;

public final class ChallengeRules extends ObjectBase implements ActionListener {

    // Gold ingots required for each challenge type; index 0 is the free challenge
    public static final int[] levelCosts = {
        0, 500, 1000, 2000, 3000, 5000, 10000, 20000, 50000
    };
    /**
     * Set to null by onFinish(Window, short) when the dialog closes, so the next show starts from
     * a fresh instance with no window and requested false.
     */
    public static ChallengeRules instance;
    Window window;
    TextBox inputBox;
    CheckBoxItem checkBox;
    /**
     * Set true when the resource request goes out and cleared when the -31 callback builds the
     * window; while true, onFinish() does nothing.
     */
    boolean requested;
    /**
     * Sent unchanged as the first byte of the publish payload.
     */
    byte kind;

    public static void show(byte kind)
    {
        if (instance == null) instance = new ChallengeRules();
        // While an earlier request is still pending, requested keeps this show from issuing a
        // second load.
        instance.onFinish();
        // kind is read only at submit time, so assigning it after onFinish() still applies when an
        // already open window is only brought to the front.
        instance.kind = kind;
    }

    @Override
    public final byte onPress(int x, int y, byte flag)
    {
        return 0;
    }
    @Override
    public final int getCost(Item item) { return 0; }
    @Override
    public final int onEnd(Item item, short id) { return 0; }
    @Override
    public final int onEvent(Item item, short id)
    {
        // Item 12 submits. The checks run in order: level text, then daily allowance for the
        // chosen type, then gold. The first one that fails shows a message and returns, leaving
        // the window open.
        if (id == 12) {
            int levelValue;
            try {
                // Empty or non-numeric text throws here and ends the submit with a message.
                levelValue = Integer.parseInt(inputBox.getItemText());
            } catch (Exception e) {
                MessageDialog.show("提示", "请输入0-30的数字", (byte) 1);
                return 0;
            }
            if (levelValue > 30 || levelValue < 0) {
                MessageDialog.show("提示", "等级要介于0-30之间", (byte) 1);
                return 0;
            }
            if (checkBox.getCheckIndex() == 0) {
                if (ChallengeFrame.freeWorld == 0) {
                    MessageDialog.show("提示", "抱歉!你今天不能再发布免费的挑战令了", (byte) 1);
                    return 0;
                }
            } else {
                if (ChallengeFrame.paidWorld == 0) {
                    MessageDialog.show("提示", "抱歉!你今天不能再发布擂金挑战令了", (byte) 1);
                    return 0;
                }
            }
            // The checked index selects the price. Index 0 costs 0, so it passes whenever mapFlagV
            // is not negative. Index 3 needs 2000, so a balance of 1500 stops here.
            if (GameNetHandler.gameState.mapFlagV < levelCosts[checkBox.getCheckIndex()]) {
                MessageDialog.show("提示", "你已经没有足够的金锭发布擂金挑战令了", (byte) 1);
                return 0;
            }
            // Three bytes are sent: kind, cost index and level. The level always fits in a byte
            // because 0-30 was enforced above.
            byte[] payload = {kind, (byte) checkBox.getCheckIndex(), (byte) levelValue};
            GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 0x4f, (byte) 1, payload);
            // The window is released right after sending; no reply is awaited here.
            window.release();
        }
        return 0;
    }
    @Override
    public final int onFinish(Window dialog, short id)
    {
        instance = null;
        return 0;
    }
    @Override
    public final int onHit(Item item, short id, int value) { return 0; }
    @Override
    public final int onHitRange(Item item, short id, int start, int end) { return 0; }
    @Override
    public final int getState(int key)
    {
        return 0;
    }

    @Override
    protected final void onExit()
    {

    }

    @Override
    protected final void onEvent(int source, int target, int code, int param, Object message)
    {
        if (code == -31)
        {
            byte[] data = (byte[]) ((Packet) message).payload;
            // The window is built from the loaded bytes at offset 0, with this object as its
            // listener, so its item events come back to onEvent(Item, short).
            window = BackGround.netHandler.createDialog(data, 0, this);
            requested = false;
            inputBox = (TextBox) window.findChildById(13);
            // The check box sits as child 1 inside scroll container 10; its checked index later
            // picks both the allowance counter and the levelCosts entry.
            checkBox = (CheckBoxItem) ((ScrollContainer) window.findChildById(10)).findChildById(1);
            window.onEvent(0, 0, -5, 0, null);
            checkBox.setChecked(true);
            BackGround.netHandler.showDialog(window, true);
        }

    }

    @Override
    public final void reset()
    {

    }

    @Override
    protected final byte onFinish()
    {
        // The test and set of requested, together with the window check, happen under the instance
        // lock, so concurrent calls issue at most one resource request.
        synchronized (this) {
            if (!requested)
            {
                if (window == null) {
                    requested = true;
                    BackGround.requestResource(0x4c, (byte) 2, -31, this, (short)0, (byte)1, (byte)3);
                } else
                    BackGround.netHandler.bringToFront(window);
            }
        }
        return 0;
    }

    @Override
    public final int onRemove(Item item, short id)
    {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short id, int value)
    {
        return 0;
    }

    @Override
    public final int onStart(Item item, short id)
    {
        return 0;
    }
}
