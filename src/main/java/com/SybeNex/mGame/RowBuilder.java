/*
 * Rebuilds the boss order list inside a window from WorldBossManager.bossList, one row per entry.
 * Each row is a new PanelNode whose children copy their style and geometry from template widgets
 * on the page, with the texts, colors and images taken from the entry. The row, its checkbox and
 * most row widgets carry the entry as their tag, which TrusteeOrderListener reads to map touches
 * back to entries. Widgets are appended to each row in a fixed order, and the listener relies on
 * the first two. Any exception stops the build and is printed, leaving the rows added so far in
 * place.
 */
package com.SybeNex.mGame;

final class RowBuilder implements Runnable {
	private final Window container;
	final WorldBossManager page;

	RowBuilder(WorldBossManager page, Window container) {
		this.page = page;
		this.container = container;
	}

	@Override
	public final void run() {
		try {
			// Child id 100 is the list container; a missing or differently typed child throws, and
			// the catch below handles it.
			PanelNode orderList = (PanelNode) this.container.findChildById(100);
			// Clearing first makes each run replace the old rows rather than append to them.
			orderList.clearAllChild();

			PanelNode template = page.contentRoot;
			boolean firstRow = true;
			// One single-byte array is shared by every row's icon, and its byte is overwritten
			// each iteration before the icon is built.
			byte[] iconData = new byte[1];
			// kept across rows: an unknown state reuses the previous color
			int statusColor = 0;
			// Counts every row, including rows that show "--", so delayFlag values 0, 1, 1 produce
			// labels "--", "2", "3".
			int rowNumber = 1;

			for (SortableEntry entry : WorldBossManager.bossList) {
				// The list is read as null-terminated: entries after the first null slot are never
				// shown.
				if (entry == null) break;

				int bgColor;
				// Rows in state 0 get the fixed color; every other state uses the template's
				// layerIndex as its background.
				if (entry.delayFlag == 0) {
					bgColor = -11843006;
				} else {
					bgColor = template.layerIndex;
				}

				PanelNode rowPanel;
				// The only difference between the two branches is the third constructor argument:
				// 0 for the first row, 16 for every later row.
				if (firstRow) {
					rowPanel = new PanelNode(orderList.listener, null, (short)0, (short)0, (short)0, 
							template.layoutFlags, bgColor, template.innerOffset, template.itemKind, 
							template.groupId, template.clientOrgX, template.clientOrgY, 
							template.clientOrgW, template.clientOrgH, template.flags, 
							template.dataSource, orderList, null, (byte)0, (byte)0, (byte)0, null);
					firstRow = false;
				} else {
					rowPanel = new PanelNode(orderList.listener, null, (short)16, (short)0, (short)0, 
							template.layoutFlags, bgColor, template.innerOffset, template.itemKind, 
							template.groupId, template.clientOrgX, template.clientOrgY, 
							template.clientOrgW, template.clientOrgH, template.flags, 
							template.dataSource, orderList, null, (byte)0, (byte)0, (byte)0, null);
				}
				orderList.addChild(rowPanel);
				// TrusteeOrderListener reads this tag on taps and in rebuildRowCache to recover
				// the entry behind a row.
				rowPanel.tag = entry;

				// The id label is the first child added, and the move handlers swap its text
				// between rows so the numbers stay in place while rows move.
				TextDlgItem idTemplate = page.nameLabel;
				TextDlgItem idLabel = new TextDlgItem(null, null, idTemplate.styleCode, 
						(short)0, (short)0, idTemplate.layoutFlags, idTemplate.value, 
						idTemplate.clientOrgX, idTemplate.clientOrgY, idTemplate.clientOrgW, 
						idTemplate.clientOrgH, idTemplate.dataSource, idTemplate.flags, 
						entry.delayFlag == 1 ? String.valueOf(rowNumber) : "--", 
						rowPanel, (byte)0, null);
				rowPanel.addChild(idLabel);
				rowNumber++;

				CheckBoxItem checkTemplate = page.autoCheck;
				// The box is checked when flagF is 0; the listener writes flagF as 0 for checked
				// and 1 for unchecked, so both sides use the same inversion.
				CheckBoxItem checkBox = new CheckBoxItem(orderList.listener, null, 
						checkTemplate.styleCode, checkTemplate.anchorX, checkTemplate.anchorY, 
						checkTemplate.layoutFlags, entry.flagF == 0, (byte)0, 
						checkTemplate.clientOrgX, checkTemplate.clientOrgY, 
						checkTemplate.clientOrgW, checkTemplate.clientOrgH, checkTemplate.dataSource, 
						checkTemplate.flags, checkTemplate.text, rowPanel, "", 
						(byte)0, null, null);
				// Added second, so it is the id label's prev sibling; the listener's execute-all
				// toggle finds it through title.prev.
				rowPanel.addChild(checkBox);
				checkBox.tag = entry;

				// The shared array's byte is set to this entry's flagJ just before the icon is
				// built.
				iconData[0] = entry.flagJ;
				BitmapItem iconTemplate = page.ruleImage;
				BitmapItem bossIcon = new BitmapItem(rowPanel.listener, null, 
						iconTemplate.styleCode, iconTemplate.anchorX, iconTemplate.anchorY, 
						iconTemplate.layoutFlags, iconTemplate.kind3, iconData, 
						iconTemplate.offsetX, iconTemplate.offsetY, iconTemplate.clientOrgX, 
						iconTemplate.clientOrgY, iconTemplate.clientOrgW, 
						iconTemplate.clientOrgH, iconTemplate.dataSource, 
						iconTemplate.flags, "", rowPanel, "", entry);
				rowPanel.addChild(bossIcon);

				TextDlgItem nameTemplate = page.rankLabel;
				// Unlike the other labels, this one takes its value argument from entry.timer
				// rather than from the template.
				TextDlgItem nameLabel = new TextDlgItem(null, null, nameTemplate.styleCode, 
						(short)0, (short)0, nameTemplate.layoutFlags, entry.timer, 
						nameTemplate.clientOrgX, nameTemplate.clientOrgY, 
						nameTemplate.clientOrgW, nameTemplate.clientOrgH, 
						nameTemplate.dataSource, nameTemplate.flags, entry.name, 
						rowPanel, (byte)0, null);
				rowPanel.addChild(nameLabel);
				nameLabel.setShadow(-16777216, 1, 1, 0);

				ActionHandler3 flagTemplate = page.attackButton;
				// entry.flagI is passed for both frame arguments, which the row templates
				// elsewhere take from the template.
				ActionHandler3 flagItem = new ActionHandler3(orderList.listener, -1, null, 
						flagTemplate.dirIndex, (byte)0, flagTemplate.styleCode, (short)0, (short)0, 
						flagTemplate.layoutFlags, (char)flagTemplate.gid, entry.flagI, 
						entry.flagI, (byte)-1, (byte)0, flagTemplate.clientOrgX, 
						flagTemplate.clientOrgY, flagTemplate.clientOrgW, 
						flagTemplate.clientOrgH, flagTemplate.dataSource, 
						flagTemplate.flags, "", rowPanel, "", entry);
				rowPanel.addChild(flagItem);

				// Format time window display
				String timeText;
				// Both bounds zero means no window, shown as 全天.
				if (entry.width == 0 && entry.height == 0) {
					timeText = "全天";
				} else {
					// Each bound packs the hour in the high byte and the minute in the low byte,
					// so width 0x0905 and height 0x0A1E give "9:05-10:30"; minutes are
					// zero-padded, hours are not.
					short startMin = (short)(entry.width & 0xFF);
					String startStr = String.valueOf((short)(entry.width >> 8)) + ":";
					if (startMin < 10) {
						startStr = startStr + "0" + startMin + "-";
					} else {
						startStr = startStr + startMin + "-";
					}
					short endMin = (short)(entry.height & 0xFF);
					timeText = startStr + (short)(entry.height >> 8) + ":";
					if (endMin < 10) {
						timeText = timeText + "0" + endMin;
					} else {
						timeText = timeText + endMin;
					}
				}

				TextDlgItem timeTemplate = page.timeLabel;
				TextDlgItem timeLabel = new TextDlgItem(null, null, timeTemplate.styleCode, 
						(short)0, (short)0, timeTemplate.layoutFlags, timeTemplate.value, 
						timeTemplate.clientOrgX, timeTemplate.clientOrgY, 
						timeTemplate.clientOrgW, timeTemplate.clientOrgH, 
						timeTemplate.dataSource, timeTemplate.flags, timeText, 
						rowPanel, (byte)0, null);
				rowPanel.addChild(timeLabel);

				TextDlgItem extraTemplate = page.countLabel;
				TextDlgItem extraLabel = new TextDlgItem(null, null, extraTemplate.styleCode, 
						(short)0, (short)0, extraTemplate.layoutFlags, extraTemplate.value, 
						extraTemplate.clientOrgX, extraTemplate.clientOrgY, 
						extraTemplate.clientOrgW, extraTemplate.clientOrgH, 
						extraTemplate.dataSource, extraTemplate.flags, entry.text, 
						rowPanel, (byte)0, null);
				rowPanel.addChild(extraLabel);

				// Status text
				String statusText = timeText;
				TextDlgItem statusTemplate = page.hpLabel;
				// States 0 and 2 show entry.info in fixed colors, while states 1 and 3 show a
				// count in the template's color.
				switch (entry.delayFlag) {
				case 0:
					statusText = entry.info;
					statusColor = -987136;
					break;
				case 1:
				case 3:
					// States 1 and 3 show remaining over total, so flagE 5 with flagD 2 gives
					// "3/5".
					statusText = entry.flagE - entry.flagD + "/" + entry.flagE;
					statusColor = statusTemplate.value;
					break;
				case 2:
					statusText = entry.info;
					statusColor = -16715776;
					break;
				default:
					break;
				}
				TextDlgItem statusLabel = new TextDlgItem(null, null, statusTemplate.styleCode, 
						(short)0, (short)0, statusTemplate.layoutFlags, statusColor, 
						statusTemplate.clientOrgX, statusTemplate.clientOrgY, 
						statusTemplate.clientOrgW, statusTemplate.clientOrgH, 
						statusTemplate.dataSource, statusTemplate.flags, statusText, 
						rowPanel, (byte)0, null);
				rowPanel.addChild(statusLabel);

				// Action button or done marker
				if (entry.flagD < entry.flagE) {
					BitmapItem progressTemplate = page.levelImage;
					BitmapItem progressBar;
					switch (entry.delayFlag) {
					// State 3 labels the image with entry.info; states 0 and 2 use the template
					// text and are greyed; any other state uses the template text unchanged.
					case 3:
						progressBar = new BitmapItem(orderList.listener, null, 
								progressTemplate.styleCode, progressTemplate.anchorX, 
								progressTemplate.anchorY, progressTemplate.layoutFlags, 
								progressTemplate.kind3, progressTemplate.imgData2, 
								progressTemplate.offsetX, progressTemplate.offsetY, 
								progressTemplate.clientOrgX, progressTemplate.clientOrgY, 
								progressTemplate.clientOrgW, progressTemplate.clientOrgH, 
								progressTemplate.dataSource, progressTemplate.flags, 
								entry.info, rowPanel, "", entry);
						break;
					case 0:
					case 2:
						progressBar = new BitmapItem(orderList.listener, null, 
								progressTemplate.styleCode, progressTemplate.anchorX, 
								progressTemplate.anchorY, progressTemplate.layoutFlags, 
								progressTemplate.kind3, progressTemplate.imgData2, 
								progressTemplate.offsetX, progressTemplate.offsetY, 
								progressTemplate.clientOrgX, progressTemplate.clientOrgY, 
								progressTemplate.clientOrgW, progressTemplate.clientOrgH, 
								progressTemplate.dataSource, progressTemplate.flags, 
								progressTemplate.text, rowPanel, "", entry);
						// Setting inited false together with setGrey(true) is the same pair
						// TrusteeOrderListener uses to grey out its buttons.
						progressBar.inited = false;
						progressBar.setGrey(true);
						break;
					default:
						progressBar = new BitmapItem(orderList.listener, null, 
								progressTemplate.styleCode, progressTemplate.anchorX, 
								progressTemplate.anchorY, progressTemplate.layoutFlags, 
								progressTemplate.kind3, progressTemplate.imgData2, 
								progressTemplate.offsetX, progressTemplate.offsetY, 
								progressTemplate.clientOrgX, progressTemplate.clientOrgY, 
								progressTemplate.clientOrgW, progressTemplate.clientOrgH, 
								progressTemplate.dataSource, progressTemplate.flags, 
								progressTemplate.text, rowPanel, "", entry);
						break;
					}
					rowPanel.addChild(progressBar);
				} else {
					ActionHandler3 doneTemplate = page.leaveButton;
					// The done marker has no listener and takes its frame values from the template
					// rather than from the entry.
					ActionHandler3 doneMarker = new ActionHandler3(null, -1, null, 
							(byte)0, (byte)0, doneTemplate.styleCode, (short)0, (short)0, 
							doneTemplate.layoutFlags, (char)doneTemplate.gid, doneTemplate.frameIndex, 
							doneTemplate.actionIndex, (byte)-1, (byte)0, doneTemplate.clientOrgX, 
							doneTemplate.clientOrgY, doneTemplate.clientOrgW, 
							doneTemplate.clientOrgH, doneTemplate.dataSource, 
							doneTemplate.flags, "", rowPanel, "已完成", entry);
					rowPanel.addChild(doneMarker);
				}

				// Marker when bossStateFlag lies inside the entry's time window
				if (page.bossStateFlag >= entry.width && page.bossStateFlag <= entry.height) {
					ActionHandler3 bossMarkTemplate = page.rankButton;
					ActionHandler3 bossMark = new ActionHandler3(null, -1, null, 
							bossMarkTemplate.dirIndex, (byte)0, bossMarkTemplate.styleCode, 
							bossMarkTemplate.anchorX, bossMarkTemplate.anchorY, 
							bossMarkTemplate.layoutFlags, (char)bossMarkTemplate.gid, 
							bossMarkTemplate.frameIndex, bossMarkTemplate.actionIndex, (byte)-1, 
							(byte)0, bossMarkTemplate.clientOrgX, bossMarkTemplate.clientOrgY, 
							bossMarkTemplate.clientOrgW, bossMarkTemplate.clientOrgH, 
							bossMarkTemplate.dataSource, bossMarkTemplate.flags, "", 
							rowPanel, bossMarkTemplate.text8, null);
					rowPanel.addChild(bossMark);
				}

				// Event day indicators
				switch (entry.subType) {
				case -1: // challenge day
					ActionHandler3 blockedTemplate = page.refreshButton;
					ActionHandler3 blockedIndicator = new ActionHandler3(null, -1, null, 
							blockedTemplate.dirIndex, (byte)0, blockedTemplate.styleCode, 
							blockedTemplate.anchorX, blockedTemplate.anchorY, 
							blockedTemplate.layoutFlags, (char)blockedTemplate.gid, 
							(byte)2, (byte)2, (byte)-1, (byte)0, 
							blockedTemplate.clientOrgX, blockedTemplate.clientOrgY, 
							blockedTemplate.clientOrgW, blockedTemplate.clientOrgH, 
							blockedTemplate.dataSource, blockedTemplate.flags, "", 
							rowPanel, "今天是约战日：如果没约战得抓紧", entry);
					rowPanel.addChild(blockedIndicator);
					break;
				case 1: // double-reward day
					ActionHandler3 doubleTemplate = page.refreshButton;
					ActionHandler3 doubleIndicator = new ActionHandler3(null, -1, null, 
							doubleTemplate.dirIndex, (byte)0, doubleTemplate.styleCode, 
							doubleTemplate.anchorX, doubleTemplate.anchorY, 
							doubleTemplate.layoutFlags, (char)doubleTemplate.gid, 
							doubleTemplate.frameIndex, doubleTemplate.actionIndex, (byte)-1, 
							(byte)0, doubleTemplate.clientOrgX, doubleTemplate.clientOrgY, 
							doubleTemplate.clientOrgW, doubleTemplate.clientOrgH, 
							doubleTemplate.dataSource, doubleTemplate.flags, "", 
							rowPanel, "今天是双倍日：可获得双倍奖励", entry);
					rowPanel.addChild(doubleIndicator);
					break;
				case -2: // battle day
					ActionHandler3 warOffTemplate = page.refreshButton;
					ActionHandler3 warOffIndicator = new ActionHandler3(null, -1, null, 
							warOffTemplate.dirIndex, (byte)0, warOffTemplate.styleCode, 
							warOffTemplate.anchorX, warOffTemplate.anchorY, 
							warOffTemplate.layoutFlags, (char)warOffTemplate.gid, 
							(byte)1, (byte)1, (byte)-1, (byte)0, 
							warOffTemplate.clientOrgX, warOffTemplate.clientOrgY, 
							warOffTemplate.clientOrgW, warOffTemplate.clientOrgH, 
							warOffTemplate.dataSource, warOffTemplate.flags, "", 
							rowPanel, "今天是开战日：请务必准时参加", entry);
					rowPanel.addChild(warOffIndicator);
					break;
				}

				// Every row ends with this image, whatever the entry's state.
				BitmapItem catchupTemplate = page.bossImage;
				BitmapItem catchupMarker = new BitmapItem(orderList.listener, null, 
						catchupTemplate.styleCode, catchupTemplate.anchorX, 
						catchupTemplate.anchorY, catchupTemplate.layoutFlags, 
						catchupTemplate.kind3, catchupTemplate.imgData2, 
						catchupTemplate.offsetX, catchupTemplate.offsetY, 
						catchupTemplate.clientOrgX, catchupTemplate.clientOrgY, 
						catchupTemplate.clientOrgW, catchupTemplate.clientOrgH, 
						catchupTemplate.dataSource, catchupTemplate.flags, 
						catchupTemplate.text, rowPanel, "", entry);
				rowPanel.addChild(catchupMarker);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
