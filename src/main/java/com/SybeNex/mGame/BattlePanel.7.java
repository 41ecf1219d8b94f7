package com.SybeNex.mGame;

public final class BattlePanel extends ObjectBase implements ActionListener {

    public static final int[] MA_TEMPLATE_IDS;
    public static final int[] MB_TEMPLATE_IDS;
    public static final int[] MD_TEMPLATE_IDS;
    public static final int[] ME_TEMPLATE_IDS;
    public static final int[] MF_TEMPLATE_IDS;
    public static final int[] MI_TEMPLATE_IDS;
    GameMap gameMap;
    TextDlgItem closeButton;
    TextDlgItem levelLabel;
    TextDlgItem hintLabel;
    DrawDialogItem expBar;
    DrawDialogItem descLabel;
    TextDlgItem cancelButton;
    BitmapItem fightToggle;
    BitmapItem selectionPanel;
    ActionHandler3 lockToggle;
    BitmapItem[] slotButtonsA;
    BitmapItem[] armorIcons;
    ActionHandler3 progressBarFlag;
    BitmapItem activeControl;
    TextDlgItem titleLabel;
    TextDlgItem classLabel;
    TextDlgItem statusLabel;
    ActionHandler3[] petSlots;
    ActionHandler3 mainSlot;
    BitmapItem[] materialSlots;
    BitmapItem[] bindSlots;
    TextBox listModel;
    BitmapItem panelA;
    BitmapItem bonusSlot;
    BitmapItem extraSlot;
    BitmapItem panelD;
    BitmapItem auxSlot;
    BitmapItem hiddenSlot;
    BitmapItem lockedSlot;
    PanelNode buttonA;
    PanelNode buttonB;
    ActionHandler3 effectBar;
    ActionHandler3 countBar;
    BitmapItem iconPanelA;
    BitmapItem extraToggleC;
    byte selectedIndex;
    byte gender;
    BitmapItem[] freeSlots;
    TextDlgItem actionLabel;
    TextDlgItem counterB;
    TextDlgItem counterC;
    short cooldownSum;
    int currentMode;
    int currentLevel;
    int petCount;
    Window actionSource = null;
    boolean active = false;
    BattleScene gameState;
    short[] cooldowns;
    byte lastLevel;
    byte[] bindIndexes;

