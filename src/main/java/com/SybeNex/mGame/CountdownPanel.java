/*
 * Shows one countdown dialog at a time through the static instance. It counts a remaining time in
 * minutes and seconds and, when the time runs out or the dialog closes, sends one pending
 * four-byte request to the game server. startCountdown either refreshes an open dialog with the
 * same panel id or closes the old dialog and builds a new one through the -31 event, and the -7
 * event is handled as the once-a-second tick. reset is the shared close path: it sends the pending
 * request, stops the tick handle and releases the dialog, and state 1 marks the instance as
 * closed.
 */
package com.SybeNex.mGame;

public final class CountdownPanel extends ObjectBase implements ActionListener {
    public static CountdownPanel instance;
    Window panelRoot;
    TextDlgItem timerLabel;
    SlotEntry timerHandle;
    int displayValue;
    /**
     * Time left in milliseconds as of startTime; each tick subtracts the time elapsed since
     * startTime from it.
     */
    int remainingMillis;
    /**
     * Packet id of the pending request; -1 means it was already sent, so reset and the tick never
     * send it twice.
     */
    int requestId;
    int requestType;
    int requestSubtype;
    int requestValue;
    /**
     * When -1, an expired countdown keeps the dialog open and shows "--"; any other value closes
     * it.
     */
    int endFlag;
    byte[] data;
    short panelId;
    long startTime;

    /**
     * Passing the panel id of the open dialog updates it in place, while a different id first
     * closes the open dialog, which sends its pending request. The layout bytes are loaded again
     * only when the id changes, so reopening the last panel reuses instance.data.
     */
    public static void startCountdown(int panelId, int displayValue, int remainingMillis,
                                      int requestId, int requestType, int requestSubtype,
                                      int requestValue, int endFlag) {
        if (instance != null) {
            if (instance.panelRoot != null) {
                // Same panel already open: only refresh its values
                if (panelId == instance.panelId) {
                    synchronized (instance) {
                        instance.displayValue = displayValue;
                        instance.remainingMillis = remainingMillis;
                        instance.requestId = requestId;
                        instance.requestType = requestType;
                        instance.requestSubtype = requestSubtype;
                        instance.requestValue = requestValue;
                        instance.endFlag = endFlag;

                        // Checked again under the lock because reset, which holds the same lock,
                        // may have closed the dialog between the outer check and this block.
                        if (instance.panelRoot == null) {
                            return;
                        }

                        ScrollContainer container = instance.panelRoot;
                        PanelNode node = (PanelNode) container.findChildById(1);
                        TextDlgItem valueLabel = (TextDlgItem) node.findChildById(1);
                        if (valueLabel != null) {
                            valueLabel.setItemText(String.valueOf(instance.displayValue));
                        }

                        if (instance.remainingMillis > 0) {
                            // Integer division drops the milliseconds: 125000 ms gives 125 s,
                            // shown as "2分5秒".
                            long totalSec = instance.remainingMillis / 1000;
                            instance.timerLabel.setItemText(totalSec / 60L + "分" + totalSec % 60L + "秒");
                            // The tick measures from this moment, so the new remainingMillis
                            // counts from the refresh and not from the first open.
                            instance.startTime = System.currentTimeMillis();
                            // An existing tick handle is kept, so only one tick keeps running.
                            if (instance.timerHandle == null) {
                                instance.timerHandle = GameNetHandler.scheduler.enqueue(instance, 1000);
                            }
                        } else if (instance.timerHandle != null) {
                            GameNetHandler.scheduler.markDone(instance.timerHandle);
                            instance.timerHandle = null;
                        }
                        return;
                    }
                }
                // Reached when a different panel id is open; the old dialog is closed and its
                // pending request sent before the new one is built.
                instance.reset();
            }

            if (instance.panelId != panelId) {
                instance.data = BackGround.loadResource(panelId, (byte) 9, new LoadRequest());
                instance.panelId = (short) panelId;
            }
        } else {
            instance = new CountdownPanel();
            instance.data = BackGround.loadResource(panelId, (byte) 9, new LoadRequest());
            instance.panelId = (short) panelId;
        }

        // reset left state at 1, and it must go back to 0 or reset, onFinish and the tick would
        // treat the new dialog as already closed.
        instance.state = 0;
        instance.displayValue = displayValue;
        instance.remainingMillis = remainingMillis;
        instance.requestId = requestId;
        instance.requestType = requestType;
        instance.requestSubtype = requestSubtype;
        instance.requestValue = requestValue;
        instance.endFlag = endFlag;
        // Event -31 builds and shows the dialog from instance.data with the values just stored.
        instance.onEvent(0, 0, -31, 0, null);
    }

    /**
     * Closing here also sends any pending request, since reset does that.
     */
    public static void closeIfOpen() {
        if (instance != null && instance.panelRoot != null) {
            instance.reset();
        }
    }

