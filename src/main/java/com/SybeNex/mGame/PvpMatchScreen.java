/*
 * Drives a PvP matchmaking window. ensureInstance creates the single instance and calls the
 * no-argument onFinish, which loads a layout resource once, builds the window, looks up its
 * widgets by child id, sends an opening 190 request and enqueues a 1000 ms timer whose -7 callback
 * drives a countdown and refresh requests. Player input reaches onEvent(Item, short), which turns
 * mode choices and queue actions into 190, 192, 193 and 194 packets. Server replies enter through
 * onTeamUpdate, onModeUpdate, onResultPacket and removeTeam, which fill member slots and grey or
 * enable controls through applyModeLayout. modeButton is shown when a request goes out and hidden
 * by those four reply handlers, and the mode-tab input cases send nothing while it is visible.
 * matchHandle is non-null only between building and teardown, and each of those four handlers does
 * nothing while it is null.
 */
package com.SybeNex.mGame;

/**
 * Used as the callback target of the confirmation list dialogs opened in onEvent; the short arrays
 * given to those dialogs hold 130 or 134, the same codes onEvent handles as events.
 */
public final class PvpMatchScreen extends ObjectBase
    implements ActionListener {

    /**
     * pendingFlag at 0 lets onEnd send its single 172 request the first time the second pvpPanel
     * page is shown.
     */
    public PvpMatchScreen() {
    
        pendingFlag = 0;
    
    }

    /**
     * Unused callback; always reports 0.
     */
    @Override
    public final int getCost(Item item) {
        return 0;
    }

    /**
     * Tears down the window. The timer is cancelled first so no -7 tick runs against the fields
     * being cleared. A null matchHandle makes the next onFinish build everything again.
     */
    @Override
    public final int onFinish(Window closedDialog, short event) {
        // Same monitor as reset, the no-argument onFinish, onResultPacket, onTeamUpdate and
        // removeTeam, so teardown cannot run in the middle of building the window or parsing a
        // team packet.
        synchronized(this) {
            if(refreshTimer != null) {
                GameNetHandler.scheduler.markDone(refreshTimer);
                // Cleared after markDone so a second teardown does not hand the same entry back to
                // the scheduler.
                refreshTimer = null;
            }
            teamPanel = null;
            teamInfoPanel = null;
            selectedTeamPanel = null;
            teamNameText = null;
            matchText = null;
            statusText = null;
            teamPanel = null;
            // Back to the values a fresh window starts with: queueSide -1 means no queue record
            // has arrived, and matchResult 0 is the plain queued state.
            matchState = 0;
            queueType = 0;
            queueSide = -1;
            roomFlag = 0;
            // Only slots below teamCount are cleared. teamEntries itself stays allocated until the
            // next build replaces it; with teamCount 0 the loop never touches the array, which is
            // null if the window was never built.
            for(int i = 0; i < teamCount; i++)
                teamEntries[i] = null;
    
            teamCount = 0;
            modeButtonA = null;
            modeButtonB = null;
            tipText = null;
            slotLabelsA = null;
            slotButtonsA = null;
            altLabels = null;
            altButtons = null;
            labelS = null;
            labelT = null;
            labelU = null;
            panelA = null;
            teamLabelD = null;
            panelB = null;
            panelC = null;
            hintText = null;
            buttonW = null;
            buttonX = null;
            altSlotLabels = null;
            altSlotButtons = null;
            altLabels = null;
            altButtons = null;
            altStatusText = null;
            teamLabelA = null;
            teamLabelB = null;
            teamLabelC = null;
            teamLabelD = null;
            panelZ = null;
            altPanel = null;
            altSlotPanel = null;
            buttonY = null;
            modeButton = null;
            lockButton = null;
            // With matchHandle null every reply handler returns without touching the widgets
            // nulled above.
            matchHandle = null;
            // onEvent(Item, short) tests pvpPanel first, so input that arrives after teardown is
            // ignored instead of reaching null widgets.
            pvpPanel = null;
            modeTab = null;
            // Re-arms the one-time 172 request in onEnd for the next time the window is built.
            pendingFlag = 0;
            matchResult = 0;
            return 0;
        }
    }

    @Override
    public final int onRecover(Item item, short event, int value) {
        return 0;
    }

    @Override
    public final int onEvent(Item item, short event) {
        // Nothing is handled for nodes of kind -100 or lower, other than the record rows (kind
        // -102, event 43), or once the window's panels have been cleared by onFinish.
        if((item.kind > -100 || item.kind == -102 && event == 43) && pvpPanel != null)
            if(event == 50) {
                // as reset() on the packet thread: the window is left (190) once
                synchronized(this) {
                if(matchHandle != null) {
                    // Only matchResult 1, the state onModeUpdate shows as a running countdown,
                    // adds a message and dialogue 3912 before leaving; other states leave
                    // silently.
                    if(matchResult == 1) {
                        BattleScene.showMessage("\u6B63\u5728\u540E\u53F0\u5339\u914D\u4E2D,\u6700\u957F\u5339\u914D\u65F6\u95F4\u4E0D\u8D85\u8FC73\u5206\u949F!", 0);
                        EventBus.instance.playDialogue1(3912);
                    }
                    // Same leave request as reset(): packet 190 with the single byte 1, followed
                    // by releasing the window.
                    GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)190, (byte)1, new byte[] {
                        1
                    });
                    matchHandle.release();
                }
                }
            } else
            if(pvpPanel.pageIndex == 0) {
                // Page 0 of modeTab carries modes 0 and 1 (queue type 1, panelA widgets), page 1
                // carries modes 2 and 3 (queue type 2, panelZ widgets), as applyModeLayout sets
                // them.
                switch(modeTab.pageIndex) {
                case 0:
                    // Events 1 and 2 pick a mode, 5 and 31 re-request state, 30 starts or cancels
                    // matching, 33 asks to leave the queue, and 130 and 134 are the codes offered
                    // by the two confirmation dialogs.
                    switch(event) {
                    case 1:
                        // Nothing is sent while a request is pending (modeButton visible) or when
                        // mode 0 is already shown: applyModeLayout(0) sets modeButtonA's action
                        // index to 1.
                        if(modeButton.isVisibleFlag() || modeButtonA.getActionIndex() == 1)
                            break;
                        // Switching modes is allowed only with matchResult -1, the value
                        // onTeamUpdate uses when it clears the member slots; in any other state a
                        // message dialog is shown instead.
                        if(matchResult == -1) {
                            modeButton.setVisible(true);
                            applyModeLayout((byte)0);
                            selectedMode = 0;
                            // A 193 request is {mode, queue type}: queue type 1 goes with modes 0
                            // and 1, queue type 2 with modes 2 and 3, the same pairing
                            // onTeamUpdate builds.
                            byte request[] = {
                                selectedMode, 1
                            };
                            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)193, (byte)1, request);
                        } else {
                            MessageDialog.show("\u5207\u6362\u6A21\u5F0F", "\u5F53\u524D\u72B6\u6001\u5DF2\u7ECF\u9501\u5B9A,\u8BF7\u5148\u9000\u51FA\u961F\u5217,\u7136\u540E\u91CD\u8BD5!", (byte)1);
                        }
                        break;

                    case 2:
                        // modeButtonB's action index is 3 only after applyModeLayout(1), so this
                        // skips when mode 1 is already on screen.
                        if(modeButton.isVisibleFlag() || modeButtonB.getActionIndex() == 3)
                            break;
                        if(matchResult == -1) {
                            modeButton.setVisible(true);
                            applyModeLayout((byte)1);
                            selectedMode = 1;
                            byte request[] = {
                                selectedMode, 1
                            };
                            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)193, (byte)1, request);
                        } else {
                            MessageDialog.show("\u5207\u6362\u6A21\u5F0F", "\u5F53\u524D\u72B6\u6001\u5DF2\u7ECF\u9501\u5B9A,\u8BF7\u5148\u9000\u51FA\u961F\u5217\u6216\u53D6\u6D88\u5339\u914D,\u7136\u540E\u91CD\u8BD5!", (byte)1);
                        }
                        break;

                    case 5:
                        if(!modeButton.isVisibleFlag()) {
                            // The shown mode is read back from the buttons: action index 3 on
                            // modeButtonB means the mode 1 layout, anything else mode 0. The later
                            // cases use the same test.
                            if(modeButtonB.getActionIndex() == 3)
                                selectedMode = 1;
                            else
                                selectedMode = 0;
                            modeButton.setVisible(true);
                            byte request[] = {
                                selectedMode, 1
                            };
                            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)193, (byte)1, request);
                        }
                        break;

                    case 30:
                        // Page 0 starts matching for matchResult -1 or 0 and asks for confirmation
                        // when it is 1 or more; unlike page 1 it needs no queue type or member
                        // count.
                        if(!modeButton.isVisibleFlag())
                            if(matchResult <= 0) {
                                if(modeButtonB.getActionIndex() == 3)
                                    selectedMode = 1;
                                else
                                    selectedMode = 0;
                                modeButton.setVisible(true);
                                byte request[] = {
                                    selectedMode, 1, 0
                                };
                                // matchStartTime is static and shared: it starts the 180-second
                                // countdown shown on this page and also restarts the 30-second
                                // wait that page 1's event 32 checks.
                                matchStartTime = System.currentTimeMillis();
                                // A 194 request {mode, 1, 0} goes first, then the same array with
                                // its third byte set to 5 is sent as a 192 request.
                                GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)194, (byte)1, request);
                                request[2] = 5;
                                GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)192, (byte)1, request);
                            } else {
                                // The dialog offers codes 130 and 4; 130 is handled by case 130
                                // below, which sends the 190 cancel request.
                                MessageDialog.showListDialog((short)9, "\u53D6\u6D88\u5339\u914D", null, "\u76EE\u524D\u6B63\u5728\u5339\u914D\u4E2D,\u771F\u7684\u8981\u9000\u51FA\u5339\u914D\u5417?(\u5982\u679C\u60A8\u662F\u9886\u961F,\u90A3\u4E48\u5168\u961F\u4EBA\u5458\u90FD\u4F1A\u9000\u51FA\u5339\u914D)", new short[] {
                                    130, 4
                                }, this);
                            }
                        break;

                    case 31:
                        if(!modeButton.isVisibleFlag()) {
                            if(modeButtonB.getActionIndex() == 3)
                                selectedMode = 1;
                            else
                                selectedMode = 0;
                            modeButton.setVisible(true);
                            byte request[] = {
                                selectedMode, 1, 0
                            };
                            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)194, (byte)1, request);
                        }
                        break;

                    case 33:
                        // Only a member of a type-1 queue with at least one listed member gets the
                        // leave confirmation, whose code 134 is handled below.
                        if(!modeButton.isVisibleFlag() && queueType == 1 && teamCount != 0)
                            MessageDialog.showListDialog((short)9, "\u9000\u51FA\u786E\u8BA4", null, "\u4F60\u771F\u7684\u8981\u9000\u51FA\u961F\u5217\u5417?", new short[] {
                                134, 4
                            }, this);
                        break;

                    case 130:
                        if(!modeButton.isVisibleFlag() && queueType == 1 && teamCount != 0) {
                            // A 190 request holding the single byte 3, sent once the cancel dialog
                            // returns 130.
                            byte request[] = new byte[1];
                            request[0] = 3;
                            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)190, (byte)1, request);
                        }
                        break;

                    case 134:
                        if(!modeButton.isVisibleFlag() && queueType == 1 && teamCount != 0) {
                            if(modeButtonB.getActionIndex() == 3)
                                selectedMode = 1;
                            else
                                selectedMode = 0;
                            modeButton.setVisible(true);
                            // In this 190 leave request the byte order differs from 193 and 194:
                            // {2, mode, queue type} instead of starting with the mode.
                            byte request[] = {
                                2, selectedMode, 1
                            };
                            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)190, (byte)1, request);
                        }
                        break;
                    }
                    break;

                case 1:
                    switch(event) {
                    case 1:
                        // buttonW's action index is 1 only after applyModeLayout(2), so mode 2
                        // already on screen is skipped.
                        if(modeButton.isVisibleFlag() || buttonW.getActionIndex() == 1)
                            break;
                        if(matchResult == -1) {
                            modeButton.setVisible(true);
                            applyModeLayout((byte)2);
                            selectedMode = 2;
                            byte request[] = {
                                selectedMode, 2
                            };
                            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)193, (byte)1, request);
                        } else {
                            MessageDialog.show("\u5207\u6362\u6A21\u5F0F", "\u5F53\u524D\u72B6\u6001\u5DF2\u7ECF\u9501\u5B9A,\u8BF7\u5148\u9000\u51FA\u961F\u5217\u6216\u53D6\u6D88\u5339\u914D,\u7136\u540E\u91CD\u8BD5!", (byte)1);
                        }
                        break;

                    case 2:
                        // buttonX's action index is 3 only after applyModeLayout(3).
                        if(modeButton.isVisibleFlag() || buttonX.getActionIndex() == 3)
                            break;
                        if(matchResult == -1) {
                            modeButton.setVisible(true);
                            applyModeLayout((byte)3);
                            selectedMode = 3;
                            byte request[] = {
                                selectedMode, 2
                            };
                            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)193, (byte)1, request);
                        } else {
                            MessageDialog.show("\u5207\u6362\u6A21\u5F0F", "\u5F53\u524D\u72B6\u6001\u5DF2\u7ECF\u9501\u5B9A,\u8BF7\u5148\u9000\u51FA\u961F\u5217,\u7136\u540E\u91CD\u8BD5!", (byte)1);
                        }
                        break;

                    case 5:
                        if(!modeButton.isVisibleFlag()) {
                            // Same read-back as on page 0: action index 3 on buttonX means mode 3,
                            // anything else mode 2.
                            if(buttonX.getActionIndex() == 3)
                                selectedMode = 3;
                            else
                                selectedMode = 2;
                            modeButton.setVisible(true);
                            byte request[] = {
                                selectedMode, 2
                            };
                            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)193, (byte)1, request);
                        }
                        break;

                    case 30:
                        // Page 1 requires a type-2 queue with members; only matchResult 0 sends
                        // the 192 start request, any other value opens the cancel confirmation.
                        // Unlike page 0 it sends no 194 and leaves matchStartTime alone.
                        if(!modeButton.isVisibleFlag() && queueType == 2 && teamCount != 0)
                            if(matchResult == 0) {
                                if(buttonX.getActionIndex() == 3)
                                    selectedMode = 3;
                                else
                                    selectedMode = 2;
                                modeButton.setVisible(true);
                                byte request[] = {
                                    selectedMode, 2, 5
                                };
                                GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)192, (byte)1, request);
                            } else {
                                MessageDialog.showListDialog((short)9, "\u53D6\u6D88\u5339\u914D", null, "\u76EE\u524D\u6B63\u5728\u5339\u914D\u4E2D,\u771F\u7684\u8981\u9000\u51FA\u5339\u914D\u5417?(\u5982\u679C\u60A8\u662F\u9886\u961F,\u90A3\u4E48\u5168\u961F\u4EBA\u5458\u90FD\u4F1A\u9000\u51FA\u5339\u914D)", new short[] {
                                    130, 4
                                }, this);
                            }
                        break;

                    case 31:
                        if(!modeButton.isVisibleFlag()) {
                            if(buttonX.getActionIndex() == 3)
                                selectedMode = 3;
                            else
                                selectedMode = 2;
                            modeButton.setVisible(true);
                            byte request[] = {
                                selectedMode, 2, 0
                            };
                            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)194, (byte)1, request);
                        }
                        break;

                    case 32:
                        if(!modeButton.isVisibleFlag()) {
                            long now = System.currentTimeMillis();
                            // Throttles to one request per 30 s using the static matchStartTime.
                            // If the last request was at 100000 ms, a press at 125000 ms gives
                            // 25000 and only a tooltip; at 131000 ms the gap is 31000, the request
                            // goes out and the time is stored.
                            if(now - matchStartTime <= 30000L)
                                BackGround.gameThread.showToolTip("\u8BF7\u6C42\u95F4\u9694\u592A\u77ED,\u8BF730\u79D2\u540E\u518D\u8BD5");
                            else {
                                matchStartTime = now;
                                if(buttonX.getActionIndex() == 3)
                                    selectedMode = 3;
                                else
                                    selectedMode = 2;
                                modeButton.setVisible(true);
                                // The third byte separates this 194 request (1) from the one in
                                // case 31 (0).
                                byte request[] = {
                                    selectedMode, 2, 1
                                };
                                GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)194, (byte)1, request);
                            }
                        }
                        break;

                    case 33:
                        if(!modeButton.isVisibleFlag() && queueType == 2 && teamCount != 0)
                            MessageDialog.showListDialog((short)9, "\u9000\u51FA\u786E\u8BA4", null, "\u4F60\u771F\u7684\u8981\u9000\u51FA\u961F\u5217\u5417?", new short[] {
                                134, 4
                            }, this);
                        break;

                    case 130:
                        if(!modeButton.isVisibleFlag() && queueType == 2 && teamCount != 0) {
                            byte request[] = new byte[1];
                            request[0] = 3;
                            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)190, (byte)1, request);
                        }
                        break;

                    case 134:
                        if(!modeButton.isVisibleFlag() && queueType == 2 && teamCount != 0) {
                            if(buttonX.getActionIndex() == 3)
                                selectedMode = 3;
                            else
                                selectedMode = 2;
                            modeButton.setVisible(true);
                            byte request[] = {
                                2, selectedMode, 2
                            };
                            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)190, (byte)1, request);
                        }
                        break;
                    }
                    break;
                }
            } else
            switch(event) {
            default:
                break;

            case 43:
                // Only record rows (kind -102) are selectable, and selecting the already
                // highlighted row does nothing.
                if(item.kind == -102 && selectedTeamPanel != item) {
                    if(selectedTeamPanel != null)
                        selectedTeamPanel.setBgColor(selectedIndex);
                    // The cast holds because only kind -102 nodes reach this line.
                    selectedTeamPanel = (PanelNode)item;
                    // highlight the newly selected entry
                    selectedTeamPanel.setBgColor(-1304664707);
                }
                break;
            }
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short event, int from, int to) {
        return 0;
    }

    @Override
    public final int onHit(Item item, short event, int value) {
        return 0;
    }

    @Override
    public final int getState(int value) {
        return 0;
    }

    @Override
    public final int onStart(Item item, short event) {
        return 0;
    }

    @Override
    public final int onRemove(Item item, short event) {
        return 0;
    }

    @Override
    public final synchronized void reset() {
        if(matchHandle != null) {
            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)190, (byte)1, new byte[] {
                1
            });
            matchHandle.release();
        }
    }

    @Override
    public final byte onPress(int x, int y, byte kind) {
        return 0;
    }

    @Override
    protected final void onEvent(int x, int y, int cmd, int value, Object data) {
        // -7 is the tick delivered through refreshTimer, which the no-argument onFinish enqueues
        // with 1000.
        if(cmd == -7) {
            String text = null;
            // The tick works on the visible modeTab page: page 0 redraws the countdown and
            // refreshes every 5 s, page 1 sends a 193 request on every tick.
            switch(modeTab.pageIndex) {
            case 0:
                long now = System.currentTimeMillis();
                // Seconds left of a 180-second window measured from matchStartTime. With 47 s
                // elapsed, secondsLeft = 133; 133 % 3 = 1 picks the two-dot text. The trailing dots
                // cycle as secondsLeft drops by one each second.
                int secondsLeft = (int)(180L - (now - matchStartTime) / 1000L);
                // Once more than 180 s have passed, secondsLeft goes negative and a fixed text
                // replaces the countdown.
                if(secondsLeft < 0)
                    text = "\u6B63\u5728\u5339\u914D(\u5373\u5C06\u5B8C\u6210\u5339\u914D)";
                else
                    switch(secondsLeft % 3) {
                    case 0:
                        text = "\u6B63\u5728\u5339\u914D(\u5012\u8ba1\u65f6:" + secondsLeft + ")...";
                        break;

                    case 1:
                        text = "\u6B63\u5728\u5339\u914D(\u5012\u8ba1\u65f6:" + secondsLeft + ")..";
                        break;

                    case 2:
                        text = "\u6B63\u5728\u5339\u914D(\u5012\u8ba1\u65f6:" + secondsLeft + ").";
                        break;
                    }
                // The text is set on every tick whether or not hintText is visible;
                // applyModeLayout and onModeUpdate decide visibility.
                hintText.setItemText(text);
                // lastRefreshTime throttles page 0 to one 193 request per 5 s: last refresh at
                // 10000 ms, a tick at 14999 ms sends nothing, one at 15000 ms sends and stores
                // 15000.
                if(now - lastRefreshTime >= 5000L) {
                    if(modeButtonB.getActionIndex() == 3)
                        selectedMode = 1;
                    else
                        selectedMode = 0;
                    byte request[] = {
                        selectedMode, 1
                    };
                    lastRefreshTime = now;
                    GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)193, (byte)1, request);
                }
                break;

            case 1:
                // Page 1 has no throttle, so each tick sends {mode, 2}.
                if(buttonX.getActionIndex() == 3)
                    selectedMode = 3;
                else
                    selectedMode = 2;
                byte request[] = {
                    selectedMode, 2
                };
                GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)193, (byte)1, request);
                break;
            }
        }
    }

    public final void onModeUpdate(byte packet[]) {
        // Packets of 4 bytes or fewer only hide modeButton; byte 4 carries the new matchResult.
        if(matchHandle != null) {
            modeButton.setVisible(false);
            if(packet.length > 4) {
                matchResult = packet[4];
                // Results 2 to 4 grey all four labels; 1 keeps labelS usable and starts the
                // countdown on page 0; other values, including 0 and -1, are only stored.
                switch(matchResult) {
                case 2:
                case 3:
                case 4:
                    if(queueType == 1) {
                        // Switches labelS to the 10/11/10 frames; onTeamUpdate puts back 4/5/4
                        // when it clears the queue.
                        labelS.setRectUpDown(10, 11, 10);
                        labelS.setGrey(true);
                        labelS.inited = false;
                        labelT.setGrey(true);
                        labelT.inited = false;
                        labelU.setGrey(true);
                        labelU.inited = false;
                        labelV.setGrey(true);
                        labelV.inited = false;
                        hintText.setVisible(true);
                    } else {
                        teamLabelA.setRectUpDown(10, 11, 10);
                        teamLabelA.setGrey(true);
                        teamLabelA.inited = false;
                        teamLabelB.setGrey(true);
                        teamLabelB.inited = false;
                        teamLabelC.setGrey(true);
                        teamLabelC.inited = false;
                        teamLabelD.setGrey(true);
                        teamLabelD.inited = false;
                        buttonY.setVisible(true);
                    }
                    break;

                case 1:
                    // For queue type 1 labelS keeps its grey state and hintText starts showing the
                    // countdown, computed the same way as in the -7 tick, so the text appears
                    // without waiting for the next tick.
                    if(queueType == 1) {
                        labelS.setRectUpDown(10, 11, 10);
                        labelT.setGrey(true);
                        labelT.inited = false;
                        labelU.setGrey(true);
                        labelU.inited = false;
                        labelV.setGrey(true);
                        labelV.inited = false;
                        hintText.setVisible(true);
                        long now = System.currentTimeMillis();
                        int secondsLeft = (int)(180L - (now - matchStartTime) / 1000L);
                        String text = null;
                        if(secondsLeft < 0)
                            text = "\u6B63\u5728\u5339\u914D(\u5373\u5C06\u5B8C\u6210\u5339\u914D)";
                        else
                            switch(secondsLeft % 3) {
                            case 0:
                                text = "\u6B63\u5728\u5339\u914D(\u5012\u8ba1\u65f6:" + secondsLeft + ")...";
                                break;

                            case 1:
                                text = "\u6B63\u5728\u5339\u914D(\u5012\u8ba1\u65f6:" + secondsLeft + ")..";
                                break;

                            case 2:
                                text = "\u6B63\u5728\u5339\u914D(\u5012\u8ba1\u65f6:" + secondsLeft + ").";
                                break;
                            }
                        hintText.setItemText(text);
                        // Setting lastRefreshTime here and sending 193 at once keeps the next tick
                        // from sending another 193 within 5 s.
                        lastRefreshTime = System.currentTimeMillis();
                        if(modeButtonB.getActionIndex() == 3)
                            selectedMode = 1;
                        else
                            selectedMode = 0;
                        byte request[] = {
                            selectedMode, 1
                        };
                        GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)193, (byte)1, request);
                    } else {
                        // For queue type 2 result 1 enables teamLabelA while results 2 to 4 grey
                        // it; buttonY is shown in both.
                        teamLabelA.setRectUpDown(10, 11, 10);
                        teamLabelA.setGrey(false);
                        teamLabelA.inited = true;
                        teamLabelB.setGrey(true);
                        teamLabelB.inited = false;
                        teamLabelC.setGrey(true);
                        teamLabelC.inited = false;
                        teamLabelD.setGrey(true);
                        teamLabelD.inited = false;
                        buttonY.setVisible(true);
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected final byte onFinish() {
        // Holds the instance monitor so packet handlers cannot see a half-built widget set.
        synchronized(this) {
            // The layout resource is loaded once and kept; teardown never clears cachedPacket, so
            // rebuilding reuses it.
            if(cachedPacket == null)
                cachedPacket = BackGround.loadResource(157, (byte)9, new LoadRequest());
            // The member count and queue side are reset on every call, including when the window
            // already exists and is only brought to front.
            teamCount = 0;
            queueSide = -1;
            // matchHandle null means the window was never built or was torn down, so every widget
            // reference is looked up again from the new window.
            if(matchHandle == null) {
                matchHandle = BackGround.netHandler.createDialog(cachedPacket, 0, this);
                pvpPanel = (TabDialog)matchHandle.findChildById(1);
                infoText = (TextDlgItem)matchHandle.findChildById(2);
                // modeTab sits inside the container reached through pvpPanel's topChildren.
                modeTab = (TabDialog)((ScrollContainer)pvpPanel.topChildren).findChildById(1);
                modeButton = (ActionHandler3)modeTab.findChildById(105);
                // The container reached through modeTab.topChildren supplies the widgets for modes
                // 0 and 1; its prev, taken further down, supplies those for modes 2 and 3.
                ScrollContainer uiContainer = (ScrollContainer)modeTab.topChildren;
                panelA = (PanelNode)uiContainer.findChildById(1);
                modeButtonA = (ActionHandler3)panelA.findChildById(1);
                modeButtonB = (ActionHandler3)panelA.findChildById(2);
                tipText = (TextDlgItem)panelA.findChildById(4);
                panelB = (PanelNode)panelA.findChildById(45);
                panelC = (PanelNode)panelA.findChildById(44);
                hintText = (TextDlgItem)panelA.findChildById(40);
                // Slots are child ids 20 and up for labels and 10 and up for buttons. panelC has
                // 10, panelB 6, and teamEntries holds 10, so the panel in use bounds how many
                // members a packet may list: 6 for side 0 or 2, 10 otherwise.
                teamEntries = new TextInfo[10];
                slotLabelsA = new BitmapItem[10];
                slotButtonsA = new ActionHandler3[10];
                for(int i = 0; i < 10; i++) {
                    slotLabelsA[i] = (BitmapItem)panelC.findChildById(i + 20);
                    slotButtonsA[i] = (ActionHandler3)panelC.findChildById(i + 10);
                }
    
                slotLabelsB = new BitmapItem[6];
                slotButtonsB = new ActionHandler3[6];
                for(int i = 0; i < 6; i++) {
                    slotLabelsB[i] = (BitmapItem)panelB.findChildById(i + 20);
                    slotButtonsB[i] = (ActionHandler3)panelB.findChildById(i + 10);
                }
    
                labelS = (BitmapItem)panelA.findChildById(30);
                labelT = (BitmapItem)panelA.findChildById(31);
                labelU = (BitmapItem)panelA.findChildById(32);
                labelV = (BitmapItem)panelA.findChildById(33);
                // Moves to the sibling container holding panelZ and the mode 2 and 3 widgets.
                uiContainer = (ScrollContainer)uiContainer.prev;
                panelZ = (PanelNode)uiContainer.findChildById(1);
                buttonW = (ActionHandler3)panelZ.findChildById(1);
                buttonX = (ActionHandler3)panelZ.findChildById(2);
                altStatusText = (TextDlgItem)panelZ.findChildById(4);
                altPanel = (PanelNode)panelZ.findChildById(45);
                altSlotPanel = (PanelNode)panelZ.findChildById(44);
                buttonY = (ActionHandler3)panelZ.findChildById(40);
                altSlotLabels = new BitmapItem[10];
                altSlotButtons = new ActionHandler3[10];
                for(int i = 0; i < 10; i++) {
                    altSlotLabels[i] = (BitmapItem)altSlotPanel.findChildById(i + 20);
                    altSlotButtons[i] = (ActionHandler3)altSlotPanel.findChildById(i + 10);
                }
    
                altLabels = new BitmapItem[6];
                altButtons = new ActionHandler3[6];
                for(int i = 0; i < 6; i++) {
                    altLabels[i] = (BitmapItem)altPanel.findChildById(i + 20);
                    altButtons[i] = (ActionHandler3)altPanel.findChildById(i + 10);
                }
    
                teamLabelA = (BitmapItem)panelZ.findChildById(30);
                teamLabelB = (BitmapItem)panelZ.findChildById(31);
                teamLabelC = (BitmapItem)panelZ.findChildById(32);
                teamLabelD = (BitmapItem)panelZ.findChildById(33);
                // The container before pvpPanel's topChildren holds the record list, lockButton
                // and the team panel shown on pvpPanel's second page.
                uiContainer = (ScrollContainer)pvpPanel.topChildren.prev;
                pvpLabel = (BitmapItem)uiContainer.findChildById(1);
                lockButton = (ActionHandler3)uiContainer.findChildById(105);
                teamPanel = (PanelNode)uiContainer.findChildById(42);
                teamInfoPanel = (PanelNode)teamPanel.findChildById(43);
                selectedTeamPanel = null;
                teamNameText = (TextDlgItem)teamInfoPanel.findChildById(1);
                matchText = (TextDlgItem)teamInfoPanel.findChildById(2);
                statusText = (TextDlgItem)teamInfoPanel.findChildById(3);
                // Stored as the row background that case 43 in onEvent restores when the selection
                // moves.
                selectedIndex = teamInfoPanel.layerIndex;
                // The dialog is shown first, then the opening 190 request with one zero byte goes
                // out, and only then is the 1000 ms timer enqueued, so the -7 tick finds every
                // widget assigned.
                BackGround.netHandler.showDialog(matchHandle, true);
                GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)190, (byte)1, new byte[1]);
                refreshTimer = GameNetHandler.scheduler.enqueue(this, 1000);
            } else {
                BackGround.netHandler.bringToFront(matchHandle);
                BackGround.netHandler.bringToFront(matchHandle);
            }
        }
        return 0;
    }

    @Override
    protected final void onExit() {

    }

    public final void onResultPacket(byte packet[]) {
        if(matchHandle != null) {
            synchronized(this) {
                modeButton.setVisible(false);
                // Reads a 4-byte value at offset 4 and the mode at offset 8, so the packet needs
                // at least 9 bytes.
                int value = GameSocketThread.readIntLE(packet, 4);
                byte mode = packet[8];
                // Shown only when the packet's mode is the selected one: value 12 with mode 1
                // while selectedMode is 1 sets tipText to "12"; the same packet while selectedMode
                // is 0 changes nothing.
                switch(mode) {
                case 0:
                case 1:
                    if(selectedMode == mode)
                        tipText.setItemText(String.valueOf(value));
                    break;

                case 2:
                case 3:
                    if(selectedMode == mode)
                        altStatusText.setItemText(String.valueOf(value));
                    break;
                }
            }
        }
    }

    public final void onTeamUpdate(byte packet[]) {
        if(matchHandle != null) {
            int length = packet.length;
            // A packet of exactly 4 bytes means the player is out of the queue: the window is
            // released and a message shown.
            if(4 != length) {
                synchronized(this) {
                    modeButton.setVisible(false);
                    // matchState is compared with netContext.playerId in applyModeLayout to pick
                    // which queued-state labels are enabled.
                    matchState = GameSocketThread.readIntLE(packet, 4);
                    // Header: int at 4, roomFlag short at 8, matchResult byte at 10; member
                    // records start at offset 11.
                    short newRoomFlag = GameSocketThread.readShortLE(packet, 8);
                    short offset = 11;
                    matchResult = packet[10];
                    // matchResult -1 with members listed clears every used slot to image 6312 with
                    // no text and restarts the count at 0. For any other result the records below
                    // are appended after the existing teamCount members.
                    if(matchResult == -1 && teamCount > 0) {
                        for(int i = 0; i < teamCount; i++) {
                            BitmapItem slotLabels[];
                            if(queueType == 1) {
                                // Only the slot array of the current queue side is cleared; the
                                // label frames return to 4/5/4.
                                labelS.setRectUpDown(4, 5, 4);
                                if(queueSide == 0)
                                    slotLabels = slotLabelsB;
                                else
                                    slotLabels = slotLabelsA;
                            } else {
                                teamLabelA.setRectUpDown(4, 5, 4);
                                if(queueSide == 2)
                                    slotLabels = altLabels;
                                else
                                    slotLabels = altSlotLabels;
                            }
                            slotLabels[i].text4 = null;
                            slotLabels[i].setImageId((short)6312);
                        }
    
                        teamCount = 0;
                    }
                    // each record: queue type, queue side, then the member data
                    while(offset < length) {
                        // The first record sets queueType, queueSide and selectedMode; side
                        // numbers share the mode numbering 0 to 3. Later records skip the type
                        // byte and must carry the same side.
                        if(teamCount == 0) {
                            queueType = packet[offset++];
                            queueSide = packet[offset++];
                            selectedMode = queueSide;
                        } else {
                            offset++;
                            if(queueSide != packet[offset++]) {
                                // On a side mismatch the method returns early: members parsed so
                                // far stay counted, and roomFlag and the layout are not updated.
                                BattleScene.showMessage("PVP\u6570\u636E\u5F02\u5E38,\u8BF7\u5173\u95ED\u518D\u6253\u5F00\u5BF9\u8BDD\u6846", 0);
                                return;
                            }
                        }
                        // Each record is 34 bytes: type, side, three shorts, two ints and an
                        // 18-byte name. Two records occupy offsets 11 to 44 and 45 to 78, for a
                        // packet length of 79.
                        TextInfo entry = teamEntries[teamCount] = new TextInfo();
                        entry.shortA = GameSocketThread.readShortLE(packet, offset);
                        offset += 2;
                        entry.shortB = GameSocketThread.readShortLE(packet, offset);
                        offset += 2;
                        entry.shortC = GameSocketThread.readShortLE(packet, offset);
                        offset += 2;
                        entry.intA = GameSocketThread.readIntLE(packet, offset);
                        offset += 4;
                        entry.intB = GameSocketThread.readIntLE(packet, offset);
                        offset += 4;
                        entry.text = GameSocketThread.readUnicodeString(packet, offset);
                        offset += 18;
                        // Slot arrays follow the side: type 1 uses slotLabelsB for side 0 and
                        // slotLabelsA otherwise; type 2 uses altLabels for side 2 and
                        // altSlotLabels otherwise, matching the panels applyModeLayout makes
                        // visible.
                        BitmapItem slotLabels[] = slotLabelsA;
                        if(queueType == 1) {
                            if(queueSide == 0)
                                slotLabels = slotLabelsB;
                        } else
                        if(queueSide == 2)
                            slotLabels = altLabels;
                        else
                            slotLabels = altSlotLabels;
                        slotLabels[teamCount].setImageId(mapTeamCode(entry.shortC));
                        // shortB equal to netContext.mapId2 picks one of two name prefixes;
                        // removeTeam uses shortB together with intA to recognise the local player.
                        if(entry.shortB == netContext.mapId2)
                            slotLabels[teamCount].text4 = "\u672C\u670D-" + entry.text;
                        else
                            slotLabels[teamCount].text4 = "\u5916\u670D-" + entry.text;
                        teamCount++;
                    }
    
                    // roomFlag's high byte picks which queue types stay usable and its low nibble
                    // which mode buttons and default mode: 0x0102 gives high byte 1, which greys
                    // the mode 2 and 3 widgets, and low nibble 2, which greys modeButtonA and
                    // picks mode 1.
                    if(roomFlag != newRoomFlag) {
                        roomFlag = newRoomFlag;
                        byte mode = -1;
                        // High byte 1 keeps modes 0 and 1, 2 keeps modes 2 and 3, 3 keeps both,
                        // and any other value greys both groups and picks no mode.
                        switch(roomFlag >> 8) {
                        case 1:
                            panelZ.inited = false;
                            buttonW.setGrey(true);
                            buttonX.setGrey(true);
                            teamLabelB.setGrey(true);
                            teamLabelC.setGrey(true);
                            teamLabelA.setGrey(true);
                            teamLabelD.setGrey(true);
                            switch(roomFlag & 0xf) {
                            case 0:
                                modeButtonB.setGrey(true);
                                modeButtonB.inited = false;
                                modeButtonA.setGrey(true);
                                modeButtonA.inited = false;
                                break;

                            case 1:
                                modeButtonB.setGrey(true);
                                modeButtonB.inited = false;
                                mode = 0;
                                break;

                            case 2:
                                modeButtonA.setGrey(true);
                                modeButtonA.inited = false;
                                mode = 1;
                                break;

                            case 3:
                                mode = 0;
                                break;
                            }
                            break;

                        case 2:
                            panelA.inited = false;
                            modeButtonA.setGrey(true);
                            modeButtonB.setGrey(true);
                            labelT.setGrey(true);
                            labelU.setGrey(true);
                            labelS.setGrey(true);
                            labelV.setGrey(true);
                            switch(roomFlag & 0xf) {
                            case 0:
                                buttonX.setGrey(true);
                                buttonX.inited = false;
                                buttonW.setGrey(true);
                                buttonW.inited = false;
                                break;

                            case 1:
                                buttonX.setGrey(true);
                                buttonX.inited = false;
                                mode = 2;
                                break;

                            case 2:
                                buttonW.setGrey(true);
                                buttonW.inited = false;
                                mode = 3;
                                break;

                            case 3:
                                mode = 2;
                                break;
                            }
                            break;

                        case 3:
                            switch(roomFlag & 0xf) {
                            case 0:
                                modeButtonB.setGrey(true);
                                modeButtonB.inited = false;
                                modeButtonA.setGrey(true);
                                modeButtonA.inited = false;
                                buttonX.setGrey(true);
                                buttonX.inited = false;
                                buttonW.setGrey(true);
                                buttonW.inited = false;
                                break;

                            case 1:
                                buttonX.setGrey(true);
                                buttonX.inited = false;
                                modeButtonB.setGrey(true);
                                modeButtonB.inited = false;
                                mode = 0;
                                break;

                            case 2:
                                modeButtonA.setGrey(true);
                                modeButtonA.inited = false;
                                buttonW.setGrey(true);
                                buttonW.inited = false;
                                mode = 1;
                                break;

                            case 3:
                                mode = 0;
                                break;
                            }
                            break;

                        default:
                            panelA.inited = false;
                            modeButtonA.setGrey(true);
                            modeButtonB.setGrey(true);
                            labelT.setGrey(true);
                            labelU.setGrey(true);
                            labelS.setGrey(true);
                            labelV.setGrey(true);
                            panelZ.inited = false;
                            buttonW.setGrey(true);
                            buttonX.setGrey(true);
                            teamLabelB.setGrey(true);
                            teamLabelC.setGrey(true);
                            teamLabelA.setGrey(true);
                            teamLabelD.setGrey(true);
                            break;
                        }
                        // A known queue side overrides the mode taken from roomFlag.
                        if(queueSide >= 0)
                            mode = queueSide;
                        // mode stays -1 for low nibble 0 or the default branch without a queue
                        // side, and then no request is sent. Otherwise mode 1 sends {1, 1} and
                        // mode 3 sends {3, 2}.
                        if(mode >= 0) {
                            byte request[] = new byte[2];
                            request[0] = mode;
                            switch(mode) {
                            case 0:
                            case 1:
                                request[1] = 1;
                                break;

                            case 2:
                            case 3:
                                request[1] = 2;
                                break;
                            }
                            applyModeLayout(mode);
                            // modeButton marks the request as pending until the next reply hides
                            // it.
                            modeButton.setVisible(true);
                            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)193, (byte)1, request);
                        }
                    } else
                    if(queueSide >= 0)
                        applyModeLayout(queueSide);
                    return;
                }
            } else {
                matchHandle.release();
                BattleScene.showMessage("\u5DF2\u7ECF\u79BB\u5F00PVP\u961F\u5217", 0);
            }
        }
    }

    private void applyModeLayout(byte mode) {
        // Modes 0 and 1 use the panelA widgets on modeTab page 0, modes 2 and 3 the panelZ widgets
        // on page 1. The action indices set here are what onEvent reads back to tell which mode is
        // shown.
        switch(mode) {
        case 0:
            panelB.setVisible(true);
            panelC.setVisible(false);
            modeButtonA.setActionIndex((byte)1);
            modeButtonB.setActionIndex((byte)2);
            modeTab.setPageIndex((byte)0);
            // matchResult -1 (not queued) enables labelT and labelU and greys labelS and labelV.
            if(matchResult == -1) {
                labelV.inited = false;
                labelV.setGrey(true);
                labelS.inited = false;
                labelS.setGrey(true);
                labelT.setGrey(false);
                labelT.inited = true;
                labelU.setGrey(false);
                labelU.inited = true;
            } else
            if(matchResult > 0) {
                labelS.setRectUpDown(10, 11, 10);
                if(matchResult > 1) {
                    labelS.setGrey(true);
                    labelS.inited = false;
                } else {
                    labelS.setGrey(false);
                    labelS.inited = true;
                }
                labelT.setGrey(true);
                labelT.inited = false;
                labelU.setGrey(true);
                labelU.inited = false;
                labelV.setGrey(true);
                labelV.inited = false;
                hintText.setVisible(true);
            } else {
                hintText.setVisible(false);
                if(matchState == netContext.playerId) {
                    labelV.inited = true;
                    labelV.setGrey(false);
                    labelS.inited = true;
                    labelS.setGrey(false);
                    labelT.setGrey(true);
                    labelT.inited = false;
                } else {
                    labelV.inited = true;
                    labelV.setGrey(false);
                    labelS.inited = false;
                    labelS.setGrey(true);
                    labelT.setGrey(true);
                    labelT.inited = false;
                    labelU.setGrey(true);
                    labelU.inited = false;
                }
            }
            break;

        case 1:
            // Mode 1 shows the 10-slot panelC instead of the 6-slot panelB, and sets action
            // indices 0 and 3 so onEvent reads mode 1.
            panelB.setVisible(false);
            panelC.setVisible(true);
            modeButtonA.setActionIndex((byte)0);
            modeButtonB.setActionIndex((byte)3);
            modeTab.setPageIndex((byte)0);
            if(matchResult == -1) {
                labelV.inited = false;
                labelV.setGrey(true);
                labelS.inited = false;
                labelS.setGrey(true);
                labelT.setGrey(false);
                labelT.inited = true;
                labelU.setGrey(false);
                labelU.inited = true;
            } else
            if(matchResult > 0) {
                labelS.setRectUpDown(10, 11, 10);
                if(matchResult > 1) {
                    labelS.setGrey(true);
                    labelS.inited = false;
                } else {
                    labelS.setGrey(false);
                    labelS.inited = true;
                }
                labelT.setGrey(true);
                labelT.inited = false;
                labelU.setGrey(true);
                labelU.inited = false;
                labelV.setGrey(true);
                labelV.inited = false;
                hintText.setVisible(true);
            } else {
                hintText.setVisible(false);
                if(matchState == netContext.playerId) {
                    labelV.inited = true;
                    labelV.setGrey(false);
                    labelS.inited = true;
                    labelS.setGrey(false);
                    labelT.setGrey(true);
                    labelT.inited = false;
                } else {
                    labelV.inited = true;
                    labelV.setGrey(false);
                    labelS.inited = false;
                    labelS.setGrey(true);
                    labelT.setGrey(true);
                    labelT.inited = false;
                    labelU.setGrey(true);
                    labelU.inited = false;
                }
            }
            break;

        case 2:
            // Same three matchResult cases as mode 0, applied to the panelZ labels, with buttonY
            // taking hintText's place.
            altPanel.setVisible(true);
            altSlotPanel.setVisible(false);
            buttonW.setActionIndex((byte)1);
            buttonX.setActionIndex((byte)2);
            modeTab.setPageIndex((byte)1);
            if(matchResult == -1) {
                teamLabelD.inited = false;
                teamLabelD.setGrey(true);
                teamLabelA.inited = false;
                teamLabelA.setGrey(true);
                teamLabelB.setGrey(false);
                teamLabelB.inited = true;
                teamLabelC.setGrey(false);
                teamLabelC.inited = true;
            } else
            if(matchResult > 0) {
                teamLabelA.setRectUpDown(10, 11, 10);
                if(matchResult > 1) {
                    teamLabelA.setGrey(true);
                    teamLabelA.inited = false;
                } else {
                    teamLabelA.setGrey(false);
                    teamLabelA.inited = true;
                }
                teamLabelB.setGrey(true);
                teamLabelB.inited = false;
                teamLabelC.setGrey(true);
                teamLabelC.inited = false;
                teamLabelD.setGrey(true);
                teamLabelD.inited = false;
                buttonY.setVisible(true);
            } else {
                buttonY.setVisible(false);
                if(matchState == netContext.playerId) {
                    teamLabelD.inited = true;
                    teamLabelD.setGrey(false);
                    teamLabelA.inited = true;
                    teamLabelA.setGrey(false);
                    teamLabelB.setGrey(true);
                    teamLabelB.inited = false;
                } else {
                    teamLabelD.inited = true;
                    teamLabelD.setGrey(false);
                    teamLabelA.inited = false;
                    teamLabelA.setGrey(true);
                    teamLabelB.setGrey(true);
                    teamLabelB.inited = false;
                    teamLabelC.setGrey(true);
                    teamLabelC.inited = false;
                }
            }
            break;

        case 3:
            // Mode 3 shows the 10-slot altSlotPanel, and buttonX's index 3 is what onEvent reads
            // as mode 3.
            altPanel.setVisible(false);
            altSlotPanel.setVisible(true);
            buttonW.setActionIndex((byte)0);
            buttonX.setActionIndex((byte)3);
            modeTab.setPageIndex((byte)1);
            if(matchResult == -1) {
                teamLabelD.inited = false;
                teamLabelD.setGrey(true);
                teamLabelA.inited = false;
                teamLabelA.setGrey(true);
                teamLabelB.setGrey(false);
                teamLabelB.inited = true;
                teamLabelC.setGrey(false);
                teamLabelC.inited = true;
            } else
            if(matchResult > 0) {
                teamLabelA.setRectUpDown(10, 11, 10);
                if(matchResult > 1) {
                    teamLabelA.setGrey(true);
                    teamLabelA.inited = false;
                } else {
                    teamLabelA.setGrey(false);
                    teamLabelA.inited = true;
                }
                teamLabelB.setGrey(true);
                teamLabelB.inited = false;
                teamLabelC.setGrey(true);
                teamLabelC.inited = false;
                teamLabelD.setGrey(true);
                teamLabelD.inited = false;
                buttonY.setVisible(true);
            } else {
                buttonY.setVisible(false);
                if(matchState == netContext.playerId) {
                    teamLabelD.inited = true;
                    teamLabelD.setGrey(false);
                    teamLabelA.inited = true;
                    teamLabelA.setGrey(false);
                    teamLabelB.setGrey(true);
                    teamLabelB.inited = false;
                } else {
                    teamLabelD.inited = true;
                    teamLabelD.setGrey(false);
                    teamLabelA.inited = false;
                    teamLabelA.setGrey(true);
                    teamLabelB.setGrey(true);
                    teamLabelB.inited = false;
                    teamLabelC.setGrey(true);
                    teamLabelC.inited = false;
                }
            }
            break;
        }
    }

    @Override
    public final int onEnd(Item item, short event) {
        // Switching modeTab pages only swaps the text in infoText; pages 2 and 3 share the same
        // text.
        if(item == modeTab) {
            switch(modeTab.pageIndex) {
            case 0:
                infoText.setItemText("\u8DE8\u670D\u6A21\u5F0F,\u9022\u5468\u4E00,\u4E09,\u4E94,\u65E5\u5F00\u6218");
                break;

            case 1:
                infoText.setItemText("\u8DE8\u670D\u6A21\u5F0F,\u9022\u5468\u4E8C,\u56DB,\u516D,\u65E5\u5F00\u6218");
                break;

            case 2:
                infoText.setItemText("\u529F\u80FD\u5C1A\u672A\u5F00\u653E");
                break;

            case 3:
                infoText.setItemText("\u529F\u80FD\u5C1A\u672A\u5F00\u653E");
                break;
            }
        } else
        if(item == pvpPanel && pvpPanel.pageIndex == 1 && pendingFlag == 0) {
            byte request[] = new byte[4];
            lockButton.setVisible(true);
            GameSocketThread.writeIntLE(0, request, 0);
            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)172, (byte)1, request);
            pendingFlag = 1;
        }
        return 0;
    }

    /**
     * Turns a member's shortC into the image id drawn in its slot. Several codes share a target
     * (5204 and 5212 both give 6300), and any unlisted code gives 6301; 6312, the empty-slot
     * image, is never produced here.
     */
    public static short mapTeamCode(short code) {
        switch(code) {
        case 5202:
            code = 6309;
            break;

        case 5204:
            code = 6300;
            break;

        case 5205:
            code = 6307;
            break;

        case 5206:
            code = 6308;
            break;

        case 5207:
            code = 6303;
            break;

        case 5208:
            code = 6306;
            break;

        case 5209:
            code = 6304;
            break;

        case 5210:
            code = 6305;
            break;

        case 5211:
            code = 6302;
            break;

        case 5212:
            code = 6300;
            break;

        case 5213:
            code = 6302;
            break;

        case 5214:
            code = 6308;
            break;

        case 5216:
            code = 6306;
            break;

        case 5803:
            code = 6310;
            break;

        case 5804:
            code = 6309;
            break;

        default:
            code = 6301;
            break;
        }
        return code;
    }

    public static final void ensureInstance() {
        // The instance is created once and bound to GameNetHandler.gameState as netContext, whose
        // playerId and mapId2 identify the local player.
        if(instance == null) {
            instance = new PvpMatchScreen();
            instance.cachedPacket = null;
            instance.pendingFlag = 0;
            instance.netContext = GameNetHandler.gameState;
        }
        // Called on every use, so a torn-down window is rebuilt and a live one is brought to
        // front.
        instance.onFinish();
    }

    /**
     * Removes members by 4-byte entryId values read from offset to the end of the array. An
     * id that matches no entry is ignored.
     */
    public final void removeTeam(byte packet[], short offset) {
        if(matchHandle != null) {
            synchronized(this) {
                int length = packet.length;
                // Each id takes 4 bytes: offset 11 in a 19-byte packet yields two ids.
                while(offset < length) {
                    int entryId = GameSocketThread.readIntLE(packet, offset);
                    offset += 4;
                    for(int i = 0; i < teamCount; i++)
                        if(teamEntries[i].intB == entryId) {
                            // If the removed member is the local player, the window is released
                            // and any ids still unread are not processed.
                            if(teamEntries[i].shortB == netContext.mapId2 && teamEntries[i].intA == netContext.playerId) {
                                BattleScene.showMessage("\u60A8\u5DF2\u7ECF\u53D6\u6D88PVP\u5339\u914D!", 0);
                                matchHandle.release();
                                return;
                            }
                            // Swap-remove: the last member moves into slot i. With 4 members and i
                            // = 1, entry 3 moves to slot 1, teamCount becomes 3 and the old slot 3
                            // is nulled.
                            teamEntries[i] = teamEntries[--teamCount];
                            teamEntries[teamCount] = null;
                            BitmapItem slotLabels[] = slotLabelsA;
                            if(queueType == 1) {
                                if(queueSide == 0)
                                    slotLabels = slotLabelsB;
                            } else
                            if(queueSide == 2)
                                slotLabels = altLabels;
                            else
                                slotLabels = altSlotLabels;
                            // When the removed member was the last one, i equals the new teamCount
                            // and only the vacated slot needs clearing.
                            if(teamCount != i) {
                                slotLabels[i].setImageId(mapTeamCode(teamEntries[i].shortC));
                                if(teamEntries[i].shortB == netContext.mapId2)
                                    slotLabels[i].text4 = "\u672C\u670D-" + teamEntries[i].text;
                                else
                                    slotLabels[i].text4 = "\u5916\u670D-" + teamEntries[i].text;
                            }
                            // The slot past the new end is reset to the empty image 6312 with no
                            // name.
                            slotLabels[teamCount].text4 = null;
                            slotLabels[teamCount].setImageId((short)6312);
                            // Stops after the first match, so each id removes at most one member.
                            break;
                        }
    
                }
            }
        }
    }

    public final void postBattleRecord(byte packet[]) {
        // The record packet is not parsed here; it is handed with this screen to a
        // BattleRecordLoader posted on GameNetHandler.backGround.
        GameNetHandler.backGround.post(new BattleRecordLoader(this, packet));
    }

    TabDialog pvpPanel;
    TabDialog modeTab;
    TextDlgItem infoText;
    /**
     * Visible while a request is pending; the mode-tab input cases send nothing until a reply
     * handler hides it.
     */
    ActionHandler3 modeButton;
    /**
     * Non-null only between building in the no-argument onFinish and teardown or release; every
     * reply handler checks it first.
     */
    Window matchHandle;
    PanelNode altSlotPanel;
    PanelNode altPanel;
    ActionHandler3 buttonW;
    TextDlgItem altStatusText;
    ActionHandler3 buttonY;
    /**
     * -1 means not queued, 0 queued, 1 matching with a countdown, and above 1 a state that greys
     * every label; set from byte 10 of team packets and byte 4 of mode packets.
     */
    byte matchResult;
    SlotEntry refreshTimer;
    /**
     * Time of the last page-0 refresh request, used for the 5 s throttle in the -7 tick.
     */
    long lastRefreshTime;
    /**
     * Static, so it outlives teardown: start of the 180 s countdown and of the 30 s wait checked
     * by page 1's event 32.
     */
    static long matchStartTime;
    PanelNode panelA;
    TextDlgItem tipText;
    ActionHandler3 modeButtonA;
    ActionHandler3 modeButtonB;
    PanelNode panelC;
    PanelNode panelB;
    BitmapItem slotLabelsA[];
    ActionHandler3 slotButtonsA[];
    BitmapItem slotLabelsB[];
    ActionHandler3 slotButtonsB[];
    TextDlgItem hintText;
    BitmapItem labelS;
    BitmapItem labelT;
    BitmapItem labelU;
    BitmapItem teamLabelD;
    PanelNode panelZ;
    ActionHandler3 buttonX;
    BitmapItem altSlotLabels[];
    ActionHandler3 altSlotButtons[];
    BitmapItem altLabels[];
    ActionHandler3 altButtons[];
    BitmapItem teamLabelA;
    BitmapItem teamLabelB;
    BitmapItem teamLabelC;
    BitmapItem pvpLabel;
    ActionHandler3 lockButton;
    PanelNode teamPanel;
    PanelNode teamInfoPanel;
    /**
     * Holds the listed members in slots 0 to teamCount-1, kept gap-free by removeTeam's swap.
     */
    TextInfo teamEntries[];
    PanelNode selectedTeamPanel;
    TextDlgItem teamNameText;
    TextDlgItem matchText;
    TextDlgItem statusText;
    /**
     * Background value restored on a record row when another row is selected.
     */
    int selectedIndex;
    int matchState;
    /**
     * Queue type from the first record: 1 pairs with modes 0 and 1, 2 with modes 2 and 3.
     */
    byte queueType;
    /**
     * -1 until a team record arrives; afterwards it names the side and mode used for slots and
     * layout.
     */
    byte queueSide;
    /**
     * High byte selects the usable queue types, low nibble the mode buttons; a change triggers a
     * new 193 request.
     */
    short roomFlag;
    /**
     * Mode 0 to 3 put in the first byte of 193 and 194 requests.
     */
    byte selectedMode;
    byte teamCount;
    BattleScene netContext;
    /**
     * Layout resource kept across rebuilds.
     */
    byte cachedPacket[];
    public static PvpMatchScreen instance;
    /**
     * 1 once the 172 request has been sent for the current window.
     */
    byte pendingFlag;
    BitmapItem labelV;
}
