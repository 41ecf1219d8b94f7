package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * panel of another or the local player's equipment, stats, pet and summon details, and listener
 * for the dialogs it opens (onFinish drops their references)
 */
public final class BattlePanel extends ObjectBase implements ActionListener {
    public static final int[] MA_TEMPLATE_IDS;
    public static final int[] MB_TEMPLATE_IDS;
    public static final int[] MF_TEMPLATE_IDS;
    public static final int[] growthTable;
    public static final int[] MH_TEMPLATE_IDS;
    public static final int[] MI_TEMPLATE_IDS;
    public static final int[] MJ_TEMPLATE_IDS;
    public static final int[] levelTable;
    public static final int[] itemIds;
    public static final String[] earthSpiritStats;
    public static final String[] labelsB;
    public static final String[] demonSpiritStats;
    public static final String[] phantomSpiritStats;
    public static final String[] elfSpiritStats;
    public static final String[] immortalSpiritStats;
    public static final String[] emptyLabels;
    public static final String[] cityNames;
    Window mainWindow;
    TextDlgItem jobText;
    TextDlgItem attackText;
    TextDlgItem defenseText;
    DrawDialogItem hpBar;
    DrawDialogItem mpBar;
    TextDlgItem magicAttackText;
    TextDlgItem magicDefenseText;
    TextDlgItem hitText;
    TextDlgItem dodgeText;
    TextDlgItem critText;
    TextDlgItem speedText;
    TextDlgItem strengthText;
    TextDlgItem agilityText;
    TextDlgItem[] attributeTexts;
    BitmapItem titleIcon;
    BitmapItem vipIcon;
    ActionHandler3 mountSlot;
    BitmapItem[] upperIcons;
    BitmapItem[] lowerIcons;
    ActionHandler3 petSlot;
    TextDlgItem levelText;
    BitmapItem levelIcon;
    TextDlgItem[] equipTexts;
    LinkDlgItem[] relationLinks;
    LinkDlgItem masterLink;
    TabDlgItem pageTabs;
    Window mapPacket;
    BitmapItem flagIcon;
    BitmapItem markIcon;
    ActionHandler3[] equipSlots;
    ActionHandler3 selectedSlot;
    ActionHandler3 avatarView;
    ActionHandler3 rotatePrevButton;
    ActionHandler3 rotateNextButton;
    TextDlgItem levelLabel;
    TextDlgItem nameText;
    LinkDlgItem pupilLink;
    BitmapItem rankIcon;
    BitmapItem starIcon;
    BitmapItem medalIcon;
    LinkDlgItem guildLink;
    LinkDlgItem teamLink;
    LinkDlgItem mateLink;
    TextDlgItem captionText;
    BitmapItem summonIcon;
    ActionHandler3[] petEquipSlots;
    TextBox petInfoBox;
    BitmapItem friendButton;
    BitmapItem teamButton;
    BitmapItem mailButton;
    BitmapItem giftButton;
    BitmapItem followButton;
    BitmapItem duelButton;
    BitmapItem blockButton;
    TextDlgItem petNameText;
    TextDlgItem petTypeText;
    TextDlgItem petLevelText;
    TextDlgItem[] traitNameTexts;
    TextDlgItem[] traitValueTexts;
    DrawDialogItem petHpBar;
    DrawDialogItem petExpBar;
    SummonPanel summonPanel;
    ActionHandler3 summonAvatarSlot;
    ActionHandler3 summonSlot;
    TextDlgItem summonNameText;
    TextDlgItem summonTitleText;
    TextDlgItem summonLevelText;
    TextDlgItem summonHpText;
    TextDlgItem summonTypeText;
    TextDlgItem summonMagicText;
    TextDlgItem summonAttackText;
    TextDlgItem summonDefenseText;
    BitmapItem chatButton;
    BitmapItem tradeButton;
    BitmapItem portraitIcon;
    BitmapItem[] portraitIcons;
    byte skillSetLevel;
    byte sortMode;
    short menuPosition;
    TextDlgItem descText;
    StatusBlock currentItem;
    int currentMode;
    int currentLevel;
    byte[] rawDataA = null;
    byte[] rawDataB = null;
    Window pendingPacket = null;
    BaseSkill callback = new SortSettingsListener(this);
    Window actionSource = null;
    PlayerInfo player;
    short itemPosition;
    short currentValue;
    DialogManager dialogManager;
    byte autoSellFlag;
    Window[] slotArray;
    ItemPanel actionMenu;
    GameSocketThread socketThread;

