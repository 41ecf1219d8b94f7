/*
 * Fills the CourtScreen dialog panel with timestamped messages from a server payload. run() locks
 * on this task, returns if the screen has no sceneManager, skips a header, reads a little-endian
 * message count and adds one row per record cloned from the screen's dialog templates. Long
 * messages are cut and given a "..." link holding the full text. Afterwards four bytes after the
 * records are cached on the screen when the military flag is set, and the action button is hidden.
 */
package com.SybeNex.mGame;

final class BattleTimelineLoader implements Runnable {
	final CourtScreen owner;
	private final short offset;
	private final byte[] data;
	BattleTimelineLoader(CourtScreen owner, byte[] data) {
		this.owner = owner;
		this.offset = 4;
		this.data = data;
	}
	@Override
	public final void run() {
		synchronized(this) {
			if(this.owner.sceneManager == null) {
				return;
			} else {
				short pos = this.offset;
				// Skips 22 header bytes after the 4-byte prefix, so skipLength is read at data[26]
				// and the flag at data[27].
				pos = (short)(pos + 22);
				byte skipLength = this.data[pos];
				pos = (short)(pos + 1);
				this.owner.militaryRequested = this.data[pos] == 1;
				pos = (short)(pos + 1);
				this.owner.gridScrollRequested = true;
				// skip a field of skipLength two-byte units
				pos = (short)(pos + skipLength + skipLength);
				short count = GameSocketThread.readShortLE(this.data, pos);
				pos = (short)(pos + 2);
				PanelNode panel = this.owner.dialogPanel;
				this.owner.dialogPanel.clearAllChild();
				int index = 0;

				// A record is six single-byte time fields and a string of at least 2 bytes, hence
				// pos + 8; pos >= 0 stops on short wraparound.
				while(index < count && pos >= 0 && pos + 8 <= this.data.length) {
					byte year = this.data[pos];
					pos = (short)(pos + 1);
					byte month = this.data[pos];
					pos = (short)(pos + 1);
					byte day = this.data[pos];
					pos = (short)(pos + 1);
					byte hour = this.data[pos];
					pos = (short)(pos + 1);
					byte minute = this.data[pos];
					pos = (short)(pos + 1);
					byte second = this.data[pos];
					pos = (short)(pos + 1);
					String message = GameSocketThread.readUnicodeString(this.data, pos);
					pos = (short)(message.length() * 2 + 2 + pos);
					PanelNode rowTemplate = this.owner.dialogList;
					PanelNode row;
					if(index == 0) {
						row = new PanelNode(this.owner.dialogList.listener, null, (short)0, (short)0, (short)0,
								rowTemplate.layoutFlags, rowTemplate.layerIndex, rowTemplate.innerOffset, rowTemplate.itemKind, rowTemplate.groupId,
								rowTemplate.clientOrgX, rowTemplate.clientOrgY, rowTemplate.clientOrgW, rowTemplate.clientOrgH, rowTemplate.flags,
								rowTemplate.dataSource, panel, null, (byte)0, (byte)0, (byte)0, message);
					} else {
						row = new PanelNode(this.owner.dialogList.listener, null, (short)16, (short)0, (short)0,
								rowTemplate.layoutFlags, rowTemplate.layerIndex, rowTemplate.innerOffset, rowTemplate.itemKind, rowTemplate.groupId,
								rowTemplate.clientOrgX, rowTemplate.clientOrgY, rowTemplate.clientOrgW, rowTemplate.clientOrgH, rowTemplate.flags,
								rowTemplate.dataSource, panel, null, (byte)0, (byte)0, (byte)0, message);
					}

					panel.addChild(row);
					row.setRoundValue();
					TextDlgItem labelTemplate = this.owner.dialogLabel1;
					// Fields below 10 get a leading zero: month 3 becomes "03", 12 stays "12".
					String time = "20" + year + "-";
					if(month > 9) {
						time = time + month + "-";
					} else {
						time = time + "0" + month + "-";
					}

					if(day > 9) {
						time = time + day + " ";
					} else {
						time = time + "0" + day + " ";
					}

					if(hour > 9) {
						time = time + hour + ":";
					} else {
						time = time + "0" + hour + ":";
					}

					if(minute > 9) {
						time = time + minute + ":";
					} else {
						time = time + "0" + minute + ":";
					}

					if(second > 9) {
						time = time + second;
					} else {
						time = time + "0" + second;
					}

					TextDlgItem timeLabel = new TextDlgItem(null, null, labelTemplate.styleCode, (short)0, (short)0,
							labelTemplate.layoutFlags, labelTemplate.value, labelTemplate.clientOrgX, labelTemplate.clientOrgY, labelTemplate.clientOrgW,
							labelTemplate.clientOrgH, labelTemplate.dataSource, labelTemplate.flags, time, row, (byte)0, null);
					row.addChild(timeLabel);
					TextDlgItem messageLabel;
					// Messages of 22 or more characters show their first 22 beside a link entry
					// carrying the whole message.
					if(message.length() >= 22) {
						labelTemplate = this.owner.dialogLabel2;
						messageLabel = new TextDlgItem(null, null, labelTemplate.styleCode, (short)0, (short)0,
								labelTemplate.layoutFlags, labelTemplate.value, labelTemplate.clientOrgX, labelTemplate.clientOrgY, labelTemplate.clientOrgW,
								labelTemplate.clientOrgH, labelTemplate.dataSource, labelTemplate.flags, message.substring(0, 22), row,
								(byte)0, null);
						row.addChild(messageLabel);
						LinkDlgItem iconTemplate = this.owner.dialogIcon;
						LinkDlgItem moreEntry = new LinkDlgItem(this.owner.dialogList.listener, null, (short)0, iconTemplate.styleCode,
								iconTemplate.anchorX, iconTemplate.anchorY, iconTemplate.layoutFlags, iconTemplate.color, iconTemplate.clientOrgX, iconTemplate.clientOrgY,
								iconTemplate.clientOrgW, iconTemplate.clientOrgH, iconTemplate.dataSource, iconTemplate.flags, "...", row,
								"", (byte)0, message);
						row.addChild(moreEntry);
					} else {
						messageLabel = this.owner.dialogLabel2;
						// A short message has no link, so its label is widened by the link's width
						// to fill the row.
						TextDlgItem fullLabel = new TextDlgItem(null, null, messageLabel.styleCode, (short)0, (short)0,
								messageLabel.layoutFlags, messageLabel.value, messageLabel.clientOrgX, messageLabel.clientOrgY,
								messageLabel.clientOrgW + this.owner.dialogIcon.clientOrgW,
								messageLabel.clientOrgH, messageLabel.dataSource, messageLabel.flags, message, row, (byte)0,
								null);
						row.addChild(fullLabel);
					}

					++index;
				}

				// The four bytes copied start where the last parsed record ended; cachedLength
				// always matches the array size.
				if(this.owner.militaryRequested) {
					this.owner.cachedLength = 4;
					this.owner.cachedData = new byte[4];
					System.arraycopy(this.data, pos, this.owner.cachedData, 0, 4);
				} else {
					this.owner.cachedLength = 0;
					this.owner.cachedData = new byte[0];
				}

				this.owner.actionButton.setVisible(false);
			}
		}
	}
}
