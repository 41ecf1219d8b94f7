/*
 * Runs one forge window that works on a single selected item, either through a 3x3 material grid
 * (tabs 0 to 4) or through a five-page panel (tab 5). openWindow or openWindowAt stores the
 * requested screen, mode and item, then onFinish() either requests the window resource or
 * refocuses a window that is already built. Message -31 builds the widgets, wires the fields by
 * child id and picks the tab or page. refreshCandidates then fills the bag list, showItemDetail
 * and autoSelectByMode fill the slots, and updateRate shows cost and rate. Requests with action
 * 1067 and 311 get their replies in handleRefine, onNetworkPacket and handleForgeResult, and
 * closing clears every reference along with the static instance.
 */
package com.SybeNex.mGame;

import java.lang.reflect.Array;

public final class ItemUtil extends ObjectBase implements ActionListener {

    /**
     * The one live window. openWindow and openWindowAt create it when it is null, and the close
     * path in onFinish(Window, short) sets it back to null, so the next open builds a fresh object
     * with a new host and a new cellStates array.
     */
    public static ItemUtil instance;
    /**
     * Indexed by star count in setStarPanelVisible and updateStarDisplay, and only inside the
     * stars 9 to 14 branch. The zero entries below index 9 are therefore never used as a divisor.
     * For example, star 11 with enhanceLevel 3 gives 3 / 7 = 0.428, shown as "42.8%", and the
     * count label shows 7 - 3 = 4.
     */
    public static final int[] starThresholds = {0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 5, 7, 10, 14, 22};
    /**
     * Star-tab values. updateRate case 1 adds the entry for each material piece's quality, and
     * divides by the entry at the selected item's star + 1. For example, two quality-1 pieces give
     * 60 + 60 = 120, and against star 2's target levelCostTable[3] = 540 that is 22%.
     */
    public static final int[] levelCostTable = {20, 60, 180, 540, 1620, 4860, 14580, 26244, 47238, 85027, 166626, 233277, 392534, 566992, 850488, 1700976, 1700976};
    /**
     * Grade ladder that grows five times per step. It gives the piece values in updateRate case 0
     * and also the required sum, which is the entry at the selected quality + 1, or at the quality
     * itself when luckyFlag is set.
     */
    public static final int[] costTable = {20, 100, 500, 2500, 12500, 62500, 312500, 312500};
    /**
     * Used instead of costTable when the selected item is category 4 with subType 0: piece values
     * by quality, and the required sum at quality + 1. For example, a quality-1 selection needs
     * durabilityCosts[2] = 180.
     */
    public static final int[] durabilityCosts = {20, 60, 180, 540, 1620, 4860, 14580, 14580};
    /**
     * Per-star multiplier for the star tab's cost in updateRate case 1. For example, star 0,
     * quality 2 and level 35 give 10 * 3 * ((35 + 20) / 20 = 2) * 20 = 1200.
     */
    public static final int[] levelRateTable = {10, 15, 25, 35, 40, 45, 50, 55, 60, 65, 70, 85, 86, 87, 88, 90, 90};
    /**
     * Base cost by quality, scaled in updateRate by the level step (level + 20) / 20 * 20. For
     * example, quality 2 at level 35 gives 60 * 2 * 20 = 2400.
     */
    public static final int[] baseValues = {20, 40, 60, 80, 100, 120, 140, 140};
    TextDlgItem infoPanel;
    TextDlgItem backButton;
    TextDlgItem cursorButton;
    TextDlgItem closeButton;
    TextDlgItem countText;
    TextDlgItem starOptionButton;
    TextDlgItem hintText;
    PanelNode progressBar;
    PanelNode altModePanel;
    TabDialog battlePanel;
    TextDlgItem listButton;
    TextDlgItem levelLabel;
    TextDlgItem starCountLabel;
    TextDlgItem rareLabel;
    TextDlgItem hintLabel;
    DrawDialogItem starProgress;
    ActionHandler3 confirmButton;
    ActionHandler3 sendButton;
    TextDlgItem headerLabel;
    TextDlgItem attemptLabel;
    TextDlgItem resultLabel;
    ActionHandler3 activeTabButton;
    ActionHandler3 altIcon;
    ActionHandler3 starTabIcon;
    ActionHandler3 actionButton;
    ActionHandler3 centerIcon;
    ActionHandler3[] extractIcons;
    ActionHandler3[] extractHighlights;
    ActionHandler3[] extractChecks;
    TextDlgItem allLabel;
    TextDlgItem goldCostLabel;
    BitmapItem background;
    ActionHandler3 baseSlot; 
    ActionHandler3 downButton;
    ActionHandler3 gemSlot;
    ActionHandler3 gemSlotValue;
    TextDlgItem titleCaption;
    TextDlgItem materialCountLabel;
    TextDlgItem materialNeedLabel;
    TextDlgItem noteCaption;
    TextDlgItem tipCaption;
    CheckBoxItem autoBuyFlag;
    CheckBoxItem extraCheckBox;
    BitmapItem frame;
    PanelNode beadToggle;
    ActionHandler3 repairSlot;
    TextDlgItem costValueLabel;
    TextDlgItem repairCostLabel;
    TextDlgItem durabilityLabel;
    BitmapItem listPanel;
    ActionHandler3 smeltSlot;
    TextDlgItem convertLabel;
    ListDialogItem inventory;
    ActionHandler3[] gridSlots;
    BitmapItem gridBackground;
    BitmapItem bottomPanel;
    BitmapItem effectImage;
    TextDlgItem bottomLabel;
    TextDlgItem bottomValueLabel;
    ActionHandler3 exitButton;
    ActionHandler3 minusButton;
    ActionHandler3 maxButton;
    ActionHandler3 fuseButton;
    ActionHandler3 transferSourceSlot;
    ActionHandler3 sourceStarBar;
    ActionHandler3 addStarSlot;
    ActionHandler3 addStarLevelBar;
    ActionHandler3 transferStoneSlot;
    ActionHandler3 stoneStarBar;
    TextDlgItem costValue;
    TextDlgItem transferRateLabel;
    BitmapItem glowImage;
    ActionHandler3 extractSlot;
    TextDlgItem detailText;
    TextDlgItem extraText;
    BitmapItem bottomImage;
    /**
     * Screen y just below the centre icon. It is worked out once in the -31 handler and used as
     * the anchor for the level-range tooltip on tab 0.
     */
    short hudY;
    long lastClickTime;
    /**
     * The built window. It stays null until message -31 arrives and is nulled again on close.
     * onFinish() relies on that null to decide between asking for the resource and just
     * refocusing.
     */
    Window canvasSurface;
    /**
     * Six tab buttons, child ids 30 to 35, with index i switching to tab i. A button shows action
     * index tab * 2 while idle and tab * 2 + 1 while its tab is current.
     */
    ActionHandler3[] modeButtons;
    /**
     * Opening mode from the caller. Mode 2 makes the opening item auxItem, which close hands to
     * useItem. In the -31 handler, mode 1 allows page 4 to be chosen.
     */
    byte mode;
    /**
     * -1 until a tab is chosen, which makes switchTab treat any first tab as a change. Values 0 to
     * 4 are grid tabs and 5 is the paged panel.
     */
    byte currentTab;
    /**
     * Page forced by openWindowAt. openWindow stores -1, and then the -31 handler picks the page
     * from the selected item.
     */
    byte presetTab;
    /**
     * Cleared on every tab switch and when tab 5 is entered directly. While it is non-zero,
     * updateRate case 0 uses a second set of piece values and the lower required sum
     * costTable[quality].
     */
    byte luckyFlag;
    /**
     * Screen asked for by the last open call. The -31 handler or onFinish() applies it once the
     * window exists.
     */
    byte pendingScreen;
    /**
     * Number of leading inventory.tags entries that refreshCandidates filled, plus one when the
     * selected item is appended after them. placeUnit appends at this index and then increments
     * it.
     */
    int bagSize;
    /**
     * Handle returned by scheduler.enqueue for the result animation. It is marked done and dropped
     * either by message -7 or before handleRefine starts a new one.
     */
    SlotEntry dialog;
    /**
     * Bag item last offered through the host dialog. The host's event 42 places it, or makes it
     * the selection.
     */
    StatusBlock draggedItem;
    /**
     * Item being worked on. On grid tabs it sits in the centre cell, gridSlots[4]; on tab 5 it
     * sits in the current page's first slot.
     */
    StatusBlock selectedItem;
    /**
     * Set to the opening item in mode 2. While it is set, refreshCandidates skips its selection
     * checks, and on close the item goes to useItem instead of the close packet.
     */
    StatusBlock auxItem;
    /**
     * activeSlot, activePanel and activeBackdrop are aliases. setStarPanelVisible points them at
     * the star panel's widgets or back at the normal ones. updateRate writes the cost to
     * activeSlot, the rate to activePanel and a second line to activeBackdrop.
     */
    TextDlgItem activeSlot;
    TextDlgItem activePanel;
    TextDlgItem activeBackdrop;
    GameNetHandler client;
    BattleScene game;
    BattlePanel callback;
    /**
     * Set before the resource request and cleared when -31 arrives, so repeated opens while the
     * request is pending send nothing more.
     */
    boolean dirty;
    short dialogX;
    short lastIndex;
    /**
     * Bag rows from which autoSelectByMode took the transfer stone (convertSlotIndex) and the
     * add-star item (addSlotIndex) on page 0. clearByMode sets both back to -1.
     */
    short convertSlotIndex;
    short addSlotIndex;
    /**
     * For each grid cell, the inventory index its item was taken from, so returnItemToInventory
     * can put it back. Stored as bytes, so only indexes 0 to 127 round-trip unchanged.
     * A value of -1 marks a grid cell that takes no piece.
     */
    byte[][] cellStates;
    /**
     * Hosts the place dialog (openPlaceDialog) for bag items. It is released after each placement
     * and on close.
     */
    ItemPanel dialogHost;

    /**
     * Private: only openWindow and openWindowAt build the object, passing the net handler, the
     * game state and its battle panel.
     */
    private ItemUtil(GameNetHandler client, BattleScene game, BattlePanel callback) {
        this.client = client;
        this.game = game;
        this.callback = callback;
        dirty = false;
        dialogX = 0;
        lastIndex = 0;
        convertSlotIndex = -1;
        addSlotIndex = -1;
        // Array.newInstance with {3, 3} gives a byte[3][3] filled with 0. onFinish() sets every
        // cell to -1 before the window is used, so 0 never stands for a real placement.
        int[] dims = {3, 3};
        cellStates = (byte[][]) Array.newInstance(Byte.TYPE, dims);
        // dialogHost is opened before callback.reset(), so the host exists by the time the
        // callback is released.
        dialogHost = ItemPanel.open((short) 6, this, "\u653e\u5165");
        // The host dialog is tagged with the player's id.
        dialogHost.sourceId = game.playerId;
        if (this.callback != null) {
            this.callback.reset();
        }
    }

    /**
     * These listener callbacks are not used by this window and return 0.
     */
    @Override
    public final int onHit(Item node, short eventCode, int value) {
        return 0;
    }

    @Override
    public final int onHitRange(Item node, short eventCode, int low, int high) {
        return 0;
    }

    /**
     * Clicks: a mode button switches to its tab, a filled grid cell goes back to the bag, a bag
     * cell is offered through the host's "放入" button, and that button (event 42) places it and
     * closes the details (a tap beside them would hand the forge's list the tap again, which
     * opens them again), and 锻造 sends the forge request.
     */
    @Override
    public final int onEvent(Item node, short eventCode) {
        // Event 42 comes from the host's place button. Any other event falls through to the click
        // handling below.
        if (eventCode == 42) {
            // With nothing offered, the button only closes the host.
            if (this.draggedItem != null) {
                // The first item placed (any item on tab 5, whose pages hold one) is the one worked
                // on: as a selection it is checked, gets its materials listed and goes to its slot.
                if (this.selectedItem == null || this.currentTab == 5) {
                    this.selectedItem = this.draggedItem;
                    refreshCandidates();
                    if (this.currentTab == 5) {
                        autoSelectByMode(this.battlePanel.pageIndex);
                    }
                } else {
                    // A second item placed on a grid tab moves one unit of the clicked bag row
                    // into the grid; the row comes from the list's selected index.
                    showItemDetail(this.draggedItem);
                }
            }
            // The host is closed on every path through event 42, whether or not an item was
            // placed.
            this.dialogHost.panel.release();
            return 0;
        }
        // 锻造: the grid's button (6) on tabs 0 to 4, the page's own button on tab 5; the answer
        // (handleRefine, onNetworkPacket) enables it again
        Item[] pageButtons = {this.glowImage, this.background, this.frame, this.listPanel, this.bottomImage};
        if ((this.currentTab < 5 ? node == this.gridBackground : node == pageButtons[this.battlePanel.pageIndex]) && node.enabled) {
            sendForgeRequest(node);
            return 0;
        }
        // Only rows below bagSize that still hold a tag open the place dialog. Empty rows past the
        // list are ignored.
        if (node == this.inventory) {
            int index = this.inventory.getSelectIndex();
            if (index >= 0 && index < this.bagSize && this.inventory.tags[index] != null) {
                this.draggedItem = (StatusBlock) this.inventory.tags[index];
                openPlaceDialog();
            }
            return 0;
        }
        // Mode buttons come before the grid cells, so a tab click never returns a cell.
        for (int i = 0; i < 6; i++) {
            if (node == this.modeButtons[i]) {
                switchTab((byte) i);
                return 0;
            }
        }
        // Only filled cells react. Returning a piece changes the materials, so updateRate runs
        // again at once.
        for (int i = 0; i < 9; i++) {
            if (node == this.gridSlots[i] && this.gridSlots[i].tag != null) {
                returnItemToInventory(i);
                updateRate();
                return 0;
            }
        }
        return 0;
    }

    @Override
    public final void reset() {
    }

