/*
 * Runs a draw dialog with a ring of eight cells carrying one moving mark, three result slots, four
 * markers and three character plates. open builds the dialog from a packet and registers the
 * screen with the scheduler, whose ticks step a phase machine kept in phase, index, step,
 * countdown and phaseStart. Server replies come through onServerPacket, which fills resultDigits,
 * rewardDigits, hitCount and pendingHit for later ticks to use. Taps reported as ids 79 and 78
 * start or stop the spin and close the draw, and the blink tasks run on their own threads against
 * the same widgets.
 */
package com.SybeNex.mGame;

// lucky draw
public final class LotteryScreen extends ObjectBase implements ActionListener
{
    /**
     * Reward ids indexed by ring cell 0–7; the cell the mark lands on picks the id put into the
     * dialogue list.
     */
    public static final int[] rewardIds;
    public static LotteryScreen instance;

    static {
        rewardIds = new int[]{741, 744, 745, 747, 742, 743, 746, 748};
        LotteryScreen.instance = null;
    }

    /**
     * Nine cells from ids 1–9; only the first eight form the ring and the ninth is only shown and
     * hidden with them. Each ring cell i has two frames, i and i+8, and moving the mark adds 8 to
     * the old cell's frame and subtracts 8 from the new one's.
     */
    BitmapItem[] cells;
    /**
     * Four markers drawn from resultDigits; marker 3 gets its own colour and extent, and its digit
     * decides which dialogue follows a landing.
     */
    BitmapItem[] markers;
    /**
     * One slot per draw, filled in order, so slots[hitCount - 1] is always the newest.
     */
    BitmapItem[] slots;
    PanelNode panel;
    ActionHandler3 namePlate;
    ActionHandler3 parentPlate;
    ActionHandler3 jobPlate;
    Window owner;
    PanelNode anim;
    /**
     * Result label, id 78; greyed until all three draws are used, and id 78 in onEvent closes the
     * draw.
     */
    BitmapItem resultLabel;
    /**
     * Scheduler entry driving the ticks; its index is rewritten at phase changes and the field is
     * null once markDone has been called on it.
     */
    SlotEntry timer;
    /**
     * Status label, id 79; it carries the countdown texts, and id 79 in onEvent starts or stops
     * the spin.
     */
    BitmapItem statusLabel;
    /**
     * Meaning depends on the phase: alpha level in the fade, a 0/1 toggle while all cells flash,
     * and the marked cell while the mark moves.
     */
    int index;
    /**
     * Fade step, +10 while index rises and −10 once it has reached 255.
     */
    int step;
    /**
     * Last whole second shown on the status label, so the text is only rewritten when the value
     * changes.
     */
    int countdown;
    /**
     * Set when phase 1 is entered; lets a first server reply that arrives after the fade show the
     * panel directly.
     */
    boolean running;
    /**
     * 0 fade, 1 all cells flashing, 2 mark moving with the label greyed, 3 five-second stop
     * countdown, 4 waiting for and landing on the drawn cell, 5 reset before another round, 6
     * ten-second countdown to an automatic spin, 7 waiting to close.
     */
    byte phase;
    /**
     * Bytes 5–8 of the first reply; null until it arrives, which keeps the end of the fade from
     * showing the panel.
     */
    byte[] resultDigits;
    /**
     * Up to three 1-based cell numbers in the first three bytes, a zero ending the list; each
     * later reply overwrites all four bytes.
     */
    byte[] rewardDigits;
    byte hitCount;
    /**
     * 1-based cell the mark must land on, set by a type 1 reply and reset to 0 when a landing
     * completes or a stop begins.
     */
    byte pendingHit;
    /**
     * Start of the current phase in milliseconds; every timed check in the ticks measures from it.
     */
    long phaseStart;

    public LotteryScreen() {
        super();
    }

    /**
     * Reuses the single instance, resetting a dialog it still has open, then builds a new dialog
     * from the packet starting at byte 4.
     */
    public static void open(final byte[] packet) {
        if (LotteryScreen.instance == null) {
            LotteryScreen.instance = new LotteryScreen();
        }
        else if (LotteryScreen.instance.owner != null) {
            LotteryScreen.instance.reset();
        }
        LotteryScreen.instance.state = 0;
        LotteryScreen.instance.onEvent(4, 0, 0, 0, packet);
    }

