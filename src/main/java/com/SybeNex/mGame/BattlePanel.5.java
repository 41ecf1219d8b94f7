package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * Shows a ride's equipment grades and a pet's details for the owner id held in currentMode.
 * Editing actions are enabled only when that id is the player's own.
 */
public final class BattlePanel extends ObjectBase implements ActionListener {
	public static final int[] MA_TEMPLATE_IDS;
	public static final int[] MB_TEMPLATE_IDS;
	public static final int[] MC_TEMPLATE_IDS;
	public static final int[] MD_TEMPLATE_IDS;
	public static final int[] ME_TEMPLATE_IDS;
	public static final int[] MF_TEMPLATE_IDS;
	public static final int[] itemIds;
	public static final int[] MH_TEMPLATE_IDS;
	public static final int[] MI_TEMPLATE_IDS;
	public static final int[] MJ_TEMPLATE_IDS;
	public static final int[] levelTable;
	public static final int[] extraTable;
	public static final int[] strengthTable;
	public static final int[] skillGrowthA;
	public static final int[] agilityTable;
	public static final int[] intellectTable;
	public static final int[] vitalityTable;
	public static final int[] skillCostC;
	public static final int[] growthTable;
	public static final int[] potentialTable;
	public static final short[] petIconIds;
	public static final String[] petDescriptions;
	public static final String[] earthSpiritStats;
	public static final String[] demonSpiritStats;
	public static final String[] gradeDescs;
	public static final int[] levelRequirements;
	public static final int[] rideBonusRates;
	public static final float[] gradeDivisors;
	public static final String[] labelsB;
	public static final short[] iconIds;
	public static final byte[] iconVariants;
	public static final String[] requirementNames;
	TextDlgItem closeButton;
	ActionHandler3 primaryItemSlot;
	ActionHandler3 bagGrid;
	ActionHandler3 levelBarSprite;
	TextDlgItem colorLabelA;
	TextDlgItem attackText;
	TextDlgItem attackPercentText;
	TextDlgItem countLabel;
	TextDlgItem defensePercentText;
	TextDlgItem magicText;
	TextDlgItem levelLabel2;
	TextDlgItem speedText;
	TextDlgItem skillLabel;
	TextDlgItem critText;
	TextDlgItem critPercentText;
	TextDlgItem dodgeText;
	TextDlgItem dodgePercentText;
	ActionHandler3[] equipSlots2;
	BitmapItem magicButtonB;
	BitmapItem meleeButtonB;
	BitmapItem rangedButtonB;
	BitmapItem magicButtonA;
	BitmapItem meleeButtonA;
	BitmapItem[] ringSlots;
	BitmapItem[] braceletSlots;
	BitmapItem[] necklaceSlots;
	DrawDialogItem gradeBar;
	TextDlgItem closeIcon;
	ActionHandler3 leftArrow;
	ActionHandler3 bagCursor;
	ActionHandler3 bottomRuler;
	ActionHandler3 armorSlot2;
	TextDlgItem progressBarA;
	TextDlgItem hintLabel;
	TextDlgItem agilityText;
	TextDlgItem intellectText;
	TextDlgItem scrollThumb;
	TextDlgItem scrollTrack;
	TextDlgItem luckText;
	TextDlgItem hpText;
	TextDlgItem mpText;
	ActionHandler3[] petCells;
	BitmapItem[] bindSlots;
	TextBox listModel;
	TextDlgItem fadeOverlay;
	TextDlgItem flashOverlay;
	TextDlgItem dimOverlay;
	TextDlgItem[] overlayLayers;
	TextDlgItem[] hoverLayers;
	DrawDialogItem levelBar;
	DrawDialogItem expBar2;
	TextDlgItem[] detailLabels;
	BitmapItem confirmButton;
	BitmapItem cancelButton2;
	PanelNode buttonB;
	ActionHandler3 bagPanel;
	ActionHandler3 emblemPanel;
	TextDlgItem goldIcon;
	byte rideState;
	byte selectedIndex;
	byte difficulty;
	short skillIdA;
	short skillIdB;
	short bonusShort;
	BitmapItem currentTarget;
	BitmapItem[] freeSlots;
	PanelNode pendingPanel;
	PanelNode pendingPanelB;
	int currentMode;
	int currentLevel;
	int petCount;
	BattleScene gameState;
	byte currentTier;
	byte[] bindIndexes;
	GameSocketThread byteUtil;

