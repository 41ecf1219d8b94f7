package com.SybeNex.mGame;

/**
 * Screen that shows one character's status, unit and slot panels. It is filled from little-endian
 * packets, and most handlers skip a packet unless its id at offset 4 equals currentMode.
 */
public final class BattlePanel extends ObjectBase implements ActionListener {
	public static final int MA_TEMPLATE_IDS[];
	public static final int MD_TEMPLATE_IDS[];
	public static final int ME_TEMPLATE_IDS[];
	public static final int MF_TEMPLATE_IDS[];
	public static final int itemIds[];
	public static final int MH_TEMPLATE_IDS[];
	public static final int MI_TEMPLATE_IDS[];
	public static final int growthTable[];
	public static final String clanRoleNames[];
	public static final String guildRoleNames[];
	public static final String gradeLabels[];
	public static final short mountItemIds[];
	TextDlgItem statLabels[];
	LinkDlgItem itemCells[];
	LinkDlgItem petNameButton;
	LinkDlgItem actionButton;
	BitmapItem selectionFrame;
	BitmapItem hoverFrame;
	ActionHandler3 pressFrame;
	TextDlgItem checkBox;
	TextDlgItem radioButton;
	BitmapItem colorSwatchA;
	BitmapItem colorSwatchB;
	BitmapItem colorSwatchC;
	LinkDlgItem iconSetA;
	LinkDlgItem iconSetB;
	LinkDlgItem iconSetC;
	TextDlgItem hintLabel;
	BitmapItem lockIcon;
	BitmapItem eventSlots[];
	PanelNode buttonA;
	ActionHandler3 bagPanel;
	ActionHandler3 emblemPanel;
	TextDlgItem goldIcon;
	TextDlgItem gemIcon;
	TextDlgItem infoLabelC;
	TextDlgItem infoLabelD;
	TextDlgItem foodIcon;
	TextDlgItem infoLabelG;
	TextDlgItem infoLabelH;
	BitmapItem extraToggleA;
	BitmapItem evolveFx;
	BitmapItem extraToggleC;
	BitmapItem extraToggles[];
	ListDialogItem bagList;
	int currentMode;
	Window actionSource = null;
	BattleScene gameState;