    // 刷新视图控件
    final void refreshView()
    {
        gameMap = gameState.gameMap;
        gender = gameState.genderType;
        if (-1 == gameState.classIndex) {
           classLabel.setText(GameTables.classNames[5]);
        }

        // A classIndex of -1 is kept as lastLevel 0.
        if (lastLevel != gameState.classIndex) {
            lastLevel = gameState.classIndex;

            if (lastLevel == -1) {
                lastLevel = 0;
            }
        }

        // 等级
        currentLevel = BattleScene.hud.level;

        titleLabel.setText(gameState.cooldowns);

        updateHp(gameState.hpValue);

        // 等级
        closeButton.setText(String.valueOf(BattleScene.hud.level));

        // 经验条
        if (BattleScene.hud.exp >= BattleScene.hud.maxExp) {
            // At or past maxExp the text is capped to max/max and the bar is filled.
            expBar.setText((new StringBuilder())
                    .append(BattleScene.hud.maxExp)
                    .append("/").append(BattleScene.hud.maxExp)
                    .toString());
            progressBarFlag.setVisible(true);

            expBar.setProgress(1.0F);
        } else {
            // The double cast avoids integer division; exp 150 of maxExp 600 gives 0.25.
            float expOffset = (float) ((double) BattleScene.hud.exp / (double) BattleScene.hud.maxExp);
            expBar.setProgress(expOffset);
            expBar.setText(((new StringBuilder())
                    .append(BattleScene.hud.exp)
                    .append("/")
                    .append(BattleScene.hud.maxExp))
                    .toString());
            progressBarFlag.setVisible(false);
        }

        if (gameState.tierMode == 2 && gameState.tierSubMode == 1) {
            // The tier tables are indexed by level, so level must lie within them.
            float expOffset = (float) ((double) BattleScene.hud.exp / ExpTable.tierValuesB[BattleScene.hud.level]);
            descLabel.setProgress(expOffset);
            descLabel.setText(((new StringBuilder())
                    .append(BattleScene.hud.exp)
                    .append("/")
                    .append(ExpTable.tierValuesB[BattleScene.hud.level]))
                    .toString());
        } else {
            float expOffset = (float) ((double) BattleScene.hud.exp / ExpTable.expThresholdsB[BattleScene.hud.level]);
            descLabel.setProgress(expOffset);
            descLabel.setText(new StringBuilder().append(BattleScene.hud.exp).append("/").append(ExpTable.expThresholdsB[BattleScene.hud.level]).toString());
        }

        levelLabel.setText((new StringBuilder())
                .append(BattleScene.hud.mp)
                .append("/")
                .append(BattleScene.hud.maxMp)
                .toString());

        hintLabel.setText((new StringBuilder())
                .append(BattleScene.hud.hp)
                .append("/")
                .append(BattleScene.hud.maxHp)
                .toString());
        // Shows 400 minus fadeY, so fadeY 100 shows 300.
        cancelButton.setText(String.valueOf(400 - gameState.fadeY));
        // The six slot cooldowns are added to cooldownSum, and the fight controls show only while
        // the total is positive.
        int coolDown = cooldownSum;
        //取冷却的总和
        for (int i = 0; i < 6; i++) {
            coolDown += cooldowns[i];
        }

        if (coolDown <= 0) {
            fightToggle.setVisible(false);
            selectionPanel.setVisible(false);
            lockToggle.setVisible(false);
            for (int i = 0; i < 6; i++) {
                slotButtonsA[i].setVisible(false);
                armorIcons[i].setVisible(false);
            }
        } else {
            fightToggle.setVisible(true);
            selectionPanel.setVisible(true);
            lockToggle.setVisible(true);
            for (int i = 0; i < 6; i++) {
                slotButtonsA[i].setVisible(true);
                armorIcons[i].setVisible(true);
            }
        }
        // Class 4 leaves buttonA and buttonB as they are; every other class hides A and shows B.
        if (gameState.classIndex == 4) {
            iconPanelA.setVisible(true);
            extraToggleC.setVisible(true);
        } else {
            iconPanelA.setVisible(false);
            extraToggleC.setVisible(false);
            buttonA.setVisible(false);
            buttonB.setVisible(true);
        }
    }

    public final void updateActiveControl(int value) {

        if (active) {
            updateControl(activeControl, value);
        }
    }

    // 仅在当前模式为自己时刷新指定槽位的宠物
	final void handlePetChange(byte[] b){
		if (currentMode == gameState.ownMode){
			// Bytes 4, 6 and 8 carry the equip id, the pet id and the slot. That slot must already
			// hold an ItemData3, or the cast and field writes fail.
			short s1 = GameSocketThread.readShortLE(b, 4);
			short s2 = GameSocketThread.readShortLE(b, 6);
			byte slot = b[8];
			ItemData3 data = (ItemData3)petSlots[slot].itemData;
			data.petId = s2;
			data.equipId = s1;
			// The effect bar is redrawn only when the equip id changes.
			if(effectBar.itemId != s1){
				effectBar.showItem(s1, (byte) 0, (byte) 1, (byte) 0, false);
			}
			petSlots[slot].setDisplayId(s2);
			if(PetCultivationScene.instance != null && PetCultivationScene.instance.slotIndex == slot){
				PetCultivationScene.instance.updatePet(s2);
			}
		}
	}

