/*
 * Fills the CourtScreen military panel with battle records from a server payload. run() locks on
 * this task, returns if the screen has no sceneManager, sets defendRequested, clears militaryPanel
 * and adds one row per 10-byte record. Each row holds a timestamp, a battle-type text, a summary
 * naming both nations and a role text chosen from the record and the screen's playerNation, all
 * cloned from the militaryLabel templates.
 */
package com.SybeNex.mGame;

final class WarReportLoader implements Runnable {
	final CourtScreen owner;
	private final short offset;
	private final byte[] data;
	WarReportLoader(CourtScreen owner, byte[] data) {
		this.owner = owner;
		this.offset = 4;
		this.data = data;
	}
	/**
	 * Returns "" for any index outside nationNames, so bad nation bytes give blank names.
	 */
	private static String nationName(byte index) {
		return index >= 0 && index < CourtScreen.nationNames.length ? CourtScreen.nationNames[index] : "";
	}
	@Override
	public final void run() {
		synchronized(this) {
			if(this.owner.sceneManager == null) {
				return;
			} else {
				short start = this.offset;
				// Records are fixed at 10 bytes after the 4-byte prefix: a payload of 34 bytes
				// gives 3 records, and leftover bytes are ignored.
				short count = (short)((this.data.length - 4) / 10);
				this.owner.defendRequested = true;
				this.owner.militaryPanel.clearAllChild();
				short pos = start;
				PanelNode panel = this.owner.militaryPanel;
				int index = 0;

				while(index < count) {
					byte attacker = this.data[pos];
					pos = (short)(pos + 1);
					byte defender = this.data[pos];
					pos = (short)(pos + 1);
					byte battleType = this.data[pos];
					pos = (short)(pos + 1);
					short yearOffset = GameSocketThread.readShortLE(this.data, pos);
					pos = (short)(pos + 2);
					// The stored short is an offset from 1900 and is added back before formatting.
					int year = yearOffset + 1900;
					String time = year + "-";
					// Month, day, hour and minute follow the year in turn; each below 10 gets a
					// zero after its separator, so hour 7 appends " 07".
					if(this.data[pos] < 10) {
						time = time + "0" + this.data[pos];
					} else {
						time = time + this.data[pos];
					}

					++pos;
					if(this.data[pos] < 10) {
						time = time + "-0" + this.data[pos];
					} else {
						time = time + "-" + this.data[pos];
					}

					++pos;
					if(this.data[pos] < 10) {
						time = time + " 0" + this.data[pos];
					} else {
						time = time + " " + this.data[pos];
					}

					++pos;
					if(this.data[pos] < 10) {
						time = time + ":0" + this.data[pos];
					} else {
						time = time + ":" + this.data[pos];
					}

					++pos;
					// Tenth byte of the record; a positive value switches types 2 and 3 to the
					// ally role texts.
					byte allyNation = this.data[pos];
					++pos;
					PanelNode rowTemplate = this.owner.militaryList;
					PanelNode row;
					if(index == 0) {
						row = new PanelNode(this.owner.militaryPanel.listener, null, (short)0, (short)0, (short)0,
								rowTemplate.layoutFlags, rowTemplate.layerIndex, rowTemplate.innerOffset, rowTemplate.itemKind, rowTemplate.groupId,
								rowTemplate.clientOrgX, rowTemplate.clientOrgY, rowTemplate.clientOrgW, rowTemplate.clientOrgH, rowTemplate.flags,
								rowTemplate.dataSource, panel, null, (byte)0, (byte)0, (byte)0, attacker);
					} else {
						row = new PanelNode(this.owner.militaryPanel.listener, null, (short)16, (short)0, (short)0,
								rowTemplate.layoutFlags, rowTemplate.layerIndex, rowTemplate.innerOffset, rowTemplate.itemKind, rowTemplate.groupId,
								rowTemplate.clientOrgX, rowTemplate.clientOrgY, rowTemplate.clientOrgW, rowTemplate.clientOrgH, rowTemplate.flags,
								rowTemplate.dataSource, panel, null, (byte)0, (byte)0, (byte)0, attacker);
					}

					panel.addChild(row);
					row.setRoundValue();
					TextDlgItem labelTemplate = this.owner.militaryLabel1;
					TextDlgItem timeLabel = new TextDlgItem(null, null, labelTemplate.styleCode, (short)0, (short)0,
							labelTemplate.layoutFlags, labelTemplate.value, labelTemplate.clientOrgX, labelTemplate.clientOrgY, labelTemplate.clientOrgW,
							labelTemplate.clientOrgH, labelTemplate.dataSource, labelTemplate.flags, time, row, (byte)0,
							null);
					row.addChild(timeLabel);
					String role = "";
					String summary = "";
					String typeText = "";
					byte type = battleType;
					// Type 1 decides the role only from whether the player's nation defends; types
					// 2 and 3 share logic differing only in type and verb text. Any other type
					// leaves all three strings empty.
					if(type != 1) {
						if(type != 2) {
							if(type == 3) {
								typeText = "资源战";
								summary = nationName(attacker) + "掠夺" + nationName(defender);
								// With an ally nation set, the role depends on whether that ally
								// attacked; otherwise on whether the player's nation did.
								if(allyNation > 0) {
									if(attacker == allyNation) {
										role = "助攻";
									} else {
										role = "协防";
									}
								} else if(this.owner.playerNation == attacker) {
									role = "进攻";
								} else {
									role = "防守";
								}
							}
						} else {
							typeText = "领地战";
							summary = nationName(attacker) + "攻打" + nationName(defender);
							if(allyNation > 0) {
								if(attacker == allyNation) {
									role = "助攻";
								} else {
									role = "协防";
								}
							} else if(this.owner.playerNation == attacker) {
								role = "进攻";
							} else {
								role = "防守";
							}
						}
					} else {
						typeText = "独立战";
						summary = nationName(attacker) + "镇压" + nationName(defender);
						if(defender == this.owner.playerNation) {
							role = "防守";
						} else {
							role = "进攻";
						}
					}

					labelTemplate = this.owner.militaryLabel2;
					TextDlgItem typeLabel = new TextDlgItem(null, null, labelTemplate.styleCode, (short)0, (short)0,
							labelTemplate.layoutFlags, labelTemplate.value, labelTemplate.clientOrgX, labelTemplate.clientOrgY, labelTemplate.clientOrgW,
							labelTemplate.clientOrgH, labelTemplate.dataSource, labelTemplate.flags, typeText, row, (byte)0,
							null);
					row.addChild(typeLabel);
					labelTemplate = this.owner.militaryLabel3;
					TextDlgItem summaryLabel = new TextDlgItem(null, null, labelTemplate.styleCode, (short)0, (short)0,
							labelTemplate.layoutFlags, labelTemplate.value, labelTemplate.clientOrgX, labelTemplate.clientOrgY, labelTemplate.clientOrgW,
							labelTemplate.clientOrgH, labelTemplate.dataSource, labelTemplate.flags, summary, row, (byte)0,
							null);
					row.addChild(summaryLabel);
					labelTemplate = this.owner.militaryLabel4;
					TextDlgItem roleLabel = new TextDlgItem(null, null, labelTemplate.styleCode, (short)0, (short)0,
							labelTemplate.layoutFlags, labelTemplate.value, labelTemplate.clientOrgX, labelTemplate.clientOrgY, labelTemplate.clientOrgW,
							labelTemplate.clientOrgH, labelTemplate.dataSource, labelTemplate.flags, role, row, (byte)0,
							null);
					row.addChild(roleLabel);
					++index;
				}
			}
		}
	}
}
