package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class BattlePanel extends ObjectBase implements ActionListener {
    public static final int[] MA_TEMPLATE_IDS;
    public static final int[] MB_TEMPLATE_IDS;
    public static final int[] MC_TEMPLATE_IDS;
    public static final int[] MD_TEMPLATE_IDS;
    public static final int[] ME_TEMPLATE_IDS;
    public static final int[] MF_TEMPLATE_IDS;
    public static final int[] MH_TEMPLATE_IDS;
    public static final int[] MI_TEMPLATE_IDS;
    public static final int[] MJ_TEMPLATE_IDS;
    public static final String[] TEXT_TABLE;
    public static final String[] STAR_SET_TITLES;

    TextDlgItem[] statLabels;
    LinkDlgItem[] itemCells;
    LinkDlgItem petNameButton;
    TabDialog autoSeller;
    ActionHandler3 primaryItemSlot;
    ActionHandler3 petStateIcon;
    BitmapItem confirmToggle;
    BitmapItem borderImage;
    ActionHandler3[] equipSlots;
    ActionHandler3 portraitSlot;
    ActionHandler3 expBarSprite;
    ActionHandler3 levelBarSprite;
    ActionHandler3 tierIcon;
    PanelNode highLevelPanel;
    BitmapItem mpBarSprite;
    BitmapItem starLevelIcon;
    BitmapItem beltSlot;
    TextDlgItem tooltipPanel;
    TextDlgItem hintLabel;
    BitmapItem mountButton;
    ActionHandler3 currentSetIcon;
    LinkDlgItem actionButton;
    BitmapItem colorSwatchA;
    BitmapItem colorSwatchB;
    BitmapItem colorSwatchC;
    LinkDlgItem iconSetA;
    LinkDlgItem iconSetB;
    LinkDlgItem iconSetC;
    TextDlgItem statusLabel;
    ActionHandler3[] petSlots;
    ActionHandler3 mainSlot;
    ActionHandler3[] petCells;
    BitmapItem[] materialSlots;
    TextBox listModel;
    TextDlgItem fadeOverlay;
    TextDlgItem dimOverlay;
    TextDlgItem[] overlayLayers;
    TextDlgItem[] hoverLayers;
    DrawDialogItem levelBar;
    DrawDialogItem expBar2;
    BitmapItem confirmButton;
    BitmapItem cancelButton2;
    ActionHandler3 upArrow;
    TextDlgItem errorIcon;
    TextDlgItem warnIcon;
    TextDlgItem infoIcon;
    TextDlgItem colorLabelB;
    PanelNode textRenderer;
    ActionHandler3 bagPanel;
    ActionHandler3 emblemPanel;
    TextDlgItem goldIcon;
    byte selectedIndex;
    byte skillSetLevel;
    byte sortMode;
    int currentMode;
    int currentLevel;
    Window actionSource = null;
    boolean isLoaded = false;
    boolean active2 = false;
    BattleScene gameState;
    short lastCode;
    byte currentTier;
    WindowManager itemManager;
    boolean autoSellerEnabled;
    byte lastLevel;
    byte autoSellFlag;
    boolean isClosed;
    boolean active;
    ItemPanel actionMenu;
    GameSocketThread sender;

    @Override
    protected final byte onFinish() {
        this.actionMenu.x = currentMode;
        synchronized (this) {
            if (this.isClosed) {
                return 0;
            }

            if (ItemUtil.instance != null) {
                ItemUtil.instance.view.reset();
            }

            if (this.actionSource == null) {
                this.isClosed = true;
                this.onReceive(0, 0, -31, 0,
                    BackGround.loadResource(61, (byte)9, new LoadRequest()));
                return 0;
            }

            this.isLoaded = true;

            this.resetEquipPanel();
            this.emblemPanel.jobNames = 0;
            this.emblemPanel.setVisible(false);

            for (int i = 0; i < this.petSlots.length; i++) {
                this.petSlots[i].setItem((ItemData)null);
                this.petSlots[i].jobNames = null;
            }

            for (int i = 0; i < this.petCells.length; i++) {
                this.petCells[i].setGidAndAction(0, 0);
            }

            if (this.textRenderer.isShown()) {
                this.bagPanel.setGid(0, (byte)0, (byte)1, (byte)0, false);
                this.goldIcon.setText(" ");
            }

            this.mainSlot = null;

            this.listModel.updateText("");

            this.fadeOverlay.setText("I代");

            this.levelBar.setText("--");
            this.levelBar.setProcess(0.0f);

            this.dimOverlay.setText("--");

            this.expBar2.setText("--");
            this.expBar2.setProcess(0.0f);

            for (int i = 0; i < 8; i++) {
                if (i % 2 == 0) {
                    this.overlayLayers[i].setText("未驯化");
                } else {
                    this.overlayLayers[i].setText("--");
                }
                this.hoverLayers[i].setText("--");
            }

            boolean needSendPacket;

            if (this.actionSource.isShown()) {
                this.itemManager.showWindow(this.actionSource);
                needSendPacket = false;
            } else {
                this.primaryItemSlot.setVisible(true);
                this.actionSource.setVisible(true);
                this.itemManager.addWindow(this.actionSource, true);
                this.itemManager.showWindow(this.actionSource);
                needSendPacket = true;
            }

            if (needSendPacket) {
                if (this.currentMode == this.gameState.selfId) {
                    this.active = true;
                    this.sender.sendCharCommand(':');

                    this.portraitSlot.setFrameIndex((byte)-1);

                    this.mountButton.setText(this.gameState.cursorCol == 0 ? "上马" : "下马");

                    this.refreshHud();

                    for (int i = 0; i < this.statLabels.length; i++) {
                        this.statLabels[i].setText("-");
                    }

                    this.colorSwatchA.setRectId(0);
                    this.colorSwatchB.setRectId(1);
                    this.colorSwatchC.setRectId(1);

                    this.iconSetA.setText("-");
                    this.iconSetA.enabledFlag = false;
                    this.iconSetB.setText("-");
                    this.iconSetB.enabledFlag = false;
                    this.iconSetC.setText("-");
                    this.iconSetC.enabledFlag = false;

                    for (int i = 0; i < this.itemCells.length; i++) {
                        this.itemCells[i].setText("-");
                        this.itemCells[i].enabledFlag = false;
                    }

                    this.petNameButton.setText("-");
                    this.petNameButton.enabledFlag = false;
                    this.actionButton.setText("-");
                    this.actionButton.enabledFlag = false;
                } else {
                    if (this.active) {
                        this.active = false;
                        this.sender.sendCharCommand(';');
                    }
                    byte[] resetData = new byte[4];
                    GameSocketThread.writeIntLE(this.currentMode, resetData, 0);
                    this.sender.sendShortBytesPacket((short)0, (short)16, (byte)1, resetData);

                    this.resetPanels();
                }

                this.sender.sendIntOnly(this.currentMode);
            }

            if (this.autoSellFlag != this.autoSeller.pageIndex) {
                this.autoSeller.setPageIndex(this.autoSellFlag);
            }
            if (this.autoSeller.pageIndex == 3) {
                this.emblemPanel.jobNames = 1;
                this.emblemPanel.setVisible(true);
                this.summonPet(this.currentMode);
                this.sendPacket(this.currentMode);
            }

            if (this.currentMode == this.gameState.selfId) {
                if (this.autoSellFlag == 4) {
                    this.confirmToggle.setVisible(true);
                    this.borderImage.setVisible(true);
                } else {
                    this.borderImage.setVisible(false);
                    this.confirmToggle.setVisible(false);
                }
            } else {
                this.confirmToggle.setVisible(false);
                this.borderImage.setVisible(false);
            }

            this.autoSeller.enabledFlag = this.autoSellerEnabled;
        }
        return 0;
    }

    @Override
    public final int onRemove(Item item, short code) {
        if (code == -1000) {
            autoSeller.activeChild.hoverItem = null;
        }
        return 0;
    }

    @Override
    public final int onRecover(Item item, short code, int value) {
        if (item == null) {
            refreshCounter(code);
        }
        return 0;
    }

    final int parsePetSkills(byte[] data, int payloadOffset) {
        int offset = payloadOffset;
        byte tier = data[offset++];
        byte spiritStage = data[offset++];
        // skip one byte
        offset++;
        byte elementTier = data[offset++];

        this.currentTier = tier;
        int colorIndex = 0;
        switch (tier) {
            case 5: colorIndex = 1; break;
            case 8: colorIndex = 2; break;
            case 10: colorIndex = 3; break;
            case 12: case 13: case 14: colorIndex = 4; break;
            case 15: colorIndex = 5; break;
        }

        if (spiritStage != 0) {
            this.tooltipPanel.setColor(GameTables.colorTable[spiritStage]);
            this.tooltipPanel.setText(String.valueOf(GameTables.levelLabels[elementTier]) + GameTables.suitNames[spiritStage]);
        } else {
            this.tooltipPanel.setColor(-4144960);
            if (this.currentLevel > 20) {
                this.tooltipPanel.setText("" + (this.currentLevel / 20 * 20) + "级绿套");
            } else {
                this.tooltipPanel.setText("20级绿套");
            }
        }

        byte skillLevel = (byte)(spiritStage - 2);
        if (skillLevel < 0) {
            skillLevel = 0;
        }

        if (this.currentMode == gameState.selfId) {
            this.sortMode = skillLevel;
        }

        this.beltSlot.setRectId(colorIndex);
        this.starLevelIcon.setRectId((int)skillLevel);
        if (tier == 0) {
            this.tierIcon.setActionIndex((byte)5);
            this.tierIcon.setGrey(true);
        } else {
            this.tierIcon.setActionIndex(tier);
            this.tierIcon.setGrey(false);
        }

        short expBarId = GameSocketThread.readShortLE(data, offset); offset += 2;
        short iconId = GameSocketThread.readShortLE(data, offset); offset += 2;
        this.expBarSprite.setGidAndAction(iconId, 0);
        this.levelBarSprite.setGidAndAction(expBarId, 0);

        if (data[offset] == (byte)-1) {
            this.hintLabel.setText(GameTables.classNames[5]);
        } else {
            this.hintLabel.setText(GameTables.classNames[data[offset]]);
        }
        if (this.lastLevel != data[offset]) {
            this.lastLevel = data[offset];
            if (this.lastLevel == -1) {
                this.lastLevel = 0;
            }
        }
        offset++;

        byte guard = data[offset++];
        this.skillSetLevel = data[offset++];
        if (this.currentLevel >= 85) {
            this.highLevelPanel.setVisible(true);
            switch (this.skillSetLevel) {
                case 5:
                    this.mpBarSprite.setRectId(2);
                    this.mpBarSprite.setGrey(false);
                    break;
                case 7:
                    this.mpBarSprite.setRectId(3);
                    this.mpBarSprite.setGrey(false);
                    break;
                case 9:
                    this.mpBarSprite.setRectId(4);
                    this.mpBarSprite.setGrey(false);
                    break;
                default:
                    this.mpBarSprite.setRectId(2);
                    this.mpBarSprite.setGrey(true);
                    break;
            }
        } else {
            this.highLevelPanel.setVisible(false);
        }

        switch (guard) {
            case 0:
                this.upArrow.setVisible(true);
                this.colorLabelB.setVisible(true);
                this.infoIcon.setVisible(true);
                this.currentSetIcon.setActionIndex((byte)5);
                this.currentSetIcon.setGrey(true);
                this.upArrow.setActionIndex((byte)8);
                this.upArrow.setGrey(true);
                this.warnIcon.setText(STAR_SET_TITLES[0]);
                this.warnIcon.setColor(-4144960);
                this.colorLabelB.setText(STAR_SET_TITLES[1]);
                this.colorLabelB.setColor(-4144960);
                this.errorIcon.setText("(未获得)");
                this.errorIcon.setColor(-4144960);
                this.infoIcon.setText("八星套");
                this.infoIcon.setColor(-4144960);
                break;
            case 5:
                this.upArrow.setVisible(true);
                this.colorLabelB.setVisible(true);
                this.infoIcon.setVisible(true);
                this.currentSetIcon.setActionIndex((byte)5);
                this.currentSetIcon.setGrey(false);
                this.upArrow.setActionIndex((byte)8);
                this.upArrow.setGrey(true);
                this.warnIcon.setText(STAR_SET_TITLES[0]);
                this.warnIcon.setColor(-256);
                this.colorLabelB.setText(STAR_SET_TITLES[1]);
                this.colorLabelB.setColor(-4144960);
                this.errorIcon.setText("(已获得)");
                this.errorIcon.setColor(-256);
                this.infoIcon.setText("八星套");
                this.infoIcon.setColor(-4144960);
                break;
            case 8:
                this.upArrow.setVisible(true);
                this.colorLabelB.setVisible(true);
                this.infoIcon.setVisible(true);
                this.currentSetIcon.setActionIndex((byte)8);
                this.currentSetIcon.setGrey(false);
                this.upArrow.setActionIndex((byte)10);
                this.upArrow.setGrey(true);
                this.warnIcon.setText(STAR_SET_TITLES[1]);
                this.warnIcon.setColor(-256);
                this.colorLabelB.setText(STAR_SET_TITLES[2]);
                this.colorLabelB.setColor(-4144960);
                this.errorIcon.setText("(已获得)");
                this.errorIcon.setColor(-256);
                this.infoIcon.setText("十星套");
                this.infoIcon.setColor(-4144960);
                break;
            case 10:
                this.upArrow.setVisible(true);
                this.colorLabelB.setVisible(true);
                this.infoIcon.setVisible(true);
                this.currentSetIcon.setActionIndex((byte)10);
                this.currentSetIcon.setGrey(false);
                this.upArrow.setActionIndex((byte)12);
                this.upArrow.setGrey(true);
                this.warnIcon.setText(STAR_SET_TITLES[2]);
                this.warnIcon.setColor(-256);
                this.colorLabelB.setText(STAR_SET_TITLES[3]);
                this.colorLabelB.setColor(-4144960);
                this.errorIcon.setText("(已获得)");
                this.errorIcon.setColor(-256);
                this.infoIcon.setText("十二星套");
                this.infoIcon.setColor(-4144960);
                break;
            case 12:
                this.upArrow.setVisible(true);
                this.colorLabelB.setVisible(true);
                this.infoIcon.setVisible(true);
                this.currentSetIcon.setActionIndex((byte)12);
                this.currentSetIcon.setGrey(false);
                this.upArrow.setActionIndex((byte)15);
                this.upArrow.setGrey(true);
                this.warnIcon.setText(STAR_SET_TITLES[3]);
                this.warnIcon.setColor(-256);
                this.colorLabelB.setText(STAR_SET_TITLES[4]);
                this.colorLabelB.setColor(-4144960);
                this.errorIcon.setText("(已获得)");
                this.errorIcon.setColor(-256);
                this.infoIcon.setText("十五星套");
                this.infoIcon.setColor(-4144960);
                break;
            case 15:
                this.upArrow.setVisible(false);
                this.colorLabelB.setVisible(false);
                this.infoIcon.setVisible(false);
                this.currentSetIcon.setActionIndex((byte)15);
                this.currentSetIcon.setGrey(false);
                this.warnIcon.setText(STAR_SET_TITLES[4]);
                this.warnIcon.setColor(-256);
                this.errorIcon.setText("(已获得)");
                this.errorIcon.setColor(-256);
                break;
        }

        int equipSlotCount;
        int equipIter;
        if (data[offset++] == (byte)1) {
            // this byte is also read again below as the first slot index
            equipIter = data[offset];
            equipSlotCount = 1 + equipIter;
        } else {
            equipIter = 0;
            equipSlotCount = 19;
        }

        while (equipIter < equipSlotCount) {
            byte slot = data[offset++];
            byte itemType = data[offset++];
            boolean slotInRange = slot >= 0 && slot < this.equipSlots.length;
            if (itemType == (byte)-1) {
                if (slotInRange) {
                    if (slot == 0) {
                        this.equipSlots[slot].setItemInfo((short)0, (byte)0, true, (short)20117, (short)(this.lastLevel + 24), false, false, false, (short)0, (short)0);
                    } else if (slot == 1) {
                        this.equipSlots[slot].setItemInfo((short)0, (byte)0, true, (short)20117, (short)(this.lastLevel + 19), false, false, false, (short)0, (short)0);
                    } else {
                        this.equipSlots[slot].setItemInfo((short)0, (byte)0, true, (short)20117, (short)slot, false, false, false, (short)0, (short)0);
                    }
                    this.equipSlots[slot].jobNames = null;
                }
            } else {
                ItemData item2 = new ItemData();
                item2.slotCode = (byte)(-slot);
                item2.itemId = itemType;
                switch (slot) {
                    case 4: item2.typeCode = 3; break;
                    case 6: item2.typeCode = 5; break;
                    default: item2.typeCode = slot; break;
                }
                item2.layer = 3;
                item2.quality = data[offset++];
                item2.colorIndex = data[offset++];
                item2.originY = GameSocketThread.readShortLE(data, offset);
                offset += 2;
                byte classIndex = data[offset++];
                item2.starLevel = classIndex;
                item2.tier = data[offset++];
                short extraCode = GameSocketThread.readShortLE(data, offset);
                offset += 2;
                item2.extraCode = extraCode;
                boolean isSpecial = false;
                if (item2.layer == 3) {
                    isSpecial = item2.count > 0;
                }
                if (slotInRange) {
                    this.equipSlots[slot].setItemInfo(extraCode, itemType, true, GameTables.codeIds[item2.starLevel], (short)0, item2.quality == 1, isSpecial, false, (short)0, item2.colorIndex);
                    this.equipSlots[slot].setItemNjd(item2.originY);
                }
                item2.extraValue = GameSocketThread.readShortLE(data, offset);
                offset += 2;
                item2.originX = GameSocketThread.readShortLE(data, offset);
                offset += 4;
                item2.nameText = GameSocketThread.readUnicodeString(data, offset);
                offset += item2.nameText.length() * 2 + 2;
                if (slotInRange) {
                    this.equipSlots[slot].jobNames = item2;
                }
            }
            equipIter++;
        }

        return offset;
    }

    final ItemData getEquipItem(int index) {
        return this.currentMode == this.gameState.selfId ? (ItemData)this.equipSlots[index].jobNames : null;
    }

    public final void setPetState(byte value) {
        this.autoSellFlag = value;
        if (this.active2) {
            this.petStateIcon.setActionIndex(value);
            this.autoSeller.setPageIndex(this.autoSellFlag);
        }
    }

    final void renamePet(byte[] data) {
        int mode = GameSocketThread.readIntLE(data, 4);
        byte pos = data[8];
        byte syncName = data[9];
        String newName = GameSocketThread.readUnicodeString(data, 10);
        if (syncName == 1 && this.gameState.petAddr != 0L) {
            Cocos2dxSyGame.SetObjNameByEAddr(this.gameState.petAddr, newName);
        }
        if (this.currentMode == mode && pos >= 0 && pos < this.petSlots.length) {
            ((ItemData3)this.petSlots[pos].jobNames).name = newName;
            BattleScene.showMessage("宠物名称修改成功", 0);
        }
    }

    @Override
    public final int onStart(Item item, short code) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    final void summonPet(int addrIdx) {
        if (addrIdx == this.gameState.selfId && this.gameState.classIndex != 4) {
            this.emblemPanel.jobNames = 2;
            this.emblemPanel.setVisible(false);
            this.emblemPanel.clickable = false;
            this.goldIcon.setText("[无召唤兽]");
        } else {
            GameSocketThread out = this.sender;
            byte[] summonData = new byte[8];
            GameSocketThread.writeShortLE((short)8, summonData, 0);
            GameSocketThread.writeCharLE('\u0110', summonData, 2);
            GameSocketThread.writeIntLE(addrIdx, summonData, 4);
            out.writeIfConnected(summonData);
        }
    }

    final void onSummonResult(byte[] data) {
        int checkAddr = GameSocketThread.readIntLE(data, 4);
        if (this.currentMode == checkAddr) {
            int cooldownMs = GameSocketThread.readIntLE(data, 8);
            this.selectedIndex = data[12];
            switch (cooldownMs) {
                case -4: {
                    break;
                }
                case -3: {
                    BattleScene.showMessage("宠物召唤失败:你的银锭不够了", 0);
                    break;
                }
                case -1: {
                    BattleScene.showMessage("宠物已经不存在！", 0);
                    break;
                }
                case 0: {
                    int k = 0;
                    while (k < this.materialSlots.length) {
                        if (k == this.selectedIndex) {
                            this.materialSlots[k].setVisible(true);
                            this.confirmButton.enabledFlag = false;
                            this.confirmButton.setGrey(true);
                            this.cancelButton2.enabledFlag = true;
                            this.cancelButton2.setGrey(false);
                        } else {
                            this.materialSlots[k].setVisible(false);
                        }
                        ++k;
                    }
                    break;
                }
                default: {
                    BattleScene.showMessage("宠物召唤失败:该宠物还需等" + cooldownMs + "秒才能召唤", 0);
                    break;
                }
            }
        }
    }

    final void onPetInfo(byte[] data, int payloadOffset) {
        int magic = GameSocketThread.readIntLE(data, 4);
        int offset = payloadOffset + 4;
        if (this.currentMode != magic) {
            return;
        }
        short slotIdxLE = GameSocketThread.readShortLE(data, 8);
        offset += 4;

        if (slotIdxLE == -1) {
            ItemData3 petData = new ItemData3();
            petData.name = GameSocketThread.readUnicodeString(data, 12);
            offset += 18;
            petData.level = GameSocketThread.readShortLE(data, 30);
            petData.exp = GameSocketThread.readIntLE(data, 32);
            petData.timeStamp = GameSocketThread.readLongLE(data, 36);
            petData.maxExp = GameSocketThread.readIntLE(data, 44);
            petData.strength = GameSocketThread.readIntLE(data, 48);
            petData.agility = GameSocketThread.readIntLE(data, 52);
            petData.intellect = GameSocketThread.readIntLE(data, 56);
            petData.luck = GameSocketThread.readIntLE(data, 60);
            petData.spirit = GameSocketThread.readIntLE(data, 64);
            petData.power = GameSocketThread.readShortLE(data, 68);
            petData.defense = GameSocketThread.readShortLE(data, 70);
            petData.stage = data[72];
            petData.skinId = data[73];
            petData.flag = data[74];
            int skillOffset = offset + 2 + 4 + 8 + 4 + 4 + 4 + 4 + 4 + 4 + 2 + 2 + 1 + 1 + 1 + 1;
            petData.mood = data[75];
            if (petData.mood < 0) {
                petData.mood += 256;
            }
            petData.skills = new short[5];
            for (int v = 0; v < 4; v++) {
                petData.skills[v] = GameSocketThread.readShortLE(data, skillOffset);
                skillOffset += 2;
            }
            if (PetInfoScreen.instance != null) {
                ItemData3 oldPetData = (ItemData3)this.petSlots[PetInfoScreen.instance.slotIndex].jobNames;
                PetInfoScreen.instance.refreshPetPair(oldPetData, petData);
            }
            return;
        }

        this.emblemPanel.setVisible(false);

        if (slotIdxLE < 0 || slotIdxLE >= this.petSlots.length) {
            return;
        }

        if (slotIdxLE != -1) {
            ItemData3 pet = new ItemData3();
            pet.name = GameSocketThread.readUnicodeString(data, 12);
            offset += 18;
            pet.level = GameSocketThread.readShortLE(data, 30);
            pet.exp = GameSocketThread.readIntLE(data, 32);
            pet.timeStamp = GameSocketThread.readLongLE(data, 36);
            pet.maxExp = GameSocketThread.readIntLE(data, 44);
            pet.strength = GameSocketThread.readIntLE(data, 48);
            pet.agility = GameSocketThread.readIntLE(data, 52);
            pet.intellect = GameSocketThread.readIntLE(data, 56);
            pet.luck = GameSocketThread.readIntLE(data, 60);
            pet.spirit = GameSocketThread.readIntLE(data, 64);
            pet.power = GameSocketThread.readShortLE(data, 68);
            pet.defense = GameSocketThread.readShortLE(data, 70);
            pet.stage = data[72];
            pet.skinId = data[73];
            pet.flag = data[74];
            int skillOffset = offset + 2 + 4 + 8 + 4 + 4 + 4 + 4 + 4 + 4 + 2 + 2 + 1 + 1 + 1 + 1;
            pet.mood = data[75];
            if (pet.mood < 0) {
                pet.mood += 256;
            }
            pet.skills = new short[5];
            for (int v = 0; v < 4; v++) {
                pet.skills[v] = GameSocketThread.readShortLE(data, skillOffset);
                skillOffset += 2;
            }
            ItemData3 oldPetData = (ItemData3)this.petSlots[slotIdxLE].jobNames;
            this.petSlots[slotIdxLE].jobNames = pet;
            this.petSlots[slotIdxLE].setFrame(pet.skinId);
            this.refreshPet(pet, slotIdxLE);
            if (PetInfoScreen.instance != null && PetInfoScreen.instance.slotIndex == slotIdxLE) {
                PetInfoScreen.instance.refreshPetPair(pet, oldPetData);
            }
        }
    }

    @Override
    public final int onEnd(Item item, short code) {
        this.petStateIcon.setActionIndex(this.autoSeller.pageIndex);
        switch (this.autoSeller.pageIndex) {
            case 3:
                if (((Integer)this.emblemPanel.jobNames).intValue() == 0) {
                    this.emblemPanel.jobNames = 1;
                    this.emblemPanel.setVisible(true);
                    this.summonPet(this.currentMode);
                    this.sendPacket(this.currentMode);
                }
                break;
            default:
                break;
        }
        if (this.currentMode == this.gameState.selfId) {
            if (this.autoSeller.pageIndex == 4) {
                this.confirmToggle.setVisible(true);
                this.borderImage.setVisible(true);
            } else {
                this.borderImage.setVisible(false);
                this.confirmToggle.setVisible(false);
            }
        }
        return 0;
    }
}