	/**
	 * Fills the detail view from one record; the button rules here must match the ones at the end
	 * of readPetList.
	 */
	final void refreshDetail(Equipment equipment) {
		this.bagCursor.setGid(equipment.a, (byte) 0, (byte) 1, (byte) -1, false);
		this.progressBarA.setItemText(equipment.y);
		this.bottomRuler.setVisible(true);
		this.bottomRuler.setActionIndex((byte) equipment.b);
		this.armorSlot2.setVisible(true);
		this.armorSlot2.setActionIndex((byte) equipment.b);
		// A negative c marks a filler record with no real item, so all actions are greyed.
		if (equipment.c >= 0) {
			this.magicButtonA.setVisible(true);
			int levels = equipment.c;
			BattlePanel.sendNumber(this.magicButtonA, levels);
			this.closeIcon.setVisible(false);
			int progress = equipment.d;
			// Progress is shown against this grade's divisor: 30 of 120 gives a 0.25 bar and the
			// text "30/120".
			this.gradeBar.setProcess((float) progress / gradeDivisors[equipment.b]);
			this.gradeBar.setItemText(new StringBuilder(String.valueOf(progress)).append("/").append((int) gradeDivisors[equipment.b]).toString());
			// Actions are offered only when viewing one's own ride, that is when currentMode
			// equals selfId.
			if (this.currentMode == this.gameState.selfId) {
				// Upgrade is blocked when both the level and the tier fall short of the next
				// grade's requirement, or when grade 9 has reached its cap. Index grade + 1 is
				// read, so the requirement tables need one entry past the top grade.
				if ((this.currentLevel < levelRequirements[equipment.b + 1] && this.currentTier < rideBonusRates[equipment.b + 1])
						|| (equipment.b == 9 && equipment.d >= gradeDivisors[9])) {
					this.magicButtonB.inited = false;
					this.magicButtonB.setGrey(true);
				} else {
					this.magicButtonB.inited = true;
					this.magicButtonB.setGrey(false);
				}
				this.meleeButtonB.inited = true;
				this.meleeButtonB.setGrey(false);
				this.rangedButtonB.inited = true;
				this.rangedButtonB.setGrey(false);
			} else {
				this.magicButtonB.inited = false;
				this.meleeButtonB.inited = false;
				this.magicButtonB.setGrey(true);
				this.meleeButtonB.setGrey(true);
				this.rangedButtonB.inited = false;
				this.rangedButtonB.setGrey(true);
			}
		} else {
			this.closeIcon.setVisible(true);
			this.magicButtonA.setVisible(false);
			this.gradeBar.setProcess(0.0F);
			this.gradeBar.setItemText("--");
			this.magicButtonB.inited = false;
			this.meleeButtonB.inited = false;
			this.magicButtonB.setGrey(true);
			this.meleeButtonB.setGrey(true);
			this.rangedButtonB.inited = false;
			this.rangedButtonB.setGrey(true);
		}
		// Grades above 6 reuse color 6.
		if (equipment.b > 6) {
			this.progressBarA.setItemTextColor(ColorTable.colorTable[6]);
		} else {
			this.progressBarA.setItemTextColor(ColorTable.colorTable[equipment.b]);
		}
		this.hintLabel.setItemText(String.valueOf(equipment.k));
		this.agilityText.setItemText(String.valueOf(equipment.e));
		this.intellectText.setItemText(String.valueOf(equipment.l));
		this.scrollThumb.setItemText(String.valueOf(equipment.m));
		this.scrollTrack.setItemText(String.valueOf(equipment.n));
		this.luckText.setItemText(String.valueOf(equipment.o));
		this.hpText.setItemText(String.valueOf(equipment.p));
		this.mpText.setItemText(String.valueOf(equipment.q));
		this.attackText.setItemText(String.valueOf(equipment.r));
		this.countLabel.setItemText(String.valueOf(equipment.f));
		this.magicText.setItemText(String.valueOf(equipment.g));
		this.speedText.setItemText(String.valueOf(equipment.i));
		this.critText.setItemText(String.valueOf(equipment.h));
		this.dodgeText.setItemText(String.valueOf(equipment.j));
		// Percent fields are stored in tenths, so 125 is shown as "12.5%".
		this.attackPercentText
				.setItemText(new StringBuilder(String.valueOf(String.valueOf(((double) (equipment.u)) / 10))).append("%").toString());
		this.defensePercentText
				.setItemText(new StringBuilder(String.valueOf(String.valueOf(((double) (equipment.v)) / 10))).append("%").toString());
		this.levelLabel2
				.setItemText(new StringBuilder(String.valueOf(String.valueOf(((double) (equipment.s)) / 10))).append("%").toString());
		this.skillLabel.setItemText(new StringBuilder(String.valueOf(String.valueOf(((double) (equipment.w)) / 10)))
				.append("%").toString());
		this.critPercentText.setItemText(new StringBuilder(String.valueOf(String.valueOf(((double) (equipment.t)) / 10))).append("%").toString());
		this.dodgePercentText.setItemText(new StringBuilder(String.valueOf(String.valueOf(((double) (equipment.x)) / 10)))
				.append("%").toString());
	}

