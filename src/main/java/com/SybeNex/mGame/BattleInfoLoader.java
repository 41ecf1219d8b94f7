/*
 * Builds the office list on a CourtScreen from a server payload. run() locks on the sync screen,
 * returns if the screen has no sceneManager, and otherwise clears officeList and adds one row per
 * record. Each row is cloned from the screen's template widgets (officeSubList, firstOfficeSlot,
 * officeHeader, officeDescription, officeRank, officeIconA/B) and holds a TaskButton carrying the
 * record's fields. Afterwards the screen's action button is hidden and dismissRequested is set.
 */
package com.SybeNex.mGame;

final class BattleInfoLoader implements Runnable {
	final CourtScreen owner;
	/**
	 * Monitor for run(); may differ from owner, whose fields are the ones written.
	 */
	private final CourtScreen sync;
	private final short offset;
	private final byte[] data;
	BattleInfoLoader(CourtScreen owner, CourtScreen sync, byte[] data) {
		this.owner = owner;
		this.sync = sync;
		// Payload data starts after a 4-byte prefix.
		this.offset = 4;
		this.data = data;
	}
	@Override
	public final void run() {
		CourtScreen lock = this.sync;
		synchronized(lock) {
			if(this.owner.sceneManager == null) {
				return;
			} else {
				short pos = this.offset;
				pos = (short)(pos + 1);
				// The count byte sits at data[4] and records start at data[5]; a signed count
				// above 127 reads as negative and adds no rows.
				byte count = this.data[pos + -1];
				PanelNode list = this.owner.officeList;
				this.owner.officeList.clearAllChild();
				this.owner.statusCode = count;
				this.owner.pendingRequest = null;
				int index = 0;

				// A record is three ints, two bytes and a string: 14 fixed bytes plus at least 2
				// for the string, hence pos + 16. pos >= 0 stops the loop if the short position
				// wraps past 32767.
				while(index < count && pos >= 0 && pos + 16 <= this.data.length) {
					TaskButton button = new TaskButton();
					int id = GameSocketThread.readIntLE(this.data, pos);
					pos = (short)(pos + 4);
					int x = GameSocketThread.readIntLE(this.data, pos);
					pos = (short)(pos + 4);
					int value = GameSocketThread.readIntLE(this.data, pos);
					pos = (short)(pos + 4);
					byte pressed = this.data[pos];
					pos = (short)(pos + 1);
					byte kind = this.data[pos];
					pos = (short)(pos + 1);
					String text = GameSocketThread.readUnicodeString(this.data, pos);
					// The string takes two bytes per character plus two more, so "AB" advances pos
					// by 6.
					pos = (short)(pos + (text.length() * 2 + 2));
					button.key = id;
					button.label = text;
					button.online = kind;
					button.x = x;
					button.pressed = pressed;
					PanelNode rowTemplate = this.owner.officeSubList;
					PanelNode row;
					// Only the first row passes 0 as the third constructor argument; every later
					// row passes 16.
					if(index == 0) {
						row = new PanelNode(this.owner.officeSubList.listener, null, (short)0, (short)0, (short)0,
								rowTemplate.layoutFlags, rowTemplate.layerIndex, rowTemplate.innerOffset, rowTemplate.itemKind, rowTemplate.groupId,
								rowTemplate.clientOrgX, rowTemplate.clientOrgY, rowTemplate.clientOrgW, rowTemplate.clientOrgH, rowTemplate.flags,
								rowTemplate.dataSource, list, null, (byte)0, (byte)0, (byte)0, button);
					} else {
						row = new PanelNode(this.owner.officeSubList.listener, null, (short)16, (short)0, (short)0,
								rowTemplate.layoutFlags, rowTemplate.layerIndex, rowTemplate.innerOffset, rowTemplate.itemKind, rowTemplate.groupId,
								rowTemplate.clientOrgX, rowTemplate.clientOrgY, rowTemplate.clientOrgW, rowTemplate.clientOrgH, rowTemplate.flags,
								rowTemplate.dataSource, list, null, (byte)0, (byte)0, (byte)0, button);
					}

					button.widget = row;
					list.addChild(row);
					row.setRoundValue();
					// The slot's byte is pressed + 1 when kind is 0 and pressed - 1 otherwise:
					// pressed 3 gives 4 or 2.
					ActionHandler3 slotHandler = new ActionHandler3(null, -1, null, (byte)0,
							(byte)(this.owner.firstOfficeSlot.visible2?1:0), this.owner.firstOfficeSlot.styleCode,
							this.owner.firstOfficeSlot.anchorX, this.owner.firstOfficeSlot.anchorY,
							this.owner.firstOfficeSlot.layoutFlags, (char)this.owner.firstOfficeSlot.gid,
							(byte)(button.online == 0?button.pressed + 1:button.pressed - 1), (byte)-1, (byte)0, (byte)0,
							this.owner.firstOfficeSlot.clientOrgX, this.owner.firstOfficeSlot.clientOrgY,
							this.owner.firstOfficeSlot.clientOrgW, this.owner.firstOfficeSlot.clientOrgH,
							this.owner.firstOfficeSlot.dataSource, this.owner.firstOfficeSlot.flags,
							"", row, "", null);
					row.addChild(slotHandler);
					slotHandler.disableClip((byte)2);
					TextDlgItem labelTemplate = this.owner.officeHeader;
					TextDlgItem headerLabel = new TextDlgItem(null, null, labelTemplate.styleCode, (short)0, (short)0,
							labelTemplate.layoutFlags, labelTemplate.value, labelTemplate.clientOrgX, labelTemplate.clientOrgY, labelTemplate.clientOrgW,
							labelTemplate.clientOrgH, labelTemplate.dataSource, labelTemplate.flags, String.valueOf(button.y), row,
							(byte)0, null);
					row.addChild(headerLabel);
					labelTemplate = this.owner.officeDescription;
					TextDlgItem descriptionLabel = new TextDlgItem(null, null, labelTemplate.styleCode, (short)0, (short)0,
							labelTemplate.layoutFlags, labelTemplate.value, labelTemplate.clientOrgX, labelTemplate.clientOrgY, labelTemplate.clientOrgW,
							labelTemplate.clientOrgH, labelTemplate.dataSource, labelTemplate.flags, String.valueOf(value), row,
							(byte)0, null);
					row.addChild(descriptionLabel);
					labelTemplate = this.owner.officeRank;
					TextDlgItem rankLabel = new TextDlgItem(null, null, labelTemplate.styleCode, (short)0, (short)0,
							labelTemplate.layoutFlags, labelTemplate.value, labelTemplate.clientOrgX, labelTemplate.clientOrgY, labelTemplate.clientOrgW,
							labelTemplate.clientOrgH, labelTemplate.dataSource, labelTemplate.flags, String.valueOf(button.x), row,
							(byte)0, null);
					row.addChild(rankLabel);
					LinkDlgItem iconTemplate = this.owner.officeIconA;
					LinkDlgItem iconEntry = new LinkDlgItem(this.owner.officeSubList.listener, null, (short)0, iconTemplate.styleCode,
							iconTemplate.anchorX, iconTemplate.anchorY, iconTemplate.layoutFlags, iconTemplate.color, iconTemplate.clientOrgX, iconTemplate.clientOrgY,
							iconTemplate.clientOrgW, iconTemplate.clientOrgH, iconTemplate.dataSource, iconTemplate.flags, button.label, row,
							"", (byte)0, button);
					row.addChild(iconEntry);
					// The extra link entry is added to every row only when pendingOffice belongs
					// to the local player.
					if(this.owner.pendingOffice != null && this.owner.pendingOffice.key == this.owner.playerInfo.playerId) {
						iconTemplate = this.owner.officeIconB;
						LinkDlgItem dismissEntry = new LinkDlgItem(this.owner.officeSubList.listener, null, (short)0, iconTemplate.styleCode,
								iconTemplate.anchorX, iconTemplate.anchorY, iconTemplate.layoutFlags, iconTemplate.color, iconTemplate.clientOrgX, iconTemplate.clientOrgY,
								iconTemplate.clientOrgW, iconTemplate.clientOrgH, iconTemplate.dataSource, iconTemplate.flags, "\u7f62\u514d", row,
								"", (byte)0, button);
						row.addChild(dismissEntry);
					}

					// Kind 0 rows use a fixed colour on all four texts; others use the screen's
					// labelColor.
					if(button.online == 0) {
						descriptionLabel.setItemColor(-8421505);
						headerLabel.setItemColor(-8421505);
						rankLabel.setItemColor(-8421505);
						iconEntry.setItemColor(-8421505);
					} else {
						descriptionLabel.setItemColor(this.owner.labelColor);
						headerLabel.setItemColor(this.owner.labelColor);
						rankLabel.setItemColor(this.owner.labelColor);
						iconEntry.setItemColor(this.owner.labelColor);
					}

					++index;
				}

				this.owner.actionButton.setVisible(false);
				this.owner.dismissRequested = true;
			}
		}
	}
}