    /**
     * fills one pair of trait rows: pairIndex 0..3 covers rows 0..7, the range resetPetPanel
     * clears, and the return value is the next pair to fill
     */
    private int setSlotPair(String text, int identType, short enhanceVal, int pairIndex) {
        int textIndex = pairIndex * 2;
        this.traitNameTexts[textIndex].setText(text);
        this.traitNameTexts[textIndex + 1].setText(text);
        this.traitValueTexts[textIndex].setText(String.valueOf(identType));
        // enhanceVal is in tenths of a percent, e.g. 125 shows as "12.5%" and 100 as "10.0%"
        this.traitValueTexts[textIndex + 1].setText(enhanceVal / 10.0 + "%");
        return pairIndex + 1;
    }

    /**
     * turns a number into digit rect ids behind a leading 10, e.g. 305 becomes {10, 3, 0, 5} with
     * length 4
     */
    private static void sendNumber(BitmapItem bitmapItem, int value) {
        char[] charToSend = String.valueOf(value).toCharArray();
        byte[] arrayToSend = new byte[charToSend.length + 1];
        for (int i = 0; i < charToSend.length; i++) {
            arrayToSend[i + 1] = (byte) (charToSend[i] - '0');
        }
        arrayToSend[0] = 10;
        bitmapItem.setRectIds(arrayToSend.length, arrayToSend);
    }

    /**
     * a null sprite shows placeholder text and the first colour; the name text keeps its old
     * string and only its colour is reset
     */
    private void showItemInfo(SpriteInfo pSpriteInfo) {
        if (pSpriteInfo != null) {
            // blendMode 0 tags the name with one suffix and hides the magic value; any other mode
            // shows startTime there
            if (pSpriteInfo.blendMode == 0) {
                this.summonNameText.setText(pSpriteInfo.name + "(物)");
                this.summonTitleText.setText(pSpriteInfo.name + "(物)");
                this.summonMagicText.setText("--");
            } else {
                this.summonNameText.setText(pSpriteInfo.name + "(法)");
                this.summonTitleText.setText(pSpriteInfo.name + "(法)");
                this.summonMagicText.setText(String.valueOf(pSpriteInfo.startTime));
            }
            this.summonAttackText.setText(String.valueOf(pSpriteInfo.endTime));
            this.summonDefenseText.setText(String.valueOf(pSpriteInfo.duration));
            this.summonHpText.setText(String.valueOf(pSpriteInfo.frameIndex) + "/" + String.valueOf(pSpriteInfo.frameCount));
            this.summonLevelText.setText(String.valueOf(pSpriteInfo.offsetY));
            // flipFlag is used directly as an index, so it must lie within colorTable
            this.summonNameText.setColor(GameTables.colorTable[pSpriteInfo.flipFlag]);
        } else {
            this.summonTitleText.setText("[等待召唤]");
            this.summonTypeText.setText("--");
            this.summonAttackText.setText("--");
            this.summonDefenseText.setText("--");
            this.summonHpText.setText("--");
            this.summonLevelText.setText("--");
            this.summonMagicText.setText("--");
            this.summonNameText.setColor(GameTables.colorTable[0]);
        }
    }

