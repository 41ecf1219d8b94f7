/*
 * Runs a single, reused pet screen with four modes. openPetScene stores the mode, slot and pet,
 * and onFinish() requests a layout. That layout arrives at the int-based onEvent with type -31,
 * where child views are looked up by id and filled for the mode. Button events check the silver or
 * gold price and the picked item, then send a mode-specific request (98, 95, 99 or 100) over the
 * socket thread. refreshPetPair and refreshSlot redraw the views for updated pets. In mode 4,
 * refreshPetPair opens a comparison panel whose events 120 and 121 send request 175, and 121 makes
 * the candidate current. Closing the main dialog drops every view reference, so views are usable
 * only between a layout reply and that close.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

import java.text.DecimalFormat;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class PetCultivationScene extends ObjectBase implements ActionListener {
	/**
	 * Created on the first openPetScene call and reused after that. Fields not cleared on close,
	 * such as mode, slotIndex, lastChoice and lastTipTime, carry over into the next opening.
	 */
	public static PetCultivationScene instance;

	/**
	 * Set to rect 0 while silverToggle is checked and to rect 1 otherwise, by events 5 and 6.
	 */
	BitmapItem progressBar;
	TextDlgItem nameLabel;
	/**
	 * Its tag holds the silver price as an Integer: 2000, set on layout and again in
	 * refreshPetPair. The text shows either that price or a twentieth of it.
	 */
	TextDlgItem moneyLabel;
	/**
	 * Mode 4 only: eight entries each, filled two per stat by fillFirstStatRow or
	 * fillSecondStatRow.
	 */
	TextDlgItem[] leftStatLabels;
	TextDlgItem[] leftStatValues;
	/**
	 * Built together with secondaryPanel in mode 4. The A arrays show the current pet from child
	 * ids 51 up, and the B arrays show the candidate from ids 31 up.
	 */
	TextDlgItem[] rightStatLabelsB;
	TextDlgItem[] rightStatLabelsA;
	TextDlgItem[] rightStatValuesA;
	TextDlgItem[] rightStatValuesB;
	/**
	 * Its tag is the picked StatusBlock, or null. Every start request needs it non-null, except
	 * mode 2 with freeToggle checked.
	 */
	ActionHandler3 petCardView;
	TextDlgItem rewardLabel;
	TextDlgItem rateLabel;

	/**
	 * When checked, the price is paid in silver and byte 5 of each start packet is 1; otherwise it
	 * is paid in gold.
	 */
	CheckBoxItem silverToggle;
	CheckBoxItem goldToggle;
	CheckBoxItem extraToggle;
	CheckBoxItem freeToggle;
	CheckBoxItem spiritToggle;
	CheckBoxItem refineToggle;
	ActionHandler3 sceneView;
	/**
	 * Four skill icons in mode 4, from child ids 30 to 33. A skill id of 0 or less is drawn as gid
	 * 0.
	 */
	ActionHandler3[] petSlotViews;
	ActionHandler3[] topPetSlots;
	ActionHandler3[] bottomPetSlots;
	ActionHandler3 petView;
	DrawDialogItem levelBar;

	ItemData3 currentPet;
	/**
	 * Set by refreshPetPair in mode 4. Events 115 to 118 and 121 read it, and 121 clears it after
	 * adopting it.
	 */
	ItemData3 candidatePet;
	Window sceneBody;
	Window secondaryPanel;
	Window popupBody;
	PanelNode secondaryPanelTop;
	PanelNode secondaryPanelBottom;
	/**
	 * The pending 2500 entry from startTimer. It is cancelled before a new one is queued, and when
	 * event -7 arrives while sceneBody.state is not 1.
	 */
	SlotEntry timerHandle;
	/**
	 * Bytes of resource 140, loaded on the first popup and kept until the main dialog closes.
	 */
	byte[] popupData;

	/**
	 * The layout resource id that openPetScene picks for the mode and that onFinish() requests.
	 */
	short sceneId;
	byte mode;
	byte slotIndex;
	/**
	 * The spiritToggle state (1 or 0) sent with the last mode-4 start. It picks which half of the
	 * comparison panel is shown, and byte 0 of request 175.
	 */
	byte lastChoice;
	/**
	 * Wall-clock milliseconds of the last voice tip. It is updated only when a tip actually plays.
	 */
	long lastTipTime;

	/**
	 * Read only when spiritLevel is 6, because the && short-circuits. A pet at level 6 with
	 * exactly 960000 spirit exp is treated as full in mode 3.
	 */
	public static final double[] levelExpCaps = { 75.0D, 500.0D, 10000.0D, 100000.0D,
			480000.0D, 960000.0D, 960000.0D };

	/**
	 * Indexed by the selected item's quality and shown as the reward text; for example, quality 2
	 * shows "+500.0".
	 */
	public static final double[] levelRewards = { 25.0D, 100.0D, 500.0D, 2500.0D,
			6000.0D, 6000.0D, 6000.0D };

	/**
	 * The mode-3 success text is 100 / divisor[spiritLevel] with up to two decimals. For example,
	 * level 0 gives "33.33%" and level 2 gives "5%".
	 */
	public static final double[] levelRateDivisors = { 3.0D, 5.0D, 20.0D, 60.0D,
			120.0D, 240.0D, 320.0D };
	/**
	 * Copied from GameNetHandler.socketThread when the instance is created, and not reassigned
	 * after that.
	 */
	GameSocketThread network;

	/**
	 * Stat n takes entries 2n and 2n+1. The label goes on both, the value on the first, and
	 * rate/10 as a percent on the second, so rate 125 shows "12.5%". Returning index + 1 lets
	 * callers chain calls and skip zero stats.
	 */
	private int fillFirstStatRow(String label, int value, short rate, int index) {
		int rowBase = index * 2;

		leftStatLabels[(rowBase + 0)].setItemText(label);
		leftStatLabels[(rowBase + 1)].setItemText(label);
		leftStatValues[(rowBase + 0)].setItemText(String.valueOf(value));
		leftStatValues[(rowBase + 1)].setItemText(String.valueOf(rate / 10.0D) + "%");

		return index + 1;
	}

	/**
	 * Reuses one instance and reloads the layout for the given mode; the views exist only after
	 * the layout reply (event -31) has been handled.
	 */
	public static void openPetScene(byte sceneMode, byte slot,
			ItemData3 pet) {
		// Modes outside 1 to 4 leave i at 0, so sceneId becomes 0.
		int i = 0;
		switch (sceneMode) {
		case 1:
			i = 133;
			break;
		case 3:
			i = 136;
			break;
		case 2:
			i = 135;
			break;
		case 4:
			i = 137;
		}

		if (instance == null) {
			instance = new PetCultivationScene();
			instance.network = GameNetHandler.socketThread;
		}
		// The dialog from an earlier opening is released before mode, slot and pet are overwritten
		// for the new one.
		if (instance.sceneBody != null)
			instance.sceneBody.release();
		instance.sceneId = (short) i;
		instance.mode = sceneMode;
		instance.slotIndex = slot;

		instance.currentPet = pet;
		// This only requests the layout. The views exist once the -31 reply has been handled, and
		// until then the view fields are null.
		instance.onFinish();
	}

	/**
	 * Same two-entry layout as fillFirstStatRow on the left arrays. It is used when mode-4 views
	 * are redrawn.
	 */
	private int fillSecondStatRow(String label, int value, short rate, int index) {
		int rowBase = index * 2;

		leftStatLabels[(rowBase + 0)].setItemText(label);
		leftStatLabels[(rowBase + 1)].setItemText(label);
		leftStatValues[(rowBase + 0)].setItemText(String.valueOf(value));
		leftStatValues[(rowBase + 1)].setItemText(String.valueOf(rate / 10.0D) + "%");

		return index + 1;
	}

	/**
	 * Writes the current pet's stats into the A arrays of the comparison panel, two entries per
	 * stat.
	 */
	private int fillThirdStatRow(String label, int value, short rate, int index) {
		int rowBase = index * 2;

		rightStatLabelsA[(rowBase + 0)].setItemText(label);
		rightStatLabelsA[(rowBase + 1)].setItemText(label);
		rightStatValuesA[(rowBase + 0)].setItemText(String.valueOf(value));
		rightStatValuesA[(rowBase + 1)].setItemText(String.valueOf(rate / 10.0D) + "%");

		return index + 1;
	}

	/**
	 * Writes the candidate's stats into the B arrays of the comparison panel, two entries per
	 * stat.
	 */
	private int fillFourthStatRow(String label, int value, short rate, int index) {
		int rowBase = index * 2;

		rightStatLabelsB[(rowBase + 0)].setItemText(label);
		rightStatLabelsB[(rowBase + 1)].setItemText(label);
		rightStatValuesB[(rowBase + 0)].setItemText(String.valueOf(value));
		rightStatValuesB[(rowBase + 1)].setItemText(String.valueOf(rate / 10.0D) + "%");

		return index + 1;
	}

	/**
	 * Redraws the mode-4 skill icons, spirit bar and stat rows from currentPet. It needs the
	 * mode-4 layout, because petSlotViews and the left arrays are created only there.
	 */
	private void refreshPetInfo() {
		int idx = 0;
		for (int i = 0; i < 4; i++) {
			if (currentPet.skillIds[i] > 0)
				petSlotViews[i].changeGid(currentPet.skillIds[i], 0);
			else {
				petSlotViews[i].changeGid(0, 0);
			}
		}
		// The float cast makes the ratio fractional. For example, 300 of 500 gives 0.6 rather than
		// 0.
		levelBar.setItemText(String.valueOf(currentPet.spiritExp) + "/"
				+ String.valueOf(GameTables.expTable[currentPet.spiritLevel]));
		levelBar.setProcess(currentPet.spiritExp
				/ (float) GameTables.expTable[currentPet.spiritLevel]);

		// All eight entries are reset first, so zero stats and rows left from a previous pet do
		// not keep old text. Even entries get the untamed label.
		for (int i = 0; i < leftStatLabels.length; i++) {
			if (i % 2 == 0) {
				leftStatLabels[i].setItemText("未驯");
			} else {
				leftStatLabels[i].setItemText("--");
			}
			leftStatValues[i].setItemText("--");
		}

		// Only positive stats get a row, packed from the top in a fixed order. For example, a pet
		// with only hp and magicAtk fills rows 0 and 1.
		if (currentPet.hp > 0)
			idx = fillSecondStatRow("生命", currentPet.hp,
					currentPet.tameRate, idx);
		if (currentPet.physDef > 0)
			idx = fillSecondStatRow("物防", currentPet.physDef,
					currentPet.tameRate, idx);
		if (currentPet.magicDef > 0)
			idx = fillSecondStatRow("法防", currentPet.magicDef,
					currentPet.tameRate, idx);
		if (currentPet.physAtk > 0)
			idx = fillSecondStatRow("物攻", currentPet.physAtk,
					currentPet.tameRate, idx);
		if (currentPet.magicAtk > 0)
			idx = fillSecondStatRow("法攻", currentPet.magicAtk,
					currentPet.tameRate, idx);
	}

	@Override
	public final byte onPress(int x, int y, byte touchType) {
		return 0;
	}

	@Override
	public final int getState(int keyCode) {
		return 0;
	}

	@Override
	public final int onFinish(Window dialog, short eventId) {
		if (dialog == popupBody) {
			popupBody = null;
		} else if (dialog == secondaryPanel) {
			secondaryPanel = null;
		} else {
			// The comparison panel is a separate dialog, so it is released here rather than with
			// sceneBody.
			if (secondaryPanel != null) {
				secondaryPanel.release();
				secondaryPanel = null;
				secondaryPanelTop = null;
				secondaryPanelBottom = null;
				rightStatLabelsA = null;
				rightStatValuesA = null;
				rightStatLabelsB = null;
				rightStatValuesB = null;
				topPetSlots = null;
				bottomPetSlots = null;
			}

			// From here on, every path that touches a view needs a new layout reply first.
			sceneBody = null;
			currentPet = null;
			petView = null;
			petCardView = null;
			sceneView = null;
			nameLabel = null;
			levelBar = null;
			moneyLabel = null;
			silverToggle = null;
			goldToggle = null;
			extraToggle = null;
			freeToggle = null;
			rewardLabel = null;
			rateLabel = null;
			petSlotViews = null;
			spiritToggle = null;
			refineToggle = null;
			leftStatLabels = null;
			leftStatValues = null;
			popupData = null;
			// Resets the value that the layout reply sets to 1 in mode 3 and to 2 in mode 4.
			GameNetHandler.gameState.petPanelMode = 0;
		}
		return 0;
	}

	@Override
	public final int getCost(Item sender) {
		return 0;
	}

	@Override
	public final int onEvent(Item sender, short eventId) {
		switch (eventId) {
		case 20:
			petCardView.setVisible(true);
			break;
		case 21:
			petCardView.setVisible(false);
			break;
		case 2:
			// The popup is built on the first event 2 from the cached bytes. Later events only
			// refill and move it.
			if (popupBody == null) {
				if (popupData == null) {
					popupData = BackGround.loadResource(140, (byte) 9, new LoadRequest());
				}
				popupBody = BackGround.netHandler.createDialog(popupData, 0,
						this);
				BackGround.netHandler.showDialog(popupBody, true);
			}

			if (popupBody != null) {
				short mouseRawX = BackGround.gameThread.cursorX;
				short mouseRawY = BackGround.gameThread.cursorY;

				// keep the popup inside the visible screen area
				mouseRawY = (short) (mouseRawY
						+ popupBody.height > BackGround.screenHeight ? mouseRawY
						- popupBody.height : mouseRawY);

				// m_CutWidth is taken off the usable right edge. With screenWidth 1280, a cut of
				// 40 and a popup 300 wide, cursor x 1100 moves to 940.
				int scrollOffset = Cocos2dxSyGame.m_CutWidth;

				mouseRawX = (short) (mouseRawX
						+ popupBody.width > BackGround.screenWidth
						- scrollOffset ? BackGround.screenWidth - scrollOffset
						- popupBody.width : mouseRawX);

				// Flipping a tall popup above the cursor can go negative, so y is floored at 0.
				// For example, cursorY 500 with height 200 on a 600-high screen gives 300.
				mouseRawY = mouseRawY < 0 ? 0 : mouseRawY;

				ItemData3 petData = currentPet;
				if (petData != null) {
					PanelNode infoPanel = (PanelNode) popupBody
							.findChildById(108);
					TextDlgItem leftName = (TextDlgItem) infoPanel
							.findChildById(1);
					// The popup compares the current spirit level with the next one, so each table
					// read here needs an entry at spiritLevel + 1.
					leftName.setItemText(GameTables.petNames[petData.spiritLevel]);
					leftName.setItemTextColor(GameTables.colorTable[petData.spiritLevel]);

					TextDlgItem rightName = (TextDlgItem) infoPanel
							.findChildById(3);
					rightName.setItemText(GameTables.petNames[(petData.spiritLevel + 1)]);
					rightName.setItemTextColor(GameTables.colorTable[(petData.spiritLevel + 1)]);

					infoPanel.findChildById(2).setItemText(GameTables.dropRates[petData.spiritLevel]);
					infoPanel.findChildById(4).setItemText(GameTables.dropRates[(petData.spiritLevel + 1)]);
					infoPanel.findChildById(5).setItemText(GameTables.hitRates[petData.spiritLevel]);
					infoPanel.findChildById(6).setItemText(GameTables.critRates[petData.spiritLevel]);
					infoPanel.findChildById(7).setItemText(GameTables.successRates[petData.spiritLevel]);
					infoPanel.findChildById(8).setItemText(GameTables.hitRates[(petData.spiritLevel + 1)]);
					infoPanel.findChildById(9).setItemText(GameTables.critRates[(petData.spiritLevel + 1)]);
					infoPanel.findChildById(10).setItemText(GameTables.successRates[(petData.spiritLevel + 1)]);
				}
				popupBody.setPositionByWinPos(mouseRawX, mouseRawY);
			}
			break;
		case 4:
			// The picker code depends on the mode: 1 gives 6, 2 gives 9, 3 gives 7 and 4 gives 8.
			switch (mode) {
			case 1:
				MailSender.open(this, (byte) 6,
						(byte) -1, "选择");
				break;
			case 2:
				MailSender.open(this, (byte) 9,
						(byte) -1, "选择");
				break;
			case 3:
				MailSender.open(this, (byte) 7,
						(byte) -1, "选择");
				break;
			case 4:
				MailSender.open(this, (byte) 8,
						(byte) -1, "选择");
			}
			break;
		case 5:
		case 6:
			// gold costs a twentieth of the silver price
			if (silverToggle.isChecked()) {
				// Both branches redraw from the tag, so toggling back and forth never divides an
				// already divided price.
				moneyLabel.setItemText(String.valueOf(moneyLabel.tag));
				progressBar.setRectId(0);
			} else {
				progressBar.setRectId(1);
				moneyLabel.setItemText(String.valueOf(((Integer) moneyLabel.tag)
						.intValue() / 20));
			}
			break;
		case 10:
			switch (mode) {
			case 1:
				// All four modes check the same price: the full moneyLabel.tag in silver, or a
				// twentieth of it in gold. For example, 2000 silver is 100 gold, and the integer
				// division rounds down.
				if (silverToggle.isChecked()) {
					if (GameNetHandler.gameState.mapFlagU < ((Integer) moneyLabel.tag)
							.intValue()) {
						BackGround.gameThread.showToolTip("抱歉，您的银锭不够了");
						return 0;
					}
				} else if (GameNetHandler.gameState.mapFlagV < ((Integer) moneyLabel.tag)
						.intValue() / 20) {
					BackGround.gameThread.showToolTip("抱歉，您的金锭不够了");
					return 0;
				}

				// A picked item is required here; without one, nothing is sent.
				if (petCardView.tag == null) {
					BackGround.gameThread.showToolTip("请选择宠物幻像卡(商城有售)，然后再开始");
					return 0;
				}

				// pet id, slot, currency flag, item id, bag index
				byte[] cardPacket = new byte[9];
				// petId goes little-endian into bytes 0 to 3 and itemId into bytes 6 and 7, nine
				// bytes in all, sent as request 98.
				GameSocketThread.writeIntLE(currentPet.petId, cardPacket, 0);
				cardPacket[4] = slotIndex;
				cardPacket[5] = ((byte) (silverToggle.isChecked() ? 1 : 0));
				GameSocketThread.writeShortLE(
						((StatusBlock) petCardView.tag).itemId, cardPacket, 6);
				cardPacket[8] = ((StatusBlock) petCardView.tag).slot;
				network.sendShortBytesPacket((short) 0, (short) 98,
						(byte) 1, cardPacket);
				break;
			case 3:
				if (silverToggle.isChecked()) {
					if (GameNetHandler.gameState.mapFlagU < ((Integer) moneyLabel.tag)
							.intValue()) {
						BackGround.gameThread.showToolTip("抱歉，您的银锭不够了");
						return 0;
					}
				} else if (GameNetHandler.gameState.mapFlagV < ((Integer) moneyLabel.tag)
						.intValue() / 20) {
					BackGround.gameThread.showToolTip("抱歉，您的金锭不够了");
					return 0;
				}

				if (petCardView.tag == null) {
					BackGround.gameThread.showToolTip("请选择宠物灵丹(金锭券商城)，然后再开始");
					return 0;
				}

				// A full pet is refused before anything is sent, and it also plays dialogue 6117.
				if ((currentPet.spiritLevel == 6)
						&& (currentPet.spiritExp == levelExpCaps[currentPet.spiritLevel])) {
					BackGround.gameThread.showToolTip("你真棒！这已经是满灵宠物，无需再灵炼了");
					EventBus.instance.playDialogue1(6117);
					return 0;
				}
				// Same nine-byte layout as mode 1, sent as request 99.
				byte[] refineCandyPacket = new byte[9];
				GameSocketThread.writeIntLE(currentPet.petId,
						refineCandyPacket, 0);
				refineCandyPacket[4] = slotIndex;
				refineCandyPacket[5] = ((byte) (silverToggle.isChecked() ? 1 : 0));
				GameSocketThread.writeShortLE(((StatusBlock) petCardView.tag).itemId,
						refineCandyPacket, 6);
				refineCandyPacket[8] = ((StatusBlock) petCardView.tag).slot;
				network.sendShortBytesPacket((short) 0, (short) 99, (byte) 1, refineCandyPacket);
				break;
			case 4:
				if (silverToggle.isChecked()) {
					if (GameNetHandler.gameState.mapFlagU < ((Integer) moneyLabel.tag)
							.intValue()) {
						BackGround.gameThread.showToolTip("抱歉，您的银锭不够了");
						return 0;
					}
				} else if (GameNetHandler.gameState.mapFlagV < ((Integer) moneyLabel.tag)
						.intValue() / 20) {
					BackGround.gameThread.showToolTip("抱歉，您的金锭不够了");
					return 0;
				}

				if (petCardView.tag == null) {
					BackGround.gameThread.showToolTip("请选择宠物驯化丹(金锭券商城)，然后再开始");
					return 0;
				}

				// Ten bytes. Byte 9 carries spiritToggle and is copied to lastChoice, so the later
				// comparison panel and request 175 match what was asked for.
				byte[] refinePetPacket = new byte[10];
				GameSocketThread.writeIntLE(currentPet.petId,
						refinePetPacket, 0);
				refinePetPacket[4] = slotIndex;
				refinePetPacket[5] = ((byte) (silverToggle.isChecked() ? 1 : 0));
				GameSocketThread.writeShortLE(((StatusBlock) petCardView.tag).itemId,
						refinePetPacket, 6);
				refinePetPacket[8] = ((StatusBlock) petCardView.tag).slot;
				refinePetPacket[9] = ((byte) (spiritToggle.isChecked() ? 1 : 0));
				lastChoice = refinePetPacket[9];
				network.sendShortBytesPacket((short) 0, (short) 100,
						(byte) 1, refinePetPacket);
				break;
			case 2:
				if (silverToggle.isChecked()) {
					if (GameNetHandler.gameState.mapFlagU < ((Integer) moneyLabel.tag)
							.intValue()) {
						BackGround.gameThread.showToolTip("抱歉，您的银锭不够了");
						return 0;
					}
				} else if (GameNetHandler.gameState.mapFlagV < ((Integer) moneyLabel.tag)
						.intValue() / 20) {
					BackGround.gameThread.showToolTip("抱歉，您的金锭不够了");
					return 0;
				}

				// Eight bytes, with no itemId. Byte 6 is 0 when freeToggle is checked; then no
				// item is needed and byte 7 stays 0. Otherwise byte 7 is the item's bag slot. Sent
				// as request 95.
				byte[] expPacket = new byte[8];
				GameSocketThread.writeIntLE(currentPet.petId, expPacket, 0);
				expPacket[4] = slotIndex;
				expPacket[5] = ((byte) (silverToggle.isChecked() ? 1 : 0));
				expPacket[6] = ((byte) (freeToggle.isChecked() ? 0 : 1));
				if (expPacket[6] == 1) {
					if (petCardView.tag == null) {
						BackGround.gameThread.showToolTip("请选择宠物经验丹，然后再开始");
						return 0;
					}
					expPacket[7] = ((StatusBlock) petCardView.tag).slot;
				} else {
					expPacket[7] = 0;
				}
				network.sendShortBytesPacket((short) 0,
						(short) 95, (byte) 1, expPacket);
				break;
			}
			break;
		case 30:
		case 31:
		case 32:
		case 33:
			// Events 30 to 33 map to skill slots 0 to 3, so event 32 sends [slotIndex, 2]. Request
			// 110 goes out only when that slot holds a skill.
			byte[] breedingAttachBuffer = {(byte) slotIndex,
					(byte) (eventId - 30) };
			if (currentPet.skillIds[breedingAttachBuffer[1]] > 0) {
				network.sendShortBytesPacket((short) 0,
						(short) 110, (byte) 1, breedingAttachBuffer);
			}

			break;
		case 100:
			// Ignored until the layout exists, and for senders whose tag is null.
			if (sceneBody != null)
				if (sender.tag != null) {
					// The pick is kept in petCardView.tag, which the start checks read and
					// startTimer validates or clears.
					StatusBlock item = (StatusBlock) sender.tag;
					petCardView.setItem(item);
					petCardView.tag = item;
					MailSender.instance.onEvent(null, (short) 50);
					switch (mode) {
					case 1:
						EventBus.instance.playDialogue1(5833);
						break;
					case 2:
						extraToggle.setChecked(true);
						petCardView.setVisible(true);
						EventBus.instance.playDialogue1(5834);
						break;
					case 3:
						double d;
						DecimalFormat decimalFormat;
						EventBus.instance.playDialogue1(5836);
						// The reward comes from the item quality, so the quality must lie in 0 to 6 to
						// index levelRewards.
						d = levelRewards[((StatusBlock) sender.tag).quality];
						rewardLabel.setItemText("+"
								+ d);
						// Level 6 shows the top-level text. Quality 4, or any quality at least
						// spiritLevel, shows 100 / divisor; otherwise the rate is 0%. For example,
						// quality 3 at level 2 gives 5%, and quality 1 at level 2 gives 0%.
						if (currentPet.spiritLevel == 6) {
							rateLabel.setItemText("【顶级】");
						} else if ((((StatusBlock) sender.tag).quality == 4)
								|| (((StatusBlock) sender.tag).quality >= currentPet.spiritLevel)) {
							decimalFormat = new DecimalFormat("####.##");
							rateLabel
									.setItemText(String.valueOf(decimalFormat
											.format(100.0D / levelRateDivisors[currentPet.spiritLevel]))
											+ "%");
						} else {
							rateLabel.setItemText("0%");
						}
						break;
					case 4:
						EventBus.instance.playDialogue1(5835);
					}
				}
			break;
		case 50:
			// sceneBody is released while holding this object's lock.
			synchronized (this) {
				sceneBody.release();
			}
			break;
		case 115:
		case 116:
		case 117:
		case 118:
			// Like events 111 to 114, but byte 0 is -1 and the skill is read from candidatePet.
			// candidatePet is non-null only after a mode-4 refreshPetPair and before event 121.
			byte[] refuseBuffer = {(byte) -1, (byte) (eventId - 115) };
			if (candidatePet.skillIds[refuseBuffer[1]] > 0) {
				network.sendShortBytesPacket((short) 0,
						(short) 110, (byte) 1, refuseBuffer);
			}
			break;
		case 111:
		case 112:
		case 113:
		case 114:
			// Events 111 to 114 pick current skill slots 0 to 3 and send [slotIndex, index] as
			// request 110, only when that skill exists.
			byte[] acceptBuffer = {(byte) slotIndex,
					(byte) (eventId - 111) };
			if (currentPet.skillIds[acceptBuffer[1]] > 0) {
				network.sendShortBytesPacket((short) 0, (short) 110, (byte) 1, acceptBuffer);
			}
			break;
		case 110:
			if (secondaryPanel != null) {
				secondaryPanel.setVisible(false);
			}

			break;
		case 120:
			byte[] cancelBuffer = new byte[3];
			// Byte 0 is 2 when the last mode-4 start had spiritToggle checked, and 1 otherwise.
			// Event 120 sets byte 1 to 1 and event 121 sets it to 0. Byte 2 stays 0.
			cancelBuffer[0] = ((byte) (lastChoice == 1 ? 2
					: 1));
			cancelBuffer[1] = 1;
			network.sendShortBytesPacket((short) 0, (short) 175, (byte) 1, cancelBuffer);
			secondaryPanel.setVisible(false);
			break;
		case 121:
			byte[] confirmBuffer = new byte[3];
			confirmBuffer[0] = ((byte) (lastChoice == 1 ? 2
					: 1));
			confirmBuffer[1] = 0;
			network.sendShortBytesPacket((short) 0, (short) 175, (byte) 1, confirmBuffer);
			secondaryPanel.setVisible(false);

			// adopt the new result as the current pet
			GameNetHandler.gameState.battle.petSlots[slotIndex].tag = candidatePet;
			// The battle slot is updated before currentPet is replaced, so both refer to the same
			// candidate object. Clearing candidatePet afterwards means a new comparison is needed
			// before events 115 to 118 are used.
			GameNetHandler.gameState.battle.refreshPet(candidatePet, slotIndex);
			currentPet = candidatePet;
			candidatePet = null;
			refreshPetInfo();
		}

		return 0;
	}

	@Override
	public final int onHit(Item sender, short eventId, int value) {
		return 0;
	}

	@Override
	public final int onHitRange(Item sender, short eventId, int from,
			int to) {
		return 0;
	}

	@Override
	public final void reset() {
	}

	/**
	 * Only one timer entry is kept: any pending one is cancelled before a new 2500 entry is
	 * queued. The animation then restarts at frame 0 with the given action.
	 */
	public final void startTimer(byte action) {
		if (sceneBody != null) {
			if (timerHandle != null) {
				AniMovieThread.markDone(timerHandle);
				timerHandle = null;
			}
			timerHandle = GameNetHandler.scheduler.enqueue(this, 2500);
			sceneView.setVisible(true);
			sceneView.setActionIndex(action);
			sceneView.setFrameIndex((byte) 0);
			long statusTime = System.currentTimeMillis();
			// voice tips play at most once every three seconds
			if ((mode != 3) && (statusTime - lastTipTime >= 3000L)) {
				// Modes 1 and 2 index the array with mode - 1, so mode 1 plays 5840 and mode 2
				// plays 5839. Mode 3 is excluded above, and mode 4 picks its tip by spiritToggle.
				if (mode < 4) {
					EventBus.instance.playDialogue1(new int[] { 5840,
							5839, 5838 }[(mode - 1)]);
				} else {
					if (spiritToggle.isChecked()) {
						EventBus.instance.playDialogue1(5842);
					} else
						EventBus.instance.playDialogue1(5841);
				}
				lastTipTime = statusTime;
			}
			// Modes 3 and 4 keep the picked item only while its bag slot still holds the same
			// itemId with a nonzero count, and show that count. Every other mode always clears the
			// pick, so each start there needs a new pick.
			switch (mode) {
			case 3:
			case 4:
				StatusBlock status = (StatusBlock) petCardView.tag;
				if (status == null) {
					petCardView.setItem((StatusBlock) null);
					petCardView.tag = null;
					break;
				}
				StatusBlock petStatus = BattleScene.hud.items[status.slot];
				if ((petStatus != null) && (petStatus.height != 0)
						&& (status.itemId == petStatus.itemId))
					petCardView.setCount(petStatus.height);
				else {
					petCardView.setItem((StatusBlock) null);
					petCardView.tag = null;
				}
				break;
			default:
				petCardView.setItem((StatusBlock) null);
				petCardView.tag = null;
			}
		}
	}

	@Override
	protected final void onEvent(int first, int second, int eventType,
			int fourth, Object data) {
		switch (eventType) {
		// Layout bytes arrive from the async request made in onFinish.
		case -31:
			int j = 0;
			byte[] layout = (byte[]) ((Packet) data).payload;

			sceneBody = BackGround.netHandler.createDialog(layout, 0,
					this);
			// These child ids and casts are fixed by the layout. A layout with different ids or
			// types would fail on the casts or lookups here.
			petView = ((ActionHandler3) sceneBody.findChildById(2));
			petCardView = ((ActionHandler3) sceneBody.findChildById(4));
			petView.enableIconDraw();
			petCardView.enableIconDraw();

			sceneView = ((ActionHandler3) sceneBody.findChildById(8));
			nameLabel = ((TextDlgItem) sceneBody.findChildById(11));

			levelBar = ((DrawDialogItem) sceneBody.findChildById(12));
			moneyLabel = ((TextDlgItem) sceneBody.findChildById(7));
			progressBar = ((BitmapItem) sceneBody.findChildById(9));
			// The animation stays inactive until it has been placed over the card at the end of
			// this case.
			sceneView.deactivate();
			silverToggle = ((CheckBoxItem) sceneBody.findChildById(5));
			goldToggle = ((CheckBoxItem) sceneBody.findChildById(6));

			petView.setItemInfo(currentPet.modelId, currentPet.spiritLevel,
					true, (short) 0, (short) 0, false, false, false, (short) 0,
					(short) 0);
			nameLabel.setItemText(String.valueOf(currentPet.level));
			// The price starts at 2000 silver, and the label shows the silver amount whatever the
			// toggles are.
			moneyLabel.tag = Integer.valueOf(2000);
			moneyLabel.setItemText(String.valueOf(moneyLabel.tag));
			levelBar.setCutModule(false);
			levelBar.setProcessOpModule(true);

			// Only the current mode's extra views are looked up. The other modes' fields stay
			// null, so code that reads them must run only in the matching mode.
			switch (mode) {
			case 3:
				rewardLabel = ((TextDlgItem) sceneBody.findChildById(30));
				rateLabel = ((TextDlgItem) sceneBody.findChildById(31));
				rewardLabel.setItemText("--");
				rateLabel.setItemText("--");
				EventBus.instance.playDialogue1(5829);
				if (currentPet.spiritLevel == 6) {
					rateLabel.setItemText("【顶级】");
				} else {
					rateLabel.setItemText("0%");
				}
				levelBar
						.setItemText(String.valueOf(currentPet.spiritExp) + "/"
								+ GameTables.expTable[currentPet.spiritLevel]);
				levelBar.setProcess(currentPet.spiritExp
						/ (float) GameTables.expTable[currentPet.spiritLevel]);
				// Mode 3 sets this to 1 and mode 4 sets it to 2; closing the main dialog resets it
				// to 0.
				GameNetHandler.gameState.petPanelMode = 1;
				break;
			case 2:
				extraToggle = ((CheckBoxItem) sceneBody.findChildById(20));
				freeToggle = ((CheckBoxItem) sceneBody.findChildById(21));
				// Mode 2 hides the item view until event 100 shows it. Its bar tracks level exp
				// against levelExp[level] rather than spirit exp.
				petCardView.setVisible(false);
				levelBar.setItemText(String.valueOf(currentPet.exp) + "/"
						+ String.valueOf(GameTables.levelExp[currentPet.level]));
				levelBar
						.setProcess(currentPet.exp
								/ (float) GameTables.levelExp[currentPet.level]);
				EventBus.instance.playDialogue1(5812);
				break;
			case 4:
				// Skill icons come from child ids 30 to 33, and only existing skills get a gid
				// here.
				petSlotViews = new ActionHandler3[4];
				spiritToggle = ((CheckBoxItem) sceneBody
						.findChildById(45));
				refineToggle = ((CheckBoxItem) sceneBody
						.findChildById(46));

				leftStatLabels = new TextDlgItem[8];
				leftStatValues = new TextDlgItem[8];
				// label and value ids alternate from 51 on
				int statId = 51;
				for (j = 0; j < leftStatLabels.length; j++) {
					leftStatLabels[j] = ((TextDlgItem) sceneBody
							.findChildById(statId++));
					leftStatValues[j] = ((TextDlgItem) sceneBody
							.findChildById(statId++));
				}
				levelBar
						.setItemText(String.valueOf(String.valueOf(currentPet.spiritExp)) + "/"
								+ GameTables.expTable[currentPet.spiritLevel]);
				levelBar.setProcess(currentPet.spiritExp
						/ (float) GameTables.expTable[currentPet.spiritLevel]);

				for (int i = 0; i < 4; i++) {
					petSlotViews[i] = ((ActionHandler3) sceneBody
							.findChildById(30 + i));
					if (currentPet.skillIds[i] > 0) {
						petSlotViews[i]
								.changeGid(currentPet.skillIds[i], 0);
					}
				}
				// j is reused from the id loop, so it is reset to 0 before it counts stat rows.
				j = 0;
				EventBus.instance.playDialogue1(5832);
				if (currentPet.hp > 0)
					j = fillFirstStatRow("生命", currentPet.hp,
							currentPet.tameRate, j);
				if (currentPet.physDef > 0)
					j = fillFirstStatRow("物防", currentPet.physDef,
							currentPet.tameRate, j);
				if (currentPet.magicDef > 0)
					j = fillFirstStatRow("法防", currentPet.magicDef,
							currentPet.tameRate, j);
				if (currentPet.physAtk > 0)
					j = fillFirstStatRow("物攻", currentPet.physAtk,
							currentPet.tameRate, j);
				if (currentPet.magicAtk > 0) {
					j = fillFirstStatRow("法攻", currentPet.magicAtk,
							currentPet.tameRate, j);
				}
				GameNetHandler.gameState.petPanelMode = 2;
				break;
			case 1:
				levelBar
						.setItemText(String.valueOf(String.valueOf(currentPet.spiritExp)) + "/"
								+ GameTables.expTable[currentPet.spiritLevel]);
				levelBar.setProcess(currentPet.spiritExp
						/ (float) GameTables.expTable[currentPet.spiritLevel]);
				EventBus.instance.playDialogue1(5814);
			}

			// The dialog is shown before the wait, so the animation can initialise. The loop
			// sleeps the calling thread in 10 ms steps, at most 100 times, then goes on either
			// way.
			BackGround.netHandler.showDialog(sceneBody, true);
			// wait up to one second for the animation to load
			int timeout = 0;
			while (!sceneView.isInited()) {
				SystemClock.sleep(10L);
				timeout++;
				if (timeout >= 100)
					break;
			}
			// center the animation over the pet card
			int sceneViewPos = petCardView.getClientX()
					+ (petCardView.width - sceneView.width) / 2;
			// For example, a card at x 100 that is 80 wide, with an animation 40 wide, puts the
			// animation at x 120. y follows the same rule.
			sceneView.setPositionX((short) sceneViewPos);
			sceneViewPos = petCardView.getClientY()
					+ (petCardView.height - sceneView.height)
					/ 2;
			sceneView.setPositionY((short) sceneViewPos);
			sceneView.activate();
			break;
		case -7:
			// Unless sceneBody.state is 1, the animation is hidden and its pending timer entry is
			// dropped.
			if (sceneBody != null) {
				if (sceneBody.state != 1) {
					sceneView.setVisible(false);
					if (timerHandle != null) {
						AniMovieThread.markDone(timerHandle);
						timerHandle = null;
					}
				}
			}
		}
	}

	/**
	 * Restarts the animation with action 1 and sets the pet's action. startTimer and the pet
	 * update each skip the work when no layout is loaded.
	 */
	public final void refreshSlot(short action) {
		startTimer((byte) 1);
		if (sceneBody != null)
			petView.setActionIndex((byte) action);
	}

	@Override
	protected final byte onFinish() {
		// Requests the layout for sceneId; it is delivered to onEvent with eventType -31.
		BackGround.requestResource(sceneId, (byte) 2, -31, this,
				(short) 0, (byte) 1, (byte) 1);

		return 0;
	}

	/**
	 * Rebinds currentPet and redraws for the mode; it does nothing before the layout exists. Here
	 * the price text follows goldToggle, while the start checks and events 5 and 6 follow
	 * silverToggle.
	 */
	public final void refreshPetPair(ItemData3 pet, ItemData3 candidate) {
		if (sceneBody != null) {
			currentPet = pet;
			petView.setItemInfo(pet.modelId,
					currentPet.spiritLevel, true, (short) 0, (short) 0, false, false,
					false, (short) 0, (short) 0);
			nameLabel.setItemText(String.valueOf(currentPet.level));
			moneyLabel.tag = Integer.valueOf(2000);
			if (goldToggle.isChecked()) {
				moneyLabel.setItemText(String.valueOf(((Integer) moneyLabel.tag)
						.intValue() / 20));
			} else {
				moneyLabel.setItemText(String.valueOf(moneyLabel.tag));
			}
			switch (mode) {
			case 1:
				levelBar.setItemText(String.valueOf(String
						.valueOf(currentPet.spiritExp))
						+ "/"
						+ String.valueOf(GameTables.expTable[currentPet.spiritLevel]));
				levelBar.setProcess(currentPet.spiritExp
						/ (float) GameTables.expTable[currentPet.spiritLevel]);
				break;
			case 2:
				levelBar.setItemText(String.valueOf(String
						.valueOf(currentPet.exp))
						+ "/"
						+ String.valueOf(GameTables.levelExp[currentPet.level]));
				levelBar
						.setProcess(currentPet.exp
								/ (float) GameTables.levelExp[currentPet.level]);
				break;
			case 3:
				// Same rate rule as event 100. The reward label is reset only when no item is
				// picked.
				StatusBlock item = (StatusBlock) petCardView.tag;
				if (item == null) {
					rewardLabel.setItemText("--");
					rateLabel.setItemText("--");
				} else {
					if (currentPet.spiritLevel == 6) {
						rateLabel.setItemText("【顶级】");
					} else {
						if ((item.quality != 4)
								&& (item.quality < currentPet.spiritLevel)) {
							rateLabel.setItemText("0%");
						} else {
							DecimalFormat decimalFormat = new DecimalFormat(
									"####.##");
							rateLabel
									.setItemText(String.valueOf(decimalFormat
											.format(100.0D / levelRateDivisors[currentPet.spiritLevel]))
											+ "%");
						}
					}
				}
				levelBar.setItemText(String.valueOf(String.valueOf(currentPet.spiritExp))
						+ "/" + String.valueOf(GameTables.expTable[currentPet.spiritLevel]));
				levelBar.setProcess(currentPet.spiritExp
						/ (float) GameTables.expTable[currentPet.spiritLevel]);
				break;
			case 4:
				int i = 0;
				int candidateIdx = 0;
				// Kept for events 115 to 118 and for adoption by event 121.
				candidatePet = candidate;
				for (i = 0; i < 4; i++) {
					if (currentPet.skillIds[i] > 0)
						petSlotViews[i]
								.changeGid(currentPet.skillIds[i], 0);
					else {
						petSlotViews[i].changeGid(0, 0);
					}
				}

				levelBar.setItemText(String.valueOf(String
						.valueOf(currentPet.spiritExp))
						+ "/"
						+ String.valueOf(GameTables.expTable[currentPet.spiritLevel]));
				levelBar.setProcess(currentPet.spiritExp
						/ (float) GameTables.expTable[currentPet.spiritLevel]);
				for (i = 0; i < leftStatLabels.length; i++) {
					if (i % 2 == 0) {
						leftStatLabels[i].setItemText("未驯");
					} else {
						leftStatLabels[i].setItemText("--");
					}
					leftStatValues[i].setItemText("--");
				}

				i = 0;
				if (currentPet.hp > 0)
					i = fillSecondStatRow("生命", currentPet.hp,
							currentPet.tameRate, i);
				if (currentPet.physDef > 0)
					i = fillSecondStatRow("物防", currentPet.physDef,
							currentPet.tameRate, i);
				if (currentPet.magicDef > 0)
					i = fillSecondStatRow("法防", currentPet.magicDef,
							currentPet.tameRate, i);
				if (currentPet.physAtk > 0)
					i = fillSecondStatRow("物攻", currentPet.physAtk,
							currentPet.tameRate, i);
				if (currentPet.magicAtk > 0) {
					i = fillSecondStatRow("法攻", currentPet.magicAtk,
							currentPet.tameRate, i);
				}
				// The comparison panel is built once per scene from resource 106. Later calls only
				// show it again, bring it to front and focus it.
				if (secondaryPanel == null) {
					byte[] secondaryPanelData = BackGround.loadResource(106,
							(byte) 9, new LoadRequest());
					secondaryPanel = BackGround.netHandler
							.createDialog(secondaryPanelData, 0, this);
					secondaryPanelTop = ((PanelNode) secondaryPanel
							.findChildById(124));
					secondaryPanelBottom = ((PanelNode) secondaryPanel
							.findChildById(123));
					rightStatLabelsA = new TextDlgItem[8];
					rightStatValuesA = new TextDlgItem[8];
					rightStatLabelsB = new TextDlgItem[8];
					rightStatValuesB = new TextDlgItem[8];
					topPetSlots = new ActionHandler3[4];
					bottomPetSlots = new ActionHandler3[4];
					// current pet stats use ids from 51, the new result ids from 31
					int firstId = 51;
					int secondId = 31;
					for (int m = 0; m < rightStatLabelsA.length; m++) {
						rightStatLabelsA[m] = ((TextDlgItem) secondaryPanelBottom
								.findChildById(firstId++));
						rightStatValuesA[m] = ((TextDlgItem) secondaryPanelBottom
								.findChildById(firstId++));
						rightStatLabelsB[m] = ((TextDlgItem) secondaryPanelBottom
								.findChildById(secondId++));
						rightStatValuesB[m] = ((TextDlgItem) secondaryPanelBottom
								.findChildById(secondId++));
					}
					// Top ids 111 to 114 and bottom ids 115 to 118 are all looked up under
					// secondaryPanelTop.
					int slot = 0;
					int bottomId = 115;
					for (int topId = 111; slot < topPetSlots.length; topId++) {
						topPetSlots[slot] = ((ActionHandler3) secondaryPanelTop
								.findChildById(topId));
						bottomPetSlots[slot] = ((ActionHandler3) secondaryPanelTop
								.findChildById(bottomId));
						slot++;
						bottomId++;
					}
					BackGround.netHandler.showDialog(secondaryPanel, true);
				} else {
					secondaryPanel.setVisible(true);
					BackGround.netHandler.bringToFront(secondaryPanel);
					BackGround.netHandler
							.focusDialog(secondaryPanel);
				}

				// When the last start had spiritToggle checked, the skill icons of both pets are
				// compared. Otherwise their stat rows are compared.
				if (lastChoice == 1) {
					secondaryPanelTop.setVisible(true);
					secondaryPanelBottom.setVisible(false);
					for (i = 0; i < 4; i++) {
						if (currentPet.skillIds[i] > 0)
							topPetSlots[i].changeGid(
									currentPet.skillIds[i], 0);
						else {
							topPetSlots[i].changeGid(0, 0);
						}
						if (candidate.skillIds[i] > 0)
							bottomPetSlots[i].changeGid(
									candidate.skillIds[i], 0);
						else
							bottomPetSlots[i].changeGid(0, 0);
					}
				} else {
					secondaryPanelTop.setVisible(false);
					secondaryPanelBottom.setVisible(true);
					// The loop bound comes from leftStatLabels, which has eight entries like each
					// right array.
					for (i = 0; i < leftStatLabels.length; i++) {
						if (i % 2 == 0) {
							rightStatLabelsA[i].setItemText("未驯");
							rightStatLabelsB[i].setItemText("未驯");
						} else {
							rightStatLabelsA[i].setItemText("--");
							rightStatLabelsB[i].setItemText("--");
						}
						rightStatValuesB[i].setItemText("--");
						rightStatValuesA[i].setItemText("--");
					}

					i = 0;
					if (currentPet.hp > 0)
						i = fillThirdStatRow("生命", currentPet.hp,
								currentPet.tameRate, i);
					if (currentPet.physDef > 0)
						i = fillThirdStatRow("物防", currentPet.physDef,
								currentPet.tameRate, i);
					if (currentPet.magicDef > 0)
						i = fillThirdStatRow("法防", currentPet.magicDef,
								currentPet.tameRate, i);
					if (currentPet.physAtk > 0)
						i = fillThirdStatRow("物攻", currentPet.physAtk,
								currentPet.tameRate, i);
					if (currentPet.magicAtk > 0)
						i = fillThirdStatRow("法攻", currentPet.magicAtk,
								currentPet.tameRate, i);
					// The candidate uses its own counter, because the two pets can have different
					// nonzero stats. For example, the current pet may fill three rows while the
					// candidate fills two.
					if (candidate.hp > 0)
						candidateIdx = fillFourthStatRow("生命", candidate.hp,
								candidate.tameRate, candidateIdx);
					if (candidate.physDef > 0)
						candidateIdx = fillFourthStatRow("物防", candidate.physDef,
								candidate.tameRate, candidateIdx);
					if (candidate.magicDef > 0)
						candidateIdx = fillFourthStatRow("法防", candidate.magicDef,
								candidate.tameRate, candidateIdx);
					if (candidate.physAtk > 0)
						candidateIdx = fillFourthStatRow("物攻", candidate.physAtk,
								candidate.tameRate, candidateIdx);
					if (candidate.magicAtk > 0) {
						fillFourthStatRow("法攻", candidate.magicAtk, candidate.tameRate,
								candidateIdx);
					}
				}
				break;
			}
		}
	}

	@Override
	public final int onRemove(Item sender, short eventId) {
		return 0;
	}

	@Override
	public final int onRecover(Item sender, short eventId, int value) {
		return 0;
	}

	@Override
	public final int onStart(Item sender, short eventId) {
		return 0;
	}

	@Override
	protected final void onExit() {
	}

	@Override
	public final int onEnd(Item sender, short eventId) {
		return 0;
	}
}