    /**
     * Byte 4 selects the reply type; replies with no open dialog are dropped. Type 0 must arrive
     * before type 1, since only type 0 allocates the digit arrays.
     */
    public static void onServerPacket(final byte[] packet) {
        if (LotteryScreen.instance.owner == null) {
            return;
        }
        switch (packet[4]) {
            case 0: {
                final LotteryScreen screen = LotteryScreen.instance;
                if (screen.resultDigits == null) {
                    screen.resultDigits = new byte[4];
                    screen.rewardDigits = new byte[4];
                }
                System.arraycopy(packet, 5, screen.resultDigits, 0, 4);
                System.arraycopy(packet, 9, screen.rewardDigits, 0, 4);
                int i = 0;
                while (i < 4) {
                    screen.markers[i].setRectId((int)screen.resultDigits[i]);
                    ++i;
                }
                screen.hitCount = (byte)0;
                // already drawn slots are listed first; stop at the first empty one
                for (int slot = 0; slot < 3 && screen.rewardDigits[slot] > 0; ++slot) {
                    // Rewards are 1-based cell numbers while slot frames are 0-based. Example:
                    // reward bytes 4, 2, 0 set slot frames 3 and 1 and leave hitCount at 2.
                    screen.slots[slot].setRectId(screen.rewardDigits[slot] - 1);
                    ++screen.hitCount;
                }
                // During the fade the panel stays hidden; phase 0 shows it when the fade ends.
                if (screen.running) {
                    screen.panel.setVisible(true);
                }
                // All three draws already used: the status label is greyed with a placeholder and
                // the result label is ungreyed in its place.
                if (screen.hitCount >= 3) {
                    screen.statusLabel.inited = false;
                    screen.statusLabel.setGrey(true);
                    screen.statusLabel.setItemText("--");
                    screen.resultLabel.inited = true;
                    screen.resultLabel.setGrey(false);
                    return;
                }
                break;
            }
            case 1: {
                // hitCount advances first so pendingHit reads the new slot's cell number, which
                // phase 4 then lands on. Example: rewards 4, 2, 7 with hitCount 2 give hitCount 3
                // and pendingHit 7.
                final LotteryScreen screen = LotteryScreen.instance;
                System.arraycopy(packet, 5, screen.rewardDigits, 0, 4);
                ++screen.hitCount;
                screen.pendingHit = screen.rewardDigits[screen.hitCount - 1];
            }
        }
    }

    @Override
    public final byte onPress(final int key, final int value, final byte flag) {
        return 0;
    }

    @Override
    public final int getState(final int key) {
        return 0;
    }

    /**
     * Dialog-closed callback: sets state 1, resets and forgets the window, and clears both digit
     * arrays so the next type 0 reply allocates fresh ones.
     */
    @Override
    public final int onFinish(final Window dialog, final short code) {
        this.state = 1;
        if (this.owner != null) {
            this.owner.reset();
            this.owner = null;
            this.resultDigits = null;
            this.rewardDigits = null;
        }
        return 0;
    }

    @Override
    public final int getCost(final Item item) {
        return 0;
    }