    /**
     * opens the action menu for an equipped item; only the local player's own items get an unequip
     * button
     */
    private void onItemClick(ActionHandler3 slot) {
        // the menu x position is the right edge of equipSlots[18], computed once and cached; a
        // cached value of 0 is treated as not yet computed
        if (currentValue == 0) {
            equipSlots[18].refreshRootXY();
            currentValue = (short) (equipSlots[18].rootX + equipSlots[18].clientOrgW);
        }

        final short pos = currentValue;
        actionMenu.sourceId = this.currentMode;
        if (this.currentMode == player.playerId) {
            final StatusBlock item = (StatusBlock) slot.tag;
            // slot -11, and slot -18 when genderType is 2, open without an action button
            if (item.slot != -11 && (item.slot != -18 || player.genderType != 2)) {
                if (item.slot > -16) {
                    if (item.slot < -11) {
                        // slots -15..-12 pick their option list by category, and an item with
                        // sockets also gets option 19
                        switch (item.category) {
                            case 5:
                                if (item.socketCount > 0) {
                                    actionMenu.openItem(this, item, pos, true,
                                            "卸下", this.actionSource, new int[]{
                                                        10, 11, 14, 19}, (byte) 2, false);
                                    break;
                                }
                                actionMenu.openItem(this, item, pos, true,
                                        "卸下", this.actionSource, new int[]{
                                            10, 11, 14}, (byte) 2, false);
                                break;
                            case 6:
                                if (item.socketCount > 0) {
                                    actionMenu.openItem(this, item, pos, true,
                                            "卸下", this.actionSource, new int[]{
                                                11, 14, 19}, (byte) 2, false);
                                    break;
                                }
                                actionMenu.openItem(this, item, pos, true,
                                        "卸下", this.actionSource, new int[]{
                                            11, 14}, (byte) 2, false);
                                break;
                            default:
                                if (item.socketCount > 0) {
                                    actionMenu.openItem(this, item, pos, true,
                                            "卸下", this.actionSource, new int[]{
                                                10, 11, 19}, (byte) 2, false);
                                    break;
                                }
                                actionMenu.openItem(this, item, pos, true,
                                        "卸下", this.actionSource, new int[]{
                                            10, 11}, (byte) 2, false);
                                break;
                        }
                    } else if (item.category == 6) {
                        actionMenu.openItem(this, item, pos, true, "卸下",
                                this.actionSource, new int[]{11, 12, 14, 19}, (byte) 2, false);
                    } else {
                        actionMenu.openItem(this, item, pos, true, "卸下",
                                this.actionSource,
                                new int[]{10, 11, 12, 19}, (byte) 2, false);
                    }
                } else if (player.genderType == 2) {
                    // slots at or below -16 (except -18) show the button with an empty option list
                    // only when genderType is 2
                    actionMenu.openItem(this, item, pos, true, "卸下",
                            this.actionSource, new int[0], (byte) 2, false);
                } else {
                    actionMenu.openItem(this, item, pos, false, null,
                            this.actionSource, new int[0], (byte) 2, false);
                }
            } else {
                actionMenu.openItem(this, item, pos, false, null,
                        this.actionSource, new int[0], (byte) 2, false);
            }
        } else {
            // items of other players are view-only: no button and no options
            StatusBlock item = (StatusBlock) slot.tag;
            actionMenu.openItem(this, item, pos, false, null,
                    this.actionSource, new int[0], (byte) 2, false);
        }
    }

    /**
     * shows the popup at the tip box position and tags items 31 and 32 with the button that opened
     * it
     */
    private void openChat(IdEntry pButton, short xPos) {
        this.menuPosition = xPos;
        // built only on first use; onFinish clears mapPacket, so a closed popup is rebuilt on the
        // next call
        if (mapPacket == null) {
            byte[] buf = BackGround.loadResource(108, (byte) 9, new LoadRequest());
            mapPacket = dialogManager.create(buf, 0, this);
            short w = BackGround.gameThread.cursorX;
            short h = BackGround.gameThread.cursorY;
            // opens upward when it would pass the bottom, e.g. screenHeight 480, y 400, height 120
            // gives y 280
            if (mapPacket.height + h > BackGround.screenHeight) {
                h = (short) (h - mapPacket.height);
            }

            int scrPixWidth = Cocos2dxSyGame.m_CutWidth;
            // keeps the right edge clear of m_CutWidth, e.g. screenWidth 800, cut 40, width 200, x
            // 700 gives x 560
            if (mapPacket.width + w > BackGround.screenWidth - scrPixWidth) {
                w = (short) (BackGround.screenWidth - scrPixWidth - mapPacket.width);
            }
            // clamping to 0 comes after the upward flip, since a popup taller than y would
            // otherwise start off screen
            if (h < 0) {
                h = 0;
            }
            mapPacket.setX(w);
            mapPacket.setY(h);
            dialogManager.add(this.mapPacket, true);
        } else {
            // a popup that already exists is moved with the same placement rules, refreshed, and
            // shown again if hidden
            short x = BackGround.gameThread.cursorX;
            short y = BackGround.gameThread.cursorY;
            if (mapPacket.height + y > BackGround.screenHeight) {
                y = (short) (y - mapPacket.height);
            }
            int scrPixWidth = Cocos2dxSyGame.m_CutWidth;
            if (mapPacket.width + x > BackGround.screenWidth - scrPixWidth) {
                x = (short) (BackGround.screenWidth - scrPixWidth - mapPacket.width);
            }
            if (y < 0) {
                y = 0;
            }
            mapPacket.setPosition(x, y);
            dialogManager.refresh(mapPacket);
            if (!mapPacket.isVisible()) {
                mapPacket.setVisible(true);
            }
        }
        // retagged on every call so the popup's items always act on the latest button
        mapPacket.getItem(31).tag = pButton;
        mapPacket.getItem(32).tag = pButton;
    }

