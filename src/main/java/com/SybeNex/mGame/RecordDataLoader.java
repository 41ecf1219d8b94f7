/*
 * Runs on a rank screen to fill one page of the record list from a received packet. It follows the
 * same steps as the daily list loader, but uses the extraPanel4 list, the listButtons[1] counter
 * and the extraPanel5 row template. Each row holds an icon, a pet number, the name link, the
 * country name, rank, time, fatiguePoint and attack. Header fields go into the TouchPoint tag of
 * extraPanel4. Row fields are read one after another through pos, so every field width must match
 * the packet.
 */
package com.SybeNex.mGame;

final class RecordDataLoader implements Runnable {

	private final int offset;
	private final byte[] data;
	final RankScreen screen;

	RecordDataLoader(final RankScreen screen, final byte[] data) {
		this.screen = screen;
		this.offset = 4;
		this.data = data;
	}

	@Override
	public final void run() {
		// Nothing is changed when the screen's session is null.
		if (this.screen.session != null) {
			try {
				// Existing rows are cleared and extraPanel6 is dropped before parsing, so the page
				// is rebuilt from scratch.
				this.screen.extraPanel4.clearAllChild();
				this.screen.extraPanel6 = null;
				this.screen.listToggles[2].setVisible(false);
				// The header begins at byte 4 and spans 20 bytes, so rows start at byte 24.
				int pos = this.offset;
				final TouchPoint touch = (TouchPoint) this.screen.extraPanel4.tag;
				touch.deltaX = GameSocketThread.readIntLE(this.data, pos);
				pos += 4;
				touch.x = GameSocketThread.readShortLE(this.data, pos);
				pos += 2;
				touch.deltaY = GameSocketThread.readShortLE(this.data, pos);
				pos += 2;
				touch.lastTime = GameSocketThread.readIntLE(this.data, pos);
				pos += 4;
				touch.time = GameSocketThread.readIntLE(this.data, pos);
				pos += 4;
				touch.phase = this.data[pos];
				++pos;
				// The byte after phase is skipped. The counter then shows lastTime and deltaX each
				// divided by ten and rounded up. For example, lastTime 10 and deltaX 11 give
				// "1/2".
				pos += 1;
				// Page counters: ten entries per page, rounded up
				this.screen.listButtons[1].setItemText(new StringBuilder(String
						.valueOf(touch.lastTime / 10 + ((touch.lastTime % 10 == 0) ? 0 : 1))).append("/")
						.append(touch.deltaX / 10 + ((touch.deltaX % 10 == 0) ? 0 : 1)).toString());
				// moved is true only when this byte is exactly 1; one more byte is skipped after
				// it.
				touch.moved = (this.data[pos++] == 1);
				touch.kind = 2;
				pos += 1;
				// deltaY serves as the row count; zero leaves the list empty, but the counter is
				// still written.
				final short count = touch.deltaY;
				PanelNode node = this.screen.extraPanel4;
				// Each row is: int iconId, short pet, short userId, a UTF-16 name, byte country,
				// int rank, int time, int fatiguePoint, short attack. That is 25 bytes plus two
				// per name character.
				for (int i = 0; i < count; ++i) {
					final int iconId = GameSocketThread.readIntLE(this.data, pos);
					pos += 4;
					final short pet = GameSocketThread.readShortLE(this.data, pos);
					pos += 2;
					// Here the user id is a short, and it is compared with gameState.familyId, not
					// playerId, when choosing the highlight color -256.
					final short userId = GameSocketThread.readShortLE(this.data, pos);
					pos += 2;
					final String name = GameSocketThread.readUnicodeString(this.data, pos);
					// The name occupies two bytes per character plus two more; for example, a
					// 4-character name advances pos by 10.
					pos += 2 + name.length() * 2;
					// country is used as an index into countryFullNames without clamping. A byte
					// above 127 reads negative, and the resulting exception ends the loop through
					// the catch.
					final int country = this.data[pos++];
					final int rank = GameSocketThread.readIntLE(this.data, pos);
					pos += 4;
					final int time = GameSocketThread.readIntLE(this.data, pos);
					pos += 4;
					final int fatiguePoint = GameSocketThread.readIntLE(this.data, pos);
					pos += 4;
					final short attack = GameSocketThread.readShortLE(this.data, pos);
					pos += 2;
					final PanelNode panelClone = this.screen.extraPanel5;
					PanelNode newPanel;
					// Only the first row is built with 0 in the third constructor slot; later rows
					// use 16.
					if (i == 0) {
						newPanel = new PanelNode(node.listener, null, (short) 0, (short) 0, (short) 0, panelClone.layoutFlags,
								panelClone.layerIndex, panelClone.innerOffset, panelClone.itemKind, panelClone.groupId,
								panelClone.clientOrgX, panelClone.clientOrgY, panelClone.clientOrgW, panelClone.clientOrgH,
								panelClone.flags, panelClone.dataSource, node, null, (byte) 0, (byte) 0, (byte) 0, null);
					} else {
						newPanel = new PanelNode(node.listener, null, (short) 16, (short) 0, (short) 0,
								panelClone.layoutFlags, panelClone.layerIndex, panelClone.innerOffset, panelClone.itemKind,
								panelClone.groupId, panelClone.clientOrgX, panelClone.clientOrgY, panelClone.clientOrgW,
								panelClone.clientOrgH, panelClone.flags, panelClone.dataSource, node, null, (byte) 0, (byte) 0,
								(byte) 0, null);
					}
					node.addChild(newPanel);
					newPanel.setRoundValue();
					final BitmapItem byteClone = this.screen.cellLabel8;
					BitmapItem iconItem = null;
					// Ids 1, 2 and 3 copy the cellLabel8 template with frame byte 0, 1 and 2.
					// Other ids use kind3 0 and flags 2 and show the number as text.
					switch (iconId) {
					case 1: {
						iconItem = new BitmapItem(null, null, byteClone.styleCode, byteClone.anchorX, byteClone.anchorY,
								byteClone.layoutFlags, byteClone.kind3, new byte[1], byteClone.offsetX, byteClone.offsetY,
								byteClone.clientOrgX, byteClone.clientOrgY, byteClone.clientOrgW, byteClone.clientOrgH,
								byteClone.dataSource, byteClone.flags, "", newPanel, "", null);
						break;
					}
					case 2: {
						iconItem = new BitmapItem(null, null, byteClone.styleCode, byteClone.anchorX, byteClone.anchorY,
								byteClone.layoutFlags, byteClone.kind3, new byte[] { 1 }, byteClone.offsetX, byteClone.offsetY,
								byteClone.clientOrgX, byteClone.clientOrgY, byteClone.clientOrgW, byteClone.clientOrgH,
								byteClone.dataSource, byteClone.flags, "", newPanel, "", null);
						break;
					}
					case 3: {
						iconItem = new BitmapItem(null, null, byteClone.styleCode, byteClone.anchorX, byteClone.anchorY,
								byteClone.layoutFlags, byteClone.kind3, new byte[] { 2 }, byteClone.offsetX, byteClone.offsetY,
								byteClone.clientOrgX, byteClone.clientOrgY, byteClone.clientOrgW, byteClone.clientOrgH,
								byteClone.dataSource, byteClone.flags, "", newPanel, "", null);
						break;
					}
					default: {
						iconItem = new BitmapItem(null, null, byteClone.styleCode, byteClone.anchorX, byteClone.anchorY,
								byteClone.layoutFlags, (short) 0, new byte[1], byteClone.offsetX, byteClone.offsetY,
								byteClone.clientOrgX, byteClone.clientOrgY, byteClone.clientOrgW, byteClone.clientOrgH,
								byteClone.dataSource, (short) 2, String.valueOf(iconId), newPanel, "", null);
						break;
					}
					}
					newPanel.addChild(iconItem);
					final TextDlgItem petItem = this.screen.extraButton13;
					newPanel.addChild(new TextDlgItem(null, null, petItem.styleCode, (short) 0, (short) 0, petItem.layoutFlags,
							petItem.value, petItem.clientOrgX, petItem.clientOrgY, petItem.clientOrgW, petItem.clientOrgH,
							petItem.dataSource, petItem.flags, String.valueOf(pet), newPanel, (byte) 0, null));
					final LinkDlgItem nameItem = this.screen.cellText3_1;
					// The link is given the short user id directly as its last argument, where the
					// daily list passes an IdEntry.
					newPanel.addChild(new LinkDlgItem(nameItem.listener, null, (short) 0, nameItem.styleCode, nameItem.anchorX,
							nameItem.anchorY, nameItem.layoutFlags,
							(userId == GameNetHandler.gameState.familyId) ? -256 : nameItem.color, nameItem.clientOrgX,
							nameItem.clientOrgY, nameItem.clientOrgW, nameItem.clientOrgH, nameItem.dataSource, nameItem.flags, name,
							newPanel, "", (byte) 0, (short) userId));
					final TextDlgItem countryItem = this.screen.extraButton14;
					newPanel.addChild(new TextDlgItem(null, null, countryItem.styleCode, (short) 0, (short) 0,
							countryItem.layoutFlags, countryItem.value, countryItem.clientOrgX, countryItem.clientOrgY,
							countryItem.clientOrgW, countryItem.clientOrgH, countryItem.dataSource, countryItem.flags,
							BattleScene.countryFullNames[country], newPanel, (byte) 0, null));
					final TextDlgItem rankItem = this.screen.extraButton15;
					newPanel.addChild(new TextDlgItem(null, null, rankItem.styleCode, (short) 0, (short) 0, rankItem.layoutFlags,
							rankItem.value, rankItem.clientOrgX, rankItem.clientOrgY, rankItem.clientOrgW, rankItem.clientOrgH,
							rankItem.dataSource, rankItem.flags, String.valueOf(rank), newPanel, (byte) 0, null));
					final TextDlgItem timeItem = this.screen.extraButton16;
					newPanel.addChild(new TextDlgItem(null, null, timeItem.styleCode, (short) 0, (short) 0, timeItem.layoutFlags,
							timeItem.value, timeItem.clientOrgX, timeItem.clientOrgY, timeItem.clientOrgW, timeItem.clientOrgH,
							timeItem.dataSource, timeItem.flags, String.valueOf(time), newPanel, (byte) 0, null));
					final TextDlgItem strategyItem = this.screen.cellButton2_1_1;
					// cellButton2_1_1 shows fatiguePoint.
					newPanel.addChild(new TextDlgItem(null, null, strategyItem.styleCode, (short) 0, (short) 0,
							strategyItem.layoutFlags, strategyItem.value, strategyItem.clientOrgX, strategyItem.clientOrgY,
							strategyItem.clientOrgW, strategyItem.clientOrgH, strategyItem.dataSource, strategyItem.flags,
							String.valueOf(fatiguePoint), newPanel, (byte) 0, null));
					final TextDlgItem fatigueItem = this.screen.cellButton2_1;
					// cellButton2_1 shows attack.
					newPanel.addChild(new TextDlgItem(null, null, fatigueItem.styleCode, (short) 0, (short) 0,
							fatigueItem.layoutFlags, fatigueItem.value, fatigueItem.clientOrgX, fatigueItem.clientOrgY,
							fatigueItem.clientOrgW, fatigueItem.clientOrgH, fatigueItem.dataSource, fatigueItem.flags,
							String.valueOf(attack), newPanel, (byte) 0, null));
				}
			} catch (Exception e) {
				// An exception stops row building. Rows already added remain, and the header
				// fields keep their new values.
				e.printStackTrace();
			}
		}
	}

}
