/*
 * Rebuilds the owner's scroll panel from a packet. It clears the panel's children, then decodes
 * count fixed 52-byte records starting at byte 16. Each record becomes a row PanelNode that copies
 * owner.listPanel's settings. The row gets text cells modelled on labelA–labelG, a link cell
 * modelled on linkItem and, when the record qualifies, a join bitmap modelled on extraCell. The
 * decoded record is kept in a LabelInfo and attached to the row, the link cell and the bitmap. An
 * exception while decoding or building is printed and ends the loop, and rows already added stay
 * in the panel.
 */
package com.SybeNex.mGame;

// 解析队伍列表数据，逐行填充到列表面板
final class ItemListBuilder2 implements Runnable
{
    private final byte count;
    private final byte[] data;
    private final boolean validate;
    private final int offset;

	@Override
	public final void run()
	{
        // offset is always 4 (set in the constructor), so the first record starts at byte 16.
        int pos = offset + 12;
        try {
			owner.scrollPanel.clearAllChild();
			for (int index = 0; index < count; index++) {
				LabelInfo label = new LabelInfo();
				// An 18-byte fixed string, shown later in the link cell.
				label.text = GameSocketThread.readFixedString(data, pos, 18);
				pos += 18;
				label.hint = GameSocketThread.readFixedString(data, pos, 18);
				// Advances 19 bytes past this 18-byte string, so one byte before borderWidth is
				// skipped.
				pos += 19;
				label.borderWidth = data[pos++];
				label.alignX = data[pos++];
				label.marginTop = data[pos++];
				label.boxWidth = GameSocketThread.readIntLE(data, pos);
				pos += 4;
				label.boxHeight = GameSocketThread.readIntLE(data, pos);
				pos += 4;
				label.marginLeft = data[pos++];
				label.marginRight = data[pos++];
				label.marginBottom = data[pos++];
				label.alignY = data[pos++];
				// 队伍未满且各项限制不为负时才显示加入按钮
				boolean canJoin = false;
				// Only with validate false, borderWidth other than 5, and marginTop, marginRight,
				// marginBottom, marginLeft and boxHeight all zero or more does the row get a join
				// bitmap.
				if (!validate) {
					if (label.borderWidth != 5) {
						if (label.marginTop >= 0) {
							if (label.marginRight >= 0) {
								if (label.marginBottom >= 0) {
									if (label.marginLeft >= 0) {
										if (label.boxHeight >= 0) {
											canJoin = true;
										}
									}
								}
							}
						}
					}
				}
                // Uses listPanel's layout with bit 0 of layoutFlags forced on. The row also
                // carries the decoded record.
                PanelNode row = new PanelNode(owner.listPanel.listener, owner.listPanel.background, (short) 16,
                        (short) 0, (short) 0, (byte) (owner.listPanel.layoutFlags | 1), owner.listPanel.layerIndex,
                        owner.listPanel.innerOffset, owner.listPanel.itemKind, owner.listPanel.groupId,
                        owner.listPanel.clientOrgX, owner.listPanel.clientOrgY, owner.listPanel.clientOrgW, owner.listPanel.clientOrgH,
                        owner.listPanel.flags, owner.listPanel.dataSource,
                        owner.scrollPanel, null, (byte) 0, (byte) 0, (byte) 0, label);
				owner.scrollPanel.addChild(row);
                // The first cell shows the hint string.
                TextDlgItem teamNameItem = new TextDlgItem(null, null, owner.labelA.styleCode,
                        (short) 0, (short) 0, owner.labelA.layoutFlags, owner.labelA.value,
                        owner.labelA.clientOrgX, owner.labelA.clientOrgY, owner.labelA.clientOrgW,
                        owner.labelA.clientOrgH, owner.labelA.dataSource, owner.labelA.flags,
                        label.hint, row, (byte) 0, null);
				row.addChild(teamNameItem);
                LinkDlgItem leaderItem = new LinkDlgItem(owner.linkItem.listener,
                        null, (short) 0, owner.linkItem.styleCode, owner.linkItem.anchorX,
                        owner.linkItem.anchorY, owner.linkItem.layoutFlags, owner.linkItem.color,
                        owner.linkItem.clientOrgX, owner.linkItem.clientOrgY, owner.linkItem.clientOrgW, owner.linkItem.clientOrgH,
                        owner.linkItem.dataSource, owner.linkItem.flags, label.text, row,
                        "", (byte) 0, label);
				row.addChild(leaderItem);
				// Zero keeps the default text. Any other value is shown as its magnitude, so -30
				// shows "30"; the sign matters only for canJoin above.
				String levelText = "不限";
				if (label.marginTop > 0) {
					levelText = String.valueOf(label.marginTop);
				} else
                if (label.marginTop < 0) {
                    levelText = String.valueOf(-label.marginTop);
                }
                TextDlgItem levelItem = new TextDlgItem(null, null, owner.labelB.styleCode,
                        (short) 0, (short) 0, owner.labelB.layoutFlags, owner.labelB.value,
                        owner.labelB.clientOrgX, owner.labelB.clientOrgY, owner.labelB.clientOrgW, owner.labelB.clientOrgH,
                        owner.labelB.dataSource, owner.labelB.flags, levelText, row, (byte) 0, null);
				row.addChild(levelItem);
				String powerText = "不限";
				// Same rule as the level cell, applied to boxHeight.
				if (label.boxHeight > 0) {
					powerText = String.valueOf(label.boxHeight);
				} else
                if (label.boxHeight < 0) {
                    powerText = String.valueOf(-label.boxHeight);
                }
                TextDlgItem powerItem = new TextDlgItem(null, null, owner.labelC.styleCode,
                        (short) 0, (short) 0, owner.labelC.layoutFlags, owner.labelC.value,
                        owner.labelC.clientOrgX, owner.labelC.clientOrgY, owner.labelC.clientOrgW, owner.labelC.clientOrgH,
                        owner.labelC.dataSource, owner.labelC.flags, powerText, row, (byte) 0, null);
				row.addChild(powerItem);
				String countryText = "不限";
				// ±1 and ±2 each choose fixed text. Every other value keeps the default.
				switch (label.marginLeft) {
				case 1:
				case -1:
					countryText = "本国";
					break;

				case 2:
				case -2:
					countryText = "友国";
					break;

				default:
					break;
				}
                TextDlgItem countryItem = new TextDlgItem(null, null, owner.labelD.styleCode,
                        (short) 0, (short) 0, owner.labelD.layoutFlags, owner.labelD.value,
                        owner.labelD.clientOrgX, owner.labelD.clientOrgY, owner.labelD.clientOrgW, owner.labelD.clientOrgH,
                        owner.labelD.dataSource, owner.labelD.flags, countryText, row, (byte) 0, null);
				row.addChild(countryItem);
				String gangText = "不限";
				// Any nonzero value, negative included, selects the alternative text.
				if (label.marginRight != 0) {
					gangText = "本帮";
				}
                TextDlgItem gangItem = new TextDlgItem(null, null, owner.labelE.styleCode,
                        (short) 0, (short) 0, owner.labelE.layoutFlags, owner.labelE.value,
                        owner.labelE.clientOrgX, owner.labelE.clientOrgY, owner.labelE.clientOrgW, owner.labelE.clientOrgH,
                        owner.labelE.dataSource, owner.labelE.flags, gangText, row, (byte) 0, null);
				row.addChild(gangItem);
				String familyText = "不限";
				if (label.marginBottom != 0) {
					familyText = "本家族";
				}
                TextDlgItem familyItem = new TextDlgItem(null, null, owner.labelF.styleCode,
                        (short) 0, (short) 0, owner.labelF.layoutFlags, owner.labelF.value,
                        owner.labelF.clientOrgX, owner.labelF.clientOrgY, owner.labelF.clientOrgW, owner.labelF.clientOrgH,
                        owner.labelF.dataSource, owner.labelF.flags, familyText, row, (byte) 0, null);
				row.addChild(familyItem);
				String memberText = String.valueOf(label.borderWidth);
				// For example, borderWidth 3 shows "3/5".
				memberText = (new StringBuilder()).append(memberText).append("/5").toString();
                TextDlgItem memberItem = new TextDlgItem(null, null, owner.labelG.styleCode,
                        (short) 0, (short) 0, owner.labelG.layoutFlags, owner.labelG.value,
                        owner.labelG.clientOrgX, owner.labelG.clientOrgY, owner.labelG.clientOrgW, owner.labelG.clientOrgH,
                        owner.labelG.dataSource, owner.labelG.flags, memberText, row, (byte) 0, null);
				row.addChild(memberItem);
				if (canJoin) {
                    row.addChild(new BitmapItem(owner.extraCell.listener,
                            null, owner.extraCell.styleCode, owner.extraCell.anchorX,
                            owner.extraCell.anchorY, owner.extraCell.layoutFlags, owner.extraCell.kind3,
                            owner.extraCell.imgData2, owner.extraCell.offsetX, owner.extraCell.offsetY,
                            owner.extraCell.clientOrgX, owner.extraCell.clientOrgY, owner.extraCell.clientOrgW, owner.extraCell.clientOrgH,
                            owner.extraCell.dataSource, owner.extraCell.flags, "", row,
                            "", label));
				}
			}

		} catch (Exception exception) {
			// Printing ends the run here, so the remaining records are not shown.
			exception.printStackTrace(System.err);
		}
	}
	final TeamBattleScreen owner;

	/**
	 * The offset is fixed at 4, and validate suppresses every join bitmap when true.
	 */
	ItemListBuilder2(TeamBattleScreen owner, byte count,
                     byte[] data, boolean validate) {
		super();
		this.owner = owner;
		offset = 4;
		this.count = count;
		this.data = data;
		this.validate = validate;
	}
}
