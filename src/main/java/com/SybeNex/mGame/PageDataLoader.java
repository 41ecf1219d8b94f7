/*
 * Runs on a rank screen to fill one page of the daily list from a received packet. It clears the
 * old rows and parses a header into the TouchPoint stored as the list panel's tag. It then writes
 * the page counter and appends one row per entry. Each row is copied from the screen's template
 * widgets: icon, guild toggle, name link, level, class name and rank. Parsing is strictly
 * sequential through pos, so every field width must match the packet.
 */
package com.SybeNex.mGame;

final class PageDataLoader implements Runnable {

	private final int offset;
	private final byte[] data;
	final RankScreen screen;

	PageDataLoader(final RankScreen screen, final byte[] data) {
		this.screen = screen;
		this.offset = 4;
		this.data = data;
	}

	@Override
	public final void run() {
		// If the screen's session is null, nothing is changed.
		if (this.screen.session != null) {
			try {
				// Old rows are removed first, so a new page replaces the list rather than
				// extending it.
				this.screen.dailyPanelA.clearAllChild();
				this.screen.dailyPanelC = null;
				this.screen.rewardTogglesB[0].setVisible(false);
				// Parsing starts at byte 4. The header takes 20 bytes (4+2+2+4+4+1+1+1+1), so the
				// first row begins at byte 24.
				int pos = this.offset;
				final TouchPoint touch = (TouchPoint) this.screen.dailyPanelA.tag;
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
				// This skips the byte after phase. The counter below then shows lastTime and
				// deltaX each divided by ten, rounded up. For example, lastTime 25 and deltaX 40
				// give "3/4".
				pos += 1;
				// Page counters: ten entries per page, rounded up
				this.screen.rewardButtons[0].setItemText(new StringBuilder(String
						.valueOf(touch.lastTime / 10 + ((touch.lastTime % 10 == 0) ? 0 : 1))).append("/")
						.append(touch.deltaX / 10 + ((touch.deltaX % 10 == 0) ? 0 : 1)).toString());
				// moved is true only when this byte equals 1; the following byte is skipped.
				touch.moved = (this.data[pos++] == 1);
				touch.kind = 2;
				pos += 1;
				// deltaY is reused as the row count; if it is zero or negative, no rows are built,
				// but the header fields and counter are still updated.
				final short count = touch.deltaY;
				PanelNode node = this.screen.dailyPanelA;
				// Each row is: int iconId, int userId, a UTF-16 name, int rank, short level, byte
				// guild, byte country. That is 18 bytes plus two per name character, so the name
				// "Ann" makes a 24-byte row.
				for (int i = 0; i < count; ++i) {
					final int iconId = GameSocketThread.readIntLE(this.data, pos);
					pos += 4;
					final int userId = GameSocketThread.readIntLE(this.data, pos);
					pos += 4;
					final String name = GameSocketThread.readUnicodeString(this.data, pos);
					// The name takes two bytes per character plus two more.
					pos += name.length() * 2 + 2;
					final int rank = GameSocketThread.readIntLE(this.data, pos);
					pos += 4;
					final short level = GameSocketThread.readShortLE(this.data, pos);
					pos += 2;
					final int guild = this.data[pos++];
					final int country = this.data[pos++];
					final PanelNode panelClone = this.screen.dailyPanelB;
					PanelNode newPanel;
					// Only the first row gets 0 in the third constructor slot; every later row
					// gets 16.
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
					final BitmapItem byteClone = this.screen.titleA;
					BitmapItem icon = null;
					// Icon ids 1, 2 and 3 copy the titleA template with frame byte 0, 1 and 2. Any
					// other id uses kind3 0 and flags 2 and shows the id itself as text.
					switch (iconId) {
					case 1: {
						icon = new BitmapItem(null, null, byteClone.styleCode, byteClone.anchorX, byteClone.anchorY,
								byteClone.layoutFlags, byteClone.kind3, new byte[1], byteClone.offsetX, byteClone.offsetY,
								byteClone.clientOrgX, byteClone.clientOrgY, byteClone.clientOrgW, byteClone.clientOrgH,
								byteClone.dataSource, byteClone.flags, "", newPanel, "", null);
						break;
					}
					case 2: {
						icon = new BitmapItem(null, null, byteClone.styleCode, byteClone.anchorX, byteClone.anchorY,
								byteClone.layoutFlags, byteClone.kind3, new byte[] { 1 }, byteClone.offsetX, byteClone.offsetY,
								byteClone.clientOrgX, byteClone.clientOrgY, byteClone.clientOrgW, byteClone.clientOrgH,
								byteClone.dataSource, byteClone.flags, "", newPanel, "", null);
						break;
					}
					case 3: {
						icon = new BitmapItem(null, null, byteClone.styleCode, byteClone.anchorX, byteClone.anchorY,
								byteClone.layoutFlags, byteClone.kind3, new byte[] { 2 }, byteClone.offsetX, byteClone.offsetY,
								byteClone.clientOrgX, byteClone.clientOrgY, byteClone.clientOrgW, byteClone.clientOrgH,
								byteClone.dataSource, byteClone.flags, "", newPanel, "", null);
						break;
					}
					default: {
						icon = new BitmapItem(null, null, byteClone.styleCode, byteClone.anchorX, byteClone.anchorY,
								byteClone.layoutFlags, (short) 0, new byte[1], byteClone.offsetX, byteClone.offsetY,
								byteClone.clientOrgX, byteClone.clientOrgY, byteClone.clientOrgW, byteClone.clientOrgH,
								byteClone.dataSource, (short) 2, String.valueOf(iconId), newPanel, "", null);
						break;
					}
					}
					newPanel.addChild(icon);
					final ActionHandler3 ggItem = this.screen.dailyToggleA;
					// The toggle receives guild minus one, so a guild byte of 1 becomes 0 and 0
					// becomes -1.
					final ActionHandler3 subItem = new ActionHandler3(ggItem.listener, -1, null, (byte) 0, (byte) 0, ggItem.styleCode,
							ggItem.anchorX, ggItem.anchorY, ggItem.layoutFlags, (char) ggItem.gid, (byte) (guild - 1), (byte) -1,
							(byte) 0, (byte) 0, ggItem.clientOrgX, ggItem.clientOrgY, ggItem.clientOrgW, ggItem.clientOrgH,
							ggItem.dataSource, ggItem.flags, "", newPanel, "", null);
					newPanel.addChild(subItem);
					subItem.disableClip((byte) 2);
					// The entry carries type -1 and the row's user id and name, and is attached to
					// the name link below.
					final IdEntry idEntry = new IdEntry();
					idEntry.type = -1;
					idEntry.key = userId;
					idEntry.label = name;
					final LinkDlgItem textItem = this.screen.dailyTextA;
					// The row whose userId equals gameState.playerId is colored -256 instead of
					// the template color. idEntry carries that userId and name.
					newPanel
							.addChild(new LinkDlgItem(
									textItem.listener,
									null,
									(short) 0,
									textItem.styleCode,
									textItem.anchorX,
									textItem.anchorY,
									textItem.layoutFlags,
									(userId == GameNetHandler.gameState.playerId) ? -256 : textItem.color,
									textItem.clientOrgX,
									textItem.clientOrgY,
									textItem.clientOrgW,
									textItem.clientOrgH,
									textItem.dataSource,
									textItem.flags,
									name,
									newPanel,
									"",
									(byte) 0,
									idEntry));
					final TextDlgItem leveltext = this.screen.dailyButtonA;
					newPanel.addChild(new TextDlgItem(null, null, leveltext.styleCode, (short) 0, (short) 0, leveltext.layoutFlags,
							leveltext.value, leveltext.clientOrgX, leveltext.clientOrgY, leveltext.clientOrgW,
							leveltext.clientOrgH, leveltext.dataSource, leveltext.flags, String.valueOf(level), newPanel,
							(byte) 0, null));
					final TextDlgItem guildtext = this.screen.dailyButtonB;
					// Bytes are read signed, so a country value above 127 is negative and falls
					// back to classNames[0].
					newPanel.addChild(new TextDlgItem(null, null, guildtext.styleCode, (short) 0, (short) 0,
							guildtext.layoutFlags, guildtext.value, guildtext.clientOrgX, guildtext.clientOrgY,
							guildtext.clientOrgW, guildtext.clientOrgH, guildtext.dataSource, guildtext.flags,
							GameTables.classNames[(country < 0) ? 0 : country], newPanel, (byte) 0, null));
					final TextDlgItem ranktext = this.screen.dailyButtonC;
					newPanel.addChild(new TextDlgItem(null, null, ranktext.styleCode, (short) 0, (short) 0,
							ranktext.layoutFlags, ranktext.value, ranktext.clientOrgX, ranktext.clientOrgY, ranktext.clientOrgW,
							ranktext.clientOrgH, ranktext.dataSource, ranktext.flags, String.valueOf(rank), newPanel, (byte) 0, null));
				}
			} catch (Exception e) {
				// Any parse or widget error stops the loop. Rows already added stay on screen, and
				// the header fields keep their new values.
				e.printStackTrace();
			}
		}
	}
}
