/*
 * Rebuilds the host's list panel from an array of records. For each record it stacks a row panel
 * cloned from the rowPanel template, adds a selection image to the list panel, and fills the row
 * with cloned template items: icon, name, level, gid, a revive or time text, a kill-state link and
 * a kill-history link. The loop stops at the first null entry; when nothing was listed and the
 * player's level is below a limit, a hint row is added instead. Building the time text can set
 * rec.anchorY, which the kill link then reads.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class KillRecordBuilder implements Runnable {

	/**
	 * Read until the first null entry; the loop has no length check, so the array must end in a
	 * null.
	 */
	private final BitmapItemInfo[] records;
	final WorldBossManager host;

	KillRecordBuilder(WorldBossManager elem1, BitmapItemInfo[] elem2) {
		this.host = elem1;
		this.records = elem2;
	}

	@Override
	public final void run() {
		try {
			host.listPanel.clearAllChild();

			int index = 0;
			int offsetY = 0;

			while (true) {
				BitmapItemInfo rec = this.records[index++];
				if(rec == null) {
					// hint row when nothing was listed and the player's level is below the template's limit
					if (offsetY == 0 && BattleScene.hud.level < ((byte[]) host.listTitle.tag)[0]) {
						PanelNode pan = host.listPanel;
						TextDlgItem hint = host.listTitle;
						pan.addChild(new TextDlgItem(
								null, null, hint.styleCode, (short) 0, (short) 0,
								(byte) (hint.layoutFlags | 1), hint.value,
								hint.clientOrgX, hint.clientOrgY, hint.clientOrgW, hint.clientOrgH,
								hint.dataSource, hint.flags,
								hint.text, pan, (byte) 0, null));
					}
					return;
				}

				PanelNode pan1 = host.listPanel;
				PanelNode pan2 = host.rowPanel;

				// Rows stack downward, each starting the template's clientOrgY below the previous
				// bottom, e.g. clientOrgY 4 and clientOrgH 60 place rows at 4, 68 and 132.
				int posY0 = offsetY + pan2.clientOrgY;

				PanelNode pan3 = new PanelNode(
					pan1.listener, null,
					(short) 0, (short) 0, (short) 0,
					pan2.layoutFlags, pan2.layerIndex,
					pan2.innerOffset, pan2.itemKind, pan2.groupId,
					pan2.clientOrgX, posY0,
					pan2.clientOrgW, pan2.clientOrgH,
					pan2.flags, pan2.dataSource, pan1,
					null, (byte) 0,
					(byte) 0, (byte) 0, null);

				offsetY = posY0 + pan2.clientOrgH;
				pan1.addChild(pan3);
				pan3.setRoundValue();
				pan3.tag = rec;

				BitmapItem btnItem1 = host.selectImage;
				// Added to the list panel itself rather than the row, with the record as its tag.
				BitmapItem newBtn = new BitmapItem(
					pan1.listener, null,
					btnItem1.styleCode, btnItem1.anchorX, btnItem1.anchorY,
					btnItem1.layoutFlags, btnItem1.kind3, btnItem1.imgData2, btnItem1.offsetX,
					btnItem1.offsetY, btnItem1.clientOrgX, btnItem1.clientOrgY,
					btnItem1.clientOrgW, btnItem1.clientOrgH,
					btnItem1.dataSource, btnItem1.flags,
					"", pan1, "", null);
				newBtn.tag = rec;
				pan1.addChild(newBtn);

				// a non-positive handle means the record has been revived
				int revived;
				if(rec.itemHandle > 0L) {
					newBtn.setGrey(true);
					newBtn.inited = false;
					revived = 0;
				} else {
					revived = 1;
				}

				BitmapItem btnItem2 = host.rowImageA;
				pan3.addChild(new BitmapItem(
						null, null,
						btnItem2.styleCode, btnItem2.anchorX, btnItem2.anchorY,
						btnItem2.layoutFlags, btnItem2.kind3, btnItem2.imgData2, btnItem2.offsetX,
						btnItem2.offsetY, btnItem2.clientOrgX, btnItem2.clientOrgY,
						btnItem2.clientOrgW, btnItem2.clientOrgH,
						btnItem2.dataSource, btnItem2.flags,
						"", pan3, "", null));

				ActionHandler3 zeItem1 = host.cancelButton;
				ActionHandler3 newZe = new ActionHandler3(
						pan1.listener, -1, null,
                        (byte) 0, (byte) 0, zeItem1.styleCode,
                        (short) 0, (short) 0, zeItem1.layoutFlags,
                        '\0', (byte) 0,
                        (byte) 0, (byte) 0, (byte) 0,
                        zeItem1.clientOrgX, zeItem1.clientOrgY, zeItem1.clientOrgW,
                        zeItem1.clientOrgH, zeItem1.dataSource, zeItem1.flags,
                        "", pan3, "",
                        rec);

				newZe.enableIconDraw();
				short iconIndex = rec.height;
				long iconHandle = newZe.iconHandle;
				// The icon is set only when state is not 1 and both native and icon handles are
				// non-zero; otherwise, with debugMode on, those values are shown in a message
				// instead.
				if(newZe.state != 1 && newZe.nativeHandle != 0L && iconHandle != 0L) {
					Cocos2dxSyGame.SetGFileIcon2(iconHandle, (short) 20155, iconIndex);
				} else if(BackGround.debugMode) {
					BattleScene.showMessage("发生错误！，发生错误，请上报:SetGFileIcon2 m_bDeleteMe="
							+ (int) newZe.state + " m_lIconItemHandle=" + newZe.iconHandle, 0);
				}

				newZe.setColor(rec.flags);
				pan3.addChild(newZe);

				TextDlgItem textItem1 = host.subLabel;
				// Color comes from colorTable indexed by rec.flags, the same value given to
				// setColor, so flags must be a valid index into that table.
				pan3.addChild(new TextDlgItem(
						null, null, textItem1.styleCode, (short) 0, (short) 0,
						textItem1.layoutFlags, GameTables.colorTable[rec.flags],
						textItem1.clientOrgX, textItem1.clientOrgY, textItem1.clientOrgW, textItem1.clientOrgH,
						textItem1.dataSource, textItem1.flags,
						rec.itemName, pan3, (byte) 0, null));

				TextDlgItem textItem2 = host.infoLabelC;
				pan3.addChild(new TextDlgItem(
						null, null, textItem2.styleCode, (short) 0, (short) 0,
						textItem2.layoutFlags, textItem2.value,
						textItem2.clientOrgX, textItem2.clientOrgY, textItem2.clientOrgW, textItem2.clientOrgH,
						textItem2.dataSource, textItem2.flags,
						"(" + (int) rec.frameCount + "级)", pan3, (byte) 0, null));

				TextDlgItem textItem3 = host.infoLabelA;
				pan3.addChild(new TextDlgItem(
						null, null, textItem3.styleCode, (short) 0, (short) 0,
						textItem3.layoutFlags, textItem3.value,
						textItem3.clientOrgX, textItem3.clientOrgY, textItem3.clientOrgW, textItem3.clientOrgH,
						textItem3.dataSource, textItem3.flags,
						textItem3.text, pan3, (byte) 0, null));

				TextDlgItem textItem4 = host.infoLabelG;
				pan3.addChild(new TextDlgItem(
						null, null, textItem4.styleCode, (short) 0, (short) 0,
						textItem4.layoutFlags, textItem4.value,
						textItem4.clientOrgX, textItem4.clientOrgY, textItem4.clientOrgW, textItem4.clientOrgH,
						textItem4.dataSource, textItem4.flags,
						String.valueOf(rec.gid), pan3, (byte) 0, null));

				TextDlgItem textItem5 = host.infoLabelD;
				pan3.addChild(new TextDlgItem(
						null, null, textItem5.styleCode, (short) 0, (short) 0,
						textItem5.layoutFlags, textItem5.value,
						textItem5.clientOrgX, textItem5.clientOrgY, textItem5.clientOrgW, textItem5.clientOrgH,
						textItem5.dataSource, textItem5.flags,
						textItem5.text, pan3, (byte) 0, null));

				TextDlgItem textItem6 = host.infoLabelE;
				String str5;
				// -itemHandle is seconds since revival: over 36000 gives a fixed text, otherwise
				// hours, minutes and seconds are built, e.g. 3725 gives "已复活1小时2分钟5秒" and exactly
				// 36000 gives "已复活10小时0秒".
				if(rec.itemHandle <= 0L) {
					long delta = -rec.itemHandle;
					String str6 = "已复活";
					// anchorY set here decides the kill link below, so this block must stay before
					// it; over 36000 seconds always sets it, a full hour sets it only for names
					// not starting with '世'.
					if(delta > 36000L) {
						str5 = "已复活超过10小时";
						// Written on the record object, so the value outlives this run.
						rec.anchorY = 1;
					} else {
						if(delta >= 3600L) {
							str6 = "已复活" + (delta / 3600L) + "小时";
							delta %= 3600L;
							if(rec.itemName.charAt(0) != '世') {
								rec.anchorY = 1;
							}
						}
						if(delta >= 60L) {
							str6 += (delta / 60L + "分钟");
						}
						str5 = str6 + (delta % 60L) + "秒";
					}
				} else {
					// Five bytes of rec.buffer, written as buffer[4]+1, buffer[3], then
					// buffer[2]:buffer[1]:buffer[0], each padded to two digits.
					str5 = String.valueOf(String.format("%02d-", rec.buffer[4] + 1));
					str5 += String.format("%02d ", rec.buffer[3]);
					str5 += String.format("%02d:", rec.buffer[2]);
					str5 += String.format("%02d:", rec.buffer[1]);
					str5 += String.format("%02d", rec.buffer[0]);
				}

				pan3.addChild(new TextDlgItem(
						null, null, textItem6.styleCode, (short) 0, (short) 0,
						textItem6.layoutFlags, textItem6.value,
						textItem6.clientOrgX, textItem6.clientOrgY, textItem6.clientOrgW, textItem6.clientOrgH,
						textItem6.dataSource, textItem6.flags,
						str5, pan3, (byte) 0, null));

				TextDlgItem textItem7 = host.infoLabelB;
				pan3.addChild(new TextDlgItem(
						null, null, textItem7.styleCode, (short) 0, (short) 0,
						textItem7.layoutFlags, textItem7.value,
						textItem7.clientOrgX, textItem7.clientOrgY, textItem7.clientOrgW, textItem7.clientOrgH,
						textItem7.dataSource, textItem7.flags,
						textItem7.text, pan3, (byte) 0, null));

				TextDlgItem textItem9 = host.infoLabelF;
				pan3.addChild(new TextDlgItem(
						null, null, textItem9.styleCode, (short) 0, (short) 0,
						textItem9.layoutFlags, textItem9.value,
						textItem9.clientOrgX, textItem9.clientOrgY, textItem9.clientOrgW, textItem9.clientOrgH,
						textItem9.dataSource, textItem9.flags,
						rec.itemText, pan3, (byte) 0, null));

				LinkDlgItem killLink;
				// Revived with anchorY set gives the kill link, revived without it the cooldown
				// link with layout 3 and flag 0x40, and not revived the unrevived link; the
				// bracket shows color + 1, e.g. color 0 gives "[1世]".
				if(revived != 0) {
					if(rec.anchorY != 0) {
						String str7 = "可击杀[" + (rec.color + 1) + "世]";
						killLink = new LinkDlgItem(
								pan1.listener, null, (short) 0,
								host.linkB.styleCode, host.linkB.anchorX,
								host.linkB.anchorY,
								(byte) (host.linkB.layoutFlags | 1), host.linkB.color,
								host.linkB.clientOrgX, host.linkB.clientOrgY,
								host.linkB.clientOrgW, host.linkB.clientOrgH,
								host.linkB.dataSource, host.linkB.flags, str7,
								pan3, host.linkB.tipText,
								host.linkB.itemType, rec);
						// inited is cleared on the kill and unrevived links but left as built on
						// the cooldown link.
						killLink.inited = false;
					} else {
						String str9 = "击杀冷却[" + (rec.color + 1) + "世]";
						killLink = new LinkDlgItem(
								pan1.listener, null, (short) 0,
								host.linkB.styleCode, host.linkB.anchorX,
								host.linkB.anchorY,
								(byte) 3, host.linkB.color,
								host.linkB.clientOrgX, host.linkB.clientOrgY,
								host.linkB.clientOrgW, host.linkB.clientOrgH,
								host.linkB.dataSource, host.linkB.flags | 0x40, str9,
								pan3, host.linkB.tipText,
								host.linkB.itemType, rec);
					}
				} else {
					String str10 = "未复活[" + (rec.color + 1) + "世]";
					killLink = new LinkDlgItem(
							pan1.listener, null, (short) 0,
							host.linkB.styleCode, host.linkB.anchorX,
							host.linkB.anchorY,
							(byte) (host.linkB.layoutFlags | 1), host.linkB.color,
							host.linkB.clientOrgX, host.linkB.clientOrgY,
							host.linkB.clientOrgW, host.linkB.clientOrgH,
							host.linkB.dataSource, host.linkB.flags, str10,
							pan3, host.linkB.tipText,
							host.linkB.itemType, rec);
					killLink.inited = false;
				}
				pan3.addChild(killLink);

				String str11;
				// A killer name gives the killed-by text, with the count only when frameIndex
				// exceeds 1; otherwise names starting with '世' get six stars and the rest get
				// stars by flags: 2 gives three, 4 gives five, any other value four.
				if(rec.fileName.length() > 0) {
					if(rec.frameIndex > 0x1) {
						str11 = "前世被" + rec.fileName + (int) rec.frameIndex + "连杀";
					} else {
						str11 = "前世被" + rec.fileName + "所杀";
					}
				} else if(rec.itemName.charAt(0) != '世') {
					switch (rec.flags) {
					case 2:
						str11 = "未尝败绩☆☆☆";
						break;
					case 4:
						str11 = "未尝败绩☆☆☆☆☆";
						break;
					default:
						str11 = "未尝败绩☆☆☆☆";
						break;
					}
				} else {
					str11 = "未尝败绩☆☆☆☆☆☆";
				}

				LinkDlgItem linkItem = host.linkA;
				pan3.addChild(new LinkDlgItem(
						pan1.listener, null, (short) 0,
						linkItem.styleCode, linkItem.anchorX, linkItem.anchorY,
						(byte) (linkItem.layoutFlags | 1), linkItem.color,
						linkItem.clientOrgX, linkItem.clientOrgY, linkItem.clientOrgW, linkItem.clientOrgH,
						linkItem.dataSource, linkItem.flags, str11, pan3,
						linkItem.tipText, linkItem.itemType, rec));

				BitmapItem colorItem = host.rowImageB;
				// The record is attached as this item's tag as well.
				pan3.addChild(new BitmapItem(
						pan1.listener, null, colorItem.styleCode, colorItem.anchorX, colorItem.anchorY,
						colorItem.layoutFlags, colorItem.kind3, colorItem.imgData2, colorItem.offsetX,
						colorItem.offsetY, colorItem.clientOrgX, colorItem.clientOrgY,
						colorItem.clientOrgW, colorItem.clientOrgH,
						colorItem.dataSource, colorItem.flags, "", pan3, "", rec));

				// The mark is added only when anchorX is non-zero, and it copies the template's
				// press-effect flag.
				if(rec.anchorX != 0) {
					BitmapItem markItem = host.rowImage;
					BitmapItem newMark = new BitmapItem(pan1.listener, null, markItem.styleCode,
                            markItem.anchorX, markItem.anchorY, (byte) 3, markItem.kind3,
                            markItem.imgData2, markItem.offsetX, markItem.offsetY,
                            markItem.clientOrgX, markItem.clientOrgY, markItem.clientOrgW, markItem.clientOrgH,
                            markItem.dataSource, markItem.flags,
                            "", pan3, markItem.text4, rec);
					newMark.noAlphaFlag = host.rowImage.noAlphaFlag;
					pan3.addChild(newMark);
				}
			}
		} catch(Exception e) {
			// Any exception stops the build, leaving rows already added in place and no hint row.
			e.printStackTrace();
		}
	}
}
