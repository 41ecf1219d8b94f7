package com.SybeNex.mGame;

/**
 * Equipment enhancement screen. It builds its window from a loaded layout, picks a tab and page
 * for the selected item, collects matching bag materials into the inventory grid and applies
 * server replies to the selection.
 */
public final class EquipEnhancePanel extends ObjectBase implements ActionListener {

    public static EquipEnhancePanel instance;
    public static final int[] BASE_VALUES;
    public static final int[] STEP_VALUES;
    public static final int[] LIMIT_VALUES;
    public static final int[] EXTRA_VALUES;
    TextDlgItem infoPanel;
    TextDlgItem backButton;
    TextDlgItem cursorButton;
    TextDlgItem closeButton;
    TextDlgItem countText;
    TextDlgItem optionButton;
    TextDlgItem hintText;
    PanelNode progressBar;
    PanelNode altModePanel;
    TabDialog battlePanel;
    TextDlgItem listButton;
    TextDlgItem levelLabel;
    TextDlgItem starCountLabel;
    TextDlgItem rareLabel;
    TextDlgItem hintLabel;
    DrawDialogItem checkBox;
    ActionHandler3 markIcon;
    ActionHandler3 resetButton;
    TextDlgItem headerLabel;
    TextDlgItem attemptLabel;
    TextDlgItem resultLabel;
    ActionHandler3 activeTabButton;
    ActionHandler3 altIcon;
    ActionHandler3 closeButton2;
    ActionHandler3 animIcon;
    ActionHandler3 centerIcon;
    ActionHandler3[] frameIcons;
    ActionHandler3[] frameBackIcons;
    ActionHandler3[] frameMarkIcons;
    TextDlgItem allLabel;
    TextDlgItem caption2;
    BitmapItem background;
    ActionHandler3 baseSlot;
    ActionHandler3 downButton;
    ActionHandler3 gemSlot;
    ActionHandler3 gemSlotValue;
    TextDlgItem baseCaption;
    TextDlgItem downCaption;
    TextDlgItem detailCaption;
    TextDlgItem extraCaption;
    TextDlgItem beadCaption;
    CheckBoxItem autoBuyFlag;
    CheckBoxItem beadFlag;
    BitmapItem frame;
    PanelNode beadToggle;
    ActionHandler3 repairIcon;
    TextDlgItem costValueLabel;
    TextDlgItem repairInfoLabel;
    TextDlgItem durabilityLabel;
    BitmapItem listPanel;
    ActionHandler3 closeIcon;
    TextDlgItem convertLabel;
    ListDialogItem inventory;
    ActionHandler3[] gridSlots;
    BitmapItem gridBackground;
    BitmapItem bottomPanel;
    BitmapItem effectImage;
    ActionHandler3 upgradeIcon;
    ActionHandler3 upgradeLevelIcon;
    ActionHandler3 addStarSlot;
    ActionHandler3 addStarLevelBar;
    ActionHandler3 previewIcon;
    ActionHandler3 previewLevelIcon;
    TextDlgItem costValue;
    TextDlgItem costUnitLabel;
    BitmapItem glowImage;
    ActionHandler3 extractSlot;
    TextDlgItem detailText;
    TextDlgItem extraText;
    BitmapItem bottomImage;
    short hudY;
    Window canvasSurface;
    ActionHandler3[] modeButtons;
    byte mode;
    byte currentTab;
    /**
     * A negative value lets the screen choose the page from the selected item's state.
     */
    byte presetPage;
    byte luckyFlag;
    byte pendingScreen;
    /**
     * Number of filled entries in the inventory grid. The tags at indices below it hold the listed
     * bag items.
     */
    int bagSize;
    AniMovie dialog;
    /**
     * The item being enhanced. It is replaced from GameState.hud.items after a successful reply,
     * or set to null when the item is used up or the page-0 upgrade finishes.
     */
    ItemData selectedItem;
    ItemData auxItem;
    TextDlgItem activeSlot;
    TextDlgItem activePanel;
    TextDlgItem activeBackdrop;
    GameNetHandler client;
    BattleScene game;
    BattlePanel callback;
    boolean dirty;

    @Override
    public final int onHit(Item node, short eventCode, int value) {
        return 0;
    }

