/*
 * Drives a status dialog for one MapObject session. The constructor builds the dialog from a
 * resource and picks its children by id according to mode. The enter, load, start and open methods
 * set up session, some by posting a task and polling a one-element flag, and onFinish fills in the
 * bars, number and name and shows the dialog. onEvent handles event -9, which expires timed nodes,
 * applies delayed progress, sends a heartbeat and performs a scheduled hide through reset. After
 * construction, links in the node chain below nodeRoot change only inside posted tasks, while
 * lookups read the chain on the calling thread.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

public final class SessionScene extends ObjectBase implements ActionListener {
    /**
     * Static, so every instance shares it; onFinish copies it into rootNode.talkId before playTalk
     * on the first show.
     */
    public static short soundId;
    /** Top of the stack of side panels (modes above 0): the y their shared layout gives them. */
    static short startY;
    /**
     * Set to GameNetHandler.gameState in the constructor and handed to TargetLock.setTarget when
     * the root dialog is tapped.
     */
    BattleScene owner;
    /**
     * The dialog created from resourceBytes with this object as its listener; every other widget
     * field is looked up among its children.
     */
    Window rootNode;
    /**
     * Child 1 directly under rootNode when mode is 0 or below, otherwise child 1 of the scroll
     * container with id 20.
     */
    ActionHandler3 loadingNode;
    DrawDialogItem upperBar;
    DrawDialogItem lowerBar;
    BitmapItem numberLabel;
    /**
     * Head of the node chain: its prev points at the oldest added node, and each node's prev
     * points at the one added after it.
     */
    BitmapItem nodeRoot;
    ActionHandler3 secondaryNode;
    ActionHandler3 tipNode;
    BitmapItem messageLabel;
    /**
     * Newest node of the chain, or nodeRoot itself when the chain is empty; the add, remove and
     * clear tasks keep it in step.
     */
    Item nodeTail;
    byte[] resourceBytes;
    long[] timestamps;
    boolean ready;
    /**
     * True from the first show until reset; reset and scheduleHide do nothing while it is false.
     */
    boolean busy;
    /**
     * Set true on construction and in loadSession, and false when action 6 hides the dialog with
     * action index 0.
     */
    boolean loaded;
    /**
     * When true, curProgress through maxSubProgress hold values not yet drawn; the tick draws them
     * once pendingUntil passes.
     */
    boolean pendingUpdate;
    int curProgress;
    int maxProgress;
    int curSubProgress;
    int maxSubProgress;
    long pendingUntil;
    /**
     * While true, the tick sends no heartbeat and calls reset once hideDeadline passes; every
     * enter, load, start or open call clears it.
     */
    boolean pendingDismiss;
    long hideDeadline;
    /**
     * A byte, so counts above 127 wrap to negative; the add and remove tasks change it and
     * ClearNodesTask sets it to zero.
     */
    byte nodeCount;
    BitmapItem labelA;
    BitmapItem toggle;
    TextDlgItem textA;
    TextDlgItem textB;
    TextDlgItem textC;
    /**
     * Mode -1 uses the text counters, labelA and toggle; mode 0 uses textC and the padded number;
     * modes above 0 use secondaryNode and messageLabel.
     */
    byte mode;
    /**
     * 0 means no session: reset sets it to 0, and the heartbeat skips it when it is 0.
     */
    long sessionId;
    /**
     * Time of the last heartbeat or setProgress call; the heartbeat waits until 60000 ms have
     * passed since then.
     */
    long lastTick;
    /**
     * Scheduler slot from enqueue; reset releases it through AniMovieThread.markDone and nulls it
     * so the next show enqueues again.
     */
    SlotEntry handle;
    /**
     * Reused across sessions: the enter tasks, openSession and startSession reinitialise an
     * existing object rather than creating a new one.
     */
    MapObject session = null;

    // Frame 10 first, then one frame per decimal digit.
    private static void sendNumber(BitmapItem item, int value) {
        // Example: 305 gives digits '3','0','5' and rect ids {10, 3, 0, 5}; subtracting 48 turns a
        // digit char into its value, and a minus sign becomes -3.
        char[] digits;
        byte[] rectIds = new byte[(digits = String.valueOf(value).toCharArray()).length + 1];
        rectIds[0] = (byte) 10;

        for (int index = 0; index < digits.length; ++index) {
            rectIds[index + 1] = (byte) (digits[index] - 48);
        }

        item.setRectIds(rectIds.length, rectIds);
    }

    /**
     * Only posts the clearing, so the chain is still intact when this returns; it does nothing
     * before rootNode exists.
     */
    private void clearNodes() {
        if (rootNode != null) {
            GameNetHandler.backGround.post(new ClearNodesTask(this));
        }
    }

    /**
     * The listener callbacks here that return a constant ignore their arguments; only onEvent and
     * onRemove act on the item.
     */
    @Override
    public final byte onPress(int first, int second, byte value) {
        return 0;
    }

    @Override
    public final int getState(int value) {
        return 0;
    }

    @Override
    public final int onFinish(Window dialog, short action) {
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    /**
     * For the root dialog it picks an action by session state, and for other items by the action
     * code; it returns 0 in every case.
     */
    @Override
    public final int onEvent(Item item, short action) {
        if (item == rootNode) {
            // A session id equal to gameState.lastCheckTime is handled like having no session:
            // command 126 is sent.
            if (sessionId == GameNetHandler.gameState.lastCheckTime) {
                BackGround.netHandler.sendCommand(126);
            } else if (session != null) {
                // Kinds 1 and 8 lock onto sessionId through the shared TargetLock, kind 1 with
                // session.enemy and kind 8 with 0; any kind not listed does nothing.
                switch (session.kind) {
                    case 0:
                        session.drop();
                        break;
                    case 1:
                        // TargetLock.instance is created on first use and then reused.
                        if (TargetLock.instance == null) {
                            TargetLock.instance = new TargetLock();
                        }

                        TargetLock.instance.setTarget(sessionId, session.enemy, owner);
                        break;
                    case 2:
                    case 3:
                    case 6:
                        session.interact();
                        break;
                    case 8:
                        if (TargetLock.instance == null) {
                            TargetLock.instance = new TargetLock();
                        }

                        TargetLock.instance.setTarget(sessionId, (byte) 0, owner);
                }
            } else {
                BackGround.netHandler.sendCommand(126);
            }
        } else {
            switch (action) {
                case 1:
                    GameNetHandler.gameState.battle.currentMode = GameNetHandler.gameState.playerId;
                    GameNetHandler.gameState.battle.setPetState((byte) 0);
                    GameNetHandler.gameState.battle.onFinish();
                    break;
                case 6:
                    // Items sending action 6 must be ActionHandler3, or the cast throws
                    // ClassCastException.
                    if (((ActionHandler3) item).getActionIndex() == 0) {
                        // Hides the dialog without calling reset, so busy stays true and a later
                        // onFinish only makes the dialog visible again.
                        loaded = false;
                        rootNode.setVisible(false);
                        GameNetHandler.gameState.refreshSlots((SessionScene) null);
                    } else {
                        GameNetHandler.gameState.updateBuffs();
                    }
                    break;
                case 8:
                    FreeChallengeScreen.show();
            }
        }

        return 0;
    }

    @Override
    public final int onHit(Item item, short action, int value) {
        return 1;
    }

    @Override
    public final int onHitRange(Item item, short action, int from, int to) {
        return 1;
    }

    @Override
    public final void reset() {
        // Only a shown scene is torn down, so a second call does nothing.
        if (busy) {
            // Holds the same monitor as startImmediately and onFinish, so a show and a teardown
            // cannot interleave.
            synchronized (this) {
                clearNodes();
                busy = false;
                rootNode.setVisible(false);
                BackGround.netHandler.removeDialog(rootNode);
                AniMovieThread.markDone(handle);
                handle = null;
                dataSource = 0;
                sessionId = 0L;
                // The MapObject is reset but kept, so the next session setup reuses it.
                if (session != null) {
                    session.reset();
                }
            }
        }
    }

    /**
     * Shows the dialog the way onFinish does on a first show, but fills in no values and plays no
     * talk sound; it returns 0.
     */
    protected final byte startImmediately() {
        synchronized (this) {
            busy = true;
            rootNode.setVisible(true);
            if (secondaryNode != null) {
                secondaryNode.setVisible(false);
            }

            BackGround.netHandler.addDialog(rootNode);
            rootNode.showAfterTalk();
            // Enqueued only when no slot is held, so showing twice does not schedule twice.
            if (handle == null) {
                handle = GameNetHandler.scheduler.enqueue(this, 200);
            }

            lastTick = System.currentTimeMillis();
            return (byte) 0;
        }
    }

    /**
     * Message states 0, 1 and 2 map to frames 1, 0 and 2; any other state hides the label. Without
     * messageLabel, which only modes above 0 set, this does nothing.
     */
    public final void setMessageState(byte messageState) {
        if (messageLabel != null) {
            switch (messageState) {
                case 0:
                    messageLabel.setRectId(1);
                    messageLabel.setVisible(true);
                    break;
                case 1:
                    messageLabel.setRectId(0);
                    messageLabel.setVisible(true);
                    break;
                case 2:
                    messageLabel.setRectId(2);
                    messageLabel.setVisible(true);
                    break;
                default:
                    messageLabel.setVisible(false);
            }

        }
    }

    /**
     * mode decides what some child ids mean: id 9 is labelA in mode -1 but textC in mode 0, and id
     * 6 is textA in mode -1 but secondaryNode above 0.
     */
    public SessionScene(short resourceId, byte mode) {
        resourceBytes = BackGround.loadResource(resourceId, (byte) 9, new LoadRequest());
        owner = GameNetHandler.gameState;
        nodeCount = 0;
        this.mode = mode;
        timestamps = new long[5];
        handle = null;
        ready = false;
        rootNode = BackGround.netHandler.createDialog(resourceBytes, 0, (ActionListener) this);
        if (this.mode <= 0) {
            loadingNode = (ActionHandler3) rootNode.findChildById(1);
        } else {
            loadingNode = (ActionHandler3) ((ScrollContainer) rootNode.findChildById(20)).findChildById(1);
        }

        upperBar = (DrawDialogItem) rootNode.findChildById(2);
        lowerBar = (DrawDialogItem) rootNode.findChildById(3);
        numberLabel = (BitmapItem) rootNode.findChildById(4);
        nodeRoot = (BitmapItem) rootNode.findChildById(5);
        tipNode = (ActionHandler3) rootNode.findChildById(8);
        // All modes start both bars full; only modes above 0 turn on the cut setting.
        switch (this.mode) {
            case -1:
                labelA = (BitmapItem) rootNode.findChildById(9);
                textA = (TextDlgItem) rootNode.findChildById(6);
                textB = (TextDlgItem) rootNode.findChildById(7);
                toggle = (BitmapItem) rootNode.findChildById(10);
                upperBar.setCutModule(false);
                lowerBar.setCutModule(false);
                upperBar.setProcessOpModule(true);
                lowerBar.setProcessOpModule(true);
                upperBar.setProcess(1.0F);
                lowerBar.setProcess(1.0F);
                break;
            case 0:
                textC = (TextDlgItem) rootNode.findChildById(9);
                upperBar.setCutModule(false);
                lowerBar.setCutModule(false);
                upperBar.setProcessOpModule(true);
                lowerBar.setProcessOpModule(true);
                upperBar.setProcess(1.0F);
                lowerBar.setProcess(1.0F);
                break;
            default:
                upperBar.setCutModule(true);
                lowerBar.setCutModule(true);
                upperBar.setProcessOpModule(true);
                lowerBar.setProcessOpModule(true);
                upperBar.setProcess(1.0F);
                lowerBar.setProcess(1.0F);
                // startY is static, so the most recently built side panel sets it for every
                // instance.
                startY = rootNode.clientOrgY;
                secondaryNode = (ActionHandler3) rootNode.findChildById(6);
                messageLabel = (BitmapItem) rootNode.findChildById(17);
                // Zero marks the position as not yet computed; setMessage refreshes it on first
                // use.
                messageLabel.rootX = 0;
        }

        // An empty chain has nodeRoot as its own tail with no prev.
        nodeTail = nodeRoot;
        nodeTail.prev = null;
        // The bytes are only needed to build the dialog, so the reference is dropped.
        resourceBytes = null;
        dataSource = 0;
        sessionId = 0L;
        busy = false;
        pendingDismiss = false;
        loaded = true;
        // Starting lastTick now delays the first heartbeat by a full minute.
        lastTick = System.currentTimeMillis();
    }

    /**
     * A negative current becomes 0, but max and subMax are not checked, so a zero divisor gives
     * the bars Infinity or NaN. Example: 30 of 120 sets the upper bar to 0.25 and, in mode -1,
     * sets textA to "30/120".
     */
    public final void setProgress(int current, int max, int subCurrent, int subMax) {
        if (current < 0) {
            current = 0;
        }

        if (mode == -1) {
            upperBar.setProcess((float) current * 1.0F / (float) max);
            lowerBar.setProcess((float) subCurrent * 1.0F / (float) subMax);
            textA.setItemText(current + "/" + max);
            textB.setItemText(subCurrent + "/" + subMax);
        } else {
            upperBar.setProcess((float) current * 1.0F / (float) max);
            lowerBar.setProcess((float) subCurrent * 1.0F / (float) subMax);
        }

        curProgress = current;
        maxProgress = max;
        curSubProgress = subCurrent;
        maxSubProgress = subMax;
        // Stamping lastTick here also pushes the next heartbeat a minute past each progress
        // update.
        lastTick = System.currentTimeMillis();
    }

    @Override
    protected final void onEvent(int first, int second, int event, int fourth, Object data) {
        // Only event -9 is handled; every other event is ignored.
        switch (event) {
            case -9:
                // Walks the chain oldest first; each node's tag must be a TimeStamp, as
                // AddNodeTask and updateNode set it.
                ActionHandler3 node = (ActionHandler3) nodeRoot.prev;
                long now = System.currentTimeMillis();

                for (; node != null; node = (ActionHandler3) node.prev) {
                    if (now >= ((TimeStamp) node.tag).expireAt) {
                        // Removal is posted, so the node stays linked until that task runs.
                        GameNetHandler.backGround.post(new RemoveNodeTask2(this, node));
                    }
                }

                // Draws the values setProgressDelayed stored once pendingUntil has passed; unlike
                // setProgress, this leaves lastTick alone.
                if (pendingUpdate && now >= pendingUntil) {
                    pendingUpdate = false;
                    if (mode == -1) {
                        upperBar.setProcess((float) curProgress * 1.0F / (float) maxProgress);
                        lowerBar.setProcess((float) curSubProgress * 1.0F / (float) maxSubProgress);
                        textA.setItemText(curProgress + "/" + maxProgress);
                        textB.setItemText(curSubProgress + "/" + maxSubProgress);
                    } else {
                        upperBar.setProcess((float) curProgress * 1.0F / (float) maxProgress);
                        lowerBar.setProcess((float) curSubProgress * 1.0F / (float) maxSubProgress);
                    }
                }

                if (!pendingDismiss) {
                    // Reports the session to the server at most once a minute.
                    heartbeat:
                    {
                        // Only session kinds 0 and 1 send a heartbeat; a sessionId of 0 or a tick
                        // within the minute also skips it.
                        if (kind != 0 && kind != 1) {
                            break heartbeat;
                        }

                        if (sessionId == 0L || now - lastTick < 60000L) {
                            break heartbeat;
                        }

                        lastTick = now;
                        GameSocketThread socket = GameNetHandler.socketThread;
                        long id = sessionId;
                        byte sessionKind = kind;
                        byte sessionMode = mode;
                        // Nothing is sent while the socket reports disconnected; lastTick has
                        // already moved, so the next try comes a minute later.
                        if (socket.connected) {
                            // Fourteen bytes: the length at offset 0, the message code at 2, the
                            // session id at 4, then kind at 12 and mode at 13.
                            byte[] packet = new byte[14];
                            GameSocketThread.writeShortLE((short) packet.length, packet, 0);
                            GameSocketThread.writeCharLE('\u0175', packet, 2);
                            GameSocketThread.writeLongLE(id, packet, 4);
                            packet[12] = sessionKind;
                            packet[13] = sessionMode;
                            socket.writeIfConnected(packet);
                        }
                    }
                } else if (now >= hideDeadline) {
                    // Cleared before reset() so the next tick does not reset again.
                    pendingDismiss = false;
                    reset();
                }
        }

    }

    /**
     * Shows text as a tooltip at the label's x, placed below the label by its height plus one font
     * height plus 10. Without messageLabel it does nothing.
     */
    public final void setMessage(String text) {
        if (messageLabel != null) {
            if (messageLabel.rootX == 0) {
                messageLabel.refreshRootXY();
            }

            BackGround.gameThread.showToolTipAt(text, messageLabel.rootX, (short) (messageLabel.rootY + messageLabel.clientOrgH + BackGround.fontHeight + 10));
        }
    }

    @Override
    public final int onStart(Item item, short action) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onEnd(Item item, short action) {
        return 0;
    }

    /**
     * Shows the scene through onFinish if it is not shown yet. Then, unless BackGround.skipWait is
     * set, it waits for secondaryNode, or else loadingNode, to report isInited.
     */
    public final void waitReady() {
        if (!busy) {
            onFinish();
        }

        if (!BackGround.skipWait) {
            int waited;
            if (secondaryNode != null) {
                waited = 0;
                // At most 100 sleeps of 5 ms, about half a second, whether or not the node
                // finishes.
                while (!secondaryNode.isInited()) {
                    SystemClock.sleep(5L);
                    if (++waited >= 100) {
                        break;
                    }
                }
            } else {
                // Same 100-sleep limit, used for modes without secondaryNode.
                waited = 0;

                do {
                    if (loadingNode.isInited()) {
                        break;
                    }

                    SystemClock.sleep(5L);
                    ++waited;
                } while (waited < 100);
            }

        }
    }

    // In mode 0 the number is padded to three digits with frame 12.
    public final void showNumber(short value) {
        char[] digits;
        byte[] rectIds;
        int index;
        // Examples in mode 0: 7 gives {12, 12, 10, 7}, 42 gives {12, 10, 4, 2} and 305 gives {10,
        // 3, 0, 5}; a negative value takes the last branch and keeps its minus sign as -3.
        if (mode == 0) {
            BitmapItem label = numberLabel;
            if (value > 99) {
                digits = String.valueOf(value).toCharArray();
                rectIds = new byte[digits.length + 1];
                rectIds[0] = (byte) 10;

                for (index = 0; index < digits.length; ++index) {
                    rectIds[index + 1] = (byte) (digits[index] - 48);
                }

                label.setRectIds(rectIds.length, rectIds);
            } else if (value > 9) {
                digits = String.valueOf(value).toCharArray();
                rectIds = new byte[digits.length + 2];
                rectIds[0] = (byte) 12;
                rectIds[1] = (byte) 10;

                for (index = 0; index < digits.length; ++index) {
                    rectIds[index + 2] = (byte) (digits[index] - 48);
                }

                label.setRectIds(rectIds.length, rectIds);
            } else {
                digits = String.valueOf(value).toCharArray();
                rectIds = new byte[digits.length + 3];
                rectIds[0] = (byte) 12;
                rectIds[1] = (byte) 12;
                rectIds[2] = (byte) 10;

                for (index = 0; index < digits.length; ++index) {
                    rectIds[index + 3] = (byte) (digits[index] - 48);
                }

                label.setRectIds(rectIds.length, rectIds);
            }

        } else {
            // Other modes get no padding.
            sendNumber(numberLabel, value);
        }
    }

    /**
     * A node whose TimeStamp matches data on both entryId and groupId gets the new data at once on
     * this thread. With no match an add task is posted, so code is used only for new nodes.
     */
    public final void updateNode(short code, TimeStamp data) {
        if (rootNode != null) {
            ActionHandler3 node = (ActionHandler3) nodeRoot.prev;

            while (true) {
                if (node != null) {
                    if (((TimeStamp) node.tag).entryId != data.entryId
                            || ((TimeStamp) node.tag).groupId != data.groupId
                    ) {
                        node = (ActionHandler3) node.prev;
                        continue;
                    }

                    node.tag = data;
                    break;
                }

                // The add happens later, so two calls with the same ids before it runs each post
                // their own add.
                GameNetHandler.backGround.post(new AddNodeTask(this, code, data));
                break;
            }

        }
    }

    /**
     * Finds the oldest node matching both ids and posts its removal; with no match, or no
     * rootNode, nothing happens.
     */
    public final void removeNode(short groupId, short entryId) {
        if (rootNode != null) {
            ActionHandler3 node = (ActionHandler3) nodeRoot.prev;

            while (node != null
                    && (((TimeStamp) node.tag).entryId != entryId
                    || ((TimeStamp) node.tag).groupId != groupId)) {
                node = (ActionHandler3) node.prev;
            }

            if (node != null) {
                GameNetHandler.backGround.post(new RemoveEntryTask(this, node));
            }

        }
    }

    /**
     * Only mode -1 sets toggle; other modes ignore the call.
     */
    public final void setToggle(boolean visible) {
        if (toggle != null) {
            toggle.setVisible(visible);
        }
    }

    /**
     * Only modes above 0 set secondaryNode; other modes ignore the call.
     */
    public final void setSecondaryState(boolean visible, byte actionIndex) {
        if (secondaryNode != null) {
            secondaryNode.setVisible(visible);
            secondaryNode.setActionIndex(actionIndex);
        }
    }

    /**
     * Does nothing and returns true when the session already has this handle. Otherwise it builds
     * the session through a posted EnterByKeyTask and waits for it, returning false on timeout or
     * when the built session has handle 0.
     */
    public final boolean enterSession(long targetHandle) {
        if (session == null || session.handle != targetHandle) {
            pendingDismiss = false;
            // A one-element array lets the posted task clear the flag that the loop below polls.
            boolean[] pending = new boolean[]{true};
            GameNetHandler.backGround.post(new EnterByKeyTask(this, targetHandle, pending));

            // Waits a short while for the GL thread to build the session.
            for (int waited = 0; pending[0]; ++waited) {
                SystemClock.sleep(5L);
                // About 100 polls of 5 ms. A timeout counts as failure.
                if (waited > 100) {
                    break;
                }
            }

            // If the task runs after the timeout it still replaces session later, even though this
            // call has returned false.
            if (pending[0]) {
                return false;
            }

            // Handle 0 means nothing was found for the key, so the object is reset and dropped.
            if (session == null || session.handle == 0L) {
                if (session != null) {
                    session.reset();
                }
                session = null;
                return false;
            }

            // Entering by key always switches to mode 0 and takes sessionId and kind from the
            // built object.
            mode = 0;
            sessionId = session.addr;
            kind = session.kind;
            onFinish();
        }

        return true;
    }

    /**
     * Same steps as enterSession, but the task gets targetAddr first and targetHandle second, with
     * the flag false.
     */
    public final boolean enterSessionPair(long targetHandle, long targetAddr) {
        if (session == null || session.handle != targetHandle) {
            pendingDismiss = false;
            boolean[] pending = new boolean[]{true};
            GameNetHandler.backGround.post(new EnterByPairTask(this, targetAddr, targetHandle, pending));

            for (int waited = 0; pending[0]; ++waited) {
                SystemClock.sleep(5L);
                if (waited > 100) {
                    break;
                }
            }

            if (pending[0]) {
                return false;
            }

            if (session == null || session.handle == 0L) {
                if (session != null) {
                    session.reset();
                }
                session = null;
                return false;
            }

            mode = 0;
            sessionId = session.addr;
            kind = session.kind;
            onFinish();
        }

        return true;
    }

    /**
     * Sets up the session on the calling thread without posting or waiting, reusing the existing
     * object with its fields overwritten, and always returns true.
     */
    public final boolean startSession(long addr, short effectId, byte newMode, byte newKind) {
        pendingDismiss = false;
        if (session != null) {
            MapObject current = session;
            current.reset();
            current.objId = 0;
            current.addr = addr;
            current.kind = newKind;
            current.state = 0;
            current.forced = false;
            // This is the MapObject's own mode, separate from this scene's mode set below.
            current.mode = 4;
        } else {
            session = new MapObject(addr, newKind, (byte) 4);
        }

        if (loadingNode != null) {
            // Unlike loadSession, any effectId is applied here, including 0.
            loadingNode.setEffect(effectId, (short) 3);
        }

        mode = newMode;
        sessionId = session.addr;
        kind = session.kind;
        onFinish();
        return true;
    }

    /**
     * tipNode comes from child id 8 in every mode.
     */
    public final void setStage(byte stage) {
        tipNode.setActionIndex(stage);
    }

    /**
     * labelA is set only in mode -1.
     */
    public final void showValue(int value) {
        sendNumber(labelA, value);
    }

    /**
     * Stores values to draw 1300 ms later. If a delayed update is already waiting, its older
     * values are drawn now and the new ones restart the wait. Example: values A then B, 500 ms
     * apart, draw A at B's call and B 1300 ms after it.
     */
    public final void setProgressDelayed(int current, int max, int subCurrent, int subMax) {
        if (pendingUpdate) {
            pendingUntil = System.currentTimeMillis() + 1300L;
            if (mode == -1) {
                upperBar.setProcess((float) curProgress * 1.0F / (float) maxProgress);
                lowerBar.setProcess((float) curSubProgress * 1.0F / (float) maxSubProgress);
                textA.setItemText(curProgress + "/" + maxProgress);
                textB.setItemText(curSubProgress + "/" + maxSubProgress);
            } else {
                upperBar.setProcess((float) curProgress * 1.0F / (float) maxProgress);
                lowerBar.setProcess((float) curSubProgress * 1.0F / (float) maxSubProgress);
            }

            curProgress = current;
            maxProgress = max;
            curSubProgress = subCurrent;
            maxSubProgress = subMax;
            pendingUpdate = true;
        } else {
            pendingUpdate = true;
            curProgress = current;
            maxProgress = max;
            curSubProgress = subCurrent;
            maxSubProgress = subMax;
            pendingUntil = System.currentTimeMillis() + 1300L;
        }
    }

    /**
     * Passes a new handle to the session only when state is not 1 and both sessionId and newHandle
     * are nonzero.
     */
    public final void updateSession(long newHandle) {
        if (state != 1 && sessionId != 0L && newHandle != 0L) {
            session.setHandle(newHandle);
        }

    }

    /**
     * Fills the bars from life and energy, textC from the name and colour, and the number from
     * grade. The first show also registers and shows the dialog, schedules the scene and plays the
     * talk sound; a later call only re-shows a hidden dialog. Each call ends by clearing the node
     * chain.
     */
    @Override
    protected final byte onFinish() {
        synchronized (this) {
            // With session null the first line throws and the catch prints the exception, so
            // nothing on screen changes; the method still returns 0.
            try {
                setProgress(session.life, session.lifeMax, session.energy, session.energyMax);
                String name = session.objName;
                if (textC != null) {
                    textC.setItemText(name);
                    if (session != null) {
                        textC.setTextColor(session.getColor());
                    }
                }

                showNumber(session.grade);
                if (!busy) {
                    busy = true;
                    rootNode.setVisible(true);
                    if (secondaryNode != null) {
                        secondaryNode.setVisible(false);
                    }

                    BackGround.netHandler.addDialog(rootNode);
                    rootNode.showAfterTalk();
                    if (handle == null) {
                        handle = GameNetHandler.scheduler.enqueue(this, 200);
                    }

                    lastTick = System.currentTimeMillis();
                    rootNode.talkId = soundId;
                    rootNode.playTalk();
                } else if (!rootNode.visible) {
                    rootNode.setVisible(true);
                }

                clearNodes();
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }

            return (byte) 0;
        }
    }

    @Override
    public final int onRemove(Item item, short action) {
        // Removing the root dialog sends command 126, the same command onEvent sends when no
        // session is set.
        if (item == rootNode) {
            BackGround.netHandler.sendCommand(126);
        }

        return 0;
    }

    @Override
    public final int onRecover(Item item, short action, int value) {
        return 1;
    }

    /**
     * Matches on addr rather than handle. Unlike the enter methods, it polls every 1 ms with no
     * timeout, so it blocks until the posted EnterByIdTask has run.
     */
    public final boolean loadSession(long addr, short effectId, byte newMode, boolean flag) {
        if (session == null || session.addr != addr) {
            pendingDismiss = false;
            loaded = true;
            boolean[] pending = new boolean[]{true};
            // newMode is passed to the task as the MapObject kind, and it also becomes this
            // scene's mode.
            GameNetHandler.backGround.post(new EnterByIdTask(this, addr, flag, newMode, pending));

            while (pending[0]) {
                SystemClock.sleep(1L);
            }

            // Handle 0 after the build means failure, so the object is reset and dropped.
            if (session.handle == 0L) {
                session.reset();
                session = null;
                return false;
            }

            if (loadingNode != null && effectId > 0) {
                loadingNode.setEffect(effectId, (short) 3);
            }

            mode = newMode;
            sessionId = addr;
            // kind is forced to 1 whatever the object holds, so this session qualifies for
            // heartbeats.
            kind = 1;
            onFinish();
        }

        return true;
    }

    /**
     * Unlike enterSession, builds the session on the calling thread with no posting or waiting,
     * and always returns true.
     */
    public final boolean openSession(long targetHandle, boolean flag) {
        if (session == null || session.handle != targetHandle) {
            pendingDismiss = false;
            if (session != null) {
                session.init(0L, targetHandle, (byte) -1, flag, (byte) 0);
            } else {
                session = new MapObject(0L, targetHandle, (byte) -1, flag, (byte) 0);
            }

            mode = 0;
            sessionId = session.addr;
            kind = session.kind;
            onFinish();
        }

        return true;
    }

    /**
     * Only a shown scene can be scheduled; the tick then calls reset 1300 ms later unless a new
     * session setup clears pendingDismiss first.
     */
    public final void scheduleHide() {
        if (busy) {
            pendingDismiss = true;
            hideDeadline = System.currentTimeMillis() + 1300L;
        }

    }
}
