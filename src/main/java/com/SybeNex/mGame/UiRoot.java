/*
 * Singleton that builds and drives the in-battle overlay dialogs, the buff and skill-branch
 * panels, and the per-slot timers. onFinish loads dialogs 0–5, with dialogs 0 and 1 only when
 * player.featureFlag is 1, caches their child widgets and enqueues this object on
 * GameNetHandler.scheduler. Server data enters through updateBuffLevels, applyQueueData,
 * updateStats and updateCoins, which rewrite those widgets. The periodic onEvent callback with
 * secondsB -7 advances the 90-second countdown, the mm:ss clock and the queue timers. Clicks
 * arrive through onEvent(Item, short), which switches on the eventIds value of the clicked dialog
 * and mostly answers with type-11 packets; applyQueueData and the tick share the FrameInfo tags
 * under synchronized(this).
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class UiRoot extends ObjectBase implements ActionListener {
	/**
	 * Entry i is the resource id loaded into panels[i]; the same values are the click ids that
	 * onEvent(Item, short) switches on, so 180 opens panel 7 and 184 routes to applyOption.
	 */
	public static final short[] eventIds = { 180, 181, 182, 183, 184, 185, 186,
			187, 188 };
	/**
	 * Indexed by buff slot 0–11 like the arrays below; refreshAttributeSlots passes the slot's
	 * value to setActionIndex on the single-slot label.
	 */
	public static final byte[] slotCosts = { 0, 0, 0, 0, 3, 5, 7, 9, 4, 6, 8,
			10 };
	/**
	 * Display text per buff slot, with the base slots 0–3 empty; slots 4–7 and 8–11 match the two
	 * tooltip lists shown for event 186.
	 */
	public static final String[] attrTexts = { "", "", "", "", "生命上限+20%",
			"移速+50", "生命恢复+3%", "反射+20", "法术上限+20%", "暴击+100", "法术恢复+3%",
			"吸血+15" };
	/**
	 * Slot i maps to i + 1; refreshAttributeSlots stores it as attrSprites[1].dataSource for the
	 * slot on display.
	 */
	public static final short[] slotIndexes = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
			11, 12 };
	/**
	 * Set by create and cleared by both destroy and reset, so at most one overlay exists through
	 * create.
	 */
	public static UiRoot instance;
	PanelNode[] slotSprites;
	ActionHandler3[] slotLabels;
	ActionHandler3 costLabel;
	TextDlgItem[] slotTexts;
	TextDlgItem[] multiplierLabels;
	BitmapItem[] slotToggles;
	/**
	 * Sum of buffLevels[0..3], recomputed only while below 10; once it reaches 10 (for example
	 * 3+3+2+2) it is kept, so the branch slots stay reachable even if the base levels later drop.
	 */
	byte totalBuffLevel;
	TextBox descriptionText;
	CheckBoxItem enabledToggle;
	CheckBoxItem confirmToggle;
	/**
	 * Handle returned by scheduler.enqueue in onFinish; reset marks it done.
	 */
	SlotEntry refreshTimer;
	/**
	 * Lets the first applyQueueData call make all ten queue widgets visible once.
	 */
	boolean initialized = false;
	Window[] panels;
	TextDlgItem levelLabel;
	BattleScene player;
	PanelNode[] attrSprites;
	ActionHandler3[] attrLabels;
	TextDlgItem[] attrValueTexts;
	/**
	 * Twelve levels copied from server data by updateBuffLevels: 0–3 are the base slots, 4–7 and
	 * 8–11 the two branches.
	 */
	byte[] buffLevels = new byte[12];
	/**
	 * A slot counts as unlocked once player.mapFlagU is at least its entry here.
	 */
	int[] unlockTimes = { 150, 150, 150, 150, 300, 400, 500, 600, 300, 400,
			500, 600 };
	ActionHandler3 timeLabel;
	ActionHandler3 hintLabel;
	ActionHandler3 countdownLabel;
	TextDlgItem leftValueLabel;
	TextDlgItem rightValueLabel;
	TextDlgItem thirdValueLabel;
	TextDlgItem fourthValueLabel;
	TextDlgItem fifthValueLabel;
	TextDlgItem elapsedLabel;
	/**
	 * Clock origin in milliseconds, back-dated by updateStats; 0 keeps the clock stopped.
	 * lastTickTime limits label updates to one per second.
	 */
	long startTime;
	long lastTickTime;
	ActionHandler3[] queueA;
	ActionHandler3[] queueB;
	/**
	 * Start of the 90-second countdown begun by event 185/3; 0 means no countdown is running.
	 */
	long expireStartTime;
	CheckBoxItem attributeToggle;
	CheckBoxItem skillToggle;

	/**
	 * Options 1–3 are forwarded as one byte in packet 11/6, option 4 shows panel 8, option 5 stops
	 * auto hunting when autoMode2 is 1 and otherwise calls refreshView; any other value does
	 * nothing and the result is always 0.
	 */
	private int applyOption(short option) {
		switch (option) {
		case 1:
		case 2:
		case 3:
			byte[] msg = { (byte) option };
			GameNetHandler.socketThread.sendShortBytesPacket((short) 11, (short) 6, (byte) 0, msg);
			break;
		case 4:
			// Panel 8 is built on first use, caching the text box and two checkboxes that event
			// 188/10 reads; later calls only show, raise and focus the existing window.
			if (panels[8] == null) {
				byte[] data = BackGround.loadResource(eventIds[8], (byte) 9,
						new LoadRequest());
				Window ui = BackGround.netHandler.createDialog(data, 0,
						(ActionListener) this);
				panels[8] = ui;
				descriptionText = (TextBox) ui.findChildById(7);
				enabledToggle = (CheckBoxItem) ui.findChildById(8);
				confirmToggle = (CheckBoxItem) ui.findChildById(9);
				BackGround.netHandler.showDialog(ui, true);
				break;
			}
			panels[8].setVisible(true);
			BackGround.netHandler.bringToFront(panels[8]);
			BackGround.netHandler.focusDialog(panels[8]);
			break;
		case 5:
			ConfigData config = player.autoHangMgr;
			if (player.autoMode2 == 1) {
				config.stopAutoHunt();
			} else {
				player.refreshView();
			}
			break;
		}
		return 0;
	}

	/**
	 * A second call while an instance exists does nothing; onFinish builds all startup dialogs.
	 */
	public static void create() {
		if (instance == null) {
			instance = new UiRoot();
			instance.onFinish();
		}
	}

	/**
	 * reset already clears instance; the assignment here keeps destroy correct on its own.
	 */
	public static void destroy() {
		if (instance != null) {
			instance.reset();
			instance = null;
		}
	}

	/**
	 * Shows nothing until mapFlagU reaches unlockTimes[0]. With the base sum under 10 it just
	 * shows panel 1. At 10 or more, and once mapFlagU reaches unlockTimes[4], a chosen branch has
	 * its next unowned slot shown alone in sprite 1, and an unchosen branch opens the skill panel;
	 * between those two thresholds nothing changes.
	 */
	private void refreshAttributeSlots() {
		if (player.mapFlagU >= unlockTimes[0]) {
			if (totalBuffLevel < 10) {
				totalBuffLevel = 0;
				for (int i = 0; i < 4; i++)
					totalBuffLevel += buffLevels[i];
			}
			if (totalBuffLevel >= 10) {
				if (player.mapFlagU >= unlockTimes[4]) {
					if (buffLevels[4] != 0 || buffLevels[8] != 0) {
						// The branch is 4 if slot 4 is owned, otherwise 8. Example: levels[4]=1,
						// [5]=1, [6]=0 gives idx 6, shown once mapFlagU reaches 500.
						int startIdx = buffLevels[4] > 0 ? 4 : 8;
						for (int i = 0; i < 4; i++) {
							int idx = i + startIdx;
							if (buffLevels[idx] == 0) {
								if (player.mapFlagU >= unlockTimes[idx]) {
									attrLabels[1].setActionIndex(slotCosts[idx]);
									attrValueTexts[1].setItemText(attrTexts[idx]);
									attrSprites[1].dataSource = slotIndexes[idx];
									panels[1].setVisible(true);
									if (attrSprites[0].isVisibleFlag()) {
										attrSprites[0].setVisible(false);
										attrSprites[2].setVisible(false);
										attrSprites[3].setVisible(false);
									}
								}
								// The first unowned slot ends the search even when it is still
								// locked, leaving panel 1 as it was until mapFlagU catches up.
								return;
							}
						}
						// Every slot of the branch is owned, so the original four-sprite layout is
						// restored from the tags saved in onFinish.
						panels[1].setVisible(true);
						if (!attrSprites[0].isVisibleFlag()) {
							attrSprites[0].setVisible(true);
							attrSprites[2].setVisible(true);
							attrSprites[3].setVisible(true);
							attrSprites[1].dataSource = 2;
							attrLabels[1].setActionIndex(((Byte) attrLabels[1].tag).byteValue());
							attrValueTexts[1].setItemText((String) attrValueTexts[1].tag);
						}
					} else {
						openSkillPanel();
					}
				}
			} else {
				panels[1].setVisible(true);
			}
		}
	}

	/**
	 * Panel 7 is built once: for slots 0–11 it caches the sprite (child i+1), its label (child 1)
	 * and text (child 2), then the base multipliers (ids 21–24) and the owned markers for slots
	 * 4–11 (ids 30–37). Both the first and later opens end in refreshSlotStates, and the result is
	 * always 0.
	 */
	private int openBuffPanel() {
		if (panels[7] == null) {
			byte[] data = BackGround.loadResource(eventIds[7], (byte) 9,
					new LoadRequest());
			Window ui = BackGround.netHandler.createDialog(data, 0,
					(ActionListener) this);
			panels[7] = ui;
			slotSprites = new PanelNode[12];
			slotLabels = new ActionHandler3[12];
			slotTexts = new TextDlgItem[12];
			for (int i = 0; i < 12; ++i) {
				slotSprites[i] = (PanelNode) ui.findChildById(i + 1);
				slotLabels[i] = (ActionHandler3) slotSprites[i].findChildById(1);
				slotTexts[i] = (TextDlgItem) slotSprites[i].findChildById(2);
			}
			multiplierLabels = new TextDlgItem[4];
			for (int i = 21; i <= 24; ++i) {
				multiplierLabels[i - 21] = (TextDlgItem) ui.findChildById(i);
			}
			slotToggles = new BitmapItem[8];
			for (int i = 30; i <= 37; ++i) {
				slotToggles[i - 30] = (BitmapItem) ui.findChildById(i);
			}
			((ActionHandler3) ui.findChildById(111)).disableClip((byte) 0);
			((ActionHandler3) ui.findChildById(112)).disableClip((byte) 0);
			((ActionHandler3) ui.findChildById(113)).disableClip((byte) 0);
			BackGround.netHandler.showDialog(ui, true);
			refreshSlotStates();
			return 0;
		}
		panels[7].setVisible(true);
		BackGround.netHandler.bringToFront(panels[7]);
		BackGround.netHandler.focusDialog(panels[7]);
		refreshSlotStates();
		return 0;
	}

	/**
	 * Writes "×level" for the base slots, refreshes totalBuffLevel, then sets each branch slot as
	 * owned (marker shown, not grey), available (inited true, not grey) or locked (grey). Example:
	 * base sum 10, mapFlagU 450, levels[4]=1 makes slot 5 (unlock 400) available and slot 6
	 * (unlock 500) grey.
	 */
	private void refreshSlotStates() {
		for (int i = 0; i < 4; ++i) {
			multiplierLabels[i].setItemText("×" + (int) buffLevels[i]);
		}
		if (totalBuffLevel < 10) {
			totalBuffLevel = 0;
			for (int i = 0; i < 4; ++i) {
				totalBuffLevel += buffLevels[i];
			}
		}
		// i indexes slotToggles 0–7, while idx is the matching buff slot 4–11.
		for (int i = 0; i < 8; ++i) {
			int idx = i + 4;
			if (buffLevels[idx] > 0) {
				slotToggles[i].setVisible(true);
				slotSprites[idx].inited = false;
				slotLabels[idx].setGrey(false);
				continue;
			}
			slotToggles[i].setVisible(false);
			// Without a base sum of 10 the branch slots stay grey whatever mapFlagU is.
			if (totalBuffLevel >= 10) {
				if (player.mapFlagU < unlockTimes[i + 4]) {
					slotSprites[idx].inited = false;
					slotLabels[idx].setGrey(true);
					continue;
				}
				// The first slot of each branch opens on its own; later ones need the previous slot.
				if (i == 0 || i == 4) {
					slotSprites[idx].inited = true;
					slotLabels[idx].setGrey(false);
					continue;
				}
				if (buffLevels[idx - 1] > 0) {
					slotSprites[idx].inited = true;
					slotLabels[idx].setGrey(false);
				} else {
					slotSprites[idx].inited = false;
					slotLabels[idx].setGrey(true);
				}
				continue;
			}
			slotSprites[idx].inited = false;
			slotLabels[idx].setGrey(true);
		}
	}

	@Override
	public final byte onPress(int msgId, int panelId, byte field) {
		return 0;
	}

	@Override
	public final int getState(int msgId) {
		return 0;
	}

	@Override
	public final int onFinish(Window window, short event) {
		return 0;
	}

	@Override
	public final int getCost(Item node) {
		return 0;
	}

	/**
	 * The click id comes from the widget itself for kind -100 and from its parent otherwise, so
	 * buttons inside a dialog report the dialog's eventIds value.
	 */
	@Override
	public final int onEvent(Item entry, short event) {
		int result = 0;
		short clickId = entry.kind == -100 ? entry.dataSource : entry.parent
				.dataSource;

		// Nudge the pressed widget by two pixels, then put it back.
		if (entry.kind == -102 || entry.kind == -62) {
			// Positions are refreshed first so the saved origin is current before the two-pixel
			// offset.
			entry.refreshClientXY();
			entry.clientOrgX = entry.clientX;
			entry.clientOrgY = entry.clientY;
			entry.setPositionByWinPos((short) (entry.clientX + 2),
					(short) (entry.clientY + 2));
			BackGround.delay(120);
			entry.setPositionByWinPos(entry.clientOrgX, entry.clientOrgY);
		}

		switch (clickId) {
		case 9:
			// Only event 1 sends packet 11/10.
			if (event == 1) {
				GameNetHandler.socketThread.sendShortBytesPacket((short) 11, (short) 10, (byte) 0,
						null);
			}
			break;
		case 180:
			result = openBuffPanel();
			break;
		case 181:
			// The event value is sent as a single byte in packet 11/9, and the dialog holding the
			// button is hidden.
			if (entry.parent != null) {
				byte[] msg = { (byte) event };
				GameNetHandler.socketThread.sendShortBytesPacket((short) 11, (short) 9,
						(byte) 0, msg);
				entry.parent.setVisible(false);
			}
			break;
		case 182:
			// Only kind -62 widgets carry a FrameInfo tag here; byteC is the extra byte that
			// applyQueueData stored for that slot.
			if (entry.kind == -62) {
				FrameInfo info = (FrameInfo) entry.tag;
				GameNetHandler.socketThread.sendShortIntPacket((short) 11, (short) 11,
						(byte) 0, info.byteC);
			}
			break;
		case 183:
			switch (event) {
			case 6:
				new GameConfig();
				break;
			}
			break;
		case 184:
			result = applyOption(event);
			break;
		case 185:
			switch (event) {
			// Event 1 sends -1 through the same packet 11/11 that event 182 uses with a slot's
			// byte.
			case 1:
				GameNetHandler.socketThread.sendShortIntPacket((short) 11, (short) 11,
						(byte) 0, -1);
				break;
			case 2:
				GameNetHandler.socketThread.sendShortBytesPacket((short) 11, (short) 1,
						(byte) 0, null);
				break;
			case 3:
				// Event 3 starts the cooldown: the button is disabled, frame 14 and "90" are
				// shown, and the tick later restores frame 12 and re-enables it.
				expireStartTime = System.currentTimeMillis();
				GameNetHandler.socketThread.sendShortBytesPacket((short) 11, (short) 2,
						(byte) 0, null);
				entry.inited = false;
				countdownLabel.setActionIndex((byte) 14);
				countdownLabel.setItemText("90");
				break;
			}
			break;
		case 186:
			switch (event) {
			case 10:
			case 13:
				// Events 10/13 and 11/14 show a branch's four attributes and check that branch's
				// box; 111 confirms the choice.
				BackGround.gameThread.showToolTip("本系四大属性如下\n生命上限+20%\n移速+50\n生命恢复+3%\n反射+20");
				attributeToggle.setChecked(true);
				break;
			case 11:
			case 14:
				BackGround.gameThread.showToolTip("本系四大属性如下\n法术上限+20%\n暴击+100\n法术恢复+3%\n吸血+15");
				skillToggle.setChecked(true);
				break;
			case 111:
				// The value sent is 5 or 9, equal to slotIndexes[4] and slotIndexes[8], the first
				// slots of the two branches.
				byte[] msg = { 9 };
				if (attributeToggle.isChecked()) {
					msg[0] = 5;
				}
				GameNetHandler.socketThread.sendShortBytesPacket((short) 11, (short) 9, (byte) 0, msg);
				// Panel 6 is disposed rather than hidden, so openSkillPanel builds a fresh one if
				// refreshAttributeSlots asks again.
				panels[6].reset();
				panels[6] = null;
				attributeToggle = null;
				skillToggle = null;
				break;
			}
			break;
		case 187:
			if (entry.parent != null) {
				// Events 1–11 are sent in packet 11/9; any event still hides the parent dialog.
				if (event > 0 && event <= 11) {
					byte[] msg = { (byte) event };
					GameNetHandler.socketThread.sendShortBytesPacket((short) 11, (short) 9,
							(byte) 0, msg);
				}
				entry.parent.setVisible(false);
			}
			break;
		case 188:
			switch (event) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// Events 1–6 go out as one byte in packet 11/7 and close panel 8.
				byte[] msg = { (byte) event };
				GameNetHandler.socketThread.sendShortBytesPacket((short) 11, (short) 7,
						(byte) 0, msg);
				panels[8].setVisible(false);
				break;
			case 10:
				String raw = descriptionText.getItemText();
				// Room for the flag byte, two bytes per character and two more bytes; for "ab"
				// that is 7 bytes.
				byte[] msg2 = new byte[raw.length() * 2 + 2 + 1];
				// The flag byte is 0 when enabledToggle is checked and 1 otherwise.
				msg2[0] = (byte) (enabledToggle.isChecked() ? 0 : 1);
				GameSocketThread.writeUnicodeString(raw, msg2, 1);
				GameNetHandler.socketThread.sendShortBytesPacket((short) 11, (short) 8,
						(byte) 0, msg2);
				panels[8].setVisible(false);
				break;
			}
			break;
		}
		return result;
	}

	@Override
	public final int onHit(Item window, short event, int hitType) {
		return 0;
	}

	@Override
	public final int onHitRange(Item x, short y, int z, int a) {
		return 0;
	}

	@Override
	public final void reset() {
		if (refreshTimer != null) {
			GameNetHandler.scheduler.markDone(refreshTimer);
			refreshTimer = null;
		}
		for (int i = 0; i < panels.length; i++) {
			if (panels[i] != null) {
				panels[i].reset();
			}
		}
		panels = null;
		levelLabel = null;
		attrSprites = null;
		attrLabels = null;
		attrValueTexts = null;
		queueA = null;
		queueB = null;
		leftValueLabel = null;
		rightValueLabel = null;
		thirdValueLabel = null;
		fourthValueLabel = null;
		fifthValueLabel = null;
		timeLabel = null;
		hintLabel = null;
		countdownLabel = null;
		attributeToggle = null;
		skillToggle = null;
		slotSprites = null;
		slotLabels = null;
		slotTexts = null;
		multiplierLabels = null;
		slotToggles = null;
		buffLevels = null;
		descriptionText = null;
		enabledToggle = null;
		confirmToggle = null;
		instance = null;
	}

	@Override
	protected final void onEvent(int magic, int secondsA, int secondsB,
			int mode, Object data) {
		// Only secondsB -7 does work; the return after the queue loop keeps that case from running
		// into default.
		switch (secondsB) {
		case -7:
			long now = System.currentTimeMillis();
			// 90-second cooldown started by event 185/3.
			if (expireStartTime > 0L) {
				// Example: started 30.5 s ago gives (90000 - 30500) / 1000 = 59 on the label.
				if (now - expireStartTime >= 90000L) {
					countdownLabel.inited = true;
					countdownLabel.setActionIndex((byte) 12);
					countdownLabel.setItemText("");
					expireStartTime = 0L;
				} else {
					countdownLabel.setItemText(String
							.valueOf((90000L - (now - expireStartTime)) / 1000L));
				}
			}
			// Example: 754 elapsed seconds give minutes 12 and seconds 34, shown as "12:34"; past
			// 99 minutes the minutes simply grow to three digits.
			if (startTime > 0L && now - lastTickTime >= 1000L) {
				lastTickTime = now;
				long elapsedSec = (now - startTime) / 1000L;
				int minutes = (int) (elapsedSec / 60L);
				String timeStr = minutes < 10 ? "0" + minutes : String
						.valueOf(minutes);
				int seconds = (int) (elapsedSec % 60L);
				timeStr = timeStr + ":";
				timeStr = (seconds < 10) ? timeStr + "0" + seconds : timeStr
						+ seconds;
				elapsedLabel.setItemText(timeStr);
			}
			// Locks the same monitor as applyQueueData, since both read and write the FrameInfo
			// tags.
			synchronized (this) {
				for (int i = 0; i < 5; i++) {
					FrameInfo infoA = (FrameInfo) queueA[i].tag;
					if (infoA.intB > 0) {
						// Remaining seconds are the stored count minus whole seconds since longA;
						// 30 seconds with 12.4 s passed leaves 18.
						int remain = (int) ((long) infoA.intB - (now - infoA.longA)
								/ 1000L);
						if (remain <= 0) {
							// On expiry a negative value shows the +15 frame, while zero and
							// positive values fall back to the untimed frame for their mode.
							if (infoA.intA >= 0) {
								if (infoA.byteD == 1) {
									queueA[i]
											.setActionIndex((byte) infoA.byteA);
								} else {
									queueA[i]
											.setActionIndex((byte) (infoA.byteA + 5));
								}
							} else {
								queueA[i]
										.setActionIndex((byte) (infoA.byteA + 15));
							}
							queueA[i].setItemText("");
							// intB 0 stops further countdown work for this slot until new data
							// arrives.
							infoA.intB = 0;
						} else {
							queueA[i].setItemText(String.valueOf(remain));
						}
					}
					FrameInfo infoB = (FrameInfo) queueB[i].tag;
					if (infoB.intB > 0) {
						int remainB = (int) ((long) infoB.intB - (now - infoB.longA)
								/ 1000L);
						if (remainB <= 0) {
							if (infoB.intA >= 0) {
								if (infoB.byteD == 1) {
									queueB[i]
											.setActionIndex((byte) infoB.byteA);
								} else {
									queueB[i]
											.setActionIndex((byte) (infoB.byteA + 5));
								}
							} else {
								queueB[i]
										.setActionIndex((byte) (infoB.byteA + 15));
							}
							queueB[i].setItemText("");
							infoB.intB = 0;
						} else {
							queueB[i].setItemText(String.valueOf(remainB));
						}
					}
				}
				return;
			}
		default:
			return;
		}
	}

	/**
	 * Bytes 4–15 of data become the twelve levels, so data needs at least 16 bytes. Panel 7 is
	 * refreshed only when built and visible; otherwise openBuffPanel refreshes it on open.
	 */
	public final void updateBuffLevels(byte[] data) {
		System.arraycopy(data, 4, buffLevels, 0, buffLevels.length);
		if (panels[7] != null && panels[7].visible) {
			refreshSlotStates();
		}
	}

	/**
	 * Reads 16-byte records from offset until fewer than 16 bytes remain, ignoring a trailing
	 * partial record. Each record holds a little-endian value, a time in milliseconds, then the
	 * action, team, 1-based position, extra and mode bytes.
	 */
	public final void applyQueueData(byte[] data, int offset) {
		int dataLen = data.length;
		if (!initialized) {
			initialized = true;
			for (int i = 0; i < 5; ++i) {
				queueA[i].setVisible(true);
				queueB[i].setVisible(true);
			}
		}
		synchronized (this) {
			while (offset + 16 <= dataLen) {
				// Each record is 16 bytes; only the first byte of the last four is used.
				int valA = GameSocketThread.readIntLE(data, offset);
				offset += 4;
				int timeA = GameSocketThread.readIntLE(data, offset);
				offset += 4;
				byte actionA = data[offset++];
				byte team = data[offset++];
				// Positions are 1-based in the data; position 0 or a negative byte yields an index
				// below 0 that the check below skips.
				byte pos = (byte) (data[offset++] - 1);
				byte extra = data[offset++];
				byte mode = data[offset];
				offset += 4;
				// offset already points at the next record here, so skipping a bad position cannot
				// stall the loop.
				if (pos < 0 || pos >= queueA.length || pos >= queueB.length) {
					continue;
				}
				// Records for the player's own side (team equal to aiSide) go to queueA; every
				// other team value goes to queueB.
				if (team == player.aiSide) {
					FrameInfo infoA = (FrameInfo) queueA[pos].tag;
					// The time is stored as whole seconds, e.g. 45000 ms becomes 45, which the
					// tick counts down from longA.
					infoA.intB = timeA / 1000;
					infoA.byteA = actionA;
					infoA.intA = valA;
					infoA.byteB = pos;
					infoA.byteC = extra;
					infoA.byteD = mode;
					// Frame offsets from actionA: a negative value uses +20 when timed and +15
					// when not; otherwise a timed slot uses +10 in mode 1 and +5 in other modes,
					// and an untimed slot uses +0 in mode 1 and +5 in other modes.
					if (valA < 0) {
						if (timeA > 0) {
							queueA[pos].setActionIndex((byte) (actionA + 20));
							infoA.longA = System.currentTimeMillis();
							queueA[pos].setItemText(String.valueOf(infoA.intB));
						} else {
							queueA[pos].setActionIndex((byte) (actionA + 15));
							infoA.longA = 0L;
							queueA[pos].setItemText("");
						}
					} else if (timeA > 0) {
						if (mode == 1) {
							queueA[pos].setActionIndex((byte) (actionA + 10));
							infoA.longA = System.currentTimeMillis();
							queueA[pos].setItemText(String.valueOf(infoA.intB));
						} else {
							queueA[pos].setActionIndex((byte) (actionA + 5));
							infoA.longA = System.currentTimeMillis();
							queueA[pos].setItemText(String.valueOf(infoA.intB));
						}
					} else {
						if (mode == 1) {
							queueA[pos].setActionIndex(actionA);
							infoA.longA = 0L;
							queueA[pos].setItemText("");
						} else {
							queueA[pos].setActionIndex((byte) (actionA + 5));
							infoA.longA = 0L;
							queueA[pos].setItemText("");
						}
					}
				} else {
					FrameInfo infoB = (FrameInfo) queueB[pos].tag;
					infoB.intB = timeA / 1000;
					infoB.byteA = actionA;
					infoB.intA = valA;
					infoB.byteB = pos;
					infoB.byteC = extra;
					infoB.byteD = mode;
					if (valA < 0) {
						if (timeA > 0) {
							queueB[pos].setActionIndex((byte) (actionA + 20));
							infoB.longA = System.currentTimeMillis();
							queueB[pos].setItemText(String.valueOf(infoB.intB));
						} else {
							queueB[pos].setActionIndex((byte) (actionA + 15));
							infoB.longA = 0L;
							queueB[pos].setItemText("");
						}
					} else if (timeA > 0) {
						if (mode == 1) {
							queueB[pos].setActionIndex((byte) (actionA + 10));
							infoB.longA = System.currentTimeMillis();
							queueB[pos].setItemText(String.valueOf(infoB.intB));
						} else {
							queueB[pos].setActionIndex((byte) (actionA + 5));
							infoB.longA = System.currentTimeMillis();
							queueB[pos].setItemText(String.valueOf(infoB.intB));
						}
					} else {
						if (mode == 1) {
							queueB[pos].setActionIndex(actionA);
							infoB.longA = 0L;
							queueB[pos].setItemText("");
						} else {
							queueB[pos].setActionIndex((byte) (actionA + 5));
							infoB.longA = 0L;
							queueB[pos].setItemText("");
						}
					}
				}
			}
		}
	}

	/**
	 * Builds panels 0–5 in order and returns 0. With featureFlag 1, panel 0 comes first because
	 * updateCoins writes levelLabel; buffLevels is still all zero then, so that refresh can at
	 * most show panel 1 and does not touch the attribute widgets cached just after.
	 */
	@Override
	protected final byte onFinish() {
		panels = new Window[eventIds.length];
		player = GameNetHandler.gameState;
		if (player.featureFlag == 1) {
			byte[] data0 = BackGround.loadResource(eventIds[0], (byte) 9,
					new LoadRequest());
			Window ui0 = BackGround.netHandler.createDialog(data0, 0,
					(ActionListener) this);
			panels[0] = ui0;
			levelLabel = (TextDlgItem) ui0.findChildById(1);
			BackGround.netHandler.showDialog(ui0, true);

			byte[] data1 = BackGround.loadResource(eventIds[1], (byte) 9,
					new LoadRequest());
			Window ui1 = BackGround.netHandler.createDialog(data1, 0,
					(ActionListener) this);
			panels[1] = ui1;
			updateCoins(player.mapFlagU);
			attrSprites = new PanelNode[4];
			attrLabels = new ActionHandler3[4];
			attrValueTexts = new TextDlgItem[4];
			for (int i = 0; i < 4; ++i) {
				attrSprites[i] = (PanelNode) ui1.findChildById(i + 1);
				attrLabels[i] = (ActionHandler3) attrSprites[i].findChildById(1);
				// The original frame and text are saved in the tags so refreshAttributeSlots can
				// restore them after its single-slot view.
				attrLabels[i].tag = attrLabels[i].actionIndex;
				attrValueTexts[i] = (TextDlgItem) attrSprites[i].findChildById(2);
				attrValueTexts[i].tag = attrValueTexts[i].text;
			}
			BackGround.netHandler.showDialog(ui1, true);
			refreshAttributeSlots();
		}

		byte[] data2 = BackGround.loadResource(eventIds[2], (byte) 9,
				new LoadRequest());
		Window ui2 = BackGround.netHandler.createDialog(data2, 0,
				(ActionListener) this);
		panels[2] = ui2;
		// Queue widgets are ids 1–5 and 21–25 of panel 2, each given its own FrameInfo, which
		// applyQueueData and the tick cast from the tag.
		queueA = new ActionHandler3[5];
		queueB = new ActionHandler3[5];
		for (int i = 0; i < 5; ++i) {
			queueA[i] = (ActionHandler3) ui2.findChildById(i + 1);
			queueA[i].tag = new FrameInfo();
			queueB[i] = (ActionHandler3) ui2.findChildById(i + 21);
			queueB[i].tag = new FrameInfo();
		}
		BackGround.netHandler.showDialog(ui2, true);

		byte[] data3 = BackGround.loadResource(eventIds[3], (byte) 9,
				new LoadRequest());
		Window ui3 = BackGround.netHandler.createDialog(data3, 0,
				(ActionListener) this);
		panels[3] = ui3;
		leftValueLabel = (TextDlgItem) ui3.findChildById(1);
		rightValueLabel = (TextDlgItem) ui3.findChildById(2);
		thirdValueLabel = (TextDlgItem) ui3.findChildById(3);
		fourthValueLabel = (TextDlgItem) ui3.findChildById(4);
		fifthValueLabel = (TextDlgItem) ui3.findChildById(5);
		elapsedLabel = (TextDlgItem) ui3.findChildById(7);
		// The clock stays idle until updateStats supplies an elapsed time.
		startTime = 0L;
		BackGround.netHandler.showDialog(ui3, true);

		if (player.featureFlag == 1) {
			// Packet 11/5 is sent only when the buff panels exist.
			GameNetHandler.socketThread.sendShortBytesPacket((short) 11, (short) 5, (byte) 0,
					null);
		}

		byte[] data4 = BackGround.loadResource(eventIds[4], (byte) 9,
				new LoadRequest());
		Window ui4 = BackGround.netHandler.createDialog(data4, 0,
				(ActionListener) this);
		panels[4] = ui4;
		costLabel = (ActionHandler3) ui4.findChildById(5);
		BackGround.netHandler.showDialog(ui4, true);

		byte[] data5 = BackGround.loadResource(eventIds[5], (byte) 9,
				new LoadRequest());
		Window ui5 = BackGround.netHandler.createDialog(data5, 0,
				(ActionListener) this);
		panels[5] = ui5;
		countdownLabel = (ActionHandler3) ui5.findChildById(3);
		hintLabel = (ActionHandler3) ui5.findChildById(2);
		timeLabel = (ActionHandler3) ui5.findChildById(1);
		// timeLabel shows the frame for player.classIndex, and the countdown label starts empty.
		timeLabel.setActionIndex(player.classIndex);
		countdownLabel.setItemText("");
		countdownLabel.disableClip((byte) 1);
		Cocos2dxSyGame.SPGroupDlgItemDisableTxtOutLine(countdownLabel.nativeHandle);
		BackGround.netHandler.showDialog(ui5, true);

		// The scheduler entry is added last, once every widget the tick touches has been created.
		refreshTimer = GameNetHandler.scheduler.enqueue(this, 250);
		return 0;
	}

	@Override
	public final int onRemove(Item node, short event) {
		return 0;
	}

	@Override
	public final int onRecover(Item node, short event, int amount) {
		return 0;
	}

	/**
	 * The label shows the argument, while the unlock checks in refreshAttributeSlots read
	 * player.mapFlagU. levelLabel exists only when featureFlag was 1.
	 */
	public final void updateCoins(int coins) {
		levelLabel.setItemText(String.valueOf(coins));
		refreshAttributeSlots();
	}

	public final void updateStats(byte[] data) {
		// Reads two little-endian shorts at offsets 4 and 6 and three bytes at 8–10 made unsigned,
		// so -56 becomes 200.
		short valueA = GameSocketThread.readShortLE(data, 4);
		short valueB = GameSocketThread.readShortLE(data, 6);
		int valueC = data[8];
		int valueD = data[9];
		int valueE = data[10];
		if (valueC < 0) {
			valueC = 256 + valueC;
		}
		if (valueD < 0) {
			valueD = 256 + valueD;
		}
		if (valueE < 0) {
			valueE = 256 + valueE;
		}
		// With aiSide 1 the two shorts trade labels, valueA going to the right label and valueB to
		// the left.
		if (player.aiSide == 1) {
			rightValueLabel.setItemText(String.valueOf(valueA));
			leftValueLabel.setItemText(String.valueOf(valueB));
		} else {
			rightValueLabel.setItemText(String.valueOf(valueB));
			leftValueLabel.setItemText(String.valueOf(valueA));
		}
		thirdValueLabel.setItemText(String.valueOf(valueC));
		fourthValueLabel.setItemText(String.valueOf(valueD));
		fifthValueLabel.setItemText(String.valueOf(valueE));
		if (data.length > 12) {
			int value = GameSocketThread.readIntLE(data, 12);
			// The optional int at offset 12 is elapsed seconds; back-dating startTime makes the
			// tick show, for 125, the clock "02:05".
			startTime = System.currentTimeMillis() - value * 1000;
		}
	}

	@Override
	public final int onStart(Item node, short event) {
		return 0;
	}

	@Override
	protected final void onExit() {
	}

	@Override
	public final int onEnd(Item node, short event) {
		return 0;
	}

	/**
	 * Builds panel 6 only when absent, so repeated calls while it is open do nothing. classIndex 0
	 * or 2 starts with the attribute branch checked; other classes keep the dialog's own checkbox
	 * states.
	 */
	public final void openSkillPanel() {
		if (panels[6] == null) {
			byte[] data = BackGround.loadResource(eventIds[6], (byte) 9,
					new LoadRequest());
			Window ui = BackGround.netHandler.createDialog(data, 0,
					(ActionListener) this);
			panels[6] = ui;
			attributeToggle = (CheckBoxItem) ui.findChildById(10);
			skillToggle = (CheckBoxItem) ui.findChildById(11);
			((ActionHandler3) ui.findChildById(111)).disableClip((byte) 0);
			if (player.classIndex == 0 || player.classIndex == 2) {
				attributeToggle.setChecked(true);
				skillToggle.setChecked(false);
			}
			BackGround.netHandler.showDialog(ui, true);
		}
	}
}