    /**
     * Ids 78 and 79 are the same ids the dialog lookups use for the result and status labels.
     */
    @Override
    public final int onEvent(final Item item, final short id) {
        switch (id) {
            // Close: the tick entry is finished and the dialog released; when all three draws were
            // used, a further packet with last argument 101 is sent.
            case 78: {
                final AniMovieThread movieThread = GameNetHandler.scheduler;
                AniMovieThread.markDone(this.timer);
                this.timer = null;
                this.owner.release();
                if (this.hitCount >= 3) {
                    GameNetHandler.socketThread.sendShortIntPacket((short)10, (short)11, (byte)0, 101);
                    return 0;
                }
                break;
            }
            case 79: {
                // A status tap only acts in phases 1, 6 and 3; in every other phase it is ignored.
                switch (this.phase) {
                    case 6:
                    case 1: {
                        // Starting the spin: all eight cells go to frame i+8 and cell 0 takes the
                        // mark, so exactly one cell is marked when phase 2 begins.
                        this.phaseStart = System.currentTimeMillis();
                        this.phase = 2;
                        this.timer.index = 100;
                        this.statusLabel.inited = false;
                        this.statusLabel.setGrey(true);
                        for (int i = 0; i < 8; ++i) {
                            this.cells[i].setRectId(i + 8);
                        }
                        this.index = 0;
                        this.cells[this.index].setRectId(this.cells[this.index].getCurRectId() - 8);
                        break;
                    }
                    case 3: {
                        // An early stop matches the end of phase 3's countdown but writes 350
                        // instead of 250 to the timer, and sends the stop request only when
                        // BattleScene's mapId is 62; otherwise the draw closes with a message
                        // dialog.
                        this.phase = 4;
                        this.timer.index = 350;
                        this.phaseStart = System.currentTimeMillis();
                        this.pendingHit = 0;
                        if (BattleScene.instance.mapId == 62) {
                            GameNetHandler.socketThread.sendShortIntPacket((short)10, (short)11, (byte)0, 100);
                            this.statusLabel.inited = false;
                            this.statusLabel.setGrey(true);
                            this.statusLabel.setItemText("\u9a8c\u5956");
                            return 0;
                        }
                        AniMovieThread.markDone(this.timer);
                        this.timer = null;
                        this.owner.release();
                        MessageDialog.show("\u526f\u672c\u8d85\u65f6", "\u62b1\u6b49\uff01\u526f\u672c\u5df2\u7ecf\u8d85\u65f6\uff0c\u65e0\u6cd5\u9886\u53d6\u5956\u52b1!", (byte)1);
                        return 0;
                    }
                    default: {
                        return 0;
                    }
                }
                break;
            }
        }
        return 0;
    }

    @Override
    public final int onHit(final Item item, final short id, final int value) {
        return 0;
    }

    @Override
    public final int onHitRange(final Item item, final short id, final int x, final int y) {
        return 0;
    }

    /**
     * Used by open to discard a dialog that is still shown: the tick entry is finished before the
     * window is reset, and state returns to 0.
     */
    @Override
    public final void reset() {
        if (this.owner != null) {
            if (this.timer != null) {
                AniMovieThread.markDone(this.timer);
                this.timer = null;
            }
            this.owner.reset();
            this.owner = null;
        }
        this.state = 0;
    }