	final void refreshPet(ItemData3 data, short slot) {
		// A zero id means the details are not loaded yet. They are requested for this owner and
		// slot, and every action stays grey until the reply arrives.
		if (data.l == 0) {
			this.byteUtil.sendIntShort(this.currentMode, slot);
			this.emblemPanel.setVisible(true);
			this.detailLabels[0].setItemText("加载中..");
			this.detailLabels[0].setItemColor(ColorTable.colorTable[0]);
			this.detailLabels[2].setItemText("加载中..");
			this.detailLabels[2].setItemColor(ColorTable.colorTable[0]);
			this.currentTarget.inited = false;
			this.currentTarget.setGrey(true);
			for (int i1 = 0; i1 < this.petCount; i1++) {
				this.freeSlots[i1].inited = false;
				this.freeSlots[i1].setGrey(true);
			}
		} else {
			for (int i = 0; i < 4; i++) {
				if (data.q[i] > 0) {
					this.petCells[i].setGidAndAction(data.q[i], 0);
				} else {
					this.petCells[i].setGidAndAction(0, 0);
				}
			}
			this.listModel.setItemText(data.a);
			this.listModel.setItemColor(ColorTable.colorTable[data.n]);
			this.fadeOverlay.setItemText("宠物名");
			this.levelBar.setItemText(new StringBuilder(String.valueOf(String.valueOf(data.e))).append("/")
					.append(ColorTable.expTable[data.n]).toString());
			this.levelBar.setProcess(((float) data.e) / ((float) ColorTable.expTable[data.n]));
			this.expBar2.setItemText(new StringBuilder(String.valueOf(String.valueOf(data.d))).append("/").append(ExpTable.expThresholdsA[data.b]).toString());
			this.expBar2.setProcess(((float) data.d) / ((float) ExpTable.expThresholdsA[data.b]));
			this.dimOverlay.setItemText(String.valueOf(data.b));
			if (data.o == 0) {
				this.flashOverlay.setItemText("【物攻】");
			} else {
				this.flashOverlay.setItemText("【法攻】");
			}
			for (int i = 0; i < 8; i++) {
				if (i % 2 == 0) {
					this.overlayLayers[i].setItemText("未驯化");
				} else {
					this.overlayLayers[i].setItemText("--");
				}
				this.hoverLayers[i].setItemText("--");
			}
			// Each positive stat takes the next row pair. setSlotPair returns the index to use
			// next, so zero stats leave no gap.
			int slotIndex;
			if (data.f > 0) {
				slotIndex = this.setSlotPair("生命", data.f, data.p, 0);
			} else {
				slotIndex = 0;
			}
			if (data.g > 0) {
				slotIndex = this.setSlotPair("物防", data.g, data.p, slotIndex);
			}
			if (data.h > 0) {
				slotIndex = this.setSlotPair("法防", data.h, data.p, slotIndex);
			}
			if (data.i > 0) {
				slotIndex = this.setSlotPair("物攻", data.i, data.p, slotIndex);
			}
			if (data.j > 0) {
				this.setSlotPair("法攻", data.j, data.p, slotIndex);
			}
			// a full grade 6 pet is shown as the next grade
			int grade = data.n;
			if (grade == 6 && data.e == ColorTable.expTable[6]) {
				grade += 1;
			}
			// Both grade and grade + 1 are read, so the name, color and rate tables need an entry
			// at index 8 when a full grade 6 is shown as 7.
			this.detailLabels[0].setItemText(ColorTable.petNames[grade]);
			this.detailLabels[0].setItemColor(ColorTable.colorTable[grade]);
			this.detailLabels[2].setItemText(ColorTable.petNames[grade + 1]);
			this.detailLabels[2].setItemColor(ColorTable.colorTable[grade + 1]);
			this.detailLabels[1].setItemText(ColorTable.dropRates[grade]);
			this.detailLabels[3].setItemText(ColorTable.dropRates[grade + 1]);
			this.detailLabels[4].setItemText(ColorTable.hitRates[grade]);
			this.detailLabels[5].setItemText(ColorTable.critRates[grade]);
			this.detailLabels[6].setItemText(ColorTable.successRates[grade]);
			this.detailLabels[7].setItemText(ColorTable.hitRates[grade + 1]);
			this.detailLabels[8].setItemText(ColorTable.critRates[grade + 1]);
			this.detailLabels[9].setItemText(ColorTable.successRates[grade + 1]);
			if (this.buttonB.isVisibleFlag()) {
				if (this.bagPanel.gid != data.l) {
					this.bagPanel.setGid(data.l, (byte) 0, (byte) 1, (byte) -1, false);
				}
				this.goldIcon.setItemText(data.a);
				this.goldIcon.setItemTextColor(ColorTable.colorTable[data.n]);
			}
			// While this pet is the selected one and an enemy is set, only cancel is offered.
			if (this.selectedIndex == slot && this.gameState.enemyAddr != 0L) {
				this.confirmButton.inited = false;
				this.confirmButton.setGrey(true);
				this.cancelButton2.inited = true;
				this.cancelButton2.setGrey(false);
			} else {
				this.confirmButton.inited = true;
				this.confirmButton.setGrey(false);
				this.cancelButton2.inited = false;
				this.cancelButton2.setGrey(true);
			}
			if (this.bindSlots[slot].visible) {
				this.currentTarget.inited = true;
				this.currentTarget.setGrey(false);
				// only the first free slot bound to this pet stays greyed
				boolean flag = true;
				for (int i = 0; i < this.petCount; i++) {
					if (!this.freeSlots[i].visible) {
						this.freeSlots[i].setVisible(true);
					}
					// The flag sends every later match for the same pet to the enabled branch.
					if (this.bindIndexes[i] == slot && flag) {
						this.freeSlots[i].inited = false;
						this.freeSlots[i].setGrey(true);
						flag = false;
					} else {
						this.freeSlots[i].inited = true;
						this.freeSlots[i].setGrey(false);
					}
				}
			} else {
				this.currentTarget.inited = false;
				this.currentTarget.setGrey(true);
				for (int i = 0; i < this.petCount; i++) {
					if (!this.freeSlots[i].visible) {
						this.freeSlots[i].setVisible(true);
					}
					this.freeSlots[i].inited = true;
					this.freeSlots[i].setGrey(false);
				}
			}
		}
	}

