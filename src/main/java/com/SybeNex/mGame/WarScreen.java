/*
 * Runs the client's national-war panels: it parses server packets, which are byte arrays read
 * little-endian at fixed offsets, into a BattleInfo and a linked list of ItemNode records, and
 * builds dialogs from layout resources to show them. Static entry points such as onBattleInfo and
 * loadRecords create the shared `instance` on first use and forward to instance methods. Later
 * handlers such as onGroupListUpdate, onArmyOrderInfo and onTroopsUpdate rely on battleInfo and on
 * widgets that earlier calls found, so most of them do nothing while battleInfo is null. One
 * scheduler entry, timerHandle, serves both the record ticker and the battle panel: it ticks
 * onEvent with cmd -7 each second and is cancelled only when both panels are closed. Button
 * presses reach onEvent(Item, short), which either sends command packets or opens sub-panels.
 */
package com.SybeNex.mGame;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class WarScreen extends ObjectBase implements ActionListener {

	// 国战面板是否已打开
	public static boolean warStarted;

	// 当前国战的防守方国家
	public static byte sideCode;
	// 交给技能栏的隐藏项数据, 第 0 字节为开关
	public static byte[] flagBytes;
	// 可以指挥军团的地图编号
	public static short[] unitCodes;

	// 国战主面板布局
	public static byte[] mainLayoutBytes;
	// 调兵面板布局
	public static byte[] orderLayoutBytes;
	// 军团指令面板布局
	public static byte[] marchLayoutBytes;
	// 军团信息面板布局
	public static byte[] groupLayoutBytes;
	// 指令消息面板布局
	public static byte[] reportLayoutBytes;
	// 战斗面板布局
	public static byte[] detailLayoutBytes;
	// 军团选择面板布局
	public static byte[] commandLayoutBytes;

	// 当前指挥板实例
	public static WarScreen instance;

	// 援军费用对话框
	public static Window summaryWidget;

	/**
	 * Indexed in onChangeCommander by the low seven bits of each candidate's rank byte; entries 8
	 * and 9 hold the same text, so two rank codes show the same title.
	 */
	public static final String[] RANK_NAMES = { "平民", "国王", "丞相", "大将军", "左将军",
			"右将军", "中书令", "尚书令", "捕头", "捕头", "吏部尚书", "户部尚书", "兵部尚书",
			"工部尚书", "御林军" };

	// 军团名称
	public static final String[] ARMY_NAMES = { "1号军团", "2号军团", "3号军团",
			"4号军团", "5号军团" };

	/**
	 * Per-unit costs for base units, one entry per resource column; showArmyCounts, showUnitCosts
	 * and updateCostLimit multiply or divide by these. Column 0 is checked against
	 * LayoutInfo.left, 1 against top, 2 against height and 3 against width.
	 */
	static final int[] baseCost = { 6, 8, 9, 9 };
	/**
	 * Per-unit costs for upgrade units, in the same four columns as baseCost.
	 */
	static final int[] upgradeCost = { 8, 9, 10, 10 };
	/**
	 * Per-unit costs for bonus units, in the same four columns as baseCost.
	 */
	static final int[] bonusCost = { 16, 19, 22, 22 };
	/**
	 * Per-unit costs used only by the own-country branch of showArmyCounts when it counts
	 * recruitable units.
	 */
	static final int[] unitCostTable = { 8, 9, 10, 10 };

	// 记录链表的同步锁
	public static final Object lock = new Object();

	/**
	 * Non-null only while a battle panel exists: onBattleInfo replaces it with a fresh object on
	 * each info packet, and onFinish clears it when battleRoot closes.
	 */
	BattleInfo battleInfo = null;

	// 国战主面板
	Window battleRoot = null;
	// 军团按钮
	ActionHandler3[] unitButtons;
	// 军团指令按钮
	ActionHandler3[] reinforceButtons;

	// 玩家是否指挥着军团
	boolean hasReinforce;
	// 玩家指挥的军团编号
	byte[] reinforceIndices;
	// 玩家指挥的军团数量
	byte reinforceCount;

	// 变更指挥官面板
	Window changeLayer;
	/**
	 * Five rows of the commander-change dialog, filled by onChangeCommander; rows past the
	 * received entries are hidden.
	 */
	PanelNode[] changeRows;
	TextDlgItem[] changeTitles;
	TextDlgItem[] changeCounts;
	LinkDlgItem[] changeNames;
	LinkDlgItem[] changeTargets;
	BitmapItem changeHeader;

	/**
	 * Created together with recruitListener on the first onGroupListUpdate; it listens to
	 * campaignLayer, while recruitListener becomes the listener of each armyOrderLayer.
	 */
	BaseActor campaignListener;
	BaseActor recruitListener;
	NumberPadInput panelHandler;

	// 记录滚动面板
	Window mainRoot = null;
	/**
	 * Action index 0 is set when the shown record's level is above zero, 1 otherwise.
	 */
	ActionHandler3 zoomToggle;
	TextDlgItem recordId;
	TextDlgItem recordStatus;
	/**
	 * Time of the last ticker rotation; the timer moves to the next record only when 10000 ms have
	 * passed since then.
	 */
	long lastRecordMillis;
	ItemNode currentRecord;
	// 记录链表头
	ItemNode recordsHead = null;

	/**
	 * Children of battleRoot looked up by id in loadBattleLayer; onFinish nulls them when
	 * battleRoot closes.
	 */
	PanelNode commandPanel;
	TextDlgItem countryTitle;
	TextDlgItem actionLabel;
	TextDlgItem targetCountry;
	TextDlgItem timeLabel;
	TextDlgItem troopsText;
	TextDlgItem woundedText;
	TextDlgItem supplyText;
	TextDlgItem moraleText;
	TextDlgItem unitCountText;
	LinkDlgItem leftTitle;
	// 总指挥提示信息
	LinkDlgItem commandText;
	LinkDlgItem rankLabel;
	DrawDialogItem infoPanel;
	ActionHandler3 closeButton;

	// 军团按钮层
	Window reinforceLayer = null;

	// 军团分组面板
	Window campaignLayer;
	/**
	 * Widgets of the army-group dialog, looked up once when campaignLayer is first built in
	 * onGroupListUpdate.
	 */
	TextDlgItem groupStat1;
	TextDlgItem groupStat2;
	TextDlgItem groupStat3;
	TextDlgItem groupStat4;
	/**
	 * The three side labels are found only in onGroupListUpdate, yet onArmyOrderInfo writes to
	 * them, so the group dialog has to be built before any army-order packet is handled.
	 */
	LinkDlgItem sideLabelA;
	LinkDlgItem sideLabelB;
	LinkDlgItem sideLabelC;
	CheckBoxItem[] groupIcons;
	PanelNode[] groupRows;
	TextBox[] groupValue1;
	TextBox[] groupValue2;
	TextBox[] groupValue3;
	TextBox[] groupValue4;
	LinkDlgItem[] groupNames;
	PanelNode scrollHost;
	TextDlgItem groupTipText;
	/**
	 * Compared with the current time in onGroupListUpdate; a tooltip is shown when less than 60000
	 * ms have passed.
	 */
	long lastGroupCallMillis;

	// 调兵面板
	Window armyOrderLayer;
	/**
	 * Widgets of the army-order dialog, looked up again each time onArmyOrderInfo rebuilds
	 * armyOrderLayer.
	 */
	TextDlgItem armyTroopsText;
	TextDlgItem armyWoundedText;
	TextDlgItem armyStatusText;
	TextDlgItem armyLossText;
	TextDlgItem armyHeader;
	CheckBoxItem[] armyIcons;
	/**
	 * Each gauge's tag holds the count it shows as an Integer, written by showArmyCounts.
	 */
	TextBox armyGauge1;
	TextBox armyGauge2;
	TextBox armyGauge3;
	TextBox armyGauge4;
	TextDlgItem armyBonus1;
	TextDlgItem armyBonus2;
	TextDlgItem armyBonus3;
	TextDlgItem armyBonus4;
	TextDlgItem statAttack;
	TextDlgItem statDefense;
	TextDlgItem statMorale;
	TextDlgItem statSupply;
	TextDlgItem unitIndexText;
	TextDlgItem unitAttackText;
	TextDlgItem unitDefenseText;
	TextDlgItem unitMoraleText;
	TextDlgItem unitStatusLine;

	// 军团信息面板
	Window reportLayer;
	/**
	 * Widgets of the army-info dialog that onGroupInfo builds once and then refills.
	 */
	TextDlgItem reportTime;
	TextDlgItem reportStat1;
	TextDlgItem reportStat2;
	TextDlgItem reportStat3;
	TextDlgItem reportStat4;
	LinkDlgItem reportTargetLabel;
	BitmapItem reportTypeLabel;
	// 军团指令面板
	Window marchLayer;
	/**
	 * marchOptionB is greyed when the player commands armies or when the chosen army is the
	 * selected one.
	 */
	BitmapItem marchOptionA;
	BitmapItem marchOptionB;
	// 指令消息面板
	Window messageLayer;
	TextDlgItem messageTitle;
	TextDlgItem messageBody;
	TextDlgItem messageTime;
	/**
	 * Set to the current time whenever a new order message is shown in messageLayer.
	 */
	long messageTimeMillis;
	// 战斗面板
	Window battleLayer;
	PanelNode battleBoard;
	LinkDlgItem battleLabel;
	BitmapItem battleToggle;
	TextBox battleGauge;
	/**
	 * Seeded with battleLabel's text when battleLayer is first built; it is dropped again in
	 * onFinish.
	 */
	ArrayList pendingLabels;
	Runnable periodicTask;
	// 军团选择面板
	Window selectionLayer;
	/**
	 * Five buttons of the army-selection dialog; button 0 is always enabled and button n+1 stands
	 * for army n.
	 */
	ActionHandler3[] selectionButtons;

	// 每秒一次的定时任务
	SlotEntry timerHandle;

	// 按所选国家计算可调兵数量与费用
	void showArmyCounts(byte countryCode) {
		// The LayoutInfo stored by onArmyOrderInfo holds the four resource budgets (left, top,
		// height, width), the own-country count (kind), the kind of request (subKind) and the
		// per-country entries (parts).
		LayoutInfo layout = (LayoutInfo) armyOrderLayer.tag;
		byte count = layout.kind;
		// Room left on each of the three battle counters, current subtracted from maximum; each is
		// then capped by the chosen country's entry.
		int remainingSlots = battleInfo.maxB - battleInfo.curB;
		int remainingResource = battleInfo.maxC - battleInfo.curC;
		int remainingGold = battleInfo.maxD - battleInfo.curD;
		int costA = 0;
		int costB = 0;
		int costC = 0;
		int costD;
		int recruitCount;
		int baseCount;
		int upgradeCount = 0;
		int bonusCount = 0;
		// Case 11 (own country) counts units greedily against the budgets and copies the capped
		// room straight into the three other counts. Cases 12 and 13 add units round by round
		// against the budgets. Any other subKind returns and leaves the gauges unchanged.
		switch (layout.subKind) {
		case 11:
			armyGauge1.setItemText(String.valueOf(count));
			// Own-country requests always use the first part, so this depends on onArmyOrderInfo
			// calling here only when at least one part exists.
			if (layout.parts[0].channelB < remainingSlots)
				remainingSlots = layout.parts[0].channelB;
			if (layout.parts[0].channelC < remainingResource)
				remainingResource = layout.parts[0].channelC;
			if (layout.parts[0].channelD < remainingGold)
				remainingGold = layout.parts[0].channelD;
			recruitCount = 0;
			costD = 0;
			// Adds one unit at a time until a cumulative cost passes its budget. Example: kind 5
			// with left 20 gives costA 8, 16, then 24 > 20, so recruitCount stops at 2 when the
			// other budgets are large.
			for (int i = 0; i < count; i++) {
				costA += unitCostTable[0];
				costB += unitCostTable[1];
				costC += unitCostTable[2];
				costD += unitCostTable[3];
				if ((costA > layout.left) || (costB > layout.top)
						|| (costC > layout.height) || (costD > layout.width)) {
					break;
				}
				recruitCount++;
			}
			baseCount = remainingSlots;
			upgradeCount = remainingResource;
			bonusCount = remainingGold;
			break;
		case 12:
		case 13:
			armyGauge1.setItemText("0");
			// Uses only the first part whose country matches countryCode; with no match, the room
			// stays as the battle counters give it.
			for (int part = 0; part < layout.flags; part++) {
				if (layout.parts[part].channelA != countryCode)
					continue;
				if (layout.parts[part].channelB < remainingSlots)
					remainingSlots = layout.parts[part].channelB;
				if (layout.parts[part].channelC < remainingResource)
					remainingResource = layout.parts[part].channelC;
				if (layout.parts[part].channelD < remainingGold)
					remainingGold = layout.parts[part].channelD;
				break;
			}
			// The number of rounds is the largest of the three capped rooms, negatives counting as
			// zero, so every kind gets a chance to reach its cap.
			int rounds = 0;
			recruitCount = 0;
			if (remainingResource > 0)
				rounds = remainingResource;
			if (remainingSlots > rounds)
				rounds = remainingSlots;
			if (remainingGold > rounds)
				rounds = remainingGold;
			baseCount = 0;
			costD = 0;
			// Each round tries one bonus, then one upgrade, then one base unit, each only while
			// below its cap. A cost past any budget breaks the whole loop. Example with large
			// budgets, gold room 1, resource room 2 and slot room 0: round 0 adds a bonus and an
			// upgrade, round 1 adds an upgrade, giving 0/2/1.
			for (int round = 0; round < rounds; round++) {
				if (remainingGold > bonusCount) {
					costA += bonusCost[0];
					costB += bonusCost[1];
					costC += bonusCost[2];
					costD += bonusCost[3];
					if ((costA > layout.left) || (costB > layout.top)
							|| (costC > layout.height) || (costD > layout.width)) {
						break;
					}
					bonusCount++;
				}
				if (remainingResource > upgradeCount) {
					costA += upgradeCost[0];
					costB += upgradeCost[1];
					costC += upgradeCost[2];
					costD += upgradeCost[3];
					if ((costA > layout.left) || (costB > layout.top)
							|| (costC > layout.height) || (costD > layout.width)) {
						break;
					}
					upgradeCount++;
				}
				if (remainingSlots > baseCount) {
					costA += baseCost[0];
					costB += baseCost[1];
					costC += baseCost[2];
					costD += baseCost[3];
					if ((costA > layout.left) || (costB > layout.top)
							|| (costC > layout.height) || (costD > layout.width)) {
						break;
					}
					baseCount++;
				}
			}
			break;
		default:
			return;
		}
		// Each gauge gets both its text and its tag so listeners can read the number back.
		armyGauge1.setItemText(String.valueOf(recruitCount));
		armyGauge1.tag = recruitCount;
		armyGauge2.setItemText(String.valueOf(baseCount));
		armyGauge2.tag = baseCount;
		armyGauge3.setItemText(String.valueOf(upgradeCount));
		armyGauge3.tag = upgradeCount;
		armyGauge4.setItemText(String.valueOf(bonusCount));
		armyGauge4.tag = bonusCount;
		armyBonus1.setItemText(String.valueOf(costA));
		armyBonus2.setItemText(String.valueOf(costB));
		// Columns are shown as A, B, D, C, matching the statAttack, statDefense, statMorale and
		// statSupply order that onArmyOrderInfo fills from left, top, width and height.
		armyBonus3.setItemText(String.valueOf(costD));
		armyBonus4.setItemText(String.valueOf(costC));
	}

	/**
	 * unitId is compared with unitCodes, which onBattleInfo sets to 6, 17 and 35, and on a match
	 * is passed to setupUnitButtons as a map id. While the war panel is open, any other side or id
	 * closes the battle and reinforcement dialogs.
	 */
	public static void handleUnitClick(byte side, short unitId) {
		if (warStarted) {
			if (side == sideCode) {
				for (short unitCode : unitCodes) {
					if (unitCode == unitId) {
						if (instance != null)
							instance.setupUnitButtons(unitId);
						return;
					}
				}
			}
			if (instance.battleRoot != null) {
				instance.battleRoot.reset();
				if (instance.reinforceLayer != null)
					instance.reinforceLayer.reset();
			}
		}
	}

	// 将新记录放入链表头
	private void addRecord(ItemNode record) {
		// Prepends, so a batch read in packet order ends up reversed in the list: records P1, P2,
		// P3 give the head order P3, P2, P1.
		synchronized (lock) {
			record.next = recordsHead;
			recordsHead = record;
		}
	}

	/**
	 * Byte 0 of flagBytes is the switch: true writes 0 and false writes 1, then the whole array,
	 * including the 15 bytes copied in onBattleInfo, goes to the camera.
	 */
	private static void sendFlagState(boolean hide) {
		if (hide) {
			flagBytes[0] = 0;
			GameNetHandler.gameState.camera.toggleHiddenItems(flagBytes, 0);
		} else {
			flagBytes[0] = 1;
			GameNetHandler.gameState.camera.toggleHiddenItems(flagBytes, 0);
		}
	}

	/**
	 * Packet layout: int maximum at 4, int current at 8, objective kind at 12, side at 13. A
	 * matching side updates the objective text and progress of the open battle; otherwise the side
	 * is sent back with packet code 250.
	 */
	public static void onBattleStatus(byte[] data) {
		int maxCount = GameSocketThread.readIntLE(data, 4);
		int curCount = GameSocketThread.readIntLE(data, 8);
		byte actionKind = data[12];
		byte side = data[13];
		if (instance != null && instance.battleInfo != null
				&& instance.battleInfo.sideTwo == side) {
			WarScreen screen = instance;
			screen.battleInfo.actionKind = actionKind;
			screen.battleInfo.maxCount = maxCount;
			screen.battleInfo.curCount = curCount;
			// roleFlag 1 gets the attack wording; any other value gets the matching protect
			// wording.
			if (screen.battleInfo.roleFlag == 1)
				switch (screen.battleInfo.actionKind) {
				case 0:
					screen.infoPanel.setItemText("击杀先锋大将军");
					break;
				case 1:
					screen.infoPanel.setItemText("击杀兵俑:"
							+ screen.battleInfo.curCount + "/"
							+ screen.battleInfo.maxCount);
					break;
				case 2:
					screen.infoPanel.setItemText("击毁洛阳大炮:"
							+ screen.battleInfo.curCount + "/"
							+ screen.battleInfo.maxCount);
					break;
				case 3:
					screen.infoPanel.setItemText("击杀护国大将军");
					break;
				default:
					break;
				}
			else
				switch (screen.battleInfo.actionKind) {
				case 0:
					screen.infoPanel.setItemText("保护先锋大将军");
					break;
				case 1:
					screen.infoPanel.setItemText("保护兵俑:"
							+ screen.battleInfo.curCount + "/"
							+ screen.battleInfo.maxCount);
					break;
				case 2:
					screen.infoPanel.setItemText("保护洛阳大炮:"
							+ screen.battleInfo.curCount + "/"
							+ screen.battleInfo.maxCount);
					break;
				case 3:
					screen.infoPanel.setItemText("保护护国大将军");
					break;
				default:
					break;
				}
			// The division is done in float, so a zero maximum gives an infinite or NaN fraction
			// instead of an exception.
			screen.infoPanel.setProcess((float) screen.battleInfo.curCount
					/ screen.battleInfo.maxCount);
		} else {
			byte[] reply = { side };
			GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 250, (byte) 1,
					reply);
		}
	}

	/**
	 * Replaces the whole record list from offset to the end of the data. Each record is 31 bytes:
	 * a 12-byte title field, a 12-byte hint field, short width, short height, kind, level, flags
	 * and one skipped byte. Example: a record at offset 4 is followed by the next at 35.
	 */
	public static void loadRecords(byte[] recordData, int offset) {
		if (instance == null)
			instance = new WarScreen();
		// Clearing both fields first means an empty packet leaves no records, and the branch below
		// then closes the ticker panel.
		instance.recordsHead = null;
		instance.currentRecord = null;

		int dataEnd = recordData.length;
		while (offset < dataEnd) {
			ItemNode itemNode = new ItemNode();
			itemNode.title = GameSocketThread.readUnicodeString(recordData, offset);
			// Each string field always takes 12 bytes whatever the text length, so the record
			// layout stays fixed.
			offset += 12;
			itemNode.hint = GameSocketThread.readUnicodeString(recordData, offset);
			offset += 12;
			itemNode.width = GameSocketThread.readShortLE(recordData, offset);
			offset += 2;
			itemNode.height = GameSocketThread.readShortLE(recordData, offset);
			offset += 2;
			itemNode.kind = recordData[(offset++)];
			itemNode.level = recordData[(offset++)];
			itemNode.flags = recordData[(offset++)];

			offset++;
			instance.addRecord(itemNode);
		}
		if (instance.recordsHead == null) {
			if (instance.mainRoot != null)
				instance.mainRoot.reset();
		} else {
			if (instance.mainRoot == null)
				instance.openMainLayer();
			// Shows the list head, which after prepending is the last record in the packet.
			instance.currentRecord = instance.recordsHead;
			instance.refreshCurrentRecord();
		}
	}

	// 按四项资源限制可调数量, 受资源限制时返回 true
	static boolean updateCostLimit(TextBox box, int count, int availA, int availB, int availC,
			int availD) {
		boolean limited = false, anyLimited;
		if ((availA / baseCost[0]) < count) {
			count = availA / baseCost[0];
			limited = true;
		}
		if ((availB / baseCost[1]) < count) {
			count = availB / baseCost[1];
			limited = true;
		}
		if ((availC / baseCost[2]) < count) {
			count = availC / baseCost[2];
			limited = true;
		}
		if ((availD / baseCost[3]) < count) {
			count = availD / baseCost[3];
			anyLimited = true;
		} else {
			anyLimited = limited;
		}
		box.setItemText(String.valueOf(count));
		box.tag = count;
		return anyLimited;
	}

	// 秒数格式化为 mm:ss
	static String formatTime(int seconds) {
		int minutes = seconds / 60;
		String format;
		if (minutes >= 10) {
			format = "" + minutes + ":";
		} else {
			format = "" + "0" + minutes + ":";
		}
		int restSeconds = seconds % 60;
		return restSeconds >= 10 ? format + restSeconds : format + "0" + restSeconds;
	}

	// 援军费用信息
	public static void showUnitCosts(byte[] data) {
		// Bytes 4 to 17 are kept as the dialog's tag for TroopCommandListener; the unit counts (14
		// to 16) and country index (17) read below lie inside that copy.
		byte[] payload = new byte[14];
		System.arraycopy(data, 4, payload, 0, 14);
		GameSocketThread.readIntLE(data, 4);
		byte baseUnits = data[14];
		byte upgradeUnits = data[15];
		byte bonusUnits = data[16];
		byte countryIndex = data[17];
		// Only one summary dialog exists at a time; an open one is closed before a new one is
		// built.
		if (summaryWidget != null)
			summaryWidget.reset();
		byte[] layoutBytes = BackGround.loadResource(192, (byte) 9,
				new LoadRequest());
		if (layoutBytes != null) {
			summaryWidget = BackGround.netHandler.createDialog(layoutBytes, 0,
					new TroopCommandListener());
			summaryWidget.tag = payload;
			summaryWidget.findChildById(1).setItemText(
					BattleScene.countryFullNames[countryIndex]);
			summaryWidget.findChildById(2).setItemText(String.valueOf(baseUnits));
			summaryWidget.findChildById(3).setItemText(String.valueOf(upgradeUnits));
			summaryWidget.findChildById(4).setItemText(String.valueOf(bonusUnits));

			// Each kind's cost is its count times the table entry times 0.9, truncated per kind
			// before summing. Example: 3 base units in column A give 6*3*0.9 = 16.2, so 16.
			int costA = (int) (baseCost[0] * baseUnits * 0.9);
			int costB = (int) (baseCost[1] * baseUnits * 0.9);
			int costC = (int) (baseCost[2] * baseUnits * 0.9);
			int costD = (int) (baseUnits * baseCost[3] * 0.9);
			costA += (int) (upgradeCost[0] * upgradeUnits * 0.9);
			costB += (int) (upgradeCost[1] * upgradeUnits * 0.9);
			costC += (int) (upgradeCost[2] * upgradeUnits * 0.9);
			costD += (int) (upgradeUnits * upgradeCost[3] * 0.9);
			costA += (int) (bonusCost[0] * bonusUnits * 0.9);
			costB += (int) (bonusCost[1] * bonusUnits * 0.9);
			costC += (int) (bonusCost[2] * bonusUnits * 0.9);
			costD += (int) (bonusUnits * bonusCost[3] * 0.9);

			summaryWidget.findChildById(21).setItemText(String.valueOf(costA));
			summaryWidget.findChildById(22).setItemText(String.valueOf(costB));
			summaryWidget.findChildById(23).setItemText(String.valueOf(costC));
			summaryWidget.findChildById(24).setItemText(String.valueOf(costD));
			BackGround.netHandler.showDialog(summaryWidget, true);
		}
	}

	// 追加记录
	public static void loadRecordsAppend(byte[] recordData, int offset) {
		if (instance == null)
			instance = new WarScreen();
		int recordDataLength = recordData.length;
		while (offset < recordDataLength) {
			ItemNode record = new ItemNode();
			record.title = GameSocketThread.readUnicodeString(recordData, offset);
			offset += 12;
			record.hint = GameSocketThread.readUnicodeString(recordData, offset);
			offset += 12;
			record.width = GameSocketThread.readShortLE(recordData, offset);
			offset += 2;
			record.height = GameSocketThread.readShortLE(recordData, offset);
			offset += 2;
			record.kind = recordData[(offset++)];
			record.level = recordData[(offset++)];
			record.flags = recordData[(offset++)];

			offset++;
			instance.addRecord(record);
		}
		// openMainLayer already points currentRecord at the head, so the check below only acts
		// when the panel was already open with nothing selected.
		if (instance.mainRoot == null)
			instance.openMainLayer();
		if (instance.currentRecord == null) {
			instance.currentRecord = instance.recordsHead;
			if (instance.currentRecord != null)
				instance.refreshCurrentRecord();
		}
	}

	// 刷新军团按钮与指令按钮, paramInt 为 0 时按当前地图
	private void setupUnitButtons(int mapId) {
		hasReinforce = false;
		reinforceIndices = new byte[4];
		reinforceCount = 0;
		for (int i = 0; i < battleInfo.unitCount; i++) {
			unitButtons[i].inited = true;
			unitButtons[i].setVisible(true);
			if (i == battleInfo.selectedIndex) {
				unitButtons[i].setFrameIndex((byte) 1);
			} else
				unitButtons[i].setFrameIndex((byte) 0);
			if (battleInfo.units[i].value == GameNetHandler.gameState.playerId) {
				hasReinforce = true;
				reinforceIndices[(reinforceCount++)] = (byte) i;
				unitButtons[i].setFrameIndex((byte) 2);
			}
		}
		if (hasReinforce) {
			// Player commands armies: all four command buttons are shown with action indices 1 to
			// 4 and dataSource 70 to 73.
			byte[] actions = { 1, 2, 3, 4 };
			for (int i = 0; i < 4; i++) {
				reinforceButtons[i].inited = true;
				reinforceButtons[i].setVisible(true);
				reinforceButtons[i].setActionIndex(actions[i]);
				reinforceButtons[i].dataSource = ((short) (i + 70));
			}
			if (mapId == 0) {
				mapId = GameNetHandler.gameState.mapId;
			}
			// Map-specific enabling: on map 6 buttons 0 and 1 are enabled whatever the role; on
			// map 17 only button 0 is enabled for roleFlag 1 and only button 1 otherwise; on map
			// 35 both are disabled; other maps keep their previous state.
			switch (mapId) {
			case 6:
				if (battleInfo.roleFlag == 1) {
					reinforceButtons[0].inited = true;
					reinforceButtons[0].setGrey(false);
					reinforceButtons[1].inited = true;
					reinforceButtons[1].setGrey(false);
				} else {
					reinforceButtons[0].inited = true;
					reinforceButtons[0].setGrey(false);
					reinforceButtons[1].inited = true;
					reinforceButtons[1].setGrey(false);
				}
				break;
			case 17:
				if (battleInfo.roleFlag == 1) {
					reinforceButtons[0].inited = true;
					reinforceButtons[0].setGrey(false);
					reinforceButtons[1].inited = false;
					reinforceButtons[1].setGrey(true);
					break;
				}
				reinforceButtons[0].inited = false;
				reinforceButtons[0].setGrey(true);
				reinforceButtons[1].inited = true;
				reinforceButtons[1].setGrey(false);
				break;
			case 35:
				reinforceButtons[0].inited = false;
				reinforceButtons[0].setGrey(true);
				reinforceButtons[1].inited = false;
				reinforceButtons[1].setGrey(true);
				break;
			default:
				break;
			}
		} else {
			// No own armies: only two buttons are shown, with action indices 10 and 4 and
			// dataSource 74 and 73; the other two are hidden and disabled.
			byte[] actions = { 10, 4 };
			for (int i = 0; i < 2; i++) {
				reinforceButtons[i].inited = true;
				reinforceButtons[i].setVisible(true);
				reinforceButtons[i].setActionIndex(actions[i]);
				reinforceButtons[i].dataSource = ((short) (74 - i));
			}
			for (int i = 2; i < 4; i++) {
				reinforceButtons[i].inited = false;
				reinforceButtons[i].setVisible(false);
			}
		}
	}

	// 刷新国战主面板
	private void refreshBattleUi() {
		// Modes 1, 2 and 4 have their own label text; any other mode leaves the label as it was.
		switch (battleInfo.battleMode) {
		case 1:
			actionLabel.setItemText("掠夺");
			break;
		case 2:
			actionLabel.setItemText("攻打");
			break;
		case 4:
			actionLabel.setItemText("镇压");
			break;
		default:
			break;
		}
		countryTitle.setItemText(BattleScene.countryFullNames[battleInfo.sideOne]);
		targetCountry
				.setItemText(BattleScene.countryFullNames[battleInfo.sideTwo]);
		// Whole seconds until endTime, truncated toward zero; the same value drives the countdown
		// text and the appointment wait below.
		long delta = (battleInfo.endTime - System.currentTimeMillis()) / 1000L;
		timeLabel.setItemText(formatTime((int) delta));
		if (battleInfo.roleFlag == 1)
			switch (battleInfo.actionKind) {
			case 0:
				infoPanel.setItemText("击杀先锋大将军");
				break;
			case 1:
				infoPanel.setItemText("击杀兵俑:" + battleInfo.curCount + "/"
						+ battleInfo.maxCount);
				break;
			case 2:
				infoPanel.setItemText("击毁洛阳大炮:" + battleInfo.curCount
						+ "/" + battleInfo.maxCount);
				break;
			case 3:
				infoPanel.setItemText("击杀护国大将军");
				break;
			default:
				break;
			}
		else
			switch (battleInfo.actionKind) {
			case 0:
				infoPanel.setItemText("保护先锋大将军");
				break;
			case 1:
				infoPanel.setItemText("保护兵俑:" + battleInfo.curCount + "/"
						+ battleInfo.maxCount);
				break;
			case 2:
				infoPanel.setItemText("保护洛阳大炮:" + battleInfo.curCount + "/"
						+ battleInfo.maxCount);
				break;
			case 3:
				infoPanel.setItemText("保护护国大将军");
				break;
			default:
				break;
			}
		infoPanel.setProcess((float) battleInfo.curCount / battleInfo.maxCount);
		troopsText.setItemText(String.valueOf(battleInfo.curA) + "/"
				+ battleInfo.maxA);
		woundedText.setItemText(String.valueOf(battleInfo.curB) + "/"
				+ battleInfo.maxB);
		supplyText.setItemText(String.valueOf(battleInfo.curC) + "/"
				+ battleInfo.maxC);
		moraleText.setItemText(String.valueOf(battleInfo.curD) + "/"
				+ battleInfo.maxD);
		unitCountText.setItemText(String.valueOf(battleInfo.unitCount));
		// Marks the war panel as open; handleUnitClick does nothing until this is set, and
		// onFinish clears it.
		warStarted = true;
		BattleScene state = GameNetHandler.gameState;
		// Only the commander gets the commander links enabled and in the active color; everyone
		// else gets them disabled in the inactive color.
		if (battleInfo.commanderId != state.playerId) {
			leftTitle.inited = false;
			leftTitle.setItemColor(-8355712);
			rankLabel.inited = false;
			rankLabel.setItemColor(-8355712);
		} else {
			leftTitle.inited = true;
			leftTitle.setItemColor(-16728064);
			rankLabel.inited = true;
			rankLabel.setItemColor(-16728064);
		}
		if (battleInfo.commanderId == 0) {
			// While there is no commander, the text counts down delta - 3565 seconds, then
			// switches to the apply text and allows a request. Example: delta 3580 shows a
			// 15-second wait, and delta 3560 gives -5, so the apply text appears. The timer uses
			// the same formula.
			long waitSeconds = delta + -3565L;
			if (waitSeconds >= 0L) {
				commandText.setItemText("等待任命:".concat(String.valueOf(waitSeconds)));
			} else {
				commandText.setItemText("申请总指挥");
				battleInfo.requestPending = 1;
			}
		} else {
			commandText.setItemText(battleInfo.statusMessage);
		}
		// Army buttons exist only when loadBattleLayer found armies, which is why this call is
		// guarded by unitCount.
		if (battleInfo.unitCount > 0) {
			setupUnitButtons(0);
		}
	}

	/**
	 * Builds the ticker dialog from layout resource 68 with this object as listener, shows the
	 * list head, and starts the shared one-second timer when none is running. Setting
	 * lastRecordMillis last delays the first rotation for 10 seconds after opening.
	 */
	private void openMainLayer() {
		byte[] layoutBytes = BackGround.loadResource(68, (byte) 9,
				new LoadRequest());
		mainRoot = BackGround.netHandler.createDialog(layoutBytes, 0, this);
		zoomToggle = (ActionHandler3) mainRoot.findChildById(14);
		recordId = (TextDlgItem) mainRoot.findChildById(31);
		recordStatus = (TextDlgItem) mainRoot.findChildById(21);
		currentRecord = recordsHead;
		if (currentRecord != null) {
			refreshCurrentRecord();
		}
		BackGround.netHandler.showDialog(mainRoot, true);
		if (timerHandle == null)
			timerHandle = GameNetHandler.scheduler.enqueue(this, 1000);
		lastRecordMillis = System.currentTimeMillis();
	}

	/**
	 * Needs a non-null currentRecord and the ticker widgets, so callers invoke it only while
	 * mainRoot is open and a record is selected.
	 */
	private void refreshCurrentRecord() {
		if (currentRecord.level > 0) {
			zoomToggle.setActionIndex((byte) 0);
		} else {
			zoomToggle.setActionIndex((byte) 1);
		}
		recordId.setItemText(currentRecord.title);
		recordStatus.setItemText(currentRecord.hint);
	}

	// 国战基本信息, 剩余时间为 0 时关闭面板
	public static void onBattleInfo(byte[] data, int offset) {
		int i = GameSocketThread.readIntLE(data, 4);
		if (i == 0) {
			if ((instance != null) && (instance.battleRoot != null)) {
				instance.battleRoot.reset();
				if (instance.reinforceLayer != null)
					instance.reinforceLayer.reset();
			}
		} else {
			if (instance == null)
				instance = new WarScreen();
			BattleInfo battle = new BattleInfo();
			battle.duration = i;
			// endTime is an absolute wall-clock deadline, so countdowns stay correct even when
			// ticks are late.
			battle.endTime = (System.currentTimeMillis() + i * 1000);
			battle.curCount = GameSocketThread.readIntLE(data, 8);
			battle.maxCount = GameSocketThread.readIntLE(data, 12);
			battle.actionKind = data[16];
			battle.battleMode = data[17];
			battle.statusMessage = GameSocketThread.readUnicodeString(data, 18);
			battle.commanderId = GameSocketThread.readIntLE(data, 36);

			// commanderId < 0 表示还没有总指挥
			if (battle.commanderId < 0) {
				battle.commanderId = 0;
				battle.requestPending = 1;
			} else {
				battle.requestPending = 0;
			}
			battle.curA = data[40];
			battle.maxA = data[41];
			battle.curB = data[42];
			battle.maxB = data[43];

			battle.curC = data[44];
			battle.maxC = data[45];
			battle.curD = data[46];
			battle.maxD = data[47];

			battle.unitCount = data[48];
			battle.selectedIndex = data[49];
			battle.sideOne = data[50];
			battle.sideTwo = data[51];
			battle.roleFlag = data[52];
			byte[] def = new byte[16];
			// Copied into positions 1 to 15, which leaves byte 0 for the switch written by
			// sendFlagState.
			System.arraycopy(data, 53, def, 1, 15);
			flagBytes = def;
			unitCodes = new short[] { 6, 17, 35 };
			// sideCode is the value handleUnitClick compares against and onSideChanged replaces.
			sideCode = battle.sideTwo;
			// Army entries start at offset + 64 (byte 68 when offset is 4) and are 24 bytes each:
			// a 20-byte name field, then an int id that setupUnitButtons compares with the player
			// id.
			int endTime = offset + 64;
			if (battle.unitCount > 0) {
				battle.units = new NamedInt[battle.unitCount];
				for (int j = 0; j < battle.unitCount; j++) {
					battle.units[j] = new NamedInt();
					battle.units[j].key = GameSocketThread.readUnicodeString(data,
							endTime);
					endTime += 20;
					battle.units[j].value = GameSocketThread.readIntLE(data, endTime);
					endTime += 4;
				}
			} else {
				battle.units = null;
				// With no armies the reinforcement dialog is closed, since its buttons would have
				// no armies to show.
				if (instance.reinforceLayer != null)
					instance.reinforceLayer.reset();
			}
			instance.battleInfo = battle;
			// A packet for a panel that is already open only refreshes the widgets; the first one
			// builds the dialogs.
			if (instance.battleRoot != null) {
				instance.refreshBattleUi();
			} else {
				instance.loadBattleLayer();
			}
		}
	}

	/**
	 * The main layout (resource 189) is cached in a static field until the battle panel closes.
	 * Widgets must be looked up before refreshBattleUi runs at the end, and battleInfo must
	 * already be set, because the reinforcement layer depends on its army count.
	 */
	private void loadBattleLayer() {
		if (mainLayoutBytes == null)
			mainLayoutBytes = BackGround.loadResource(189, (byte) 9,
					new LoadRequest());
		if (mainLayoutBytes != null) {
			battleRoot = BackGround.netHandler.createDialog(mainLayoutBytes, 0,
					this);
			commandPanel = (PanelNode) battleRoot.findChildById(1);
			timeLabel = (TextDlgItem) battleRoot.findChildById(4);
			countryTitle = (TextDlgItem) commandPanel.findChildById(1);
			actionLabel = (TextDlgItem) commandPanel.findChildById(2);
			targetCountry = (TextDlgItem) commandPanel.findChildById(3);
			troopsText = (TextDlgItem) commandPanel.findChildById(10);
			woundedText = (TextDlgItem) commandPanel.findChildById(11);
			supplyText = (TextDlgItem) commandPanel.findChildById(12);
			moraleText = (TextDlgItem) commandPanel.findChildById(13);
			unitCountText = (TextDlgItem) commandPanel.findChildById(14);
			leftTitle = (LinkDlgItem) commandPanel.findChildById(24);
			commandText = (LinkDlgItem) commandPanel.findChildById(25);
			rankLabel = (LinkDlgItem) commandPanel.findChildById(26);
			infoPanel = (DrawDialogItem) commandPanel.findChildById(5);
			closeButton = (ActionHandler3) commandPanel.findChildById(100);
			// Sets up the info item to draw a progress fraction, which onBattleStatus and
			// refreshBattleUi feed with current/maximum.
			infoPanel.setItemColor(-3092480);
			infoPanel.setCutModule(false);
			infoPanel.setProcessOpModule(true);
			BackGround.netHandler.showDialog(battleRoot, true);
			if (timerHandle == null)
				timerHandle = GameNetHandler.scheduler.enqueue(this, 1000);
			// The team panel is hidden while the battle panel is shown; onFinish and event 100
			// show it again.
			GameNetHandler.gameState.camera2.teamData.setVisible(false);
			if (battleInfo.unitCount > 0) {
				byte[] layoutBytes = BackGround.loadResource(191, (byte) 9,
						new LoadRequest());
				reinforceLayer = BackGround.netHandler.createDialog(layoutBytes, 0,
						this);
				unitButtons = new ActionHandler3[4];
				reinforceButtons = new ActionHandler3[4];
				// Army buttons use child ids 60 to 63 and command buttons 70 to 73; arrays hold
				// four of each.
				for (int i = 0; i < 4; i++) {
					reinforceButtons[i] = (ActionHandler3) reinforceLayer
							.findChildById(i + 70);
					unitButtons[i] = (ActionHandler3) reinforceLayer
							.findChildById(i + 60);
				}
				BackGround.netHandler.showDialog(reinforceLayer, true);
				// Writes the switch byte as 0 and passes the flags to the camera while the
				// reinforcement layer is shown; closing that layer writes 1 again through
				// onFinish.
				sendFlagState(true);
			}
			refreshBattleUi();
		}
	}

	/**
	 * A side byte at 4 that differs from sideCode replaces it and is sent back with packet code
	 * 250; a repeated side sends nothing.
	 */
	public static void onSideChanged(byte[] data) {
		byte side = data[4];
		if (sideCode != side) {
			sideCode = side;
			byte[] reply = { side };
			GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 250, (byte) 1,
					reply);
		}
	}

	// 替换链表中相同位置的记录
	public static void onRecordUpdate(byte[] data) {
		// With no ticker open, there is no list to update, so the client answers with packet code
		// 248 and int 1 instead.
		if ((instance == null) || (instance.mainRoot == null)) {
			GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 248,
					(byte) 1, 1);
			return;
		}
		// Same field layout as the 31-byte list records, read at fixed offsets from 4.
		ItemNode newRecord = new ItemNode();
		newRecord.title = GameSocketThread.readUnicodeString(data, 4);
		newRecord.hint = GameSocketThread.readUnicodeString(data, 16);
		newRecord.width = GameSocketThread.readShortLE(data, 28);
		newRecord.height = GameSocketThread.readShortLE(data, 30);
		newRecord.kind = data[32];
		newRecord.level = data[33];
		newRecord.flags = data[34];

		WarScreen screen = instance;
		synchronized (lock) {
			ItemNode prev = null;
			// The first record with the same width, height and kind is swapped for the new node in
			// place, keeping its position and its successor; flags are not part of this match.
			for (ItemNode current = screen.recordsHead; current != null; current = current.next) {
				if ((current.height == newRecord.height)
						&& (current.width == newRecord.width)
						&& (current.kind == newRecord.kind)) {
					newRecord.next = current.next;
					if (prev != null)
						prev.next = newRecord;
					else
						screen.recordsHead = newRecord;
					// A replaced record that was on screen has to be redrawn from the new node, or
					// the ticker would keep showing the old text.
					if (screen.currentRecord == current) {
						screen.currentRecord = newRecord;
						screen.refreshCurrentRecord();
					}
					return;
				}
				prev = current;
			}
		}
		// Reached only when no record matched.
		GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 248, (byte) 1, 1);
	}

	public static void onRecordRemove(byte[] data) {
		if ((instance == null) || (instance.mainRoot == null)) {
			GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 248,
					(byte) 1, 1);
			return;
		}
		// The key is width at 4, height at 6, kind at 8 and flags at 9; all four must match,
		// unlike in onRecordUpdate.
		short width = GameSocketThread.readShortLE(data, 4);
		short height = GameSocketThread.readShortLE(data, 6);
		byte kind = data[8];
		byte flags = data[9];
		WarScreen currentWarScreen = instance;
		boolean found = false;
		synchronized (lock) {
			ItemNode prev = null;
			for (ItemNode currentRecord = currentWarScreen.recordsHead; currentRecord != null; currentRecord = currentRecord.next) {
				if ((currentRecord.height == height) && (currentRecord.width == width) && (currentRecord.kind == kind) && (currentRecord.flags == flags)) {
					// Removing a middle or tail record that is on screen moves the ticker to its
					// successor, or back to the head when it was last.
					if (prev != null) {
						prev.next = currentRecord.next;
						if (currentWarScreen.currentRecord == currentRecord) {
							if (currentRecord.next != null) {
								currentWarScreen.currentRecord = currentRecord.next;
							} else {
								currentWarScreen.currentRecord = currentWarScreen.recordsHead;
							}
							currentWarScreen.refreshCurrentRecord();
						}
					} else {
						// Removing the head: an emptied list closes the ticker, whose onFinish
						// clears the selection; otherwise a displayed head is replaced by the new
						// head.
						currentWarScreen.recordsHead = currentRecord.next;
						if (currentWarScreen.recordsHead == null) {
							currentWarScreen.mainRoot.reset();
						} else if (currentWarScreen.currentRecord == currentRecord) {
							currentWarScreen.currentRecord = currentWarScreen.recordsHead;
							currentWarScreen.refreshCurrentRecord();
						}
					}
					found = true;
					break;
				}
				prev = currentRecord;
			}
		}
		if (!found)
			GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 248, (byte) 1, 1);
		WarScreen screen = instance;
		// Runs whether or not a record was found: a kind-0 key whose width and height equal
		// sideOne and sideTwo of the current battle also closes the battle dialogs.
		if ((screen.battleInfo != null)
				&& (kind == 0)
				&& (screen.battleInfo.sideTwo == height)
				&& (screen.battleInfo.sideOne == width)
				&& (instance.battleRoot != null)) {
			instance.battleRoot.reset();
			if (instance.reinforceLayer != null)
				instance.reinforceLayer.reset();
		}
	}

	/**
	 * Makes sure the main battle layout is cached and the instance exists before the packet is
	 * passed on; nothing happens if the layout cannot be loaded.
	 */
	public static void onLayoutLoaded(byte[] data) {
		if ((mainLayoutBytes != null)
				|| ((mainLayoutBytes = BackGround.loadResource(189,
						(byte) 9, new LoadRequest())) != null)) {
			if (instance == null)
				instance = new WarScreen();
			instance.onEvent(0, 0, 0, 4, data);
		}
	}

	@Override
	public final byte onPress(int x, int y, byte type) {
		return 0;
	}

	@Override
	public final int getState(int code) {
		return 0;
	}

	/**
	 * Called when one of the dialogs created with this listener closes: mainRoot, battleRoot or
	 * reinforceLayer. Each branch releases that dialog's widget references so later packets see
	 * the panel as closed.
	 */
	@Override
	public final int onFinish(Window dialog, short event) {
		if (dialog == mainRoot) {
			mainRoot = null;
			zoomToggle = null;
			recordId = null;
			recordStatus = null;
			currentRecord = null;
			lastRecordMillis = 0L;
			// The timer is shared, so it is cancelled only when the other panel is closed too.
			if ((timerHandle != null) && (battleRoot == null)) {
				GameNetHandler.scheduler.markDone(timerHandle);
				timerHandle = null;
			}
		} else if (dialog == battleRoot) {
			battleInfo = null;
			battleRoot = null;
			// Resetting sideCode and warStarted makes handleUnitClick and onSideChanged treat the
			// war as over.
			sideCode = 0;
			warStarted = false;
			if ((timerHandle != null) && (mainRoot == null)) {
				GameNetHandler.scheduler.markDone(timerHandle);
				timerHandle = null;
			}
			GameNetHandler.gameState.camera2.teamData.setVisible(true);

			commandPanel = null;
			countryTitle = null;
			actionLabel = null;
			targetCountry = null;
			timeLabel = null;
			troopsText = null;
			woundedText = null;
			supplyText = null;
			moraleText = null;
			unitCountText = null;
			leftTitle = null;
			commandText = null;
			rankLabel = null;
			infoPanel = null;
			closeButton = null;
			// Sub-dialogs of the battle panel are closed together with it.
			if (changeLayer != null)
				changeLayer.reset();
			if (campaignLayer != null)
				campaignLayer.reset();
			if (battleLayer != null)
				battleLayer.reset();
			campaignListener = null;
			recruitListener = null;
			panelHandler = null;

			// Dropping the cached layouts makes the next battle load them again.
			orderLayoutBytes = null;
			mainLayoutBytes = null;
			marchLayoutBytes = null;
			groupLayoutBytes = null;
			reportLayoutBytes = null;
			detailLayoutBytes = null;
			commandLayoutBytes = null;

			pendingLabels = null;
			periodicTask = null;
		} else {
			// The only other dialog created with this listener is reinforceLayer, so its closing
			// writes the switch byte back to 1.
			sendFlagState(false);
		}
		return 0;
	}

	@Override
	public final int getCost(Item item) {
		return 0;
	}

	@Override
	public final int onEvent(Item item, short event) {
		// A tap on the ticker sends the shown record's key (width, height, kind, level, flags in
		// an 8-byte buffer) with packet code 249.
		if (item == mainRoot) {
			if (currentRecord != null) {
				byte[] evtok = new byte[8];
				GameSocketThread.writeShortLE(currentRecord.width, evtok, 0);
				GameSocketThread.writeShortLE(currentRecord.height, evtok, 2);
				evtok[4] = currentRecord.kind;
				evtok[5] = currentRecord.level;
				evtok[6] = currentRecord.flags;
				GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 249,
						(byte) 1, evtok);
			}
		} else if (item.parent == null) {
			BackGround.netHandler.sendCommand(126);
		} else {
			if (item.kind == -62) {
				// 按下效果: 偏移 2 像素刷新一次后复位
				item.refreshClientXY();
				item.clientOrgX = item.clientX;
				item.clientOrgY = item.clientY;
				item.setPositionByWinPos(
						(short) (item.clientX + 2),
						(short) (item.clientY + 2));
				BackGround.delay(100);
				item.setPositionByWinPos(item.clientOrgX, item.clientOrgY);
			}
			switch (event) {
			// Panel 199 is opened only when it is not already shown.
			case 23:
				if (BackGround.netHandler.findDialog((short) 199) == null)
					BackGround.netHandler.openPanel(199);
				break;
			case 24: {
				byte[] data = new byte[8];
				GameSocketThread.writeIntLE(880, data, 0);
				data[4] = battleInfo.sideOne;
				data[5] = battleInfo.sideTwo;
				data[6] = battleInfo.battleMode;
				// disabled before the send: the answer that enables it again may come first
				leftTitle.inited = false;
				GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 252,
						(byte) 1, data);
				break;
			}
			// With a commander, the commander id is handed to gameState.battle. Without one, and
			// only when a request is allowed, a confirmation is shown whose buttons send events 85
			// and 86 back to this listener. Attackers (roleFlag 1) must belong to sideOne and
			// defenders (roleFlag 2) to sideTwo.
			case 25:
				if (battleInfo != null) {
					if (battleInfo.commanderId > 0) {
						GameNetHandler.gameState.battle.currentMode = battleInfo.commanderId;
						GameNetHandler.gameState.battle.onFinish();
					} else if (battleInfo.requestPending == 1)
						switch (battleInfo.roleFlag) {
						case 1:
							if (battleInfo.sideOne == GameNetHandler.gameState.aiSide) {
								MessageDialog.showListDialog((short) 9,
										"申请总指挥", "确定;取消",
										"当前国战还没有总指挥，您确定要申请当国战总指挥吗?",
										new short[] { 85, 86 }, this);
							} else {
								BattleScene
										.showMessage(
												"只有国战双方国家的玩家才能申请总指挥",
												0);
							}
							break;
						case 2:
							if (battleInfo.sideTwo == GameNetHandler.gameState.aiSide) {
								MessageDialog.showListDialog((short) 9,
										"申请总指挥", "确定;取消",
										"您确定要申请当国战总指挥吗?",
										new short[] { 85, 86 }, this);
							} else {
								BattleScene
										.showMessage(
												"只有国战双方国家的玩家才能申请总指挥",
												0);
							}
							break;
						default:
							break;
						}
				}
				break;
			case 26:
				// The item stays disabled after the request with packet code 251 and int 877 is
				// sent.
				item.inited = false;
				GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 251,
						(byte) 1, 877);
				break;
			case 27:
				// Event 27 shows the command panel and hides the team panel; event 100 does the
				// reverse.
				commandPanel.setVisible(true);
				commandPanel.inited = true;
				GameNetHandler.gameState.camera2.teamData.setVisible(false);
				break;
			case 60:
			case 61:
			case 62:
			case 63:
				// The march dialog is built once; its tag records which army (event minus 60, so 0
				// to 3) the options apply to.
				if (marchLayoutBytes == null) {
					marchLayoutBytes = BackGround.loadResource(160,
							(byte) 9, new LoadRequest());
				}
				if (marchLayoutBytes != null) {
					if (marchLayer == null) {
						marchLayer = BackGround.netHandler.createDialog(marchLayoutBytes,
								0, new OrderHandler(this));
						marchOptionA = (BitmapItem) marchLayer
								.findChildById(80);
						marchOptionB = (BitmapItem) marchLayer
								.findChildById(81);
						BackGround.netHandler.showDialog(marchLayer, true);
					}
					marchLayer.tag = (byte) (event - 60);
					// Option B is disabled when the player commands armies or taps the already
					// selected army, and re-enabled otherwise only if it was disabled.
					if ((hasReinforce)
							|| (battleInfo.selectedIndex + 60 == event)) {
						marchOptionB.inited = false;
						marchOptionB.setGrey(true);
					} else if (!marchOptionB.inited) {
						marchOptionB.inited = true;
						marchOptionB.setGrey(false);
					}
					// The hit test at the cursor position lets the freshly shown dialog take the
					// tap.
					marchLayer.hitTest(BackGround.gameThread.cursorX,
							BackGround.gameThread.cursorY);
				}
				break;
			case 70:
			case 71:
			case 72:
				// Commands need own armies and the right battlefield. Map 6 requires objective 2
				// or more. Map 17 requires objective 0 and rejects event 71 for attackers and 70
				// for defenders. Map 35 requires objective 1 and rejects 70 and 71. Each rejection
				// shows a tooltip and returns.
				if (hasReinforce) {
					switch (GameNetHandler.gameState.mapId) {
					case 6: // 洛阳
						if (battleInfo.actionKind < 2) {
							BackGround.gameThread.showToolTip("国战战场不在洛阳，请在战场指挥军团");
							return 0;
						}
						break;
					case 17: // 边境
						if (battleInfo.actionKind != 0) {
							BackGround.gameThread.showToolTip("国战战场不在边境，请在战场指挥军团");
							return 0;
						}
						if ((event == 71) && (battleInfo.roleFlag == 1)) {
							BackGround.gameThread.showToolTip("当前只需击杀护国大将军即可，洛阳可使用本指令");
							return 0;
						}
						if ((event == 70) && (battleInfo.roleFlag == 2)) {
							BackGround.gameThread.showToolTip("当前只需保护好护国大将军即可,洛阳可使用本指令");
							return 0;
						}
						break;
					case 35: // 虎牢关
						if (battleInfo.actionKind != 1) {
							BackGround.gameThread.showToolTip("国战战场不在虎牢关，请在战场指挥军团");
							return 0;
						}
						if ((event == 71) || (event == 70)) {
							if (battleInfo.roleFlag == 1) {
								BackGround.gameThread.showToolTip("当前只需击杀虎牢关兵俑即可，洛阳可使用本指令");
								return 0;
							}
							BackGround.gameThread.showToolTip("当前只需保护虎牢关兵俑即可，洛阳可使用本指令");
							return 0;
						}
						break;
					default:
						break;
					}
					if (reinforceCount <= 0) {
						BackGround.gameThread.showToolTip("您目前没有指挥的军团");
						break;
					}
					// A single own army is commanded directly: packet code 256 carries the
					// button's dataSource, both sides, the mode and that army's index.
					if (reinforceCount == 1) {
						byte[] data = new byte[5];
						data[0] = (byte) item.dataSource;
						data[1] = battleInfo.sideOne;
						data[2] = battleInfo.sideTwo;
						data[3] = battleInfo.battleMode;
						data[4] = reinforceIndices[0];
						GameNetHandler.socketThread.sendShortBytesPacket((short) 0,
								(short) 256, (byte) 1, data);
						break;
					}
					// With several armies a selection dialog is opened; its CommandSender keeps
					// the event so the chosen army can be sent with the right command.
					if (commandLayoutBytes == null)
						commandLayoutBytes = BackGround.loadResource(200,
								(byte) 9, new LoadRequest());
					if (commandLayoutBytes != null) {
						if (selectionLayer == null) {
							selectionLayer = BackGround.netHandler
									.createDialog(commandLayoutBytes, 0,
											new CommandSender(
													this,
													Short.valueOf(event)));
							if (selectionButtons == null)
								selectionButtons = new ActionHandler3[5];
							for (int n = 0; n < 5; n++)
								selectionButtons[n] = ((ActionHandler3) selectionLayer
										.findChildById(n + 1));
							BackGround.netHandler.showDialog(
									selectionLayer, true);
						}
						// Starts with buttons 1 to 4 disabled and button 0 enabled, then enables
						// the button after each own army. Example: own armies 0 and 2 leave
						// buttons 0, 1 and 3 enabled and 2 and 4 greyed.
						byte[] disabled = new byte[5];
						disabled[1] = 1;
						disabled[2] = 1;
						disabled[3] = 1;
						disabled[4] = 1;
						for (int j = 0; j < reinforceCount; j++)
							disabled[(reinforceIndices[j] + 1)] = 0;
						for (int j = 0; j < 5; j++)
							if (disabled[j] == 0) {
								selectionButtons[j].inited = true;
								selectionButtons[j].setGrey(false);
							} else {
								selectionButtons[j].inited = false;
								selectionButtons[j].setGrey(true);
							}
					}
				}
				break;
			case 73:
				if (detailLayoutBytes == null) {
					detailLayoutBytes = BackGround.loadResource(197,
							(byte) 9, new LoadRequest());
				}
				if (detailLayoutBytes != null) {
					// The detail dialog is built once with a ChatHandler; the periodic
					// ItemListBuilder task is created once and posted only when the dialog is
					// built.
					if (battleLayer == null) {
						battleLayer = BackGround.netHandler.createDialog(detailLayoutBytes,
								0, new ChatHandler(this));
						pendingLabels = new ArrayList<>();
						battleBoard = (PanelNode) battleLayer
								.findChildById(3);
						battleLabel = (LinkDlgItem) battleBoard
								.findChildById(20);
						battleToggle = (BitmapItem) battleBoard
								.findChildById(21);
						battleGauge = (TextBox) battleLayer
								.findChildById(7);
						pendingLabels.add(battleLabel.text);
						BackGround.netHandler.showDialog(battleLayer,
								true);
						if (periodicTask == null)
							periodicTask = new ItemListBuilder(this);
						GameNetHandler.backGround.post(periodicTask);
						break;
					}
					battleLayer.setVisible(true);
					BackGround.netHandler.hideWindow(battleLayer);
					BackGround.netHandler.hideWindow(battleLayer);
				}
				break;
			case 74: {
				// Same packet 256 as a single-army command, with 75 in the first byte and the
				// selected army as the last byte.
				byte[] data = new byte[5];
				data[0] = 75;
				data[1] = battleInfo.sideOne;
				data[2] = battleInfo.sideTwo;
				data[3] = battleInfo.battleMode;
				data[4] = battleInfo.selectedIndex;
				GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 256,
						(byte) 1, data);
				break;
			}
			case 85: {
				// The confirmation's accept button: packet code 251 with int 879, the player id,
				// both sides and the mode.
				byte[] data = new byte[12];
				GameSocketThread.writeIntLE(879, data, 0);
				GameSocketThread.writeIntLE(GameNetHandler.gameState.playerId,
						data, 4);
				data[8] = battleInfo.sideOne;
				data[9] = battleInfo.sideTwo;
				data[10] = battleInfo.battleMode;
				GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 251,
						(byte) 1, data);
				break;
			}
			case 100:
				commandPanel.setVisible(false);
				commandPanel.inited = false;
				GameNetHandler.gameState.camera2.teamData.setVisible(true);
				break;
			default:
				break;
			}
		}
		return 0;
	}

	@Override
	public final int onHit(Item item, short event, int value) {
		return 0;
	}

	@Override
	public final int onHitRange(Item item, short event, int from, int to) {
		return 0;
	}

	/**
	 * Closing the three dialogs created with this listener runs their onFinish teardown.
	 */
	@Override
	public final void reset() {
		if (battleRoot != null)
			battleRoot.reset();
		if (mainRoot != null)
			mainRoot.reset();
		if (reinforceLayer != null)
			reinforceLayer.reset();
	}

	@Override
	protected final void onEvent(int x, int y, int cmd,
			int value, Object data) {
		switch (cmd) {
		// cmd -7 is the one-second timer tick; other commands are ignored.
		case -7:
			// 每 10 秒轮换一条记录
			if (currentRecord != null) {
				long now = System.currentTimeMillis();
				if (now - lastRecordMillis >= 10000L) {
					// Rotates to the next record, wrapping to the head after the tail, and redraws
					// the ticker widgets directly.
					ItemNode next = currentRecord.next;
					if (next == null)
						currentRecord = recordsHead;
					else
						currentRecord = next;
					if (currentRecord != null) {
						if (currentRecord.level > 0)
							zoomToggle.setActionIndex((byte) 0);
						else {
							zoomToggle.setActionIndex((byte) 1);
						}
						recordId.setItemText(currentRecord.title);
						recordStatus.setItemText(currentRecord.hint);
					}
					lastRecordMillis = now;
				}
			}
			// commandPanel is non-null only while the battle panel is open, so the countdown runs
			// only then.
			if (commandPanel != null) {
				BattleInfo battle = battleInfo;
				if (battle != null) {
					long now = System.currentTimeMillis();
					long secondsLeft = (battle.endTime - now) / 1000L;
					if (secondsLeft > 0L) {
						timeLabel.setItemText(formatTime((int) secondsLeft));
						if (battle.commanderId == 0) {
							// Same wait as refreshBattleUi (secondsLeft - 3565): non-negative
							// shows the wait; below zero shows the apply text and allows a
							// request.
							long waitSeconds = 35L + secondsLeft - 3600L;
							if (waitSeconds >= 0L) {
								commandText.setItemText("等待任命:"
										.concat(String.valueOf(waitSeconds)));
								break;
							}
							commandText.setItemText("申请总指挥");
							battleInfo.requestPending = 1;
						}
						break;
					}
					// After the deadline the clock stays at 00:00; the panel closes once
					// secondsLeft is below -3. Division truncates toward zero, so this takes at
					// least 4000 ms past endTime.
					timeLabel.setItemText("00:00");
					if (secondsLeft < -3L) {
						battleRoot.reset();
						if (reinforceLayer != null)
							reinforceLayer.reset();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final byte onFinish() {
		return 0;
	}

	@Override
	public final int onRemove(Item item, short event) {
		return 0;
	}

	@Override
	public final int onRecover(Item item, short event, int value) {
		return 0;
	}

	@Override
	public final int onStart(Item item, short event) {
		return 0;
	}

	@Override
	protected final void onExit() {
	}

	/**
	 * Current values are bytes 6 to 9; maxima at 10 to 13 are read only when the packet is longer
	 * than 10 bytes, so a short packet keeps the old maxima. Needs the battle panel widgets.
	 */
	public final void onBattleStats(byte[] data) {
		if (battleInfo != null) {
			byte curA = data[6];
			byte curB = data[7];
			byte curC = data[8];
			byte curD = data[9];
			if (10 < data.length) {
				battleInfo.maxA = data[10];
				battleInfo.maxB = data[11];
				battleInfo.maxC = data[12];
				battleInfo.maxD = data[13];
			}
			battleInfo.curA = curA;
			battleInfo.curB = curB;
			battleInfo.curC = curC;
			battleInfo.curD = curD;
			troopsText.setItemText(String.valueOf(battleInfo.curA) + "/"
					+ battleInfo.maxA);
			woundedText.setItemText(String.valueOf(battleInfo.curB) + "/"
					+ battleInfo.maxB);
			supplyText.setItemText(String.valueOf(battleInfo.curC) + "/"
					+ battleInfo.maxC);
			moraleText.setItemText(String.valueOf(battleInfo.curD) + "/"
					+ battleInfo.maxD);
		}
	}

	public final void onUnitList(byte[] data, int offset) {
		if (battleInfo != null) {
			offset += 1;
			// The army count is byte 4, and entries start one byte past the given offset.
			int count = data[4];
			battleInfo.unitCount = ((byte) count);
			unitCountText.setItemText(String.valueOf(battleInfo.unitCount));
			NamedInt[] units = new NamedInt[count];
			for (byte i = 0; i < count; i++) {
				units[i] = new NamedInt();
				// Unlike the fixed 24-byte entries of onBattleInfo, each entry here is an int id
				// followed by a variable-length name. The name takes length*2+2 bytes, so a
				// 3-character name moves the offset by 8.
				units[i].value = GameSocketThread.readIntLE(data, offset);
				offset += 4;
				units[i].key = GameSocketThread.readUnicodeString(data, offset);
				offset += units[i].key.length() * 2 + 2;
			}

			battleInfo.units = units;
			if (unitButtons != null) {
				// Buttons past the new count are hidden before setupUnitButtons redraws the rest.
				for (int i = count; i < 4; i++) {
					unitButtons[i].inited = false;
					unitButtons[i].setVisible(false);
				}
				setupUnitButtons(0);
			}
		}
	}

	@Override
	public final int onEnd(Item item, short event) {
		return 0;
	}

	/**
	 * Packet layout: link id at 4, shown number at 8, target name at 12, army index at 30 and four
	 * stats at 31 to 34. The army-info dialog is built once and refilled on each packet.
	 */
	public final void onGroupInfo(byte[] data) {
		if (battleInfo != null) {
			int linkId = GameSocketThread.readIntLE(data, 4);
			int targetId = GameSocketThread.readIntLE(data, 8);
			String targetName = GameSocketThread.readUnicodeString(data, 12);
			byte armyIndex = data[30];
			byte stat1 = data[31];
			byte stat2 = data[32];
			byte stat3 = data[33];
			byte stat4 = data[34];
			if (groupLayoutBytes == null)
				groupLayoutBytes = BackGround.loadResource(193,
						(byte) 9, new LoadRequest());
			if (groupLayoutBytes != null) {
				if (reportLayer == null) {
					reportLayer = BackGround.netHandler.createDialog(
							groupLayoutBytes, 0, new ClearFieldsListener(this));
					reportTime = (TextDlgItem) reportLayer.findChildById(2);
					reportStat1 = (TextDlgItem) reportLayer.findChildById(3);
					reportStat2 = (TextDlgItem) reportLayer.findChildById(4);
					reportStat3 = (TextDlgItem) reportLayer.findChildById(5);
					reportStat4 = (TextDlgItem) reportLayer.findChildById(6);
					reportTargetLabel = (LinkDlgItem) reportLayer
							.findChildById(7);
					reportTypeLabel = (BitmapItem) reportLayer
							.findChildById(1);
					BackGround.netHandler.showDialog(reportLayer, true);
				}
				reportTime.setItemText(String.valueOf(targetId));
				reportStat1.setItemText(String.valueOf(stat1));
				reportStat2.setItemText(String.valueOf(stat2));
				reportStat3.setItemText(String.valueOf(stat3));
				reportStat4.setItemText(String.valueOf(stat4));
				reportTypeLabel.setItemText(ARMY_NAMES[armyIndex]);
				// A zero link id disables the target label and clears its tag; otherwise the tag
				// holds the id for the listener.
				if (linkId == 0) {
					reportTargetLabel.tag = null;
					reportTargetLabel.inited = false;
				} else {
					reportTargetLabel.tag = linkId;
					reportTargetLabel.inited = true;
					reportTargetLabel.setItemText(targetName);
				}

				// 面板贴在屏幕右侧, 与所点军团按钮同高
				int m_CutWidth = Cocos2dxSyGame.m_CutWidth;
				reportLayer.setPositionByWinPos(
						(short) (BackGround.screenWidth - m_CutWidth
								- reportLayer.width - 10),
						unitButtons[armyIndex].clientY);
			}
		}
	}

	// 调兵信息
	public final void onArmyOrderInfo(byte[] data, int offset) {
		// Budgets are ints at 4, 8, 12 and 16 (left, top, width, height), then kind, tier and
		// subKind at 20 to 22 and the entry count at 23. The offset moves past those 20 bytes, so
		// with offset 4 the 4-byte country entries start at 24.
		LayoutInfo layoutInfo = new LayoutInfo();
		layoutInfo.left = GameSocketThread.readIntLE(data, 4);
		layoutInfo.top = GameSocketThread.readIntLE(data, 8);
		layoutInfo.width = GameSocketThread.readIntLE(data, 12);
		layoutInfo.height = GameSocketThread.readIntLE(data, 16);
		layoutInfo.kind = data[20];
		layoutInfo.tier = data[21];
		layoutInfo.subKind = data[22];
		offset += 4 + 4 + 4 + 4 + 1 + 1 + 1 + 1;
		layoutInfo.flags = data[23];
		if (layoutInfo.flags > 0) {
			layoutInfo.parts = new ColorBytes[layoutInfo.flags];
			int i = 0;
			for (i = 0; i < layoutInfo.flags; i++) {
				layoutInfo.parts[i] = new ColorBytes();
				layoutInfo.parts[i].channelA = data[(offset++)];
				layoutInfo.parts[i].channelB = data[(offset++)];
				layoutInfo.parts[i].channelC = data[(offset++)];
				layoutInfo.parts[i].channelD = data[(offset++)];
			}
			// Re-enables the three side labels of the group dialog, which must already exist.
			sideLabelA.inited = true;
			sideLabelB.inited = true;
			sideLabelC.inited = true;
			if (orderLayoutBytes == null)
				orderLayoutBytes = BackGround.loadResource(161,
						(byte) 9, new LoadRequest());
			if (orderLayoutBytes == null)
				return;
			// The order dialog is rebuilt on every packet so its widgets and tag match the latest
			// LayoutInfo.
			if (armyOrderLayer != null)
				armyOrderLayer.reset();
			armyOrderLayer = BackGround.netHandler.createDialog(orderLayoutBytes, 0,
					recruitListener);
			armyOrderLayer.tag = layoutInfo;
			armyTroopsText = (TextDlgItem) armyOrderLayer.findChildById(1);
			armyWoundedText = (TextDlgItem) armyOrderLayer.findChildById(2);
			armyStatusText = (TextDlgItem) armyOrderLayer.findChildById(3);
			armyLossText = (TextDlgItem) armyOrderLayer.findChildById(4);
			armyHeader = (TextDlgItem) armyOrderLayer.findChildById(10);
			armyIcons = new CheckBoxItem[5];
			for (i = 0; i < 5; i++) {
				armyIcons[i] = (CheckBoxItem) armyOrderLayer
						.findChildById(i + 21);
			}

			PanelNode section = (PanelNode) armyOrderLayer.findChildById(41);
			armyGauge1 = (TextBox) section.findChildById(31);
			armyGauge2 = (TextBox) section.findChildById(33);
			armyGauge3 = (TextBox) section.findChildById(35);
			armyGauge4 = (TextBox) section.findChildById(37);
			armyBonus1 = (TextDlgItem) section.findChildById(11);
			armyBonus2 = (TextDlgItem) section.findChildById(12);
			armyBonus3 = (TextDlgItem) section.findChildById(13);
			armyBonus4 = (TextDlgItem) section.findChildById(14);

			section = (PanelNode) armyOrderLayer.findChildById(40);
			statAttack = (TextDlgItem) section.findChildById(21);
			statDefense = (TextDlgItem) section.findChildById(22);
			statMorale = (TextDlgItem) section.findChildById(23);
			statSupply = (TextDlgItem) section.findChildById(24);
			unitIndexText = (TextDlgItem) section.findChildById(26);
			unitAttackText = (TextDlgItem) section.findChildById(27);
			unitDefenseText = (TextDlgItem) section.findChildById(28);
			unitMoraleText = (TextDlgItem) section.findChildById(29);
			unitStatusLine = (TextDlgItem) section.findChildById(30);
			statAttack.setItemText(String.valueOf(layoutInfo.left));
			statDefense.setItemText(String.valueOf(layoutInfo.top));
			statMorale.setItemText(String.valueOf(layoutInfo.width));
			statSupply.setItemText(String.valueOf(layoutInfo.height));
			armyTroopsText.setItemText(String.valueOf(battleInfo.curA) + "/"
					+ battleInfo.maxA);
			armyWoundedText.setItemText(String.valueOf(battleInfo.curB) + "/"
					+ battleInfo.maxB);
			armyStatusText.setItemText(String.valueOf(battleInfo.curC) + "/"
					+ battleInfo.maxC);
			armyLossText.setItemText(String.valueOf(battleInfo.curD) + "/"
					+ battleInfo.maxD);
			// subKind 11 uses one own-country icon labelled with the player's country; 12 and 13
			// label one icon per entry, then the while loop continues from i, which equals the
			// entry count, and hides the remaining icons up to 5. For 12 and 13 the own-country
			// gauge is shown as a disabled 0.
			switch (layoutInfo.subKind) {
			case 11:
				sideLabelA.inited = true;
				armyHeader.setItemText("本国调兵");
				unitIndexText.setItemText("本国可征");
				for (i = 1; i < 5; i++) {
					armyIcons[i].inited = false;
					armyIcons[i].setVisible(false);
				}
				armyIcons[0]
						.setItemText(BattleScene.countryFullNames[GameNetHandler.gameState.aiSide]);
				break;
			case 12:
				sideLabelB.inited = true;
				armyHeader.setItemText("属国调兵");
				for (i = 0; i < layoutInfo.flags; i++) {
					armyIcons[i]
							.setItemText(BattleScene.countryFullNames[layoutInfo.parts[i].channelA]);
					armyIcons[i].inited = true;
				}
				if (layoutInfo.flags > 0) {
					unitIndexText.setItemText(BattleScene.countryFullNames[layoutInfo.parts[0].channelA]
							+ "可征");
				} else
					unitIndexText.setItemText("属国可征");
				while (i < 5) {
					armyIcons[i].setVisible(false);
					armyIcons[i].inited = false;
					i++;
				}
				armyGauge1.setTextColor(-4144960);
				armyGauge1.setItemText("0");
				armyGauge1.inited = false;
				break;
			case 13:
				sideLabelC.inited = true;
				armyHeader.setItemText("盟国调兵");
				for (i = 0; i < layoutInfo.flags; i++) {
					armyIcons[i]
							.setItemText(BattleScene.countryFullNames[layoutInfo.parts[i].channelA]);
					armyIcons[i].inited = true;
				}
				if (layoutInfo.flags > 0)
					unitIndexText.setItemText(BattleScene.countryFullNames[layoutInfo.parts[0].channelA]
							+ "可征");
				else {
					unitIndexText.setItemText("盟国可征");
				}
				while (i < 5) {
					armyIcons[i].setVisible(false);
					armyIcons[i].inited = false;
					i++;
				}
				armyGauge1.setTextColor(-4144960);
				armyGauge1.setItemText("0");
				armyGauge1.inited = false;
				break;
			default:
				break;
			}
			// The first country starts selected, and the counts below are computed for it.
			armyIcons[0].setChecked(true);
			if (layoutInfo.flags > 0) {
				showArmyCounts(layoutInfo.parts[0].channelA);
				unitAttackText.setItemText(String.valueOf(layoutInfo.kind));
				unitDefenseText.setItemText(String
						.valueOf(layoutInfo.parts[0].channelB));
				unitMoraleText.setItemText(String
						.valueOf(layoutInfo.parts[0].channelC));
				unitStatusLine.setItemText(String
						.valueOf(layoutInfo.parts[0].channelD));
			}
			BackGround.netHandler.showDialog(armyOrderLayer, true);
			// The group dialog is hidden while the order dialog is shown.
			if (campaignLayer != null) {
				campaignLayer.setVisible(false);
			}
		} else {
			// With no entries no dialog is built; the side labels are re-enabled and a failure
			// message matching subKind 11, 12 or 13 is shown.
			sideLabelA.inited = true;
			sideLabelB.inited = true;
			sideLabelC.inited = true;
			switch (layoutInfo.subKind) {
			case 11:
				BattleScene.showMessage("本国调集援军失败,本国没有可以调配的兵车",
						0);
				break;
			case 12:
				BattleScene.showMessage("调集援军失败:没有附属国或附属国没有可调配的兵车",
						0);
				break;
			case 13:
				BattleScene.showMessage("调集援军失败:没有盟国或盟国没有可调配的兵车",
						0);
				break;
			default:
				break;
			}
		}
	}

	// 军团指令消息
	public final void onReportReceived(byte[] data) {
		ItemData2 report = new ItemData2(this);
		if (battleInfo == null) {
			return;
		}
		// Report layout: sender id at 4, label at 8, order kind 26, state 27, map and coordinates
		// as shorts at 28 to 32, army flag at 34.
		report.index = GameSocketThread.readIntLE(data, 4);
		report.label = GameSocketThread.readUnicodeString(data, 8);
		report.kind = data[26];
		report.state = data[27];
		report.mapX = GameSocketThread.readShortLE(data, 28);
		report.mapY = GameSocketThread.readShortLE(data, 30);
		report.level = GameSocketThread.readShortLE(data, 32);
		report.flag = data[34];
		String orderText = "";
		// Kind 70 is an attack order and 71 a protect order, both worded by state and role; 72 and
		// 73 have fixed texts; 75 goes to sendBackToCamera. State 1 and unknown kinds return
		// without showing anything, and state 0 is shown only for the matching role.
		switch (report.kind) {
		case 70:
			switch (report.state) {
			case 0:
				if (battleInfo.roleFlag == 1) {
					// Flag -1 addresses every army; otherwise the army number is flag + 1, so flag
					// 2 starts the text with 3.
					if (report.flag == -1)
						orderText = "全体军团将士攻击边防大将军";
					else
						orderText = String.valueOf(report.flag + 1) + "号军团全体将士攻击边防大将军";
					break;
				}
				return;
			case 1:
				return;
			case 2:
				if (battleInfo.roleFlag == 1) {
					if (report.flag == -1)
						orderText = "全体军团将士攻击护国大炮";
					else
						orderText = String.valueOf(report.flag + 1) + "号军团全体将士进攻护国大炮";
				} else if (report.flag == -1)
					orderText = "全体军团将士进攻敌军大营";
				else
					orderText = String.valueOf(report.flag + 1) + "号军团全体将士进攻敌军大营";
				break;
			case 3:
				if (battleInfo.roleFlag == 1) {
					if (report.flag == -1)
						orderText = "全体军团将士攻击护国大将军";
					else
						orderText = String.valueOf(report.flag + 1) + "号军团全体将士攻击护国大将军";
				} else if (report.flag == -1)
					orderText = "全体军团将士进攻敌军大营";
				else
					orderText = String.valueOf(report.flag + 1) + "号军团全体将士进攻敌军大营";
				break;
			default:
				break;
			}
			break;
		case 71:
			switch (report.state) {
			case 0:
				if (battleInfo.roleFlag == 2) {
					if (report.flag == -1)
						orderText = "全体军团将士保护边防大将军";
					else
						orderText = String.valueOf(report.flag + 1) + "号军团全体将士保护边防大将军";
					break;
				}
				return;
			case 1:
				return;
			case 2:
				if (battleInfo.roleFlag == 1) {
					if (report.flag == -1)
						orderText = "全体军团将士保护我军大营";
					else
						orderText = String.valueOf(report.flag + 1) + "号军团全体将士保护我军大营";
				} else if (report.flag == -1)
					orderText = "全体军团将士保护护国大炮";
				else
					orderText = String.valueOf(report.flag + 1) + "号军团全体将士保护护国大炮";
				break;
			case 3:
				if (battleInfo.roleFlag == 1) {
					if (report.flag == -1)
						orderText = "全体军团将士保护我军大营";
					else
						orderText = String.valueOf(report.flag + 1) + "号军团全体将士保护我军大营";
				} else if (report.flag == -1)
					orderText = "全体军团将士保护护国大将军";
				else
					orderText = String.valueOf(report.flag + 1) + "号军团全体将士保护护国大将军";
				break;
			default:
				break;
			}
			break;
		case 72:
			if (report.flag == -1)
				orderText = "全体军团将士来这里围剿敌军";
			else
				orderText = String.valueOf(report.flag + 1) + "号军团全体将士来这里围剿敌军";
			break;
		case 73:
			orderText = "全体军团将士随我作战";
			break;
		case 75:
			sendBackToCamera(report);
			return;
		default:
			return;
		}
		// Orders sent by the player are only echoed as a message of type 3; others fill the
		// message dialog.
		if (report.index == GameNetHandler.gameState.playerId)
			BattleScene.showMessage(report.label + ":" + orderText, 3);
		else {
			if (reportLayoutBytes == null)
				reportLayoutBytes = BackGround.loadResource(196,
						(byte) 9, new LoadRequest());
			if (reportLayoutBytes != null) {
				if (messageLayer == null) {
					messageLayer = BackGround.netHandler.createDialog(
							reportLayoutBytes, 0,
							new CountdownListener(this));
					messageTitle = (TextDlgItem) messageLayer
							.findChildById(1);
					messageBody = (TextDlgItem) messageLayer
							.findChildById(2);
					messageTime = (TextDlgItem) messageLayer
							.findChildById(3);
					BackGround.netHandler
							.showDialog(messageLayer, true);
				}
				// One countdown per dialog: the previous scheduler entry is marked done before a
				// new one-second entry is queued, and the time starts at 00:15.
				CountdownListener timer = (CountdownListener) messageLayer.listener;
				messageTimeMillis = System.currentTimeMillis();
				messageLayer.tag = report;
				messageTitle.setItemText(report.label);
				messageBody.setItemText(orderText);
				messageTime.setItemText(WarScreen.formatTime(15));
				SlotEntry oldEntry = (SlotEntry) timer.host;
				if (oldEntry != null)
					GameNetHandler.scheduler.markDone(oldEntry);
				timer.host = GameNetHandler.scheduler
						.enqueue(timer, 1000);
			}
		}
	}

	// 发送求救信号消息
	private void sendBackToCamera(ItemData2 report) {
		byte[] packet = new byte[256];
		InventoryPacketHandler.writeZeroHeader(packet);
		short nameOffset = InventoryPacketHandler.writeNamedIntItem(packet,
				report.label, report.index,
				(short) 5);
		short offset = InventoryPacketHandler.writeNamedItem(packet,
				"发出求救信号", nameOffset);
		if (BackGround.sizeIndex == 0)
			offset = InventoryPacketHandler.writePositionRecord(packet,
					offset, (short) 33, (short) 25);
		else {
			offset = InventoryPacketHandler.writePositionRecord(packet,
					offset, (short) 49, (short) 34);
		}
		byte[] data = new byte[13];
		GameSocketThread.writeIntLE(report.index, data, 0);
		GameSocketThread.writeIntLE((int) report.mapX, data, 4);
		GameSocketThread.writeShortLE(report.mapY, data, 8);
		GameSocketThread.writeShortLE(report.level, data, 10);
		data[12] = battleInfo.sideTwo;
		// mapX is a short, so masking with 0xFFFF keeps the index non-negative when the table is
		// looked up.
		String guide = GameTables.mapNames[report.mapX & 0xFFFF] + "["
				+ report.mapY + "," + report.level + "]";
		packet[offset] = 4;
		// Two offset steps: the type byte at the first step, and the second byte left as the zero
		// from array creation.
		offset = (short) (offset + 1);
		offset = (short) (offset + 1);
		GameSocketThread.writeUnicodeString(guide, packet, offset);
		// The guide is written as UTF-16 with a 2-byte terminator, so an n-character guide takes
		// n*2+2 bytes.
		offset = (short) (offset + (guide.length() * 2 + 2));
		GameSocketThread.writeShortLE((short) 0, packet, offset);
		offset = (short) (offset + 2);
		GameSocketThread.writeShortLE((short) 257, packet, offset);
		offset = (short) (offset + 2);
		packet[offset] = 1;
		offset = (short) (offset + 1);
		GameSocketThread.writeShortLE((short) 13, packet, offset);
		offset = (short) (offset + 2);
		System.arraycopy(data, 0, packet, offset, 13);
		offset = (short) (offset + 13);
		InventoryPacketHandler.writeTerminator(packet, offset);
		BattleScene.hud.sendPacket(packet, (short) 0);
	}

	// 军团分组信息
	public final void onGroupListUpdate(byte[] data, int offset) {
		if (battleInfo != null) {
			if (campaignListener == null) {
				recruitListener = new RecruitHandler(this);
				campaignListener = new TroopEditor(this);
			}
			leftTitle.inited = true;
			if (campaignLayer == null) {
				byte[] layoutBytes = BackGround.loadResource(159, (byte) 9,
						new LoadRequest());
				if (layoutBytes == null)
					return;
				campaignLayer = BackGround.netHandler.createDialog(layoutBytes, 0,
						campaignListener);
				groupStat1 = (TextDlgItem) campaignLayer.findChildById(1);
				groupStat2 = (TextDlgItem) campaignLayer.findChildById(2);
				groupStat3 = (TextDlgItem) campaignLayer.findChildById(3);
				groupStat4 = (TextDlgItem) campaignLayer.findChildById(4);
				sideLabelA = (LinkDlgItem) campaignLayer.findChildById(11);
				sideLabelB = (LinkDlgItem) campaignLayer.findChildById(12);
				sideLabelC = (LinkDlgItem) campaignLayer.findChildById(13);
				groupIcons = new CheckBoxItem[4];
				groupRows = new PanelNode[4];
				groupValue1 = new TextBox[4];
				groupValue2 = new TextBox[4];
				groupValue3 = new TextBox[4];
				groupValue4 = new TextBox[4];
				groupNames = new LinkDlgItem[4];
				PanelNode rowsPanel = (PanelNode) campaignLayer.findChildById(45);
				for (int i = 0; i < 4; i++) {
					groupIcons[i] = (CheckBoxItem) campaignLayer
							.findChildById(i + 21);
					groupRows[i] = (PanelNode) rowsPanel.findChildById(i + 40);
					groupValue1[i] = (TextBox) groupRows[i].findChildById(31);
					groupValue2[i] = (TextBox) groupRows[i].findChildById(33);
					groupValue3[i] = (TextBox) groupRows[i].findChildById(35);
					groupValue4[i] = (TextBox) groupRows[i].findChildById(37);
					groupNames[i] = (LinkDlgItem) groupRows[i]
							.findChildById(39);
				}
				scrollHost = (PanelNode) campaignLayer.findChildById(46);
				groupTipText = (TextDlgItem) scrollHost.findChildById(100);
				campaignLayer.tag = new ActionInfo();
				BackGround.netHandler.showDialog(campaignLayer, true);
			}
			ActionInfo info = (ActionInfo) campaignLayer.tag;
			// Mode 4 disables the two other side labels; other modes enable them.
			if (battleInfo.battleMode == 4) {
				sideLabelB.inited = false;
				sideLabelB.setTextColor(-8355712);
				sideLabelC.inited = false;
				sideLabelC.setTextColor(-8355712);
			} else {
				sideLabelB.inited = true;
				sideLabelB.setTextColor(-16728064);
				sideLabelC.inited = true;
				sideLabelC.setTextColor(-16728064);
			}

			// Bytes 4 to 11 form four current/maximum pairs shown in the stat lines, and the group
			// entries follow at offset + 8.
			info.kind = data[4];
			info.level = data[5];
			info.quality = data[6];
			info.slot = data[7];
			info.count = data[8];
			info.rare = data[9];
			info.bind = data[10];
			info.lock = data[11];
			offset += 8;

			// 每个军团记录 28 字节
			int groups = (data.length - 12) / 28;
			info.subItems = new MessageRecord[5];
			info.type = (byte) groups;

			for (int i = 0; i < groups; i++) {
				MessageRecord record = new MessageRecord();
				info.subItems[i] = record;
				record.code = GameSocketThread.readIntLE(data, offset);
				offset += 4;

				record.text = GameSocketThread.readUnicodeString(data,
						offset);
				offset += 18;
				record.kind = data[(offset++)];
				record.flags = data[(offset++)];
				record.level = data[(offset++)];
				record.extra = data[(offset++)];
				offset += 2;
				groupRows[i].setVisible(true);
				groupValue1[i].setItemText(String.valueOf(record.kind));
				groupValue2[i].setItemText(String.valueOf(record.flags));
				groupValue3[i].setItemText(String.valueOf(record.level));
				groupValue4[i].setItemText(String.valueOf(record.extra));
				groupNames[i].setItemText(record.text);
			}
			groupStat1
					.setItemText(String.valueOf(info.kind) + "/" + info.level);
			groupStat2
					.setItemText(String.valueOf(info.quality) + "/" + info.slot);
			groupStat3
					.setItemText(String.valueOf(info.count) + "/" + info.rare);
			groupStat4
					.setItemText(String.valueOf(info.bind)
							+ "/" + info.lock);
			// The icon checked is picked by the group count: two groups check the second icon.
			groupIcons[info.type - 1].setChecked(true);

			if (System.currentTimeMillis() - lastGroupCallMillis <= 60000L) {
				BackGround.gameThread.showToolTipAt("2次军团分组需要间隔1分钟以上",
						(short) (BackGround.screenWidth / 2),
						(short) (BackGround.screenHeight / 2));
			}
		}
	}

	/**
	 * Byte 4 becomes the selected army; only frames 0 and 1 are redrawn here.
	 */
	public final void onCommandAssigned(byte[] data) {
		if (battleInfo != null) {
			byte index = data[4];
			battleInfo.selectedIndex = index;
			for (int i = 0; i < battleInfo.unitCount; i++)
				if (i == battleInfo.selectedIndex)
					unitButtons[i].setFrameIndex((byte) 1);
				else {
					unitButtons[i].setFrameIndex((byte) 0);
				}
		}
	}

	public final void onTroopsUpdate(byte[] data, int offset) {
		if (battleInfo != null) {
			// Int at 4 is the commander id and the status string is at 8; army entries start at
			// offset + 24 and are 24 bytes each (int id, 20-byte name), overwriting units in
			// order.
			int endTime = GameSocketThread.readIntLE(data, 4);
			String statusMessage = GameSocketThread.readUnicodeString(data, 8);
			offset += 4;
			offset += 20;
			// A negative id allows a request but is stored unchanged, unlike onBattleInfo, which
			// clamps it to 0; event 25 still treats it as no commander because it checks for an id
			// above 0.
			if (endTime < 0)
				battleInfo.requestPending = 1;
			else
				battleInfo.requestPending = 0;
			battleInfo.commanderId = endTime;
			battleInfo.statusMessage = statusMessage;
			int i = data.length;
			int intVal = 0;
			while (offset < i) {
				endTime = GameSocketThread.readIntLE(data, offset);
				offset += 4;
				statusMessage = GameSocketThread.readUnicodeString(data, offset);
				offset += 20;
				battleInfo.units[intVal].value = endTime;
				battleInfo.units[(intVal++)].key = statusMessage;
			}
			// Text priority: the server's status message, then the apply text when a request is
			// allowed, then the waiting text.
			if (battleInfo.statusMessage.length() > 0) {
				commandText.setItemText(battleInfo.statusMessage);
			} else if (battleInfo.requestPending == 1)
				commandText.setItemText("申请总指挥");
			else {
				commandText.setItemText("等待任命");
			}
			if (battleInfo.commanderId == GameNetHandler.gameState.playerId) {
				leftTitle.inited = true;
				leftTitle.setItemColor(-16728064);
				rankLabel.inited = true;
				rankLabel.setItemColor(-16728064);
			} else {
				leftTitle.inited = false;
				leftTitle.setItemColor(-8355712);
				rankLabel.inited = false;
				rankLabel.setItemColor(-8355712);
			}
			setupUnitButtons(0);
		}
	}

	/**
	 * Byte 4 is the result and byte 5 the country: -2 and -1 show refusal messages, and 0 applies
	 * new current values from bytes 6 to 9 along with the first group row's stats from 10 to 13.
	 */
	public final void onCountryStatus(byte[] data) {
		byte actionKind = data[4];
		byte targetId = data[5];
		// Any reply hides the group dialog's tip panel and clears its hover item.
		if (campaignLayer != null) {
			scrollHost.inited = false;
			scrollHost.setVisible(false);
			campaignLayer.hoverItem = null;
		}
		switch (actionKind) {
		case -2:
			BattleScene.showMessage("抱歉，" + BattleScene.countryFullNames[targetId]
					+ "拒绝了发兵支援我国国战", 0);
			break;
		case -1:
			BattleScene.showMessage("抱歉，" + BattleScene.countryFullNames[targetId]
					+ "的国王、大将军、丞相均不在线，无法调动援兵", 0);
			break;
		case 0:
			byte newA = data[6];
			byte newB = data[7];
			byte newC = data[8];
			byte newD = data[9];
			battleInfo.curA = newA;
			battleInfo.curB = newB;
			battleInfo.curC = newC;
			battleInfo.curD = newD;
			if (campaignLayer != null) {
				groupStat1.setItemText(String.valueOf(battleInfo.curA) + "/"
						+ battleInfo.maxA);
				groupStat2.setItemText(String.valueOf(battleInfo.curB) + "/"
						+ battleInfo.maxB);
				groupStat3.setItemText(String.valueOf(battleInfo.curC) + "/"
						+ battleInfo.maxC);
				groupStat4.setItemText(String.valueOf(battleInfo.curD) + "/"
						+ battleInfo.maxD);

				ActionInfo info = (ActionInfo) campaignLayer.tag;
				info.count = newC;
				info.kind = newA;
				info.quality = newB;
				info.bind = newD;
				info.subItems[0].kind = data[10];
				info.subItems[0].flags = data[11];
				info.subItems[0].level = data[12];
				info.subItems[0].extra = data[13];
				groupValue1[0].setItemText(String.valueOf(info.subItems[0].kind));
				groupValue2[0].setItemText(String.valueOf(info.subItems[0].flags));
				groupValue3[0].setItemText(String.valueOf(info.subItems[0].level));
				groupValue4[0].setItemText(String.valueOf(info.subItems[0].extra));
			}
			troopsText.setItemText(String.valueOf(battleInfo.curA) + "/"
					+ battleInfo.maxA);
			woundedText.setItemText(String.valueOf(battleInfo.curB) + "/"
					+ battleInfo.maxB);
			supplyText.setItemText(String.valueOf(battleInfo.curC) + "/"
					+ battleInfo.maxC);
			moraleText.setItemText(String.valueOf(battleInfo.curD) + "/"
					+ battleInfo.maxD);
			break;
		default:
			break;
		}
	}

	// 变更指挥官列表
	public final void onChangeCommander(byte[] data, int offset) {
		// Byte 4 picks the target: 0 is the commander-in-chief link; other values are row ids 40
		// to 43 of the group dialog, so 42 re-enables groupNames[2].
		if (battleInfo != null) {
			byte index = data[4];
			offset += 1 + 1 + 2;
			if (index == 0)
				rankLabel.inited = true;
			else {
				if (campaignLayer == null)
					return;
				groupNames[(index - 40)].inited = true;
			}
			// A 6-byte packet carries no candidates, so a hint is shown instead of the list.
			if (data.length == 6) {
				MessageDialog
						.show("提示",
								"请先和目标玩家组队，才能出现在变更列表中，变更后可退队，退队后指挥权不受影响!\n最小化国战面板可出现“任务/组队”面板",
								(byte) 1);
				return;
			}
			if (changeLayer == null) {
				byte[] layoutBytes = BackGround.loadResource(194,
						(byte) 9, new LoadRequest());
				if (layoutBytes == null)
					return;
				changeLayer = BackGround.netHandler.createDialog(layoutBytes, 0,
						new CommanderHandler(this));
				changeRows = new PanelNode[5];
				changeTitles = new TextDlgItem[5];
				changeCounts = new TextDlgItem[5];
				changeNames = new LinkDlgItem[5];
				changeTargets = new LinkDlgItem[5];
				changeHeader = (BitmapItem) changeLayer
						.findChildById(10);
				PanelNode rowsPanel = (PanelNode) changeLayer
						.findChildById(1);
				for (int i = 1; i <= 5; i++) {
					changeRows[(i - 1)] = (PanelNode) rowsPanel
							.findChildById(i);
					changeTitles[(i - 1)] = (TextDlgItem) changeRows[(i - 1)]
							.findChildById(1);
					changeCounts[(i - 1)] = (TextDlgItem) changeRows[(i - 1)]
							.findChildById(3);
					changeNames[(i - 1)] = (LinkDlgItem) changeRows[(i - 1)]
							.findChildById(2);
					changeTargets[(i - 1)] = (LinkDlgItem) changeRows[(i - 1)]
							.findChildById(4);
				}
				BackGround.netHandler.showDialog(changeLayer,
						true);
			}
			changeLayer.tag = index;
			if (index == 0)
				changeHeader.setItemText("变更总指挥");
			else {
				changeHeader.setItemText("变更指挥官");
			}
			int dataEnd = data.length;
			int endCount = 0;
			// Candidates start at offset + 4 and are 24 bytes each: int id, 18-byte name field,
			// rank byte and count byte.
			while (offset < dataEnd) {
				int code = GameSocketThread.readIntLE(data, offset);
				offset += 4;
				String name = GameSocketThread.readUnicodeString(data,
						offset);
				offset += 18;
				byte rank = data[offset++];
				byte count = data[offset++];
				// 最高位表示不可变更
				byte offPos = (byte) (rank < 0 ? 1 : 0);
				rank = (byte) (rank & 0x7F);
				IdEntry message = new IdEntry();
				message.key = code;
				message.label = name;
				changeTitles[endCount].setItemText(RANK_NAMES[rank]);
				changeNames[endCount].setItemText(name);
				changeNames[endCount].tag = message;
				if (offPos == 0) {
					changeTargets[endCount].setItemColor(-16711936);
					changeTargets[endCount].tipText = null;
				} else {
					changeTargets[endCount].setItemColor(-8355712);
					changeTargets[endCount].tipText = "目标玩家\n1.不是本国玩家\n2.没在本地图\n3.等级低于30级\n无法变更指挥官";
				}
				changeTargets[endCount].tag = message;
				changeCounts[endCount].setItemText(String
						.valueOf(count));
				changeRows[endCount].setVisible(true);
				endCount++;
			}
			// Rows not filled by this packet are hidden, so shorter lists do not leave old names
			// visible.
			while (endCount < 5) {
				changeRows[endCount].setVisible(false);
				endCount++;
			}
		}
	}

	public final void onCommanderChange(byte[] data) {
		// Commander id at 4, army id at 8 and status at 12; the army id replaces the first army's
		// id only when it is positive and armies exist.
		int commanderId = GameSocketThread.readIntLE(data, 4);
		int unitValue = GameSocketThread.readIntLE(data, 8);
		String statusMessage = GameSocketThread.readUnicodeString(data, 12);
		if (battleInfo != null) {
			battleInfo.commanderId = commanderId;
			battleInfo.statusMessage = statusMessage;
			if (unitValue > 0 && battleInfo.units != null)
				battleInfo.units[0].value = unitValue;
			commandText.setItemText(statusMessage);
			if (commanderId == GameNetHandler.gameState.playerId) {
				leftTitle.inited = true;
				leftTitle.setItemColor(-16728064);
				rankLabel.inited = true;
				rankLabel.setItemColor(-16728064);
			} else {
				leftTitle.inited = false;
				leftTitle.setItemColor(-8355712);
				rankLabel.inited = false;
				rankLabel.setItemColor(-8355712);
			}
			if (unitButtons != null)
				setupUnitButtons(0);
		}
	}

}
