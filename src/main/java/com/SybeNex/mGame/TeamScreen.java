/*
 * Shows a team-settings dialog for each entry of the shared members array and sends the edited
 * settings back. loadMembers parses 24-byte records into members and refills whichever of this
 * screen or TeamBattleScreen is visible. openCell posts an ItemCellLoader that builds one cell per
 * member. Choosing a cell calls showMemberInfo, which sets the check boxes and text boxes from
 * that member's fields. Events 7 to 13 force some boxes back according to the selected member's
 * fields. Event 16 packs the boxes into a 14-byte packet and falls through to event 50, which
 * hides the window and starts a 30-second release timer.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

public final class TeamScreen extends ObjectBase implements ActionListener {
	static TeamScreen instance;
	/**
	 * Shared with TeamBattleScreen and ItemCellLoader; null until loadMembers runs, so both
	 * dialogs request it when it is missing.
	 */
	static TextInfo2[] members;

	Window table = null;
	PanelNode memberPanel;
	BitmapItem leaderCell;
	SlotEntry refreshTimer = null;
	long lastRefreshTime = 0L;
	/**
	 * Highlighted member cell; its tag is the TextInfo2 whose settings are shown, and event 16
	 * refuses to send without it.
	 */
	BitmapItem selectedCell = null;
	/**
	 * Settings come in groups of two or three boxes; event 16 reads each group's choice through
	 * getCheckIndex on the group's first box.
	 */
	CheckBoxItem zeroCheck;
	CheckBoxItem levelCheck;
	CheckBoxItem valueZeroCheck;
	CheckBoxItem valuePositiveCheck;
	CheckBoxItem dZeroCheck;
	CheckBoxItem dOneCheck;
	CheckBoxItem dTwoCheck;
	CheckBoxItem eZeroCheck;
	CheckBoxItem eNonZeroCheck;
	CheckBoxItem gZeroCheck;
	CheckBoxItem gNonZeroCheck;
	CheckBoxItem hZeroCheck;
	CheckBoxItem hNonZeroCheck;
	TextBox nameText;
	TextBox levelText;

	@Override
	protected final byte onFinish() {
		return 0;
	}

	@Override
	public final void reset() {
	}

	@Override
	protected final void onExit() {
	}

	@Override
	protected final void onEvent(int arg0, int arg1, int msgType, int arg3, Object payload) {
		switch (msgType) {
		case -7:
			// Same timer handling as the battle screen: after 30 s since the last hide, a
			// still-hidden window is released and the slot is freed.
			if (System.currentTimeMillis() - lastRefreshTime >= 30000L) {
				if (!this.table.isVisibleFlag()) {
					this.table.release();
				}
				AniMovieThread.markDone(refreshTimer);
				refreshTimer = (SlotEntry) null;
			}
			break;
		case -31:
			byte[] teamTableData = (byte[]) ((Packet) payload).payload;
			// A hidden window from an earlier packet is released before its replacement is built.
			if (this.table != null && !this.table.isVisibleFlag()) {
				this.table.release();
			}

			this.table = BackGround.netHandler.createDialog(teamTableData, 0, this);
			this.memberPanel = (PanelNode) this.table.findChildById(0x31);
			this.leaderCell = (BitmapItem) this.memberPanel.findChildById(1);
			this.leaderCell.setFontId(0);
			leaderCell.setFontSize((float) (leaderCell.getFontSize() - 4));

			this.zeroCheck = (CheckBoxItem) this.table.findChildById(1);
			this.levelCheck = (CheckBoxItem) this.table.findChildById(2);
			this.nameText = (TextBox) this.table.findChildById(3);
			// Both text boxes start at "0" in opaque black (0xFF000000).
			this.nameText.setItemText("0");
			this.nameText.setItemColor(-16777216);
			this.valueZeroCheck = (CheckBoxItem) this.table.findChildById(4);
			this.valuePositiveCheck = (CheckBoxItem) this.table.findChildById(5);
			this.levelText = (TextBox) this.table.findChildById(6);
			this.levelText.setItemText("0");
			this.levelText.setItemColor(-16777216);
			this.dZeroCheck = (CheckBoxItem) this.table.findChildById(7);
			this.dOneCheck = (CheckBoxItem) this.table.findChildById(8);
			this.dTwoCheck = (CheckBoxItem) this.table.findChildById(9);
			this.eZeroCheck = (CheckBoxItem) this.table.findChildById(10);
			this.eNonZeroCheck = (CheckBoxItem) this.table.findChildById(11);
			this.gZeroCheck = (CheckBoxItem) this.table.findChildById(12);
			this.gNonZeroCheck = (CheckBoxItem) this.table.findChildById(13);
			this.hZeroCheck = (CheckBoxItem) this.table.findChildById(14);
			this.hNonZeroCheck = (CheckBoxItem) this.table.findChildById(15);

			BackGround.netHandler.showDialog(this.table, true);

			// Waits on the last box looked up, up to about 1.5 s, before filling cells.
			int waitCount = 0;
			while (!this.hNonZeroCheck.isInited()) {
				SystemClock.sleep(5L);
				if (++waitCount > 300) {
					break;
				}
			}

			if (TeamScreen.members == null) {
				GameNetHandler.socketThread.sendEmptyG();
				break;
			}

			TeamScreen.openCell(this.memberPanel, this.leaderCell);

			// The first fill selects the leader cell, whose tag ItemCellLoader sets to members[0].
			if (this.selectedCell == null) {
				this.selectedCell = this.leaderCell;
				this.leaderCell.setRectId(1);
				this.showMemberInfo((TextInfo2) this.leaderCell.tag);
			}
		}
	}

	/**
	 * Only ever checks boxes. The align field picks the first group and the text: 0 shows "0", -1
	 * shows the current level, -2 shows it rounded down, and any other value shows it as an
	 * unsigned byte.
	 */
	private void showMemberInfo(TextInfo2 info) {
		switch (info.align) {

		case 0:
			this.nameText.setItemText("0");
			this.zeroCheck.setChecked(true);
			break;

		case -1:
			int curLevel = BattleScene.hud.level;
			this.nameText.setItemText(String.valueOf(curLevel));
			this.levelCheck.setChecked(true);
			break;

		case -2:
			int curLevelRound = BattleScene.hud.level;
			// Example: level 47 minus 47 % 10 gives 40.
			curLevelRound -= curLevelRound % 10;
			this.nameText.setItemText(String.valueOf(curLevelRound));
			this.levelCheck.setChecked(true);
			break;

		default:
			// Example: a stored align of -56 becomes 200.
			int unsignedAlign = info.align;
			if (info.align < 0) {
				unsignedAlign += 256;
			}
			this.nameText.setItemText(String.valueOf(unsignedAlign));
			this.levelCheck.setChecked(true);
		}

		// A positive value shows its number; zero or less checks the zero box and shows "0".
		if (info.value > 0) {
			this.valuePositiveCheck.setChecked(true);
			this.levelText.setItemText("" + info.value);
		} else {
			this.valueZeroCheck.setChecked(true);
			this.levelText.setItemText("0");
		}

		// Styles -1 and -2 check the same boxes as 1 and 2; any other style checks nothing.
		switch (info.style) {

		case 0:
			this.dZeroCheck.setChecked(true);
			break;

		case 1:
			this.dOneCheck.setChecked(true);
			break;

		case 2:
			this.dTwoCheck.setChecked(true);
			break;

		case -1:
			this.dOneCheck.setChecked(true);
			break;

		case -2:
			this.dTwoCheck.setChecked(true);
			break;
		}

		if (info.color == 0) {
			this.eZeroCheck.setChecked(true);
		} else {
			this.eNonZeroCheck.setChecked(true);
		}

		if (info.flagLeft == 0) {
			this.gZeroCheck.setChecked(true);
		} else {
			this.gNonZeroCheck.setChecked(true);
		}

		if (info.flagRight == 0) {
			this.hZeroCheck.setChecked(true);
		} else {
			this.hNonZeroCheck.setChecked(true);
		}
	}

	/**
	 * Each record is 24 bytes from offset. The name comes first, then kind at +12, align at +13,
	 * style at +14 and color at +15. value is a little-endian int at +16, with flagLeft at +20 and
	 * flagRight at +21. The count assumes the records start 4 bytes in. Example: a 52-byte buffer
	 * with offset 4 gives 2 members, read at 4 and 28.
	 */
	static void loadMembers(byte[] buf, int offset) {
		int count = (buf.length - 4) / 24;
		TeamScreen.members = new TextInfo2[count];
		int index = 0;

		while (offset < buf.length) {
			TeamScreen.members[index] = new TextInfo2();

			TeamScreen.members[index].name = GameSocketThread.readUnicodeString(buf, offset);
			TeamScreen.members[index].kind = buf[offset + 12];
			TeamScreen.members[index].align = buf[offset + 13];
			TeamScreen.members[index].style = buf[offset + 14];
			TeamScreen.members[index].color = buf[offset + 15];
			TeamScreen.members[index].value = GameSocketThread.readIntLE(buf, offset + 16);
			TeamScreen.members[index].flagLeft = buf[offset + 20];
			TeamScreen.members[index].flagRight = buf[offset + 21];

			offset += 24;
			++index;
		}

		// TeamScreen is checked first; TeamBattleScreen is refilled and its paging reset only when
		// TeamScreen's window is not visible.
		if (TeamScreen.instance != null && TeamScreen.instance.table != null
				&& TeamScreen.instance.table.isVisibleFlag()) {
			TeamScreen.openCell(TeamScreen.instance.memberPanel, TeamScreen.instance.leaderCell);
			if (TeamScreen.instance.selectedCell == null) {
				TeamScreen.instance.selectedCell = TeamScreen.instance.leaderCell;
				TeamScreen.instance.leaderCell.setRectId(1);
				TeamScreen.instance.showMemberInfo((TextInfo2) TeamScreen.instance.leaderCell.tag);
			}
		} else if (TeamBattleScreen.instance != null && TeamBattleScreen.instance.table != null
				&& TeamBattleScreen.instance.table.isVisibleFlag()) {
			TeamScreen.openCell(TeamBattleScreen.instance.memberPanel, TeamBattleScreen.instance.leaderCell);
			TeamBattleScreen.instance.resetState();
		}
	}

	@Override
	public final int onEnd(Item src, short evType) {
		// the text boxes with ids 3 and 6 select their matching check boxes
		if (src.kind == -58) {
			switch (evType) {
			case 3:
				this.levelCheck.setChecked(true);
				break;
			case 6:
				this.valuePositiveCheck.setChecked(true);
				break;
			}
		}
		return 0;
	}

	@Override
	public final int onEvent(Item src, short evType) {
		switch (evType) {
		case 1:
			// Ignores untagged cells and re-clicks on the selected cell.
			if (src.tag != null && this.selectedCell != src) {
				if (this.selectedCell != null) {
					this.selectedCell.setRectId(0);
				}
				byte idx = 1;
				this.selectedCell = (BitmapItem) src;
				this.selectedCell.setRectId(idx);
				this.showMemberInfo((TextInfo2) src.tag);
			}
			return 0;

		// Style boxes: if the member's flagLeft or color is non-zero, only box 1 may be chosen.
		// Otherwise style -1 allows only box 1, and style -2 rejects box 0 by switching to box 1.
		// Each forced change shows a tooltip.
		case 7:
		case 8:
		case 9:
			if (this.selectedCell != null) {
				TextInfo2 template = (TextInfo2) this.selectedCell.tag;
				if (template.flagLeft != 0 || template.color != 0) {
					if (!this.dOneCheck.isChecked()) {
						BackGround.gameThread.showToolTip("队伍只允许本国玩家加入");
						this.dOneCheck.setChecked(true);
					}
				} else {
					switch (template.style) {
					case -1:
						if (!this.dOneCheck.isChecked()) {
							BackGround.gameThread.showToolTip("队伍只允许本国玩家加入");
							this.dOneCheck.setChecked(true);
						}
						break;

					case -2:
						if (this.dZeroCheck.isChecked()) {
							BackGround.gameThread.showToolTip("队伍只允许友国玩家加入");
							this.dOneCheck.setChecked(true);
						}
					}
				}
			}
			return 0;

		case 10:
		// Color boxes: a non-zero flagLeft or a color of -1 keeps the non-zero box checked.
		case 11:
			if (this.selectedCell != null) {
				TextInfo2 template = (TextInfo2) this.selectedCell.tag;
				if (template.flagLeft != 0) {
					if (!this.eNonZeroCheck.isChecked()) {
						BackGround.gameThread.showToolTip("队伍只允许本家族玩家加入");
						this.eNonZeroCheck.setChecked(true);
					}
				} else {
					switch (template.color) {
					case -1:
						if (!this.eNonZeroCheck.isChecked()) {
							BackGround.gameThread.showToolTip("队伍只允许本帮玩家加入");
							this.eNonZeroCheck.setChecked(true);
						}
						break;
					}
				}
			}
			return 0;

		case 12:
		case 13:
			if (this.selectedCell != null) {
				TextInfo2 template = (TextInfo2) this.selectedCell.tag;
				// A flagLeft of -1 keeps the non-zero box of this group checked.
				switch (template.flagLeft) {
				case -1:
					if (!this.gNonZeroCheck.isChecked()) {
						BackGround.gameThread.showToolTip("队伍只允许本家族玩家加入");
						this.gNonZeroCheck.setChecked(true);
					}
					break;
				}
			}
			return 0;

		case 16:
			if (this.selectedCell == null) {
				BackGround.gameThread.showToolTip("请先选择队伍目标!");
				return 0;
			} else {

				TextInfo2 target = (TextInfo2) this.selectedCell.tag;

				TextInfo2 newInfo = new TextInfo2();
				// Index 0 of the value group sends 0; otherwise the typed number is sent, and text
				// such as "abc" also gives 0.
				if (this.valueZeroCheck.getCheckIndex() == 0) {
					newInfo.value = 0;
				} else {
					try {
						newInfo.value = Integer.parseInt(this.levelText.getItemText());
					} catch (Exception e) {
						newInfo.value = 0;
					}
				}

				boolean isValid = false;

				// Values from -128 to 255 are accepted; 128 to 255 are read as unsigned bytes, e.g.
				// "200" gives -56. Other text leaves align at 0.
				if (this.zeroCheck.getCheckIndex() == 1) {
					try {
						int parsedAlign = Integer.parseInt(this.nameText.getItemText());
						if (parsedAlign < -128 || parsedAlign > 255) {
							throw new NumberFormatException();
						}
						newInfo.align = (byte) parsedAlign;
						isValid = true;
					} catch (Exception e) {
						isValid = false;
					}
				}

				if (!isValid) {
					newInfo.align = 0;
				}

				newInfo.style = (byte) this.dZeroCheck.getCheckIndex();
				newInfo.color = (byte) this.eZeroCheck.getCheckIndex();
				newInfo.flagLeft = (byte) this.gZeroCheck.getCheckIndex();
				newInfo.flagRight = (byte) this.hZeroCheck.getCheckIndex();
				newInfo.kind = target.kind;

				// Packet layout: length 14 as a short, then command 332, the value as a
				// little-endian int at 4, and the six byte fields at 8 to 13.
				byte[] data = new byte[14];
				GameSocketThread.writeShortLE((short) 14, data, 0);
				GameSocketThread.writeCharLE((char) 332, data, 2);
				GameSocketThread.writeIntLE(newInfo.value, data, 4);
				data[8] = newInfo.kind;
				data[9] = newInfo.align;
				data[10] = newInfo.style;
				data[11] = newInfo.color;
				data[12] = newInfo.flagLeft;
				data[13] = newInfo.flagRight;

				GameNetHandler.socketThread.writeIfConnected(data);
			}
			// after sending, falls through and closes the dialog

		case 50:
			// Only the first hide enqueues a slot; each later one just restarts the 30 s.
			this.table.setVisible(false);
			if (this.refreshTimer == null) {
				this.refreshTimer = GameNetHandler.scheduler.enqueue(this, 1000);
			}
			this.lastRefreshTime = System.currentTimeMillis();
			return 0;
		}

		return 0;
	}

	@Override
	public final int onFinish(Window arg0, short arg1) {
		// Clears the cached widgets; the static members array and refreshTimer are kept.
		this.table = null;
		this.memberPanel = null;
		this.leaderCell = null;
		this.zeroCheck = null;
		this.levelCheck = null;
		this.valueZeroCheck = null;
		this.valuePositiveCheck = null;
		this.dZeroCheck = null;
		this.dOneCheck = null;
		this.dTwoCheck = null;
		this.eZeroCheck = null;
		this.eNonZeroCheck = null;
		this.gZeroCheck = null;
		this.gNonZeroCheck = null;
		this.hZeroCheck = null;
		this.hNonZeroCheck = null;
		this.nameText = null;
		this.levelText = null;
		this.selectedCell = null;

		return 0;
	}

	@Override
	public final int onHit(Item arg0, short arg1, int arg2) {
		return 0;
	}

	@Override
	public final int onHitRange(Item arg0, short arg1, int arg2, int arg3) {
		return 0;
	}

	@Override
	public final int onRecover(Item arg0, short arg1, int arg2) {
		return 0;
	}

	@Override
	public final int onStart(Item arg0, short arg1) {
		return 0;
	}

	@Override
	public final int onRemove(Item arg0, short arg1) {
		return 0;
	}

	@Override
	public final int getCost(Item arg0) {
		return 0;
	}

	@Override
	public final byte onPress(int arg0, int arg1, byte arg2) {
		return 0;
	}

	/**
	 * Hides child 104, clears the leader's tag and lets ItemCellLoader rebuild the cells on the
	 * background handler.
	 */
	static void openCell(PanelNode panel, BitmapItem cell) {
		panel.findChildById(104).setVisible(false);
		cell.tag = null;
		GameNetHandler.backGround.post(new ItemCellLoader(panel, cell));

		// Waits up to 100 × 30 ms (about 3 s) for the loader to tag the first cell, which it does
		// before adding the other cells. With an empty members array no tag is set, so the full
		// wait runs.
		int sleepCount = 0;
		while (cell.tag == null && ++sleepCount <= 100) {
			SystemClock.sleep(30L);
		}
	}

	@Override
	public final int getState(int arg0) {
		return 0;
	}
}