    /**
     * Message handler: -7 ends the result animation, -31 delivers the requested window resource,
     * and -21 has no effect.
     */
    @Override
    protected final void onEvent(int senderId, int sound, int msgId, int param, Object data) {
        switch (msgId) {
            // When the window is not in state 1 (released), the animation icon is hidden and rewound
            // to frame 0 and action 0. The running movie is marked done and the reference is
            // cleared, so it is marked only once.
            case -7:
                if (this.actionButton != null && this.canvasSurface != null && this.canvasSurface.state != 1) {
                    this.actionButton.setVisible(false);
                    this.actionButton.setFrameIndex((byte) 0);
                    this.actionButton.setActionIndex((byte) 0);
                    if (this.dialog != null) {
                        AniMovieThread aniMovieThread = GameNetHandler.scheduler;
                        AniMovieThread.markDone(this.dialog);
                        this.dialog = null;
                        return;
                    }
                    return;
                }
                return;
            case -31:
                // The payload is the window description. createDialog builds it with this object
                // as listener. Clearing dirty lets a later onFinish() refocus instead of asking
                // again.
                byte[] scrData = (byte[]) ((Packet) data).payload;
                this.canvasSurface = BackGround.netHandler.createDialog(scrData, 0, (ActionListener) this);
                this.dirty = false;
                // Child ids 30 to 35 map to tabs 0 to 5 in order, which is the order the tab loops
                // in onEvent and switchTab use.
                this.modeButtons = new ActionHandler3[6];
                for (int i = 0; i < 6; i++) {
                    this.modeButtons[i] = (ActionHandler3) this.canvasSurface.findChildById(i + 30);
                }
                this.backButton = (TextDlgItem) this.canvasSurface.findChildById(2);
                this.backButton.tag = 0;
                this.cursorButton = (TextDlgItem) this.canvasSurface.findChildById(4);
                this.closeButton = (TextDlgItem) this.canvasSurface.findChildById(5);
                this.progressBar = (PanelNode) this.canvasSurface.findChildById(100);
                this.battlePanel = (TabDialog) this.canvasSurface.findChildById(101);
                this.sendButton = (ActionHandler3) this.canvasSurface.findChildById(104);
                this.altModePanel = (PanelNode) this.canvasSurface.findChildById(10);
                this.headerLabel = (TextDlgItem) this.altModePanel.findChildById(1);
                this.attemptLabel = (TextDlgItem) this.altModePanel.findChildById(2);
                this.resultLabel = (TextDlgItem) this.altModePanel.findChildById(3);
                // The pages are reached from topChildren through prev links. zoneA to zoneE are
                // treated as pages 0 to 4, as the pageButtons array in onEvent and the pages array
                // in sendForgeRequest show.
                ScrollContainer zoneA = (ScrollContainer) this.battlePanel.topChildren;
                this.transferSourceSlot = (ActionHandler3) zoneA.findChildById(70);
                this.sourceStarBar = (ActionHandler3) zoneA.findChildById(71);
                this.addStarSlot = (ActionHandler3) zoneA.findChildById(72);
                this.addStarLevelBar = (ActionHandler3) zoneA.findChildById(73);
                this.transferStoneSlot = (ActionHandler3) zoneA.findChildById(74);
                this.stoneStarBar = (ActionHandler3) zoneA.findChildById(75);
                this.costValue = (TextDlgItem) zoneA.findChildById(76);
                this.transferRateLabel = (TextDlgItem) zoneA.findChildById(77);
                this.glowImage = (BitmapItem) zoneA.findChildById(79);
                ScrollContainer zoneB = (ScrollContainer) zoneA.prev;
                this.extractSlot = (ActionHandler3) zoneB.findChildById(80);
                this.extractIcons = new ActionHandler3[5];
                this.extractHighlights = new ActionHandler3[5];
                this.extractChecks = new ActionHandler3[5];
                // Per extract line: icons are ids 81 to 85, highlights 1 to 5 and checks 11 to 15.
                // Index i in the three arrays refers to the same line, which handleForgeResult
                // fills.
                for (int i2 = 0; i2 < 5; i2++) {
                    this.extractIcons[i2] = (ActionHandler3) zoneB.findChildById(i2 + 81);
                    this.extractHighlights[i2] = (ActionHandler3) zoneB.findChildById(i2 + 1);
                    this.extractChecks[i2] = (ActionHandler3) zoneB.findChildById(i2 + 11);
                }
                this.allLabel = (TextDlgItem) zoneB.findChildById(86);
                this.goldCostLabel = (TextDlgItem) zoneB.findChildById(87);
                this.background = (BitmapItem) zoneB.findChildById(89);
                ScrollContainer zoneC = (ScrollContainer) zoneB.prev;
                this.baseSlot = (ActionHandler3) zoneC.findChildById(91);
                this.downButton = (ActionHandler3) zoneC.findChildById(93);
                this.titleCaption = (TextDlgItem) zoneC.findChildById(92);
                this.materialCountLabel = (TextDlgItem) zoneC.findChildById(94);
                this.materialNeedLabel = (TextDlgItem) zoneC.findChildById(95);
                this.noteCaption = (TextDlgItem) zoneC.findChildById(96);
                this.frame = (BitmapItem) zoneC.findChildById(97);
                // Group holding the bead slot and two check boxes. handleForgeResult shows it only
                // when the page-2 reply reports rebirth 3 or more, and clearByMode hides it again.
                this.beadToggle = (PanelNode) zoneC.findChildById(101);
                this.beadToggle.dataSource = 0;
                this.gemSlot = (ActionHandler3) this.beadToggle.findChildById(93);
                this.gemSlot.dataSource = -93;
                this.gemSlotValue = (ActionHandler3) this.beadToggle.findChildById(95);
                this.autoBuyFlag = (CheckBoxItem) this.beadToggle.findChildById(98);
                this.autoBuyFlag.dataSource = 0;
                this.extraCheckBox = (CheckBoxItem) this.beadToggle.findChildById(99);
                this.extraCheckBox.dataSource = 0;
                this.tipCaption = (TextDlgItem) this.beadToggle.findChildById(94);
                ScrollContainer zoneD = (ScrollContainer) zoneC.prev;
                this.repairSlot = (ActionHandler3) zoneD.findChildById(101);
                this.costValueLabel = (TextDlgItem) zoneD.findChildById(102);
                this.repairCostLabel = (TextDlgItem) zoneD.findChildById(103);
                this.listPanel = (BitmapItem) zoneD.findChildById(104);
                this.durabilityLabel = (TextDlgItem) zoneD.findChildById(105);
                ScrollContainer zoneE = (ScrollContainer) zoneD.prev;
                this.smeltSlot = (ActionHandler3) zoneE.findChildById(111);
                this.convertLabel = (TextDlgItem) zoneE.findChildById(112);
                this.detailText = (TextDlgItem) zoneE.findChildById(113);
                this.extraText = (TextDlgItem) zoneE.findChildById(114);
                this.bottomImage = (BitmapItem) zoneE.findChildById(115);
                this.countText = (TextDlgItem) this.progressBar.findChildById(2);
                this.countText.tag = 0;
                this.starOptionButton = (TextDlgItem) this.progressBar.findChildById(4);
                this.hintText = (TextDlgItem) this.progressBar.findChildById(5);
                this.hintLabel = (TextDlgItem) this.progressBar.findChildById(18);
                this.listButton = (TextDlgItem) this.progressBar.findChildById(20);
                this.levelLabel = (TextDlgItem) this.progressBar.findChildById(23);
                this.starCountLabel = (TextDlgItem) this.progressBar.findChildById(24);
                this.rareLabel = (TextDlgItem) this.progressBar.findChildById(25);
                this.starProgress = (DrawDialogItem) this.progressBar.findChildById(21);
                this.confirmButton = (ActionHandler3) this.progressBar.findChildById(61);
                this.starTabIcon = (ActionHandler3) this.progressBar.findChildById(60);
                // The star progress item is set up as a process bar with a fixed fill colour. The
                // star panel routines later set its ratio and percent text.
                this.starProgress.setCutModule(false);
                this.starProgress.setProcessOpModule(true);
                this.starProgress.setFillColor(-6250336);
                this.altIcon = (ActionHandler3) this.canvasSurface.findChildById(60);
                this.activeTabButton = this.altIcon;
                this.infoPanel = (TextDlgItem) this.canvasSurface.findChildById(9);
                this.actionButton = (ActionHandler3) this.canvasSurface.findChildById(19);
                this.inventory = (ListDialogItem) this.canvasSurface.findChildById(8);
                this.inventory.applyItemIcon();
                this.gridBackground = (BitmapItem) this.canvasSurface.findChildById(6);
                this.bottomPanel = (BitmapItem) this.canvasSurface.findChildById(7);
                this.effectImage = (BitmapItem) this.canvasSurface.findChildById(55);
                this.actionButton.setPlayLastFrame();
                this.gridSlots = new ActionHandler3[9];
                // order maps grid index to child id, so gridSlots[4], the centre cell, is id 20.
                // Grid index i matches cellStates[i / 3][i % 3]; for example index 5 is row 1,
                // column 2.
                byte[] order = {21, 26, 22, 25, 20, 28, 27, 23, 24};
                for (int i3 = 0; i3 < 9; i3++) {
                    this.gridSlots[i3] = (ActionHandler3) this.canvasSurface.findChildById(order[i3]);
                    this.gridSlots[i3].enableIconDraw();
                }
                // The list gets BackGround.slotCount rows, and tags is a parallel array of the
                // same size. Every list routine indexes both together.
                this.inventory.addItem(BackGround.slotCount);
                this.inventory.tags = new Object[BackGround.slotCount];
                // centerIcon and actionButton are the same child, id 19.
                this.centerIcon = (ActionHandler3) this.canvasSurface.findChildById(19);
                // The defaults point the aliases at the normal-panel widgets. Only
                // setStarPanelVisible(true) and updateStarDisplay retarget them.
                this.activePanel = this.cursorButton;
                this.activeSlot = this.backButton;
                this.activeSlot.tag = 0;
                this.activeBackdrop = this.closeButton;
                this.activeTabButton = this.altIcon;
                // The window is centred, so the icon's screen x is its client x plus half the free
                // width. For example, a 480 wide screen and a 400 wide window add 40.
                this.centerIcon.rootX = (short) (this.centerIcon.clientOrgX + ((BackGround.screenWidth - this.canvasSurface.width) / 2));
                // Larger size classes, index 3 and up, drop the icon 100 below its client y and
                // leave a 25 gap to hudY. Smaller ones use 70 and 20.
                if (BackGround.sizeIndex >= 3) {
                    this.centerIcon.rootY = (short) (((BackGround.screenHeight - this.canvasSurface.height) / 2) + this.centerIcon.clientOrgY + 100);
                    this.hudY = (short) (this.centerIcon.rootY + 25 + this.centerIcon.height);
                } else {
                    this.centerIcon.rootY = (short) (((BackGround.screenHeight - this.canvasSurface.height) / 2) + this.centerIcon.clientOrgY + 70);
                    this.hudY = (short) (this.centerIcon.rootY + 20 + this.centerIcon.height);
                }
                // Screen 5 is entered here directly instead of through switchTab, so a page can be
                // chosen before the list is built, and no tab dialogue is played.
                if (this.pendingScreen == 5) {
                    if (instance.currentTab != 5) {
                        if (this.currentTab == 1) {
                            setStarPanelVisible(false);
                        }
                        this.currentTab = 5;
                        this.battlePanel.setVisible(true);
                        this.canvasSurface.hoverItem = this.battlePanel;
                        this.luckyFlag = (byte) 0;
                        this.activeTabButton.setVisible(false);
                        this.modeButtons[instance.currentTab].setActionIndex((byte) ((instance.currentTab * 2) + 1));
                        // A preset page from openWindowAt takes precedence over the item-based
                        // choice.
                        if (this.presetTab >= 0) {
                            this.battlePanel.setPageIndex(this.presetTab);
                        } else if (this.selectedItem != null) {
                            // pick the page that fits the selected item best
                            if (this.selectedItem.originY >= 6) {
                                if (this.selectedItem.level > BattleScene.hud.level - 20) {
                                    if (this.selectedItem.quality == 6) {
                                        if (this.selectedItem.tierB == 30) {
                                            this.battlePanel.setPageIndex((byte) 2);
                                        } else if (this.selectedItem.originY < 10) {
                                            this.battlePanel.setPageIndex((byte) 3);
                                        } else if (this.mode == 1 && this.game.battle != null) {
                                            StatusBlock item = (StatusBlock) this.game.battle.equipSlots[this.selectedItem.subType].tag;
                                            if (item != null && item.suitId == this.selectedItem.suitId && ((this.selectedItem.subType == 3 || this.selectedItem.subType == 5) ? !((item = (StatusBlock) this.game.battle.equipSlots[this.selectedItem.subType + 1].tag) == null || item.suitId != this.selectedItem.suitId) : true)) {
                                                this.battlePanel.setPageIndex((byte) 4);
                                            }
                                        }
                                    } else if (this.selectedItem.originY < 10) {
                                        this.battlePanel.setPageIndex((byte) 3);
                                    } else if (this.selectedItem.star >= 5) {
                                        this.battlePanel.setPageIndex((byte) 0);
                                    } else if (this.selectedItem.table != null && this.selectedItem.table.indices.length > 0) {
                                        this.battlePanel.setPageIndex((byte) 1);
                                    }
                                } else if (this.selectedItem.star >= 5) {
                                    this.battlePanel.setPageIndex((byte) 0);
                                } else if (this.selectedItem.table != null && this.selectedItem.table.indices.length > 0) {
                                    this.battlePanel.setPageIndex((byte) 1);
                                } else if (this.selectedItem.quality == 6) {
                                    if (this.mode == 1) {
                                        this.battlePanel.setPageIndex((byte) 4);
                                    } else if (this.selectedItem.tierB == 30) {
                                        this.battlePanel.setPageIndex((byte) 2);
                                    }
                                } else if (this.selectedItem.originY < 10) {
                                    this.battlePanel.setPageIndex((byte) 3);
                                }
                            } else {
                                // Items with originY below 6 go straight to page 3.
                                this.battlePanel.setPageIndex((byte) 3);
                            }
                        }
                        // The candidate list is rebuilt before autoSelectByMode runs, so the
                        // selection works on the list for the page chosen above.
                        refreshCandidates();
                        autoSelectByMode(this.battlePanel.pageIndex);
                    }
                } else {
                    switchTab(this.pendingScreen);
                }
                // The window is shown only after the tab or page has been set up, and it is then
                // pushed as an effect on the game.
                this.client.showDialog(this.canvasSurface, true);
                this.game.pushEffect((Item) this.canvasSurface);
                return;
            case -21:
                if (this.canvasSurface != null && this.canvasSurface.state == 1) {
                }
                return;
            default:
                return;
        }
    }

    /**
     * Reply to a tab-5 forge request: byte 4 is the page and byte 5 is 1 on success. Each page
     * re-enables its own button, which sendForgeRequest disabled, whatever the result, and the
     * wait indicator is hidden first.
     */
    final void onNetworkPacket(byte[] data) {
        byte op = data[4];
        byte result = data[5];
        this.sendButton.setVisible(false);
        switch (op) {
            case 0:
                this.glowImage.enabled = true;
                if (result == 1) {
                    byte equipSlot = data[6];
                    byte matSlot = data[7];
                    byte luckUsed = data[8];
                    // The reply changes the view only when it names the selected item's bag slot.
                    // The selection is swapped for the bag's new copy of that item.
                    if (this.selectedItem.slot == equipSlot) {
                        StatusBlock[] slots = BattleScene.hud.items;
                        this.selectedItem = slots[equipSlot];
                        // When byte 8 is non-zero and auxItem is set, auxItem follows the bag copy
                        // at byte 7.
                        if (luckUsed != 0 && this.auxItem != null) {
                            this.auxItem = slots[matSlot];
                        }
                        // On a visible page 0, the selection is dropped and the list rebuilt, and
                        // the method returns before dialogue 5710. On any other page, the list is
                        // rebuilt around the new copy and the page is refilled when the panel is
                        // visible.
                        if (!this.battlePanel.visible || this.battlePanel.pageIndex != 0) {
                            refreshCandidates();
                            if (this.battlePanel.visible) {
                                autoSelectByMode(this.battlePanel.pageIndex);
                            }
                        } else {
                            this.selectedItem = null;
                            refreshCandidates();
                            return;
                        }
                    }
                    EventBus.instance.playDialogue1(5710);
                    return;
                }
                return;
            case 1:
                this.background.enabled = true;
                if (result == 1) {
                    byte equipSlot2 = data[6];
                    // Pages 1 to 3 follow the same pattern: refresh the selection from the bag
                    // slot in byte 6 and rebuild the list. Page 2 also refills its slots when the
                    // panel is visible.
                    if (this.selectedItem.slot == equipSlot2) {
                        this.selectedItem = BattleScene.hud.items[equipSlot2];
                        refreshCandidates();
                    }
                    EventBus.instance.playDialogue1(5711);
                    return;
                }
                return;
            case 2:
                this.frame.enabled = true;
                if (result == 1) {
                    byte emptySlot = data[6];
                    if (this.selectedItem.slot == emptySlot) {
                        this.selectedItem = BattleScene.hud.items[emptySlot];
                        refreshCandidates();
                        if (this.battlePanel.visible) {
                            autoSelectByMode(this.battlePanel.pageIndex);
                        }
                    }
                    EventBus.instance.playDialogue1(5712);
                    return;
                }
                return;
            case 3:
                this.listPanel.enabled = true;
                if (result == 1) {
                    byte slotB = data[6];
                    // The two little-endian shorts at offsets 7 and 9 are written into the item
                    // only when the reply concerns the item that is selected now.
                    if (this.selectedItem.slot == slotB) {
                        this.selectedItem = BattleScene.hud.items[slotB];
                        // The two shorts overwrite speed and originY directly, since the bag copy
                        // alone is not relied on for them here.
                        this.selectedItem.speed = GameSocketThread.readShortLE(data, 7);
                        this.selectedItem.originY = GameSocketThread.readShortLE(data, 9);
                        refreshCandidates();
                    }
                    EventBus.instance.playDialogue1(5713);
                    return;
                }
                return;
            case 4:
                this.bottomImage.enabled = true;
                if (result == 1) {
                    byte srcSlot = data[6];
                    // On page 4 the selection is cleared rather than refreshed, and
                    // refreshCandidates then starts with an empty page.
                    if (this.selectedItem.slot == srcSlot) {
                        this.selectedItem = null;
                        refreshCandidates();
                    }
                    EventBus.instance.playDialogue1(5714);
                    return;
                }
                return;
            default:
                return;
        }
    }