	/**
	 * Parses a status packet for the character in currentMode. Strings are a 2-byte prefix
	 * followed by 2 bytes per char, so each one advances k by 2 + 2 * length. For example, a
	 * 3-char name at 12 ends at 20, where the role byte sits. Byte 8 indexes
	 * GameState.countryNames and byte 9 indexes gradeLabels.
	 */
	final void onStatusUpdate(byte byteArray1[], int i)
	{
		int j = GameSocketThread.readIntLE(byteArray1, 4);
		int k = i + 4;
		if(currentMode == j)
		{
			// the leading fields sit at fixed offsets, the rest follows the variable-length strings
			k++;
			statLabels[0].setItemText(BattleScene.countryNames[byteArray1[8]]);
			statLabels[1].setItemText(gradeLabels[byteArray1[9]]);
			short word0 = GameSocketThread.readShortLE(byteArray1, 10);
			k += 3;
			// A positive short at 10 is the guild id. It is followed by the guild name at 12 and
			// then a role byte that indexes guildRoleNames. Otherwise the guild fields show "-".
			if(word0 > 0)
			{
				actionButton.inited = true;
				actionButton.setItemText(GameSocketThread.readUnicodeString(byteArray1, 12));
				actionButton.setUnderLine((byte)1);
				actionButton.width = (short)(int)BackGround.textPaint.measureText(actionButton.getItemText());
				// Recomputed from the fixed offset 12 rather than from k.
				k = 12 + 2 + 2 * actionButton.getItemText().length();
				statLabels[2].setItemText(guildRoleNames[byteArray1[k++]]);
				actionButton.tag = word0;
			} else
			{
				actionButton.setItemText("-");
				actionButton.setUnderLine((byte)0);
				actionButton.inited = false;
				statLabels[2].setItemText("-");
			}
			// Second id/name/role group, laid out the same way and indexed into clanRoleNames.
			// When the id is not positive, only its 2 bytes are skipped.
			if((word0 = GameSocketThread.readShortLE(byteArray1, k)) > 0)
			{
				k += 2;
				petNameButton.inited = true;
				petNameButton.setItemText(GameSocketThread.readUnicodeString(byteArray1, k));
				petNameButton.setUnderLine((byte)1);
				petNameButton.width = (short)(int)BackGround.textPaint.measureText(petNameButton.getItemText());
				k += 2 + 2 * petNameButton.getItemText().length();
				statLabels[3].setItemText(clanRoleNames[byteArray1[k++]]);
				petNameButton.tag = word0;
			} else
			{
				k += 2;
				petNameButton.setItemText("-");
				petNameButton.setUnderLine((byte)0);
				statLabels[3].setItemText("-");
			}
			k += 4;
			int l = GameSocketThread.readIntLE(byteArray1, k);
			IdEntry cellMessage1;
			IdEntry cellMessage2;
			k += 4;
			// The three cells and the selection frame are enabled only when the panel shows the
			// local player.
			if(currentMode == gameState.playerId)
			{
				itemCells[0].inited = true;
				itemCells[1].inited = true;
				itemCells[2].inited = true;
				selectionFrame.inited = true;
				selectionFrame.setVisible(true);
			} else
			{
				itemCells[0].inited = false;
				itemCells[1].inited = false;
				itemCells[2].inited = false;
				selectionFrame.setVisible(false);
			}
			// l selects the cell layout. With 0, a count byte follows. Count 1 or 2 fills cells 1
			// and 2 in turn, each as a 4-byte key, a string and 4 more skipped bytes. With -1, all
			// three cells are blank. Any other value is itself the key for cell 0 and is followed
			// only by its name.
			switch(l)
			{
			case 0:
				itemCells[0].setItemText("-");
				itemCells[0].inited = false;
				itemCells[0].setUnderLine((byte)0);
				switch(byteArray1[k++])
				{
				case 1:
					(cellMessage1 = new IdEntry()).key = GameSocketThread.readIntLE(byteArray1, k);
					k += 4;
					cellMessage1.label = GameSocketThread.readUnicodeString(byteArray1, k);
					k += 2 + 2 * cellMessage1.label.length();
					itemCells[1].setItemText(cellMessage1.label);
					itemCells[1].width = (short)(int)BackGround.textPaint.measureText(cellMessage1.label);
					itemCells[1].tag = cellMessage1;
					itemCells[1].setUnderLine((byte)1);
					k += 4;
					itemCells[1].inited = true;
					statLabels[6].setItemText("-");
					itemCells[2].setItemText("-");
					itemCells[2].setUnderLine((byte)0);
					itemCells[2].inited = false;
					break;

				case 2:
					itemCells[0].inited = true;
					(cellMessage1 = new IdEntry()).key = GameSocketThread.readIntLE(byteArray1, k);
					k += 4;
					cellMessage1.label = GameSocketThread.readUnicodeString(byteArray1, k);
					k += 2 + 2 * cellMessage1.label.length();
					itemCells[1].setItemText(cellMessage1.label);
					itemCells[1].width = (short)(int)BackGround.textPaint.measureText(cellMessage1.label);
					itemCells[1].tag = cellMessage1;
					itemCells[1].setUnderLine((byte)1);
					k += 4;
					itemCells[1].inited = true;
					(cellMessage2 = new IdEntry()).key = GameSocketThread.readIntLE(byteArray1, k);
					k += 4;
					cellMessage2.label = GameSocketThread.readUnicodeString(byteArray1, k);
					k += 2 + 2 * cellMessage2.label.length();
					itemCells[2].setItemText(cellMessage2.label);
					itemCells[2].width = (short)(int)BackGround.textPaint.measureText(cellMessage2.label);
					itemCells[2].tag = cellMessage2;
					itemCells[2].setUnderLine((byte)1);
					k += 4;
					itemCells[2].inited = true;
					break;

				default:
					itemCells[0].inited = false;
					itemCells[0].setUnderLine((byte)0);
					itemCells[0].setItemText("-");
					itemCells[1].inited = false;
					itemCells[1].setUnderLine((byte)0);
					itemCells[1].setItemText("-");
					itemCells[2].inited = false;
					itemCells[2].setUnderLine((byte)0);
					itemCells[2].setItemText("-");
					break;
				}
				break;

			case -1: 
				itemCells[0].setUnderLine((byte)0);
				itemCells[0].inited = false;
				itemCells[1].inited = false;
				itemCells[1].setUnderLine((byte)0);
				itemCells[2].inited = false;
				itemCells[2].setUnderLine((byte)0);
				itemCells[0].setItemText("-");
				itemCells[1].setItemText("-");
				itemCells[2].setItemText("-");
				break;

			default:
				itemCells[0].inited = true;
				itemCells[0].setUnderLine((byte)1);
				(cellMessage1 = new IdEntry()).key = l;
				cellMessage1.label = GameSocketThread.readUnicodeString(byteArray1, k);
				k += 2 + 2 * cellMessage1.label.length();
				itemCells[0].setItemText(cellMessage1.label);
				itemCells[0].tag = cellMessage1;
				itemCells[0].width = (short)(int)BackGround.textPaint.measureText(cellMessage1.label);
				itemCells[1].inited = false;
				itemCells[2].inited = false;
				itemCells[1].setUnderLine((byte)0);
				itemCells[2].setUnderLine((byte)0);
				itemCells[1].setItemText("-");
				itemCells[2].setItemText("-");
				break;
			}
			statLabels[7].setItemText(String.valueOf(GameSocketThread.readIntLE(byteArray1, k)));
			k += 4;
			statLabels[8].setItemText(String.valueOf(GameSocketThread.readIntLE(byteArray1, k)));
			k += 4;
			// j and l are read first because j is shown, ranked and then passed to onUpdateTick.
			j = GameSocketThread.readIntLE(byteArray1, k);
			k += 4;
			l = GameSocketThread.readIntLE(byteArray1, k);
			k += 4;
			statLabels[9].setItemText(String.valueOf(j));
			// -1 means no rank was sent, and the label then shows "over 1000".
			if(l != -1)
				statLabels[10].setItemText("【第 " + l + " 名】");
			else
				statLabels[10].setItemText("【排名:>1000名】");
			onUpdateTick(j);
			statLabels[11].setItemText(String.valueOf(GameSocketThread.readIntLE(byteArray1, k)));
			k += 4;
			statLabels[12].setItemText(String.valueOf(GameSocketThread.readIntLE(byteArray1, k)));
			k += 4;
			word0 = GameSocketThread.readShortLE(byteArray1, k);
			k += 2;
			// word0 here feeds the effect and also decides the text when there is no countdown
			// below.
			pressFrame.setEffect(word0, 0);
			// The 4-byte timer value has three meanings. Zero means no countdown, and the label is
			// empty or shows a permanent text depending on word0. A negative value cancels any
			// countdown and shows an expires-anytime text. A positive value starts a countdown on
			// radioButton.
			if((l = GameSocketThread.readIntLE(byteArray1, k)) == 0)
			{
				if(radioButton.childItem != null)
					((ItemSlot)radioButton.childItem).cancel();
				if(word0 == 0)
					radioButton.setItemText("");
				else
					radioButton.setItemText("长期有效");
			} else
			if(l < 0)
			{
				if(radioButton.childItem != null)
					((ItemSlot)radioButton.childItem).cancel();
				radioButton.setItemText("随时失效");
			} else
			{
				ItemSlot.start(radioButton, l, (short)-1, (short)0, (byte)0, (byte)0, (byte)3);
			}
			k += 4;
			// The first byte toggles hoverFrame. The second byte is kept as its tag, wrapped in a
			// 1-byte array.
			hoverFrame.setVisible(byteArray1[k++] != 0);
			hoverFrame.tag = new byte[] {
				byteArray1[k++]
			};
			String s = GameSocketThread.readUnicodeString(byteArray1, k);
			checkBox.setItemText(s);
			// "--" appears only when both the effect id and the text are empty.
			if(word0 == 0 && s.length() == 0)
				checkBox.setItemText("--");
			k += 2 + 2 * s.length();
			l = GameSocketThread.readIntLE(byteArray1, k);
			k += 4;
			// A zero int here selects the three-slot layout (A, B, C). Any other value is the
			// signed key of a single slot shown in A.
			if(l == 0)
			{
				IdEntry talkmessage1;
				IdEntry talkmessage2;
				IdEntry talkmessage3;
				// Each slot is an int key. If the key is non-zero, a name and a 2-byte
				// remaining-days count follow. A positive key is enabled and green (type 3). A
				// negative key is grey and disabled, and its magnitude is stored (type 1). A zero
				// key has no further bytes.
				if((l = GameSocketThread.readIntLE(byteArray1, k)) != 0)
				{
					k += 4;
					(talkmessage1 = new IdEntry()).label = GameSocketThread.readUnicodeString(byteArray1, k);
					k += 2 + 2 * talkmessage1.label.length();
					if(l > 0)
					{
						talkmessage1.key = l;
						iconSetA.setItemText(talkmessage1.label);
						iconSetA.setItemTextColor(0xff00c000);
						iconSetA.inited = true;
						talkmessage1.type = 3;
					} else
					if(l < 0)
					{
						talkmessage1.key = -l;
						iconSetA.setItemText(talkmessage1.label);
						iconSetA.setItemTextColor(0xff808080);
						iconSetA.inited = false;
						talkmessage1.type = 1;
					}
					colorSwatchA.tag = talkmessage1;
					iconSetA.setUnderLine((byte)1);
					talkmessage1.index = GameSocketThread.readShortLE(byteArray1, k);
					k += 2;
					// Three-slot mode uses rect 0 on swatch A, while single-slot mode uses rect 2.
					colorSwatchA.setRectId(0);
					statLabels[4].setItemText("(余:" + (int)talkmessage1.index + "天)");
				} else
				{
					k += 4;
					colorSwatchA.tag = null;
					colorSwatchA.setRectId(0);
					iconSetA.setItemText("未指定");
					iconSetA.setUnderLine((byte)0);
					iconSetA.setItemTextColor(0xff808080);
					iconSetA.inited = false;
					statLabels[4].setItemText("");
				}
				if((l = GameSocketThread.readIntLE(byteArray1, k)) != 0)
				{
					k += 4;
					(talkmessage2 = new IdEntry()).label = GameSocketThread.readUnicodeString(byteArray1, k);
					k += 2 + 2 * talkmessage2.label.length();
					if(l > 0)
					{
						talkmessage2.key = l;
						iconSetB.setItemText(talkmessage2.label);
						iconSetB.setItemTextColor(0xff00c000);
						iconSetB.inited = true;
						talkmessage2.type = 3;
					} else
					if(l < 0)
					{
						talkmessage2.key = -l;
						iconSetB.setItemText(talkmessage2.label);
						iconSetB.setItemTextColor(0xff808080);
						iconSetB.inited = false;
						talkmessage2.type = 1;
					}
					colorSwatchB.tag = talkmessage2;
					iconSetB.setUnderLine((byte)1);
					talkmessage2.index = GameSocketThread.readShortLE(byteArray1, k);
					k += 2;
					statLabels[5].setItemText("(余:" + (int)talkmessage2.index + "天)");
				} else
				{
					k += 4;
					colorSwatchB.tag = null;
					iconSetB.setItemText("未指定");
					iconSetB.setUnderLine((byte)0);
					iconSetB.setItemTextColor(0xff808080);
					iconSetB.inited = false;
					statLabels[5].setItemText("");
				}
				if((l = GameSocketThread.readIntLE(byteArray1, k)) != 0)
				{
					k += 4;
					(talkmessage3 = new IdEntry()).label = GameSocketThread.readUnicodeString(byteArray1, k);
					k += 2 + 2 * talkmessage3.label.length();
					if(l > 0)
					{
						talkmessage3.key = l;
						iconSetC.setItemText(talkmessage3.label);
						iconSetC.setItemTextColor(0xff00c000);
						iconSetC.inited = true;
						talkmessage3.type = 3;
					} else
					if(l < 0)
					{
						talkmessage3.key = -l;
						iconSetC.setItemText(talkmessage3.label);
						iconSetC.setItemTextColor(0xff808080);
						iconSetC.inited = false;
						talkmessage3.type = 1;
					}
					iconSetC.setUnderLine((byte)1);
					colorSwatchC.tag = talkmessage3;
					// Last field of the packet, so k is not advanced past it.
					talkmessage3.index = GameSocketThread.readShortLE(byteArray1, k);
					statLabels[6].setItemText("(余:" + (int)talkmessage3.index + "天)");
				} else
				{
					k += 4;
					colorSwatchC.tag = null;
					iconSetC.setItemText("未指定");
					iconSetC.setUnderLine((byte)0);
					iconSetC.setItemTextColor(0xff808080);
					iconSetC.inited = false;
					statLabels[6].setItemText("");
				}
				return;
			}
			IdEntry talkmessage4;
			(talkmessage4 = new IdEntry()).label = GameSocketThread.readUnicodeString(byteArray1, k);
			k += 2 + 2 * talkmessage4.label.length();
			// In single-slot mode, positive keys become type 2 and all others type 0. Slots B and
			// C are cleared.
			if(l > 0)
			{
				talkmessage4.key = l;
				iconSetA.setItemText(talkmessage4.label);
				iconSetA.setItemTextColor(0xff00c000);
				iconSetA.inited = true;
				talkmessage4.type = 2;
			} else
			{
				talkmessage4.key = -l;
				iconSetA.setItemText(talkmessage4.label);
				iconSetA.setItemTextColor(0xff808080);
				iconSetA.inited = false;
				talkmessage4.type = 0;
			}
			colorSwatchA.tag = talkmessage4;
			talkmessage4.index = GameSocketThread.readShortLE(byteArray1, k);
			k += 2;
			colorSwatchA.setRectId(2);
			colorSwatchB.tag = null;
			colorSwatchC.tag = null;
			iconSetB.setItemText("");
			iconSetB.setItemTextColor(0xff808080);
			iconSetB.inited = false;
			iconSetC.setItemText("");
			iconSetC.setItemTextColor(0xff808080);
			iconSetC.inited = false;
			statLabels[4].setItemText("(余:" + (int)talkmessage4.index + "天)");
			statLabels[5].setItemText("");
			statLabels[6].setItemText("");
		}
	}

