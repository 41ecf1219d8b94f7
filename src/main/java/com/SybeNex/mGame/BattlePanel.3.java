package com.SybeNex.mGame;

/**
 * Character screen with five tab pages: 0 attribute points, 1 tickets, 2 equipment, 3 summons and
 * pets, 4 bag. It can show another player's data. Actions that change data run only while
 * viewedPlayerId equals player.playerId; otherwise most of them show a hint or message instead.
 */
public final class BattlePanel extends ObjectBase implements ActionListener {
    public static final int[] levelTable;
    public static final int[] extraTable;
    public static final int[] itemIds;
    public static final int[] skillGrowthA;
    public static final int[] skillGrowthB;
    public static final int[] skillGrowthC;
    public static final int[] skillGrowthD;
    public static final int[] skillGrowthE;
    // hints shown when an equipment slot is empty
    public static final String[] positionNames;
    public static final String[] equipHints;
    /**
     * Indexed by summon slot 0–5, as dataSource - 80 or event code - 70.
     */
    public static final short[] summonModelIds;
    public static final String[] summonNames;
    /**
     * Maps summon slot 0–5 to an index in player.skills.
     */
    public static final byte[] skillSlotMap;
    Window actionPanel;
    TextDlgItem pointsLabel;
    TextDlgItem[] attrLabels;
    BitmapItem confirmButton;
    BitmapItem recommendButton;
    BitmapItem[] increaseButtons;
    BitmapItem[] decreaseButtons;
    ActionHandler3 resetButton;
    LinkDlgItem firstTicketLink;
    TabDlgItem tabs;
    ActionHandler3[] equipSlots;
    ActionHandler3 selectedEquipSlot;
    ActionHandler3 selectedDetailSlot;
    LinkDlgItem secondTicketLink;
    BitmapItem coreTicketSlot;
    BitmapItem normalTicketSlotA;
    BitmapItem normalTicketSlotB;
    ActionHandler3 modelPreview;
    ActionHandler3 rotateLeftButton;
    ActionHandler3 rotateRightButton;
    TextDlgItem hintLabel;
    BitmapItem selectedSummonSlot;
    BitmapItem[] summonMarks;
    ActionHandler3[] petSlots;
    ActionHandler3 selectedPetSlot;
    BitmapItem[] orderBadges;
    TextBox petNameInput;
    PanelNode petMenu;
    PanelNode summonPage;
    PanelNode petPage;
    ActionHandler3 petPreview;
    TextDlgItem petNameLabel;
    TextDlgItem summonStatusLabel;
    BitmapItem dismissButton;
    BitmapItem summonButton;
    BitmapItem summonTab;
    BitmapItem petTab;
    BitmapItem[] summonSlots;
    /**
     * Pet slot index of the fighting pet, compared when recalling.
     */
    byte fightingPetIndex;
    byte sortMode;
    short dialogEventId;
    ListDialogItem bagList;
    StatusBlock lastClickedItem;
    /**
     * Points not yet placed, kept in step with addedPoints as plus and minus clicks move points
     * between them.
     */
    short freePoints;
    /**
     * Player shown on the panel; it equals player.playerId when the panel shows the player's own
     * data.
     */
    int viewedPlayerId;
    /**
     * Bag sort options, 8 bytes, loaded on the first sort request and then cached.
     */
    byte[] sortSettings = null;
    boolean rideChanged = false;
    Window popupDialog = null;
    BattleScene player;
    /**
     * Bag scroll offset captured on the first item click; 0 means not yet captured.
     */
    short itemPosition;
    short currentValue;
    GameNetHandler dialogManager;
    short[] baseAttributes;
    /**
     * Points placed per attribute, six entries, sent as a whole on confirm.
     */
    short[] addedPoints;
    byte viewSource;
    /**
     * Time of the last bag click, for the 800 ms double click.
     */
    long lastClickTime;
    /**
     * Fight order: entry i holds the pet slot index placed at order i, or -1 when free.
     */
    byte[] petOrder;
    ItemPanel itemMenu;
    GameSocketThread connection;