    // 宠物列表回包
    final void handlePetList(byte[] b, int offSet) {
		// The mode id sits at byte 4, and the list is applied only when it matches currentMode.
		// countBar is hidden either way.
		int jt = GameSocketThread.readIntLE(b, 4);
        int pos = offSet + 4;
		
		countBar.setVisible(false);
		//当前模式和jt一致
		if(currentMode == jt){
		
			// Another mode's list unlocks the list and the seven panels; one's own list locks
			// them. listModel.locked stands for all of them, so they must be switched together.
			if(currentMode != gameState.ownMode){
				if(listModel.locked){
					listModel.locked = false;
					panelA.locked = false;
					panelA.setEnabled(true);
					bonusSlot.locked = false;
					bonusSlot.setEnabled(true);
					extraSlot.locked = false;
					extraSlot.setEnabled(true);
					panelD.locked = false;
					panelD.setEnabled(true);
					auxSlot.locked = false;
					auxSlot.setEnabled(true);
					hiddenSlot.locked = false;
					hiddenSlot.setEnabled(true);
					lockedSlot.locked = false;
					lockedSlot.setEnabled(true);
				}
			}else{
				if(!listModel.locked){
					listModel.locked = true;
					panelA.locked = true;
					panelA.setEnabled(false);
					bonusSlot.locked = true;
					bonusSlot.setEnabled(false);
					extraSlot.locked = true;
					extraSlot.setEnabled(false);
					panelD.locked = true;
					panelD.setEnabled(false);
					auxSlot.locked = true;
					auxSlot.setEnabled(false);
					hiddenSlot.locked = true;
					hiddenSlot.setEnabled(false);
					lockedSlot.locked = true;
					lockedSlot.setEnabled(false);
				}
			}
			
			// An 8-byte packet carries only the mode id: the panels are locked or unlocked and the
			// main slot deselected, but the slots keep their contents.
			if(b.length != 8){
				// Byte 8 is the selected slot and bytes 10 onward the bind indexes, before the
				// levels are copied from byte 15.
				this.selectedIndex = b[8];
				//绑定信息复制
				System.arraycopy(b, 10, this.bindIndexes, 0, this.bindIndexes.length);
				
				byte[] petLvs = new byte[5];
				System.arraycopy(b, 15, petLvs, 0, 5);
				
				// Pet ids start 16 bytes past offSet; with offSet 4 that is byte 20, right after
				// the five levels at bytes 15 to 19.
				pos += 2 + 5 + 5;
				
				boolean hascurrent = false;
				petCount = 0;
				for(int i = 0; i < 5; i++){
					short petId = GameSocketThread.readShortLE(b, pos);
					pos += 2;
					// 将宠物信息保存到petSlot的itemData中
					if(petId > 0){ // 如果有宠物
						petCount += 1;
						if(i == this.selectedIndex){
							hascurrent = true;
						}
						this.petSlots[i].setItem(petId, petLvs[i], true,(short) 0, (short) 0, false, false, false, (short) 1, (short) 0);
						ItemData3 data = new ItemData3();
						data.petId = petId;
						data.equipId = 0;
						data.level = petLvs[i];
						this.petSlots[i].itemData = data;
						// 绑定槽位
						this.bindSlots[i].setVisible(false);
						// The bind marker shows the position of the first bindIndexes entry that
						// names this slot.
						for(int sx = 0; sx < this.bindIndexes.length; sx++){
							if(bindIndexes[sx] == i){
								bindSlots[i].setVisible(true);
								bindSlots[i].setIndex(sx);
								break;
							}
						}
					}else{
						this.petSlots[i].setItem((ItemData)null);
						this.petSlots[i].itemData = null;
						this.bindSlots[i].setVisible(false);
					}
					this.materialSlots[i].setVisible(false);
				}
				// 隐藏多余的
				for(int i = petCount; i <5; i++){
					this.freeSlots[i].setVisible(false);
				}
				
				// The main pet record follows only when the selected slot holds a pet; otherwise
				// selectedIndex becomes -1 and mainSlot is left as it was.
				if(hascurrent){
					
					// 主宠物数据
					ItemData3 data = new ItemData3();
					data.name = GameSocketThread.readUnicodeString(b, pos);
					// The name field always takes 18 bytes, whatever the string length.
					pos += 18;
					data.kind = GameSocketThread.readShortLE(b, pos);
					pos += 2;
					data.power = GameSocketThread.readIntLE(b, pos);
					pos += 4;
					data.uid = GameSocketThread.readLongLE(b, pos);
					pos += 8;
					data.attack = GameSocketThread.readIntLE(b, pos);
					pos += 4;
					data.defense = GameSocketThread.readIntLE(b, pos);
					pos += 4;
					data.hitRate = GameSocketThread.readIntLE(b, pos);
					pos += 4;
					data.dodge = GameSocketThread.readIntLE(b, pos);
					pos += 4;
					data.critRate = GameSocketThread.readIntLE(b, pos);
					pos += 4;
					data.speed = GameSocketThread.readIntLE(b, pos);
					pos += 4;
					data.petId = GameSocketThread.readShortLE(b, pos);
					pos += 2;
					data.equipId = GameSocketThread.readShortLE(b, pos);
					pos += 2;
					data.quality = b[pos];
					pos += 1;
					data.level = b[pos];
					pos += 1;
					data.star = b[pos];
					pos += 1;
					data.growth = b[pos];
					pos += 1;
					// 按无符号字节处理
					if (data.growth < 0) {
						data.growth += 256;
					}

					// The array has five entries but only four are read, so the fifth stays 0.
					data.skills = new short[5];
					for (int i = 0; i < 4; i++) {
						data.skills[i] = GameSocketThread.readShortLE(b, pos);
						pos += 2;
					}
					
					this.petSlots[this.selectedIndex].itemData = data;
					if (mainSlot != null) {
						this.mainSlot.setSelected(false);
					}
					mainSlot = this.petSlots[this.selectedIndex];
					mainSlot.setSelected(true);
					
					// The material slot appears only on one's own list while enemyAddr is nonzero.
					if (currentMode == gameState.ownMode && gameState.enemyAddr != 0L) {
						materialSlots[selectedIndex].setVisible(true);
					}
					
					// 刷新培养面板
					refreshCultivatePanel(data, selectedIndex);
					return;
				}
				this.selectedIndex = -1;
				return;
			}
			if (mainSlot != null) {
				mainSlot.setSelected(false);
			}
		}
    }