    // Adds the bag item to the material grid, or refreshes its entry if it is already listed.
    final void placeUnit(byte slot) {
        // existingUnit and itemCounter are shared by every case. Each case checks what the tab
        // accepts, then either refreshes the bag item's row or appends a new row at bagSize.
        StatusBlock existingUnit;
        ListItemHolder itemCounter;
        switch (this.currentTab) {
            case 0:
                // Tab 0 accepts category 4 with subType 2 or 7, and only while the selection is
                // equipment (category 3).
                if (this.selectedItem == null || this.selectedItem.category != 3 || BattleScene.hud.items[slot].category != 4 || (BattleScene.hud.items[slot].subType != 2 && BattleScene.hud.items[slot].subType != 7)) {
                    return;
                }
                // A row already holding this bag slot is refreshed. subNum is the number of units
                // out of the row (old height minus shown count), and the new count keeps them out.
                // For example, old height 5 shown as 3 means 2 are placed, and a new height of 8
                // then shows 6. When nothing is out, the full new height is shown.
                int index = 0;
                while (true) {
                    if (index < this.bagSize) {
                        existingUnit = (StatusBlock) this.inventory.tags[index];
                        if (existingUnit == null || existingUnit.slot != slot) {
                            index++;
                        } else {
                            itemCounter = new ListItemHolder(this.inventory.getItem(index), this.inventory);
                            short itemNum = itemCounter.getId();
                            int subNum = existingUnit.height - itemNum;
                            if (subNum > 0) {
                                itemCounter.setId((short) (BattleScene.hud.items[slot].height - subNum));
                                itemCounter.bindItemWithId(BattleScene.hud.items[slot], (short) (BattleScene.hud.items[slot].height - subNum));
                            } else {
                                itemCounter.setId(BattleScene.hud.items[slot].height);
                                itemCounter.bindItemWithId(BattleScene.hud.items[slot], BattleScene.hud.items[slot].height);
                            }
                            existingUnit.height = BattleScene.hud.items[slot].height;
                            this.inventory.tags[index] = BattleScene.hud.items[slot];
                            break;
                        }
                    } else {
                        // No row matched, so the item is appended after the current list with its
                        // whole height, and bagSize grows by one.
                        this.inventory.tags[this.bagSize] = BattleScene.hud.items[slot];
                        itemCounter = new ListItemHolder(this.inventory.getItem(this.bagSize), this.inventory);
                        itemCounter.setId(BattleScene.hud.items[slot].height);
                        itemCounter.bindItem(BattleScene.hud.items[slot]);
                        this.bagSize++;
                        break;
                    }
                }
                break;
            case 1:
                // Tab 1 accepts category 4 with subType 0 or 3, the same kinds its list filter
                // offers. The row update below works as in tab 0.
                if (this.selectedItem == null || BattleScene.hud.items[slot].category != 4 || (BattleScene.hud.items[slot].subType != 0 && BattleScene.hud.items[slot].subType != 3)) {
                    return;
                }
                int index2 = 0;
                while (true) {
                    if (index2 < this.bagSize) {
                        existingUnit = (StatusBlock) this.inventory.tags[index2];
                        if (existingUnit == null || existingUnit.slot != slot) {
                            index2++;
                        } else {
                            itemCounter = new ListItemHolder(this.inventory.getItem(index2), this.inventory);
                            short itemNum = itemCounter.getId();
                            int subNum = existingUnit.height - itemNum;
                            if (subNum > 0) {
                                itemCounter.setId((short) (BattleScene.hud.items[slot].height - subNum));
                                itemCounter.bindItemWithId(BattleScene.hud.items[slot], (short) (BattleScene.hud.items[slot].height - subNum));
                            } else {
                                itemCounter.setId(BattleScene.hud.items[slot].height);
                                itemCounter.bindItemWithId(BattleScene.hud.items[slot], BattleScene.hud.items[slot].height);
                            }
                            existingUnit.height = BattleScene.hud.items[slot].height;
                            this.inventory.tags[index2] = BattleScene.hud.items[slot];
                            break;
                        }
                    } else {
                        this.inventory.tags[this.bagSize] = BattleScene.hud.items[slot];
                        itemCounter = new ListItemHolder(this.inventory.getItem(this.bagSize), this.inventory);
                        itemCounter.setId(BattleScene.hud.items[slot].height);
                        itemCounter.bindItem(BattleScene.hud.items[slot]);
                        this.bagSize++;
                        break;
                    }
                }
                break;
            case 2:
                // Tab 2 accepts category 4 subType 1 or category 2 subType 2; anything else
                // returns.
                if (this.selectedItem == null || (BattleScene.hud.items[slot].category != 4 || BattleScene.hud.items[slot].subType != 1) && (BattleScene.hud.items[slot].category != 2 || BattleScene.hud.items[slot].subType != 2)) {
                    return;
                }
                int index3 = 0;
                while (true) {
                    if (index3 < this.bagSize) {
                        existingUnit = (StatusBlock) this.inventory.tags[index3];
                        if (existingUnit == null || existingUnit.slot != slot) {
                            index3++;
                        } else {
                            itemCounter = new ListItemHolder(this.inventory.getItem(index3), this.inventory);
                            short itemNum = itemCounter.getId();
                            int subNum = existingUnit.height - itemNum;
                            if (subNum > 0) {
                                itemCounter.setId((short) (BattleScene.hud.items[slot].height - subNum));
                                itemCounter.bindItemWithId(BattleScene.hud.items[slot], (short) (BattleScene.hud.items[slot].height - subNum));
                            } else {
                                itemCounter.setId(BattleScene.hud.items[slot].height);
                                itemCounter.bindItemWithId(BattleScene.hud.items[slot], BattleScene.hud.items[slot].height);
                            }
                            existingUnit.height = BattleScene.hud.items[slot].height;
                            this.inventory.tags[index3] = BattleScene.hud.items[slot];
                            break;
                        }
                    } else {
                        this.inventory.tags[this.bagSize] = BattleScene.hud.items[slot];
                        itemCounter = new ListItemHolder(this.inventory.getItem(this.bagSize), this.inventory);
                        itemCounter.setId(BattleScene.hud.items[slot].height);
                        itemCounter.bindItem(BattleScene.hud.items[slot]);
                        this.bagSize++;
                        break;
                    }
                }
                break;
            case 3:
                // Tab 3 accepts category 2 with subType 0 or 3.
                if (this.selectedItem == null || BattleScene.hud.items[slot].category != 2 || (BattleScene.hud.items[slot].subType != 0 && BattleScene.hud.items[slot].subType != 3)) {
                    return;
                }
                int index4 = 0;
                while (true) {
                    if (index4 < this.bagSize) {
                        existingUnit = (StatusBlock) this.inventory.tags[index4];
                        if (existingUnit == null || existingUnit.slot != slot) {
                            index4++;
                        } else {
                            itemCounter = new ListItemHolder(this.inventory.getItem(index4), this.inventory);
                            short itemNum = itemCounter.getId();
                            int subNum = existingUnit.height - itemNum;
                            if (subNum > 0) {
                                itemCounter.setId((short) (BattleScene.hud.items[slot].height - subNum));
                                itemCounter.bindItemWithId(BattleScene.hud.items[slot], (short) (BattleScene.hud.items[slot].height - subNum));
                            } else {
                                itemCounter.setId(BattleScene.hud.items[slot].height);
                                itemCounter.bindItemWithId(BattleScene.hud.items[slot], BattleScene.hud.items[slot].height);
                            }
                            existingUnit.height = BattleScene.hud.items[slot].height;
                            this.inventory.tags[index4] = BattleScene.hud.items[slot];
                            break;
                        }
                    } else {
                        this.inventory.tags[this.bagSize] = BattleScene.hud.items[slot];
                        itemCounter = new ListItemHolder(this.inventory.getItem(this.bagSize), this.inventory);
                        itemCounter.setId(BattleScene.hud.items[slot].height);
                        itemCounter.bindItem(BattleScene.hud.items[slot]);
                        this.bagSize++;
                        break;
                    }
                }
                break;
            case 4:
                // Tab 4 accepts only category 2 with subType 5.
                if (this.selectedItem == null || BattleScene.hud.items[slot].category != 2 || BattleScene.hud.items[slot].subType != 5) {
                    return;
                }
                int index5 = 0;
                while (true) {
                    if (index5 < this.bagSize) {
                        existingUnit = (StatusBlock) this.inventory.tags[index5];
                        if (existingUnit == null || existingUnit.slot != slot) {
                            index5++;
                        } else {
                            itemCounter = new ListItemHolder(this.inventory.getItem(index5), this.inventory);
                            short itemNum = itemCounter.getId();
                            int subNum = existingUnit.height - itemNum;
                            if (subNum > 0) {
                                itemCounter.setId((short) (BattleScene.hud.items[slot].height - subNum));
                                itemCounter.bindItemWithId(BattleScene.hud.items[slot], (short) (BattleScene.hud.items[slot].height - subNum));
                            } else {
                                itemCounter.setId(BattleScene.hud.items[slot].height);
                                itemCounter.bindItemWithId(BattleScene.hud.items[slot], BattleScene.hud.items[slot].height);
                            }
                            existingUnit.height = BattleScene.hud.items[slot].height;
                            this.inventory.tags[index5] = BattleScene.hud.items[slot];
                            break;
                        }
                    } else {
                        this.inventory.tags[this.bagSize] = BattleScene.hud.items[slot];
                        itemCounter = new ListItemHolder(this.inventory.getItem(this.bagSize), this.inventory);
                        itemCounter.setId(BattleScene.hud.items[slot].height);
                        itemCounter.bindItem(BattleScene.hud.items[slot]);
                        this.bagSize++;
                        break;
                    }
                }
                break;
            case 5:
                // On tab 5 only page 0 takes units, and only category 4 with subType 4, the stones
                // autoSelectByMode looks for.
                if (this.battlePanel.pageIndex != 0 || this.selectedItem == null || BattleScene.hud.items[slot].category != 4 || BattleScene.hud.items[slot].subType != 4) {
                    return;
                }
                int index6 = 0;
                while (true) {
                    if (index6 < this.bagSize) {
                        existingUnit = (StatusBlock) this.inventory.tags[index6];
                        if (existingUnit == null || existingUnit.slot != slot) {
                            index6++;
                        } else {
                            itemCounter = new ListItemHolder(this.inventory.getItem(index6), this.inventory);
                            short itemNum = itemCounter.getId();
                            int subNum = existingUnit.height - itemNum;
                            if (subNum > 0) {
                                itemCounter.setId((short) (BattleScene.hud.items[slot].height - subNum));
                                itemCounter.bindItemWithId(BattleScene.hud.items[slot], (short) (BattleScene.hud.items[slot].height - subNum));
                            } else {
                                itemCounter.setId(BattleScene.hud.items[slot].height);
                                itemCounter.bindItemWithId(BattleScene.hud.items[slot], BattleScene.hud.items[slot].height);
                            }
                            existingUnit.height = BattleScene.hud.items[slot].height;
                            this.inventory.tags[index6] = BattleScene.hud.items[slot];
                            break;
                        }
                    } else {
                        this.inventory.tags[this.bagSize] = BattleScene.hud.items[slot];
                        itemCounter = new ListItemHolder(this.inventory.getItem(this.bagSize), this.inventory);
                        itemCounter.setId(BattleScene.hud.items[slot].height);
                        itemCounter.bindItem(BattleScene.hud.items[slot]);
                        this.bagSize++;
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts grid cells in row-major order whose item has the given category, and the given
     * subType unless subType is -1. Empty cells are skipped.
     */
    private int countItemsOfType(byte type, byte subType) {
        int count = 0;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                StatusBlock cur = (StatusBlock) gridSlots[row * 3 + col].tag;
                count = cur != null && cur.category == type && (subType == -1 || subType == cur.subType) ? count + 1 : count;
            }
        }
        return count;
    }

    /**
     * Groups category-3 items by level / 20. For example, levels 40 to 59 all fall in group 2.
     */
    private int countStarItems(short group) {
        int count = 0;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                StatusBlock cur = (StatusBlock) gridSlots[row * 3 + col].tag;
                // Only equipment (category 3) is counted. For example, with group 1, items of
                // level 20 and 39 count and an item of level 40 does not.
                count = cur != null && cur.category == 3 && cur.level / 20 == group ? count + 1 : count;
            }
        }
        return count;
    }

    /**
     * Takes count units off a bag row and returns the row's tag.
     */
    private StatusBlock removeItemAt(int index, int count) {
        ListItemHolder holder = new ListItemHolder(inventory.getItem(index), inventory);
        StatusBlock item = (StatusBlock) inventory.tags[index];
        // The row count drops by count. For example, 3 with count 1 leaves 2.
        holder.setId((short) (holder.getId() - count));
        short id = holder.getId();
        // At zero the row loses its icon, but the tag stays, so stackItem or returnItemToInventory
        // can rebind it later.
        if (id == 0) {
            holder.bindItem(null);
        } else {
            holder.setItemCount(id);
        }
        return item;
    }

