package com.SybeNex.mGame;

import java.lang.reflect.Array;

/**
 * Singleton window for item operations. It holds a 3x3 grid of slots (gridSlots, indexed row * 3 +
 * col), a backing inventory list, and per-tab panels. Tab 5 hosts battlePanel, whose pageIndex
 * selects one of five sub-pages (0 to 4).
 */
public final class ItemUtil extends ObjectBase implements ActionListener {

    public static ItemUtil instance;
    /**
     * Indexed by star count. Entries 0 to 8 are zero, but setStarPanelVisible divides by them only
     * for stars 9 to 14, so none of those zeros is ever a divisor.
     */
    public static final int[] starThresholds = {0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 5, 7, 10, 14, 22};
    public static final int[] levelCostTable = {20, 60, 180, 540, 1620, 4860, 14580, 26244, 47238, 85027, 166626, 233277, 392534, 566992, 850488, 1700976, 1700976};
    public static final int[] costTable = {20, 100, 500, 2500, 12500, 62500, 312500, 312500};
    public static final int[] durabilityCosts = {20, 60, 180, 540, 1620, 4860, 14580, 14580};
    public static final int[] levelRateTable = {10, 15, 25, 35, 40, 45, 50, 55, 60, 65, 70, 85, 86, 87, 88, 90, 90};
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
    short hudY;
    long lastClickTime;
    Window canvasSurface;
    ActionHandler3[] modeButtons;
    byte mode;
    byte currentTab;
    byte presetTab;
    byte luckyFlag;
    byte pendingScreen;
    int bagSize;
    SlotEntry dialog;
    StatusBlock draggedItem;
    StatusBlock selectedItem;
    StatusBlock auxItem;
    TextDlgItem activeSlot;
    TextDlgItem activePanel;
    TextDlgItem activeBackdrop;
    GameNetHandler client;
    BattleScene game;
    BattlePanel callback;
    boolean dirty;
    short dialogX;
    short lastIndex;
    short convertSlotIndex;
    short addSlotIndex;
    /**
     * For each grid cell, the inventory index its item was taken from, so returnItemToInventory
     * can put it back. Stored as bytes, so only indexes 0 to 127 round-trip unchanged.
     */
    byte[][] cellStates;
    ItemPanel dialogHost;

    private ItemUtil(GameNetHandler client, BattleScene game, BattlePanel callback) {
        this.client = client;
        this.game = game;
        this.callback = callback;
        dirty = false;
        dialogX = 0;
        lastIndex = 0;
        // -1 means no inventory row is held by the transfer-stone slot or the add-star slot.
        convertSlotIndex = -1;
        addSlotIndex = -1;
        int[] dims = {3, 3};
        cellStates = (byte[][]) Array.newInstance(Byte.TYPE, dims);
        // dialogHost is opened before callback.release(), so the host exists by the time the
        // callback is released.
        dialogHost = ItemPanel.open((short) 6, this, "\u653e\u5165");
        dialogHost.sourceId = game.defaultX;
        if (this.callback != null) {
            this.callback.release();
        }
    }

