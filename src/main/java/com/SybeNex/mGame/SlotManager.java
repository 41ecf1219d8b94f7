/*
 * Animates up to ten popup dialogs held in slots and sends an item request when one of its items
 * is activated. onEvent(Item) sends the item's ID and quality and starts a timer. Each tick with
 * code -7 walks the slots, where a SlotState in each dialog's tag moves the dialog from waiting,
 * to flying toward the current character's centre, to removal. The timer is cancelled once no slot
 * holds an inited dialog.
 */
package com.SybeNex.mGame;

public final class SlotManager extends ObjectBase implements ActionListener {
    SlotEntry timerTask;
    boolean active;
    short startX;
    short startY;
    short width;
    short height;
    BattleScene owner;
    Window[] slots;
    byte activeCount;
    byte[] buffer;
    short centerX;
    short centerY;

    public SlotManager(BattleScene gameState) {
        owner = gameState;
        slots = new Window[10];
        activeCount = 0;
        // refreshClientXY runs first so that the centre, taken from the current character's root
        // node rectangle, is the up-to-date target that slots fly toward.
        buffer = BackGround.loadResource(36, (byte) 9, new LoadRequest());
        Window w = GameNetHandler.gameState.curCharacter.rootNode;
        w.refreshClientXY();
        centerX = (short) (w.clientX + w.clientOrgW / 2);
        centerY = (short) (w.clientY + w.clientOrgH / 2);
    }

    @Override
    public final byte onPress(int i, int i2, byte b) {
        return 0;
    }

    @Override
    public final int getState(int i) {
        return 0;
    }

    @Override
    public final int onFinish(Window window, short s) {
        return 0;
    }

    @Override
    public final int getCost(Item node) {
        return 0;
    }

    @Override
    public final int onEvent(Item node, short s) {
        // Only items of kind -62 whose tag holds a StatusBlock trigger a request.
        if (node.kind == -62) {
            StatusBlock item = (StatusBlock) node.tag;
            if (item != null) {
                // Payload: the item ID as a little-endian short in bytes 0 and 1, quality in byte
                // 2, and byte 3 left at 0; ID 0x0102 becomes 02 01 q 00.
                byte[] bs = new byte[4];
                GameSocketThread.writeShortLE(item.itemId, bs, 0);
                bs[2] = item.quality;
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 33, (byte) 1, bs);
                // A timer is created only if none is running, so repeated activations share one
                // timer.
                if (timerTask == null) {
                    timerTask = GameNetHandler.scheduler.enqueue(this, 50);
                }
            }
        }
        return 0;
    }

    @Override
    public final int onHit(Item node, short s, int i) {
        return 0;
    }

    @Override
    public final int onHitRange(Item node, short s, int i, int i2) {
        return 0;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected final void onEvent(int i, int i2, int i3, int i4, Object obj) {
        long j;
        switch (i3) {
            case -7:
                // While StoryPlayer holds hidden panels nothing moves, but startTime is not
                // shifted, so elapsed time keeps counting.
                if (StoryPlayer.hiddenPanels.size() <= 0) {
                    long currentTime = System.currentTimeMillis();
                    int activeSlots = 0;
                    for (int m = 0; m < 10; m++) {
                        Window dialog = this.slots[m];
                        if (dialog != null) {
                            // Dialogs that are not inited are only hidden, and they do not count
                            // as active.
                            if (!dialog.inited) {
                                if (dialog.visible) {
                                    dialog.setVisible(false);
                                }
                            } else {
                                activeSlots++;
                                SlotState slotState = (SlotState) dialog.tag;
                                if (slotState != null) {
                                    if (slotState.state == 0) {
                                        // State 0 holds the dialog still for 2000 ms, then
                                        // switches to state 1 and restarts the clock.
                                        if (currentTime - slotState.startTime >= 2000) {
                                            slotState.state = 1;
                                            slotState.startTime = currentTime;
                                        }
                                    } else if (slotState.state == 2) {
                                        // State 2 is handled on the tick after the flight ends:
                                        // the dialog is hidden, uninited and removed, and
                                        // activeCount drops by one.
                                        this.activeCount--;
                                        dialog.inited = false;
                                        dialog.setVisible(false);
                                        BackGround.netHandler.removeDialog(dialog);
                                    } else {
                                        j = currentTime - slotState.startTime;
                                        if (j >= 700) {
                                            slotState.state = 2;
                                            dialog.setPositionByWinPos(this.centerX, this.centerY);
                                            dialog.setScale(0.3f);
                                        } else {
                                            // Flight over 700 ms: startX 100, deltaX 200 and 350
                                            // ms elapsed give progress 0.5, x 200 and scale 0.8,
                                            // with the scale shrinking from 1.3 toward 0.3.
                                            float progress = j / 700.0f;
                                            short newX = (short) ((slotState.deltaX * progress) + slotState.startX);
                                            short newY = (short) ((slotState.deltaY * progress) + slotState.startY);
                                            dialog.setPositionByWinPos(newX, newY);
                                            dialog.setScale(1.3f - progress);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // When no inited dialog remains, the count is zeroed and the timer is
                    // cancelled; a later item activation starts a new one.
                    if (activeSlots <= 0) {
                        this.activeCount = (byte) 0;
                        if (this.timerTask != null) {
                            AniMovieThread.markDone(this.timerTask);
                            this.timerTask = null;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected final byte onFinish() {
        return 0;
    }

    @Override
    public final int onRemove(Item node, short s) {
        BackGround.netHandler.sendCommand(Integer.MAX_VALUE);
        return 0;
    }

    @Override
    public final int onRecover(Item node, short s, int i) {
        return 0;
    }

    @Override
    public final int onStart(Item node, short s) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onEnd(Item node, short s) {
        return 0;
    }
}