    /**
     * Puts an item where the current tab shows its subject: on grid tabs into a grid cell, on tab
     * 5 into the current page's slot along with that page's labels and query.
     */
    private void showItemDetail(StatusBlock item) {
        // Outside tab 5, one unit of the selected stack moves into the centre cell (index 4,
        // cellStates[1][1]) when it is empty, else into the first empty cell around it.
        if (currentTab != 5) {
            int selected = inventory.getSelectIndex();
            int cell = 4;
            // The search runs only while the centre is taken. If all nine cells are full, cell
            // stays 4 and the check below places nothing.
            for (int i = 0; gridSlots[4].tag != null && i < 9; i++) {
                if (gridSlots[i].tag == null) {
                    cell = i;
                    break;
                }
            }
            // A list with no selected row (index -1) places nothing. The cell records the row it
            // came from, so the unit can be returned later.
            if (selected >= 0 && gridSlots[cell].tag == null) {
                cellStates[cell / 3][cell % 3] = (byte) selected;
                ListItemHolder holder = new ListItemHolder(inventory.getItem(selected), inventory);
                StatusBlock cur = (StatusBlock) inventory.tags[selected];
                gridSlots[cell].tag = cur;
                gridSlots[cell].setItemWithSlot(cur, (short) 1);
                // One unit leaves the row. For example, a count of 3 becomes 2, and a count of 1
                // unbinds the icon while keeping the tag.
                int id = holder.getId();
                holder.setId((short) (id - 1));
                if (id == 1) {
                    holder.bindItem(null);
                } else {
                    id--;
                    holder.setItemCount((short) id);
                }
                updateRate();
            }
        } else {
            // Each page first clears what a previous item left on it, then shows the new item and,
            // where a server value is needed, sends the query for that page.
            switch (battlePanel.pageIndex) {
                case 0:
                    addStarSlot.setItem(null);
                    addStarLevelBar.setActionIndex((byte) 0);
                    transferStoneSlot.setItem(null);
                    stoneStarBar.setActionIndex((byte) 0);
                    transferRateLabel.setItemText("0%");
                    transferSourceSlot.tag = item;
                    transferSourceSlot.setItem(item);
                    sourceStarBar.setActionIndex(item.star);
                    // An item without stars still goes in the slot; only a tooltip is added.
                    if (item.star == 0) {
                        BackGround.gameThread.showToolTipAt("\u6240\u9009\u88c5\u5907\u6ca1\u6709\u4efb\u4f55\u5f3a\u661f\u53ef\u79fb(\u5f3a\u5316\u88c5\u5907\u53ef\u83b7\u5f97\u5f3a\u661f)", centerIcon.rootX, (short) (centerIcon.rootY + centerIcon.height));
                        break;
                    }
                    break;
                case 1:
                    // The extract lines are reset here and filled when handleForgeResult gets the
                    // reply to query 1.
                    allLabel.setItemText("\u5168\u90e8");
                    goldCostLabel.setItemText("-\u91d1\u952d");
                    for (int i = 0; i < 5; i++) {
                        extractIcons[i].setActionIndex((byte) 0);
                        extractChecks[i].setVisible(false);
                        extractHighlights[i].setVisible(false);
                    }
                    extractSlot.tag = item;
                    extractSlot.setItem(item);
                    // The query code equals the page number, and handleForgeResult drops replies
                    // whose type differs from the current page.
                    sendFuseRequest(item, (byte) 1);
                    break;
                case 2:
                    baseSlot.tag = item;
                    baseSlot.setItem(item);
                    downButton.setItem(null);
                    materialCountLabel.setItemText("-\u679a");
                    materialNeedLabel.setItemText("-\u679a");
                    // Page 2 queries the server only for quality 6 and otherwise just shows a
                    // tooltip.
                    if (item.quality != 6) {
                        BackGround.gameThread.showToolTipAt("\u53ea\u6709\u6ee1\u7075\u6c14\u503c\u7684\u795e\u88c5\u53ef\u4ee5\u8dc3\u8fc1\u54e6!", centerIcon.rootX, (short) (centerIcon.rootY + centerIcon.height));
                        break;
                    } else {
                        sendFuseRequest(item, (byte) 2);
                        break;
                    }
                case 3:
                    // Page 3 shows originY at once. With speed 0 it asks the server; otherwise it
                    // prices the item locally.
                    repairSlot.tag = item;
                    repairSlot.setItem(item);
                    costValueLabel.setItemText("" + (int) item.originY);
                    // Speed 0 would divide by zero in the formula below, so the price is left to
                    // the server reply.
                    if (item.speed == 0) {
                        repairCostLabel.setItemText("\u8be2\u4ef7...");
                        sendFuseRequest(item, (byte) 3);
                        break;
                    } else {
                        if (selectedItem.speed == 15) {
                            durabilityLabel.setItemText("\u6700\u5927\u8010\u4e45\u672a\u635f\u8017");
                        } else {
                            durabilityLabel.setItemText("" + (15 - selectedItem.speed));
                        }
                        // The division happens before the multiplication. For example, speed 10
                        // and originY 6 give 30000 * 4 = 120000, and speed 7 and originY 5 give
                        // 42857 * 2 = 85714.
                        repairCostLabel.setItemText(new StringBuilder(String.valueOf(300000 / item.speed * (item.speed - item.originY))).append("\u94f6\u952d").toString());
                        break;
                    }
                case 4:
                    // Page 4 resets its three labels and, for quality 6 only, asks the server
                    // (query 4).
                    smeltSlot.tag = item;
                    smeltSlot.setItem(item);
                    convertLabel.setItemText("-\u8f6c");
                    detailText.setItemText("-\u679a\u8865\u5929\u795e\u77f3");
                    extraText.setItemText("-\u94f6\u952d");
                    if (item.quality != 6) {
                        BackGround.gameThread.showToolTipAt("\u53ea\u6709\u795e\u88c5\u53ef\u4ee5\u7194\u70bc\u6210\u8865\u5929\u77f3!", centerIcon.rootX, (short) (centerIcon.rootY + centerIcon.height));
                        break;
                    } else {
                        sendFuseRequest(item, (byte) 4);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Asks the server for a page's values (action 311) for one item. The reply comes back through
     * handleForgeResult.
     */
    private void sendFuseRequest(StatusBlock item, byte code) {
        byte[] bytes = new byte[4];
        // itemId is written from offset 0, then byte 2 is set to the bag slot and byte 3 to the
        // query code, giving a 4-byte body.
        GameSocketThread.writeIntLE(item.itemId, bytes, 0);
        bytes[2] = item.slot;
        bytes[3] = code;
        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 311, (byte) 1, bytes);
        // The wait indicator stays on until handleForgeResult hides it.
        sendButton.setVisible(true);
    }

    /**
     * The forge request, action code 1067: the tab, the page (tab 5), the bag slot of the item
     * worked on, then eight more bag slots, -1 for none: the grid's other cells in gridSlots order,
     * or the page's other places (page 0: the item taking the stars, the transfer stone; page 2:
     * the stones, the bead). Nothing goes out before an item is placed.
     */
    private void sendForgeRequest(Item button) {
        // One row per page, with the page's main slot first. pages is indexed by pageIndex.
        ActionHandler3[][] pages = {{transferSourceSlot, addStarSlot, transferStoneSlot}, {extractSlot}, {baseSlot, downButton, gemSlot}, {repairSlot}, {smeltSlot}};
        // On grid tabs the centre cell comes first so its item fills byte 2, followed by the other
        // cells in index order.
        ActionHandler3[] places = currentTab < 5 ? new ActionHandler3[] {gridSlots[4], gridSlots[0], gridSlots[1], gridSlots[2], gridSlots[3], gridSlots[5], gridSlots[6], gridSlots[7], gridSlots[8]} : pages[battlePanel.pageIndex];
        // With no worked item nothing is sent, and the button stays enabled.
        if (places[0].tag == null) {
            return;
        }
        byte[] bytes = new byte[11];
        bytes[0] = currentTab;
        bytes[1] = battlePanel.pageIndex;
        for (int i = 0; i < 9; i++) {
            // Places after the array's end, or without an item, are sent as -1. For example, page
            // 3 has one place, so bytes 3 to 10 are all -1.
            bytes[2 + i] = i < places.length && places[i].tag != null ? ((StatusBlock) places[i].tag).slot : -1;
        }
        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 1067, (byte) 1, bytes);
        // The button stays disabled until handleRefine (grid buttons) or onNetworkPacket (page
        // buttons) enables it again.
        button.enabled = false;
        // Only tab 5 shows the wait indicator; onNetworkPacket hides it.
        if (currentTab == 5) {
            sendButton.setVisible(true);
        }
    }

    /**
     * Opens or reopens the window on a screen for an item. If an equipment selection from a mode-2
     * session is still held, it is handed to useItem before being replaced.
     */
    public static void openWindow(StatusBlock item, byte mode, byte screen) {
        if (instance == null) {
            instance = new ItemUtil(BackGround.netHandler, GameNetHandler.gameState, GameNetHandler.gameState.battle);
        } else if (instance.mode == 2 && instance.selectedItem != null && instance.selectedItem.category == 3) {
            instance.game.useItem(instance.selectedItem);
        }
        // currentTab -1 makes the next switchTab always act, and presetTab -1 lets the -31 handler
        // pick the page from the item.
        instance.presetTab = -1;
        instance.currentTab = -1;
        instance.pendingScreen = screen;
        instance.mode = mode;
        instance.selectedItem = item;
        // auxItem is assigned after onFinish(), so onFinish() still sees the previous auxItem.
        instance.onFinish();
        // In mode 2 the opening item is also auxItem, which skips the selection checks and is
        // handed to useItem on close.
        if (mode == 2) {
            instance.auxItem = item;
        } else {
            instance.auxItem = null;
        }
    }

    /**
     * Like openWindow, but forces the tab-5 page and releases a window that is already built
     * before setting the new state.
     */
    public static void openWindowAt(StatusBlock item, byte mode, byte screen, byte presetTab) {
        if (instance == null) {
            instance = new ItemUtil(BackGround.netHandler, GameNetHandler.gameState, GameNetHandler.gameState.battle);
        } else {
            if (instance.mode == 2 && instance.selectedItem != null && instance.selectedItem.category == 3) {
                instance.game.useItem(instance.selectedItem);
            }
            if (instance.canvasSurface != null) {
                instance.canvasSurface.release();
            }
        }
        // The preset page is used only when screen 5 is built by the -31 handler.
        instance.presetTab = presetTab;
        instance.currentTab = -1;
        instance.pendingScreen = screen;
        instance.mode = mode;
        instance.selectedItem = item;
        instance.onFinish();
        if (mode == 2) {
            instance.auxItem = item;
        } else {
            instance.auxItem = null;
        }
    }

    /**
     * Shows (true) or hides (false) the star panel. Showing it retargets the alias fields so that
     * updateRate writes into the star widgets.
     */
    private void setStarPanelVisible(boolean visible) {
        // The other panels are hidden, and the progress panel takes the hover item.
        if (visible) {
            altModePanel.setVisible(false);
            battlePanel.setVisible(false);
            progressBar.setVisible(true);
            canvasSurface.hoverItem = progressBar;
            activePanel = starOptionButton;
            activeSlot = countText;
            activeSlot.tag = 0;
            activeBackdrop = hintText;
            activeTabButton = starTabIcon;
            byte stars;
            byte tier;
            if (selectedItem != null) {
                stars = selectedItem.star;
                tier = selectedItem.enhanceLevel;
            } else {
                tier = 0;
                stars = 0;
            }
            // Stars below 9 hide the extra line, and it is shown again from 9 up. The visible
            // check avoids redundant visibility calls.
            if (stars < 9) {
                if (listButton.visible) {
                    listButton.setVisible(false);
                    levelLabel.setVisible(false);
                    starCountLabel.setVisible(false);
                    rareLabel.setVisible(false);
                    starProgress.setVisible(false);
                    confirmButton.setVisible(false);
                }
            } else {
                if (!listButton.visible) {
                    listButton.setVisible(true);
                    levelLabel.setVisible(true);
                    starCountLabel.setVisible(true);
                    rareLabel.setVisible(true);
                    starProgress.setVisible(true);
                    confirmButton.setVisible(true);
                }
                // Stars 9 to 14 show enhanceLevel against that star's threshold. Star 15 and up
                // shows a full bar text and "N".
                if (stars < 15) {
                    float ratio = (float) tier / starThresholds[stars];
                    starProgress.setProcess(ratio);
                    DrawDialogItem bar = starProgress;
                    // The percent is cut to one decimal: 0.4286 * 1000 = 428, and 428 / 10.0 =
                    // 42.8.
                    String text = String.valueOf((int) (ratio * 1000.0F) / 10.0F);
                    bar.setItemText(new StringBuilder(text).append("%").toString());
                    starCountLabel.setItemText(String.valueOf(starThresholds[stars] - tier));
                } else {
                    starProgress.setProcess(0.0F);
                    starProgress.setItemText("\u5df2\u6ee1\u661f");
                    starCountLabel.setItemText("N");
                }
            }
        } else {
            // Hiding restores the normal aliases and the normal panel and releases the hover item
            // only if the progress panel held it.
            progressBar.setVisible(false);
            if (canvasSurface.hoverItem == progressBar) {
                canvasSurface.hoverItem = null;
            }
            activePanel = cursorButton;
            activeSlot = backButton;
            activeSlot.tag = 0;
            activeBackdrop = closeButton;
            activeTabButton = altIcon;
            altModePanel.setVisible(true);
        }
    }

    /**
     * Returns the first matching grid item in row-major order, or null. updateRate uses it to find
     * required materials.
     */
    private StatusBlock findItemOfType(byte type, byte subType) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                StatusBlock cur = (StatusBlock) gridSlots[row * 3 + col].tag;
                if (cur != null && cur.category == type && (subType == -1 || subType == cur.subType)) {
                    return cur;
                }
            }
        }
        return null;
    }

    /**
     * Fills page slots from the bag automatically. Page 0 finds an add-star item and a transfer
     * stone, page 2 gathers stones, and other pages do nothing.
     */
    private void autoSelectByMode(byte mode) {
        switch (mode) {
            case 0:
                // Only selections with at least 5 stars get automatic page-0 candidates.
                if (selectedItem != null && selectedItem.star >= 5) {
                    // The candidate may be at most one grade below. For example, quality 4 allows
                    // 3 and up, and quality 0 floors at 0.
                    byte minLevel = (byte) (selectedItem.quality - 1);
                    if (minLevel < 0) {
                        minLevel = 0;
                    }
                    // Maps a subType-4 item's quality to the star count it carries: qualities 2 to 6
                    // give 5, 8, 10, 12 and 15, while qualities 0 and 1 give 0. A stone matches only
                    // when this equals the selected stars exactly.
                    int[] starCosts = new int[7];
                    starCosts[2] = 5;
                    starCosts[3] = 8;
                    starCosts[4] = 10;
                    starCosts[5] = 12;
                    starCosts[6] = 15;
                    // idxA and candA track the stone, idxB and candB the add-star item. Both are
                    // taken from the bag rows after the loop.
                    int idxA = 0;
                    int idxB = 0;
                    StatusBlock candA = null;
                    StatusBlock candB = null;
                    for (int j = 0; j < bagSize; j++) {
                        // Assumes the first bagSize tags are non-null; cur.category is read without a
                        // check.
                        StatusBlock cur = (StatusBlock) inventory.tags[j];
                        if (cur.category == 3) {
                            // The add-star candidate must be kind 3, usable by the current class,
                            // and have no stars. Its quality must be at least minLevel and its level
                            // at least the selected level. For subKinds 5 and 10, the allowed
                            // variant depends on classIndex.
                            if ((selectedItem.subType <= 11 || cur.subType >= 11) 
                                    && (cur.jobLimit < 0 || cur.jobLimit == game.classIndex) 
                                    && (cur.subType != 5 && cur.subType != 10 
                                    || (game.classIndex != 0 && game.classIndex != 2 ? cur.variant != 1 : cur.variant != 0)) 
                                    && cur.star == 0 
                                    && cur.quality >= minLevel 
                                    && cur.level >= selectedItem.level) {
                                // The first candidate needs a level at least the selected item's,
                                // or the same subType with a different level. After that, the
                                // selected item's subType wins, then higher quality, then level.
                                if (candB == null) {
                                    if (cur.quality >= selectedItem.quality || cur.level != selectedItem.level && selectedItem.subType == cur.subType) {
                                        idxB = j;
                                        candB = cur;
                                    }
                                } else if (candB.subType != selectedItem.subType || cur.quality >= candB.quality || cur.level >= candB.level) {
                                    if (candB.subType != selectedItem.subType) {
                                        if (cur.subType == selectedItem.subType || cur.quality > candB.quality || cur.quality == candB.quality && cur.level >= candB.level) {
                                            idxB = j;
                                            candB = cur;
                                        }
                                    } else if (cur.subType == selectedItem.subType && (cur.quality >= candB.quality || cur.level >= candB.level)) {
                                        idxB = j;
                                        candB = cur;
                                    }
                                }
                            }
                        } else if (cur.subType == 4 && candA == null && starCosts[cur.quality] == selectedItem.star) {
                            // Only the first stone whose quality maps to exactly the selected star
                            // count is kept. For example, a selection with 8 stars matches a
                            // quality-3 stone.
                            idxA = j;
                            candA = cur;
                        }
                    }
                    // Each chosen candidate loses one unit from its bag row, and its row index is
                    // stored so the page knows where it came from.
                    if (candB != null) {
                        removeItemAt(idxB, 1);
                        addSlotIndex = (short) idxB;
                        addStarSlot.tag = candB;
                        addStarSlot.setItem(candB);
                        addStarLevelBar.setActionIndex(candB.star);
                    }
                    // With a stone found, the transfer rate label shows 100% and the number of
                    // stars being moved.
                    if (candA != null) {
                        removeItemAt(idxA, 1);
                        convertSlotIndex = (short) idxA;
                        transferStoneSlot.tag = candA;
                        transferStoneSlot.setItemWithSlot(candA, (short) 1);
                        stoneStarBar.setActionIndex((byte) starCosts[candA.quality]);
                        transferRateLabel.setItemText("100%(\u8f6c\u79fb" + (int) selectedItem.star + "\u679a\u5f3a\u661f)");
                    }
                }
                break;
            case 2:
                // Page 2 applies only to quality 6 and collects category 2 subType 12 items at or
                // above the selected level.
                if (selectedItem != null && selectedItem.quality == 6) {
                    int total = 0;
                    StatusBlock first = null;
                    for (int k = 0; k < bagSize; k++) {
                        StatusBlock cur = (StatusBlock) inventory.tags[k];
                        if (cur != null && cur.category == 2 && cur.subType == 12 && cur.level >= selectedItem.level) {
                            if (first == null) {
                                first = cur;
                            } else if (first.itemId != cur.itemId) {
                                // After the first match only stacks with the same itemId are
                                // taken, so the slot shows one kind of stone.
                                continue;
                            }
                            // Whole stacks are taken. For example, stacks of 3 and 2 of the same
                            // id leave both rows at 0 and total 5.
                            removeItemAt(k, cur.height);
                            total = cur.height + total;
                        }
                    }
                    // The total is shown and also stored in the label's tag, where it can be read
                    // later.
                    if (first != null) {
                        downButton.tag = first;
                        downButton.setItemWithSlot(first, (short) 1);
                        materialCountLabel.setItemText("\u5171\u6709:" + total + "\u679a");
                        materialCountLabel.tag = total;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves a grid cell's unit back to the bag row it came from, found through cellStates.
     */
    private void returnItemToInventory(int slot) {
        StatusBlock item = (StatusBlock) gridSlots[slot].tag;
        if (item != null) {
            int row = slot / 3;
            int col = slot % 3;
            // The row index is the byte stored when the unit was placed, so the unit returns to
            // the same row.
            ListItemHolder holder = new ListItemHolder(inventory.getItem(cellStates[row][col]), inventory);
            short id = holder.getId();
            // A row at 0 is rebound to the item with count 1; otherwise the count goes up by one,
            // for example 2 to 3.
            if (id == 0) {
                inventory.tags[cellStates[row][col]] = item;
                holder.setId((short) 1);
                holder.bindItemWithId(item, (short) 1);
            } else {
                holder.setId((short) (id + 1));
                holder.setItemCount((short) (id + 1));
            }
            gridSlots[slot].setItem(null);
            gridSlots[slot].tag = null;
            // -1 marks the cell free for showItemDetail and for the outer-cell loops in updateRate
            // and handleRefine.
            cellStates[row][col] = -1;
        }
    }

    /**
     * Changes the tab, tears down the old tab's panel, builds the new one and plays that tab's
     * dialogue.
     */
    private void switchTab(byte tab) {
        // Choosing the tab already shown does nothing, not even a list rebuild.
        if (instance.currentTab != tab) {
            // Leaving tab 5 hides the pages and leaving tab 1 hides the star panel, so only one
            // panel shows at a time.
            if (currentTab == 5) {
                battlePanel.setVisible(false);
                if (canvasSurface.hoverItem == battlePanel) {
                    canvasSurface.hoverItem = null;
                }
            } else if (currentTab == 1) {
                setStarPanelVisible(false);
            }
            // currentTab is -1 after an open call, so there is no old button to reset.
            if (currentTab >= 0) {
                modeButtons[currentTab].setActionIndex((byte) (currentTab * 2));
            }
            currentTab = tab;
            if (tab == 5) {
                battlePanel.setVisible(true);
                canvasSurface.hoverItem = battlePanel;
            } else if (currentTab == 1) {
                setStarPanelVisible(true);
            }
            // luckyFlag and the tab button are reset for every new tab. updateRate may show the
            // button again on tab 1.
            luckyFlag = 0;
            activeTabButton.setVisible(false);
            modeButtons[currentTab].setActionIndex((byte) (currentTab * 2 + 1));
            // The list is rebuilt before pages auto-select, so autoSelectByMode searches the new
            // tab's candidates.
            refreshCandidates();
            if (currentTab == 5) {
                autoSelectByMode(battlePanel.pageIndex);
                // Dialogue ids come in pairs with a 0 after each, and the second id depends on
                // whether an item is selected.
                switch (battlePanel.pageIndex) {
                    case 0:
                        if (selectedItem == null) {
                            EventBus.instance.playDialogue1List(new int[]{5734, 0, 5735, 0});
                        } else {
                            EventBus.instance.playDialogue1List(new int[]{5734, 0, 5736, 0, 5790, 0});
                        }
                        break;
                    case 1:
                        if (selectedItem == null) {
                            EventBus.instance.playDialogue1List(new int[]{5739, 0, 5740, 0});
                        } else {
                            EventBus.instance.playDialogue1List(new int[]{5739, 0, 5741, 0});
                        }
                        break;
                    case 2:
                        if (selectedItem == null) {
                            EventBus.instance.playDialogue1List(new int[]{5742, 0, 5743, 0});
                        } else {
                            EventBus.instance.playDialogue1List(new int[]{5742, 0, 5744, 0});
                        }
                        break;
                    case 3:
                        if (selectedItem == null) {
                            EventBus.instance.playDialogue1List(new int[]{5747, 0, 5748, 0});
                        } else {
                            EventBus.instance.playDialogue1(5747);
                        }
                        break;
                    case 4:
                        if (selectedItem == null) {
                            EventBus.instance.playDialogue1List(new int[]{5749, 0, 5750, 0});
                        } else {
                            EventBus.instance.playDialogue1(5749);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Grid tabs follow the same pattern with their own ids.
                switch (currentTab) {
                    case 0:
                        if (selectedItem == null) {
                            EventBus.instance.playDialogue1List(new int[]{5715, 0, 5717, 0});
                        } else {
                            EventBus.instance.playDialogue1List(new int[]{5715, 0, 5718, 0});
                        }
                        break;
                    case 1:
                        if (selectedItem == null) {
                            EventBus.instance.playDialogue1List(new int[]{5720, 0, 5721, 0});
                        } else {
                            EventBus.instance.playDialogue1List(new int[]{5720, 0, 5722, 0});
                        }
                        break;
                    case 2:
                        if (selectedItem == null) {
                            EventBus.instance.playDialogue1List(new int[]{5724, 0, 5725, 0});
                        } else {
                            EventBus.instance.playDialogue1List(new int[]{5724, 0, 5726, 0});
                        }
                        break;
                    case 3:
                        if (selectedItem == null) {
                            EventBus.instance.playDialogue1List(new int[]{5728, 0, 5729, 0});
                        } else {
                            EventBus.instance.playDialogue1List(new int[]{5728, 0, 5730, 0});
                        }
                        break;
                    case 4:
                        if (selectedItem == null) {
                            EventBus.instance.playDialogue1List(new int[]{5731, 0, 5732, 0});
                        } else {
                            EventBus.instance.playDialogue1List(new int[]{5731, 0, 5733, 0});
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Adds one unit back to a bag row, the reverse of removeItemAt(slot, 1).
     */
    private void stackItem(int slot) {
        ListItemHolder counter = new ListItemHolder(this.inventory.getItem(slot), this.inventory);
        int id = counter.getId();
        // A row at 0 has lost its icon, so it is rebound from its tag with count 1; otherwise the
        // count goes up by one.
        if (id == 0) {
            counter.setId((short) 1);
            counter.bindItemWithId((StatusBlock) this.inventory.tags[slot], (short) 1);
        } else {
            counter.setId((short) (id + 1));
            id++;
            counter.setItemCount((short) id);
        }
    }

    /**
     * Clears the current page's slots and labels, and only if its main slot is filled. Units taken
     * from bag rows are not put back here because refreshCandidates, its only caller, rebuilds
     * every row right after.
     */
    private void clearByMode() {
        // Only the current page is cleared. Other pages keep their contents until they are shown
        // and rebuilt.
        switch (this.battlePanel.pageIndex) {
            case 0:
                if (this.transferSourceSlot.tag != null) {
                    this.transferSourceSlot.tag = null;
                    this.addStarSlot.tag = null;
                    this.transferStoneSlot.tag = null;
                    this.convertSlotIndex = -1;
                    this.addSlotIndex = -1;
                    this.addStarSlot.setItem((StatusBlock) null);
                    this.addStarLevelBar.setActionIndex((byte) 0);
                    this.transferStoneSlot.setItem((StatusBlock) null);
                    this.stoneStarBar.setActionIndex((byte) 0);
                    this.transferRateLabel.setItemText("0%");
                    this.transferSourceSlot.setItem((StatusBlock) null);
                    this.sourceStarBar.setActionIndex((byte) 0);
                }
                break;
            case 1:
                if (this.extractSlot.tag != null) {
                    this.allLabel.setItemText("全部");
                    this.allLabel.tag = 0;
                    this.goldCostLabel.setItemText("-金锭");
                    this.goldCostLabel.tag = 0;
                    for (int idx = 0; idx < 5; idx++) {
                        this.extractIcons[idx].setActionIndex((byte) 0);
                        this.extractIcons[idx].tag = null;
                        this.extractHighlights[idx].setVisible(false);
                        this.extractChecks[idx].setVisible(false);
                    }
                    this.extractSlot.setItem((StatusBlock) null);
                    this.extractSlot.tag = null;
                }
                break;
            case 2:
                if (this.baseSlot.tag != null) {
                    this.baseSlot.tag = null;
                    this.baseSlot.setItem((StatusBlock) null);
                    this.downButton.setItem((StatusBlock) null);
                    this.materialCountLabel.setItemText("-枚");
                    this.materialNeedLabel.setItemText("-枚");
                    this.titleCaption.tag = 0;
                    this.materialNeedLabel.tag = 0;
                    this.materialCountLabel.tag = 0;
                    if (this.beadToggle.visible) {
                        this.gemSlot.tag = null;
                        this.gemSlot.setActionIndex((byte) 0);
                        this.gemSlotValue.changeGid(0, 0);
                        this.beadToggle.setVisible(false);
                        this.tipCaption.setItemText("");
                    }
                }
                break;
            case 3:
                if (this.repairSlot.tag != null) {
                    this.repairSlot.tag = null;
                    this.repairSlot.setItem((StatusBlock) null);
                    this.costValueLabel.setItemText("-");
                    this.repairCostLabel.setItemText("-银锭");
                    this.durabilityLabel.setItemText("--");
                }
                break;
            case 4:
                if (this.smeltSlot.tag != null) {
                    this.smeltSlot.tag = null;
                    this.smeltSlot.setItem((StatusBlock) null);
                    this.convertLabel.setItemText("-转");
                    this.detailText.setItemText("-枚补天神石");
                    this.extraText.setItemText("-银锭");
                    this.convertLabel.tag = 0;
                }
                break;
        }
    }

    /**
     * Rebuilds the window around the selection in a fixed order: clear the grid or page, check the
     * selection for the tab, set header texts, filter the bag into the list, then append the
     * selection and show it.
     */
    private void refreshCandidates() {
        int count = 0;
        StatusBlock[] items = BattleScene.hud.items;
        // Grid tabs clear all nine cells and their sources; tab 5 clears only the current page.
        if (this.currentTab < 5) {
            for (int idx = 0; idx < 9; idx++) {
                this.gridSlots[idx].setItem((StatusBlock) null);
                this.gridSlots[idx].tag = null;
                this.cellStates[idx / 3][idx % 3] = -1;
            }
        } else {
            clearByMode();
        }
        this.infoPanel.setItemText(String.valueOf(this.game.mapFlagU));
        // An auxItem skips these checks, so an item opened in mode 2 stays selected even if it
        // fails the tab's rule.
        if (this.auxItem == null && this.selectedItem != null) {
            switch (this.currentTab) {
                case 0:
                    // Tab 0 drops selections whose originX is 0; tabs 1 and 2 accept only
                    // equipment.
                    if (this.selectedItem.originX == 0) {
                        this.selectedItem = null;
                        BackGround.gameThread.showToolTipAt("所选定的物品不能参与合成,请重选", this.centerIcon.rootX, (short) (this.centerIcon.rootY + this.centerIcon.height));
                    }
                    break;
                case 1:
                case 2:
                    if (this.selectedItem.category != 3) {
                        this.selectedItem = null;
                        BackGround.gameThread.showToolTipAt("所选定的物品不支持镶嵌或强化,请重选", this.centerIcon.rootX, (short) (this.centerIcon.rootY + this.centerIcon.height));
                    }
                    break;
                case 3:
                    // Tab 3 needs equipment of quality 3 or more and tab 4 quality 4 or more,
                    // otherwise the selection is dropped with a tooltip.
                    if (this.selectedItem.category != 3 || this.selectedItem.quality < 3) {
                        this.selectedItem = null;
                        BackGround.gameThread.showToolTipAt("只有绿色以上装备可以铸魂,请重选", this.centerIcon.rootX, (short) (this.centerIcon.rootY + this.centerIcon.height));
                        break;
                    }
                    break;
                case 4:
                    if (this.selectedItem.category != 3 || this.selectedItem.quality < 4) {
                        this.selectedItem = null;
                        BackGround.gameThread.showToolTipAt("只有完美以上装备可以洗炼,请重选", this.centerIcon.rootX, (short) (this.centerIcon.rootY + this.centerIcon.height));
                        break;
                    }
                    break;
                case 5:
                    // Tab 5 drops non-equipment. Page-level checks below only warn or start the
                    // waiting thread and keep the selection.
                    if (this.selectedItem.category != 3) {
                        this.selectedItem = null;
                        BackGround.gameThread.showToolTipAt("只有装备才能执行此功能,请重选", this.centerIcon.rootX, (short) (this.centerIcon.rootY + this.centerIcon.height));
                        break;
                    } else {
                        switch (this.battlePanel.pageIndex) {
                            case 0:
                                // Star moving checks only a selection with star 0.
                                // While the centre icon is not ready yet, StarMoveTipThread waits
                                // for it before removing the item; otherwise a message is shown.
                                if (this.selectedItem.star == 0) {
                                    if (!this.centerIcon.isInited()) {
                                        new StarMoveTipThread(this).start();
                                        break;
                                    } else {
                                        BackGround.gameThread.showToolTipAt("所选的装备尚未强化,不能移星,请重选", this.centerIcon.rootX, (short) (this.centerIcon.rootY + this.centerIcon.height));
                                        break;
                                    }
                                }
                                break;
                            case 2:
                            case 4:
                                // Pages 2 and 4 warn about non-quality-6 items but keep them, and
                                // showItemDetail then skips the server query for them.
                                if (this.selectedItem.quality != 6) {
                                    BackGround.gameThread.showToolTipAt("只有神圣装备可以跃迁或者熔炼,请重选", this.centerIcon.rootX, (short) (this.centerIcon.rootY + this.centerIcon.height));
                                    break;
                                }
                                break;
                        }
                    }
            }
        }
        // Header texts per tab. Tab 1 uses the star panel and tab 5 the pages, so neither sets
        // them here.
        switch (this.currentTab) {
            case 0:
                if (this.selectedItem != null) {
                    if (this.selectedItem.category == 3) {
                        // The allowed material range is the main item's level plus or minus 20,
                        // capped at 120 and floored at 1. For example, level 110 gives 90 to 120,
                        // and level 15 gives 1 to 35.
                        int high = this.selectedItem.level + 20;
                        if (high > 120) {
                            high = 120;
                        }
                        int low = this.selectedItem.level - 20;
                        if (low <= 0) {
                            low = 1;
                        }
                        BackGround.gameThread.showToolTipAt(new StringBuilder("与主装相差20级以内的装备可参与合成\n请选择").append(low).append("级-").append(high).append("级的装备材料").toString(), this.centerIcon.rootX, this.hudY);
                        // Quality 4 and up shows remaining guaranteed tries as 3 minus useCount.
                        // For example, useCount 1 shows 2.
                        if (this.selectedItem.quality >= 4) {
                            this.headerLabel.setItemText("加精魄合成，保底");
                            this.attemptLabel.setItemText(new StringBuilder(String.valueOf(3 - this.selectedItem.useCount)).append("次").toString());
                            this.resultLabel.setItemText("成功");
                            if (this.selectedItem.quality == 6) {
                                BackGround.gameThread.showToolTipAt("装备已经是神装,合成无法提升品质,但成功后可刷新属性", this.centerIcon.rootX, (short) (this.centerIcon.rootY + this.centerIcon.height));
                                break;
                            }
                        } else {
                            this.headerLabel.setItemText("合成后可获得");
                            // The next grade is capped at 6. For example, quality 3 shows entry 4
                            // of the seven names, coloured with colorTable[4].
                            byte nextGrade = (byte) (this.selectedItem.quality + 1);
                            if (nextGrade >= 6) {
                                nextGrade = 6;
                            }
                            this.attemptLabel.setItemText((new String[]{"白色", "蓝色", "黄色", "绿色", "紫色", "完美", "神圣"})[nextGrade]);
                            this.attemptLabel.setTextColor(GameTables.colorTable[nextGrade]);
                            this.resultLabel.setItemText("的装备");
                            break;
                        }
                    } else {
                        this.headerLabel.setItemText("合成后可获得更高品质材料道具");
                        this.attemptLabel.setItemText("");
                        this.resultLabel.setItemText("");
                        break;
                    }
                } else {
                    this.headerLabel.setItemText("通过合成可获得更高品质装备或道具");
                    this.attemptLabel.setItemText("");
                    this.resultLabel.setItemText("");
                    break;
                }
                break;
            case 2:
                this.headerLabel.setItemText("镶嵌宝石可使装备获得额外属性或功能");
                this.attemptLabel.setItemText("");
                this.resultLabel.setItemText("");
                break;
            case 3:
                if (this.selectedItem != null && this.selectedItem.extraFlag == 1) {
                    BackGround.gameThread.showToolTipAt("所选装备已铸魂(签名),无需再铸魂即可装备", this.centerIcon.rootX, (short) (this.centerIcon.rootY + this.centerIcon.height));
                    this.headerLabel.setItemText("所选装备已铸魂(签名),可装备");
                } else {
                    this.headerLabel.setItemText("未铸魂(签名)装备铸魂后才能装备");
                }
                this.attemptLabel.setItemText("");
                this.resultLabel.setItemText("");
                break;
            case 4:
                this.headerLabel.setItemText("装备洗炼可重新刷新装备的属性");
                this.attemptLabel.setItemText("");
                this.resultLabel.setItemText("");
                break;
        }
        // Collect the bag indices of items usable in the current mode
        byte[] picked = new byte[items.length];
        // On grid tabs, a `break` out of the tab switch reaches the shared add after it, and a
        // `continue` skips the item.
        if (this.currentTab != 5) {
            count = 0;
            for (int idx = 0; idx < items.length; idx++) {
                // Every grid tab leaves out empty slots, the selection itself, and subType 11 and
                // 16 and up.
                if (items[idx] != null && items[idx] != this.selectedItem && items[idx].subType != 11 && items[idx].subType < 16) {
                    switch (this.currentTab) {
                        case 0:
                            if (this.selectedItem != null) {
                                // With equipment selected, tab 0 takes other originX-bearing
                                // equipment in the same subType group (both below 11 or both above
                                // 11), or same category, subType and typeFlags, plus category 4
                                // subTypes 2, 6 and 7.
                                if ((items[idx].originX != 0 && ((this.selectedItem.category == 3 && items[idx].category == 3 && ((this.selectedItem.subType < 11 && items[idx].subType < 11) || (this.selectedItem.subType > 11 && items[idx].subType > 11))) || (this.selectedItem.category == items[idx].category && items[idx].subType == this.selectedItem.subType && items[idx].typeFlags == this.selectedItem.typeFlags)))
                                        || (this.selectedItem.category == 3 && items[idx].category == 4 && (items[idx].subType == 2 || items[idx].subType == 6 || items[idx].subType == 7))) {
                                    int next = count + 1;
                                    picked[count] = (byte) idx;
                                    count = next;
                                }
                                continue;
                            }
                            // With no selection, tab 0 lists everything with a non-zero originX
                            // through the shared add.
                            if (items[idx].originX != 0) {
                                break;
                            }
                            continue;
                        case 1:
                            if (this.selectedItem != null) {
                                if (items[idx].category == 4 && (items[idx].subType == 0 || items[idx].subType == 3)) {
                                    picked[count++] = (byte) idx;
                                }
                                continue;
                            }
                            if (items[idx].category == 3 || (items[idx].category == 4 && (items[idx].subType == 0 || items[idx].subType == 3))) {
                                picked[count++] = (byte) idx;
                            }
                            continue;
                        case 2:
                            if (this.selectedItem != null) {
                                // With a selection, tab 2 lists category 4 subType 1 items only
                                // when typeFlags has the bit for the selected subType, plus
                                // category 2 subType 2.
                                if ((items[idx].category == 4 && items[idx].subType == 1 && (items[idx].typeFlags & StatusBlock.bitMasks[this.selectedItem.subType]) != 0) || (items[idx].category == 2 && items[idx].subType == 2)) {
                                    picked[count++] = (byte) idx;
                                }
                                continue;
                            }
                            if (items[idx].category == 3 || (items[idx].category == 4 && items[idx].subType == 1) || (items[idx].category == 2 && items[idx].subType == 2)) {
                                picked[count++] = (byte) idx;
                            }
                            continue;
                        case 3:
                            if (this.selectedItem != null) {
                                if ((items[idx].category == 2 && items[idx].subType == 3) || (items[idx].category == 2 && items[idx].subType == 0)) {
                                    picked[count++] = (byte) idx;
                                }
                                continue;
                            }
                            // With no selection, tab 3 also lists equipment of quality 3 and up
                            // whose extraFlag is 0.
                            if ((items[idx].category == 3 && items[idx].quality >= 3 && items[idx].extraFlag == 0) || ((items[idx].category == 2 && items[idx].subType == 3) || (items[idx].category == 2 && items[idx].subType == 0))) {
                                picked[count++] = (byte) idx;
                            }
                            continue;
                        case 4:
                            if (this.selectedItem != null) {
                                if ((items[idx].category == 2 && items[idx].subType == 5) || (items[idx].category == 3 && items[idx].quality >= 5)) {
                                    picked[count++] = (byte) idx;
                                }
                                continue;
                            }
                            // With no selection, tab 4 lists equipment of quality 4 and up and
                            // category 2 subType 5 through the shared add.
                            if ((items[idx].category == 3 && items[idx].quality >= 4) || (items[idx].category == 2 && items[idx].subType == 5) || (items[idx].category == 3 && items[idx].quality >= 5)) {
                                break;
                            }
                            continue;
                        default:
                            continue;
                    }
                    picked[count++] = (byte) idx;
                }
            }
        } else {
            for (int idx = 0; idx < items.length; idx++) {
                // On tab 5 the subType limits apply only to equipment, so other categories with
                // subType 11 or 16 and up can still be listed.
                if (items[idx] != null && items[idx] != this.selectedItem && (items[idx].category != 3 || (items[idx].subType != 11 && items[idx].subType < 16))) {
                    switch (this.battlePanel.pageIndex) {
                        case 0:
                            // Page 0 lists equipment of quality 2 and up plus subType-4 stones,
                            // and page 1 lists the same equipment plus category 4 subType 1.
                            if ((items[idx].category == 3 && items[idx].quality >= 2) || (items[idx].category == 4 && items[idx].subType == 4)) {
                                picked[count++] = (byte) idx;
                                break;
                            }
                            break;
                        case 1:
                            if ((items[idx].category == 3 && items[idx].quality >= 2) || (items[idx].category == 4 && items[idx].subType == 1)) {
                                picked[count++] = (byte) idx;
                                break;
                            }
                            break;
                        case 2:
                        case 4:
                            // Pages 2 and 4 list quality-6 equipment plus category 2 subType 12
                            // and 13, the stones and beads handleForgeResult and autoSelectByMode
                            // look for.
                            if ((items[idx].category == 3 && items[idx].quality == 6) || (items[idx].category == 2 && (items[idx].subType == 12 || items[idx].subType == 13))) {
                                picked[count++] = (byte) idx;
                                break;
                            }
                            break;
                        case 3:
                            // Page 3 lists equipment whose originY is below 15.
                            if (items[idx].category == 3 && items[idx].originY < 15) {
                                picked[count] = (byte) idx;
                                count++;
                                break;
                            }
                            break;
                    }
                }
            }
        }
        // picked holds bag indices as bytes, so a bag index must stay within 0 to 127 to be read
        // back as the same index below.
        this.bagSize = count;
        // Every list row is rewritten: the first count rows get their item and its height as
        // count, and the rest are emptied so nothing from the previous tab remains.
        for (int idx = 0; idx < BackGround.slotCount; idx++) {
            ListItemHolder counter = new ListItemHolder(this.inventory.getItem(idx), this.inventory);
            if (idx < count) {
                StatusBlock source = items[picked[idx]];
                counter.setId(source.height);
                counter.bindItem(source);
                this.inventory.tags[idx] = source;
            } else {
                counter.bindItem((StatusBlock) null);
                counter.setId((short) 0);
                this.inventory.tags[idx] = null;
            }
        }
        this.inventory.scrollToBegin();
        // The selection goes after the list. On grid tabs it also gets a row and the list
        // selection, which makes showItemDetail move one unit of it into the freshly cleared
        // centre cell.
        if (this.selectedItem != null) {
            if (this.currentTab != 5) {
                this.inventory.tags[count] = this.selectedItem;
                ListItemHolder counter2 = new ListItemHolder(this.inventory.getItem(count), this.inventory);
                counter2.setId(this.selectedItem.height);
                counter2.bindItem(this.selectedItem);
                this.inventory.setSelectedIndex(count);
                this.bagSize++;
            } else {
                // On tab 5 the selection is only tagged, not bound to a row, and showItemDetail
                // puts it on the page's slot.
                this.inventory.tags[count] = this.selectedItem;
                this.bagSize++;
            }
            showItemDetail(this.selectedItem);
            return;
        }
        // Without a selection, the cost and rate texts are reset.
        this.activeSlot.setItemText("0");
        this.activePanel.setItemText("%0");
        this.activeBackdrop.setItemText("");
    }

    /**
     * Refreshes the star panel after a star change. It matches setStarPanelVisible(true) but
     * leaves altModePanel and activeTabButton unchanged.
     */
    private void updateStarDisplay() {
        this.battlePanel.setVisible(false);
        this.progressBar.setVisible(true);
        this.canvasSurface.hoverItem = this.progressBar;
        this.activePanel = this.starOptionButton;
        this.activeSlot = this.countText;
        this.activeSlot.tag = 0;
        this.activeBackdrop = this.hintText;
        byte starLevel;
        byte progress;
        if (this.selectedItem != null) {
            starLevel = this.selectedItem.star;
            progress = this.selectedItem.enhanceLevel;
        } else {
            progress = 0;
            starLevel = 0;
        }
        // The same thresholds as setStarPanelVisible: the extra line appears from 9 stars and
        // shows the full text from 15.
        if (starLevel < 9) {
            if (this.listButton.visible) {
                this.listButton.setVisible(false);
                this.levelLabel.setVisible(false);
                this.starCountLabel.setVisible(false);
                this.rareLabel.setVisible(false);
                this.starProgress.setVisible(false);
                this.confirmButton.setVisible(false);
            }
        } else {
            if (!this.listButton.visible) {
                this.listButton.setVisible(true);
                this.levelLabel.setVisible(true);
                this.starCountLabel.setVisible(true);
                this.rareLabel.setVisible(true);
                this.starProgress.setVisible(true);
                this.confirmButton.setVisible(true);
            }
            if (starLevel < 15) {
                float ratio = (float) progress / starThresholds[starLevel];
                this.starProgress.setProcess(ratio);
                DrawDialogItem bar = this.starProgress;
                String text = String.valueOf((int) (ratio * 1000.0f) / 10.0f);
                bar.setItemText(new StringBuilder(text).append("%").toString());
                this.starCountLabel.setItemText(String.valueOf(starThresholds[starLevel] - progress));
            } else {
                this.starProgress.setProcess(0.0f);
                this.starProgress.setItemText("已满星");
                this.starCountLabel.setItemText("N");
            }
        }
    }

    /**
     * Offers draggedItem in the host dialog with a place button. The button returns as event 42 in
     * onEvent.
     */
    private void openPlaceDialog() {
        this.dialogHost.openItem(this, this.draggedItem, this.dialogX, true, "放入", this.canvasSurface, new int[0], (byte) 1, true);
    }

   TextDlgItem optionButtonB;
   ActionHandler3 extraButton;
   ActionHandler3 closeButton2;
   TextDlgItem caption2;
   TextDlgItem captionK;
   TextDlgItem captionL;
   TextDlgItem captionM;
   TextDlgItem captionN;
   TextDlgItem captionO;
   CheckBoxItem dialogPanelB;
   BitmapItem upperGroup;
   ActionHandler3 iconT;
   TextDlgItem labelV;
   BitmapItem sideGroup;
   TextDlgItem bottomLabelA;
   TextDlgItem bottomLabelB;
   ActionHandler3 closeButton3;
   ActionHandler3 iconAq;
   ActionHandler3 iconAr;
   ActionHandler3 iconAu;
   ActionHandler3 iconAv;
   TextDlgItem labelAx;
   BitmapItem footerGroup;

   // Works out cost and success rate for the current mode from the items in the 3x3 grid
   private int updateRate() {
      int starSum = 0;
      // The rate is worked out only when the centre cell holds an item. The early returns in cases
      // 2 to 4 leave activePanel.tag at the 0 set first.
      StatusBlock centerItem = (StatusBlock)this.gridSlots[4].tag;
      boolean special = false;
      this.activePanel.tag = 0;
      int levelRate;
      // With an empty centre, all three texts and the effect are cleared and the rate is 0.
      if(centerItem == null) {
         this.activeSlot.setItemText("");
         this.activePanel.setItemText("");
         this.activeBackdrop.setItemText("");
         this.effectImage.setVisible(false);
         levelRate = 0;
      } else {
         // currentTab selects the operation. Mode 0 sums piece costs, mode 1 adds stars, modes 2 to 4
         // each need specific items, and any other value gives a rate of 0.
         switch(this.currentTab) {
         case 0: {
            int costSum = 0;

            // Only outer cells with a recorded source count; the centre is the selected item, not
            // a material.
            for(int row = 0; row < 3; ++row) {
               for(int col = 0; col < 3; ++col) {
                  if(this.cellStates[row][col] != -1 && (row != 1 || col != 1)) {
                     StatusBlock piece = (StatusBlock)this.gridSlots[row * 3 + col].tag;
                     if(piece != null) {
                        if(this.selectedItem.category == 3) {
                           // With luckyFlag 0, quality 4 and 5 to 6 use fixed fractions of the
                           // next rungs. For example, a quality-4 selection with a category 4
                           // subType 2 piece adds 62500 * 0.3 = 18750, and a non-category-4 piece
                           // adds 12500 / 2 = 6250.
                           if(this.luckyFlag == 0) {
                              switch(this.selectedItem.quality) {
                              case 4:
                                 if(piece.category == 4) {
                                    if(piece.subType == 2) {
                                       costSum += (int)(costTable[5] * 0.3D);
                                    } else if(piece.subType == 6) {
                                       costSum += costTable[4] / 4;
                                    } else if(piece.subType == 7) {
                                       costSum += costTable[5] / 4;
                                       special = true;
                                    }
                                 } else {
                                    costSum += costTable[4] / 2;
                                 }
                                 break;
                              case 5:
                              case 6:
                                 if(piece.category == 4) {
                                    if(piece.subType == 2) {
                                       costSum += (int)(costTable[6] * 0.3D);
                                    } else if(piece.subType == 6) {
                                       costSum += (int)(costTable[5] * 0.75D);
                                    } else if(piece.subType == 7) {
                                       costSum += costTable[6] / 4;
                                       special = true;
                                    }
                                 } else {
                                    costSum += (int)(costTable[5] * 0.3D);
                                 }
                                 break;
                              default:
                                 // For selections of quality 0 to 3, a higher-quality piece adds
                                 // its rung minus twice the rung below, and others add their own
                                 // rung. For example, quality 2 adds 500 - 200 = 300 above a
                                 // quality-1 selection, and a quality-1 piece adds 100 otherwise.
                                 if(piece.quality > this.selectedItem.quality) {
                                    costSum += costTable[piece.quality] - costTable[piece.quality - 1] - costTable[piece.quality - 1];
                                 } else {
                                    costSum += costTable[piece.quality];
                                 }
                                 break;
                              }
                           } else {
                              // With luckyFlag set, only quality 5 and 6 selections earn piece
                              // values; other qualities add nothing.
                              switch(this.selectedItem.quality) {
                              case 5:
                                 if(piece.category == 4) {
                                    if(piece.subType == 2) {
                                       costSum += costTable[4] * 2;
                                    } else if(piece.subType == 6) {
                                       costSum += costTable[4] / 4;
                                    } else if(piece.subType == 7) {
                                       costSum += costTable[4];
                                       special = true;
                                    }
                                 } else {
                                    costSum += costTable[4] / 2;
                                 }
                                 break;
                              case 6:
                                 if(piece.category == 4) {
                                    if(piece.subType == 2) {
                                       costSum += costTable[5] * 2;
                                    } else if(piece.subType == 6) {
                                       costSum = (int)(costSum + costTable[5] * 0.75D);
                                    } else if(piece.subType == 7) {
                                       costSum += costTable[4];
                                       special = true;
                                    }
                                 } else {
                                    costSum = (int)(costSum + costTable[5] * 0.3D);
                                 }
                                 break;
                              default:
                                 break;
                              }
                           }
                        } else if(this.selectedItem.category == 4 && this.selectedItem.subType == 0) {
                           costSum += durabilityCosts[piece.quality];
                        } else {
                           costSum += costTable[piece.quality];
                        }
                     }
                  }
               }
            }

            int cost;
            if(this.selectedItem.category == 3) {
               // Integer division steps the multiplier once every 20 levels. Level 0..19 gives 1 *
               // 20, and level 35 gives (55 / 20) = 2, so cost = baseValues[quality] * 40.
               cost = baseValues[this.selectedItem.quality] * ((this.selectedItem.level + 20) / 20) * 20;
               int requiredSum;
               if(this.luckyFlag == 0) {
                  // luckyFlag 0 needs the next rung and a set flag the current one. For example,
                  // quality 1 needs 500, so a sum of 400 gives 80.
                  requiredSum = costTable[this.selectedItem.quality + 1];
               } else {
                  requiredSum = costTable[this.selectedItem.quality];
               }

               levelRate = costSum * 100 / requiredSum;
               int excess = costSum - requiredSum;
               // Above the required sum, a selection of quality below 3 splits the result. For
               // example, quality 1 with a sum of 1500 has excess 1000 against costTable[3] =
               // 2500, so the backdrop shows 40% in quality 3's colour and the panel " 60%".
               if(excess > 0 && this.selectedItem.quality < 3) {
                  int bonusMin = excess * 100 / costTable[this.selectedItem.quality + 2];
                  if(bonusMin > 100) {
                     bonusMin = 100;
                  }

                  this.activeBackdrop.setItemText(bonusMin + "%");
                  this.activeBackdrop.setItemTextColor(GameTables.colorTable[this.selectedItem.quality + 2]);
                  this.activePanel.setItemText(" " + (100 - bonusMin) + "%");
                  this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality + 1]);
               } else {
                  this.activeBackdrop.setItemText("");
                  this.activePanel.setItemText(levelRate + "%");
                  this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality + 1]);
                  if(levelRate > 100) {
                     BackGround.gameThread.showToolTipAt("成功概率超过了100%，为了节约成本，建议您按需调整", this.centerIcon.rootX, (short)(this.centerIcon.rootY + this.centerIcon.height));
                  }
               }
            } else {
               // Items other than kind 3 scale cost by the HUD level rather than the item's level.
               // The same stepping applies: (level + 20) / 20 * 20.
               cost = baseValues[this.selectedItem.quality] * ((BattleScene.hud.level + 20) / 20) * 20;
               // The durability path splits the excess for quality up to 4 against
               // durabilityCosts[quality + 2]. For example, quality 0 with a sum of 100 has excess
               // 40, and 40 * 100 / 180 = 22%.
               if(this.selectedItem.category == 4 && this.selectedItem.subType == 0) {
                  int requiredSum = durabilityCosts[this.selectedItem.quality + 1];
                  levelRate = costSum * 100 / requiredSum;
                  int excess = costSum - requiredSum;
                  // The split is limited to qualities below 5, which keeps index quality + 2
                  // inside the eight-entry table.
                  if(excess > 0 && this.selectedItem.quality < 5) {
                     int bonusMin = excess * 100 / durabilityCosts[this.selectedItem.quality + 2];
                     if(bonusMin > 100) {
                        bonusMin = 100;
                     }

                     this.activeBackdrop.setItemText(bonusMin + "%");
                     this.activeBackdrop.setItemTextColor(GameTables.colorTable[this.selectedItem.quality + 2]);
                     this.activePanel.setItemText(" " + (100 - bonusMin) + "%");
                     this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality + 1]);
                  } else {
                     this.activeBackdrop.setItemText("");
                     this.activePanel.setItemText(levelRate + "%");
                     this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality + 1]);
                     if(levelRate > 100) {
                        BackGround.gameThread.showToolTipAt("成功概率超过了100%，为了节约成本，建议您按需调整", this.centerIcon.rootX, (short)(this.centerIcon.rootY + this.centerIcon.height));
                     }
                  }
               } else {
                  int requiredSum = costTable[this.selectedItem.quality + 1];
                  levelRate = costSum * 100 / requiredSum;
                  int excess = costSum - requiredSum;
                  if(excess > 0 && this.selectedItem.quality < 5) {
                     int bonusMin = excess * 100 / costTable[this.selectedItem.quality + 2];
                     if(bonusMin > 100) {
                        bonusMin = 100;
                     }

                     this.activeBackdrop.setItemText(bonusMin + "%");
                     this.activeBackdrop.setItemTextColor(GameTables.colorTable[this.selectedItem.quality + 2]);
                     this.activePanel.setItemText(" " + (100 - bonusMin) + "%");
                     this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality + 1]);
                  } else {
                     this.activeBackdrop.setItemText("");
                     this.activePanel.setItemText(levelRate + "%");
                     this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality + 1]);
                     if(levelRate > 100) {
                        BackGround.gameThread.showToolTipAt("成功概率超过了100%，为了节约成本，建议您按需调整", this.centerIcon.rootX, (short)(this.centerIcon.rootY + this.centerIcon.height));
                     }
                  }
               }
            }

            // The cost is kept in the tag as well as the text, so it can be read without parsing.
            this.activeSlot.tag = cost;
            this.activeSlot.setItemText(String.valueOf(cost));
            // The effect image shows when any counted piece was category 4 subType 7.
            this.effectImage.setVisible(special);
            break;
         }
         case 1: {
            boolean protectedFromBreak = false;

            // Star tab: category 4 subType 0 pieces add their levelCostTable value, and a
            // subType-3 piece sets protection. Each outer cell with a source is expected to hold
            // an item.
            for(int row = 0; row < 3; ++row) {
               for(int col = 0; col < 3; ++col) {
                  if(this.cellStates[row][col] != -1 && (row != 1 || col != 1)) {
                     StatusBlock piece = (StatusBlock)this.gridSlots[row * 3 + col].tag;
                     if(piece.category == 4 && piece.subType == 0) {
                        starSum += levelCostTable[piece.quality];
                     } else if(piece.category == 4 && piece.subType == 3) {
                        protectedFromBreak = true;
                     }
                  }
               }
            }

            this.effectImage.setVisible(protectedFromBreak);
            if(protectedFromBreak) {
               this.hintLabel.setItemTextColor(-987136);
            } else {
               this.hintLabel.setItemTextColor(-8355712);
            }

            // For example, star 2, quality 3 and level 45 give 25 * 4 * ((45 + 20) / 20 = 3) * 20
            // = 6000.
            int cost = levelRateTable[this.selectedItem.star] * (this.selectedItem.quality + 1) * ((this.selectedItem.level + 20) / 20) * 20;
            // The star rate compares the placed pieces with the entry for the next star. For
            // example, a sum of 30 against levelCostTable[star + 1] = 40 gives 75.
            levelRate = starSum * 100 / levelCostTable[this.selectedItem.star + 1];
            if(levelRate > 100) {
               BackGround.gameThread.showToolTipAt("装备强化概率超过了100%，为了节约成本，建议您按需调整", this.centerIcon.rootX, (short)(this.centerIcon.rootY + this.centerIcon.height));
               // Above 100 the text shows 100 for the next star, and a tooltip appears as well.
               this.activePanel.setItemText(this.selectedItem.star + 1 + "星:100%");
            } else {
               this.activePanel.setItemText(this.selectedItem.star + 1 + "星:" + levelRate + "%");
            }

            // Without protection, below 100 and above 2 stars, the second line shows (100 - rate)²
            // / 100 percent. For example, a rate of 60 gives 16. The tab button shows only in this
            // case.
            if(!protectedFromBreak && levelRate < 100 && this.selectedItem.star > 2) {
               this.activeBackdrop.setItemText("爆:" + (int)((100 - levelRate) * (100 - levelRate) / 100.0D) + "%");
               this.activeBackdrop.setItemTextColor(-1341);
               this.activeTabButton.setVisible(true);
            } else {
               this.activeBackdrop.setItemText("免爆");
               this.activeBackdrop.setItemTextColor(-16736256);
               this.activeTabButton.setVisible(false);
            }

            this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality]);
            this.activeSlot.tag = cost;
            this.activeSlot.setItemText(String.valueOf(cost));
            break;
         }
         case 2: {
            // Tab 2 needs a category 2 subType 2 item in the grid; without one the rate is 0,
            // though the cost still shows.
            StatusBlock baseItem = findItemOfType((byte)2, (byte)2);
            int cost = baseValues[this.selectedItem.quality] * ((this.selectedItem.level + 20) / 20) * 20;
            this.activeSlot.setItemText(String.valueOf(cost));
            this.activeSlot.tag = cost;
            if(baseItem == null) {
               this.activePanel.setItemText("0%");
               this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality]);
               this.activeBackdrop.setItemText("");
               return 0;
            }

            // The helper must be category 4 subType 1 with the selected subType's bit in typeFlags
            // and the same quality as the base item. Only then is the rate 100.
            StatusBlock helperItem = findItemOfType((byte)4, (byte)1);
            if(helperItem != null && (helperItem.typeFlags & StatusBlock.bitMasks[this.selectedItem.subType]) != 0) {
               if(baseItem.quality != helperItem.quality) {
                  this.activePanel.setItemText("0%");
                  this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality]);
                  this.activeBackdrop.setItemText("");
                  return 0;
               }

               this.activePanel.setItemText("100%");
               this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality]);
               this.activeBackdrop.setItemText("");
               levelRate = 100;
               break;
            }

            this.activePanel.setItemText("0%");
            this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality]);
            this.activeBackdrop.setItemText("");
            return 0;
         }
         case 3: {
            // Tab 3 needs both a category 2 subType 0 item and a subType 3 item, each at least the
            // selected quality, for 100; otherwise the rate is 0.
            StatusBlock firstItem = findItemOfType((byte)2, (byte)0);
            int cost = baseValues[this.selectedItem.quality] * ((this.selectedItem.level + 20) / 20) * 20;
            this.activeSlot.setItemText(String.valueOf(cost));
            this.activeSlot.tag = cost;
            if(firstItem == null) {
               this.activePanel.setItemText("0%");
               this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality]);
               this.activeBackdrop.setItemText("");
               return 0;
            }

            StatusBlock secondItem = findItemOfType((byte)2, (byte)3);
            if(secondItem == null) {
               this.activePanel.setItemText("0%");
               this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality]);
               this.activeBackdrop.setItemText("");
               return 0;
            }

            if(firstItem.quality >= this.selectedItem.quality && secondItem.quality >= this.selectedItem.quality) {
               this.activePanel.setItemText("100%");
               this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality]);
               this.activeBackdrop.setItemText("");
               levelRate = 100;
               break;
            }

            this.activePanel.setItemText("0%");
            this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality]);
            this.activeBackdrop.setItemText("");
            return 0;
         }
         case 4: {
            // Tab 4 needs only a category 2 subType 5 item for 100.
            StatusBlock extractItem = findItemOfType((byte)2, (byte)5);
            int cost = baseValues[this.selectedItem.quality] * ((this.selectedItem.level + 20) / 20) * 20;
            this.activeSlot.setItemText(String.valueOf(cost));
            this.activeSlot.tag = cost;
            if(extractItem == null) {
               this.activePanel.setItemText("0%");
               this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality]);
               this.activeBackdrop.setItemText("");
               return 0;
            }

            this.activePanel.setItemText("100%");
            this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.quality]);
            this.activeBackdrop.setItemText("");
            levelRate = 100;
            break;
         }
         default:
            levelRate = 0;
            break;
         }

         // The rate is stored in the panel tag only on paths that reach this line.
         this.activePanel.tag = levelRate;
      }
      return levelRate;
   }

   /**
    * Unused listener callbacks return 0.
    */
   @Override
   public final byte onPress(int first, int second, byte flag) {
      return 0;
   }

   @Override
   public final int getState(int index) {
      return 0;
   }

   /**
    * Close handler. actionId 14 is ignored, and only the id equal to the window's dataSource
    * closes it.
    */
   @Override
   public final int onFinish(Window source, short actionId) {
      if(actionId != 14) {
         if(actionId == this.canvasSurface.dataSource) {
            this.client.removeDialog(this.canvasSurface);
            // An auxItem goes to useItem. Otherwise a selected equipment item is reported to the
            // server with its id and bag slot.
            if(this.auxItem != null) {
               this.game.useItem(this.auxItem);
            } else if(this.selectedItem != null && this.selectedItem.category == 3) {
               // 7-byte request: length, command, item code, item grade
               GameSocketThread connection = GameNetHandler.socketThread;
               StatusBlock item = this.selectedItem;
               byte[] packet = new byte[7];
               GameSocketThread.writeShortLE((short)7, packet, 0);
               GameSocketThread.writeCharLE('\u011c', packet, 2);
               GameSocketThread.writeShortLE(item.itemId, packet, 4);
               packet[6] = item.slot;
               connection.writeIfConnected(packet);
            }

            // The host dialog is released before the references are dropped, so it does not stay
            // open after the window closes.
            if(this.dialogHost != null && this.dialogHost.panel != null) {
               this.dialogHost.panel.release();
               this.dialogHost = null;
            }

            // Every widget reference, cellStates and the static instance are cleared. The object
            // is not reused, because the next open builds a new one.
            this.canvasSurface = null;
            this.activeSlot = null;
            this.activePanel = null;
            this.activeBackdrop = null;
            this.activeTabButton = null;
            this.infoPanel = null;
            this.actionButton = null;
            this.inventory = null;
            this.gridSlots = null;
            this.draggedItem = null;
            this.cellStates = null;
            this.centerIcon = null;
            this.gridBackground = null;
            this.bottomPanel = null;
            this.dialogHost = null;
            this.bottomLabelA = null;
            this.bottomLabelB = null;
            this.closeButton3 = null;
            this.minusButton = null;
            this.maxButton = null;
            this.fuseButton = null;
            this.autoBuyFlag = null;
            this.dialogPanelB = null;
            instance = null;
            this.backButton = null;
            this.cursorButton = null;
            this.closeButton = null;
            this.countText = null;
            this.optionButtonB = null;
            this.hintText = null;
            this.progressBar = null;
            this.listButton = null;
            this.levelLabel = null;
            this.starCountLabel = null;
            this.rareLabel = null;
            this.hintLabel = null;
            this.starProgress = null;
            this.confirmButton = null;
            this.extraButton = null;
            this.altModePanel = null;
            this.headerLabel = null;
            this.attemptLabel = null;
            this.resultLabel = null;
            this.activeTabButton = null;
            this.battlePanel = null;
            this.altIcon = null;
            this.closeButton2 = null;
            this.iconAq = null;
            this.iconAr = null;
            this.addStarSlot = null;
            this.addStarLevelBar = null;
            this.iconAu = null;
            this.iconAv = null;
            this.costValue = null;
            this.labelAx = null;
            this.extractSlot = null;
            this.extractIcons = null;
            this.extractHighlights = null;
            this.extractChecks = null;
            this.allLabel = null;
            this.caption2 = null;
            this.baseSlot = null;
            this.downButton = null;
            this.gemSlot = null;
            this.gemSlotValue = null;
            this.captionO = null;
            this.captionK = null;
            this.captionL = null;
            this.captionM = null;
            this.captionN = null;
            this.iconT = null;
            this.costValueLabel = null;
            this.labelV = null;
            this.durabilityLabel = null;
            this.convertLabel = null;
            this.glowImage = null;
            this.background = null;
            this.frame = null;
            this.listPanel = null;
            this.bottomImage = null;
            this.upperGroup = null;
            this.sideGroup = null;
            this.footerGroup = null;
            // Another panel's instance, if present, is reset after close.
            if(ItemSlotPanel.instance != null) {
               ItemSlotPanel.instance.reset();
            }
         }

         return 0;
      } else {
         return 0;
      }
   }

   @Override
   public final int getCost(Item event) {
      return 0;
   }


   /**
    * Opens the built window or asks for it. The open calls set pendingScreen and the other fields
    * first.
    */
   @Override
   protected final byte onFinish() {
      // All nine cells are set free on each open, so a new session starts with an empty grid.
      for (int i = 0; i < 3; i++) {
         for (int k = 0; k < 3; k++) {
            this.cellStates[i][k] = -1;
         }
      }

      // Synchronized so that the dirty test and the request happen once even if opens overlap.
      synchronized (this) {
         if (!this.dirty) {
            // With no window, it requests resource 22 with reply message -31, the message
            // onEvent(int, ...) builds the window from.
            if (this.canvasSurface == null) {
               this.dirty = true;
               BackGround.requestResource(22, (byte)2, -31, this, (short)0, (byte)1, (byte)3);
            } else if (this.canvasSurface.isVisibleFlag()) {
               this.switchTab(this.pendingScreen);
               this.client.focusDialog(this.canvasSurface);
            }
         }

         return 0;
      }
   }

   @Override
   public final int onRemove(Item node, short code) {
      return 0;
   }

   @Override
   protected final void onExit() {
   }

   @Override
   public final int onStart(Item node, short code) {
      return 0;
   }

   /**
    * With no node, code 1 refreshes the info text from the game's map value; other codes are
    * ignored.
    */
   @Override
   public final int onRecover(Item node, short code, int value) {
      if (node == null && this.canvasSurface != null) {
         switch (code) {
            case 1:
               this.infoPanel.setItemText(String.valueOf(this.game.mapFlagU));
            default:
         }
      }

      return 0;
   }

   // Packet: item id at 4, slot at 6, result type at 7, type-specific data from 8.
   final void handleForgeResult(byte[] pkt, int off) {
      // loc holds the item id and type the bag slot, and both must match the selection below.
      short loc = GameSocketThread.readShortLE(pkt, 4);
      byte type = pkt[6];
      // For off 4, pos is 8 and readPos starts at 9, the byte after the gem count.
      int pos = off + 2 + 1 + 1;
      byte result = pkt[7];
      this.sendButton.setVisible(false);
      // Stale replies are dropped: the panel must be visible, showing the page named in byte 7,
      // with the same item selected.
      if (this.battlePanel.isVisibleFlag() && this.battlePanel.pageIndex == result && this.selectedItem != null && this.selectedItem.slot == type && this.selectedItem.itemId == loc) {
         switch (result) {
            case 1: {
               int readPos = pos + 1;
               byte gemCount = pkt[8];
               // A count outside 0 to 5 returns before any line is touched, since each gem fills
               // one icon, highlight and check.
               if (gemCount < 0 || gemCount > this.extractIcons.length || gemCount > this.extractHighlights.length || gemCount > this.extractChecks.length) {
                  return;
               }

               String gemList = null;
               int totalCost = 0;

               // Each gem is an id short, a quality byte, an icon short and a string. Gem n goes
               // on line n and gets slot n.
               for (int n = 0; n < gemCount; n++) {
                  StatusBlock gem = new StatusBlock();
                  gem.itemId = GameSocketThread.readShortLE(pkt, readPos);
                  readPos += 2;
                  int iconPos = readPos + 1;
                  gem.quality = pkt[readPos];
                  // The quality indexes colorNames, so an out-of-range value stops the parse.
                  if (gem.quality < 0 || gem.quality >= GameTables.colorNames.length) {
                     return;
                  }

                  gem.iconId = GameSocketThread.readShortLE(pkt, iconPos);
                  int namePos = iconPos + 2;
                  gem.name = GameTables.colorNames[gem.quality] + GameSocketThread.readUnicodeString(pkt, namePos);
                  // The read position moves by twice the composed name's length minus 2.
                  readPos = namePos + (gem.name.length() * 2 - 2);
                  gem.slot = (byte)n;
                  this.extractIcons[n].tag = gem;
                  this.extractIcons[n].setActionIndex(gem.quality);
                  this.extractChecks[n].setVisible(true);
                  this.extractHighlights[n].setVisible(true);
                  this.extractHighlights[n].changeGid(gem.iconId, 0);
                  // The list text numbers gems from 1. For example, two gems give "1#,2#".
                  if (gemList == null) {
                     gemList = "1#";
                  } else {
                     gemList = gemList + "," + (n + 1) + "#";
                  }

                  // Gold cost by gem quality: 50, 150, 500 or 2000, and other qualities add
                  // nothing. For example, qualities 0 and 2 cost 550.
                  switch (gem.quality) {
                     case 0:
                        totalCost += 50;
                        break;
                     case 1:
                        totalCost += 150;
                        break;
                     case 2:
                        totalCost += 500;
                        break;
                     case 3:
                        totalCost += 2000;
                  }
               }

               String summary;
               // With no gems, the gold label shows 0. Both tags keep the numbers for later use.
               if (gemCount == 0) {
                  summary = "无镶嵌宝石";
                  this.goldCostLabel.setItemText("0金锭");
               } else {
                  summary = gemList + "(全部)";
                  this.goldCostLabel.setItemText(totalCost + "金锭");
               }

               this.goldCostLabel.tag = totalCost;
               this.allLabel.setItemText(summary);
               this.allLabel.tag = gemCount;
               break;
            }
            case 2: {
               // Page 2 reply: byte 8 is the rebirth count and byte 9 the spirit value. The stones
               // needed are rebirth + 1.
               byte rebirth = pkt[8];
               byte spirit = pkt[9];
               if (rebirth == 0) {
                  this.titleCaption.setItemText("混沌神器(0转)(灵气值:" + (int)spirit + ")");
               } else {
                  this.titleCaption.setItemText(rebirth + "转神器(灵气值:" + spirit + ")");
               }

               this.titleCaption.tag = rebirth;
               this.materialNeedLabel.setItemText((rebirth + 1) + "枚");
               // From rebirth 3 the bead group shows, with a price of (rebirth + 1) * 1000. For
               // example, rebirth 3 needs 4 stones, a 4000 price and a level-4 bead.
               if (rebirth >= 3) {
                  this.beadToggle.setVisible(true);
                  this.tipCaption.setItemText((rebirth + 1) * 1000 + "元宝");
                  int wantedLevel = rebirth + 1;
                  boolean found = false;

                  // The first bag bead with level rebirth + 1 is taken. A bead already in the slot
                  // that is the same object is kept as is.
                  for (int n = 0; n < this.bagSize; n++) {
                     StatusBlock candidate = (StatusBlock)this.inventory.tags[n];
                     if (candidate == null || candidate.category != 2 || candidate.subType != 13 || candidate.level != wantedLevel) {
                        continue;
                     }

                     // A different bead already in the slot is first put back on its bag row with
                     // stackItem, so only one unit is out at a time.
                     if (this.gemSlot.tag != null) {
                        StatusBlock current = (StatusBlock)this.gemSlot.tag;
                        if (current == candidate) {
                           found = true;
                           break;
                        }

                        // Put the previously selected stone back into the bag.
                        for (int k = 0; k < this.bagSize; k++) {
                           if (current == this.inventory.tags[k]) {
                              this.stackItem(k);
                              break;
                           }
                        }
                     }

                     // One unit of the new bead leaves its row, and the first check box is ticked.
                     this.removeItemAt(n, 1);
                     this.gemSlot.tag = candidate;
                     this.gemSlot.setActionIndex(candidate.quality);
                     this.gemSlotValue.changeGid(candidate.iconId, 0);
                     this.autoBuyFlag.setChecked(true);
                     this.extraCheckBox.setChecked(false);
                     found = true;
                     break;
                  }

                  // With no matching bead, the check boxes are set the other way round.
                  if (!found) {
                     this.autoBuyFlag.setChecked(false);
                     this.extraCheckBox.setChecked(true);
                  }
               } else {
                  this.beadToggle.setVisible(false);
               }

               this.materialNeedLabel.tag = spirit;
               // SubTypes above 11 get one tooltip and skip the spirit check.
               if (this.selectedItem != null && this.selectedItem.subType > 11) {
                  BackGround.gameThread.showToolTipAt("跃迁马装神器，只有洛阳锻造师能跃迁马装神器", this.centerIcon.rootX, (short)(this.centerIcon.rootY + this.centerIcon.height));
                  break;
               }

               // Spirit below 30 adds a tooltip, but the labels keep the reply's values.
               if (spirit < 30) {
                  BackGround.gameThread.showToolTipAt("神装灵气值没有达到跃迁的标准！", this.centerIcon.rootX, (short)(this.centerIcon.rootY + this.centerIcon.height));
               }
               break;
            }
            case 3:
               // Page 3 reply: a positive short at 8 becomes speed. Speed 0 or less leaves the
               // waiting text unchanged.
               if (GameSocketThread.readShortLE(pkt, 8) <= 0) {
                  break;
               }

               // The repair price divides before it multiplies, as in showItemDetail. For example,
               // speed 12 and originY 9 give 25000 * 3 = 75000.
               this.selectedItem.speed = GameSocketThread.readShortLE(pkt, 8);
               this.repairCostLabel.setItemText(300000 / this.selectedItem.speed * (this.selectedItem.speed - this.selectedItem.originY) + "银锭");
               this.costValueLabel.setItemText(this.selectedItem.originY + " (可修复" + (this.selectedItem.speed - this.selectedItem.originY) + "点)");
               if (this.selectedItem.speed == 15) {
                  this.durabilityLabel.setItemText("最大耐久未损耗");
               } else {
                  this.durabilityLabel.setItemText("" + (15 - this.selectedItem.speed));
               }
               break;
            case 4: {
               // Page 4 reply: the smelt item gets the new rebirth and spirit values. For example,
               // rebirth 2 needs 3 stones and 6000 silver.
               int rebirth = pkt[8];
               byte spirit = pkt[9];
               if (rebirth == 0) {
                  this.convertLabel.setItemText("混沌神器(0转)");
               } else {
                  this.convertLabel.setItemText(rebirth + "转神器");
               }

               // The item on smeltSlot is updated in place with the new rebirth and spirit values.
               StatusBlock target = (StatusBlock)this.smeltSlot.tag;
               if (target != null) {
                  target.tierA = (byte)rebirth;
                  target.tierB = spirit;
               }

               this.convertLabel.tag = (byte)rebirth;
               this.detailText.setItemText((rebirth + 1) + "枚补天石");
               this.extraText.setItemText((rebirth + 1) * 2000 + "银锭");
            }
         }
      }
   }

   /**
    * Applies a bag change to the list when byte 6 is a valid bag index and the short at 4 matches
    * the item there.
    */
   public final void applyItemUpdate(byte[] pkt) {
      short itemId = GameSocketThread.readShortLE(pkt, 4);
      byte index = pkt[6];
      if (index >= 0 && index < BattleScene.hud.items.length) {
         StatusBlock item = BattleScene.hud.items[index];
         if (itemId == item.itemId) {
            int slot;
            ListItemHolder counter;
            // A single item (height 1) takes the first empty row. A stack updates the first row
            // holding the same itemId. If no row qualifies, nothing changes.
            if (item.height == 1) {
               for (slot = 0; slot < BackGround.slotCount; slot++) {
                  if (this.inventory.tags[slot] == null) {
                     counter = new ListItemHolder(this.inventory.getItem(slot), this.inventory);
                     counter.setId(item.height);
                     counter.bindItem(item);
                     this.inventory.tags[slot] = item;
                     break;
                  }
               }
            } else {
               for (slot = 0; slot < BackGround.slotCount; slot++) {
                  if (this.inventory.tags[slot] != null && ((StatusBlock)this.inventory.tags[slot]).itemId == itemId) {
                     counter = new ListItemHolder(this.inventory.getItem(slot), this.inventory);
                     counter.setId(item.height);
                     counter.bindItem(item);
                     this.inventory.tags[slot] = item;
                     break;
                  }
               }
            }
         }
      }
   }
	byte mode3;

	/**
	 * Applies a refine result packet: byte 5 is the target item id, byte 8 the action code, byte 9
	 * a flag and byte 10 a terminator. Every path that doesn't return early ends by re-enabling
	 * gridBackground and bottomPanel, so input blocked while the request was pending is restored
	 * even for unknown codes.
	 */
	public final void handleRefine(byte[] packet) {
        // Fields are read by fixed offsets before any checks, so the packet must be at least 11
        // bytes.
        byte targetId = packet[5];
        byte actionCode = packet[8];
        byte flag = packet[9];
        byte terminator = packet[10];
        // A terminator of 3 hands the whole packet to hud.onItemCombineResult and returns before any screen
        // state is touched.
        if (terminator == 3) {
            BattleScene.hud.onItemCombineResult(packet);
            return;
        }
        // Without a built window, only code 3 is handled. The buttons are also not enabled again
        // on this path.
        if (canvasSurface == null) return;
        // Every result first hides the effect image that updateRate may have shown.
        effectImage.setVisible(false);
        switch (actionCode) {
            // Code -10 plays the result animation for 2500, then clears only non-equipment pieces
            // from the outer cells; equipment pieces stay.
            case -10: {
                dialog = GameNetHandler.scheduler.enqueue(this, 2500);
                actionButton.setVisible(true);
                actionButton.setPlayActionIndex((byte)2, (byte)0);
                EventBus.addSound((short)991, (short)0, 2900);
                // clear the consumed materials from the outer grid cells
                int row = 0;
                while (row < 3) {
                    int col = 0;
                    while (col < 3) {
                        // Each cleared outer cell is read as an item, so a recorded source needs
                        // an item in the cell.
                        if (cellStates[row][col] != -1 && (row != 1 || col != 1) && ((StatusBlock)gridSlots[row * 3 + col].tag).category != 3) {
                            gridSlots[row * 3 + col].setItem((StatusBlock)null);
                            gridSlots[row * 3 + col].tag = null;
                            ListItemHolder subGrid = new ListItemHolder(inventory.getItem(cellStates[row][col]), this.inventory);
                            // A row left at 0 is untagged here, so it stays empty when units are
                            // later returned.
                            if (subGrid.getId() == 0) {
                                inventory.tags[cellStates[row][col]] = null;
                            }
                            // -1 marks a free cell; any other value is an index into
                            // inventory.tags.
                            cellStates[row][col] = -1;
                        }
                        col++;
                    }
                    row++;
                }
                // On tab 0 the remaining-tries text follows the bag copy's useCount.
                if (currentTab == 0) {
                    StatusBlock ex = BattleScene.hud.items[selectedItem.slot];
                    // Copies useCount only upward from the bag's copy, so a stale smaller
                    // value never lowers the local count.
                    if (ex != null && selectedItem.useCount < ex.useCount) {
                        selectedItem.useCount = ex.useCount;
                        // Shows remaining attempts as 3 minus useCount, with a suffix:
                        // useCount 1 gives "2". The subtraction happens before the string
                        // concatenation.
                        attemptLabel.setItemText(3 - selectedItem.useCount + "\u6b21");
                    }
                }
                updateRate();
                break;
            }
            case -9: {
                BattleScene.showMessage("\u8bf7\u6309\u754c\u9762\u63d0\u793a\u786e\u8ba4\u4fdd\u7559\u6216\u4e22\u5f03\u4e0a\u6b21\u6d17\u70bc\u6570\u636e\uff0c\u8be5\u64cd\u4f5c\u4e0d\u4f1a\u6d88\u8017\u6d17\u70bc\u9053\u5177\u548c\u94f6\u952d", 0);
                EventBus.instance.playDialogue1(5806);
                // Enabling the buttons here repeats the shared step at the end of the method.
                gridBackground.enabled = true;
                bottomPanel.enabled = true;
                break;
            }
            // Code 0 clears every outer piece, unlike -10. On tab 1 a higher star in the bag copy
            // plays action 4 with sound 992 instead of action 2 with sound 991.
            case 0: {
                dialog = GameNetHandler.scheduler.enqueue(this, 2500);
                actionButton.setVisible(true);
                boolean hasExpBonus = false;
                if (currentTab == 1) {
                    StatusBlock ex = BattleScene.hud.items[this.selectedItem.slot];
                    if (ex != null && selectedItem.star < ex.star) {
                        actionButton.setPlayActionIndex((byte)4, (byte)0);
                        EventBus.addSound((short)992, (short)0, 2900);
                        hasExpBonus = true;
                    }
                }
                if (!hasExpBonus) {
                    actionButton.setPlayActionIndex((byte)2, (byte)0);
                    EventBus.addSound((short)991, (short)0, 2900);
                }
                int row = 0;
                while (row < 3) {
                    int col = 0;
                    while (col < 3) {
                        if (cellStates[row][col] != -1 && (row != 1 || col != 1)) {
                            gridSlots[row * 3 + col].setItem((StatusBlock)null);
                            gridSlots[row * 3 + col].tag = null;
                            ListItemHolder subGrid = new ListItemHolder(inventory.getItem(cellStates[row][col]), this.inventory);
                            if (subGrid.getId() == 0) {
                                inventory.tags[cellStates[row][col]] = null;
                            }
                            cellStates[row][col] = -1;
                        }
                        col++;
                    }
                    row++;
                }
                // The star is raised to the bag copy's value and the panel is redrawn. hasExpBonus
                // then stops dialogue 5706 from playing below.
                if (this.currentTab == 1) {
                    StatusBlock ex = BattleScene.hud.items[selectedItem.slot];
                    if (ex != null && selectedItem.star < ex.star) {
                        selectedItem.star = ex.star;
                        updateStarDisplay();
                        actionButton.setPlayActionIndex((byte)4, (byte)0);
                        BattleScene.showMessage(" \u88c5\u5907\u5df2\u83b7\u5f97\u5f3a\u5316\uff0c\u6218\u529b\u63d0\u5347+\u5f3a\u5316\u7387\u63d0\u5347\uff0c\u672c\u8f6e\u5f3a\u5316\u672a\u83b7\u8dc3\u661f", 0);
                        EventBus.instance.playDialogue1(8570);
                        hasExpBonus = true;
                    }
                } else if (this.currentTab == 0) {
                    StatusBlock ex = BattleScene.hud.items[selectedItem.slot];
                    if (ex != null && selectedItem.useCount < ex.useCount) {
                        selectedItem.useCount = ex.useCount;
                        attemptLabel.setItemText(3 - selectedItem.useCount + "\u6b21");
                    }
                }
                updateRate();
                // Only tabs 0 and 1 play a closing dialogue for code 0.
                switch (this.currentTab) {
                    case 0: {
                        EventBus.instance.playDialogue1(5704);
                        break;
                    }
                    case 1: {
                        if (!hasExpBonus) {
                            EventBus.instance.playDialogue1(5706);
                        }
                        break;
                    }
                }
                break;
            }
            // Code 2 shows a message and then runs the code-1 steps, but with action 2 and sound
            // 991 instead of action 1 and sound 990.
            case 2:
                BattleScene.showMessage("\u5012\u9709\u5230\u5bb6\u4e86\uff0c\u88c5\u5907\u7206\u661f\u4e86\uff0c\u82cd\u5929\u5728\u4e0a\u6211\u4e0b\u6b21\u4e00\u5b9a\u4f1a\u6210\u529f\u7684\uff01", 0);
                // falls through
            case 1: {
                // A running animation is marked done before a new one is queued, so only one
                // handle is kept.
                if (dialog != null) {
                    AniMovieThread.markDone(dialog);
                    dialog = null;
                }
                dialog = GameNetHandler.scheduler.enqueue(this, 2500);
                actionButton.setVisible(true);
                if (actionCode == 2) {
                    actionButton.setPlayActionIndex((byte)2, (byte)0);
                    EventBus.addSound((short)991, (short)0, 2900);
                } else {
                    actionButton.setPlayActionIndex((byte)1, (byte)0);
                    EventBus.addSound((short)990, (short)0, 2600);
                }
                // All outer pieces with a source are consumed. Units still on bag rows stay, and
                // empty rows are untagged.
                int row = 0;
                while (row < 3) {
                    int col = 0;
                    while (col < 3) {
                        if (cellStates[row][col] != -1 && (row != 1 || col != 1)) {
                            gridSlots[row * 3 + col].setItem((StatusBlock)null);
                            gridSlots[row * 3 + col].tag = null;
                            ListItemHolder subGrid = new ListItemHolder(inventory.getItem(cellStates[row][col]), this.inventory);
                            if (subGrid.getId() == 0) {
                                inventory.tags[cellStates[row][col]] = null;
                            }
                            cellStates[row][col] = -1;
                        }
                        col++;
                    }
                    row++;
                }
                // Expects the center slot to hold an item; current.slot is read without a null
                // check.
                StatusBlock current = (StatusBlock)gridSlots[4].tag;
                Object ex;
                // Works out which object the centre shows and which row it comes from. targetId is
                // the bag slot of the result.
                resolve: {
                    if (targetId != current.slot) {
                        // Flag 1: the result goes into the first free inventory slot, and the
                        // center cell is pointed at it. Breaking out leaves ex as the bag's
                        // copy of targetId.
                        if (flag == 1) {
                            ex = BattleScene.hud.items[targetId];
                            // Flag 1 puts the result on the first untagged row. If every row is
                            // tagged, ex ends as the last row's tag.
                            int capacity = this.inventory.getItemCount();
                            Object entry = null;
                            int index = 0;
                            while (index < capacity) {
                                entry = this.inventory.tags[index];
                                if (entry == null) {
                                    this.cellStates[1][1] = (byte)index;
                                    new ListItemHolder(this.inventory.getItem(index), this.inventory);
                                    break resolve;
                                }
                                ++index;
                            }
                            // Without flag 1, only rows below bagSize are searched for an item in
                            // bag slot targetId, and that row gets the bag copy.
                            ex = entry;
                        } else {
                            // Otherwise searches only the first bagSize slots for an item with
                            // targetId. A match is replaced in place by the bag's copy, and
                            // the center cell is pointed at that index.
                            ex = null;
                            int index = 0;
                            while (index < this.bagSize) {
                                StatusBlock candidate = (StatusBlock)this.inventory.tags[index];
                                if (candidate != null && candidate.slot == targetId) {
                                    this.inventory.tags[index] = BattleScene.hud.items[targetId];
                                    ex = this.inventory.tags[index];
                                    this.cellStates[1][1] = (byte)index;
                                    break;
                                }
                                ++index;
                            }
                        }
                    } else {
                        // Same id: the item keeps its inventory index and is swapped for
                        // the bag's copy. auxItem is moved to the new object only if it
                        // referred to the old one (reference equality).
                        new ListItemHolder(this.inventory.getItem(this.cellStates[1][1]), this.inventory);
                        this.inventory.tags[this.cellStates[1][1]] = BattleScene.hud.items[targetId];
                        ex = BattleScene.hud.items[targetId];
                        if (current == this.auxItem) {
                            this.auxItem = (StatusBlock)ex;
                        }
                    }
                }
                // When no inventory slot matched, the center shows the bag's copy directly.
                if (ex == null) {
                    // When no row matched, the centre shows the bag copy, and selectedItem becomes
                    // that copy too.
                    ex = BattleScene.hud.items[targetId];
                }
                gridSlots[4].tag = ex;
                selectedItem = (StatusBlock)ex;
                StatusBlock block = (StatusBlock)gridSlots[4].tag;
                gridSlots[4].setItemWithSlot(block, (short)1);
                updateRate();
                // Tab 1 redraws the star panel for the new centre item after the rate is
                // recomputed.
                if (this.currentTab == 1) {
                    this.updateStarDisplay();
                }
                // Code 1 plays the tab's dialogue, and on tab 0 it also refreshes the header texts
                // for equipment.
                if (actionCode == 1) {
                    switch (this.currentTab) {
                        case 0: {
                            if (this.selectedItem.category == 3) {
                                // dialogue ids, each followed by a zero entry
                                if (this.selectedItem.quality <= 2) {
                                    // Quality 2 and below gives id quality - 1 + 5698, for example
                                    // 5699 for quality 2. Quality 3 gives 6126, and 4 and up give
                                    // quality - 4 + 5927, for example 5928 for quality 5.
                                    EventBus.instance.playDialogue1List(new int[]{5695, 0, 5696, 0, this.selectedItem.quality - 1 + 5698, 0, 5697, 0});
                                } else if (this.selectedItem.quality == 3) {
                                    EventBus.instance.playDialogue1List(new int[]{5695, 0, 5696, 0, 6126, 0});
                                } else {
                                    EventBus.instance.playDialogue1List(new int[]{5695, 0, 5696, 0, this.selectedItem.quality - 4 + 5927, 0});
                                }
                                if (this.selectedItem.quality >= 4) {
                                    headerLabel.setItemText("\u52a0\u7cbe\u9b44\u5408\u6210\uff0c\u4fdd\u5e95");
                                    this.attemptLabel.setItemText(3 - this.selectedItem.useCount + "\u6b21");
                                    this.resultLabel.setItemText("\u6210\u529f");
                                    if (this.selectedItem.quality == 6) {
                                        BackGround.gameThread.showToolTipAt("\u88c5\u5907\u5df2\u7ecf\u662f\u795e\u88c5,\u5408\u6210\u65e0\u6cd5\u63d0\u5347\u54c1\u8d28,\u4f46\u6210\u529f\u540e\u53ef\u5237\u65b0\u5c5e\u6027", centerIcon.rootX, (short)(centerIcon.rootY + centerIcon.height));
                                    }
                                } else {
                                    this.headerLabel.setItemText("\u5408\u6210\u540e\u53ef\u83b7\u5f97");
                                    byte evolvelevel = (byte)(this.selectedItem.quality + 1);
                                    if (evolvelevel >= 6) {
                                        evolvelevel = 6;
                                    }
                                    String[] colorText = new String[]{"\u767d\u8272", "\u84dd\u8272", "\u9ec4\u8272", "\u7eff\u8272", "\u7d2b\u8272", "\u5b8c\u7f8e", "\u795e\u5723"};
                                    this.attemptLabel.setItemText(colorText[evolvelevel]);
                                    this.attemptLabel.setTextColor(GameTables.colorTable[evolvelevel]);
                                    this.resultLabel.setItemText("\u7684\u88c5\u5907");
                                }
                            } else {
                                EventBus.instance.playDialogue1(5695);
                            }
                            break;
                        }
                        case 1: {
                            EventBus.instance.playDialogue1(5705);
                            break;
                        }
                        case 2: {
                            EventBus.instance.playDialogue1(5707);
                            break;
                        }
                        case 3: {
                            EventBus.instance.playDialogue1(5708);
                            break;
                        }
                        case 4: {
                            EventBus.instance.playDialogue1(5709);
                        }
                    }
                }
                break;
            }
            // Codes -8 to -1 only show a tooltip or dialog, and the result area is not changed.
            case -8: {
                BackGround.gameThread.showToolTipAt("\u88c5\u5907\u4e0a\u5df2\u7ecf\u94f8\u9b42,\u65e0\u9700\u518d\u94f8\u9b42", centerIcon.rootX, (short)(centerIcon.rootY + centerIcon.height));
                break;
            }
            case -7: {
                BackGround.gameThread.showToolTipAt("\u88c5\u5907\u4e0a\u5df2\u7ecf\u6ca1\u6709\u53ef\u4ee5\u9576\u5d4c\u7684\u4f4d\u7f6e\u4e86", centerIcon.rootX, (short)(centerIcon.rootY + centerIcon.height));
                break;
            }
            case -6: {
                // Code -6 opens a two-choice dialog with id 9 and this object as listener, and
                // plays dialogue 5727.
                MessageDialog.showDialogWithListener((short)9, "\u66ff\u6362\u63d0\u793a", "\u66ff\u6362;\u53d6\u6d88", "\u88c5\u5907\u4e2d\u5df2\u7ecf\u5b58\u5728\u76f8\u540c\u7c7b\u578b\u7684\u5b9d\u77f3\u4e86,\u662f\u5426\u9700\u8981\u66ff\u6362\u4e3a\u65b0\u7684\u5b9d\u77f3\uff1f", this);
                EventBus.instance.playDialogue1(5727);
                break;
            }
            case -5: {
                BackGround.gameThread.showToolTipAt("\u8bf7\u653e\u7f6e\u6b63\u786e\u7684\u8f85\u52a9\u6750\u6599\uff01", centerIcon.rootX, (short)(centerIcon.rootY + centerIcon.height));
                break;
            }
            case -4: {
                BackGround.gameThread.showToolTipAt("\u6ca1\u6709\u8db3\u591f\u7684\u80cc\u5305\u683c\u5b50\u54e6\uff01", centerIcon.rootX, (short)(centerIcon.rootY + centerIcon.height));
                break;
            }
            case -3: {
                BackGround.gameThread.showToolTipAt("\u6ca1\u6709\u8db3\u591f\u7684\u94f6\u5b50\u4e86\u54e6\uff01", centerIcon.rootX, (short)(centerIcon.rootY + centerIcon.height));
                break;
            }
            case -2: {
                BackGround.gameThread.showToolTipAt("\u64cd\u4f5c\u5931\u8d25\uff0c\u63d0\u4f9b\u6750\u6599\u65e0\u6548\uff01", centerIcon.rootX, (short)(centerIcon.height + centerIcon.rootY));
                break;
            }
            case -1: {
                BackGround.gameThread.showToolTipAt("\u64cd\u4f5c\u5931\u8d25\uff0c\u63d0\u4f9b\u7684\u6750\u6599\u65e0\u6548\uff01", centerIcon.rootX, (short)(centerIcon.height + centerIcon.rootY));
                break;
            }
        }
        // Every path that reaches here enables both buttons again, including unknown codes.
        gridBackground.enabled = true;
        bottomPanel.enabled = true;
    }

	
	/**
	 * Event 101, which matches battlePanel's child id, rebuilds the list and auto-selects for the
	 * current page, then plays the same page dialogue as switchTab on tab 5.
	 */
	@Override
	public final int onEnd(Item node, short eventCode)  {
		if (eventCode == 101) {
			refreshCandidates();
			autoSelectByMode(battlePanel.pageIndex);
			switch (battlePanel.pageIndex){
				case 0: {
					
					if (selectedItem == null) {
						EventBus.instance.playDialogue1List(new int[]{5734, 0, 5735, 0});
					} else {
						EventBus.instance.playDialogue1List(new int[]{5734, 0, 5736, 0, 5790, 0});
					}

					break;
				}
				case 1:
					
					if (selectedItem == null) {
						EventBus.instance.playDialogue1List(new int[]{5739, 0, 5740, 0});
					} else {
						EventBus.instance.playDialogue1List(new int[]{5739, 0, 5741, 0});
					}

					break;
				case 2:
					
					if (selectedItem== null) {
						EventBus.instance.playDialogue1List(new int[]{5742, 0, 5743, 0});
					} else {
						EventBus.instance.playDialogue1List(new int[]{5742, 0, 5744, 0});
					}

					break;
				case 3:
					
					if (selectedItem== null) {
						EventBus.instance.playDialogue1List(new int[]{5747, 0, 5748, 0});
					} else {
						EventBus.instance.playDialogue1(5747);
					}

					break;
				case 4:
					
					if (selectedItem== null) {
						EventBus.instance.playDialogue1List(new int[]{5749, 0, 5750, 0});
					} else {
						EventBus.instance.playDialogue1(5749);
					}
			}
			
		}

		return 0;
	}
}