	final void hideMaterialSlot(){
		// The -1 check keeps the array index in range when nothing is selected.
		if (actionSource != null && actionSource.isVisible()
				&& selectedIndex != -1) {
			materialSlots[selectedIndex].setVisible(false);
		}
	}

    // 更新hud状态
    final void updateHudCounter(int key) {
        if (active) {
            // Only keys 1, 2 and 16 update a label, and only while the panel is active.
            switch (key) {
                case 1:
                    actionLabel.setText(String.valueOf(gameState.mapFlagU));
                    break;
                case 2:
                    counterB.setText(String.valueOf(gameState.mapFlagV));
                    break;
                case 16:
                    counterC.setText(String.valueOf(gameState.gridY));
                    break;
                default:
                    break;
            }
        }
    }

    // 移除宠物后刷新宠物面板
	final void handlePetRemoved(byte[] bp){
		if (currentMode == gameState.ownMode) {
			int tgId = bp[4];
			if (selectedIndex == tgId) {
				materialSlots[tgId].setVisible(false);
				selectedIndex = -1;
			} else if (selectedIndex > tgId) {
				// 之前选择的大于现在
				materialSlots[selectedIndex].setVisible(false);
			}
			boolean needBreak = false;
			// 后面的宠物依次前移，遇到空槽为止
			for (int i = tgId + 1; i < petSlots.length; i++) {
				ItemData3 data = (ItemData3) petSlots[i].itemData;
				petSlots[i - 1].itemData = data;
				if (data == null) {
					petSlots[i - 1].setItem((ItemData) null);
					needBreak = true;
					break;
				} else {
					petSlots[i - 1].setItem(data.petId, data.level, true, (short) 0, (short) 0, false, false, false, (short) 1, (short) 0);
					petSlots[i].itemData = null;
				}
			}
			// When every later slot was filled, the last slot still holds the pet that moved down,
			// so it is cleared here.
			if (!needBreak) {
				petSlots[petSlots.length - 1].setItem((ItemData) null);
				petSlots[petSlots.length - 1].itemData = null;
			}
			// 主宠物已为空
			if (mainSlot.itemData == null) {
				mainSlot = null;
				resetPetPanel();
			} else {
				mainSlot.setSelected(true);
				refreshCultivatePanel((ItemData3) mainSlot.itemData, (short) (mainSlot.dataSource - 50));
			}
		}
	}
}