	/**
	 * Packet layout: owner id int at 4, name at 8, action index byte at 26, difficulty at 27, ride
	 * id short at 28, ride state at 30, variant at 31, three part ids at 32/34/36 (used only when
	 * state is 1), level short at 38, another short at 40, pet skills from 42, then the pet list
	 * at the offset parsePetSkills returns. Packets for any owner other than currentMode are
	 * dropped.
	 */
	final void handleRideData(byte[] ds) {
		int k = GameSocketThread.readIntLE(ds, 4);
		if (k != this.currentMode) {
			return;
		}
		String s = GameSocketThread.readUnicodeString(ds, 8);
		this.colorLabelA.setItemText(new StringBuilder(String.valueOf(s)).append(BattleScene.actionNames[ds[26]]).toString());
		this.difficulty = ds[27];
		short rideId = GameSocketThread.readShortLE(ds, 28);
		this.rideState = ds[30];
		byte variant = ds[31];
		ActionHandler3 rideView = this.bagGrid;
		long handle = rideView.nativeHandle;
		// Only a view that has a native item is cleared. The gid is zeroed to match the cleared
		// native item before the new ride id is set.
		if (handle != 0L) {
			rideView.gid = 0;
			Cocos2dxSyGame.SPGroupDlgItemClearGID(handle);
		}
		this.bagGrid.setGid(rideId, (byte) 0, (byte) 1, (byte) -1, false);
		if (this.rideState == 1) {
			short partA = GameSocketThread.readShortLE(ds, 32);
			// The skill fields keep the raw packet ids, or the defaults when those are zero. Only
			// the local parts are converted for display.
			this.skillIdA = partA;
			short partB = GameSocketThread.readShortLE(ds, 34);
			this.skillIdB = partB;
			short partC = GameSocketThread.readShortLE(ds, 36);
			this.bonusShort = partC;
			// missing parts fall back to defaults; parts of the other id range are converted
			if (this.skillIdA == 0) {
				// Ride ids above 6000 use the upper range. An id of exactly 6000 counts as the
				// lower range, and part ids equal to 6000 are never converted.
				if (rideId > 6000) {
					if (this.difficulty == 1) {
						this.skillIdA = 6201;
					} else {
						this.skillIdA = 6202;
					}
				} else if (this.difficulty == 1) {
					this.skillIdA = 5801;
				} else {
					this.skillIdA = 5802;
				}
				partA = this.skillIdA;
			} else if (rideId > 6000) {
				if (partA < 6000) {
					if (this.difficulty == 1) {
						partA = ActionHandler3.lookupPrimaryCode(partA);
					} else {
						partA = ActionHandler3.lookupSecondaryCode(partA);
					}
				}
			} else if (partA > 6000) {
				if (this.difficulty == 1) {
					partA = ActionHandler3.lookupPrimaryCode(partA);
				} else {
					partA = ActionHandler3.lookupSecondaryCode(partA);
				}
			}
			if (this.skillIdB == 0) {
				if (rideId > 6000) {
					if (this.difficulty == 1) {
						this.skillIdB = 6313;
					} else {
						this.skillIdB = 6318;
					}
				} else if (this.difficulty == 1) {
					this.skillIdB = 5803;
				} else {
					this.skillIdB = 5804;
				}
				partB = this.skillIdB;
			} else if (rideId > 6000) {
				if (partB > 0 && partB < 6000) {
					if (this.difficulty == 1) {
						partB = ActionHandler3.lookupLegCode(partB);
					} else {
						partB = ActionHandler3.lookupHeadCode(partB);
					}
				}
			} else if (partB > 6000) {
				if (this.difficulty == 1) {
					partB = ActionHandler3.lookupLegCode(partB);
				} else {
					partB = ActionHandler3.lookupHeadCode(partB);
				}
			}
			this.bagGrid.changeView(partA, this.difficulty, variant);
			// Zero or negative second parts are not applied.
			if (partB > 0) {
				this.bagGrid.changeView(partB, this.difficulty, variant);
			}
			// With no bonus part, the third layer is applied later by DelayedCommand on the
			// background scheduler, using the same variant.
			if (this.bonusShort == 0) {
				GameNetHandler.backGround.post(new DelayedCommand(this, variant));
			} else {
				if (rideId > 6000) {
					if (partC < 6000) {
						partC = ActionHandler3.lookupCodeByType(partC, variant);
					}
				} else {
					if (partC > 6000) {
						partC = ActionHandler3.lookupCodeByType(partC, variant);
					}
				}
				this.bagGrid.changeView(partC, this.difficulty, variant);
			}
		} else {
			this.skillIdA = 0;
			this.skillIdB = 0;
			this.bonusShort = 0;
		}
		// This must be read before readPetList, which gates slots and the upgrade button by
		// currentLevel.
		this.currentLevel = GameSocketThread.readShortLE(ds, 38);
		this.closeButton.setItemText(String.valueOf(this.currentLevel));
		this.updateLevelLabel(GameSocketThread.readShortLE(ds, 40));
		int nextOffset = this.parsePetSkills(ds, 42);
		// The data has arrived, so the pending panel gives way to the filled one before the pet
		// list is read.
		this.pendingPanel.setVisible(false);
		this.pendingPanelB.setVisible(true);
		this.readPetList(ds, nextOffset);
	}

