/*
 * Keeps one shared slot dialog and turns its events into server requests about one entry of
 * BattleScene.hud.items. open creates the instance when needed, stores the data and calls
 * onFinish. The first time, onFinish builds the dialog from layout resource 174; later it only
 * reshows it. Each time it then posts an ItemStatsTask. Events 120 and 121 send message 175 with
 * payload 3, a flag (1 or 0) and index. Event 110 and reset release the dialog and drop the
 * instance, so the next open starts fresh.
 */
package com.SybeNex.mGame;

public final class ItemSlotPanel extends ObjectBase implements ActionListener {
    /**
     * An existing instance is reused, so pendingData is replaced and the same window is shown
     * again.
     */
    public static void open(byte[] data) {
        if(ItemSlotPanel.instance == null) {
            ItemSlotPanel.instance = new ItemSlotPanel();
        }

        ItemSlotPanel.instance.pendingData = data;
        ItemSlotPanel.instance.onFinish();
    }

    @Override public final int onEvent(Item node, short event) {
        switch(((int)event)) {
            case 110: {
                reset();
                return 0;
            }

            case 120: {
                // Rejects an index past the end of the hud item array before anything is sent.
                if(this.index >= BattleScene.hud.items.length) {
                    BattleScene.showMessage("数据异常!", 0);
                    return 0;
                }

                byte[] payload = new byte[3];
                payload[0] = ((byte)3);
                payload[1] = ((byte)1);
                payload[2] = this.index;
                GameNetHandler.socketThread.sendShortBytesPacket(((short)0), ((short)175), ((byte)1), payload);
                // Hides rather than releases, so onFinish can show the same window again.
                this.panel.setVisible(false);
                return 0;
            }

            case 121: {
                if(this.index >= BattleScene.hud.items.length) {
                    BattleScene.showMessage("数据异常!", 0);
                    return 0;
                }

                byte[] payload = new byte[3];
                payload[0] = ((byte)3);
                payload[1] = ((byte)0);
                payload[2] = this.index;
                // Unlike event 120, clears the slot's extraData locally before sending, with flag
                // 0.
                BattleScene.hud.items[this.index].extraData = null;
                GameNetHandler.socketThread.sendShortBytesPacket(((short)0), ((short)175), ((byte)1), payload);
                this.panel.setVisible(false);
                return 0;
            }

            default:
            	break;
        }

        return 0;
    }

    /**
     * This callback and the ones below return 0 and do nothing, except onFinish(Window, short).
     */
    @Override public final int getCost(Item node) {
        return 0;
    }

    @Override public final int onHit(Item node, short event, int value) {
        return 0;
    }

    @Override public final int onHitRange(Item node, short event, int first, int second) {
        return 0;
    }

    @Override protected final byte onFinish() {
        // Shares this lock with reset, so building and releasing the panel do not interleave.
        synchronized(this) {
            if(this.panel == null) {
                // Layout bytes are loaded only on this first-build path; later calls reuse the
                // window.
                byte[] layout = BackGround.loadResource(174, ((byte)9), new LoadRequest());
                this.panel = BackGround.netHandler.createDialog(layout, 0, ((ActionListener)this));
                BackGround.netHandler.showDialog(this.panel, true);
            }
            else {
                this.panel.setVisible(true);
            }

            // Posted on every open, reshows included.
            GameNetHandler.backGround.post(new ItemStatsTask(this));
            return 0;
        }
    }

    @Override protected final void onExit() {
    }

    @Override public final void reset() {
        synchronized(this) {
            if(this.panel != null) {
                // Clearing instance makes the next open construct a new ItemSlotPanel and a new
                // window.
                this.panel.release();
            }

            this.panel = null;
            ItemSlotPanel.instance = null;
        }
    }

    @Override public final int onStart(Item node, short event) {
        return 0;
    }

    @Override public final int onEnd(Item node, short event) {
        return 0;
    }

    @Override public final int getState(int value) {
        return 0;
    }

    @Override public final byte onPress(int first, int second, byte flag) {
        return 0;
    }

    @Override public final int onRemove(Item node, short event) {
        return 0;
    }

    @Override public final int onRecover(Item node, short event, int value) {
        return 0;
    }

    @Override public final int onFinish(Window closed, short event) {
        // Drops the bytes passed to open once the window closes; the panel itself is kept for
        // reuse.
        this.pendingData = null;
        return 0;
    }

    @Override protected final void onEvent(int requestId, int status, int type, int extra, Object result) {
    }

	/**
	 * Null until the first onFinish, and set back to null by reset.
	 */
	Window panel;
	/**
	 * Entry of BattleScene.hud.items that events 120 and 121 act on; sent as the third payload
	 * byte.
	 */
	byte index;
	byte[] pendingData;
	
	/**
	 * Shared instance created by open and cleared by reset.
	 */
	public static ItemSlotPanel instance;
}