	/**
	 * Re-requests data only when the window exists, is visible and shows the local player.
	 */
	final void checkSendPacket()
	{
		if(actionSource != null && currentMode == gameState.playerId && actionSource.isVisibleFlag())
			sendPacket(currentMode);
	}

	/**
	 * Handles a unit record for the character in currentMode. A negative id -n means character n
	 * has no unit. For example, -1234 clears the panel for character 1234.
	 */
	final void onUnitInfo(byte byteArray1[])
	{
		int l = GameSocketThread.readIntLE(byteArray1, 4);
		if(l < 0)
		{
			if(currentMode == -l)
			{
				emblemPanel.tag = 2;
				emblemPanel.setVisible(false);
				goldIcon.setItemText("[无召唤兽]");
				gemIcon.setItemText("--");
				if(currentMode == gameState.playerId)
				{
					extraToggleA.inited = false;
					extraToggleA.setGrey(true);
					// Without a unit, the local player can still use evolveFx once a toggle has
					// been locked by a previous record.
					if(lockIcon == null)
					{
						evolveFx.inited = false;
						evolveFx.setGrey(true);
					} else
					{
						evolveFx.inited = true;
						evolveFx.setGrey(false);
					}
				} else
				{
					extraToggleA.inited = false;
					evolveFx.inited = false;
					evolveFx.setGrey(true);
					extraToggleA.setGrey(true);
				}
			}
		} else
		if(currentMode == l)
		{
			StatusInfo generalinfo = new StatusInfo();
			emblemPanel.tag = 2;
			emblemPanel.setVisible(false);
			// fixed-layout record: the name field ends before offset 26
			generalinfo.name = GameSocketThread.readUnicodeString(byteArray1, 8);
			generalinfo.x = GameSocketThread.readShortLE(byteArray1, 26);
			generalinfo.frameIndex = GameSocketThread.readIntLE(byteArray1, 28);
			generalinfo.frameCount = GameSocketThread.readIntLE(byteArray1, 32);
			generalinfo.startTime = GameSocketThread.readIntLE(byteArray1, 36);
			generalinfo.endTime = GameSocketThread.readIntLE(byteArray1, 40);
			generalinfo.duration = GameSocketThread.readIntLE(byteArray1, 44);
			generalinfo.offsetX = GameSocketThread.readShortLE(byteArray1, 48);
			generalinfo.offsetY = GameSocketThread.readShortLE(byteArray1, 50);
			generalinfo.flipFlag = byteArray1[52];
			generalinfo.blendMode = byteArray1[53];
			// The bag preview is updated only while buttonA is visible. A non-positive x resets
			// it.
			if(buttonA.isVisibleFlag())
				if(generalinfo.x > 0)
					bagPanel.setGid(generalinfo.x, (byte)0, (byte)1, (byte)-1, false);
				else
					bagPanel.setGidAndAction(0, 0);
			// blendMode 0 and any other value get different suffixes on the name.
			if(generalinfo.blendMode == 0)
			{
				goldIcon.setItemText(generalinfo.name + "(物)");
				gemIcon.setItemText(generalinfo.name + "(物)");
			} else
			{
				goldIcon.setItemText(generalinfo.name + "(法)");
				gemIcon.setItemText(generalinfo.name + "(法)");
			}
			foodIcon.setItemText(String.valueOf(generalinfo.startTime));
			infoLabelG.setItemText(String.valueOf(generalinfo.endTime));
			infoLabelH.setItemText(String.valueOf(generalinfo.duration));
			infoLabelD.setItemText((new StringBuilder(String.valueOf(generalinfo.frameIndex))).append("/").append(generalinfo.frameCount).toString());
			infoLabelC.setItemText(String.valueOf(generalinfo.offsetY));
			// flipFlag indexes ColorTable.colorTable directly, so it must be a valid index.
			goldIcon.setItemTextColor(ColorTable.colorTable[generalinfo.flipFlag]);
			if(currentMode == gameState.playerId)
			{
				if(!extraToggleA.inited)
				{
					extraToggleA.inited = true;
					extraToggleA.setGrey(false);
				}
				if(evolveFx.inited)
				{
					evolveFx.inited = false;
					evolveFx.setGrey(true);
				}
			} else
			{
				if(extraToggleA.inited)
				{
					extraToggleA.inited = false;
					extraToggleA.setGrey(true);
				}
				if(evolveFx.inited)
				{
					evolveFx.inited = false;
					evolveFx.setGrey(true);
				}
			}
			// eventSlots.length bounds mountItemIds and extraToggles as well, so those arrays must
			// be at least as long.
			for(int i1 = 0; i1 < eventSlots.length; i1++)
			{
				if(generalinfo.x == mountItemIds[i1])
				{
					// Moves the lock highlight. The old toggle drops to rect 0, and the toggle
					// matching x gets rect 1 and the record as its tag.
					if(lockIcon != null)
						lockIcon.setRectId(0);
					lockIcon = extraToggles[i1];
					lockIcon.setRectId(1);
					lockIcon.tag = generalinfo;
				} else
				{
					extraToggles[i1].tag = null;
				}
				// Slot visibility follows gameState.callItemId, independent of the unit shown.
				if(gameState.callItemId == mountItemIds[i1])
					eventSlots[i1].setVisible(true);
				else
					eventSlots[i1].setVisible(false);
			}

		}
	}

