/*
 * Shows one incoming request dialog at a time, built from a game-server packet, and counts its
 * seconds down in the timer label's tag. Commands 11 and 12 send the target tag and the player id
 * back to the server as packets 82 and 83, then release the dialog. When the countdown ends, the
 * code either releases the dialog or takes command 12. onFinish clears the shared instance and
 * sets state 1.
 */
package com.SybeNex.mGame;

public final class ExchangePanel2 extends ObjectBase implements ActionListener {
    Window panel;
    TextDlgItem timerLabel;
    LinkDlgItem targetItem;
    boolean autoClose;
    public static ExchangePanel2 instance;

    /**
     * Game-server frame 0x1B80, an incoming request: [player id:i32 @4] (the panel's tag),
     * [target:i32 @8] (the target item's tag), [seconds:u8 @12], [auto close:u8 @13], [the
     * player's name @14]. Opens layout 74 and counts the seconds down once a second.
     */
    public static void show(byte[] packet) {
        // Any dialog still shown from an earlier request is released before instance points at the
        // new one.
        dismiss();
        instance = new ExchangePanel2();
        instance.panel = BackGround.netHandler.openPanel(74, instance);
        instance.panel.tag = GameSocketThread.readIntLE(packet, 4);
        instance.targetItem = (LinkDlgItem) instance.panel.findChildById(1);
        instance.targetItem.tag = GameSocketThread.readIntLE(packet, 8);
        instance.targetItem.setItemText(GameSocketThread.readUnicodeString(packet, 14));
        instance.timerLabel = (TextDlgItem) instance.panel.findChildById(2);
        // The byte is masked so that values above 127 stay positive: 0xC8 counts from 200 rather
        // than -56. The tag holds the seconds as an Integer for the tick.
        instance.timerLabel.tag = packet[12] & 0xFF;
        instance.timerLabel.setItemText(String.valueOf(packet[12] & 0xFF));
        instance.autoClose = packet[13] != 0;
        GameNetHandler.scheduler.enqueue(instance, 1000);
    }

    /**
     * Only releases the dialog; instance itself is cleared in onFinish.
     */
    public static void dismiss() {
        if (instance != null) {
            instance.panel.release();
        }
    }

    @Override
    public final void reset() {
    }

    @Override
    public final int onEvent(Item item, short command) {
        // Both commands use the same payload: the target item's tag as a little-endian int at 0
        // and the panel tag (player id) at 4.
        byte[] data = new byte[8];
        switch (command) {
            case 10: {
                // Command 10 opens the character panel for the player id in the panel tag and leaves this panel open.
                GameNetHandler.gameState.battle.currentMode = (Integer) this.panel.tag;
                GameNetHandler.gameState.battle.onFinish();
                break;
            }
            case 11: {
                GameSocketThread.writeIntLE(((Integer) this.targetItem.tag).intValue(), data, 0);
                GameSocketThread.writeIntLE(((Integer) this.panel.tag).intValue(), data, 4);
                // Packet 82 carries the target, then the player id; the dialog is released after
                // sending.
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 82, (byte) 1, data);
                this.panel.release();
                break;
            }
            case 12: {
                GameSocketThread.writeIntLE(((Integer) this.targetItem.tag).intValue(), data, 0);
                GameSocketThread.writeIntLE(((Integer) this.panel.tag).intValue(), data, 4);
                // Same payload as command 11, sent as packet 83.
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 83, (byte) 1, data);
                this.panel.release();
                break;
            }
        }

        return 0;
    }

    @Override
    public final int getState(int keyCode) {
        return 0;
    }

    @Override
    public final byte onPress(int x, int y, byte action) {
        return 0;
    }

    // Counts the label down once per tick; at zero closes or takes command 12
    @Override
    protected final void onEvent(int x, int y, int keyCode, int action, Object data) {
        if (keyCode == -7) {
            // The tag is read and written back on each tick. Starting from 3, the label shows 2,
            // then 1, and the third tick acts at 0 without showing it.
            int remaining = ((Integer) this.timerLabel.tag).intValue() - 1;
            this.timerLabel.tag = remaining;
            if (remaining == 0) {
                if (this.autoClose) {
                    this.panel.release();
                } else {
                    // Without auto close, expiry takes the same path as command 12 and sends
                    // packet 83 before releasing.
                    this.onEvent((Item) null, (short) 12);
                }
            } else {
                this.timerLabel.setItemText(String.valueOf(remaining));
            }
        }

    }

    @Override
    protected final void onExit() {
    }

    @Override
    protected final byte onFinish() {
        return 0;
    }

    @Override
    public final int onStart(Item item, short command) {
        return 0;
    }

    @Override
    public final int onHit(Item item, short command, int keyCode) {
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short command, int keyCode, int flags) {
        return 0;
    }

    @Override
    public final int onRemove(Item item, short command) {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short command, int keyCode) {
        return 0;
    }

    @Override
    public final int onEnd(Item item, short command) {
        return 0;
    }

    @Override
    public final int onFinish(Window dialog, short reason) {
        // Clearing the shared instance here means dismiss does nothing after the dialog has
        // finished; state 1 ends the countdown's ticks.
        instance = null;
        state = 1;
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }
}
