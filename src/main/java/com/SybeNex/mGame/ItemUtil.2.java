package com.SybeNex.mGame;

public final class ItemUtil extends ObjectBase implements ActionListener {
    public static ItemUtil instance;
    public static final int[] starThresholds;
    public static final int[] intTableB;
    public static final int[] costTable;
    public static final int[] intTableE;
    public static final int[] baseValues;
    TextDlgItem infoPanel;
    TextDlgItem countText;
    TextDlgItem rateLabel;
    TextDlgItem hintText;
    PanelNode progressBar;
    TabDialog battlePanel;
    TextDlgItem listButton;
    TextDlgItem levelLabel;
    TextDlgItem starCountLabel;
    TextDlgItem rareLabel;
    DrawDialogItem checkBox;
    ActionHandler3 confirmButton;
    TextDlgItem headerLabel;
    TextDlgItem attemptLabel;
    TextDlgItem resultLabel;
    ActionHandler3 centerIcon;
    ActionHandler3[] frameIconsA;
    ActionHandler3[] frameIconsB;
    ActionHandler3[] frameIconsC;
    TextDlgItem allLabel;
    TextDlgItem goldCostLabel;
    ActionHandler3 baseSlot;
    ActionHandler3 downButton;
    ActionHandler3 gemSlot;
    ActionHandler3 gemSlotValue;
    TextDlgItem leapStepLabel;
    TextDlgItem leapStoneLabel;
    TextDlgItem leapGemLabel;
    TextDlgItem beadHintLabel;
    PanelNode beadToggle;
    ActionHandler3 upgradeSlot;
    TextDlgItem costValueLabel;
    TextDlgItem silverCostLabel;
    TextDlgItem durabilityLabel;
    ActionHandler3 closeIcon;
    TextDlgItem convertLabel;
    ListDialogItem inventory;
    ActionHandler3[] gridSlots;
    ActionHandler3 starSourceSlot;
    ActionHandler3 starSourceMark;
    ActionHandler3 addStarSlot;
    ActionHandler3 addStarLevelBar;
    ActionHandler3 starTargetSlot;
    ActionHandler3 starTargetMark;
    TextDlgItem starRateLabel;
    ActionHandler3 extractSlot;
    TextDlgItem detailText;
    TextDlgItem extraText;
    short hudY;
    Window canvasSurface;
    byte mode;
    int bagSize;
    ItemData draggedItem;
    ItemData selectedItem;
    ItemData auxItem;
    TextDlgItem activeSlot;
    TextDlgItem activePanel;
    TextDlgItem activeBackdrop;
    GameNetHandler client;
    BattleScene game;
    BattlePanel callback;
    short dialogX;
    short convertSlotIndex;
    short addSlotIndex;
    byte[][] cellStates;
    ItemPanel dialogHost;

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
                if (this.starSourceSlot.item != null) {
                    this.starSourceSlot.item = null;
                    this.addStarSlot.item = null;
                    this.starTargetSlot.item = null;
                    this.convertSlotIndex = -1;
                    this.addSlotIndex = -1;
                    // Both the item field and the slot's own setItem are cleared, so no stale item
                    // stays on either side.
                    this.addStarSlot.setItem((ItemData) null);
                    this.addStarLevelBar.setActionIndex((byte) 0);
                    this.starTargetSlot.setItem((ItemData) null);
                    this.starTargetMark.setActionIndex((byte) 0);
                    this.starRateLabel.setText("0%");
                    this.starSourceSlot.setItem((ItemData) null);
                    this.starSourceMark.setActionIndex((byte) 0);
                }
                break;
            case 1:
                if (this.extractSlot.item != null) {
                    this.allLabel.setText("全部");
                    this.allLabel.numValue = 0;
                    this.goldCostLabel.setText("-金锭");
                    this.goldCostLabel.numValue = 0;
                    for (int idx = 0; idx < 5; idx++) {
                        this.frameIconsA[idx].setActionIndex((byte) 0);
                        this.frameIconsA[idx].item = null;
                        this.frameIconsB[idx].setVisible(false);
                        this.frameIconsC[idx].setVisible(false);
                    }
                    this.extractSlot.setItem((ItemData) null);
                    this.extractSlot.item = null;
                }
                break;
            case 2:
                if (this.baseSlot.item != null) {
                    this.baseSlot.item = null;
                    this.baseSlot.setItem((ItemData) null);
                    this.downButton.setItem((ItemData) null);
                    this.leapStoneLabel.setText("-枚");
                    this.leapGemLabel.setText("-枚");
                    this.leapStepLabel.numValue = 0;
                    this.leapGemLabel.numValue = 0;
                    this.leapStoneLabel.numValue = 0;
                    // The gem slot and its toggle are reset only while the bead toggle is showing.
                    // A hidden toggle has nothing to clear.
                    if (this.beadToggle.visible) {
                        this.gemSlot.item = null;
                        this.gemSlot.setActionIndex((byte) 0);
                        this.gemSlotValue.setGidAndAction(0, 0);
                        this.beadToggle.setVisible(false);
                        this.beadHintLabel.setText("");
                    }
                }
                break;
            case 3:
                if (this.upgradeSlot.item != null) {
                    this.upgradeSlot.item = null;
                    this.upgradeSlot.setItem((ItemData) null);
                    this.costValueLabel.setText("-");
                    this.silverCostLabel.setText("-银锭");
                    this.durabilityLabel.setText("--");
                }
                break;
            case 4:
                if (this.closeIcon.item != null) {
                    this.closeIcon.item = null;
                    this.closeIcon.setItem((ItemData) null);
                    this.convertLabel.setText("-转");
                    this.detailText.setText("-枚补天神石");
                    this.extraText.setText("-银锭");
                    this.convertLabel.numValue = 0;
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
                this.gridSlots[idx].item = null;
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
                        BackGround.gameThread.showToolTipAt("所选定的物品不能参与合成,请重选", this.centerIcon.positionX, (short) (this.centerIcon.positionY + this.centerIcon.offsetY));
                    }
                    break;
                case 1:
                case 2:
                    if (this.selectedItem.category != 3) {
                        this.selectedItem = null;
                        BackGround.gameThread.showToolTipAt("所选定的物品不支持镶嵌或强化,请重选", this.centerIcon.positionX, (short) (this.centerIcon.positionY + this.centerIcon.offsetY));
                    }
                    break;
                case 3:
                    if (this.selectedItem.category != 3 || this.selectedItem.quality < 3) {
                        this.selectedItem = null;
                        BackGround.gameThread.showToolTipAt("只有绿色以上装备可以铸魂,请重选", this.centerIcon.positionX, (short) (this.centerIcon.positionY + this.centerIcon.offsetY));
                        break;
                    }
                    break;
                case 4:
                    if (this.selectedItem.category != 3 || this.selectedItem.quality < 4) {
                        this.selectedItem = null;
                        BackGround.gameThread.showToolTipAt("只有完美以上装备可以洗炼,请重选", this.centerIcon.positionX, (short) (this.centerIcon.positionY + this.centerIcon.offsetY));
                        break;
                    }
                    break;
                case 5:
                    if (this.selectedItem.category != 3) {
                        this.selectedItem = null;
                        BackGround.gameThread.showToolTipAt("只有装备才能执行此功能,请重选", this.centerIcon.positionX, (short) (this.centerIcon.positionY + this.centerIcon.offsetY));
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
                                        BackGround.gameThread.showToolTipAt("所选的装备尚未强化,不能移星,请重选", this.centerIcon.positionX, (short) (this.centerIcon.positionY + this.centerIcon.offsetY));
                                        break;
                                    }
                                }
                                break;
                            case 2:
                            case 4:
                                if (this.selectedItem.quality != 6) {
                                    BackGround.gameThread.showToolTipAt("只有神圣装备可以跃迁或者熔炼,请重选", this.centerIcon.positionX, (short) (this.centerIcon.positionY + this.centerIcon.offsetY));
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
                        BackGround.gameThread.showToolTipAt(new StringBuilder("与主装相差20级以内的装备可参与合成\n请选择").append(low).append("级-").append(high).append("级的装备材料").toString(), this.centerIcon.positionX, this.hudY);
                        if (this.selectedItem.quality >= 4) {
                            this.headerLabel.setText("加精魄合成，保底");
                            // At quality 4 and above, the label shows the attempts left before a
                            // guaranteed success. For example, useCount 1 shows "2次".
                            this.attemptLabel.setText(new StringBuilder(String.valueOf(3 - this.selectedItem.useCount)).append("次").toString());
                            this.resultLabel.setText("成功");
                            if (this.selectedItem.quality == 6) {
                                BackGround.gameThread.showToolTipAt("装备已经是神装,合成无法提升品质,但成功后可刷新属性", this.centerIcon.positionX, (short) (this.centerIcon.positionY + this.centerIcon.offsetY));
                                break;
                            }
                        } else {
                            this.headerLabel.setText("合成后可获得");
                            // The next grade is capped at 6 because it indexes both the
                            // seven-entry name array and GameTables.colorTable.
                            byte nextGrade = (byte) (this.selectedItem.quality + 1);
                            if (nextGrade >= 6) {
                                nextGrade = 6;
                            }
                            this.attemptLabel.setText((new String[]{"白色", "蓝色", "黄色", "绿色", "紫色", "完美", "神圣"})[nextGrade]);
                            this.attemptLabel.setTextColor(GameTables.colorTable[nextGrade]);
                            this.resultLabel.setText("的装备");
                            break;
                        }
                    } else {
                        this.headerLabel.setText("合成后可获得更高品质材料道具");
                        this.attemptLabel.setText("");
                        this.resultLabel.setText("");
                        break;
                    }
                } else {
                    this.headerLabel.setText("通过合成可获得更高品质装备或道具");
                    this.attemptLabel.setText("");
                    this.resultLabel.setText("");
                    break;
                }
                break;
            case 2:
                this.headerLabel.setText("镶嵌宝石可使装备获得额外属性或功能");
                this.attemptLabel.setText("");
                this.resultLabel.setText("");
                break;
            case 3:
                if (this.selectedItem != null && this.selectedItem.soulCast == 1) {
                    BackGround.gameThread.showToolTipAt("所选装备已铸魂(签名),无需再铸魂即可装备", this.centerIcon.positionX, (short) (this.centerIcon.positionY + this.centerIcon.offsetY));
                    this.headerLabel.setText("所选装备已铸魂(签名),可装备");
                } else {
                    this.headerLabel.setText("未铸魂(签名)装备铸魂后才能装备");
                }
                this.attemptLabel.setText("");
                this.resultLabel.setText("");
                break;
            case 4:
                this.headerLabel.setText("装备洗炼可重新刷新装备的属性");
                this.attemptLabel.setText("");
                this.resultLabel.setText("");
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
        this.activeSlot.setText("0");
        this.activePanel.setText("%0");
        this.activeBackdrop.setText("");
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
        this.activeSlot.numValue = 0;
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
                bar.setText(new StringBuilder(text).append("%").toString());
                this.starCountLabel.setText(String.valueOf(starThresholds[starLevel] - progress));
            } else {
                this.checkBox.setProcess(0.0f);
                this.checkBox.setText("已满星");
                this.starCountLabel.setText("N");
            }
        }
    }

    /**
     * Opens the placement dialog for the dragged item, using an empty int array.
     */
    private void openPlaceDialog() {
        this.dialogHost.openItem(this, this.draggedItem, this.dialogX, true, "放入", this.canvasSurface, new int[0], (byte) 1, true);
    }
}