    /**
     * four colour bands: below -150, -150..-1, 0..149, and 150 or more; the raw value is kept in
     * the tag
     */
    private void updateLevelLabel(short value) {
        this.levelText.setText(String.valueOf(value));
        this.levelText.tag = value;
        if (value < -150) {
            this.levelIcon.setRectId(3);
            this.levelText.setColor(-1044464);
            this.levelLabel.setColor(-1048576);
        } else if (value < 0) {
            this.levelIcon.setRectId(2);
            this.levelText.setColor(-24416);
            this.levelLabel.setColor(-57312);
        } else if (value < 150) {
            this.levelIcon.setRectId(1);
            this.levelText.setColor(-986896);
            this.levelLabel.setColor(-2039584);
        } else {
            this.levelIcon.setRectId(0);
            this.levelText.setColor(-16715776);
            this.levelLabel.setColor(-2039584);
        }
    }

    /**
     * press effect: shifts the item 2 px right and down, blocks for 100 ms, then restores the
     * saved position
     */
    private static void drawFrame(Item drawPos) {
        drawPos.refreshClientXY();
        // the saved client position is overwritten on every call, so the restore uses the position
        // from just before the shift
        drawPos.clientOrgX = drawPos.clientX;
        drawPos.clientOrgY = drawPos.clientY;
        drawPos.setPositionByWinPos((short) (drawPos.clientX + 2), (short) (drawPos.clientY + 2));
        BackGround.delay(100);
        drawPos.setPositionByWinPos(drawPos.clientOrgX, drawPos.clientOrgY);
    }

