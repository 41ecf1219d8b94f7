/*
 * Keeps one shared countdown panel that shows an attempt number, a required level and a
 * minutes-and-seconds timer, and sends a request when one of two buttons is pressed. open fills
 * the static instance and closes any panel still showing. It then calls onEvent with -31 to build
 * the dialog and queue a scheduler entry with 1000, and calls with -7 refresh the timer text.
 * reset is the teardown path: it sets state to 1, cancels the scheduler entry and releases the
 * panel. Code that touches the panel fields locks the instance, so a teardown cannot clear them
 * midway.
 */
package com.SybeNex.mGame;

public final class CooldownLayer extends ObjectBase implements ActionListener {
    public static void open(int countdownSeconds, int mailIacode) {
        int layoutId = 7;
        // A negative level argument selects layout 158 and is made positive. For example, open(2,
        // -30) loads layout 158, stores level 30 and shows 3 as the attempt.
        if (mailIacode < 0) {
            layoutId = 158;
            mailIacode = -mailIacode;
        }

        if (instance != null) {
            if (instance.panelNode != null) {
                instance.reset();
            }

            // The layout bytes are reloaded only when maxAttempts differs from the chosen layout
            // id; otherwise the cached layoutData is reused.
            if (instance.maxAttempts != layoutId) {
                instance.layoutData = BackGround.loadResource(layoutId, (byte) 9, new LoadRequest());
            }
        } else {
            instance = new CooldownLayer();
            instance.layoutData = BackGround.loadResource(layoutId, (byte) 9, new LoadRequest());
        }

        // state goes back to 0 so that reset, onFinish and the -7 tick treat the reused instance
        // as live again.
        instance.state = 0;
        instance.attemptIndex = countdownSeconds;
        instance.requiredLevel = mailIacode;
        instance.openedAt = System.currentTimeMillis();
        instance.onEvent(0, 0, -31, 0, null);
        GameNetHandler.gameState.enterMode((byte) 0);
    }

    public static void close() {
        if (instance != null && instance.panelNode != null) {
            instance.reset();
        }

    }

    @Override
    public final int getState(int code) {
        return 1;
    }

    @Override
    public final int onStart(Item popupChild, short action) {
        return 0;
    }

    @Override
    public final int getCost(Item popupChild) {
        return 0;
    }

    @Override
    public final int onEnd(Item popupChild, short action) {
        return 0;
    }

    @Override
    public final int onRecover(Item popupChild, short action, int arg7) {
        return 0;
    }

    int attemptIndex;
    int maxAttempts;
    int requiredLevel;
    Window panelNode;
    TextDlgItem timeLabel;
    long openedAt;
    long lastTickAt;
    SlotEntry tickTimer;
    PanelNode panelGroup;
    public static CooldownLayer instance;
    byte[] layoutData;

    @Override
    protected final byte onFinish() {
        return 1;
    }

    @Override
    protected final void onEvent(int arg1, int arg2, int action, int arg4, Object arg5) {
        long remainingSec;
        switch (action) {
            case -31:
                synchronized (CooldownLayer.instance) {
                    panelNode = BackGround.netHandler.createDialog(layoutData, 0, (ActionListener) this);
                    panelGroup = (PanelNode) panelNode.findChildById(1);
                    panelGroup.findChildById(1).setItemText(String.valueOf(attemptIndex + 1));
                    panelGroup.findChildById(2).setItemText(String.valueOf(requiredLevel));
                    timeLabel = (TextDlgItem) panelGroup.findChildById(3);
                    BitmapItem faceImage = (BitmapItem) panelGroup.findChildById(4);
                    // The face image is greyed only when both the HUD level and the game state's
                    // level byte are below the required level.
                    if (faceImage != null && BattleScene.hud.level < requiredLevel && GameNetHandler.gameState.levelByte < requiredLevel) {
                        faceImage.inited = false;
                        faceImage.setGrey(true);
                    }

                    // lastTickAt marks when the panel was built; the -7 branch measures the
                    // countdown from it.
                    lastTickAt = System.currentTimeMillis();
                    tickTimer = GameNetHandler.scheduler.enqueue(this, 1000);
                    BackGround.netHandler.showDialog(panelNode, true);
                }
                break;
            case -7:
                if (state != 1) {
                    // Seconds left of a five-minute countdown
                    remainingSec = 300L - (System.currentTimeMillis() - lastTickAt) / 1000L;
                    // Clamped so the label shows zero instead of a negative time once five minutes
                    // have passed.
                    if (remainingSec < 0L) {
                        remainingSec = 0L;
                    }

                    synchronized (CooldownLayer.instance) {
                        if (timeLabel != null) {
                            // For example, 125 seconds left shows as 2 minutes 5 seconds;
                            // timeLabel is null after reset, so the label is skipped then.
                            timeLabel.setItemText((remainingSec / 60L) + "分" + (remainingSec % 60L) + "秒");
                        }
                    }
                }
        }

    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onFinish(Window dialog, short action) {
        // Closing the dialog runs reset unless teardown has already happened, which is marked by
        // state 1.
        if (state != 1) {
            reset();
        }

        return 0;
    }

    @Override
    public final void reset() {
        // The state check lets the teardown run once; later calls leave the fields as they are.
        synchronized (CooldownLayer.instance) {
            if (state != 1) {
                state = 1;
                GameNetHandler.scheduler.markDone(tickTimer);
                tickTimer = null;
                panelNode.release();
                panelNode = null;
                timeLabel = null;
                panelGroup = null;
            }

        }
    }

    @Override
    public final int onEvent(Item popupChild, short action) {
        int result;
        // Events from the panel itself close it, except while lifeState is 8.
        if (popupChild == panelNode) {
            if (GameNetHandler.gameState.lifeState != 8) {
                reset();
            }

            result = 1;
        } else {
            switch (action) {
                // Buttons 4 and 5 send packet 61 with a one-byte payload of 0 or 1 respectively,
                // then disable the pressed button. Outside lifeState 8 they just close the panel.
                case 4:
                    if (GameNetHandler.gameState.lifeState == 8) {
                        synchronized (CooldownLayer.instance) {
                            // Checked under the lock because reset, which takes the same lock, may
                            // already have cleared the panel; breaking here makes the method
                            // return 0.
                            if (panelNode == null) {
                                result = 0;
                                break;
                            }

                            byte[] parm = new byte[1];
                            GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 61, (byte) 1, parm);
                            panelGroup.findChildById(4).inited = false;
                        }
                    } else {
                        reset();
                    }

                    result = 1;
                    break;
                case 5:
                    if (GameNetHandler.gameState.lifeState == 8) {
                        synchronized (CooldownLayer.instance) {
                            if (panelNode == null) {
                                result = 0;
                                break;
                            }

                            byte[] parm = new byte[]{1};
                            GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 61, (byte) 1, parm);
                            panelGroup.findChildById(5).inited = false;
                        }
                    } else {
                        reset();
                    }

                    result = 1;
                    break;
                default:
                    result = 1;
            }
        }

        return result;
    }

    @Override
    public final int onHit(Item popupChild, short action, int arg7) {
        return 0;
    }

    @Override
    public final int onHitRange(Item popupChild, short action, int keyX, int keyY) {
        return 0;
    }

    @Override
    public final byte onPress(int itemIndex, int itemId, byte textType) {
        return 1;
    }

    @Override
    public final int onRemove(Item popupChild, short action) {
        return 1;
    }
}
