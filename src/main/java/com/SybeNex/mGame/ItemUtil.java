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
     * A value of -1 marks a grid cell that takes no piece.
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
        // dialogHost is opened before callback.reset(), so the host exists by the time the
        // callback is released.
        dialogHost = ItemPanel.open((short) 6, this, "\u653e\u5165");
        dialogHost.sourceId = game.defaultX;
        if (this.callback != null) {
            this.callback.reset();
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
                updateRate();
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
                        BackGround.gameThread.showToolTipAt("\u6240\u9009\u88c5\u5907\u6ca1\u6709\u4efb\u4f55\u5f3a\u661f\u53ef\u79fb(\u5f3a\u5316\u88c5\u5907\u53ef\u83b7\u5f97\u5f3a\u661f)", centerIcon.rootX, (short) (centerIcon.rootY + centerIcon.height));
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
                        BackGround.gameThread.showToolTipAt("\u53ea\u6709\u6ee1\u7075\u6c14\u503c\u7684\u795e\u88c5\u53ef\u4ee5\u8dc3\u8fc1\u54e6!", centerIcon.rootX, (short) (centerIcon.rootY + centerIcon.height));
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
            instance = new ItemUtil(BackGround.netHandler, GameNetHandler.gameState, GameNetHandler.gameState.battle);
        } else if (instance.mode == 2 && instance.selectedItem != null && instance.selectedItem.kind == 3) {
            instance.game.useItem(instance.selectedItem);
        }
        instance.presetTab = -1;
        instance.currentTab = -1;
        instance.pendingScreen = screen;
        instance.mode = mode;
        instance.selectedItem = item;
        // auxItem is assigned after onFinish(), so onFinish() still sees the previous auxItem.
        instance.onFinish();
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
            instance = new ItemUtil(BackGround.netHandler, GameNetHandler.gameState, GameNetHandler.gameState.battle);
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
        instance.onFinish();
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

    TextDlgItem rateLabel;
    DrawDialogItem checkBox;
    ActionHandler3[] frameIconsA;
    ActionHandler3[] frameIconsB;
    ActionHandler3[] frameIconsC;
    TextDlgItem leapStepLabel;
    TextDlgItem leapStoneLabel;
    TextDlgItem leapGemLabel;
    TextDlgItem beadHintLabel;
    ActionHandler3 upgradeSlot;
    TextDlgItem silverCostLabel;
    ActionHandler3 closeIcon;
    ActionHandler3 starSourceSlot;
    ActionHandler3 starSourceMark;
    ActionHandler3 starTargetSlot;
    ActionHandler3 starTargetMark;
    TextDlgItem starRateLabel;

    /**
     * Bumps the stack counter on an inventory cell. An empty counter (id 0) is bound to the cell's
     * tagged item with a count of 1. Otherwise id and count both become id + 1, for example 2
     * becoming 3.
     */
    private void stackItem(int slot) {
        ListItemHolder counter = new ListItemHolder(this.inventory.getItem(slot), this.inventory);
        int id = counter.getId();
        if (id == 0) {
            counter.setId((short) 1);
            counter.bindItemWithId((ItemData) this.inventory.tags[slot], (short) 1);
        } else {
            counter.setId((short) (id + 1));
            id++;
            counter.setItemCount((short) id);
        }
    }

    /**
     * Resets the slots and labels of the current battlePanel page. Each page is reset only when
     * its main slot holds an item, so an empty page is left untouched. Pages outside 0 to 4 are
     * ignored.
     */
    private void clearByMode() {
        switch (this.battlePanel.pageIndex) {
            case 0:
                if (this.starSourceSlot.tag != null) {
                    this.starSourceSlot.tag = null;
                    this.addStarSlot.tag = null;
                    this.starTargetSlot.tag = null;
                    this.convertSlotIndex = -1;
                    this.addSlotIndex = -1;
                    // Both the item field and the slot's own setItem are cleared, so no stale item
                    // stays on either side.
                    this.addStarSlot.setItem((ItemData) null);
                    this.addStarLevelBar.setActionIndex((byte) 0);
                    this.starTargetSlot.setItem((ItemData) null);
                    this.starTargetMark.setActionIndex((byte) 0);
                    this.starRateLabel.setItemText("0%");
                    this.starSourceSlot.setItem((ItemData) null);
                    this.starSourceMark.setActionIndex((byte) 0);
                }
                break;
            case 1:
                if (this.extractSlot.tag != null) {
                    this.allLabel.setItemText("全部");
                    this.allLabel.value = 0;
                    this.goldCostLabel.setItemText("-金锭");
                    this.goldCostLabel.value = 0;
                    for (int idx = 0; idx < 5; idx++) {
                        this.frameIconsA[idx].setActionIndex((byte) 0);
                        this.frameIconsA[idx].tag = null;
                        this.frameIconsB[idx].setVisible(false);
                        this.frameIconsC[idx].setVisible(false);
                    }
                    this.extractSlot.setItem((ItemData) null);
                    this.extractSlot.tag = null;
                }
                break;
            case 2:
                if (this.baseSlot.tag != null) {
                    this.baseSlot.tag = null;
                    this.baseSlot.setItem((ItemData) null);
                    this.downButton.setItem((ItemData) null);
                    this.leapStoneLabel.setItemText("-枚");
                    this.leapGemLabel.setItemText("-枚");
                    this.leapStepLabel.value = 0;
                    this.leapGemLabel.value = 0;
                    this.leapStoneLabel.value = 0;
                    // The gem slot and its toggle are reset only while the bead toggle is showing.
                    // A hidden toggle has nothing to clear.
                    if (this.beadToggle.visible) {
                        this.gemSlot.tag = null;
                        this.gemSlot.setActionIndex((byte) 0);
                        this.gemSlotValue.changeGid(0, 0);
                        this.beadToggle.setVisible(false);
                        this.beadHintLabel.setItemText("");
                    }
                }
                break;
            case 3:
                if (this.upgradeSlot.tag != null) {
                    this.upgradeSlot.tag = null;
                    this.upgradeSlot.setItem((ItemData) null);
                    this.costValueLabel.setItemText("-");
                    this.silverCostLabel.setItemText("-银锭");
                    this.durabilityLabel.setItemText("--");
                }
                break;
            case 4:
                if (this.closeIcon.tag != null) {
                    this.closeIcon.tag = null;
                    this.closeIcon.setItem((ItemData) null);
                    this.convertLabel.setItemText("-转");
                    this.detailText.setItemText("-枚补天神石");
                    this.extraText.setItemText("-银锭");
                    this.convertLabel.value = 0;
                }
                break;
        }
    }

    /**
     * Rebuilds the inventory grid with the bag items usable in the current mode. It first
     * validates the current selection and updates the hint labels for that mode.
     */
    private void refreshCandidates() {
        int count = 0;
        ItemData[] items = BattleScene.instance.items;
        if (this.mode < 5) {
            // Modes below 5 use a 3×3 grid. Cell idx maps to row idx / 3 and column idx % 3, so
            // cell 5 is [1][2], and -1 marks the cell as empty.
            for (int idx = 0; idx < 9; idx++) {
                this.gridSlots[idx].setItem((ItemData) null);
                this.gridSlots[idx].tag = null;
                this.cellStates[idx / 3][idx % 3] = -1;
            }
        } else {
            clearByMode();
        }
        this.infoPanel.setText(String.valueOf(this.game.displayValue));
        // Validation runs only while no auxiliary item is held. Clearing selectedItem here on a
        // rejection sends every later branch down its no-selection path, so the list is rebuilt as
        // if nothing had been chosen.
        if (this.auxItem == null && this.selectedItem != null) {
            switch (this.mode) {
                case 0:
                    if (this.selectedItem.composeFlag == 0) {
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
                    if (this.selectedItem.category != 3) {
                        this.selectedItem = null;
                        BackGround.gameThread.showToolTipAt("只有装备才能执行此功能,请重选", this.centerIcon.rootX, (short) (this.centerIcon.rootY + this.centerIcon.height));
                        break;
                    } else {
                        switch (this.battlePanel.pageIndex) {
                            case 0:
                                // Star moving checks only a selection with starLevel 0.
                                // StarMoveTipThread starts only when the equipment carries an
                                // enhancement; otherwise a message is shown.
                                if (this.selectedItem.starLevel == 0) {
                                    if (!this.centerIcon.hasNoEnhance()) {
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
                                if (this.selectedItem.quality != 6) {
                                    BackGround.gameThread.showToolTipAt("只有神圣装备可以跃迁或者熔炼,请重选", this.centerIcon.rootX, (short) (this.centerIcon.rootY + this.centerIcon.height));
                                    break;
                                }
                                break;
                        }
                    }
            }
        }
        switch (this.mode) {
            case 0:
                if (this.selectedItem != null) {
                    if (this.selectedItem.category == 3) {
                        // The allowed material range is the main item's width plus or minus 20,
                        // capped at 120 and floored at 1. For example, width 110 gives 90 to 120,
                        // and width 15 gives 1 to 35.
                        int high = this.selectedItem.width + 20;
                        if (high > 120) {
                            high = 120;
                        }
                        int low = this.selectedItem.width - 20;
                        if (low <= 0) {
                            low = 1;
                        }
                        BackGround.gameThread.showToolTipAt(new StringBuilder("与主装相差20级以内的装备可参与合成\n请选择").append(low).append("级-").append(high).append("级的装备材料").toString(), this.centerIcon.rootX, this.hudY);
                        if (this.selectedItem.quality >= 4) {
                            this.headerLabel.setItemText("加精魄合成，保底");
                            // At quality 4 and above, the label shows the attempts left before a
                            // guaranteed success. For example, useCount 1 shows "2次".
                            this.attemptLabel.setItemText(new StringBuilder(String.valueOf(3 - this.selectedItem.useCount)).append("次").toString());
                            this.resultLabel.setItemText("成功");
                            if (this.selectedItem.quality == 6) {
                                BackGround.gameThread.showToolTipAt("装备已经是神装,合成无法提升品质,但成功后可刷新属性", this.centerIcon.rootX, (short) (this.centerIcon.rootY + this.centerIcon.height));
                                break;
                            }
                        } else {
                            this.headerLabel.setItemText("合成后可获得");
                            // The next grade is capped at 6 because it indexes both the
                            // seven-entry name array and GameTables.colorTable.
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
                if (this.selectedItem != null && this.selectedItem.soulCast == 1) {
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
        if (this.mode != 5) {
            count = 0;
            for (int idx = 0; idx < items.length; idx++) {
                // A bag item is a candidate only if it is not the current selection, its subType
                // is not 11 and its subType is below 16; the per-mode rules below narrow it
                // further.
                if (items[idx] != null && items[idx] != this.selectedItem && items[idx].subType != 11 && items[idx].subType < 16) {
                    switch (this.mode) {
                        case 0:
                            if (this.selectedItem != null) {
                                if ((items[idx].composeFlag != 0 && ((this.selectedItem.category == 3 && items[idx].category == 3 && ((this.selectedItem.subType < 11 && items[idx].subType < 11) || (this.selectedItem.subType > 11 && items[idx].subType > 11))) || (this.selectedItem.category == items[idx].category && items[idx].subType == this.selectedItem.subType && items[idx].typeFlags == this.selectedItem.typeFlags)))
                                        || (this.selectedItem.category == 3 && items[idx].category == 4 && (items[idx].subType == 2 || items[idx].subType == 6 || items[idx].subType == 7))) {
                                    int next = count + 1;
                                    picked[count] = (byte) idx;
                                    count = next;
                                }
                                continue;
                            }
                            if (items[idx].composeFlag != 0) {
                                break;
                            }
                            continue;
                        case 1:
                            if (this.selectedItem != null) {
                                if (items[idx].category == 4 && (items[idx].subType == 0 || items[idx].subType == 3)) {
                                    int next4 = count + 1;
                                    picked[count] = (byte) idx;
                                    count = next4;
                                }
                                continue;
                            }
                            if (items[idx].category == 3 || (items[idx].category == 4 && (items[idx].subType == 0 || items[idx].subType == 3))) {
                                int next5 = count + 1;
                                picked[count] = (byte) idx;
                                count = next5;
                            }
                            continue;
                        case 2:
                            if (this.selectedItem != null) {
                                if ((items[idx].category == 4 && items[idx].subType == 1 && (items[idx].typeFlags & ItemData.bitMasks[this.selectedItem.subType]) != 0) || (items[idx].category == 2 && items[idx].subType == 2)) {
                                    int next6 = count + 1;
                                    picked[count] = (byte) idx;
                                    count = next6;
                                }
                                continue;
                            }
                            if (items[idx].category == 3 || (items[idx].category == 4 && items[idx].subType == 1) || (items[idx].category == 2 && items[idx].subType == 2)) {
                                int next7 = count + 1;
                                picked[count] = (byte) idx;
                                count = next7;
                            }
                            continue;
                        case 3:
                            if (this.selectedItem != null) {
                                if ((items[idx].category == 2 && items[idx].subType == 3) || (items[idx].category == 2 && items[idx].subType == 0)) {
                                    int next8 = count + 1;
                                    picked[count] = (byte) idx;
                                    count = next8;
                                }
                                continue;
                            }
                            if ((items[idx].category == 3 && items[idx].quality >= 3 && items[idx].soulCast == 0) || ((items[idx].category == 2 && items[idx].subType == 3) || (items[idx].category == 2 && items[idx].subType == 0))) {
                                int next9 = count + 1;
                                picked[count] = (byte) idx;
                                count = next9;
                            }
                            continue;
                        case 4:
                            if (this.selectedItem != null) {
                                if ((items[idx].category == 2 && items[idx].subType == 5) || (items[idx].category == 3 && items[idx].quality >= 5)) {
                                    int next10 = count + 1;
                                    picked[count] = (byte) idx;
                                    count = next10;
                                }
                                continue;
                            }
                            if ((items[idx].category == 3 && items[idx].quality >= 4) || (items[idx].category == 2 && items[idx].subType == 5) || (items[idx].category == 3 && items[idx].quality >= 5)) {
                                break;
                            }
                            continue;
                        default:
                            continue;
                    }
                    // Reached only through a break out of the switch above, which happens in mode
                    // 0 and mode 4 when nothing is selected. Every other path ends in continue, so
                    // those branches have already done their own appending.
                    int next11 = count + 1;
                    picked[count] = (byte) idx;
                    count = next11;
                }
            }
        } else {
            for (int idx = 0; idx < items.length; idx++) {
                // In mode 5 the subType limits apply only to equipment (category 3). Other
                // categories pass through to the page rules with any subType.
                if (items[idx] != null && items[idx] != this.selectedItem && (items[idx].category != 3 || (items[idx].subType != 11 && items[idx].subType < 16))) {
                    switch (this.battlePanel.pageIndex) {
                        case 0:
                            if ((items[idx].category == 3 && items[idx].quality >= 2) || (items[idx].category == 4 && items[idx].subType == 4)) {
                                int next12 = count + 1;
                                picked[count] = (byte) idx;
                                count = next12;
                                break;
                            }
                            break;
                        case 1:
                            if ((items[idx].category == 3 && items[idx].quality >= 2) || (items[idx].category == 4 && items[idx].subType == 1)) {
                                int next13 = count + 1;
                                picked[count] = (byte) idx;
                                count = next13;
                                break;
                            }
                            break;
                        case 2:
                        case 4:
                            if ((items[idx].category == 3 && items[idx].quality == 6) || (items[idx].category == 2 && (items[idx].subType == 12 || items[idx].subType == 13))) {
                                int next14 = count + 1;
                                picked[count] = (byte) idx;
                                count = next14;
                                break;
                            }
                            break;
                        case 3:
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
        // The first count inventory cells get the candidates. The remaining cells up to
        // BackGround.slotCount are emptied, so no cell keeps an entry from an earlier refresh. The
        // tags array runs parallel to the cells and maps each cell back to its ItemData.
        this.bagSize = count;
        for (int idx = 0; idx < BackGround.slotCount; idx++) {
            ListItemHolder counter = new ListItemHolder(this.inventory.getItem(idx), this.inventory);
            if (idx < count) {
                ItemData source = items[picked[idx]];
                counter.setId(source.height);
                counter.bindItem(source);
                this.inventory.tags[idx] = source;
            } else {
                counter.bindItem((ItemData) null);
                counter.setId((short) 0);
                this.inventory.tags[idx] = null;
            }
        }
        this.inventory.scrollToBegin();
        // The selection goes into the cell right after the last candidate, and bagSize grows by
        // one to include it. In mode 5 only the tag is set, with no counter bound and no cell
        // selected.
        if (this.selectedItem != null) {
            if (this.mode != 5) {
                this.inventory.tags[count] = this.selectedItem;
                ListItemHolder counter2 = new ListItemHolder(this.inventory.getItem(count), this.inventory);
                counter2.setId(this.selectedItem.height);
                counter2.bindItem(this.selectedItem);
                this.inventory.setSelectedIndex(count);
                this.bagSize++;
            } else {
                this.inventory.tags[count] = this.selectedItem;
                this.bagSize++;
            }
            showItemDetail(this.selectedItem);
            // Returning here skips the reset of the active labels below, because showItemDetail
            // fills them for the selection.
            return;
        }
        this.activeSlot.setItemText("0");
        this.activePanel.setItemText("%0");
        this.activeBackdrop.setItemText("");
    }

    /**
     * Switches the screen from the battle panel to the star progress view and points the active
     * labels at that view's labels.
     */
    private void updateStarDisplay() {
        this.battlePanel.setVisible(false);
        this.progressBar.setVisible(true);
        this.canvasSurface.contentPanel = this.progressBar;
        this.activePanel = this.rateLabel;
        this.activeSlot = this.countText;
        this.activeSlot.value = 0;
        this.activeBackdrop = this.hintText;
        byte starLevel;
        byte progress;
        // With no selection the view is drawn as starLevel 0 with no progress, which hides the
        // star widgets.
        if (this.selectedItem != null) {
            starLevel = this.selectedItem.starLevel;
            progress = this.selectedItem.progress;
        } else {
            progress = 0;
            starLevel = 0;
        }
        // The star widgets appear only from star level 9 up. Visibility is checked first, so the
        // six widgets are toggled only when their state actually changes.
        if (starLevel < 9) {
            if (this.listButton.visible) {
                this.listButton.setVisible(false);
                this.levelLabel.setVisible(false);
                this.starCountLabel.setVisible(false);
                this.rareLabel.setVisible(false);
                this.checkBox.setVisible(false);
                this.confirmButton.setVisible(false);
            }
        } else {
            if (!this.listButton.visible) {
                this.listButton.setVisible(true);
                this.levelLabel.setVisible(true);
                this.starCountLabel.setVisible(true);
                this.rareLabel.setVisible(true);
                this.checkBox.setVisible(true);
                this.confirmButton.setVisible(true);
            }
            // starThresholds is indexed by starLevel only for levels 9 through 14. Level 15 or
            // above shows as full and never reads the table.
            if (starLevel < 15) {
                float ratio = (float) progress / starThresholds[starLevel];
                this.checkBox.setProcess(ratio);
                DrawDialogItem bar = this.checkBox;
                // The percentage is truncated to one decimal place. For example, progress 37
                // against a threshold of 120 gives a ratio of 0.30833, which becomes 308, then
                // 30.8%, with 83 shown as remaining.
                String text = String.valueOf((int) (ratio * 1000.0f) / 10.0f);
                bar.setItemText(new StringBuilder(text).append("%").toString());
                this.starCountLabel.setItemText(String.valueOf(starThresholds[starLevel] - progress));
            } else {
                this.checkBox.setProcess(0.0f);
                this.checkBox.setItemText("已满星");
                this.starCountLabel.setItemText("N");
            }
        }
    }

    /**
     * Opens the placement dialog for the dragged item, using an empty int array.
     */
    private void openPlaceDialog() {
        this.dialogHost.openItem(this, this.draggedItem, this.dialogX, true, "放入", this.canvasSurface, new int[0], (byte) 1, true);
    }

   TextDlgItem optionButtonB;
   ActionHandler3 extraButton;
   ActionHandler3 closeButton2;
   ActionHandler3 actionButtonY;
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
   BitmapItem gridBackgroundA;
   TextDlgItem bottomLabelA;
   TextDlgItem bottomLabelB;
   ActionHandler3 closeButton3;
   ActionHandler3 iconAq;
   ActionHandler3 iconAr;
   ActionHandler3 iconAu;
   ActionHandler3 iconAv;
   TextDlgItem labelAx;
   BitmapItem footerGroup;
   /**
    * Operation mode read by updateRate, from 0 to 4.
    */
   byte mode2;

   // Works out cost and success rate for the current mode from the items in the 3x3 grid
   private int updateRate() {
      int starSum = 0;
      // Slot index 4 is row 1, column 1 of the row * 3 + col layout: the centre, which holds the
      // item being worked on.
      ItemData centerItem = (ItemData)this.gridSlots[4].tag;
      boolean special = false;
      // Reset first so that every early return below leaves a stored rate of 0. Only the paths
      // that reach the end of the switch overwrite it with the computed rate.
      this.activePanel.tag = 0;
      int levelRate;
      if(centerItem == null) {
         this.activeSlot.setItemText("");
         this.activePanel.setItemText("");
         this.activeBackdrop.setItemText("");
         this.effectImage.setVisible(false);
         levelRate = 0;
      } else {
         // mode2 selects the operation. Mode 0 sums piece costs, mode 1 adds stars, modes 2 to 4
         // each need specific items, and any other value gives a rate of 0.
         switch(this.mode2) {
         case 0: {
            int costSum = 0;

            for(int row = 0; row < 3; ++row) {
               for(int col = 0; col < 3; ++col) {
                  // Cells marked -1 are unusable. The centre cell (1,1) holds the target item
                  // itself, so both are left out of the sum.
                  if(this.cellStates[row][col] != -1 && (row != 1 || col != 1)) {
                     ItemData piece = (ItemData)this.gridSlots[row * 3 + col].tag;
                     if(piece != null) {
                        if(this.selectedItem.kind == 3) {
                           if(this.luckyFlag == 0) {
                              switch(this.selectedItem.level) {
                              case 4:
                                 if(piece.kind == 4) {
                                    if(piece.subKind == 2) {
                                       costSum += (int)(costTable[5] * 0.3D);
                                    } else if(piece.subKind == 6) {
                                       costSum += costTable[4] / 4;
                                    } else if(piece.subKind == 7) {
                                       costSum += costTable[5] / 4;
                                       special = true;
                                    }
                                 } else {
                                    costSum += costTable[4] / 2;
                                 }
                                 break;
                              case 5:
                              case 6:
                                 if(piece.kind == 4) {
                                    if(piece.subKind == 2) {
                                       costSum += (int)(costTable[6] * 0.3D);
                                    } else if(piece.subKind == 6) {
                                       costSum += (int)(costTable[5] * 0.75D);
                                    } else if(piece.subKind == 7) {
                                       costSum += costTable[6] / 4;
                                       special = true;
                                    }
                                 } else {
                                    costSum += (int)(costTable[5] * 0.3D);
                                 }
                                 break;
                              default:
                                 // A piece above the target's level adds its own cost minus twice
                                 // the cost of the level below it. For example, with costTable[3]
                                 // = 100 and costTable[2] = 30, a level-3 piece adds 40.
                                 if(piece.level > this.selectedItem.level) {
                                    costSum += costTable[piece.level] - costTable[piece.level - 1] - costTable[piece.level - 1];
                                 } else {
                                    costSum += costTable[piece.level];
                                 }
                                 break;
                              }
                           } else {
                              switch(this.selectedItem.level) {
                              case 5:
                                 if(piece.kind == 4) {
                                    if(piece.subKind == 2) {
                                       costSum += costTable[4] * 2;
                                    } else if(piece.subKind == 6) {
                                       costSum += costTable[4] / 4;
                                    } else if(piece.subKind == 7) {
                                       costSum += costTable[4];
                                       special = true;
                                    }
                                 } else {
                                    costSum += costTable[4] / 2;
                                 }
                                 break;
                              case 6:
                                 if(piece.kind == 4) {
                                    if(piece.subKind == 2) {
                                       costSum += costTable[5] * 2;
                                    } else if(piece.subKind == 6) {
                                       costSum = (int)(costSum + costTable[5] * 0.75D);
                                    } else if(piece.subKind == 7) {
                                       costSum += costTable[4];
                                       special = true;
                                    }
                                 } else {
                                    costSum = (int)(costSum + costTable[5] * 0.3D);
                                 }
                                 break;
                              // With luckyFlag set, target levels other than 5 and 6 add nothing,
                              // so the rate stays 0.
                              default:
                                 break;
                              }
                           }
                        } else if(this.selectedItem.kind == 4 && this.selectedItem.subKind == 0) {
                           costSum += durabilityCosts[piece.level];
                        } else {
                           costSum += costTable[piece.level];
                        }
                     }
                  }
               }
            }

            int cost;
            if(this.selectedItem.kind == 3) {
               // Integer division steps the multiplier once every 20 width. Width 0..19 gives 1 *
               // 20, and width 35 gives (55 / 20) = 2, so cost = baseValues[level] * 40.
               cost = baseValues[this.selectedItem.level] * ((this.selectedItem.width + 20) / 20) * 20;
               int requiredSum;
               // With luckyFlag at 0 the sum is measured against the next level's cost. Otherwise
               // it is measured against the current level's cost, and only target levels 5 and 6
               // accept pieces.
               if(this.luckyFlag == 0) {
                  requiredSum = costTable[this.selectedItem.level + 1];
               } else {
                  requiredSum = costTable[this.selectedItem.level];
               }

               // Integer percentage, truncated. For example, costSum 150 against a requirement of
               // 200 gives 75. It can exceed 100, which triggers the toast below.
               levelRate = costSum * 100 / requiredSum;
               int excess = costSum - requiredSum;
               // Any surplus over the requirement is shown as a chance at the level after next,
               // capped at 100%. The rest goes to the next level. For example, an excess of 50
               // against a costTable[level + 2] of 200 shows 25% and 75%.
               if(excess > 0 && this.selectedItem.level < 3) {
                  int bonusMin = excess * 100 / costTable[this.selectedItem.level + 2];
                  if(bonusMin > 100) {
                     bonusMin = 100;
                  }

                  this.activeBackdrop.setItemText(bonusMin + "%");
                  this.activeBackdrop.setItemTextColor(GameTables.colorTable[this.selectedItem.level + 2]);
                  this.activePanel.setItemText(" " + (100 - bonusMin) + "%");
                  this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level + 1]);
               } else {
                  this.activeBackdrop.setItemText("");
                  this.activePanel.setItemText(levelRate + "%");
                  this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level + 1]);
                  if(levelRate > 100) {
                     BackGround.gameThread.showToolTipAt("成功概率超过了100%，为了节约成本，建议您按需调整", this.centerIcon.rootX, (short)(this.centerIcon.rootY + this.centerIcon.height));
                  }
               }
            } else {
               // Items other than kind 3 scale cost by the HUD level rather than the item's width.
               // The same stepping applies: (level + 20) / 20 * 20.
               cost = baseValues[this.selectedItem.level] * ((BattleScene.hud.level + 20) / 20) * 20;
               if(this.selectedItem.kind == 4 && this.selectedItem.subKind == 0) {
                  int requiredSum = durabilityCosts[this.selectedItem.level + 1];
                  levelRate = costSum * 100 / requiredSum;
                  int excess = costSum - requiredSum;
                  // Durability upgrades allow the bonus split up to level 4, the same limit as the
                  // general case. Kind 3 stops at level 2.
                  if(excess > 0 && this.selectedItem.level < 5) {
                     int bonusMin = excess * 100 / durabilityCosts[this.selectedItem.level + 2];
                     if(bonusMin > 100) {
                        bonusMin = 100;
                     }

                     this.activeBackdrop.setItemText(bonusMin + "%");
                     this.activeBackdrop.setItemTextColor(GameTables.colorTable[this.selectedItem.level + 2]);
                     this.activePanel.setItemText(" " + (100 - bonusMin) + "%");
                     this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level + 1]);
                  } else {
                     this.activeBackdrop.setItemText("");
                     this.activePanel.setItemText(levelRate + "%");
                     this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level + 1]);
                     if(levelRate > 100) {
                        BackGround.gameThread.showToolTipAt("成功概率超过了100%，为了节约成本，建议您按需调整", this.centerIcon.rootX, (short)(this.centerIcon.rootY + this.centerIcon.height));
                     }
                  }
               } else {
                  int requiredSum = costTable[this.selectedItem.level + 1];
                  levelRate = costSum * 100 / requiredSum;
                  int excess = costSum - requiredSum;
                  if(excess > 0 && this.selectedItem.level < 5) {
                     int bonusMin = excess * 100 / costTable[this.selectedItem.level + 2];
                     if(bonusMin > 100) {
                        bonusMin = 100;
                     }

                     this.activeBackdrop.setItemText(bonusMin + "%");
                     this.activeBackdrop.setItemTextColor(GameTables.colorTable[this.selectedItem.level + 2]);
                     this.activePanel.setItemText(" " + (100 - bonusMin) + "%");
                     this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level + 1]);
                  } else {
                     this.activeBackdrop.setItemText("");
                     this.activePanel.setItemText(levelRate + "%");
                     this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level + 1]);
                     if(levelRate > 100) {
                        BackGround.gameThread.showToolTipAt("成功概率超过了100%，为了节约成本，建议您按需调整", this.centerIcon.rootX, (short)(this.centerIcon.rootY + this.centerIcon.height));
                     }
                  }
               }
            }

            // The tag keeps the numeric cost next to the displayed text, so callers can read it
            // without parsing.
            this.activeSlot.tag = cost;
            this.activeSlot.setItemText(String.valueOf(cost));
            this.effectImage.setVisible(special);
            break;
         }
         case 1: {
            boolean protectedFromBreak = false;

            for(int row = 0; row < 3; ++row) {
               for(int col = 0; col < 3; ++col) {
                  if(this.cellStates[row][col] != -1 && (row != 1 || col != 1)) {
                     ItemData piece = (ItemData)this.gridSlots[row * 3 + col].tag;
                     if(piece.kind == 4 && piece.subKind == 0) {
                        starSum += levelCostTable[piece.level];
                     } else if(piece.kind == 4 && piece.subKind == 3) {
                        // A kind 4 / subKind 3 piece protects against breaking. It adds no rate,
                        // but it switches the break line to the protected text and colour.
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

            int cost = levelRateTable[this.selectedItem.star] * (this.selectedItem.level + 1) * ((this.selectedItem.width + 20) / 20) * 20;
            // The star rate compares the placed pieces with the entry for the next star. For
            // example, a sum of 30 against levelCostTable[star + 1] = 40 gives 75.
            levelRate = starSum * 100 / levelCostTable[this.selectedItem.star + 1];
            if(levelRate > 100) {
               BackGround.gameThread.showToolTipAt("装备强化概率超过了100%，为了节约成本，建议您按需调整", this.centerIcon.rootX, (short)(this.centerIcon.rootY + this.centerIcon.height));
               this.activePanel.setItemText(this.selectedItem.star + 1 + "星:100%");
            } else {
               this.activePanel.setItemText(this.selectedItem.star + 1 + "星:" + levelRate + "%");
            }

            if(!protectedFromBreak && levelRate < 100 && this.selectedItem.star > 2) {
               // Break chance is the square of the failure chance, divided by 100. For example, a
               // rate of 60 gives 40 * 40 / 100 = 16%. It is shown only above star 2, below 100%,
               // and when no protecting piece is placed.
               this.activeBackdrop.setItemText("爆:" + (int)((100 - levelRate) * (100 - levelRate) / 100.0D) + "%");
               this.activeBackdrop.setItemTextColor(-1341);
               this.activeTabButton.setVisible(true);
            } else {
               this.activeBackdrop.setItemText("免爆");
               this.activeBackdrop.setItemTextColor(-16736256);
               this.activeTabButton.setVisible(false);
            }

            this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level]);
            this.activeSlot.tag = cost;
            this.activeSlot.setItemText(String.valueOf(cost));
            break;
         }
         case 2: {
            ItemData baseItem = findItemOfType((byte)2, (byte)2);
            // In modes 2 to 4 the cost is set and shown even when the rate comes out 0.
            int cost = baseValues[this.selectedItem.level] * ((this.selectedItem.width + 20) / 20) * 20;
            this.activeSlot.setItemText(String.valueOf(cost));
            this.activeSlot.tag = cost;
            if(baseItem == null) {
               this.activePanel.setItemText("0%");
               this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level]);
               this.activeBackdrop.setItemText("");
               return 0;
            }

            ItemData helperItem = findItemOfType((byte)4, (byte)1);
            // A 100% rate needs a kind 4 / subKind 1 helper whose mask has the bit for the
            // target's subKind. It also has to match the base item's level. Any other case is 0%.
            if(helperItem != null && (helperItem.mask & ItemData.bitMasks[this.selectedItem.subKind]) != 0) {
               if(baseItem.level != helperItem.level) {
                  this.activePanel.setItemText("0%");
                  this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level]);
                  this.activeBackdrop.setItemText("");
                  return 0;
               }

               this.activePanel.setItemText("100%");
               this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level]);
               this.activeBackdrop.setItemText("");
               levelRate = 100;
               break;
            }

            this.activePanel.setItemText("0%");
            this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level]);
            this.activeBackdrop.setItemText("");
            return 0;
         }
         case 3: {
            ItemData firstItem = findItemOfType((byte)2, (byte)0);
            int cost = baseValues[this.selectedItem.level] * ((this.selectedItem.width + 20) / 20) * 20;
            this.activeSlot.setItemText(String.valueOf(cost));
            this.activeSlot.tag = cost;
            if(firstItem == null) {
               this.activePanel.setItemText("0%");
               this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level]);
               this.activeBackdrop.setItemText("");
               return 0;
            }

            ItemData secondItem = findItemOfType((byte)2, (byte)3);
            if(secondItem == null) {
               this.activePanel.setItemText("0%");
               this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level]);
               this.activeBackdrop.setItemText("");
               return 0;
            }

            // Both required items must be at least the target's level. The result is all or
            // nothing, with no partial rate.
            if(firstItem.level >= this.selectedItem.level && secondItem.level >= this.selectedItem.level) {
               this.activePanel.setItemText("100%");
               this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level]);
               this.activeBackdrop.setItemText("");
               levelRate = 100;
               break;
            }

            this.activePanel.setItemText("0%");
            this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level]);
            this.activeBackdrop.setItemText("");
            return 0;
         }
         case 4: {
            ItemData extractItem = findItemOfType((byte)2, (byte)5);
            int cost = baseValues[this.selectedItem.level] * ((this.selectedItem.width + 20) / 20) * 20;
            this.activeSlot.setItemText(String.valueOf(cost));
            this.activeSlot.tag = cost;
            if(extractItem == null) {
               this.activePanel.setItemText("0%");
               this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level]);
               this.activeBackdrop.setItemText("");
               return 0;
            }

            this.activePanel.setItemText("100%");
            this.activePanel.setItemTextColor(GameTables.colorTable[this.selectedItem.level]);
            this.activeBackdrop.setItemText("");
            levelRate = 100;
            break;
         }
         default:
            levelRate = 0;
            break;
         }

         // Only reached by paths that did not return early. The stored rate matches the returned
         // value.
         this.activePanel.tag = levelRate;
      }
      return levelRate;
   }

   @Override
   public final byte onPress(int first, int second, byte flag) {
      return 0;
   }

   @Override
   public final int getState(int index) {
      return 0;
   }

   @Override
   public final int onFinish(Window source, short actionId) {
      // Action 14 is ignored. Otherwise only the action matching the open surface's dataSource
      // closes the panel.
      if(actionId != 14) {
         if(actionId == this.canvasSurface.dataSource) {
            this.game.removeDialog(this.canvasSurface);
            // A pending aux item takes precedence. The kind-3 request is sent only when there is
            // no aux item.
            if(this.auxItem != null) {
               this.game.useItem(this.auxItem);
            } else if(this.selectedItem != null && this.selectedItem.kind == 3) {
               // 7-byte request: length, command, item code, item grade
               GameSocketThread connection = GameNetHandler.socketThread;
               ItemData item = this.selectedItem;
               byte[] packet = new byte[7];
               // Fields sit at offsets 0, 2, 4 and 6. The leading length counts the whole 7 bytes,
               // including itself.
               GameSocketThread.writeShortLE((short)7, packet, 0);
               GameSocketThread.writeCharLE('\u011c', packet, 2);
               GameSocketThread.writeShortLE(item.code, packet, 4);
               packet[6] = item.grade;
               connection.writeIfConnected(packet);
            }

            // The host's panel is released before the reference is dropped. Nulling it first would
            // skip the release.
            if(this.dialogHost != null && this.dialogHost.panel != null) {
               this.dialogHost.panel.release();
               this.dialogHost = null;
            }

            // After this point almost every field is null, so updateRate and any other handler
            // touching the grid or labels must not run until the screen is rebuilt.
            this.game.panelOpen = false;
            this.canvasSurface = null;
            this.activeSlot = null;
            this.activePanel = null;
            this.activeBackdrop = null;
            this.activeTabButton = null;
            this.infoPanel = null;
            this.actionButtonY = null;
            this.inventory = null;
            this.gridSlots = null;
            this.draggedItem = null;
            this.cellStates = null;
            this.centerIcon = null;
            this.gridBackgroundA = null;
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
            // Clears the static reference, so code that reaches this screen through instance sees
            // null after closing.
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
            this.checkBox = null;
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
            this.frameIconsA = null;
            this.frameIconsB = null;
            this.frameIconsC = null;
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

   ActionHandler3 selectionItem;
   ActionHandler3[] gemIcons;
   ActionHandler3[] gemImageIcons;
   ActionHandler3[] gemFrameIcons;
   TextDlgItem gemCostLabel;
   TextDlgItem rebirthLabel;
   TextDlgItem stoneCountLabel;
   TextDlgItem ingotCostLabel;
   CheckBoxItem manualBuyFlag;

   @Override
   protected final byte onFinish() {
      // Every cell state is reset to -1 on each update, before the dialog check.
      for (int i = 0; i < 3; i++) {
         for (int k = 0; k < 3; k++) {
            this.cellStates[i][k] = -1;
         }
      }

      synchronized (this) {
         // The dialog is requested only once: dirty is set before the request, so later updates
         // skip it until the flag is cleared.
         if (!this.dirty) {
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

   @Override
   public final int onRecover(Item node, short code, int value) {
      if (node == null && this.canvasSurface != null) {
         switch (code) {
            case 1:
               this.infoPanel.setText(String.valueOf(this.game.infoValue));
            default:
         }
      }

      return 0;
   }

   // Packet: item id at 4, slot at 6, result type at 7, type-specific data from 8.
   final void handleForgeResult(byte[] pkt, int off) {
      short loc = GameSocketThread.readShortLE(pkt, 4);
      byte type = pkt[6];
      int pos = off + 2 + 1 + 1;
      byte result = pkt[7];
      // The selection highlight is hidden even when the reply no longer matches the open tab.
      this.selectionItem.setVisible(false);
      // Replies are applied only if the panel is open, its tab equals the result type, and the
      // selected item still has the same slot and id. Stale replies are dropped.
      if (this.battlePanel.isVisibleFlag() && this.battlePanel.pageIndex == result && this.selectedItem != null && this.selectedItem.slot == type && this.selectedItem.itemId == loc) {
         switch (result) {
            case 1: {
               int readPos = pos + 1;
               byte gemCount = pkt[8];
               // A count above any icon array length would index past it, so the whole reply is
               // ignored.
               if (gemCount < 0 || gemCount > this.gemIcons.length || gemCount > this.gemImageIcons.length || gemCount > this.gemFrameIcons.length) {
                  return;
               }

               String gemList = null;
               int totalCost = 0;

               for (int n = 0; n < gemCount; n++) {
                  ItemData gem = new ItemData();
                  gem.itemId = GameSocketThread.readShortLE(pkt, readPos);
                  readPos += 2;
                  int iconPos = readPos + 1;
                  gem.quality = pkt[readPos];
                  // Quality must index colorNames. A bad value stops the loop, and the summary and
                  // cost labels are left unchanged.
                  if (gem.quality < 0 || gem.quality >= GameTables.colorNames.length) {
                     return;
                  }

                  gem.iconId = GameSocketThread.readShortLE(pkt, iconPos);
                  int namePos = iconPos + 2;
                  gem.name = GameTables.colorNames[gem.quality] + GameSocketThread.readUnicodeString(pkt, namePos);
                  // The advance is based on the full name, including the colour prefix, at two
                  // bytes per char minus two. For example, a 5-char combined name moves 8 bytes.
                  readPos = namePos + (gem.name.length() * 2 - 2);
                  gem.slot = (byte)n;
                  this.gemIcons[n].tag = gem;
                  this.gemIcons[n].setActionIndex(gem.quality);
                  this.gemFrameIcons[n].setVisible(true);
                  this.gemImageIcons[n].setVisible(true);
                  this.gemImageIcons[n].setGidAndAction(gem.iconId, 0);
                  // This builds a list such as "1#,2#,3#" for three gems.
                  if (gemList == null) {
                     gemList = "1#";
                  } else {
                     gemList = gemList + "," + (n + 1) + "#";
                  }

                  // Each gem's cost depends on its quality. For example, qualities 0 and 2 give
                  // 550, and any quality above 3 adds nothing.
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
               if (gemCount == 0) {
                  summary = "无镶嵌宝石";
                  this.gemCostLabel.setItemText("0金锭");
               } else {
                  summary = gemList + "(全部)";
                  this.gemCostLabel.setItemText(totalCost + "金锭");
               }

               this.gemCostLabel.tag = totalCost;
               this.allLabel.setItemText(summary);
               this.allLabel.tag = gemCount;
               break;
            }
            case 2: {
               byte rebirth = pkt[8];
               byte spirit = pkt[9];
               if (rebirth == 0) {
                  this.rebirthLabel.setItemText("混沌神器(0转)(灵气值:" + (int)spirit + ")");
               } else {
                  this.rebirthLabel.setItemText(rebirth + "转神器(灵气值:" + spirit + ")");
               }

               this.rebirthLabel.tag = rebirth;
               // Rebirth level r needs r+1 stones. From r=3 the ingot cost is (r+1)*1000, for
               // example 4000 at r=3.
               this.stoneCountLabel.setItemText((rebirth + 1) + "枚");
               if (rebirth >= 3) {
                  this.beadToggle.setVisible(true);
                  this.ingotCostLabel.setItemText((rebirth + 1) * 1000 + "元宝");
                  int wantedLevel = rebirth + 1;
                  boolean found = false;

                  // This takes the first bag stone with category 2, subType 13 and level r+1.
                  for (int n = 0; n < this.bagSize; n++) {
                     ItemData candidate = (ItemData)this.inventory.tags[n];
                     if (candidate == null || candidate.category != 2 || candidate.subType != 13 || candidate.level != wantedLevel) {
                        continue;
                     }

                     if (this.gemSlot.tag != null) {
                        ItemData current = (ItemData)this.gemSlot.tag;
                        // If that stone is already in the slot, it stays there and nothing leaves
                        // the bag.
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

                     // One unit moves from the bag into the slot, and the purchase choice switches
                     // to auto.
                     this.removeItemAt(n, 1);
                     this.gemSlot.tag = candidate;
                     this.gemSlot.setActionIndex(candidate.quality);
                     this.gemSlotValue.setGidAndAction(candidate.iconId, 0);
                     this.autoBuyFlag.setChecked(true);
                     this.manualBuyFlag.setChecked(false);
                     found = true;
                     break;
                  }

                  // With no matching stone, buying must be manual.
                  if (!found) {
                     this.autoBuyFlag.setChecked(false);
                     this.manualBuyFlag.setChecked(true);
                  }
               } else {
                  this.beadToggle.setVisible(false);
               }

               this.stoneCountLabel.tag = spirit;
               // For subType above 11 this message replaces the spirit check below.
               if (this.selectedItem != null && this.selectedItem.subType > 11) {
                  BackGround.gameThread.showToolTipAt("跃迁马装神器，只有洛阳锻造师能跃迁马装神器", this.centerIcon.rootX, (short)(this.centerIcon.rootY + this.centerIcon.height));
                  break;
               }

               // A spirit value below 30 only shows a warning. The labels are still filled.
               if (spirit < 30) {
                  BackGround.gameThread.showToolTipAt("神装灵气值没有达到跃迁的标准！", this.centerIcon.rootX, (short)(this.centerIcon.rootY + this.centerIcon.height));
               }
               break;
            }
            case 3:
               // The max must be positive, because the cost line divides by it.
               if (GameSocketThread.readShortLE(pkt, 8) <= 0) {
                  break;
               }

               this.selectedItem.maxDurability = GameSocketThread.readShortLE(pkt, 8);
               // The division happens before the multiplication. For example, max 15 and
               // durability 10 give 20000*5 = 100000.
               this.repairCostLabel.setText(300000 / this.selectedItem.maxDurability * (this.selectedItem.maxDurability - this.selectedItem.durability) + "银锭");
               this.costValueLabel.setText(this.selectedItem.durability + " (可修复" + (this.selectedItem.maxDurability - this.selectedItem.durability) + "点)");
               // 15 counts as the undamaged maximum. Below it, the lost points are shown.
               if (this.selectedItem.maxDurability == 15) {
                  this.durabilityLabel.setItemText("最大耐久未损耗");
               } else {
                  this.durabilityLabel.setText("" + (15 - this.selectedItem.maxDurability));
               }
               break;
            case 4: {
               int rebirth = pkt[8];
               byte spirit = pkt[9];
               if (rebirth == 0) {
                  this.convertLabel.setItemText("混沌神器(0转)");
               } else {
                  this.convertLabel.setItemText(rebirth + "转神器");
               }

               // The item on closeIcon is updated in place with the new rebirth and spirit values.
               ItemData target = (ItemData)this.closeIcon.tag;
               if (target != null) {
                  target.rebirthLevel = (byte)rebirth;
                  target.spiritValue = spirit;
               }

               this.convertLabel.tag = (byte)rebirth;
               this.detailText.setItemText((rebirth + 1) + "枚补天石");
               // For example, rebirth 1 costs 2 stones and 4000.
               this.extraText.setItemText((rebirth + 1) * 2000 + "银锭");
            }
         }
      }
   }

   public final void applyItemUpdate(byte[] pkt) {
      short itemId = GameSocketThread.readShortLE(pkt, 4);
      byte index = pkt[6];
      // The index must fall inside curCharacter, and the item id must match the packet.
      if (index >= 0 && index < BattleScene.hud.curCharacter.length) {
         ItemData item = BattleScene.hud.curCharacter[index];
         if (itemId == item.itemId) {
            int slot;
            ListItemHolder counter;
            // A single item goes into the first empty bag cell. A stack replaces the first cell
            // holding the same id. If there is no such cell, nothing changes.
            if (item.count == 1) {
               for (slot = 0; slot < BackGround.slotCount; slot++) {
                  if (this.inventory.tags[slot] == null) {
                     counter = new ListItemHolder(this.inventory.getItem(slot), this.inventory);
                     counter.setId(item.count);
                     counter.bindItem(item);
                     this.inventory.tags[slot] = item;
                     break;
                  }
               }
            } else {
               for (slot = 0; slot < BackGround.slotCount; slot++) {
                  if (this.inventory.tags[slot] != null && ((ItemData)this.inventory.tags[slot]).itemId == itemId) {
                     counter = new ListItemHolder(this.inventory.getItem(slot), this.inventory);
                     counter.setId(item.count);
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
	 * gridBackgroundA and bottomPanel, so input blocked while the request was pending is restored
	 * even for unknown codes.
	 */
	public final void handleRefine(byte[] packet) {
        byte targetId = packet[5];
        byte actionCode = packet[8];
        byte flag = packet[9];
        byte terminator = packet[10];
        // A terminator of 3 hands the whole packet to GameManager and returns before any screen
        // state is touched.
        if (terminator == 3) {
            GameManager.instance.onPacket(packet);
            return;
        }
        // Returns without re-enabling the panels when the surface isn't built.
        if (canvasSurface == null) return;
        effectImage.setVisible(false);
        switch (actionCode) {
            case -10: {
                dialog = GameNetHandler.scheduler.enqueue(this, 2500);
                actionButtonY.setVisible(true);
                actionButtonY.setPlayActionIndex((byte)2, (byte)0);
                EventBus.addSound((short)991, (short)0, 2900);
                // clear the consumed materials from the outer grid cells
                int row = 0;
                while (row < 3) {
                    int col = 0;
                    while (col < 3) {
                        // Unlike codes 0, 1 and 2, this code keeps outer cells whose item category
                        // is 3. The center cell (1,1) is never cleared by these loops; it holds
                        // the item being worked on, at gridSlots index 1*3+1 = 4.
                        if (cellStates[row][col] != -1 && (row != 1 || col != 1) && ((StatusBlock)gridSlots[row * 3 + col].tag).category != 3) {
                            gridSlots[row * 3 + col].setItem((StatusBlock)null);
                            gridSlots[row * 3 + col].tag = null;
                            ListItemHolder subGrid = new ListItemHolder(inventory.getItem(cellStates[row][col]), this.inventory);
                            if (subGrid.getId() == 0) {
                                // The inventory slot is emptied only when the entry built from it
                                // reports id 0. Otherwise the slot keeps its item and only the
                                // grid reference is dropped.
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
                if (mode2 == 0) {
                    StatusBlock ex = GameManager.instance.equipments[selectedItem.id];
                    // Copies refineTimes only upward from GameManager's copy, so a stale smaller
                    // value never lowers the local count.
                    if (ex != null && selectedItem.refineTimes < ex.refineTimes) {
                        selectedItem.refineTimes = ex.refineTimes;
                        // Shows remaining attempts as 3 minus refineTimes, with a suffix:
                        // refineTimes 1 gives "2". The subtraction happens before the string
                        // concatenation.
                        attemptLabel.setText(3 - selectedItem.refineTimes + "\u6b21");
                    }
                }
                updateRate();
                break;
            }
            case -9: {
                BattleScene.showMessage("\u8bf7\u6309\u754c\u9762\u63d0\u793a\u786e\u8ba4\u4fdd\u7559\u6216\u4e22\u5f03\u4e0a\u6b21\u6d17\u70bc\u6570\u636e\uff0c\u8be5\u64cd\u4f5c\u4e0d\u4f1a\u6d88\u8017\u6d17\u70bc\u9053\u5177\u548c\u94f6\u952d", 0);
                EventBus.instance.playDialogue1(5806);
                gridBackgroundA.enabled = true;
                bottomPanel.enabled = true;
                break;
            }
            case 0: {
                dialog = GameNetHandler.scheduler.enqueue(this, 2500);
                actionButtonY.setVisible(true);
                boolean hasExpBonus = false;
                // Star gain is checked before the grid is cleared, to pick the animation and
                // sound. It is checked again below, where the star level is actually copied.
                if (mode2 == 1) {
                    StatusBlock ex = GameManager.instance.equipments[this.selectedItem.id];
                    if (ex != null && selectedItem.starLevel < ex.starLevel) {
                        actionButtonY.setPlayActionIndex((byte)4, (byte)0);
                        EventBus.addSound((short)992, (short)0, 2900);
                        hasExpBonus = true;
                    }
                }
                if (!hasExpBonus) {
                    actionButtonY.setPlayActionIndex((byte)2, (byte)0);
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
                if (this.mode2 == 1) {
                    StatusBlock ex = GameManager.instance.equipments[selectedItem.id];
                    if (ex != null && selectedItem.starLevel < ex.starLevel) {
                        selectedItem.starLevel = ex.starLevel;
                        updateStarDisplay();
                        actionButtonY.setPlayActionIndex((byte)4, (byte)0);
                        BattleScene.showMessage(" \u88c5\u5907\u5df2\u83b7\u5f97\u5f3a\u5316\uff0c\u6218\u529b\u63d0\u5347+\u5f3a\u5316\u7387\u63d0\u5347\uff0c\u672c\u8f6e\u5f3a\u5316\u672a\u83b7\u8dc3\u661f", 0);
                        EventBus.instance.playDialogue1(8570);
                        hasExpBonus = true;
                    }
                } else if (this.mode2 == 0) {
                    StatusBlock ex = GameManager.instance.equipments[selectedItem.id];
                    if (ex != null && selectedItem.refineTimes < ex.refineTimes) {
                        selectedItem.refineTimes = ex.refineTimes;
                        attemptLabel.setText(3 - selectedItem.refineTimes + "\u6b21");
                    }
                }
                updateRate();
                switch (this.mode2) {
                    case 0: {
                        EventBus.instance.playDialogue1(5704);
                        break;
                    }
                    case 1: {
                        // The fallback dialogue plays only when no star gain was found in either
                        // check.
                        if (!hasExpBonus) {
                            EventBus.instance.playDialogue1(5706);
                        }
                        break;
                    }
                }
                break;
            }
            // Code 2 shows its message, then shares all handling with code 1. From there on,
            // actionCode picks the animation and sound.
            case 2:
                BattleScene.showMessage("\u5012\u9709\u5230\u5bb6\u4e86\uff0c\u88c5\u5907\u7206\u661f\u4e86\uff0c\u82cd\u5929\u5728\u4e0a\u6211\u4e0b\u6b21\u4e00\u5b9a\u4f1a\u6210\u529f\u7684\uff01", 0);
                // falls through
            case 1: {
                // Cancels any pending timer first, so this screen holds only one 2500 ms timer
                // handle after rescheduling.
                if (dialog != null) {
                    AniMovieThread.markDone(dialog);
                    dialog = null;
                }
                dialog = GameNetHandler.scheduler.enqueue(this, 2500);
                actionButtonY.setVisible(true);
                if (actionCode == 2) {
                    actionButtonY.setPlayActionIndex((byte)2, (byte)0);
                    EventBus.addSound((short)991, (short)0, 2900);
                } else {
                    actionButtonY.setPlayActionIndex((byte)1, (byte)0);
                    EventBus.addSound((short)990, (short)0, 2600);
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
                // Expects the center slot to hold an Equipment; current.id is read without a null
                // check.
                StatusBlock current = (StatusBlock)gridSlots[4].tag;
                Object ex;
                resolve: {
                    if (targetId != current.id) {
                        // Flag 1: the result goes into the first free inventory slot, and the
                        // center cell is pointed at it. Breaking out leaves ex as GameManager's
                        // copy of targetId.
                        if (flag == 1) {
                            ex = GameManager.instance.equipments[targetId];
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
                            ex = entry;
                        } else {
                            // Otherwise searches only the first bagSize slots for an item with
                            // targetId. A match is replaced in place by GameManager's copy, and
                            // the center cell is pointed at that index.
                            ex = null;
                            int index = 0;
                            while (index < this.bagSize) {
                                StatusBlock candidate = (StatusBlock)this.inventory.tags[index];
                                if (candidate != null && candidate.id == targetId) {
                                    this.inventory.tags[index] = GameManager.instance.equipments[targetId];
                                    ex = this.inventory.tags[index];
                                    this.cellStates[1][1] = (byte)index;
                                    break;
                                }
                                ++index;
                            }
                        }
                    } else {
                        // Same id: the item keeps its inventory index and is swapped for
                        // GameManager's copy. auxItem is moved to the new object only if it
                        // referred to the old one (reference equality).
                        new ListItemHolder(this.inventory.getItem(this.cellStates[1][1]), this.inventory);
                        this.inventory.tags[this.cellStates[1][1]] = GameManager.instance.equipments[targetId];
                        ex = GameManager.instance.equipments[targetId];
                        if (current == this.auxItem) {
                            this.auxItem = (StatusBlock)ex;
                        }
                    }
                }
                // When no inventory slot matched, the center shows GameManager's copy directly.
                if (ex == null) {
                    ex = GameManager.instance.equipments[targetId];
                }
                // The center slot and selectedItem always end up on the same object before the
                // success rate is recalculated.
                gridSlots[4].tag = ex;
                selectedItem = (StatusBlock)ex;
                StatusBlock block = (StatusBlock)gridSlots[4].tag;
                gridSlots[4].setItemWithSlot(block, (short)1);
                updateRate();
                if (this.mode2 == 1) {
                    this.updateStarDisplay();
                }
                if (actionCode == 1) {
                    switch (this.mode2) {
                        case 0: {
                            if (this.selectedItem.category == 3) {
                                // dialogue ids, each followed by a zero entry
                                if (this.selectedItem.quality <= 2) {
                                    // Dialogue id depends on quality: quality 1 gives 5698,
                                    // quality 2 gives 5699.
                                    EventBus.instance.playDialogue1List(new int[]{5695, 0, 5696, 0, this.selectedItem.quality - 1 + 5698, 0, 5697, 0});
                                } else if (this.selectedItem.quality == 3) {
                                    EventBus.instance.playDialogue1List(new int[]{5695, 0, 5696, 0, 6126, 0});
                                } else {
                                    // Quality 4 gives 5927, 5 gives 5928, 6 gives 5929.
                                    EventBus.instance.playDialogue1List(new int[]{5695, 0, 5696, 0, this.selectedItem.quality - 4 + 5927, 0});
                                }
                                // Qualities 4 and above show a fixed result text. Quality 6
                                // additionally shows a tip under the center icon.
                                if (this.selectedItem.quality >= 4) {
                                    headerLabel.setItemText("\u52a0\u7cbe\u9b44\u5408\u6210\uff0c\u4fdd\u5e95");
                                    this.attemptLabel.setText(3 - this.selectedItem.refineTimes + "\u6b21");
                                    this.resultLabel.setItemText("\u6210\u529f");
                                    if (this.selectedItem.quality == 6) {
                                        BackGround.gameThread.showToolTipAt("\u88c5\u5907\u5df2\u7ecf\u662f\u795e\u88c5,\u5408\u6210\u65e0\u6cd5\u63d0\u5347\u54c1\u8d28,\u4f46\u6210\u529f\u540e\u53ef\u5237\u65b0\u5c5e\u6027", centerIcon.rootX, (short)(centerIcon.rootY + centerIcon.height));
                                    }
                                } else {
                                    this.headerLabel.setItemText("\u5408\u6210\u540e\u53ef\u83b7\u5f97");
                                    // Only quality 0 to 3 reaches here, so the next level is 1 to
                                    // 4. The cap at 6 keeps the index inside the seven-entry
                                    // colorText array, whatever quality arrives.
                                    byte evolvelevel = (byte)(this.selectedItem.quality + 1);
                                    if (evolvelevel >= 6) {
                                        evolvelevel = 6;
                                    }
                                    String[] colorText = new String[]{"\u767d\u8272", "\u84dd\u8272", "\u9ec4\u8272", "\u7eff\u8272", "\u7d2b\u8272", "\u5b8c\u7f8e", "\u795e\u5723"};
                                    // The same index selects the label text and its color.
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
            case -8: {
                BackGround.gameThread.showToolTipAt("\u88c5\u5907\u4e0a\u5df2\u7ecf\u94f8\u9b42,\u65e0\u9700\u518d\u94f8\u9b42", centerIcon.rootX, (short)(centerIcon.rootY + centerIcon.height));
                break;
            }
            case -7: {
                BackGround.gameThread.showToolTipAt("\u88c5\u5907\u4e0a\u5df2\u7ecf\u6ca1\u6709\u53ef\u4ee5\u9576\u5d4c\u7684\u4f4d\u7f6e\u4e86", centerIcon.rootX, (short)(centerIcon.rootY + centerIcon.height));
                break;
            }
            case -6: {
                // The dialog reports its choice back to this screen through ActionListener.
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
        gridBackgroundA.enabled = true;
        bottomPanel.enabled = true;
    }

	
	@Override
	public final int onEnd(Item node, short eventCode)  {
		if (eventCode == 101) {
			// Candidates are refreshed and auto-selected before selectedItem is checked, so the
			// dialogue reflects the new selection. A page index outside 0 to 4 plays nothing.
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
						// Pages 3 and 4 play a single line when an item is selected, instead of
						// queuing a sequence.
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