	/**
	 * Unbinds every cell and clears its tag. bagList.tags must hold at least getItemCount()
	 * entries.
	 */
	final void clearBagItems()
	{
		int i = bagList.getItemCount();
		for(int j = 0; j < i; j++)
		{
			(new ListItemHolder(bagList.getItem(j), bagList)).bindItem(null);
			bagList.tags[j] = null;
		}

	}

	final void onResetEquip(byte byteArray1[])
	{
		int l = GameSocketThread.readIntLE(byteArray1, 4);
		if(currentMode == l)
			resetEquipPanel();
	}

	/**
	 * Updates one slot from offsets 4 to 11+: slot selector, signed key, days and name. It applies
	 * regardless of currentMode. Selector 0 uses the single-slot encoding (types 2/0, rect 2).
	 * Selectors 1 to 3 are slots A to C in three-slot mode (types 3/1). Other selectors are
	 * ignored.
	 */
	final void onTimeUpdate(byte byteArray1[])
	{
		byte byte0 = byteArray1[4];
		int l = GameSocketThread.readIntLE(byteArray1, 5);
		short word0 = GameSocketThread.readShortLE(byteArray1, 9);
		String s = GameSocketThread.readUnicodeString(byteArray1, 11);
		IdEntry talkmessage = null;
		talkmessage = new IdEntry();
		talkmessage.label = s;
		talkmessage.index = word0;
		switch(byte0)
		{
		case 0:
			if(l > 0)
			{
				talkmessage.key = l;
				iconSetA.setItemText(talkmessage.label);
				iconSetA.setItemTextColor(0xff00c000);
				iconSetA.inited = true;
				talkmessage.type = 2;
			} else
			if(l < 0)
			{
				talkmessage.key = -l;
				iconSetA.setItemText(talkmessage.label);
				iconSetA.setItemTextColor(0xff808080);
				iconSetA.inited = false;
				talkmessage.type = 0;
			} else
			{
				iconSetA.setItemText("未指定");
				iconSetA.setUnderLine((byte)0);
				iconSetA.setItemTextColor(0xff808080);
				iconSetA.inited = false;
				statLabels[4].setItemText("");
				break;
			}
			colorSwatchA.tag = talkmessage;
			colorSwatchA.setRectId(2);
			statLabels[4].setItemText("(余:" + (int)talkmessage.index + "天)");
			break;

		case 1:
			if(l > 0)
			{
				talkmessage.key = l;
				iconSetA.setItemText(talkmessage.label);
				iconSetA.setItemTextColor(0xff00c000);
				iconSetA.inited = true;
				talkmessage.type = 3;
			} else
			if(l < 0)
			{
				talkmessage.key = -l;
				iconSetA.setItemText(talkmessage.label);
				iconSetA.setItemTextColor(0xff808080);
				iconSetA.inited = false;
				talkmessage.type = 1;
			} else
			{
				iconSetA.setItemText("未指定");
				iconSetA.setUnderLine((byte)0);
				iconSetA.setItemTextColor(0xff808080);
				iconSetA.inited = false;
				statLabels[4].setItemText("");
				break;
			}
			colorSwatchA.tag = talkmessage;
			iconSetA.setUnderLine((byte)1);
			colorSwatchA.setRectId(0);
			statLabels[4].setItemText("(余:" + (int)talkmessage.index + "天)");
			break;

		case 2:
			if(l > 0)
			{
				talkmessage.key = l;
				iconSetB.setItemText(talkmessage.label);
				iconSetB.setItemTextColor(0xff00c000);
				iconSetB.inited = true;
				talkmessage.type = 3;
			} else
			if(l < 0)
			{
				talkmessage.key = -l;
				iconSetB.setItemText(talkmessage.label);
				iconSetB.setItemTextColor(0xff808080);
				iconSetB.inited = false;
				talkmessage.type = 1;
			} else
			{
				iconSetB.setItemText("未指定");
				iconSetB.setItemTextColor(0xff808080);
				iconSetB.setUnderLine((byte)0);
				iconSetB.inited = false;
				statLabels[5].setItemText("");
				break;
			}
			colorSwatchB.tag = talkmessage;
			iconSetB.setUnderLine((byte)1);
			statLabels[5].setItemText("(余:" + (int)talkmessage.index + "天)");
			break;

		case 3:
			if(l > 0)
			{
				talkmessage.key = l;
				iconSetC.setItemText(talkmessage.label);
				iconSetC.setItemTextColor(0xff00c000);
				iconSetC.inited = true;
				talkmessage.type = 3;
			} else
			if(l < 0)
			{
				talkmessage.key = -l;
				iconSetC.setItemText(talkmessage.label);
				iconSetC.setItemTextColor(0xff808080);
				iconSetC.inited = false;
				talkmessage.type = 1;
			} else
			{
				iconSetC.setItemText("未指定");
				iconSetC.setUnderLine((byte)0);
				iconSetC.setItemTextColor(0xff808080);
				iconSetC.inited = false;
				statLabels[6].setItemText("");
				break;
			}
			colorSwatchC.tag = talkmessage;
			iconSetC.setUnderLine((byte)1);
			statLabels[6].setItemText("(余:" + (int)talkmessage.index + "天)");
			break;

		default:
			break;
		}
	}
}