    /**
     * ids 1..19 map to equipSlots[id - 1] and emptyLabels[id - 1]; higher ids are buttons
     */
    private void handleClick(short id) {
        if (id <= 19) {
            if (equipSlots[id - 1].tag != null) {
                // clickMode 1 opens the action menu, any other mode only shows the slot's hint
                if (player.clickMode == 1) {
                    onItemClick(equipSlots[id - 1]);
                } else {
                    BackGround.gameThread.showToolTip(equipSlots[id - 1].hint);
                }
                // moves the highlight so only one slot is selected at a time; empty slots never
                // take it
                if (selectedSlot != null) {
                    selectedSlot.setSelected(false);
                }
                selectedSlot = equipSlots[id - 1];
                selectedSlot.setSelected(true);
            } else {
                BackGround.gameThread.showToolTip(emptyLabels[id - 1]);
            }
        } else {
            switch (id) {
                case 23: {
                    // turn the avatar through its eight directions
                    drawFrame(rotateNextButton);
                    int direction = this.avatarView.getDirection();
                    if (direction == 7) {
                        this.avatarView.setDirection((byte) 0);
                        break;
                    }
                    this.avatarView.setDirection((byte) (direction + 1));
                    break;
                }
                case 24: {
                    // turns the other way, wrapping 0 back to 7
                    int direction = this.avatarView.getDirection();
                    drawFrame(rotatePrevButton);
                    if (direction == 0) {
                        this.avatarView.setDirection((byte) 7);
                        break;
                    }
                    this.avatarView.setDirection((byte) (direction - 1));
                    break;
                }
                // ids 30 and 32 share the same call
                case 30:
                case 32:
                    io.open(currentMode, (byte) 1);
                    break;
                case 33:
                    io.open(currentMode, (byte) 2);
                    break;
                case 109:
                    // describe the set bonus for the current set level
                    switch (skillSetLevel) {
                        case 5:
                            BackGround.gameThread.showToolTip("5\u8f6c\u795e\u5957:\u53cc\u653b+5%,\u53cc\u9632+5%,\u751f\u547d+5%\u3010\u5df2\u6fc0\u6d3b\u3011\n7\u8f6c\u795e\u5957:\u53cc\u653b+7%,\u53cc\u9632+7%,\u751f\u547d+7%(\u5168\u8eab11\u4ef67\u8f6c\u795e\u5668\u53ef\u6fc0\u6d3b),\u70b9\u91d1\u4e89\u9738\u7b49\u6240\u5f97\u88c5\u5907\u89e3\u9664\u5356\u91d1\u9650\u5236");
                            break;
                        case 7:
                            BackGround.gameThread.showToolTip("7\u8f6c\u795e\u5957:\u53cc\u653b+7%,\u53cc\u9632+7%,\u751f\u547d+7%\uff0c\u5df2\u89e3\u9664\u70b9\u91d1\u4e89\u9738\u7b49\u6240\u5f97\u88c5\u5907\u5356\u91d1\u9650\u5236\u3010\u5df2\u6fc0\u6d3b\u3011\n9\u8f6c\u795e\u5957:\u53cc\u653b+9%,\u53cc\u9632+9%,\u751f\u547d+9%(\u5168\u8eab11\u4ef69\u8f6c\u795e\u5668\u53ef\u6fc0\u6d3b)\uff0c\u89e3\u9664\u70b9\u91d1\u4e89\u9738\u7b49\u6240\u5f97\u88c5\u5907\u5356\u91d1\u9650\u5236");
                            break;
                        case 9:
                            BackGround.gameThread.showToolTip("9\u8f6c\u795e\u5957\uff08\u9876\u7ea7\uff09:\u53cc\u653b+9%,\u53cc\u9632+9%,\u751f\u547d+9%,\u5df2\u89e3\u9664\u70b9\u91d1\u4e89\u9738\u7b49\u6240\u5f97\u88c5\u5907\u5356\u91d1\u9650\u5236\u3010\u5df2\u6fc0\u6d3b\u3011");
                            break;
                        default:
                            BackGround.gameThread.showToolTip("5\u8f6c\u795e\u5957:\u53cc\u653b+5%,\u53cc\u9632+5%,\u751f\u547d+5%(\u5168\u8eab11\u4ef65\u8f6c\u795e\u5668\u53ef\u6fc0\u6d3b)");
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 8-byte message: a little-endian length of 8 that counts the header, a 16-bit message code at
     * offset 2, and the int argument at offset 4
     */
    private void sendPacket(int stopType) {
        byte[] buf = new byte[8];
        GameSocketThread.writeShortLE((short) 8, buf, 0);
        GameSocketThread.writeCharLE('đ', buf, 2);
        GameSocketThread.writeIntLE(stopType, buf, 4);
        this.socketThread.writeIfConnected(buf);
    }

    /**
     * tab ids 0..5 each select a label set; any other id leaves the texts unchanged
     */
    private void showTabLabels(int tabId) {
        String[] labels;
        switch (tabId) {
            case 0:
                labels = BattlePanel.earthSpiritStats;
                break;
            case 1:
                labels = BattlePanel.labelsB;
                break;
            case 2:
                labels = BattlePanel.elfSpiritStats;
                break;
            case 3:
                labels = BattlePanel.immortalSpiritStats;
                break;
            case 4:
                labels = BattlePanel.demonSpiritStats;
                break;
            case 5:
                labels = BattlePanel.phantomSpiritStats;
                break;
            default:
                return;
        }
        // each label set needs at least 7 entries
        this.summonTitleText.setText(labels[0]);
        this.summonLevelText.setText(labels[1]);
        this.summonHpText.setText(labels[2]);
        this.summonTypeText.setText(labels[3]);
        this.summonMagicText.setText(labels[4]);
        this.summonAttackText.setText(labels[5]);
        this.summonDefenseText.setText(labels[6]);
    }

    /**
     * clears every field to "-" and greys out the action buttons until new player data arrives
     */
    private void resetPanels() {
        currentLevel = 0;
        this.levelLabel.setText("-");
        this.levelText.setText("-");
        this.nameText.setText("-");
        this.jobText.setText("-");
        this.hpBar.setText("-");
        this.hpBar.setProcess(0.0f);
        this.mpBar.setProcess(0.0f);
        this.mpBar.setText("-");
        this.attackText.setText("-");
        this.defenseText.setText("-");
        this.magicAttackText.setText("-");
        this.magicDefenseText.setText("-");
        this.hitText.setText("-");
        this.dodgeText.setText("-");
        this.critText.setText("-");
        this.speedText.setText("-");
        this.strengthText.setText("-");
        this.agilityText.setText("-");
        for (int i = 0; i < this.attributeTexts.length; ++i) {
            this.attributeTexts[i].setText("-");
        }
        this.titleIcon.setVisible(false);
        this.vipIcon.setVisible(false);
        this.mountSlot.setVisible(false);
        this.petSlot.setVisible(false);
        // lowerIcons is indexed with the length of upperIcons, so both arrays must be the same
        // size
        for (int i = 0; i < this.upperIcons.length; ++i) {
            this.upperIcons[i].setVisible(false);
            this.lowerIcons[i].setVisible(false);
        }
        // the tab and autoSellFlag are reset only when a page other than 0 is shown
        if (this.pageTabs.pageIndex != 0) {
            this.autoSellFlag = 0;
            this.pageTabs.setPageIndex((byte) 0);
        }
        this.flagIcon.setVisible(false);
        this.markIcon.setVisible(false);
        for (int i = 0; i < this.equipTexts.length; ++i) {
            this.equipTexts[i].setText("-");
        }
        this.rankIcon.setRectId(0);
        this.starIcon.setRectId(1);
        this.medalIcon.setRectId(1);
        this.guildLink.setText("-");
        this.guildLink.inited = false;
        this.teamLink.setText("-");
        this.teamLink.inited = false;
        this.mateLink.setText("-");
        this.mateLink.inited = false;
        for (int i = 0; i < this.relationLinks.length; ++i) {
            this.relationLinks[i].setText("-");
            this.relationLinks[i].inited = false;
        }
        this.masterLink.setText("-");
        this.masterLink.inited = false;
        this.pupilLink.setText("-");
        this.pupilLink.inited = false;
        this.chatButton.inited = false;
        this.tradeButton.inited = false;
        this.tradeButton.setGrey(true);
        this.chatButton.setGrey(true);
        this.petInfoBox.inited = false;
        this.friendButton.inited = false;
        this.friendButton.setGrey(true);
        this.teamButton.inited = false;
        this.teamButton.setGrey(true);
        this.mailButton.inited = false;
        this.mailButton.setGrey(true);
        this.giftButton.inited = false;
        this.giftButton.setGrey(true);
        this.followButton.inited = false;
        this.followButton.setGrey(true);
        this.duelButton.inited = false;
        this.duelButton.setGrey(true);
        this.blockButton.inited = false;
        this.blockButton.setGrey(true);
    }

    /**
     * resets the four pet equip slots and the eight trait rows filled by setSlotPair
     */
    private void resetPetPanel() {
        for (int i = 0; i < 4; ++i) {
            this.petEquipSlots[i].setGidAndAction(0, 0);
        }
        this.petInfoBox.setItemText("--");
        this.petInfoBox.setItemColor(GameTables.colorTable[0]);
        this.petNameText.setText("宠物名");
        this.petHpBar.setText("--");
        this.petHpBar.setProcess(0.0f);
        this.petExpBar.setText("--");
        this.petExpBar.setProcess(0.0f);
        this.petLevelText.setText("--");
        this.petTypeText.setText("--");
        for (int i = 0; i < 8; ++i) {
            // even rows are name rows and get a label; odd rows get "--"
            if (i % 2 == 0) {
                this.traitNameTexts[i].setText("未驯化");
            } else {
                this.traitNameTexts[i].setText("--");
            }
            this.traitValueTexts[i].setText("--");
        }
        // the summon fields are cleared only while the summon panel is visible, and the avatar is
        // reset only if a gid is set
        if (this.summonPanel.isVisible()) {
            if (this.summonAvatarSlot.gid != 0) {
                this.summonAvatarSlot.setGidAndAction(0, 0);
            }
            this.summonNameText.setText("--");
            this.summonNameText.setColor(GameTables.colorTable[0]);
        }
    }

    /**
     * hides the summon slot and shows either the city name for summonIcon or "--"
     */
    private void resetEquipPanel() {
        this.summonSlot.tag = 0;
        this.summonSlot.setVisible(false);
        if (summonIcon != null) {
            int index = summonIcon.dataSource - 80;
            this.summonNameText.setText(BattlePanel.cityNames[index]);
            this.summonNameText.setColor(GameTables.colorTable[0]);
        } else {
            this.summonNameText.setText("--");
        }
        this.summonLevelText.setText("--");
        this.summonHpText.setText("--");
        this.summonTypeText.setText("--");
        this.summonAttackText.setText("--");
        this.summonDefenseText.setText("--");
    }

    /**
     * loads the sort layout and the saved settings once, then reuses the same dialog on later
     * calls
     */
    private void initSortDialog() {
        if (rawDataA == null) {
            rawDataA = BackGround.loadResource(199, (byte) 9, new LoadRequest());
            if (this.rawDataB == null) {
                // settings are stored per account and per mapId2, and are read only on the first
                // call
                this.rawDataB = GameSocketThread.loadRecord(player.accountId + "_SortSet" + player.mapId2);
            }
            // with no saved record the defaults are 8 flags; sortMode picks which of flags 2 and 3
            // is set
            if (rawDataB == null) {
                rawDataB = new byte[8];
                rawDataB[0] = 1;
                rawDataB[1] = 1;
                if (sortMode == 0) {
                    rawDataB[2] = 1;
                    rawDataB[3] = 0;
                    rawDataB[4] = 0;
                } else {
                    rawDataB[2] = 0;
                    rawDataB[3] = 1;
                    rawDataB[4] = 0;
                }
                rawDataB[5] = 0;
                rawDataB[6] = 1;
                rawDataB[7] = 0;
            }
        }
        if (pendingPacket == null) {
            // checkbox items 1..n reflect bytes 0..n-1 of the settings, where a byte of 1 means
            // checked
            pendingPacket = dialogManager.create(rawDataA, 0, (ActionListener) this.callback);
            for (int index = 0; index < rawDataB.length; ++index) {
                ((CheckBoxItem) pendingPacket.getItem(index + 1)).setChecked(rawDataB[index] == 1);
            }
            dialogManager.add(pendingPacket, true);
        } else {
            // a dialog that already exists is restored and focused, keeping its current checkbox
            // states
            dialogManager.restore(pendingPacket);
            dialogManager.focus(pendingPacket);
        }
    }

    /**
     * builds the action menu for the selected bag item; a count above 1 adds option 16
     */
    private void showItemActions() {
        final short pos = this.itemPosition;
        actionMenu.mode = 1;
        // items in state 1 always get 17 and 20; type 3 labels the button with the equip text
        if (this.currentItem.state == 1) {
            String action = "使用";
            if (this.currentItem.type == 3) {
                action = "装备";
            }
            if (this.currentItem.count > 1) {
                if (this.currentItem.bindType == 0) {
                    actionMenu.openItem(this, this.currentItem,
                            pos, true,
                            action, this.actionSource, new int[]{
                                17, 20, 16}, (byte) 1, true);
                } else {
                    actionMenu.openItem(this, this.currentItem,
                            pos, true,
                            action, this.actionSource, new int[]{
                                17, 20, 16}, (byte) 1, true);
                }
            } else if (this.currentItem.bindType == 0) {
                actionMenu.openItem(this, this.currentItem,
                        pos, true,
                        action, this.actionSource, new int[]{
                            17, 20}, (byte) 1, true);
            } else {
                actionMenu.openItem(this, this.currentItem,
                        pos, true,
                        action, this.actionSource, new int[]{
                            17, 20}, (byte) 1, true);
            }
        } else {
            String action;
            int[] menu;
            boolean showBtn;
            int[] menu1;
            // the other states pick the button text and options from the item type
            switch (this.currentItem.type) {
                case 1:
                    menu1 = new int[]{17};
                    if (this.currentItem.count > 1) {
                        menu1 = new int[]{17, 16};
                    }
                    action = "使用";
                    showBtn = true;
                    break;
                case 3:
                    // equipment with stars, or with equipSlot below 12, uses four-entry lists
                    // chosen by category; the equipSlot < 12 lists start with 13
                    if (this.currentItem.starLevel > 0) {
                        switch (this.currentItem.category) {
                            case 3:
                            case 4:
                            case 5:
                                menu1 = new int[]{10, 11, 12, 19};
                                break;
                            case 6:
                                menu1 = new int[]{11, 12, 14, 19};
                                break;
                            default:
                                menu1 = new int[]{10, 11, 17, 19};
                                break;
                        }
                    } else if (this.currentItem.equipSlot < 12) {
                        switch (this.currentItem.category) {
                            case 3:
                            case 4:
                            case 5:
                                menu1 = new int[]{13, 10, 11, 19};
                                break;
                            case 6:
                                menu1 = new int[]{13, 11, 14, 19};
                                break;
                            default:
                                menu1 = new int[]{10, 11, 17, 19};
                                break;
                        }
                    } else if (this.currentItem.equipSlot == 18) {
                        menu1 = new int[]{17};
                    } else {
                        // a nonzero price adds option 10; category 5 and above uses 14, and
                        // sockets add 19
                        if (this.currentItem.price != 0) {
                            if (this.currentItem.bindType == 0) {
                                if (this.currentItem.category >= 3) {
                                    if (this.currentItem.category >= 5) {
                                        if (this.currentItem.socketCount > 0) {
                                            menu1 = new int[]{10, 11, 14, 19};
                                        } else {
                                            menu1 = new int[]{10, 11, 14};
                                        }
                                    } else if (this.currentItem.socketCount > 0) {
                                        menu1 = new int[]{10, 11, 17, 19};
                                    } else {
                                        menu1 = new int[]{10, 11, 17};
                                    }
                                } else if (this.currentItem.socketCount > 0) {
                                    menu1 = new int[]{10, 11, 17, 19};
                                } else {
                                    menu1 = new int[]{10, 11, 17};
                                }
                            }
                            else {
                                if (this.currentItem.category >= 3) {
                                    if (this.currentItem.category >= 5) {
                                        if (this.currentItem.socketCount > 0) {
                                            menu1 = new int[]{10, 11, 14, 19};
                                        } else {
                                            menu1 = new int[]{10, 11, 14, 17};
                                        }
                                    } else if (this.currentItem.socketCount > 0) {
                                        menu1 = new int[]{10, 11, 17, 19};
                                    } else {
                                        menu1 = new int[]{10, 11, 17};
                                    }
                                } else if (this.currentItem.socketCount > 0) {
                                    menu1 = new int[]{10, 11, 17, 19};
                                } else {
                                    menu1 = new int[]{10, 11, 17};
                                }
                            }
                        } else if (this.currentItem.bindType == 0) {
                            menu = new int[]{11, 14, 17};
                            menu1 = menu;
                        } else {
                            menu = new int[]{11, 14, 17};
                            menu1 = menu;
                            if (this.currentItem.lockType == 0) {
                                menu = new int[]{11, 14, 17};
                                menu1 = menu;
                            }
                        }
                    }
                    action = "装备";
                    showBtn = true;
                    break;
                case 5:
                    action = "学习";
                    showBtn = true;
                    menu1 = new int[]{17};
                    break;
                default:
                    menu1 = new int[]{17};
                    // types 0, 2 and 4 show no action button
                    if ((this.currentItem.type == 2 || this.currentItem.type == 4 || this.currentItem.type == 0)) {
                        action = null;
                        showBtn = false;
                    } else {
                        action = "使用";
                        showBtn = true;
                    }
                    // a count above 1 adds 16 and a nonzero price adds 10
                    if (this.currentItem.count > 1) {
                        if (this.currentItem.price != 0) {
                            menu1 = new int[]{10, 16, 17};
                        } else {
                            menu1 = new int[]{16, 17};
                        }
                    } else if (this.currentItem.price != 0) {
                        menu1 = new int[]{10, 17};
                    } else {
                        menu1 = new int[]{17};
                    }
                    break;
            }
            actionMenu.openItem(this, this.currentItem, pos, showBtn, action,
                    this.actionSource, menu1, (byte) 1, true);
        }
    }

    @Override
    public final byte onPress(int x, int y, byte action) {
        return 0;
    }

    @Override
    public final int getState(int windowCode) {
        return 0;
    }

    /**
     * forgets the finished dialog so the next open builds it again; only the first three entries
     * of slotArray are checked
     */
    @Override
    public final int onFinish(Window pDialog, short retCode) {
        if (pDialog == this.mapPacket) {
            this.mapPacket = null;
        } else if (pDialog == this.mainWindow) {
            this.mainWindow = null;
        } else {
            for (int j = 0; j < 3; ++j) {
                if (pDialog == this.slotArray[j]) {
                    this.slotArray[j] = null;
                    break;
                }
            }
        }
        return 0;
    }

    @Override
    public final int getCost(Item pItem) {
        return 0;
    }
}