    /**
     * A subType of -1 matches any subKind of the given kind.
     */
    private int countItemsOfType(byte type, byte subType) {
        int count = 0;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                StatusBlock cur = (StatusBlock) gridSlots[row * 3 + col].tag;
                count = cur != null && cur.kind == type && (subType == -1 || subType == cur.subKind) ? count + 1 : count;
            }
        }
        return count;
    }

    /**
     * Groups kind-3 items by width / 20. For example, widths 40 to 59 all fall in group 2.
     */
    private int countStarItems(short group) {
        int count = 0;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                StatusBlock cur = (StatusBlock) gridSlots[row * 3 + col].tag;
                count = cur != null && cur.kind == 3 && cur.width / 20 == group ? count + 1 : count;
            }
        }
        return count;
    }

    /**
     * The holder's id is the stack count. The stack is unbound when it reaches exactly zero. The
     * tag is read before that, so the caller still gets the item.
     */
    private StatusBlock removeItemAt(int index, int count) {
        ListItemHolder holder = new ListItemHolder(inventory.getItem(index), inventory);
        StatusBlock item = (StatusBlock) inventory.tags[index];
        holder.setId((short) (holder.getId() - count));
        short id = holder.getId();
        if (id == 0) {
            holder.bindItem(null);
        } else {
            holder.setItemCount(id);
        }
        return item;
    }

    private void showItemDetail(StatusBlock item) {
        // Outside tab 5, one unit of the selected stack moves into the centre cell (index 4,
        // cellStates[1][1]).
        if (currentTab != 5) {
            int selected = inventory.getSelectIndex();
            if (selected >= 0) {
                cellStates[1][1] = (byte) selected;
                ListItemHolder holder = new ListItemHolder(inventory.getItem(selected), inventory);
                StatusBlock cur = (StatusBlock) inventory.tags[selected];
                gridSlots[4].tag = cur;
                gridSlots[4].setItemWithSlot(cur, (short) 1);
                // id is read before the decrement, so id == 1 means this was the last unit and the
                // row is unbound.
                int id = holder.getId();
                holder.setId((short) (id - 1));
                if (id == 1) {
                    holder.bindItem(null);
                } else {
                    id--;
                    holder.setItemCount((short) id);
                }
                calcSuccessRate();
            }
        } else {
            // On tab 5, the item goes to the current sub-page's slot, and that page's other fields
            // are reset to placeholders first. Pages 1 to 4 then ask the server for details, with
            // the page number as the request code.
            switch (battlePanel.pageIndex) {
                case 0:
                    addStarSlot.setItem(null);
                    addStarLevelBar.setActionIndex((byte) 0);
                    transferStoneSlot.setItem(null);
                    stoneStarBar.setActionIndex((byte) 0);
                    transferRateLabel.setItemText("0%");
                    transferSourceSlot.tag = item;
                    transferSourceSlot.setItem(item);
                    sourceStarBar.setActionIndex(item.stars);
                    if (item.stars == 0) {
                        BackGround.gameThread.showToolTipAt("\u6240\u9009\u88c5\u5907\u6ca1\u6709\u4efb\u4f55\u5f3a\u661f\u53ef\u79fb(\u5f3a\u5316\u88c5\u5907\u53ef\u83b7\u5f97\u5f3a\u661f)", centerIcon.msgX, (short) (centerIcon.msgY + centerIcon.msgOffset));
                        break;
                    }
                    break;
                case 1:
                    allLabel.setItemText("\u5168\u90e8");
                    goldCostLabel.setItemText("-\u91d1\u952d");
                    for (int i = 0; i < 5; i++) {
                        extractIcons[i].setActionIndex((byte) 0);
                        extractChecks[i].setVisible(false);
                        extractHighlights[i].setVisible(false);
                    }
                    extractSlot.tag = item;
                    extractSlot.setItem(item);
                    sendFuseRequest(item, (byte) 1);
                    break;
                case 2:
                    baseSlot.tag = item;
                    baseSlot.setItem(item);
                    downButton.setItem(null);
                    materialCountLabel.setItemText("-\u679a");
                    materialNeedLabel.setItemText("-\u679a");
                    if (item.level != 6) {
                        BackGround.gameThread.showToolTipAt("\u53ea\u6709\u6ee1\u7075\u6c14\u503c\u7684\u795e\u88c5\u53ef\u4ee5\u8dc3\u8fc1\u54e6!", centerIcon.msgX, (short) (centerIcon.msgY + centerIcon.msgOffset));
                        break;
                    } else {
                        sendFuseRequest(item, (byte) 2);
                        break;
                    }
                case 3:
                    repairSlot.tag = item;
                    repairSlot.setItem(item);
                    costValueLabel.setItemText("" + (int) item.originY);
                    // A speed of 0 would divide by zero in the cost formula, so the price is
                    // requested from the server instead.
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
                        // Integer division happens before the multiply. For example, speed 15 and
                        // originY 5 give 300000 / 15 = 20000, times 10 = 200000.
                        repairCostLabel.setItemText(new StringBuilder(String.valueOf(300000 / item.speed * (item.speed - item.originY))).append("\u94f6\u952d").toString());
                        break;
                    }
                case 4:
                    smeltSlot.tag = item;
                    smeltSlot.setItem(item);
                    convertLabel.setItemText("-\u8f6c");
                    detailText.setItemText("-\u679a\u8865\u5929\u795e\u77f3");
                    extraText.setItemText("-\u94f6\u952d");
                    if (item.level != 6) {
                        BackGround.gameThread.showToolTipAt("\u53ea\u6709\u795e\u88c5\u53ef\u4ee5\u7194\u70bc\u6210\u8865\u5929\u77f3!", centerIcon.msgX, (short) (centerIcon.msgY + centerIcon.msgOffset));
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
     * Payload is 4 bytes: the uid goes in from offset 0, then bytes 2 and 3 are overwritten with
     * slotCode and the request code. Those two writes must come after writeIntLE. Packet type 311.
     */
    private void sendFuseRequest(StatusBlock item, byte code) {
        byte[] bytes = new byte[4];
        GameSocketThread.writeIntLE(item.uid, bytes, 0);
        bytes[2] = item.slotCode;
        bytes[3] = code;
        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 311, (byte) 1, bytes);
        sendButton.setVisible(true);
    }

    /**
     * Lazily creates the single instance. When the window was in mode 2 holding a kind-3 item,
     * that item is passed to game.useItem before the selection is replaced.
     */
    public static void openWindow(StatusBlock item, byte mode, byte screen) {
        if (instance == null) {
            instance = new ItemUtil(BackGround.netHandler, GameNetHandler.gameState, BattleScene.petPanel.potentialTable);
        } else if (instance.mode == 2 && instance.selectedItem != null && instance.selectedItem.kind == 3) {
            instance.game.useItem(instance.selectedItem);
        }
        instance.presetTab = -1;
        instance.currentTab = -1;
        instance.pendingScreen = screen;
        instance.mode = mode;
        instance.selectedItem = item;
        // auxItem is assigned after update(), so update() still sees the previous auxItem.
        instance.update();
        if (mode == 2) {
            instance.auxItem = item;
        } else {
            instance.auxItem = null;
        }
    }

    /**
     * Same as openWindow, but also releases the current canvas surface and keeps presetTab instead
     * of -1.
     */
    public static void openWindowAt(StatusBlock item, byte mode, byte screen, byte presetTab) {
        if (instance == null) {
            instance = new ItemUtil(BackGround.netHandler, GameNetHandler.gameState, BattleScene.petPanel.potentialTable);
        } else {
            if (instance.mode == 2 && instance.selectedItem != null && instance.selectedItem.kind == 3) {
                instance.game.useItem(instance.selectedItem);
            }
            if (instance.canvasSurface != null) {
                instance.canvasSurface.release();
            }
        }
        instance.presetTab = presetTab;
        instance.currentTab = -1;
        instance.pendingScreen = screen;
        instance.mode = mode;
        instance.selectedItem = item;
        instance.update();
        if (mode == 2) {
            instance.auxItem = item;
        } else {
            instance.auxItem = null;
        }
    }

    /**
     * Swaps the active slot, panel, backdrop and tab-button references between the star panel and
     * the alternate panel. Callers rely on these references after the switch.
     */
    private void setStarPanelVisible(boolean visible) {
        if (visible) {
            altModePanel.setVisible(false);
            battlePanel.setVisible(false);
            progressBar.setVisible(true);
            canvasSurface.activeChild = progressBar;
            activePanel = starOptionButton;
            activeSlot = countText;
            activeSlot.tag = 0;
            activeBackdrop = hintText;
            activeTabButton = starTabIcon;
            byte stars;
            byte tier;
            if (selectedItem != null) {
                stars = selectedItem.stars;
                tier = selectedItem.tier;
            } else {
                tier = 0;
                stars = 0;
            }
            // Below 9 stars the progress widgets are hidden. listButton.visible stands in for the
            // visibility of the whole group.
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
                if (stars < 15) {
                    // For example, tier 2 at 10 stars (threshold 5) gives ratio 0.4, label
                    // "40.0%", and 3 remaining. The label is truncated to one decimal, not
                    // rounded.
                    float ratio = (float) tier / starThresholds[stars];
                    starProgress.setProcess(ratio);
                    DrawDialogItem bar = starProgress;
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
            progressBar.setVisible(false);
            // activeChild is cleared only if the progress bar still owns it.
            if (canvasSurface.activeChild == progressBar) {
                canvasSurface.activeChild = null;
            }
            activePanel = cursorButton;
            activeSlot = backButton;
            activeSlot.tag = 0;
            activeBackdrop = closeButton;
            activeTabButton = altIcon;
            altModePanel.setVisible(true);
        }
    }

    private StatusBlock findItemOfType(byte type, byte subType) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                StatusBlock cur = (StatusBlock) gridSlots[row * 3 + col].tag;
                if (cur != null && cur.kind == type && (subType == -1 || subType == cur.subKind)) {
                    return cur;
                }
            }
        }
        return null;
    }

    /**
     * Pre-fills tab-5 slots from the inventory. Page 0 needs at least 5 stars; page 2 needs a
     * level-6 item. Each chosen row loses one unit via removeItemAt, and its index is remembered.
     */
    private void autoSelectByMode(byte mode) {
        switch (mode) {
            case 0:
                if (selectedItem != null && selectedItem.stars >= 5) {
                    // Candidates may be at most one level below the selected item, never below 0.
                    byte minLevel = (byte) (selectedItem.level - 1);
                    if (minLevel < 0) {
                        minLevel = 0;
                    }
                    // Maps a subKind-4 item's level to the star count it carries: levels 2 to 6
                    // give 5, 8, 10, 12 and 15, while levels 0 and 1 give 0. A stone matches only
                    // when this equals the selected stars exactly.
                    int[] starCosts = new int[7];
                    starCosts[2] = 5;
                    starCosts[3] = 8;
                    starCosts[4] = 10;
                    starCosts[5] = 12;
                    starCosts[6] = 15;
                    int idxA = 0;
                    int idxB = 0;
                    StatusBlock candA = null;
                    StatusBlock candB = null;
                    for (int j = 0; j < bagSize; j++) {
                        // Assumes the first bagSize tags are non-null; cur.kind is read without a
                        // check.
                        StatusBlock cur = (StatusBlock) inventory.tags[j];
                        if (cur.kind == 3) {
                            // The add-star candidate must be kind 3, usable by the current class,
                            // and have no stars. Its level must be at least minLevel and its width
                            // at least the selected width. For subKinds 5 and 10, the allowed
                            // variant depends on classIndex.
                            if ((selectedItem.subKind <= 11 || cur.subKind >= 11) 
                                    && (cur.ownerSlot < 0 || cur.ownerSlot == game.classIndex) 
                                    && (cur.subKind != 5 && cur.subKind != 10 
                                    || (game.classIndex != 0 && game.classIndex != 2 ? cur.variant != 1 : cur.variant != 0)) 
                                    && cur.stars == 0 
                                    && cur.level >= minLevel 
                                    && cur.width >= selectedItem.width) {
                                // The first candidate needs a level at least the selected item's,
                                // or the same subKind with a different width. After that, the
                                // selected item's subKind wins, then higher level, then width.
                                if (candB == null) {
                                    if (cur.level >= selectedItem.level || cur.width != selectedItem.width && selectedItem.subKind == cur.subKind) {
                                        idxB = j;
                                        candB = cur;
                                    }
                                } else if (candB.subKind != selectedItem.subKind || cur.level >= candB.level || cur.width >= candB.width) {
                                    if (candB.subKind != selectedItem.subKind) {
                                        if (cur.subKind == selectedItem.subKind || cur.level > candB.level || cur.level == candB.level && cur.width >= candB.width) {
                                            idxB = j;
                                            candB = cur;
                                        }
                                    } else if (cur.subKind == selectedItem.subKind && (cur.level >= candB.level || cur.width >= candB.width)) {
                                        idxB = j;
                                        candB = cur;
                                    }
                                }
                            }
                        } else if (cur.subKind == 4 && candA == null && starCosts[cur.level] == selectedItem.stars) {
                            idxA = j;
                            candA = cur;
                        }
                    }
                    if (candB != null) {
                        removeItemAt(idxB, 1);
                        addSlotIndex = (short) idxB;
                        addStarSlot.tag = candB;
                        addStarSlot.setItem(candB);
                        addStarLevelBar.setActionIndex(candB.stars);
                    }
                    if (candA != null) {
                        removeItemAt(idxA, 1);
                        convertSlotIndex = (short) idxA;
                        transferStoneSlot.tag = candA;
                        transferStoneSlot.setItemWithSlot(candA, (short) 1);
                        stoneStarBar.setActionIndex((byte) starCosts[candA.level]);
                        transferRateLabel.setItemText("100%(\u8f6c\u79fb" + (int) selectedItem.stars + "\u679a\u5f3a\u661f)");
                    }
                }
                break;
            case 2:
                if (selectedItem != null && selectedItem.level == 6) {
                    int total = 0;
                    StatusBlock first = null;
                    for (int k = 0; k < bagSize; k++) {
                        StatusBlock cur = (StatusBlock) inventory.tags[k];
                        // Only the stack whose uid matches the first hit is consumed. Each
                        // matching row is taken whole (cur.height units), and the total is kept in
                        // materialCountLabel.tag.
                        if (cur != null && cur.kind == 2 && cur.subKind == 12 && cur.width >= selectedItem.width) {
                            if (first == null) {
                                first = cur;
                            } else if (first.uid != cur.uid) {
                                continue;
                            }
                            removeItemAt(k, cur.height);
                            total = cur.height + total;
                        }
                    }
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
     * Reverses showItemDetail. If the source row was emptied (id 0), the item is rebound with a
     * count of 1 and its tag is restored. Otherwise the count goes up by one.
     */
    private void returnItemToInventory(int slot) {
        StatusBlock item = (StatusBlock) gridSlots[slot].tag;
        if (item != null) {
            int row = slot / 3;
            int col = slot % 3;
            ListItemHolder holder = new ListItemHolder(inventory.getItem(cellStates[row][col]), inventory);
            short id = holder.getId();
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
        }
    }

    /**
     * Closes the old tab's panel first, then opens the new one. Tab buttons use action index tab *
     * 2 for normal and tab * 2 + 1 for selected. A currentTab of -1 (just opened) has no button to
     * reset.
     */
    private void switchTab(byte tab) {
        if (instance.currentTab != tab) {
            if (currentTab == 5) {
                battlePanel.setVisible(false);
                if (canvasSurface.activeChild == battlePanel) {
                    canvasSurface.activeChild = null;
                }
            } else if (currentTab == 1) {
                setStarPanelVisible(false);
            }
            if (currentTab >= 0) {
                modeButtons[currentTab].setActionIndex((byte) (currentTab * 2));
            }
            currentTab = tab;
            if (tab == 5) {
                battlePanel.setVisible(true);
                canvasSurface.activeChild = battlePanel;
            } else if (currentTab == 1) {
                setStarPanelVisible(true);
            }
            luckyFlag = 0;
            // This runs after setStarPanelVisible(true) may have reassigned activeTabButton, so it
            // hides the new tab's button.
            activeTabButton.setVisible(false);
            modeButtons[currentTab].setActionIndex((byte) (currentTab * 2 + 1));
            refreshCandidates();
            if (currentTab == 5) {
                // Auto-selection runs before the intro dialogues. Each page queues a different
                // sequence depending on whether an item was preselected.
                autoSelectByMode(battlePanel.pageIndex);
                switch (battlePanel.pageIndex) {
                    case 0:
                        if (selectedItem == null) {
                            EventBus.instance.queueDialogues(new int[]{5734, 0, 5735, 0});
                        } else {
                            EventBus.instance.queueDialogues(new int[]{5734, 0, 5736, 0, 5790, 0});
                        }
                        break;
                    case 1:
                        if (selectedItem == null) {
                            EventBus.instance.queueDialogues(new int[]{5739, 0, 5740, 0});
                        } else {
                            EventBus.instance.queueDialogues(new int[]{5739, 0, 5741, 0});
                        }
                        break;
                    case 2:
                        if (selectedItem == null) {
                            EventBus.instance.queueDialogues(new int[]{5742, 0, 5743, 0});
                        } else {
                            EventBus.instance.queueDialogues(new int[]{5742, 0, 5744, 0});
                        }
                        break;
                    case 3:
                        if (selectedItem == null) {
                            EventBus.instance.queueDialogues(new int[]{5747, 0, 5748, 0});
                        } else {
                            EventBus.instance.playDialogue(5747);
                        }
                        break;
                    case 4:
                        if (selectedItem == null) {
                            EventBus.instance.queueDialogues(new int[]{5749, 0, 5750, 0});
                        } else {
                            EventBus.instance.playDialogue(5749);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                switch (currentTab) {
                    case 0:
                        if (selectedItem == null) {
                            EventBus.instance.queueDialogues(new int[]{5715, 0, 5717, 0});
                        } else {
                            EventBus.instance.queueDialogues(new int[]{5715, 0, 5718, 0});
                        }
                        break;
                    case 1:
                        if (selectedItem == null) {
                            EventBus.instance.queueDialogues(new int[]{5720, 0, 5721, 0});
                        } else {
                            EventBus.instance.queueDialogues(new int[]{5720, 0, 5722, 0});
                        }
                        break;
                    case 2:
                        if (selectedItem == null) {
                            EventBus.instance.queueDialogues(new int[]{5724, 0, 5725, 0});
                        } else {
                            EventBus.instance.queueDialogues(new int[]{5724, 0, 5726, 0});
                        }
                        break;
                    case 3:
                        if (selectedItem == null) {
                            EventBus.instance.queueDialogues(new int[]{5728, 0, 5729, 0});
                        } else {
                            EventBus.instance.queueDialogues(new int[]{5728, 0, 5730, 0});
                        }
                        break;
                    case 4:
                        if (selectedItem == null) {
                            EventBus.instance.queueDialogues(new int[]{5731, 0, 5732, 0});
                        } else {
                            EventBus.instance.queueDialogues(new int[]{5731, 0, 5733, 0});
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