    @Override
    public final int onEvent(Item thisObj, short eventCode) {
        int hasAddedPoints = 1;
        if (thisObj.parent != null) {
            ScrollContainer container = thisObj.parent;
            int found;
            // look for the tab container or the popup dialog among the ancestors
            while (true) {
                if (container == null) {
                    found = 0;
                    break;
                }
                if (container == this.tabs || container == this.popupDialog) {
                    found = 1;
                    break;
                }
                container = container.parent;
            }
            // Clicks inside the tab pages or the popup are routed by page. Everything else,
            // including the item menu, the action panel, confirm dialogs and the member menu, is
            // routed by event code alone in the else branch.
            if (found != 0) {
                // 100 closes the panel only when the popup is the direct parent; deeper children
                // of the popup go on to the page switch.
                if (eventCode == 100 && thisObj.parent == this.popupDialog) {
                    release();
                    return 0;
                }
                // 125 opens storage only for direct children of the tab container. The panel is
                // created on first use, and show() then relies on the constructor having set
                // StoragePanel.instance.
                if (eventCode == 125 && thisObj.parent == this.tabs) {
                    if (StoragePanel.instance == null) {
                        new StoragePanel();
                    }
                    StoragePanel.instance.show();
                    return 0;
                }
                switch (this.tabs.pageIndex) {
                    case 0:
                        // attribute points
                        if (thisObj.parent.dataSource == 1) {
                            onButton(eventCode);
                            return 0;
                        }
                        if (thisObj.parent.dataSource == 2) {
                            switch (eventCode) {
                                case 42:
                                    {
                                        playClickEffect(this.resetButton);
                                        // Only the reset request is sent here; local point counts
                                        // are left as they are.
                                        this.connection.sendShortIntPacket((short) 0, (short) 107, (byte) 1, 90);
                                        return 0;
                                    }
                                case 43:
                                    {
                                        // Confirm sends only when at least one of the six
                                        // attributes has a point. hasAddedPoints starts at 1 and
                                        // is cleared only when the scan passes all six entries.
                                        int index = 0;
                                        while (true) {
                                            if (index >= 6) {
                                                hasAddedPoints = 0;
                                                break;
                                            }
                                            if (this.addedPoints[index] != 0) {
                                                break;
                                            }
                                            index++;
                                        }
                                        if (hasAddedPoints != 0) {
                                            // All point buttons are disabled before sending, so
                                            // the same allocation cannot be sent again from this
                                            // page; nothing in this method enables them again.
                                            this.confirmButton.enabled = false;
                                            this.recommendButton.enabled = false;
                                            for (int i = 0; i < 6; i++) {
                                                this.increaseButtons[i].enabled = false;
                                                this.decreaseButtons[i].enabled = false;
                                            }
                                            this.connection.sendAttributePoints(this.addedPoints);
                                            return 0;
                                        }
                                        return 0;
                                    }
                                case 44:
                                    {
                                        // classIndex -1 means no class is chosen yet. It would
                                        // also be an invalid index into classNames and
                                        // attributeNames below.
                                        if (this.player.classIndex == -1) {
                                            BattleScene.showMessage("\u4f60\u8fd8\u6ca1\u6709\u9009\u62e9\u804c\u4e1a\uff0c\u65e0\u6cd5\u7ed9\u4f60\u63a8\u8350\u52a0\u70b9",
                                                    0);
                                            return 0;
                                        }
                                        // The confirm dialog reports back to this listener with -7
                                        // or -8. -7 is handled in the else branch below; -8 has no
                                        // case and ends in return 1.
                                        short[] codes = {-7, -8};
                                        String text = "\u4f60\u7684\u804c\u4e1a\u662f;#F0F000" + GameNetHandler.classNames[this.player.classIndex]
                                                + ";,\u6211\u4eec\u5efa\u8bae\u60a8\u5168\u90e8\u52a0;#F0F000"
                                                + GameNetHandler.attributeNames[this.player.classIndex];
                                        MessageDialog.showConfirm((short) 9, "\u52a0\u5c5e\u6027", "\u786e\u5b9a;\u53d6\u6d88",
                                                text + ";,\u60a8\u786e\u5b9a\u5417?", codes, this);
                                        // The voice clip id is offset by class, so class 2 plays
                                        // 5845.
                                        EventBus.instance.playVoice(this.player.classIndex + 5843);
                                        return 0;
                                    }
                                case 45:
                                    // The 5000 is milliseconds, since it is added to
                                    // currentTimeMillis.
                                    BackGround.gameThread.toolTipTime = System.currentTimeMillis() + 5000L;
                                    return 0;
                                default:
                                    // Codes above 30 are the minus buttons, 34–39 for attributes
                                    // 0–5. Lower codes are the plus buttons, 24–29. Only these
                                    // codes may reach this branch, since the index goes into
                                    // six-entry arrays.
                                    if (eventCode > 30) {
                                        int index = eventCode - 34;
                                        // A minus click on an attribute with no added points does
                                        // nothing. Every plus takes one free point and every minus
                                        // returns one, so freePoints plus the sum of addedPoints
                                        // stays the same across these clicks.
                                        if (this.addedPoints[index] != 0) {
                                            this.addedPoints[index]--;
                                            // Back at zero, the label loses its " +n" suffix and
                                            // the colour set on the first plus click is replaced.
                                            if (this.addedPoints[index] == 0) {
                                                this.attrLabels[index].setItemText(String.valueOf(this.baseAttributes[index]));
                                                this.attrLabels[index].setItemTextColor(-256);
                                            } else {
                                                this.attrLabels[index].setItemText(String.valueOf(this.baseAttributes[index])
                                                        + " +" + String.valueOf(this.addedPoints[index]));
                                            }
                                            this.pointsLabel.setItemText(String.valueOf(++this.freePoints));
                                        }
                                        return 0;
                                    }
                                    // A plus click with no free points left is ignored.
                                    if (this.freePoints != 0) {
                                        int index = eventCode - 24;
                                        this.addedPoints[index]++;
                                        this.attrLabels[index].setItemText(String.valueOf(this.baseAttributes[index])
                                                + " +" + String.valueOf(this.addedPoints[index]));
                                        // The colour changes only on the step from 0 to 1; later
                                        // clicks only rewrite the text.
                                        if (this.addedPoints[index] == 1) {
                                            this.attrLabels[index].setItemTextColor(-16711936);
                                        }
                                        this.pointsLabel.setItemText(String.valueOf(--this.freePoints));
                                    }
                                    return 0;
                            }
                        }
                        return 0;
                    case 1:
                        // alliance tickets
                        if (thisObj.parent.dataSource == 1) {
                            onButton(eventCode);
                            // The ticket page leaves with break rather than return, so every event
                            // on it ends in the return 1 at the bottom of the method.
                            break;
                        }
                        if (thisObj.parent.dataSource == 2) {
                            switch (eventCode) {
                                // 14/17, 15/18 and 16/19 are the code pairs for the core slot and
                                // the two normal slots. On the player's own panel each sends
                                // packet 129 with a 5-byte body: the bound entry key as an int (0
                                // when the slot is empty) and a slot byte. For another player's
                                // panel only a hint is shown.
                                case 14:
                                case 17:
                                    if (this.coreTicketSlot.tag != null) {
                                        IdEntry entry = (IdEntry) this.coreTicketSlot.tag;
                                        // For the core slot the byte follows bit 0 of the entry
                                        // flags: 0 when clear, 1 when set. An empty core slot also
                                        // sends 1.
                                        if ((entry.flags & 1) == 0) {
                                            if (this.viewedPlayerId == this.player.playerId) {
                                                byte[] data = new byte[5];
                                                GameSocketThread.writeIntLE(entry.key, data, 0);
                                                data[4] = 0;
                                                this.connection.sendShortBytesPacket((short) 0, (short) 129, (byte) 1, data);
                                                break;
                                            }
                                            BackGround.gameThread.showToolTip("\u53ef\u548c\u5546\u76df\u4e3b\u4ea4\u6613\u5df2\u7ed1\u5b9a\u7684\u91d1\u5238,\u6838\u5fc3\u5546\u76df\u4ea4\u6613\u624b\u7eed\u8d39:30%,\u666e\u901a\u5546\u76df\u4ea4\u6613\u624b\u7eed\u8d39:40%");
                                            break;
                                        }
                                        if (this.viewedPlayerId == this.player.playerId) {
                                            byte[] data = new byte[5];
                                            GameSocketThread.writeIntLE(entry.key, data, 0);
                                            data[4] = 1;
                                            this.connection.sendShortBytesPacket((short) 0, (short) 129, (byte) 1, data);
                                            break;
                                        }
                                        BackGround.gameThread.showToolTip("\u53ef\u4e0e\u6838\u5fc3\u5546\u76df\u4ea4\u6613\u5df2\u7ed1\u5b9a\u7684\u91d1\u5238,\u4ea4\u6613\u624b\u7eed\u8d39:30%");
                                        break;
                                    }
                                    if (this.viewedPlayerId == this.player.playerId) {
                                        byte[] data = new byte[5];
                                        GameSocketThread.writeIntLE(0, data, 0);
                                        data[4] = 1;
                                        this.connection.sendShortBytesPacket((short) 0, (short) 129, (byte) 1, data);
                                        break;
                                    }
                                    BackGround.gameThread.showToolTip("\u53ef\u4e0e\u6838\u5fc3\u5546\u76df\u4ea4\u6613\u5df2\u7ed1\u5b9a\u7684\u91d1\u5238,\u4ea4\u6613\u624b\u7eed\u8d39:30%");
                                    break;
                                case 15:
                                case 18:
                                    if (this.normalTicketSlotA.tag != null) {
                                        IdEntry entry = (IdEntry) this.normalTicketSlotA.tag;
                                        if (this.viewedPlayerId == this.player.playerId) {
                                            byte[] data = new byte[5];
                                            GameSocketThread.writeIntLE(entry.key, data, 0);
                                            // Normal slot A always sends slot byte 2 and slot B
                                            // sends 3, whether or not the slot is filled.
                                            data[4] = 2;
                                            this.connection.sendShortBytesPacket((short) 0, (short) 129, (byte) 1, data);
                                            break;
                                        }
                                        BackGround.gameThread.showToolTip("\u53ef\u4e0e\u666e\u901a\u5546\u76df\u4ea4\u6613\u5df2\u7ed1\u5b9a\u7684\u91d1\u5238,\u4ea4\u6613\u624b\u7eed\u8d39:40%");
                                        break;
                                    }
                                    if (this.viewedPlayerId == this.player.playerId) {
                                        byte[] data = new byte[5];
                                        GameSocketThread.writeIntLE(0, data, 0);
                                        data[4] = 2;
                                        this.connection.sendShortBytesPacket((short) 0, (short) 129, (byte) 1, data);
                                        break;
                                    }
                                    BackGround.gameThread.showToolTip("\u53ef\u4e0e\u666e\u901a\u5546\u76df\u4ea4\u6613\u5df2\u7ed1\u5b9a\u7684\u91d1\u5238,\u4ea4\u6613\u624b\u7eed\u8d39:40%");
                                    break;
                                case 16:
                                case 19:
                                    if (this.normalTicketSlotB.tag != null) {
                                        IdEntry entry = (IdEntry) this.normalTicketSlotB.tag;
                                        if (this.viewedPlayerId == this.player.playerId) {
                                            byte[] data = new byte[5];
                                            GameSocketThread.writeIntLE(entry.key, data, 0);
                                            data[4] = 3;
                                            this.connection.sendShortBytesPacket((short) 0, (short) 129, (byte) 1, data);
                                            break;
                                        }
                                        BackGround.gameThread.showToolTip("\u53ef\u4e0e\u666e\u901a\u5546\u76df\u4ea4\u6613\u5df2\u7ed1\u5b9a\u7684\u91d1\u5238,\u4ea4\u6613\u624b\u7eed\u8d39:40%");
                                        break;
                                    }
                                    if (this.viewedPlayerId == this.player.playerId) {
                                        byte[] data = new byte[5];
                                        GameSocketThread.writeIntLE(0, data, 0);
                                        data[4] = 3;
                                        this.connection.sendShortBytesPacket((short) 0, (short) 129, (byte) 1, data);
                                        break;
                                    }
                                    BackGround.gameThread.showToolTip("\u53ef\u4e0e\u666e\u901a\u5546\u76df\u4ea4\u6613\u5df2\u7ed1\u5b9a\u7684\u91d1\u5238,\u4ea4\u6613\u624b\u7eed\u8d39:40%");
                                    break;
                                case 20:
                                    // 20 and 21/22 open the member menu with dialog ids 88 and 87;
                                    // the clicked item's tag must be an IdEntry.
                                    showMemberMenu((IdEntry) thisObj.tag, (short) 88);
                                    break;
                                case 21:
                                case 22:
                                    showMemberMenu((IdEntry) thisObj.tag, (short) 87);
                                    break;
                                case 23:
                                    // Needs the link visible and tagged. The Short tag is widened
                                    // to int and written after a leading 0 byte, giving 1 + 4 = 5
                                    // bytes.
                                    if (this.firstTicketLink.isVisible() && this.firstTicketLink.tag != null) {
                                        byte[] data = new byte[5];
                                        data[0] = 0;
                                        GameSocketThread.writeIntLE((int) ((Short) this.firstTicketLink.tag).shortValue(), data, 1);
                                        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 117, (byte) 1, data);
                                    }
                                    break;
                                case 24:
                                    TicketExchangePanel.open();
                                    break;
                                case 25:
                                    // The body here is only the 4-byte int at offset 0.
                                    if (this.secondTicketLink.isVisible() && this.secondTicketLink.tag != null) {
                                        byte[] data = new byte[4];
                                        data[0] = 0;
                                        GameSocketThread.writeIntLE((int) ((Short) this.secondTicketLink.tag).shortValue(), data, 0);
                                        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 125, (byte) 1, data);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 2:
                        // equipment
                        if (thisObj.parent.dataSource == 1) {
                            // Codes 0–18 are equipment slot indexes into equipSlots and
                            // positionNames; larger codes are the buttons handled in the switch
                            // below.
                            if (eventCode <= 18) {
                                if (this.equipSlots[eventCode].tag != null) {
                                    // detailMode 1 opens the full item view; otherwise only the
                                    // slot text is shown as a hint.
                                    if (this.player.detailMode == 1) {
                                        onItemClick(this.equipSlots[eventCode]);
                                    } else {
                                        BackGround.gameThread.showToolTip(this.equipSlots[eventCode].text);
                                    }
                                    // Only one slot stays highlighted: the previous one is cleared
                                    // unless it is the slot clicked again. An empty slot only
                                    // shows its position name and leaves the selection as it was.
                                    if (this.selectedEquipSlot != null && this.selectedEquipSlot != this.equipSlots[eventCode]) {
                                        this.selectedEquipSlot.setSelected(false);
                                    }
                                    this.equipSlots[eventCode].setSelected(true);
                                    this.selectedEquipSlot = this.equipSlots[eventCode];
                                    return 0;
                                }
                                BackGround.gameThread.showToolTip(positionNames[eventCode]);
                                return 0;
                            }
                            switch (eventCode) {
                                case 37:
                                    {
                                        // Ride toggle: after sending, rideChanged is set and the
                                        // panel jumps back to page 0. The message is picked from
                                        // rideId as it stands before any reply, so rideId 0 gives
                                        // the first text.
                                        this.connection.sendShortIntPacket((short) 0, (short) 263, (byte) 1, 164);
                                        this.rideChanged = true;
                                        this.tabs.setPageIndex((byte) 0);
                                        BackGround.gameThread.showToolTip(this.player.rideId == 0 ? "\u4e0a\u9a6c\u8bbe\u7f6e\u6210\u529f"
                                                : "\u4e0b\u9a6c\u8bbe\u7f6e\u6210\u529f");
                                        return 0;
                                    }
                                case 50:
                                    {
                                        // Eight facing directions 0–7 wrap around: left from 0
                                        // goes to 7, right from 7 goes to 0.
                                        int dir = this.modelPreview.getDirIndex();
                                        playClickEffect(this.rotateLeftButton);
                                        if (dir == 0) {
                                            this.modelPreview.setDirIndex((byte) 7);
                                            return 0;
                                        }
                                        this.modelPreview.setDirIndex((byte) (dir - 1));
                                        return 0;
                                    }
                                case 51:
                                    {
                                        playClickEffect(this.rotateRightButton);
                                        int dir = this.modelPreview.getDirIndex();
                                        playClickEffect(this.rotateRightButton);
                                        if (dir == 7) {
                                            this.modelPreview.setDirIndex((byte) 0);
                                            return 0;
                                        }
                                        this.modelPreview.setDirIndex((byte) (dir + 1));
                                        return 0;
                                    }
                                case 100:
                                    {
                                        // An already open dialog 205 is brought to the front
                                        // instead of opening a second one.
                                        Window foundDialog = this.dialogManager.findDialog((short) 205);
                                        if (foundDialog != null) {
                                            foundDialog.bringToFront();
                                            return 0;
                                        }
                                        this.dialogManager.openPanel(205);
                                        return 0;
                                    }
                                default:
                                    return 0;
                            }
                        }
                        if (thisObj.parent.dataSource == 2) {
                            switch (eventCode) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                    // Detail slots 1–8: clicking the selected one again does
                                    // nothing. A slot without an EquipInfo still becomes selected,
                                    // but the detail view keeps the previous item.
                                    if (this.selectedDetailSlot != thisObj) {
                                        if (this.selectedDetailSlot != null) {
                                            this.selectedDetailSlot.setSelected(false);
                                        }
                                        this.selectedDetailSlot = (ActionHandler3) thisObj;
                                        this.selectedDetailSlot.setSelected(true);
                                        EquipInfo equip = (EquipInfo) this.selectedDetailSlot.tag;
                                        if (equip != null) {
                                            refreshDetail(equip);
                                            // state -1 adds the hint for that position;
                                            // equip.position indexes equipHints.
                                            if (equip.state == -1) {
                                                BackGround.gameThread.showToolTip(equipHints[equip.position]);
                                            }
                                            return 0;
                                        }
                                    }
                                    return 0;
                                case 35:
                                    {
                                        // 35 and 36 open the upgrade screen in mode 1 or 2 for the
                                        // item in the preview. Nothing happens while the preview
                                        // has no EquipInfo tag.
                                        EquipInfo equip = (EquipInfo) this.modelPreview.tag;
                                        if (equip != null) {
                                            UpgradeScreen.open((byte) 1, (byte) equip.position, equip);
                                        }
                                        return 0;
                                    }
                                case 36:
                                    {
                                        EquipInfo equip = (EquipInfo) this.modelPreview.tag;
                                        if (equip != null) {
                                            UpgradeScreen.open((byte) 2, (byte) equip.position, equip);
                                        }
                                        return 0;
                                    }
                                case 37:
                                    MountPanel.show();
                                    return 0;
                                default:
                                    return 0;
                            }
                        }
                        return 0;
                    case 3:
                        // summons and pets
                        switch (eventCode) {
                            case 10:
                                // The tab is rebuilt only when the summon page was hidden, so a
                                // repeated click on the active tab does nothing.
                                if (!this.summonPage.isVisible()) {
                                    this.summonTab.setRectId(0);
                                    this.petTab.setRectId(3);
                                    this.summonPage.setVisible(true);
                                    this.petPage.setVisible(false);
                                    if (this.selectedSummonSlot != null) {
                                        // Summon slots carry dataSource 80–85, so subtracting 80
                                        // gives index 0–5 into summonModelIds, summonNames and
                                        // skillSlotMap.
                                        int index = this.selectedSummonSlot.dataSource - 80;
                                        // Preview and name are refreshed only when the preview
                                        // shows a different model; otherwise the current label is
                                        // kept.
                                        if (this.petPreview.gid != summonModelIds[index]) {
                                            this.petPreview.setGid(summonModelIds[index], (byte) 0, (byte) 1, (byte) 0, false);
                                            if (this.selectedSummonSlot.tag == null) {
                                                this.petNameLabel.setItemText(summonNames[index]);
                                                this.petNameLabel.setItemTextColor(GameNetHandler.colorMatrix[0]);
                                                return 0;
                                            }
                                            SummonInfo summon = (SummonInfo) this.selectedSummonSlot.tag;
                                            // damageType 0 and any other value get different name
                                            // suffixes.
                                            if (summon.damageType == 0) {
                                                this.petNameLabel.setItemText(summon.name + "(\u7269)");
                                            } else {
                                                this.petNameLabel.setItemText(summon.name + "(\u6cd5)");
                                            }
                                            // quality indexes GameApp.colorMatrix; entry 0 is also
                                            // used for empty slots.
                                            this.petNameLabel.setItemTextColor(GameNetHandler.colorMatrix[summon.quality]);
                                        }
                                        return 0;
                                    }
                                    this.petPreview.setGidAndAction(0, 0);
                                    this.petNameLabel.setItemText("--");
                                    this.petNameLabel.setItemTextColor(GameNetHandler.colorMatrix[0]);
                                }
                                return 0;
                            case 11:
                                if (!this.petPage.isVisible()) {
                                    this.summonTab.setRectId(2);
                                    this.petTab.setRectId(1);
                                    this.summonPage.setVisible(false);
                                    this.petPage.setVisible(true);
                                    if (this.selectedPetSlot != null) {
                                        // Pet slots carry dataSource 50–54, giving index 0–4 into
                                        // petSlots, petOrder and orderBadges.
                                        int index = this.selectedPetSlot.dataSource - 50;
                                        if (this.petSlots[index].tag != null) {
                                            PetData pet = (PetData) this.petSlots[index].tag;
                                            // modelState 0 is shown like an empty slot: the
                                            // preview is cleared even though the slot holds a pet.
                                            if (pet.modelState == 0) {
                                                this.petPreview.setGidAndAction(0, 0);
                                                this.petNameLabel.setItemText("--");
                                                this.petNameLabel.setItemTextColor(GameNetHandler.colorMatrix[0]);
                                                return 0;
                                            }
                                            this.petPreview.setGid(pet.modelGid, (byte) 0, (byte) 1, (byte) 0, false);
                                            this.petNameLabel.setItemText(pet.name);
                                            this.petNameLabel.setItemTextColor(GameNetHandler.colorMatrix[pet.quality]);
                                            return 0;
                                        }
                                        this.petPreview.setGidAndAction(0, 0);
                                        this.petNameLabel.setItemText("--");
                                        this.petNameLabel.setItemTextColor(GameNetHandler.colorMatrix[0]);
                                        return 0;
                                    }
                                    this.petPreview.setGidAndAction(0, 0);
                                    this.petNameLabel.setItemText("--");
                                    this.petNameLabel.setItemTextColor(GameNetHandler.colorMatrix[0]);
                                }
                                return 0;
                            case 13:
                                {
                                    playClickEffect(thisObj);
                                    // 13 turns the pet preview one step right and 14 one step
                                    // left, with the same 0–7 wrap as the equipment preview.
                                    int dir = this.petPreview.getDirIndex();
                                    if (dir == 7) {
                                        this.petPreview.setDirIndex((byte) 0);
                                        return 0;
                                    }
                                    this.petPreview.setDirIndex((byte) (dir + 1));
                                    return 0;
                                }
                            case 14:
                                {
                                    int dir = this.petPreview.getDirIndex();
                                    playClickEffect(thisObj);
                                    if (dir == 0) {
                                        this.petPreview.setDirIndex((byte) 7);
                                        return 0;
                                    }
                                    this.petPreview.setDirIndex((byte) (dir - 1));
                                    return 0;
                                }
                            case 40:
                                // Renaming needs the player's own panel, a selected pet and a
                                // nonzero modelGid.
                                if (this.viewedPlayerId == this.player.playerId && this.selectedPetSlot != null) {
                                    PetData pet = (PetData) this.selectedPetSlot.tag;
                                    if (pet != null && pet.modelGid != 0) {
                                        String name = this.petNameInput.getText();
                                        // Accepted names have 1–8 UTF-16 chars, as counted by
                                        // String.length, and no '*'. Otherwise the input is reset
                                        // to the pet's current name.
                                        if (name.length() != 0 && name.length() <= 8 && name.indexOf('*') < 0) {
                                            this.connection.renamePet(name, (byte) (this.selectedPetSlot.dataSource - 50));
                                            return 0;
                                        }
                                        BackGround.gameThread.showToolTip("\u5ba0\u7269\u540d\u5b57\u4e0d\u5408\u6cd5\uff0c\u5ba0\u7269\u540d\u5b57\u957f\u5ea61-8\u4e2a\u5b57\u7b26");
                                        this.petNameInput.setItemText(pet.name);
                                        return 0;
                                    }
                                    BackGround.gameThread.showToolTip("\u8bf7\u5148\u9009\u62e9\u8981\u6539\u540d\u7684\u5ba0\u7269");
                                }
                                return 0;
                            case 43:
                                if (this.player.playerId == this.viewedPlayerId) {
                                    if (this.selectedPetSlot != null && this.selectedPetSlot.tag != null) {
                                        // 43–46 open PetActionDialog in modes 2, 3, 4 and 1. All
                                        // four need the own panel and a selected slot holding a
                                        // pet; on another player's panel only a message is shown.
                                        PetActionDialog.open((byte) 2, (byte) (this.selectedPetSlot.dataSource - 50),
                                                (PetData) this.selectedPetSlot.tag);
                                    }
                                    return 0;
                                }
                                BattleScene.showMessage("\u60a8\u4e0d\u662f\u4e3b\u4eba\uff0c\u4e0d\u80fd\u64cd\u4f5c", 0);
                                return 0;
                            case 44:
                                if (this.player.playerId == this.viewedPlayerId) {
                                    if (this.selectedPetSlot != null && this.selectedPetSlot.tag != null) {
                                        PetActionDialog.open((byte) 3, (byte) (this.selectedPetSlot.dataSource - 50),
                                                (PetData) this.selectedPetSlot.tag);
                                    }
                                    return 0;
                                }
                                BattleScene.showMessage("\u60a8\u4e0d\u662f\u4e3b\u4eba\uff0c\u4e0d\u80fd\u64cd\u4f5c", 0);
                                return 0;
                            case 45:
                                if (this.player.playerId == this.viewedPlayerId) {
                                    if (this.selectedPetSlot != null && this.selectedPetSlot.tag != null) {
                                        PetActionDialog.open((byte) 4, (byte) (this.selectedPetSlot.dataSource - 50),
                                                (PetData) this.selectedPetSlot.tag);
                                    }
                                    return 0;
                                }
                                BattleScene.showMessage("\u60a8\u4e0d\u662f\u4e3b\u4eba\uff0c\u4e0d\u80fd\u64cd\u4f5c", 0);
                                return 0;
                            case 46:
                                if (this.player.playerId == this.viewedPlayerId) {
                                    if (this.selectedPetSlot != null && this.selectedPetSlot.tag != null) {
                                        PetActionDialog.open((byte) 1, (byte) (this.selectedPetSlot.dataSource - 50),
                                                (PetData) this.selectedPetSlot.tag);
                                    }
                                    return 0;
                                }
                                BattleScene.showMessage("\u60a8\u4e0d\u662f\u4e3b\u4eba\uff0c\u4e0d\u80fd\u64cd\u4f5c", 0);
                                return 0;
                            case 47:
                                if (this.player.playerId == this.viewedPlayerId) {
                                    if (this.selectedPetSlot != null && this.selectedPetSlot.tag != null) {
                                        PetData pet = (PetData) this.selectedPetSlot.tag;
                                        // Pets with generation above 0 cannot be sealed.
                                        if (pet.generation > 0) {
                                            BackGround.gameThread.showToolTip("\u62b1\u6b49\uff01\u4e8c\u4ee3\u5ba0\u7269\u4e0d\u80fd\u518d\u5c01\u5370\u4e86");
                                            return 0;
                                        }
                                        // The fee in the text is (quality + 1) * 1000, so quality
                                        // 2 costs 3000. -2 comes back as confirm and -3 as cancel.
                                        short[] codes = {-2, -3};
                                        MessageDialog.showConfirm((short) 9, "\u5c01\u5370\u786e\u8ba4", "\u786e\u5b9a;\u53d6\u6d88",
                                                "\u5c01\u5370\u5ba0\u7269\uff0c\u5c06\u83b7\u5f97\u4e00\u4e2a1\u7ea7\u975e\u7ed1\u5b9a\u7684II\u4ee3\u5ba0\u7269\u86cb\uff0c\u5c06\u6536\u53d6;#FF0000"
                                                + (pet.quality + 1) * 1000
                                                + "\u91d1\u952d;\u4f5c\u4e3a\u5c01\u5370\u8d39\u7528\uff0c;#00F0F0\u5ba0\u7269\u86cb\u989c\u8272\u548c\u5c01\u5370\u524d\u989c\u8272\u4e00\u81f4;,\u662f\u5426\u786e\u8ba4\u8981\u5c01\u5370\uff1f",
                                                codes, this);
                                    }
                                    return 0;
                                }
                                BattleScene.showMessage("\u60a8\u4e0d\u662f\u4e3b\u4eba\uff0c\u4e0d\u80fd\u64cd\u4f5c", 0);
                                return 0;
                            case 48:
                                if (this.player.playerId == this.viewedPlayerId) {
                                    if (this.selectedPetSlot != null && this.selectedPetSlot.tag != null) {
                                        // Release confirms with -1 and cancels with -3.
                                        MessageDialog.showConfirm((short) 9, "\u653e\u751f\u786e\u8ba4", "\u786e\u5b9a;\u53d6\u6d88",
                                                "\u653e\u751f\u5ba0\u7269\uff0c\u5ba0\u7269\u6d88\u5931\uff0c\u5982\u679c\u5ba0\u7269\u7b49\u7ea7\u5927\u4e8e20\u7ea7\u4f60\u5c06\u83b7\u5f97\u4e00\u9897\u5ba0\u7269\u7ecf\u9a8c\u4e39,\u662f\u5426\u786e\u8ba4\u8981\u653e\u751f\uff1f",
                                                new short[]{-1, -3}, this);
                                    }
                                    return 0;
                                }
                                BattleScene.showMessage("\u60a8\u4e0d\u662f\u4e3b\u4eba\uff0c\u4e0d\u80fd\u64cd\u4f5c", 0);
                                return 0;
                            case 50:
                            case 51:
                            case 52:
                            case 53:
                            case 54:
                                // Choosing the pet already selected keeps its info.
                                if (this.selectedPetSlot != thisObj) {
                                    if (this.selectedPetSlot != null) {
                                        this.selectedPetSlot.setSelected(false);
                                    }
                                    this.selectedPetSlot = (ActionHandler3) thisObj;
                                    this.selectedPetSlot.setSelected(true);
                                    if (thisObj.tag != null) {
                                        refreshPet((PetData) thisObj.tag, (short) (eventCode - 50));
                                    } else {
                                        clearPetInfo();
                                    }
                                }
                                // The pet menu still opens on every click of a filled slot on the
                                // own panel.
                                if (thisObj.tag != null && this.viewedPlayerId == this.player.playerId) {
                                    this.petMenu.setVisible(true);
                                    // The menu becomes the hover item of the slot's grandparent
                                    // container.
                                    thisObj.parent.parent.hoverItem = this.petMenu;
                                }
                                return 0;
                            case 60:
                            case 61:
                            case 62:
                            case 63:
                            case 64:
                                // Codes 60–64 address skill 0–4 of the selected pet. The 6-byte
                                // body is the pet slot, the skill index, then the viewed player's
                                // id as an int at offset 2. It is sent only for a skill with level
                                // above 0, and unlike most pet actions it is allowed on another
                                // player's panel.
                                if (this.selectedPetSlot != null && this.selectedPetSlot.tag != null) {
                                    int index = this.selectedPetSlot.dataSource - 50;
                                    PetData pet = (PetData) this.selectedPetSlot.tag;
                                    byte[] data = new byte[6];
                                    data[0] = (byte) index;
                                    data[1] = (byte) (eventCode - 60);
                                    GameSocketThread.writeIntLE(this.viewedPlayerId, data, 2);
                                    if (pet.skillLevels[data[1]] > 0) {
                                        this.connection.sendShortBytesPacket((short) 0, (short) 110, (byte) 1, data);
                                        return 0;
                                    }
                                }
                                return 0;
                            case 70:
                            case 71:
                            case 72:
                            case 73:
                            case 74:
                            case 75:
                                {
                                    // Codes 70–75 map straight to summon slot 0–5, the same index
                                    // that dataSource - 80 gives elsewhere.
                                    BitmapItem slot = this.summonSlots[eventCode - 70];
                                    if (this.selectedSummonSlot != slot) {
                                        if (this.selectedSummonSlot != null) {
                                            this.selectedSummonSlot.setRectId(0);
                                        }
                                        this.selectedSummonSlot = slot;
                                        this.selectedSummonSlot.setRectId(1);
                                        SummonInfo summon;
                                        // summon stays null when the preview already shows this
                                        // slot's model, so the button block below then takes the
                                        // empty-slot state.
                                        if (this.petPreview.gid != summonModelIds[eventCode - 70]) {
                                            this.petPreview.setGid(summonModelIds[eventCode - 70], (byte) 0, (byte) 1, (byte) 0, false);
                                            if (this.selectedSummonSlot.tag == null) {
                                                this.petNameLabel.setItemText(summonNames[eventCode - 70]);
                                                this.petNameLabel.setItemTextColor(GameNetHandler.colorMatrix[0]);
                                                showEmptySummon(eventCode - 70);
                                                summon = null;
                                            } else {
                                                summon = (SummonInfo) this.selectedSummonSlot.tag;
                                                showSummonInfo(summon);
                                            }
                                        } else {
                                            summon = null;
                                        }
                                        // On the own panel a filled slot enables dismiss and greys
                                        // summon, and an empty slot does the reverse. Each button
                                        // is touched only when its state has to change.
                                        if (this.viewedPlayerId == this.player.playerId) {
                                            if (summon != null) {
                                                if (!this.dismissButton.enabled) {
                                                    this.dismissButton.enabled = true;
                                                    this.dismissButton.setGrey(false);
                                                }
                                                if (this.summonButton.enabled) {
                                                    this.summonButton.enabled = false;
                                                    this.summonButton.setGrey(true);
                                                }
                                                return 0;
                                            }
                                            if (this.dismissButton.enabled) {
                                                this.dismissButton.enabled = false;
                                                this.dismissButton.setGrey(true);
                                            }
                                            if (!this.summonButton.enabled) {
                                                this.summonButton.enabled = true;
                                                this.summonButton.setGrey(false);
                                            }
                                            return 0;
                                        }
                                    }
                                    return 0;
                                }
                            case 76:
                                if (this.viewedPlayerId == this.player.playerId) {
                                    // An active summon (summonId nonzero) blocks this only when
                                    // the selected slot is filled; an empty slot goes on to cast
                                    // the skill.
                                    if (this.selectedSummonSlot != null && this.selectedSummonSlot.tag != null
                                            && this.player.summonId != 0L) {
                                        BackGround.gameThread.showToolTip("\u53ec\u5524\u517d\u5df2\u7ecf\u51fa\u6218");
                                        return 0;
                                    }
                                    if (this.selectedSummonSlot != null) {
                                        int index = this.selectedSummonSlot.dataSource - 80;
                                        // Summoning is done by casting the player's skill for this
                                        // slot. skillSlotMap turns the slot index into a
                                        // player.skills index, and a null entry there means the
                                        // skill is not learned.
                                        Actor skill = this.player.skills[skillSlotMap[index]];
                                        if (skill == null) {
                                            BackGround.gameThread.showToolTip("\u5c1a\u672a\u638c\u63e1\u8fd9\u9879\u6280\u80fd");
                                            return 0;
                                        }
                                        GameNetHandler.skillHandler.useSkill(skill, null);
                                        return 0;
                                    }
                                }
                                return 0;
                            case 77:
                                if (this.viewedPlayerId == this.player.playerId && this.selectedSummonSlot != null) {
                                    int index = this.selectedSummonSlot.dataSource - 80;
                                    // The dismiss request goes out only while player.summonId is
                                    // nonzero. The slot is reset locally either way: status text,
                                    // both buttons, the slot tag and its mark.
                                    if (this.player.summonId != 0L) {
                                        this.connection.dismissSummon();
                                    }
                                    this.summonStatusLabel.setItemText("[\u7b49\u5f85\u53ec\u5524]");
                                    this.dismissButton.enabled = false;
                                    this.summonButton.enabled = true;
                                    this.summonButton.setGrey(false);
                                    this.dismissButton.setGrey(true);
                                    this.selectedSummonSlot.tag = null;
                                    this.summonMarks[index].setVisible(false);
                                }
                                return 0;
                            case 110:
                                if (this.viewedPlayerId == this.player.playerId && this.selectedPetSlot != null
                                        && this.selectedPetSlot.tag != null) {
                                    int index = this.selectedPetSlot.dataSource - 50;
                                    this.connection.summonPet((short) index);
                                    this.petMenu.setVisible(false);
                                }
                                return 0;
                            case 111:
                                if (this.viewedPlayerId == this.player.playerId && this.selectedPetSlot != null
                                        && this.selectedPetSlot.tag != null) {
                                    // Recall applies only to the pet at fightingPetIndex, after
                                    // which the clicked button is disabled and greyed. The menu
                                    // closes in both cases.
                                    if (this.selectedPetSlot.dataSource - 50 == this.fightingPetIndex) {
                                        this.connection.recallPet();
                                        thisObj.enabled = false;
                                        ((BitmapItem) thisObj).setGrey(true);
                                    }
                                    this.petMenu.setVisible(false);
                                }
                                return 0;
                            case 112:
                                if (this.viewedPlayerId == this.player.playerId && this.selectedPetSlot != null
                                        && this.selectedPetSlot.tag != null) {
                                    int index = this.selectedPetSlot.dataSource - 50;
                                    // petOrder and the badge change only when sendPacket reports
                                    // success, but the selection and the menu are cleared in both
                                    // outcomes.
                                    if (this.connection.sendShortBytesPacket((short) 0, (short) 119, (byte) 1, new byte[]{118, (byte) index, -1})) {
                                        this.petOrder[index] = -1;
                                        this.orderBadges[index].setVisible(false);
                                    } else {
                                        BattleScene.showMessage("\u8bbe\u7f6e\u6307\u4ee4\u53d1\u9001\u5931\u8d25\uff1a\u8bf7\u68c0\u67e5\u7f51\u7edc",
                                                0);
                                    }
                                    this.selectedPetSlot.setSelected(false);
                                    this.selectedPetSlot = null;
                                    this.petMenu.setVisible(false);
                                }
                                return 0;
                            case 113:
                            case 114:
                            case 115:
                            case 116:
                            case 117:
                                // put the selected pet at a place in the fight order
                                if (this.viewedPlayerId == this.player.playerId && this.selectedPetSlot != null
                                        && this.selectedPetSlot.tag != null) {
                                    int index = this.selectedPetSlot.dataSource - 50;
                                    // order is the fight slot 0–4 for codes 113–117. Packet 119
                                    // carries 118, the order and the pet slot index.
                                    byte order = (byte) (eventCode - 113);
                                    if (this.connection.sendShortBytesPacket((short) 0, (short) 119, (byte) 1, new byte[]{118, order, (byte) index})) {
                                        // Keeps each pet in at most one fight slot and each fight
                                        // slot holding one pet. The pet's old slot is freed first,
                                        // then a pet already holding the target slot loses its
                                        // badge. Example: pet 1 in slot 2 moved to slot 0, held by
                                        // pet 3, leaves petOrder[2] = -1, petOrder[0] = 1 and pet
                                        // 3's badge hidden.
                                        for (int i = 0; i < this.petOrder.length; i++) {
                                            if (this.petOrder[i] == index) {
                                                this.petOrder[i] = -1;
                                                break;
                                            }
                                        }
                                        if (this.petOrder[order] >= 0) {
                                            this.orderBadges[this.petOrder[order]].setVisible(false);
                                        }
                                        this.petOrder[order] = (byte) index;
                                        this.orderBadges[index].setVisible(true);
                                        // The badge image is picked by order, so it reflects the
                                        // fight slot.
                                        this.orderBadges[index].setRectId((int) order);
                                    } else {
                                        BattleScene.showMessage("\u8bbe\u7f6e\u6307\u4ee4\u53d1\u9001\u5931\u8d25\uff1a\u8bf7\u68c0\u67e5\u7f51\u7edc",
                                                0);
                                    }
                                    this.selectedPetSlot.setSelected(false);
                                    this.selectedPetSlot = null;
                                    this.petMenu.setVisible(false);
                                }
                                return 0;
                            case 118:
                                BackGround.gameThread.showToolTipDelayed("\u5ba0\u7269\u54c1\u8d28\u8d8a\u597d\u52a0\u6210\u6bd4\u4f8b\u503c\u8d8a\u9ad8\uff0c\u7b49\u7ea7\u8d8a\u9ad8\u52a0\u6210\u5c5e\u6027\u503c\u8d8a\u591a\n\u51fa\u6218\u5ba0\u7269\u653b\u9632\u5c5e\u6027\u4e0e\u81ea\u8eab\u54c1\u8d28\u4ee5\u53ca\u7b49\u7ea7\u5bc6\u5207\u76f8\u5173\n\u6302\u673a\u6216\u70b9\u51fb\u5ba0\u7269\u56fe\u6807\uff0c\u5ba0\u7269\u51fa\u6218\u4f18\u5148\u7ea7\u6309\u71671#-5#\u987a\u5e8f\u51fa\u6218\n\u6bd4\u59821#\u6218\u5ba0\u51b7\u5374\u6216\u8005\u672a\u8bbe\u7f6e\uff0c\u81ea\u52a8\u53ec\u55242#\u6218\u5ba0\uff0c\u4f9d\u6b64\u7c7b\u63a8",
                                        23000);
                                this.tabs.animationId = 6174;
                                this.tabs.startAnimation();
                                return 0;
                            default:
                                return 0;
                        }
                    case 4:
                        // bag
                        if (thisObj.parent.dataSource == 1) {
                            onButton(eventCode);
                            return 0;
                        }
                        // Bag actions run only on the player's own panel, while dataSource 1
                        // buttons above go to onButton for any panel.
                        if (thisObj.parent.dataSource == 2 && this.player.playerId == this.viewedPlayerId) {
                            switch (eventCode) {
                                case 1:
                                    {
                                        int selected = this.bagList.getSelectIndex();
                                        if (selected >= 0) {
                                            StatusBlock item = (StatusBlock) this.bagList.tags[selected];
                                            // An empty cell resets the double-click tracking, so
                                            // the next click on an item counts as a first click.
                                            if (item == null) {
                                                this.lastClickedItem = null;
                                                return 0;
                                            }
                                            // a second click on the same item within 800 ms uses it
                                            if (this.lastClickedItem == item && System.currentTimeMillis() - this.lastClickTime < 800L) {
                                                // useMode 1 items go straight to useItem and skip
                                                // the job, level and gender checks. For other items
                                                // a limit of 0 or less means no limit, and types 0,
                                                // 2 and 4 are refused.
                                                if (item.useMode == 1) {
                                                    this.player.useItem(item);
                                                    return 0;
                                                }
                                                if (item.jobLimit > 0 && this.player.classIndex != item.jobLimit) {
                                                    BattleScene.instance.showMessage("\u7269\u54c1\u4f7f\u7528\u5931\u8d25\uff1a\u804c\u4e1a\u4e0d\u7b26\u5408\u3002",
                                                            0);
                                                    return 0;
                                                }
                                                // The level limit is checked against
                                                // BattleScene.instance.level, while job and gender
                                                // come from player.
                                                if (item.levelLimit > 0 && BattleScene.instance.level < item.levelLimit) {
                                                    BattleScene.instance.showMessage("\u7269\u54c1\u4f7f\u7528\u5931\u8d25\uff1a\u7b49\u7ea7\u4e0d\u591f\u3002",
                                                            0);
                                                    return 0;
                                                }
                                                if (item.genderLimit > 0 && this.player.genderType != item.genderLimit) {
                                                    BattleScene.instance.showMessage("\u7269\u54c1\u4f7f\u7528\u5931\u8d25\uff1a\u6027\u522b\u4e0d\u7b26\u5408\u3002",
                                                            0);
                                                    return 0;
                                                }
                                                // Packet 29 body, 4 bytes: the item id as a short,
                                                // the item's position, then 1.
                                                if (item.type != 2 && item.type != 4 && item.type != 0) {
                                                    short itemId = item.itemId;
                                                    byte[] data = new byte[4];
                                                    GameSocketThread.writeShortLE(itemId, data, 0);
                                                    data[2] = item.position;
                                                    data[3] = 1;
                                                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 29, (byte) 1, data);
                                                    return 0;
                                                }
                                                BattleScene.instance.showMessage("\u7269\u54c1\u4f7f\u7528\u5931\u8d25\uff1a\u4e0d\u80fd\u4f7f\u7528\u8be5\u7c7b\u578b\u7269\u54c1\u3002",
                                                        0);
                                                return 0;
                                            }
                                            // First click of a pair: remember the item and time,
                                            // select it and show its actions. The identity check
                                            // above needs the very same StatusBlock object on the
                                            // second click.
                                            this.lastClickedItem = item;
                                            this.lastClickTime = System.currentTimeMillis();
                                            this.bagList.selectItem(selected);
                                            // itemPosition 0 stands for not yet recorded, so the
                                            // scroll offset is captured on the first click only. A
                                            // captured offset that really is 0 is taken again on
                                            // the next click.
                                            if (this.itemPosition == 0) {
                                                this.bagList.updateScroll();
                                                this.itemPosition = this.bagList.scrollY;
                                            }
                                            showItemActions();
                                        }
                                        return 0;
                                    }
                                case 14:
                                    {
                                        GameNetHandler.socketThread.sendShortBytesPacket((short) 246, (short) 1, (byte) 1, null);
                                        return 0;
                                    }
                                case 15:
                                    EquipEnhancePanel.openWindow(null, (byte) 1, (byte) 0);
                                    return 0;
                                case 17:
                                    {
                                        // The settings are loaded once from the record named
                                        // accountId + "_SortSet" + roleId and cached in the field.
                                        // Defaults built below are cached too, but nothing here
                                        // writes them back.
                                        if (this.sortSettings == null) {
                                            this.sortSettings = GameSocketThread.loadRecord(this.player.accountId + "_SortSet"
                                                    + this.player.roleId);
                                        }
                                        // Defaults turn both sort keys on. The primary choice is
                                        // entry 2 for sortMode 0 and entry 3 otherwise; the
                                        // secondary choice is entry 6.
                                        if (this.sortSettings == null) {
                                            this.sortSettings = new byte[8];
                                            this.sortSettings[0] = 1;
                                            this.sortSettings[1] = 1;
                                            if (this.sortMode == 0) {
                                                this.sortSettings[2] = 1;
                                                this.sortSettings[3] = 0;
                                                this.sortSettings[4] = 0;
                                            } else {
                                                this.sortSettings[2] = 0;
                                                this.sortSettings[3] = 1;
                                                this.sortSettings[4] = 0;
                                            }
                                            this.sortSettings[5] = 0;
                                            this.sortSettings[6] = 1;
                                            this.sortSettings[7] = 0;
                                        }
                                        // The 8 settings are packed into 4 bytes: the two on
                                        // flags, then the first set choice of entries 2–4 as 2, 3
                                        // or 4, and of entries 5–7 as 1, 2 or 3. A choice byte
                                        // stays 0 when its flag is off. The defaults give
                                        // {1,1,2,2} for sortMode 0 and {1,1,3,2} otherwise.
                                        // Indexes up to 6 are read, so a loaded record needs at
                                        // least 7 bytes.
                                        byte[] data = new byte[4];
                                        data[0] = this.sortSettings[0];
                                        data[1] = this.sortSettings[1];
                                        if (data[0] > 0) {
                                            if (this.sortSettings[2] == 1) {
                                                data[2] = 2;
                                            } else if (this.sortSettings[3] == 1) {
                                                data[2] = 3;
                                            } else {
                                                data[2] = 4;
                                            }
                                        }
                                        if (data[1] > 0) {
                                            if (this.sortSettings[5] == 1) {
                                                data[3] = 1;
                                            } else if (this.sortSettings[6] == 1) {
                                                data[3] = 2;
                                            } else {
                                                data[3] = 3;
                                            }
                                        }
                                        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 31, (byte) 1, data);
                                        return 0;
                                    }
                                case 18:
                                    initSortDialog();
                                    return 0;
                                default:
                                    return 0;
                            }
                        }
                        return 0;
                    default:
                        break;
                }
            } else {
                switch (eventCode) {
                    // -15 to -10 come from the item menu and set equipTarget to -10 - eventCode,
                    // so -15 gives 5 and -13 gives 3. Each needs the player's own panel, an item
                    // not at position -11 and at least one empty bag cell. The target and item id
                    // are stored on BattleScene before the request is sent.
                    case -15:
                        if (this.player.playerId == this.viewedPlayerId) {
                            if (this.itemMenu.item.position == -11) {
                                MessageDialog.show("\u63d0\u793a",
                                        "\u9a6c\u5339\u4e0d\u80fd\u652f\u6301\u8fd9\u4e2a\u64cd\u4f5c\uff01", (byte) -1);
                                return 0;
                            }
                            StatusBlock[] bagItems = BattleScene.instance.bagItems;
                            for (int i = 0; i < bagItems.length; i++) {
                                if (bagItems[i] == null) {
                                    BattleScene.instance.equipTarget = 5;
                                    BattleScene.instance.pendingItemId = this.itemMenu.item.itemId;
                                    // Negating the position gives the slot number that is sent, so
                                    // position -4 sends 4. Action byte 1 here is against 0 for the
                                    // plain take-off in case 42.
                                    this.connection.sendEquipAction((byte) -this.itemMenu.item.position, (byte) 1);
                                    return 0;
                                }
                            }
                            MessageDialog.show("\u64cd\u4f5c\u5931\u8d25",
                                    "\u8be5\u64cd\u4f5c\u9700\u8981\u80cc\u5305\u81f3\u5c11\u6709\u4e00\u4e2a\u7a7a\u683c",
                                    (byte) -1);
                            return 0;
                        }
                        return 0;
                    case -14:
                        if (this.player.playerId == this.viewedPlayerId) {
                            if (this.itemMenu.item.position == -11) {
                                MessageDialog.show("\u63d0\u793a",
                                        "\u9a6c\u5339\u4e0d\u80fd\u652f\u6301\u8fd9\u4e2a\u64cd\u4f5c\uff01", (byte) -1);
                                return 0;
                            }
                            StatusBlock[] bagItems = BattleScene.instance.bagItems;
                            for (int i = 0; i < bagItems.length; i++) {
                                if (bagItems[i] == null) {
                                    BattleScene.instance.equipTarget = 4;
                                    BattleScene.instance.pendingItemId = this.itemMenu.item.itemId;
                                    this.connection.sendEquipAction((byte) -this.itemMenu.item.position, (byte) 1);
                                    return 0;
                                }
                            }
                            MessageDialog.show("\u64cd\u4f5c\u5931\u8d25",
                                    "\u8be5\u64cd\u4f5c\u9700\u8981\u80cc\u5305\u81f3\u5c11\u6709\u4e00\u4e2a\u7a7a\u683c",
                                    (byte) -1);
                            return 0;
                        }
                        return 0;
                    case -13:
                        if (this.player.playerId == this.viewedPlayerId) {
                            if (this.itemMenu.item.position == -11) {
                                MessageDialog.show("\u63d0\u793a",
                                        "\u9a6c\u5339\u4e0d\u80fd\u652f\u6301\u8fd9\u4e2a\u64cd\u4f5c\uff01", (byte) -1);
                                return 0;
                            }
                            StatusBlock[] bagItems = BattleScene.instance.bagItems;
                            for (int i = 0; i < bagItems.length; i++) {
                                if (bagItems[i] == null) {
                                    BattleScene.instance.equipTarget = 3;
                                    BattleScene.instance.pendingItemId = this.itemMenu.item.itemId;
                                    this.connection.sendEquipAction((byte) -this.itemMenu.item.position, (byte) 1);
                                    return 0;
                                }
                            }
                            MessageDialog.show("\u64cd\u4f5c\u5931\u8d25",
                                    "\u8be5\u64cd\u4f5c\u9700\u8981\u80cc\u5305\u81f3\u5c11\u6709\u4e00\u4e2a\u7a7a\u683c",
                                    (byte) -1);
                            return 0;
                        }
                        return 0;
                    case -12:
                        if (this.player.playerId == this.viewedPlayerId) {
                            if (this.itemMenu.item.position == -11) {
                                MessageDialog.show("\u63d0\u793a",
                                        "\u9a6c\u5339\u4e0d\u80fd\u652f\u6301\u8fd9\u4e2a\u64cd\u4f5c\uff01", (byte) -1);
                                return 0;
                            }
                            StatusBlock[] bagItems = BattleScene.instance.bagItems;
                            for (int i = 0; i < bagItems.length; i++) {
                                if (bagItems[i] == null) {
                                    BattleScene.instance.equipTarget = 2;
                                    BattleScene.instance.pendingItemId = this.itemMenu.item.itemId;
                                    this.connection.sendEquipAction((byte) -this.itemMenu.item.position, (byte) 1);
                                    return 0;
                                }
                            }
                            MessageDialog.show("\u64cd\u4f5c\u5931\u8d25",
                                    "\u8be5\u64cd\u4f5c\u9700\u8981\u80cc\u5305\u81f3\u5c11\u6709\u4e00\u4e2a\u7a7a\u683c",
                                    (byte) -1);
                            return 0;
                        }
                        return 0;
                    case -11:
                        if (this.player.playerId == this.viewedPlayerId) {
                            if (this.itemMenu.item.position == -11) {
                                MessageDialog.show("\u63d0\u793a",
                                        "\u9a6c\u5339\u4e0d\u80fd\u652f\u6301\u8fd9\u4e2a\u64cd\u4f5c\uff01", (byte) -1);
                                return 0;
                            }
                            StatusBlock[] bagItems = BattleScene.instance.bagItems;
                            for (int i = 0; i < bagItems.length; i++) {
                                if (bagItems[i] == null) {
                                    BattleScene.instance.equipTarget = 1;
                                    BattleScene.instance.pendingItemId = this.itemMenu.item.itemId;
                                    this.connection.sendEquipAction((byte) -this.itemMenu.item.position, (byte) 1);
                                    return 0;
                                }
                            }
                            MessageDialog.show("\u64cd\u4f5c\u5931\u8d25",
                                    "\u8be5\u64cd\u4f5c\u9700\u8981\u80cc\u5305\u81f3\u5c11\u6709\u4e00\u4e2a\u7a7a\u683c",
                                    (byte) -1);
                            return 0;
                        }
                        return 0;
                    case -10:
                        if (this.player.playerId == this.viewedPlayerId) {
                            if (this.itemMenu.item.position == -11) {
                                MessageDialog.show("\u63d0\u793a",
                                        "\u9a6c\u5339\u4e0d\u80fd\u652f\u6301\u8fd9\u4e2a\u64cd\u4f5c\uff01", (byte) -1);
                                return 0;
                            }
                            StatusBlock[] bagItems = BattleScene.instance.bagItems;
                            for (int i = 0; i < bagItems.length; i++) {
                                if (bagItems[i] == null) {
                                    BattleScene.instance.equipTarget = 0;
                                    BattleScene.instance.pendingItemId = this.itemMenu.item.itemId;
                                    this.connection.sendEquipAction((byte) -this.itemMenu.item.position, (byte) 1);
                                    return 0;
                                }
                            }
                            MessageDialog.show("\u64cd\u4f5c\u5931\u8d25",
                                    "\u8be5\u64cd\u4f5c\u9700\u8981\u80cc\u5305\u81f3\u5c11\u6709\u4e00\u4e2a\u7a7a\u683c",
                                    (byte) -1);
                            return 0;
                        }
                        return 0;
                    case -7:
                        // recommended points confirmed: put all free points on the class attribute
                        if (this.freePoints > 0) {
                            for (int i = 0; i < 6; i++) {
                                this.addedPoints[i] = 0;
                            }
                            switch (this.player.classIndex) {
                                case 0:
                                case 2:
                                    this.addedPoints[0] = this.freePoints;
                                    break;
                                default:
                                    this.addedPoints[1] = this.freePoints;
                                    break;
                            }
                            this.freePoints = 0;
                            this.recommendButton.enabled = false;
                            this.connection.sendAttributePoints(this.addedPoints);
                            return 0;
                        }
                        return 0;
                    case -6:
                    case -1:
                        // release the selected pet
                        if (this.viewedPlayerId == this.player.playerId && this.selectedPetSlot != null
                                && this.selectedPetSlot.tag != null) {
                            int index = this.selectedPetSlot.dataSource - 50;
                            PetData pet = (PetData) this.selectedPetSlot.tag;
                            // -1 is the first confirmation. Pets of quality 3 and up get a second
                            // dialog whose -6 code skips this check and sends directly.
                            if (eventCode == -1 && pet.quality >= 3) {
                                short[] codes = {-6, -3};
                                MessageDialog.showConfirm((short) 9, "\u653e\u751f\u518d\u6b21\u786e\u8ba4", "\u786e\u5b9a;\u53d6\u6d88",
                                        "\u653e\u751f\u5ba0\u7269\u5219\u5ba0\u7269\u6d88\u5931\uff0c\u60a8\u7684\u5ba0\u7269\u5df2\u7ecf\u662f"
                                        + GameNetHandler.qualityNames[pet.quality]
                                        + "\u3002\u7075\u70bc\u4e0d\u6613,\u786e\u5b9a\u771f\u7684\u8981\u653e\u751f\u5417\uff1f",
                                        codes, this);
                                return 0;
                            }
                            // Packet 96 body, 6 bytes: the pet id as an int, the pet slot index,
                            // then 0.
                            byte[] data = new byte[6];
                            GameSocketThread.writeIntLE(pet.petId, data, 0);
                            data[4] = (byte) index;
                            data[5] = 0;
                            this.connection.sendShortBytesPacket((short) 0, (short) 96, (byte) 1, data);
                            break;
                        }
                        return 0;
                    // -3 is the cancel code of the pet dialogs; it and 106 are consumed without
                    // effect.
                    case -3:
                    case 106:
                        return 0;
                    case -2:
                        // seal the selected pet
                        if (this.viewedPlayerId == this.player.playerId && this.selectedPetSlot != null
                                && this.selectedPetSlot.tag != null) {
                            int index = this.selectedPetSlot.dataSource - 50;
                            PetData pet = (PetData) this.selectedPetSlot.tag;
                            // Gold is checked locally with the same fee the confirm text showed,
                            // so quality 0 needs 1000 and quality 2 needs 3000. Packet 97 body is
                            // 5 bytes: the pet id as an int and the slot index.
                            int cost = (pet.quality + 1) * 1000;
                            if (this.player.gold < cost) {
                                BattleScene.showMessage("\u62b1\u6b49\uff0c\u91d1\u952d\u4e0d\u591f\u4e86\uff0c\u5c01\u5370\u5931\u8d25",
                                        0);
                                return 0;
                            }
                            byte[] data = new byte[5];
                            GameSocketThread.writeIntLE(pet.petId, data, 0);
                            data[4] = (byte) index;
                            this.connection.sendShortBytesPacket((short) 0, (short) 97, (byte) 1, data);
                            break;
                        }
                        return 0;
                    case 31:
                        // 31 and 32 come from the member menu, whose container has dataSource 108;
                        // the tag is the member's IdEntry.
                        if (thisObj.parent != null && thisObj.parent.dataSource == 108) {
                            IdEntry entry = (IdEntry) thisObj.tag;
                            // The menu is released and the panel moved to page 0 first; onUpdate
                            // runs only after viewedPlayerId holds the member's key.
                            release();
                            this.tabs.setPageIndex((byte) 0);
                            this.viewedPlayerId = entry.key;
                            onUpdate();
                        }
                        break;
                    case 32:
                        if (thisObj.parent != null && thisObj.parent.dataSource == 108) {
                            IdEntry entry = (IdEntry) thisObj.tag;
                            // The request carries entry.key and dialogEventId, and the menu is
                            // released after the dialog is shown.
                            MessageDialog.showRequest((short) 9, "\u63d0\u793a", null,
                                    "\u4f60\u786e\u5b9a\u8981\u4e0e;#00F000" + entry.label
                                    + ";\u89e3\u9664\u5e08\u5f92\u5173\u7cfb\u5417\uff1f ", entry.key, (short) 0, this.dialogEventId,
                                    (byte) 1);
                            release();
                        }
                        break;
                    case 42:
                        {
                            // The item is taken before closePanel, and the menu closes whatever
                            // the branch below does.
                            StatusBlock menuItem = this.itemMenu.item;
                            this.itemMenu.closePanel();
                            if (this.player.playerId == this.viewedPlayerId) {
                                byte position = menuItem.position;
                                // a worn item is taken off, a bag item is used
                                if (position <= 0 && (position != 0 || menuItem != BattleScene.instance.bagItems[position])) {
                                    // Items at position -11 are refused here, as they are by
                                    // -15..-10.
                                    if (menuItem.position == -11) {
                                        MessageDialog.show("\u63d0\u793a", "\u9a6c\u5339\u4e0d\u80fd\u5378\u4e0b\uff01", (byte) -1);
                                        return 0;
                                    }
                                    StatusBlock[] bagItems = BattleScene.instance.bagItems;
                                    // Taking an item off needs at least one free bag cell.
                                    for (int i = 0; i < bagItems.length; i++) {
                                        if (bagItems[i] == null) {
                                            this.connection.sendEquipAction((byte) -menuItem.position, (byte) 0);
                                            return 0;
                                        }
                                    }
                                    MessageDialog.show("\u5378\u88c5\u5931\u8d25",
                                            "\u80cc\u5305\u5df2\u6ee1\uff0c\u8bf7\u5148\u6e05\u7406\u80cc\u5305",
                                            (byte) -1);
                                    return 0;
                                }
                                if (menuItem != null) {
                                    if (menuItem.useMode == 1) {
                                        this.player.useItem(menuItem);
                                        return 0;
                                    }
                                    if (menuItem.jobLimit > 0 && this.player.classIndex != menuItem.jobLimit) {
                                        BattleScene.instance.showMessage("\u7269\u54c1\u4f7f\u7528\u5931\u8d25\uff1a\u804c\u4e1a\u4e0d\u7b26\u5408\u3002",
                                                0);
                                        return 0;
                                    }
                                    if (menuItem.levelLimit > 0 && BattleScene.instance.level < menuItem.levelLimit) {
                                        BattleScene.instance.showMessage("\u7269\u54c1\u4f7f\u7528\u5931\u8d25\uff1a\u7b49\u7ea7\u4e0d\u591f\u3002",
                                                0);
                                        return 0;
                                    }
                                    if (menuItem.genderLimit > 0 && this.player.genderType != menuItem.genderLimit) {
                                        BattleScene.instance.showMessage("\u7269\u54c1\u4f7f\u7528\u5931\u8d25\uff1a\u6027\u522b\u4e0d\u7b26\u5408\u3002",
                                                0);
                                        return 0;
                                    }
                                    if (menuItem.type != 2 && menuItem.type != 4 && menuItem.type != 0) {
                                        short itemId = menuItem.itemId;
                                        byte[] data = new byte[4];
                                        GameSocketThread.writeShortLE(itemId, data, 0);
                                        data[2] = menuItem.position;
                                        data[3] = 1;
                                        GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 29, (byte) 1, data);
                                        return 0;
                                    }
                                    BattleScene.instance.showMessage("\u7269\u54c1\u4f7f\u7528\u5931\u8d25\uff1a\u4e0d\u80fd\u4f7f\u7528\u8be5\u7c7b\u578b\u7269\u54c1\u3002",
                                            0);
                                    return 0;
                                }
                            }
                            return 0;
                        }
                    case 109:
                    case 126:
                        {
                            Window dialog;
                            byte action;
                            // 109 comes from the dialog itself and 126 from one of its children;
                            // in both cases the dialog's tag holds the Byte action.
                            if (eventCode == 109) {
                                action = (Byte) thisObj.tag;
                                dialog = (Window) thisObj;
                            } else {
                                dialog = (Window) thisObj.parent;
                                action = (Byte) dialog.tag;
                            }
                            // Actions 1 and 2 switch back to the player's own data with viewSource
                            // 0, and 3 shows the main screen. The dialog closes for every action.
                            switch (action) {
                                case 1:
                                case 2:
                                    {
                                        this.viewSource = 0;
                                        this.viewedPlayerId = this.player.playerId;
                                        onUpdate();
                                        break;
                                    }
                                case 3:
                                    this.dialogManager.mainScreen.show();
                                    break;
                                default:
                                    break;
                            }
                            dialog.close();
                            return 0;
                        }
                    case 110:
                        this.actionPanel.close();
                        return 0;
                    case 111:
                        this.actionPanel.close();
                        return 0;
                    case 112:
                        this.actionPanel.close();
                        return 0;
                    case 113:
                        this.actionPanel.close();
                        // The action panel closes in every case, but the option is sent only on
                        // the own panel.
                        if (this.player.playerId == this.viewedPlayerId) {
                            this.connection.sendOption((byte) 1, (byte) 1);
                        }
                        return 0;
                    default:
                        break;
                }
            }
            // Only paths that leave through a break get here and return 1. These are the whole
            // ticket page, an unknown page index, the sent release (-6/-1) and seal (-2), the
            // member-menu codes 31 and 32, and any code no case handles, such as -8. Every other
            // path returns 0.
            return 1;
        }
        return 0;
    }
}
