/*
 * Decodes an item-detail packet held in the owning panel's pendingData and rebuilds two of that
 * panel's stat containers as rows of text. After a header with an index, a quality and a name, it
 * reads two sections with the same layout. Each section has five optional stat groups, a spell
 * value, and a list of extra attributes ended by -1, whose widths come from GameTables. The read
 * offset pos moves only past fields that are present, so this parse and the packet layout must
 * agree byte for byte. The panel is laid out once, after both containers are filled.
 */
package com.SybeNex.mGame;

final class ItemStatsTask implements Runnable {
	/**
	 * The panel whose pendingData is parsed and whose index and child containers this task
	 * updates.
	 */
	final ItemSlotPanel owner;

	ItemStatsTask(ItemSlotPanel panel) {
		this.owner = panel;
	}

	@Override
	public final void run() {
		// A short packet, an out-of-range table index or an unexpected child type throws into the
		// catch below. Rows added before the throw stay, and the final layout call is skipped.
		try {
			byte[] data = this.owner.pendingData;

			// Byte 4 becomes the panel's index; bytes 0 to 3 are not read here.
			this.owner.index = data[4];

			// Quality indexes colorTable directly, so it must be a valid, non-negative index
			// into that table.
			byte quality = data[5];
			String itemName = GameSocketThread.readUnicodeString(data, 6);

			// The name takes a 2-byte field plus 2 bytes per character, so a 3-character name puts
			// pos at 6 + 2 + 6 = 14.
			int pos = 6 + 2 + (itemName.length() * 2);

			// The name label is set first; only the two stat containers are rebuilt and laid out.
			TextDlgItem nameLabel = (TextDlgItem) this.owner.panel.findChildById(10);
			// The name and every value row share the color picked by quality.
			nameLabel.setItemTextColor(GameTables.colorTable[quality]);
			nameLabel.setItemText(itemName);

			// Container 2 holds the first section. Clearing it first stops rows from a previously
			// shown item from piling up when the task runs again.
			PanelNode baseStatsContainer = (PanelNode) this.owner.panel.findChildById(2);
			baseStatsContainer.clearAllChild();

			// The first value of each group also acts as a presence flag. When it is 0 or
			// negative, only its 2 bytes are consumed and the group's other fields are absent from
			// the stream.
			short physAtkMin = GameSocketThread.readShortLE(data, pos);
			pos += 2;
			if (physAtkMin > 0) {
				// Max and bonus are read only in this branch, so a present attack group moves pos
				// by 6 bytes and an absent one by 2.
				short physAtkMax = GameSocketThread.readShortLE(data, pos);
				pos += 2;
				short physAtkBonus = GameSocketThread.readShortLE(data, pos);
				pos += 2;

				// Rows go in label, value, bonus order, and the bonus row appears only when the
				// bonus is positive.
				baseStatsContainer.addChild(new TextDlgItem(null, null, (short)16, (short)0, (short)0, (byte)1, -1118482, 0, 0, 0, 0, (short)0, 0, "物攻:", baseStatsContainer, (byte)0, null));
				// Example: a min of 12 and a max of 18 show as "12 - 18".
				baseStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, GameTables.colorTable[quality], 0, 0, 0, 0, (short)0, 0, String.valueOf(physAtkMin) + " - " + physAtkMax, baseStatsContainer, (byte)0, null));

				if (physAtkBonus > 0) {
					baseStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, -5915866, 0, 0, 0, 0, (short)0, 0, "+" + String.valueOf(physAtkBonus), baseStatsContainer, (byte)0, null));
				}
			}

			short magAtkMin = GameSocketThread.readShortLE(data, pos);
			pos += 2;
			if (magAtkMin > 0) {
				short magAtkMax = GameSocketThread.readShortLE(data, pos);
				pos += 2;
				short magAtkBonus = GameSocketThread.readShortLE(data, pos);
				pos += 2;

				baseStatsContainer.addChild(new TextDlgItem(null, null, (short)16, (short)0, (short)0, (byte)1, -1118482, 0, 0, 0, 0, (short)0, 0, "法攻:", baseStatsContainer, (byte)0, null));
				baseStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, GameTables.colorTable[quality], 0, 0, 0, 0, (short)0, 0, String.valueOf(magAtkMin) + " - " + magAtkMax, baseStatsContainer, (byte)0, null));

				if (magAtkBonus > 0) {
					baseStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, -5915866, 0, 0, 0, 0, (short)0, 0, "+" + String.valueOf(magAtkBonus), baseStatsContainer, (byte)0, null));
				}
			}

			// Defence and life groups carry a single bonus field instead of max plus bonus, so a
			// present group takes 4 bytes.
			short physDef = GameSocketThread.readShortLE(data, pos);
			pos += 2;
			if (physDef > 0) {
				short physDefBonus = GameSocketThread.readShortLE(data, pos);
				pos += 2;

				baseStatsContainer.addChild(new TextDlgItem(null, null, (short)16, (short)0, (short)0, (byte)1, -1118482, 0, 0, 0, 0, (short)0, 0, "物防:", baseStatsContainer, (byte)0, null));
				baseStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, GameTables.colorTable[quality], 0, 0, 0, 0, (short)0, 0, String.valueOf(physDef), baseStatsContainer, (byte)0, null));

				if (physDefBonus > 0) {
					baseStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, -5915866, 0, 0, 0, 0, (short)0, 0, "+" + String.valueOf(physDefBonus), baseStatsContainer, (byte)0, null));
				}
			}

			short magDef = GameSocketThread.readShortLE(data, pos);
			pos += 2;
			if (magDef > 0) {
				short magDefBonus = GameSocketThread.readShortLE(data, pos);
				pos += 2;

				baseStatsContainer.addChild(new TextDlgItem(null, null, (short)16, (short)0, (short)0, (byte)1, -1118482, 0, 0, 0, 0, (short)0, 0, "法防:", baseStatsContainer, (byte)0, null));
				baseStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, GameTables.colorTable[quality], 0, 0, 0, 0, (short)0, 0, String.valueOf(magDef), baseStatsContainer, (byte)0, null));

				if (magDefBonus > 0) {
					baseStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, -5915866, 0, 0, 0, 0, (short)0, 0, "+" + String.valueOf(magDefBonus), baseStatsContainer, (byte)0, null));
				}
			}

			short life = GameSocketThread.readShortLE(data, pos);
			pos += 2;
			if (life > 0) {
				short lifeBonus = GameSocketThread.readShortLE(data, pos);
				pos += 2;

				baseStatsContainer.addChild(new TextDlgItem(null, null, (short)16, (short)0, (short)0, (byte)1, -1118482, 0, 0, 0, 0, (short)0, 0, "生命:", baseStatsContainer, (byte)0, null));
				baseStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, GameTables.colorTable[quality], 0, 0, 0, 0, (short)0, 0, String.valueOf(life), baseStatsContainer, (byte)0, null));

				if (lifeBonus > 0) {
					baseStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, -5915866, 0, 0, 0, 0, (short)0, 0, "+" + String.valueOf(lifeBonus), baseStatsContainer, (byte)0, null));
				}
			}

			// Spell has no bonus field and always takes exactly 2 bytes.
			short spell = GameSocketThread.readShortLE(data, pos);
			pos += 2;
			if (spell > 0) {
				baseStatsContainer.addChild(new TextDlgItem(null, null, (short)16, (short)0, (short)0, (byte)1, -1118482, 0, 0, 0, 0, (short)0, 0, "法术:", baseStatsContainer, (byte)0, null));
				baseStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, GameTables.colorTable[quality], 0, 0, 0, 0, (short)0, 0, String.valueOf(spell), baseStatsContainer, (byte)0, null));
			}

			// Extra attributes, terminated by an id of -1
			byte attrId = data[pos++];

			// Ids other than the -1 terminator index propertyNames, propertyLengths and
			// propertySuffixes, so they must lie inside all three tables.
			while (attrId != -1) {
				// Each attribute adds a label row built from propertyNames, followed by one value
				// row.
				String attrName = GameTables.propertyNames[attrId];
				baseStatsContainer.addChild(new TextDlgItem(null, null, (short)16, (short)0, (short)0, (byte)1, -1118482, 0, 0, 0, 0, (short)0, 0, attrName + ":", baseStatsContainer, (byte)0, null));

				int attrValue = 0;
				// The field width comes from propertyLengths. A size other than 1, 2 or 4 consumes
				// no bytes and shows 0.
				switch (GameTables.propertyLengths[attrId]) {
					case 1:
						// One-byte values are read as unsigned, so a stored byte of -56 becomes
						// 200.
						attrValue = data[pos++];
						if (attrValue < 0) {
							attrValue += 256;
						}
						break;
					case 2:
						// Two-byte values stay signed as readShortLE returns them.
						attrValue = GameSocketThread.readShortLE(data, pos);
						pos += 2;
						break;
					case 4:
						attrValue = GameSocketThread.readIntLE(data, pos);
						pos += 4;
						break;
				}

				// Attributes 8 to 13 are percentages stored in tenths
				if (attrId >= 8 && attrId <= 13) {
					// Example: 125 gives "12" with remainder 5, so "12.5%". 7 gives "0.7%". 30
					// gives "3%" because a zero tenth is dropped. 0 gives "0%".
					String attrText = "0";
					if (attrValue >= 10) {
						attrText = String.valueOf(attrValue / 10);
						attrValue %= 10;
					}
					if (attrValue > 0) {
						attrText = attrText + "." + attrValue;
					}
					attrText = attrText + "%";
					baseStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, -5636011, 0, 0, 0, 0, (short)0, 0, attrText, baseStatsContainer, (byte)0, null));
				} else {
					// Other ids get their propertySuffixes text appended right after the number.
					baseStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, -5636011, 0, 0, 0, 0, (short)0, 0, String.valueOf(attrValue) + GameTables.propertySuffixes[attrId], baseStatsContainer, (byte)0, null));
				}

				// The next id is read right after the value, so a wrong width for one id shifts
				// every later read.
				attrId = data[pos++];
			}

			// Container 1 gets a second section with the same layout. Its parse starts where the
			// first section's terminator left pos.
			PanelNode otherStatsContainer = (PanelNode) this.owner.panel.findChildById(1);
			otherStatsContainer.clearAllChild();

			// The stat locals from the first section are reused here, and the max and bonus locals
			// are declared again inside each branch.
			physAtkMin = GameSocketThread.readShortLE(data, pos);
			pos += 2;
			if (physAtkMin > 0) {
				short physAtkMax = GameSocketThread.readShortLE(data, pos);
				pos += 2;
				short physAtkBonus = GameSocketThread.readShortLE(data, pos);
				pos += 2;

				otherStatsContainer.addChild(new TextDlgItem(null, null, (short)16, (short)0, (short)0, (byte)1, -1118482, 0, 0, 0, 0, (short)0, 0, "物攻:", otherStatsContainer, (byte)0, null));
				otherStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, GameTables.colorTable[quality], 0, 0, 0, 0, (short)0, 0, String.valueOf(physAtkMin) + " - " + physAtkMax, otherStatsContainer, (byte)0, null));

				if (physAtkBonus > 0) {
					otherStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, -5915866, 0, 0, 0, 0, (short)0, 0, "+" + String.valueOf(physAtkBonus), otherStatsContainer, (byte)0, null));
				}
			}

			magAtkMin = GameSocketThread.readShortLE(data, pos);
			pos += 2;
			if (magAtkMin > 0) {
				short magAtkMax = GameSocketThread.readShortLE(data, pos);
				pos += 2;
				short magAtkBonus = GameSocketThread.readShortLE(data, pos);
				pos += 2;

				otherStatsContainer.addChild(new TextDlgItem(null, null, (short)16, (short)0, (short)0, (byte)1, -1118482, 0, 0, 0, 0, (short)0, 0, "法攻:", otherStatsContainer, (byte)0, null));
				otherStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, GameTables.colorTable[quality], 0, 0, 0, 0, (short)0, 0, String.valueOf(magAtkMin) + " - " + magAtkMax, otherStatsContainer, (byte)0, null));

				if (magAtkBonus > 0) {
					otherStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, -5915866, 0, 0, 0, 0, (short)0, 0, "+" + String.valueOf(magAtkBonus), otherStatsContainer, (byte)0, null));
				}
			}

			physDef = GameSocketThread.readShortLE(data, pos);
			pos += 2;
			if (physDef > 0) {
				short physDefBonus = GameSocketThread.readShortLE(data, pos);
				pos += 2;

				otherStatsContainer.addChild(new TextDlgItem(null, null, (short)16, (short)0, (short)0, (byte)1, -1118482, 0, 0, 0, 0, (short)0, 0, "物防:", otherStatsContainer, (byte)0, null));
				otherStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, GameTables.colorTable[quality], 0, 0, 0, 0, (short)0, 0, String.valueOf(physDef), otherStatsContainer, (byte)0, null));

				if (physDefBonus > 0) {
					otherStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, -5915866, 0, 0, 0, 0, (short)0, 0, "+" + String.valueOf(physDefBonus), otherStatsContainer, (byte)0, null));
				}
			}

			magDef = GameSocketThread.readShortLE(data, pos);
			pos += 2;
			if (magDef > 0) {
				short magDefBonus = GameSocketThread.readShortLE(data, pos);
				pos += 2;

				otherStatsContainer.addChild(new TextDlgItem(null, null, (short)16, (short)0, (short)0, (byte)1, -1118482, 0, 0, 0, 0, (short)0, 0, "法防:", otherStatsContainer, (byte)0, null));
				otherStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, GameTables.colorTable[quality], 0, 0, 0, 0, (short)0, 0, String.valueOf(magDef), otherStatsContainer, (byte)0, null));

				if (magDefBonus > 0) {
					otherStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, -5915866, 0, 0, 0, 0, (short)0, 0, "+" + String.valueOf(magDefBonus), otherStatsContainer, (byte)0, null));
				}
			}

			life = GameSocketThread.readShortLE(data, pos);
			pos += 2;
			if (life > 0) {
				short lifeBonus = GameSocketThread.readShortLE(data, pos);
				pos += 2;

				otherStatsContainer.addChild(new TextDlgItem(null, null, (short)16, (short)0, (short)0, (byte)1, -1118482, 0, 0, 0, 0, (short)0, 0, "生命:", otherStatsContainer, (byte)0, null));
				otherStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, GameTables.colorTable[quality], 0, 0, 0, 0, (short)0, 0, String.valueOf(life), otherStatsContainer, (byte)0, null));

				if (lifeBonus > 0) {
					otherStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, -5915866, 0, 0, 0, 0, (short)0, 0, "+" + String.valueOf(lifeBonus), otherStatsContainer, (byte)0, null));
				}
			}

			spell = GameSocketThread.readShortLE(data, pos);
			pos += 2;
			if (spell > 0) {
				otherStatsContainer.addChild(new TextDlgItem(null, null, (short)16, (short)0, (short)0, (byte)1, -1118482, 0, 0, 0, 0, (short)0, 0, "法术:", otherStatsContainer, (byte)0, null));
				otherStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, GameTables.colorTable[quality], 0, 0, 0, 0, (short)0, 0, String.valueOf(spell), otherStatsContainer, (byte)0, null));
			}

			// Extra attributes, terminated by an id of -1
			attrId = data[pos++];

			// The same rule as in the first list holds: ids must lie inside propertyNames,
			// propertyLengths and propertySuffixes.
			while (attrId != -1) {
				String attrName = GameTables.propertyNames[attrId];
				otherStatsContainer.addChild(new TextDlgItem(null, null, (short)16, (short)0, (short)0, (byte)1, -1118482, 0, 0, 0, 0, (short)0, 0, attrName + ":", otherStatsContainer, (byte)0, null));

				int attrValue = 0;
				switch (GameTables.propertyLengths[attrId]) {
					case 1:
						attrValue = data[pos++];
						if (attrValue < 0) {
							attrValue += 256;
						}
						break;
					case 2:
						attrValue = GameSocketThread.readShortLE(data, pos);
						pos += 2;
						break;
					case 4:
						attrValue = GameSocketThread.readIntLE(data, pos);
						pos += 4;
						break;
				}

				if (attrId >= 8 && attrId <= 13) {
					String attrText = "0";
					if (attrValue >= 10) {
						attrText = String.valueOf(attrValue / 10);
						attrValue %= 10;
					}
					if (attrValue > 0) {
						attrText = attrText + "." + attrValue;
					}
					attrText = attrText + "%";
					otherStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, -5636011, 0, 0, 0, 0, (short)0, 0, attrText, otherStatsContainer, (byte)0, null));
				} else {
					otherStatsContainer.addChild(new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, -5636011, 0, 0, 0, 0, (short)0, 0, String.valueOf(attrValue) + GameTables.propertySuffixes[attrId], otherStatsContainer, (byte)0, null));
				}

				attrId = data[pos++];
			}

			// Sizes and positions are recomputed once, after both containers have been rebuilt.
			this.owner.panel.calcItemSizeAndPos();

		} catch (Exception e) {
			// Errors are only printed; nothing is passed back to the caller.
			e.printStackTrace();
		}
	}
}