	final void readPetList(byte[] ds, int i) {
		short type = GameSocketThread.readShortLE(ds, i);
		int offset = i + 2;
		// The previous record is the bagCursor tag and must be non-null. On an empty list it is
		// reset in place rather than replaced, so every holder of that object sees the change.
		Equipment previous = (Equipment) this.bagCursor.tag;
		this.primaryItemSlot.setVisible(false);
		// A type of -1 means no ride: every slot gets a locked filler built from the template
		// tables, and all values show "--".
		if (type == -1) {
			previous.a = 0;
			previous.c = -1;
			for (int slot = 0; slot < 8; slot++) {
				this.ringSlots[slot].setVisible(false);
				this.equipSlots2[slot].setItemInfo(iconIds[slot], iconVariants[slot], true, (short) 0, (short) 0, false, false, false, (short) 0, (short) 0);
				Equipment existing = (Equipment) this.equipSlots2[slot].tag;
				// Existing fillers (c of -1) are kept; missing or real records are replaced.
				if (existing == null || existing.c >= 0) {
					Equipment filler = new Equipment();
					filler.a = petIconIds[slot];
					filler.b = (short) slot;
					filler.c = -1;
					filler.d = 0;
					filler.e = MA_TEMPLATE_IDS[slot];
					filler.f = MB_TEMPLATE_IDS[slot];
					filler.g = ME_TEMPLATE_IDS[slot];
					filler.h = MF_TEMPLATE_IDS[slot];
					filler.i = MI_TEMPLATE_IDS[slot];
					filler.j = MJ_TEMPLATE_IDS[slot];
					filler.k = (short) strengthTable[slot];
					filler.l = (short) agilityTable[slot];
					filler.m = (short) intellectTable[slot];
					filler.n = (short) growthTable[slot];
					filler.o = (short) potentialTable[slot];
					filler.p = (short) vitalityTable[slot];
					filler.q = (short) skillCostC[slot];
					filler.r = (short) skillGrowthA[slot];
					filler.s = (short) itemIds[slot];
					filler.t = (short) MH_TEMPLATE_IDS[slot];
					filler.u = (short) MC_TEMPLATE_IDS[slot];
					filler.v = (short) MD_TEMPLATE_IDS[slot];
					filler.w = (short) levelTable[slot];
					filler.x = (short) extraTable[slot];
					filler.y = petDescriptions[slot];
					this.equipSlots2[slot].tag = filler;
				}
			}
			this.bagCursor.setGid(0, (byte) 0, (byte) 1, (byte) 0, false);
			this.bottomRuler.setVisible(false);
			this.armorSlot2.setVisible(false);
			this.magicButtonA.setVisible(false);
			this.progressBarA.setItemText("【无坐骑】");
			this.hintLabel.setItemText("--");
			this.agilityText.setItemText("--");
			this.intellectText.setItemText("--");
			this.scrollThumb.setItemText("--");
			this.scrollTrack.setItemText("--");
			this.luckText.setItemText("--");
			this.hpText.setItemText("--");
			this.mpText.setItemText("--");
			this.attackText.setItemText("--");
			this.attackPercentText.setItemText("--");
			this.countLabel.setItemText("--");
			this.defensePercentText.setItemText("--");
			this.magicText.setItemText("--");
			this.levelLabel2.setItemText("--");
			this.speedText.setItemText("--");
			this.skillLabel.setItemText("--");
			this.critText.setItemText("--");
			this.critPercentText.setItemText("--");
			this.dodgeText.setItemText("--");
			this.dodgePercentText.setItemText("--");
			this.gradeBar.setProcess(0.0F);
			this.gradeBar.setItemText("--");
			this.magicButtonB.inited = false;
			this.meleeButtonB.inited = false;
			this.rangedButtonB.inited = false;
			this.magicButtonB.setGrey(true);
			this.meleeButtonB.setGrey(true);
			this.rangedButtonB.setGrey(true);
		} else {
			Equipment current = new Equipment();
			// A negative type carries the id as its absolute value. Such a record is parsed but
			// never shown in the detail view.
			if (type < 0) {
				current.a = (short) (-type);
			} else {
				current.a = type;
			}
			// After the type short, the record is one grade short, two ints, six ints, fourteen
			// shorts and then the name string. The string therefore starts 64 bytes past i (2 + 2
			// + 8 + 24 + 28).
			current.b = GameSocketThread.readShortLE(ds, offset);
			short grade = current.b;
			offset += 2;
			current.c = GameSocketThread.readIntLE(ds, offset);
			offset += 4;
			current.d = GameSocketThread.readIntLE(ds, offset);
			int progress = current.d;
			offset += 4;
			current.e = GameSocketThread.readIntLE(ds, offset);
			offset += 4;
			current.f = GameSocketThread.readIntLE(ds, offset);
			offset += 4;
			current.g = GameSocketThread.readIntLE(ds, offset);
			offset += 4;
			current.h = GameSocketThread.readIntLE(ds, offset);
			offset += 4;
			current.i = GameSocketThread.readIntLE(ds, offset);
			offset += 4;
			current.j = GameSocketThread.readIntLE(ds, offset);
			offset += 4;
			current.k = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.l = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.m = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.n = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.o = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.p = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.q = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.r = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.s = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.t = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.u = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.v = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.w = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.x = GameSocketThread.readShortLE(ds, offset);
			offset += 2;
			current.y = GameSocketThread.readUnicodeString(ds, offset);
			if (type > 0) {
				boolean isSelf = false;
				if (this.gameState.selfId == this.currentMode) {
					isSelf = true;
				}
				this.meleeButtonA.setVisible(isSelf);
				this.bagCursor.tag = current;
				this.refreshDetail(current);
				// grades from 5 on show the slot window shifted by two
				int shift;
				// Grades 5 and above show the slot window shifted by two, so slot s displays grade
				// s + 2. With grade 7, slots 0 to 5 show grades 2 to 7, and slots 6 and 7 hold
				// fillers for grades 8 and 9. Every table indexed with slot + shift therefore
				// needs ten entries, and the grade must stay within 0..9 so that grade - shift
				// fits the eight slots.
				if (current.b >= 5) {
					shift = 2;
				} else {
					shift = 0;
				}
				for (int slot = 0; slot < this.ringSlots.length; slot++) {
					if (this.braceletSlots[slot] != null) {
						boolean unlocked;
						if (levelRequirements[slot + shift] > this.currentLevel && this.currentTier < rideBonusRates[slot + shift]) {
							unlocked = false;
						} else {
							unlocked = true;
						}
						this.braceletSlots[slot].setGrey(!unlocked);
						this.necklaceSlots[slot].setItemText(requirementNames[slot + shift]);
					}
				}
				for (int slot = 0; slot <= current.b - shift; slot++) {
					this.ringSlots[slot].setVisible(true);
					this.equipSlots2[slot].tag = current;
					this.equipSlots2[slot].setItemInfo(iconIds[slot + shift], iconVariants[slot + shift], true, (short) 0, (short) 0, false,
							false, false, (short) 0, (short) 0);
				}
				for (int slot = current.b + 1 - shift; slot < 8; slot++) {
					this.ringSlots[slot].setVisible(false);
					this.equipSlots2[slot].tag = null;
				}
				// Selection moves to the slot of the current grade. The old slot is deselected
				// only when it differs.
				if (this.leftArrow != null) {
					if (this.leftArrow != this.equipSlots2[current.b - shift]) {
						this.leftArrow.setSelected(false);
						this.leftArrow = this.equipSlots2[current.b - shift];
						this.leftArrow.setSelected(true);
					}
				} else {
					this.leftArrow = this.equipSlots2[current.b - shift];
					this.leftArrow.setSelected(true);
				}
				if (this.gameState.selfId == this.currentMode) {
					// UpgradeScreen gets (current, previous) here but (previous, current) in the
					// negative-type branch.
					if (UpgradeScreen.instance != null) {
						UpgradeScreen.instance.refresh(current, previous);
					}
				}
				for (int slot = current.b + 1 - shift; slot < 8; slot++) {
					Equipment existing = (Equipment) this.equipSlots2[slot].tag;
					if (existing == null || existing.c >= 0) {
						Equipment filler = new Equipment();
						filler.a = petIconIds[slot + shift];
						filler.b = (short) (slot + shift);
						filler.c = -1;
						filler.d = 0;
						filler.e = MA_TEMPLATE_IDS[slot + shift];
						filler.f = MB_TEMPLATE_IDS[slot + shift];
						filler.g = ME_TEMPLATE_IDS[slot + shift];
						filler.h = MF_TEMPLATE_IDS[slot + shift];
						filler.i = MI_TEMPLATE_IDS[slot + shift];
						filler.j = MJ_TEMPLATE_IDS[slot + shift];
						filler.k = (short) strengthTable[slot + shift];
						filler.l = (short) agilityTable[slot + shift];
						filler.m = (short) intellectTable[slot + shift];
						filler.n = (short) growthTable[slot + shift];
						filler.o = (short) potentialTable[slot + shift];
						filler.p = (short) vitalityTable[slot + shift];
						filler.q = (short) skillCostC[slot + shift];
						filler.r = (short) skillGrowthA[slot + shift];
						filler.s = (short) itemIds[slot + shift];
						filler.t = (short) MH_TEMPLATE_IDS[slot + shift];
						filler.u = (short) MC_TEMPLATE_IDS[slot + shift];
						filler.v = (short) MD_TEMPLATE_IDS[slot + shift];
						filler.w = (short) levelTable[slot + shift];
						filler.x = (short) extraTable[slot + shift];
						filler.y = petDescriptions[slot + shift];
						this.equipSlots2[slot].tag = filler;
						this.equipSlots2[slot].setItemInfo(iconIds[slot + shift], iconVariants[slot + shift], true, (short) 0, (short) 0, false,
								false, false, (short) 0, (short) 0);
					}
				}
			} else {
				this.meleeButtonA.setVisible(false);
				if (this.gameState.selfId == this.currentMode) {
					if (UpgradeScreen.instance != null) {
						UpgradeScreen.instance.refresh(previous, current);
					}
				}
			}
			// For a negative type refreshDetail is not called, so the action buttons are set only
			// here. This mirrors refreshDetail's rule, using the grade and progress read from this
			// packet.
			if (this.currentMode != this.gameState.selfId) {
				this.magicButtonB.inited = false;
				this.meleeButtonB.inited = false;
				this.rangedButtonB.inited = false;
				this.magicButtonB.setGrey(true);
				this.meleeButtonB.setGrey(true);
				this.rangedButtonB.setGrey(true);
			} else {
				if ((this.currentLevel < levelRequirements[grade + 1] && this.currentTier < rideBonusRates[grade + 1])
						|| (grade == 9 && progress >= gradeDivisors[9])) {
					this.magicButtonB.inited = false;
					this.magicButtonB.setGrey(true);
				} else {
					this.magicButtonB.inited = true;
					this.magicButtonB.setGrey(false);
				}
				this.meleeButtonB.inited = true;
				this.rangedButtonB.inited = true;
				this.meleeButtonB.setGrey(false);
				this.rangedButtonB.setGrey(false);
			}
		}
	}
}