    @Override
    public final int onHitRange(Item node, short eventCode, int low, int high) {
        return 0;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected final void onEvent(int senderId, int sound, int msgId, int param, Object obj) {
        switch (msgId) {
            // When the window is not in display mode 1, the animation icon is hidden and rewound
            // to frame 0 and action 0. The running movie is marked done and the reference is
            // cleared, so it is marked only once.
            case -7:
                if (this.animIcon != null && this.canvasSurface != null && this.canvasSurface.displayMode != 1) {
                    this.animIcon.setVisible(false);
                    this.animIcon.setFrameIndex((byte) 0);
                    this.animIcon.setActionIndex((byte) 0);
                    if (this.dialog != null) {
                        AniMovieThread aniMovieThread = GameNetHandler.movieThread;
                        AniMovieThread.markDone(this.dialog);
                        this.dialog = null;
                        return;
                    }
                    return;
                }
                return;
            case -31:
                byte[] scrData = (byte[]) ((Packet) obj).payload;
                // The window is built from the packet payload, and this panel receives its events.
                // All lookups below depend on the child ids in that layout.
                this.canvasSurface = BackGround.netHandler.createDialog(scrData, 0, (ActionListener) this);
                this.dirty = false;
                this.modeButtons = new ActionHandler3[6];
                // The mode buttons are children 30 to 35, one for each tab index 0 to 5.
                for (int i = 0; i < 6; i++) {
                    this.modeButtons[i] = (ActionHandler3) this.canvasSurface.findChild(i + 30);
                }
                this.backButton = (TextDlgItem) this.canvasSurface.findChild(2);
                this.backButton.tag = 0;
                this.cursorButton = (TextDlgItem) this.canvasSurface.findChild(4);
                this.closeButton = (TextDlgItem) this.canvasSurface.findChild(5);
                this.progressBar = (PanelNode) this.canvasSurface.findChild(100);
                this.battlePanel = (TabDialog) this.canvasSurface.findChild(101);
                this.resetButton = (ActionHandler3) this.canvasSurface.findChild(104);
                this.altModePanel = (PanelNode) this.canvasSurface.findChild(10);
                this.headerLabel = (TextDlgItem) this.altModePanel.findChild(1);
                this.attemptLabel = (TextDlgItem) this.altModePanel.findChild(2);
                this.resultLabel = (TextDlgItem) this.altModePanel.findChild(3);
                // The five zones are reached in order through the nextPage chain starting at the
                // battle panel's first page. Each zone's controls are searched only inside that
                // zone.
                ScrollContainer zoneA = (ScrollContainer) this.battlePanel.firstPage;
                this.upgradeIcon = (ActionHandler3) zoneA.findChild(70);
                this.upgradeLevelIcon = (ActionHandler3) zoneA.findChild(71);
                this.addStarSlot = (ActionHandler3) zoneA.findChild(72);
                this.addStarLevelBar = (ActionHandler3) zoneA.findChild(73);
                this.previewIcon = (ActionHandler3) zoneA.findChild(74);
                this.previewLevelIcon = (ActionHandler3) zoneA.findChild(75);
                this.costValue = (TextDlgItem) zoneA.findChild(76);
                this.costUnitLabel = (TextDlgItem) zoneA.findChild(77);
                this.glowImage = (BitmapItem) zoneA.findChild(79);
                ScrollContainer zoneB = (ScrollContainer) zoneA.nextPage;
                this.extractSlot = (ActionHandler3) zoneB.findChild(80);
                this.frameIcons = new ActionHandler3[5];
                this.frameBackIcons = new ActionHandler3[5];
                this.frameMarkIcons = new ActionHandler3[5];
                // Frame entry i is made of three children: icon 81+i, back 1+i and mark 11+i, for
                // i from 0 to 4.
                for (int i2 = 0; i2 < 5; i2++) {
                    this.frameIcons[i2] = (ActionHandler3) zoneB.findChild(i2 + 81);
                    this.frameBackIcons[i2] = (ActionHandler3) zoneB.findChild(i2 + 1);
                    this.frameMarkIcons[i2] = (ActionHandler3) zoneB.findChild(i2 + 11);
                }
                this.allLabel = (TextDlgItem) zoneB.findChild(86);
                this.caption2 = (TextDlgItem) zoneB.findChild(87);
                this.background = (BitmapItem) zoneB.findChild(89);
                ScrollContainer zoneC = (ScrollContainer) zoneB.nextPage;
                this.baseSlot = (ActionHandler3) zoneC.findChild(91);
                this.downButton = (ActionHandler3) zoneC.findChild(93);
                this.baseCaption = (TextDlgItem) zoneC.findChild(92);
                this.downCaption = (TextDlgItem) zoneC.findChild(94);
                this.detailCaption = (TextDlgItem) zoneC.findChild(95);
                this.extraCaption = (TextDlgItem) zoneC.findChild(96);
                this.frame = (BitmapItem) zoneC.findChild(97);
                this.beadToggle = (PanelNode) zoneC.findChild(101);
                this.beadToggle.dataSource = 0;
                this.gemSlot = (ActionHandler3) this.beadToggle.findChild(93);
                this.gemSlot.dataSource = -93;
                this.gemSlotValue = (ActionHandler3) this.beadToggle.findChild(95);
                this.autoBuyFlag = (CheckBoxItem) this.beadToggle.findChild(98);
                this.autoBuyFlag.dataSource = 0;
                this.beadFlag = (CheckBoxItem) this.beadToggle.findChild(99);
                this.beadFlag.dataSource = 0;
                this.beadCaption = (TextDlgItem) this.beadToggle.findChild(94);
                ScrollContainer zoneD = (ScrollContainer) zoneC.nextPage;
                this.repairIcon = (ActionHandler3) zoneD.findChild(101);
                this.costValueLabel = (TextDlgItem) zoneD.findChild(102);
                this.repairInfoLabel = (TextDlgItem) zoneD.findChild(103);
                this.listPanel = (BitmapItem) zoneD.findChild(104);
                this.durabilityLabel = (TextDlgItem) zoneD.findChild(105);
                ScrollContainer zoneE = (ScrollContainer) zoneD.nextPage;
                this.closeIcon = (ActionHandler3) zoneE.findChild(111);
                this.convertLabel = (TextDlgItem) zoneE.findChild(112);
                this.detailText = (TextDlgItem) zoneE.findChild(113);
                this.extraText = (TextDlgItem) zoneE.findChild(114);
                this.bottomImage = (BitmapItem) zoneE.findChild(115);
                this.countText = (TextDlgItem) this.progressBar.findChild(2);
                this.countText.tag = 0;
                this.optionButton = (TextDlgItem) this.progressBar.findChild(4);
                this.hintText = (TextDlgItem) this.progressBar.findChild(5);
                this.hintLabel = (TextDlgItem) this.progressBar.findChild(18);
                this.listButton = (TextDlgItem) this.progressBar.findChild(20);
                this.levelLabel = (TextDlgItem) this.progressBar.findChild(23);
                this.starCountLabel = (TextDlgItem) this.progressBar.findChild(24);
                this.rareLabel = (TextDlgItem) this.progressBar.findChild(25);
                this.checkBox = (DrawDialogItem) this.progressBar.findChild(21);
                this.markIcon = (ActionHandler3) this.progressBar.findChild(61);
                this.closeButton2 = (ActionHandler3) this.progressBar.findChild(60);
                this.checkBox.setCutModule(false);
                this.checkBox.setProcessOpModule(true);
                this.checkBox.setItemTextColor(-6250336);
                this.altIcon = (ActionHandler3) this.canvasSurface.findChild(60);
                this.activeTabButton = this.altIcon;
                this.infoPanel = (TextDlgItem) this.canvasSurface.findChild(9);
                this.animIcon = (ActionHandler3) this.canvasSurface.findChild(19);
                this.inventory = (ListDialogItem) this.canvasSurface.findChild(8);
                this.inventory.applyItemIcon();
                this.gridBackground = (BitmapItem) this.canvasSurface.findChild(6);
                this.bottomPanel = (BitmapItem) this.canvasSurface.findChild(7);
                this.effectImage = (BitmapItem) this.canvasSurface.findChild(55);
                this.animIcon.setPlayLastFrame();
                this.gridSlots = new ActionHandler3[9];
                // Grid position i is mapped to the child id order[i], so gridSlots[0] is child 21
                // and gridSlots[4] is child 20.
                byte[] order = {21, 26, 22, 25, 20, 28, 27, 23, 24};
                for (int i3 = 0; i3 < 9; i3++) {
                    this.gridSlots[i3] = (ActionHandler3) this.canvasSurface.findChild(order[i3]);
                    this.gridSlots[i3].enableIconDraw();
                }
                // The inventory grid gets one entry per bag slot. Its tags array is sized to
                // match, so tag index and grid index line up.
                this.inventory.addItem(BackGround.slotCount);
                this.inventory.tags = new Object[BackGround.slotCount];
                // centerIcon and animIcon are the same child, id 19.
                this.centerIcon = (ActionHandler3) this.canvasSurface.findChild(19);
                this.activePanel = this.cursorButton;
                this.activeSlot = this.backButton;
                this.activeSlot.tag = 0;
                this.activeBackdrop = this.closeButton;
                this.activeTabButton = this.altIcon;
                // The icon is shifted by half the free width so it stays centered on the screen.
                // With a screen 480 wide and a window 400 wide, it moves 40 to the right of its
                // layout x.
                this.centerIcon.posX = (short) (this.centerIcon.clientOrgX + ((BackGround.screenWidth - this.canvasSurface.width) / 2));
                // Larger screens (level 3 or more) place the icon 100 below the centered window
                // origin and the HUD 25 below the icon. Smaller screens use 70 and 20.
                if (BackGround.sizeIndex >= 3) {
                    this.centerIcon.posY = (short) (((BackGround.screenHeight - this.canvasSurface.height) / 2) + this.centerIcon.clientOrgY + 100);
                    this.hudY = (short) (this.centerIcon.posY + 25 + this.centerIcon.height);
                } else {
                    this.centerIcon.posY = (short) (((BackGround.screenHeight - this.canvasSurface.height) / 2) + this.centerIcon.clientOrgY + 70);
                    this.hudY = (short) (this.centerIcon.posY + 20 + this.centerIcon.height);
                }
                // Screen 5 is opened directly and skips switchTab. Every other pending screen goes
                // through switchTab.
                if (this.pendingScreen == 5) {
                    if (instance.currentTab != 5) {
                        if (this.currentTab == 1) {
                            setStarPanelVisible(false);
                        }
                        this.currentTab = 5;
                        this.battlePanel.setVisible(true);
                        this.canvasSurface.focusedChild = this.battlePanel;
                        this.luckyFlag = (byte) 0;
                        this.activeTabButton.setVisible(false);
                        // The mode button's action index is 2 × tab + 1. For tab 5 that gives 11.
                        this.modeButtons[instance.currentTab].setActionIndex((byte) ((instance.currentTab * 2) + 1));
                        // A preset page of zero or more overrides the automatic choice below.
                        if (this.presetPage >= 0) {
                            this.battlePanel.setPageIndex(this.presetPage);
                        } else if (this.selectedItem != null) {
                            // pick the page that fits the selected item best
                            if (this.selectedItem.durability >= 6) {
                                // These items are within 20 levels of the player's level, for
                                // example above level 40 for a level-60 player. Older items fall
                                // through to the star, socket and quality checks in the else
                                // branch.
                                if (this.selectedItem.level > BattleScene.hud.level - 20) {
                                    if (this.selectedItem.quality == 6) {
                                        if (this.selectedItem.refineLevel == 30) {
                                            this.battlePanel.setPageIndex((byte) 2);
                                        } else if (this.selectedItem.durability < 10) {
                                            this.battlePanel.setPageIndex((byte) 3);
                                        } else if (this.mode == 1 && this.game.battle != null) {
                                            ItemData item = (ItemData) this.game.battle.slots[this.selectedItem.slotType].tag;
                                            if (item != null && item.suitId == this.selectedItem.suitId && ((this.selectedItem.slotType == 3 || this.selectedItem.slotType == 5) ? !((item = (ItemData) this.game.battle.slots[this.selectedItem.slotType + 1].tag) == null || item.suitId != this.selectedItem.suitId) : true)) {
                                                this.battlePanel.setPageIndex((byte) 4);
                                            }
                                        }
                                    } else if (this.selectedItem.durability < 10) {
                                        this.battlePanel.setPageIndex((byte) 3);
                                    } else if (this.selectedItem.starLevel >= 5) {
                                        this.battlePanel.setPageIndex((byte) 0);
                                    } else if (this.selectedItem.sockets != null && this.selectedItem.sockets.entries.length > 0) {
                                        this.battlePanel.setPageIndex((byte) 1);
                                    }
                                } else if (this.selectedItem.starLevel >= 5) {
                                    this.battlePanel.setPageIndex((byte) 0);
                                } else if (this.selectedItem.sockets != null && this.selectedItem.sockets.entries.length > 0) {
                                    this.battlePanel.setPageIndex((byte) 1);
                                } else if (this.selectedItem.quality == 6) {
                                    if (this.mode == 1) {
                                        this.battlePanel.setPageIndex((byte) 4);
                                    } else if (this.selectedItem.refineLevel == 30) {
                                        this.battlePanel.setPageIndex((byte) 2);
                                    }
                                } else if (this.selectedItem.durability < 10) {
                                    this.battlePanel.setPageIndex((byte) 3);
                                }
                            } else {
                                this.battlePanel.setPageIndex((byte) 3);
                            }
                        }
                        // The candidate list is rebuilt before returnItemToInventory runs, so the
                        // return works on the list for the page chosen above.
                        refreshCandidates();
                        returnItemToInventory(this.battlePanel.currentPage);
                    }
                } else {
                    switchTab(this.pendingScreen);
                }
                // The window is attached to the client before it is pushed as an effect.
                this.client.showDialog(this.canvasSurface, true);
                this.game.pushEffect((Item) this.canvasSurface);
                return;
            case -21:
                if (this.canvasSurface != null && this.canvasSurface.displayMode == 1) {
                }
                return;
            default:
                return;
        }
    }

    /**
     * Reply layout: data[4] is the operation (0 to 4), data[5] is the result (1 means success),
     * and data[6] onward hold the bag slots and values for that operation. Each case re-enables
     * its own action control before it checks the result, so the control is usable again whether
     * the request succeeded or not.
     */
    final void onNetworkPacket(byte[] data) {
        byte op = data[4];
        byte result = data[5];
        // The reset button is hidden for every reply, including unknown operations and failed
        // results.
        this.resetButton.setVisible(false);
        switch (op) {
            case 0:
                this.glowImage.enabled = true;
                if (result == 1) {
                    byte equipSlot = data[6];
                    byte matSlot = data[7];
                    byte luckUsed = data[8];
                    // The panel only takes the refreshed bag entry if the reply concerns the item
                    // it is showing. Otherwise only the sound plays.
                    if (this.selectedItem.bagIndex == equipSlot) {
                        ItemData[] slots = BattleScene.hud.items;
                        this.selectedItem = slots[equipSlot];
                        // The material slot is re-read only when the reply says luck was used and
                        // a material is already set.
                        if (luckUsed != 0 && this.auxItem != null) {
                            this.auxItem = slots[matSlot];
                        }
                        // If the panel is open on page 0, the selection is dropped and the method
                        // returns before the success sound. On every other page the item stays
                        // selected and its page contents are rebuilt.
                        if (!this.battlePanel.opened || this.battlePanel.currentPage != 0) {
                            refreshCandidates();
                            if (this.battlePanel.opened) {
                                returnItemToInventory(this.battlePanel.currentPage);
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
                    if (this.selectedItem.bagIndex == equipSlot2) {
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
                    if (this.selectedItem.bagIndex == emptySlot) {
                        this.selectedItem = BattleScene.hud.items[emptySlot];
                        refreshCandidates();
                        if (this.battlePanel.opened) {
                            returnItemToInventory(this.battlePanel.currentPage);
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
                    // that is selected now. This happens before the slot comparison below.
                    this.selectedItem.maxDurability = GameSocketThread.readShortLE(data, 7);
                    this.selectedItem.durability = GameSocketThread.readShortLE(data, 9);
                    if (this.selectedItem.bagIndex == slotB) {
                        this.selectedItem = BattleScene.hud.items[slotB];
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
                    if (this.selectedItem.bagIndex == srcSlot) {
                        // A successful operation 4 on the shown item clears the selection instead
                        // of reloading it from the bag.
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
        ItemData existingUnit;
        ListItemHolder itemCounter;
        switch (this.currentTab) {
            case 0:
                if (this.selectedItem == null || this.selectedItem.category != 3 || BattleScene.hud.items[slot].category != 4 || (BattleScene.hud.items[slot].slotType != 2 && BattleScene.hud.items[slot].slotType != 7)) {
                    return;
                }
                int index = 0;
                while (true) {
                    // Only the first bagSize grid tags are searched. Null tags are skipped, and a
                    // match is found by the bag slot index.
                    if (index < this.bagSize) {
                        existingUnit = (ItemData) this.inventory.tags[index];
                        if (existingUnit == null || existingUnit.bagIndex != slot) {
                            index++;
                        } else {
                            itemCounter = new ListItemHolder(this.inventory.getItem(index), this.inventory);
                            short itemNum = itemCounter.getId();
                            // The counter shows what is left of the stack after part of it was
                            // taken, so subNum is the amount already used. Keeping it when the bag
                            // stack changes gives, for a stack that was 10 with the counter at 7
                            // and now holds 12, subNum = 3 and a new counter of 9.
                            int subNum = existingUnit.height - itemNum;
                            // When nothing was used (subNum is zero or less), the counter is reset
                            // to the full new stack height.
                            if (subNum > 0) {
                                itemCounter.setId((short) (BattleScene.hud.items[slot].height - subNum));
                                itemCounter.bindItemWithId(BattleScene.hud.items[slot], (short) (BattleScene.hud.items[slot].height - subNum));
                            } else {
                                itemCounter.setId(BattleScene.hud.items[slot].height);
                                itemCounter.bindItemWithId(BattleScene.hud.items[slot], BattleScene.hud.items[slot].height);
                            }
                            // The old entry's height is updated first and then the grid tag is
                            // swapped for the bag's current ItemData, so later lookups by bagIndex
                            // find the fresh object.
                            existingUnit.height = BattleScene.hud.items[slot].height;
                            this.inventory.tags[index] = BattleScene.hud.items[slot];
                            break;
                        }
                    } else {
                        // A bag slot that is not listed yet is appended at bagSize. The tags array
                        // has BackGround.bagCapacity entries, so bagSize must stay below that
                        // capacity.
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
                if (this.selectedItem == null || BattleScene.hud.items[slot].category != 4 || (BattleScene.hud.items[slot].slotType != 0 && BattleScene.hud.items[slot].slotType != 3)) {
                    return;
                }
                int index2 = 0;
                while (true) {
                    if (index2 < this.bagSize) {
                        existingUnit = (ItemData) this.inventory.tags[index2];
                        if (existingUnit == null || existingUnit.bagIndex != slot) {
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
                if (this.selectedItem == null || (BattleScene.hud.items[slot].category != 4 || BattleScene.hud.items[slot].slotType != 1) && (BattleScene.hud.items[slot].category != 2 || BattleScene.hud.items[slot].slotType != 2)) {
                    return;
                }
                int index3 = 0;
                while (true) {
                    if (index3 < this.bagSize) {
                        existingUnit = (ItemData) this.inventory.tags[index3];
                        if (existingUnit == null || existingUnit.bagIndex != slot) {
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
                if (this.selectedItem == null || BattleScene.hud.items[slot].category != 2 || (BattleScene.hud.items[slot].slotType != 0 && BattleScene.hud.items[slot].slotType != 3)) {
                    return;
                }
                int index4 = 0;
                while (true) {
                    if (index4 < this.bagSize) {
                        existingUnit = (ItemData) this.inventory.tags[index4];
                        if (existingUnit == null || existingUnit.bagIndex != slot) {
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
                if (this.selectedItem == null || BattleScene.hud.items[slot].category != 2 || BattleScene.hud.items[slot].slotType != 5) {
                    return;
                }
                int index5 = 0;
                while (true) {
                    if (index5 < this.bagSize) {
                        existingUnit = (ItemData) this.inventory.tags[index5];
                        if (existingUnit == null || existingUnit.bagIndex != slot) {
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
                if (this.battlePanel.currentPage != 0 || this.selectedItem == null || BattleScene.hud.items[slot].category != 4 || BattleScene.hud.items[slot].slotType != 4) {
                    return;
                }
                int index6 = 0;
                while (true) {
                    if (index6 < this.bagSize) {
                        existingUnit = (ItemData) this.inventory.tags[index6];
                        if (existingUnit == null || existingUnit.bagIndex != slot) {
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
}