    @Override
    protected final void onEvent(final int offset, final int arg, final int mode, final int extra, final Object data) {
        // mode -7 is the periodic tick; any other call builds the dialog from the packet
        if (mode == -7) {
            // Each tick performs exactly one step of the current phase.
            switch (this.phase) {
                case 0: {
                    // The fade climbs by 10 to 255 and then falls by 10 to 0: from 0 it takes 26
                    // ticks to clamp at 255 (10, 20, …, 250, 260→255) and 26 more to clamp at 0
                    // (245, …, 5, −5→0).
                    this.index += this.step;
                    if (this.index <= 0) {
                        this.index = 0;
                        this.timer.index = 500;
                        this.phase = 1;
                        this.phaseStart = System.currentTimeMillis();
                        this.running = true;
                        // The panel is shown here only if the first reply came in during the fade;
                        // with three draws used, the closing dialogue plays and the result label
                        // blinks, otherwise the status label blinks.
                        if (this.resultDigits != null) {
                            this.panel.setVisible(true);
                            if (this.hitCount >= 3) {
                                EventBus.instance.playDialogue1(6379);
                                new Thread(new BlinkLabelTask(this)).start();
                            }
                            else {
                                EventBus.instance.playDialogue1(6376);
                                new Thread(new BlinkStatusTask(this)).start();
                            }
                        }
                    }
                    else if (this.index >= 255) {
                        // At the peak the nine cells and the three plates, hidden when the dialog
                        // was built, become visible.
                        this.index = 255;
                        this.step = -10;
                        for (int i = 0; i < 9; ++i) {
                            this.cells[i].setVisible(true);
                        }
                        this.namePlate.setVisible(true);
                        this.parentPlate.setVisible(true);
                        this.jobPlate.setVisible(true);
                    }
                    // fade the overlay through its alpha channel
                    this.anim.setBgColor(this.index << 24);
                    return;
                }
                case 1: {
                    // All eight cells flash together, index acting as the on/off toggle; after 15
                    // s in this phase without a tap, phase 5 prepares the countdown.
                    if (this.index == 0) {
                        this.index = 1;
                        for (int j = 0; j < 8; ++j) {
                            this.cells[j].setRectId(this.cells[j].getCurRectId() - 8);
                        }
                    }
                    else {
                        this.index = 0;
                        for (int k = 0; k < 8; ++k) {
                            this.cells[k].setRectId(this.cells[k].getCurRectId() + 8);
                        }
                    }
                    if (System.currentTimeMillis() - this.phaseStart >= 15000L) {
                        this.timer.index = 1000;
                        this.phaseStart = System.currentTimeMillis();
                        this.phase = 5;
                        return;
                    }
                    break;
                }
                case 2: {
                    // Moves the mark one cell round the ring, wrapping from 7 to 0; after 2 s the
                    // status label is ungreyed with a five-second count so a tap can stop it.
                    this.cells[this.index].setRectId(this.cells[this.index].getCurRectId() + 8);
                    ++this.index;
                    if (this.index == 8) {
                        this.index = 0;
                    }
                    this.cells[this.index].setRectId(this.cells[this.index].getCurRectId() - 8);
                    if (System.currentTimeMillis() - this.phaseStart >= 2000L) {
                        this.statusLabel.setGrey(false);
                        this.statusLabel.inited = true;
                        this.statusLabel.setItemText("\u505c(5)");
                        this.phase = 3;
                        this.timer.index = 200;
                        this.phaseStart = System.currentTimeMillis();
                        this.countdown = 5;
                    }
                    EventBus.addSoundWithVolume((short)2007, (short)0, 95, 1.0f);
                    return;
                }
                case 5: {
                    // Resets the ring with no marked cell and starts phase 6's ten-second
                    // countdown.
                    this.index = 0;
                    for (int i = 0; i < 8; ++i) {
                        this.cells[i].setRectId(i + 8);
                    }
                    this.timer.index = 200;
                    this.phaseStart = System.currentTimeMillis();
                    this.phase = 6;
                    this.countdown = 10;
                    this.statusLabel.setItemText("\u535c(10)");
                    this.statusLabel.inited = true;
                    this.statusLabel.setGrey(false);
                    EventBus.instance.playDialogue1(6376);
                    return;
                }
                case 3: {
                    // Whole elapsed seconds are subtracted from 5 and clamped at 0; for example
                    // 3.4 s elapsed gives 5 − 3 = 2. The timer value grows by 10 on every tick of
                    // this phase.
                    int secondsLeft = (int)(5L - (System.currentTimeMillis() - this.phaseStart) / 1000L);
                    if (secondsLeft < 0) {
                        secondsLeft = 0;
                    }
                    this.timer.index += 10;
                    if (this.countdown != secondsLeft) {
                        this.countdown = secondsLeft;
                        this.statusLabel.setItemText("\u505c(" + secondsLeft + ")");
                    }
                    EventBus.addSoundWithVolume((short)2007, (short)0, 95, 1.0f);
                    this.cells[this.index].setRectId(this.cells[this.index].getCurRectId() + 8);
                    ++this.index;
                    if (this.index == 8) {
                        this.index = 0;
                    }
                    this.cells[this.index].setRectId(this.cells[this.index].getCurRectId() - 8);
                    // When the count reaches 0 the stop request goes out on its own, as if the
                    // label had been tapped.
                    if (secondsLeft == 0) {
                        this.phase = 4;
                        this.timer.index = 250;
                        this.phaseStart = System.currentTimeMillis();
                        this.pendingHit = 0;
                        GameNetHandler.socketThread.sendShortIntPacket((short)10, (short)11, (byte)0, 100);
                        this.statusLabel.inited = false;
                        this.statusLabel.setGrey(true);
                        this.statusLabel.setItemText("\u9a8c\u5956");
                        return;
                    }
                    break;
                }
                case 4: {
                    EventBus.addSoundWithVolume((short)2007, (short)0, 95, 1.0f);
                    // Until a reply sets pendingHit the mark keeps moving; once set, landing waits
                    // at least 1.5 s from the phase start and then for the mark to reach the cell
                    // just before the drawn one.
                    if (this.pendingHit > 0) {
                        this.timer.index = 350;
                        if (System.currentTimeMillis() - this.phaseStart >= 1500L) {
                            // stop once the light sits just before the drawn cell
                            int previous;
                            // pendingHit is 1-based, so the cell before it is pendingHit − 2,
                            // wrapping to 7 for cell 1. Example: pendingHit 3 lands when index is
                            // 1 and the mark moves to cell 2.
                            if (this.pendingHit == 1) {
                                previous = 7;
                            }
                            else {
                                previous = this.pendingHit - 2;
                            }
                            if (this.index == previous) {
                                this.cells[this.index].setRectId(this.cells[this.index].getCurRectId() + 8);
                                this.index = this.pendingHit - 1;
                                this.cells[this.index].setRectId(this.cells[this.index].getCurRectId() - 8);
                                // The landed cell is recorded in the newest slot.
                                this.slots[this.hitCount - 1].setRectId((int)this.pendingHit - 1);
                                // Third draw: dialogue 6378 if the landed cell equals marker 3's
                                // digit, else 6377, followed by the delayed result blink; phase 7
                                // then waits to close.
                                if (this.hitCount >= 3) {
                                    this.statusLabel.inited = false;
                                    this.statusLabel.setGrey(true);
                                    this.statusLabel.setItemText("\u6447\u5956");
                                    this.resultLabel.inited = true;
                                    this.resultLabel.setGrey(false);
                                    final int[] dialogue = new int[7];
                                    if (this.index == this.resultDigits[3]) {
                                        dialogue[0] = 6378;
                                        dialogue[2] = LotteryScreen.rewardIds[this.index];
                                    }
                                    else {
                                        dialogue[0] = 6377;
                                        dialogue[2] = LotteryScreen.rewardIds[this.index];
                                    }
                                    dialogue[3] = 1000;
                                    dialogue[4] = 6379;
                                    EventBus.instance.playDialogue1List(dialogue);
                                    new Thread(new DelayedBlinkTask(this)).start();
                                    this.phaseStart = System.currentTimeMillis();
                                    this.phase = 7;
                                }
                                else {
                                    // Fewer than three draws: after the dialogue, phase 5 prepares
                                    // the next round.
                                    final int[] dialogue = new int[5];
                                    if (this.index == this.resultDigits[3]) {
                                        dialogue[0] = 6378;
                                        dialogue[2] = LotteryScreen.rewardIds[this.index];
                                    }
                                    else {
                                        dialogue[0] = 6377;
                                        dialogue[2] = LotteryScreen.rewardIds[this.index];
                                    }
                                    EventBus.instance.playDialogue1List(dialogue);
                                    this.phase = 5;
                                    this.timer.index = 3500;
                                }
                                this.pendingHit = 0;
                                // Every landing blinks the slot that was just filled.
                                new Thread(new BlinkSlotTask(this)).start();
                                return;
                            }
                        }
                    }
                    // No landing on this tick: the mark advances as in phase 2.
                    this.cells[this.index].setRectId(this.cells[this.index].getCurRectId() + 8);
                    ++this.index;
                    if (this.index == 8) {
                        this.index = 0;
                    }
                    this.cells[this.index].setRectId(this.cells[this.index].getCurRectId() - 8);
                    return;
                }
                case 6: {
                    // Ten-second countdown while all cells flash as in phase 1, with a sound only
                    // when the shown second changes; at 0 it enters phase 1 and calls the tap
                    // handler so the spin starts without a tap.
                    int secondsLeft = (int)(10L - (System.currentTimeMillis() - this.phaseStart) / 1000L);
                    if (secondsLeft < 0) {
                        secondsLeft = 0;
                    }
                    this.timer.index += 10;
                    if (this.countdown != secondsLeft) {
                        this.countdown = secondsLeft;
                        this.statusLabel.setItemText("\u535c(" + secondsLeft + ")");
                        EventBus.addSoundWithVolume((short)2007, (short)0, 95, 1.0f);
                    }
                    if (this.index == 0) {
                        this.index = 1;
                        for (int i = 0; i < 8; ++i) {
                            this.cells[i].setRectId(this.cells[i].getCurRectId() - 8);
                        }
                    }
                    else {
                        this.index = 0;
                        for (int i = 0; i < 8; ++i) {
                            this.cells[i].setRectId(this.cells[i].getCurRectId() + 8);
                        }
                    }
                    if (secondsLeft == 0) {
                        this.timer.index = 500;
                        this.phase = 1;
                        this.phaseStart = System.currentTimeMillis();
                        this.running = true;
                        this.onEvent(null, (short)79);
                        return;
                    }
                    break;
                }
                case 7: {
                    // 25 s after the last landing the draw closes as if the result label had been
                    // tapped.
                    if (System.currentTimeMillis() - this.phaseStart >= 25000L) {
                        this.onEvent(null, (short)78);
                        return;
                    }
                    break;
                }
            }
            return;
        }
        // Building path: create the dialog and register with the scheduler, look up the widgets,
        // hide cells and plates until the fade peaks, then read the packet.
        final Window dialog = BackGround.netHandler.createDialog(BackGround.loadResource(160, (byte)9, new LoadRequest()), 0, (ActionListener)this);
        this.owner = dialog;
        this.timer = GameNetHandler.scheduler.enqueue(this, 100);
        this.cells = new BitmapItem[9];
        this.running = false;
        for (int id = 1; id <= 9; ++id) {
            (this.cells[id - 1] = (BitmapItem)this.owner.findChildById(id)).setVisible(false);
        }
        this.namePlate = (ActionHandler3)this.owner.findChildById(30);
        this.parentPlate = (ActionHandler3)this.owner.findChildById(25);
        this.jobPlate = (ActionHandler3)this.owner.findChildById(29);
        this.panel = (PanelNode)this.owner.findChildById(11);
        ((TextDlgItem)this.panel.findChildById(80)).setOutline(-16777216, 1);
        this.markers = new BitmapItem[4];
        this.slots = new BitmapItem[3];
        final PanelNode resultPanel = (PanelNode)this.panel.findChildById(12);
        for (int id = 1; id <= 4; ++id) {
            this.markers[id - 1] = (BitmapItem)resultPanel.findChildById(id);
        }
        this.resultLabel = (BitmapItem)resultPanel.findChildById(78);
        this.resultLabel.inited = false;
        this.resultLabel.setGrey(true);
        this.statusLabel = (BitmapItem)this.panel.findChildById(79);
        // Marker 3 is set apart by colour and extent; its digit is the one compared with the
        // landed cell.
        this.markers[3].setImgColor(-16711936);
        this.markers[3].setExtInfo(false, 31.8f, 0.6f, 1.24f, 0.306f);
        for (int id = 11; id <= 13; ++id) {
            this.slots[id - 11] = (BitmapItem)resultPanel.findChildById(id);
        }
        this.namePlate.setVisible(false);
        this.parentPlate.setVisible(false);
        this.jobPlate.setVisible(false);
        this.anim = (PanelNode)this.owner.findChildById(10);
        BackGround.netHandler.showDialog(this.owner, true);
        this.namePlate.setZoom(0.6f);
        this.parentPlate.setZoom(0.6f);
        this.jobPlate.setZoom(0.6f);
        this.owner.setFlagStyle((byte)1);
        // Phase 0 starting at alpha 0 with step +10 begins the fade on the next tick.
        this.phase = 0;
        this.index = 0;
        this.step = 10;
        // Six little-endian shorts from offset: model id, three view parts, then the effects for
        // the parent and job plates.
        final byte[] packet = (byte[])data;
        final int afterModel = offset + 2;
        final short modelId = GameSocketThread.readShortLE(packet, offset);
        final int afterFirst = afterModel + 2;
        final short firstPart = GameSocketThread.readShortLE(packet, afterModel);
        final int afterSecond = afterFirst + 2;
        final short secondPart = GameSocketThread.readShortLE(packet, afterFirst);
        final int afterThird = afterSecond + 2;
        final short thirdPart = GameSocketThread.readShortLE(packet, afterSecond);
        final int afterParent = afterThird + 2;
        final short parentEffect = GameSocketThread.readShortLE(packet, afterThird);
        final short jobEffect = GameSocketThread.readShortLE(packet, afterParent);
        this.namePlate.setGid(modelId, (byte)0, (byte)1, (byte)(-1), false);
        // A part of 0 takes a default chosen by whether modelId is above 6000 and by genderType; a
        // non-zero part on the other side of 6000 from the model goes through a gender-dependent
        // lookup, otherwise it is used as is. Example: model 6100 with part 5900 is looked up,
        // while part 6000 is never translated.
        short firstView;
        if (firstPart == 0) {
            if (modelId > 6000) {
                if (GameNetHandler.gameState.genderType == 1) {
                    firstView = 6201;
                }
                else {
                    firstView = 6202;
                }
            }
            else if (GameNetHandler.gameState.genderType == 1) {
                firstView = 5801;
            }
            else {
                firstView = 5802;
            }
        }
        else if (modelId > 6000) {
            if (firstPart < 6000) {
                if (GameNetHandler.gameState.genderType == 1) {
                    firstView = ActionHandler3.lookupPrimaryCode((int)firstPart);
                }
                else {
                    firstView = ActionHandler3.lookupSecondaryCode((int)firstPart);
                }
            }
            else {
                firstView = firstPart;
            }
        }
        else if (firstPart > 6000) {
            if (GameNetHandler.gameState.genderType == 1) {
                firstView = ActionHandler3.lookupPrimaryCode((int)firstPart);
            }
            else {
                firstView = ActionHandler3.lookupSecondaryCode((int)firstPart);
            }
        }
        else {
            firstView = firstPart;
        }
        // Same rule as the first part, using the leg and head lookups and their own defaults.
        short secondView;
        if (secondPart == 0) {
            if (modelId > 6000) {
                if (GameNetHandler.gameState.genderType == 1) {
                    secondView = 6313;
                }
                else {
                    secondView = 6318;
                }
            }
            else if (GameNetHandler.gameState.genderType == 1) {
                secondView = 5803;
            }
            else {
                secondView = 5804;
            }
        }
        else if (modelId > 6000) {
            if (secondPart < 6000) {
                if (GameNetHandler.gameState.genderType == 1) {
                    secondView = ActionHandler3.lookupLegCode((int)secondPart);
                }
                else {
                    secondView = ActionHandler3.lookupHeadCode((int)secondPart);
                }
            }
            else {
                secondView = secondPart;
            }
        }
        else if (secondPart > 6000) {
            if (GameNetHandler.gameState.genderType == 1) {
                secondView = ActionHandler3.lookupLegCode((int)secondPart);
            }
            else {
                secondView = ActionHandler3.lookupHeadCode((int)secondPart);
            }
        }
        else {
            secondView = secondPart;
        }
        this.namePlate.changeView((int)firstView, GameNetHandler.gameState.genderType, GameNetHandler.gameState.classIndex);
        this.namePlate.changeView((int)secondView, GameNetHandler.gameState.genderType, GameNetHandler.gameState.classIndex);
        short thirdView;
        // A third part of 0 is not applied; the name plate is refreshed on the background handler
        // instead. Non-zero parts are translated by class rather than gender.
        if (thirdPart == 0) {
            GameNetHandler.backGround.post(new RefreshHudTask(this));
            thirdView = thirdPart;
        }
        else {
            if (modelId > 6000) {
                if (thirdPart < 6000) {
                    thirdView = (short)ActionHandler3.lookupCodeByType((int)thirdPart, GameNetHandler.gameState.classIndex);
                }
                else {
                    thirdView = thirdPart;
                }
            }
            else if (thirdPart > 6000) {
                thirdView = (short)ActionHandler3.lookupCodeByType((int)thirdPart, GameNetHandler.gameState.classIndex);
            }
            else {
                thirdView = thirdPart;
            }
            this.namePlate.changeView((int)thirdView, GameNetHandler.gameState.genderType, GameNetHandler.gameState.classIndex);
        }
        this.parentPlate.setEffect(parentEffect, (short)0);
        this.jobPlate.setEffect(jobEffect, (short)0);
        GameNetHandler.socketThread.sendShortIntPacket((short)10, (short)10, (byte)0, 100);
    }

    @Override
    protected final byte onFinish() {
        return 0;
    }

    @Override
    public final int onRemove(final Item item, final short id) {
        return 0;
    }

    @Override
    public final int onRecover(final Item item, final short id, final int value) {
        return 0;
    }

    @Override
    public final int onStart(final Item item, final short id) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onEnd(final Item item, final short id) {
        return 0;
    }
}