    @Override
    public final int onFinish(Window dialog, short reason) {
        // A dialog that finishes by another path than reset still gets its pending request sent
        // and its tick stopped.
        if (this.state != 1) {
            this.reset();
        }
        return 1;
    }

    @Override
    public final int onEvent(Item item, short command) {
        return 1;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    @Override
    public final byte onPress(int x, int y, byte action) {
        return 1;
    }

    @Override
    public final void reset() {
        synchronized (this) {
            // state 1 makes a second call do nothing. It is set before release, so if onFinish
            // reaches this object during release it sees 1 and does not reset again.
            if (this.state != 1 && this.panelRoot != null) {
                this.state = 1;

                // Send the pending request once before closing
                if (this.requestId >= 0) {
                    // The payload is requestValue as a four-byte little-endian int; requestId,
                    // requestSubtype and requestType fill the packet's header arguments.
                    byte[] payload = new byte[4];
                    GameSocketThread.writeIntLE(this.requestValue, payload, 0);
                    GameNetHandler.socketThread.sendShortBytesPacket((short) this.requestId, (short) this.requestSubtype, (byte) this.requestType, payload);
                    this.requestId = -1;
                }

                if (this.timerHandle != null) {
                    GameNetHandler.scheduler.markDone(this.timerHandle);
                    this.timerHandle = null;
                }

                this.panelRoot.release();
                this.panelRoot = null;
                this.timerLabel = null;
            }
        }
    }

    @Override
    protected final void onEvent(int time, int delta, int type, int x, Object y) {
        switch (type) {
            case -31: {
                byte[] layout = this.data;
                // The layout must hold a PanelNode with id 1 whose children are the value label
                // (id 1) and the timer label (id 2).
                this.panelRoot = BackGround.netHandler.createDialog(layout, 0, (ActionListener) this);

                ScrollContainer root = this.panelRoot;
                PanelNode node = (PanelNode) root.findChildById(1);
                TextDlgItem valueLabel = (TextDlgItem) node.findChildById(1);

                if (valueLabel != null) {
                    valueLabel.setItemText(String.valueOf(this.displayValue));
                }

                this.timerLabel = (TextDlgItem) node.findChildById(2);

                if (this.remainingMillis <= 0) {
                    // A zero or negative time becomes 3 ms, which shows "0分0秒" and lets the first
                    // tick find no seconds left and finish the countdown.
                    this.remainingMillis = 3;
                }

                long totalSec = this.remainingMillis / 1000;
                this.timerLabel.setItemText(totalSec / 60L + "分" + totalSec % 60L + "秒");

                this.startTime = System.currentTimeMillis();
                // The handle is kept so that reset and the tick can stop it with markDone.
                this.timerHandle = GameNetHandler.scheduler.enqueue(this, 1000);

                BackGround.netHandler.showDialog(this.panelRoot, true);
                break;
            }

            case -7: {
                synchronized (this) {
                // Ticks that arrive after reset see state 1 and do nothing.
                if (this.state != 1) {
                    // Integer division truncates, so the countdown ends once less than a full
                    // second is left: 3000 ms remaining with 2100 ms elapsed gives 900 / 1000 = 0.
                    // With 65000 ms and 4500 ms elapsed it gives 60500 / 1000 = 60, shown as
                    // "1分0秒".
                    long secondsLeft = (this.remainingMillis - (System.currentTimeMillis() - this.startTime)) / 1000L;

                    if (secondsLeft <= 0L) {
                        if (this.requestId >= 0) {
                            byte[] payload = new byte[4];
                            GameSocketThread.writeIntLE(this.requestValue, payload, 0);
                            GameNetHandler.socketThread.sendShortBytesPacket((short) this.requestId, (short) this.requestSubtype, (byte) this.requestType, payload);
                            this.requestId = -1;
                        }

                        if (this.endFlag != -1) {
                            this.reset();
                        } else {
                            // The dialog stays open, and a later reset finds requestId at -1 and
                            // sends nothing more.
                            this.timerLabel.setItemText("--");
                            if (this.timerHandle != null) {
                                GameNetHandler.scheduler.markDone(this.timerHandle);
                                this.timerHandle = null;
                            }
                        }
                    } else {
                        this.timerLabel.setItemText(secondsLeft / 60L + "分" + secondsLeft % 60L + "秒");
                    }
                }
                }
                break;
            }
        }
    }

    @Override
    protected final void onExit() {
    }

    @Override
    protected final byte onFinish() {
        return 1;
    }

    @Override
    public final int onRemove(Item item, short command) {
        return 1;
    }

    @Override
    public final int onRecover(Item item, short command, int keyCode) {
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
    public final int getState(int keyCode) {
        return 1;
    }

    @Override
    public final int onEnd(Item item, short command) {
        return 0;
    }
}
