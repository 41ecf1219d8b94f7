/*
 * Rebuilds a ranking list panel from one little-endian payload whose fields start at byte 4. run
 * copies a fixed header into the TouchPoint held as the list panel's tag and writes a two-number
 * text to the first tab button. It then decodes deltaY entries in sequence. For each entry it adds
 * a row cloned from the screen's template widgets: a rank icon, a group icon, a name link carrying
 * an IdEntry, a country name and three numbers. The only state involved is the screen it writes to
 * and the payload it reads.
 */
package com.SybeNex.mGame;

/**
 * Each run parses the payload from the start, because the read position is a local copy of offset
 * rather than a field.
 */
final class RankListTask
        implements Runnable {
    /**
     * Screen whose session, panels and template widgets run reads, and whose list panel, buttons
     * and toggles it changes.
     */
    final RankScreen screen;
    /**
     * Always 4, so the first four payload bytes are never read by this task.
     */
    private final int offset;
    /**
     * Raw message bytes; run only reads them, and the constructor stores the array reference as
     * given.
     */
    private final byte[] payload;

    RankListTask(RankScreen screen, byte[] payload) {
        this.screen = screen;
        this.offset = 4;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Without a session the panel, its tag and the buttons are left untouched and the payload
        // is not read.
        if (this.screen.session == null)
            return;
        try {
            // Old rows are removed before anything is parsed, so each run replaces the list
            // instead of appending to it; if parsing fails later, the list stays empty or partial.
            this.screen.tabPanel1.clearAllChild();
            this.screen.tabPanel3 = null;
            this.screen.tabToggles[0].setVisible(false);
            // Header read below, from byte 4: int deltaX, short x, short deltaY, int lastTime, int
            // time, byte phase plus a skipped byte, and a flag byte plus a skipped byte; 20 bytes
            // in all, so the first entry starts at byte 24.
            int pos = this.offset;
            // The panel's tag must already be a TouchPoint; otherwise the cast throws, the catch
            // prints it, and the list stays cleared.
            TouchPoint touchPoint = (TouchPoint) this.screen.tabPanel1.tag;
            touchPoint.deltaX = GameSocketThread.readIntLE(this.payload, pos);
            pos += 4;
            touchPoint.x = GameSocketThread.readShortLE(this.payload, pos);
            pos += 2;
            touchPoint.deltaY = GameSocketThread.readShortLE(this.payload, pos);
            pos += 2;
            touchPoint.lastTime = GameSocketThread.readIntLE(this.payload, pos);
            pos += 4;
            touchPoint.time = GameSocketThread.readIntLE(this.payload, pos);
            pos += 4;
            touchPoint.phase = this.payload[pos];
            // the byte after the phase is skipped
            pos += 2;
            // Each side is the value divided by ten, plus one when a remainder is left, which
            // rounds up for non-negative values: lastTime 25 and deltaX 47 give "3/5", while 30
            // and 40 give "3/4".
            this.screen.tabButtons[0].setItemText(new StringBuilder(String.valueOf((touchPoint.lastTime / 10) + ((touchPoint.lastTime % 10 == 0) ? 0 : 1))).append("/").append((touchPoint.deltaX / 10) + ((touchPoint.deltaX % 10 == 0) ? 0 : 1)).toString());
            // Only a byte equal to 1 sets moved; any other value clears it.
            touchPoint.moved = (this.payload[pos] == 1);
            touchPoint.kind = 2;
            // the byte after the flag is skipped
            pos += 2;
            // The header's deltaY is the entry count; zero or a negative count builds no rows.
            short count = touchPoint.deltaY;
            PanelNode listPanel = this.screen.tabPanel1;
            // Each entry is short rank, int entryId, name, int firstValue, int secondValue, short
            // shortValue, short country and byte icon, which is 21 + 2n bytes for an n-character
            // name; a 2-character name advances pos by 25.
            for (int k = 0; k < count; k++) {
                short rank = GameSocketThread.readShortLE(this.payload, pos);
                pos += 2;
                int entryId = GameSocketThread.readIntLE(this.payload, pos);
                pos += 4;
                String name = GameSocketThread.readUnicodeString(this.payload, pos);
                // pos moves two bytes per character plus two more, so every later field depends on
                // the name's length matching the bytes it filled.
                pos += name.length() * 2 + 2;
                int firstValue = GameSocketThread.readIntLE(this.payload, pos);
                pos += 4;
                int secondValue = GameSocketThread.readIntLE(this.payload, pos);
                pos += 4;
                short shortValue = GameSocketThread.readShortLE(this.payload, pos);
                pos += 2;
                // Only the low byte of the short is kept; it indexes BattleScene.countryFullNames
                // below, so an index outside that array throws and ends the loop, leaving the rows
                // already added.
                byte countryId = (byte) GameSocketThread.readShortLE(this.payload, pos);
                pos += 2;
                byte iconIndex = this.payload[pos];
                pos += 1;
                PanelNode template = this.screen.tabPanel2;
                PanelNode row;
                // The first row passes 0 as the third constructor argument and every later row
                // passes 16; the other layout values are copied from the tabPanel2 template.
                if (k == 0) {
                    row = new PanelNode(listPanel.listener, null, (short) 0, (short) 0, (short) 0, template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind, template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW, template.clientOrgH, template.flags, template.dataSource, listPanel, null, (byte) 0, (byte) 0, (byte) 0, null);
                } else {
                    row = new PanelNode(listPanel.listener, null, (short) 16, (short) 0, (short) 0, template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind, template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW, template.clientOrgH, template.flags, template.dataSource, listPanel, null, (byte) 0, (byte) 0, (byte) 0, null);
                }
                listPanel.addChild(row);
                row.setRoundValue();
                BitmapItem rankIconTemplate = this.screen.subLabel1;
                BitmapItem rankIcon;
                // Ranks 1, 2 and 3 keep the template's kind3, with a byte array holding rank minus
                // one; any other rank, including 0 or a negative one, gets kind 0, flags 2 and the
                // rank as text, so rank 27 shows "27".
                switch (rank) {
                    case 1:
                        rankIcon = new BitmapItem(null, null, rankIconTemplate.styleCode, rankIconTemplate.anchorX, rankIconTemplate.anchorY, rankIconTemplate.layoutFlags, rankIconTemplate.kind3, new byte[1], rankIconTemplate.offsetX, rankIconTemplate.offsetY, rankIconTemplate.clientOrgX, rankIconTemplate.clientOrgY, rankIconTemplate.clientOrgW, rankIconTemplate.clientOrgH, rankIconTemplate.dataSource, rankIconTemplate.flags, "", row, "", null);
                        break;
                    case 2:
                        rankIcon = new BitmapItem(null, null, rankIconTemplate.styleCode, rankIconTemplate.anchorX, rankIconTemplate.anchorY, rankIconTemplate.layoutFlags, rankIconTemplate.kind3, new byte[]{1}, rankIconTemplate
                                .offsetX, rankIconTemplate.offsetY, rankIconTemplate.clientOrgX, rankIconTemplate.clientOrgY, rankIconTemplate.clientOrgW, rankIconTemplate.clientOrgH, rankIconTemplate.dataSource, rankIconTemplate.flags, "", row, "", null);
                        break;
                    case 3:
                        rankIcon = new BitmapItem(null, null, rankIconTemplate.styleCode, rankIconTemplate.anchorX, rankIconTemplate.anchorY, rankIconTemplate.layoutFlags, rankIconTemplate.kind3, new byte[]{2}, rankIconTemplate
                                .offsetX, rankIconTemplate.offsetY, rankIconTemplate.clientOrgX, rankIconTemplate.clientOrgY, rankIconTemplate.clientOrgW, rankIconTemplate.clientOrgH, rankIconTemplate.dataSource, rankIconTemplate.flags, "", row, "", null);
                        break;
                    default:
                        rankIcon = new BitmapItem(null, null, rankIconTemplate.styleCode, rankIconTemplate.anchorX, rankIconTemplate.anchorY, rankIconTemplate.layoutFlags, (short) 0, new byte[1], rankIconTemplate.offsetX, rankIconTemplate.offsetY, rankIconTemplate.clientOrgX, rankIconTemplate.clientOrgY, rankIconTemplate.clientOrgW, rankIconTemplate.clientOrgH, rankIconTemplate.dataSource, 2, String.valueOf(rank), row, "", null);
                        break;
                }
                row.addChild(rankIcon);
                ActionHandler3 groupTemplate = this.screen.tabToggle1;
                // The entry's icon byte minus one is cast back to byte, so an icon byte of 1
                // passes 0 and 0 passes -1.
                ActionHandler3 groupItem = new ActionHandler3(groupTemplate.listener, -1, null, (byte) 0, (byte) 0, groupTemplate.styleCode, groupTemplate.anchorX, groupTemplate.anchorY, groupTemplate.layoutFlags, (char) groupTemplate.gid, (byte) (iconIndex - 1), (byte) -1, (byte) 0, (byte) 0, groupTemplate.clientOrgX, groupTemplate.clientOrgY, groupTemplate.clientOrgW, groupTemplate.clientOrgH, groupTemplate.dataSource, groupTemplate.flags, "", row, "", null);
                row.addChild(groupItem);
                groupItem.disableClip((byte) 2);
                // The IdEntry binds the name link to this entry's id and name, with type -1.
                IdEntry idEntry = new IdEntry();
                idEntry.type = -1;
                idEntry.key = entryId;
                idEntry.label = name;
                LinkDlgItem nameTemplate = this.screen.subText1;
                // The row whose id equals gameState.playerId gets color -256 instead of the
                // template's color.
                int nameColor = entryId == GameNetHandler.gameState.playerId ? -256 : nameTemplate.color;
                row.addChild(new LinkDlgItem(nameTemplate.listener, null, (short) 0, nameTemplate.styleCode, nameTemplate.anchorX, nameTemplate.anchorY, nameTemplate.layoutFlags, nameColor, nameTemplate.clientOrgX, nameTemplate.clientOrgY, nameTemplate.clientOrgW, nameTemplate.clientOrgH, nameTemplate.dataSource, nameTemplate.flags, name, row, "", (byte) 0, idEntry));
                TextDlgItem countryTemplate = this.screen.tabButton2;
                row.addChild(new TextDlgItem(null, null, countryTemplate.styleCode, (short) 0, (short) 0, countryTemplate.layoutFlags, countryTemplate.value, countryTemplate.clientOrgX, countryTemplate.clientOrgY, countryTemplate.clientOrgW, countryTemplate.clientOrgH, countryTemplate.dataSource, countryTemplate.flags, BattleScene.countryFullNames[countryId], row, (byte) 0, null));
                TextDlgItem shortValueTemplate = this.screen.tabButton1;
                // The numbers are added as decimal text in the order shortValue, firstValue,
                // secondValue, each placed by its own template button.
                row.addChild(new TextDlgItem(null, null, shortValueTemplate.styleCode, (short) 0, (short) 0, shortValueTemplate.layoutFlags, shortValueTemplate.value, shortValueTemplate.clientOrgX, shortValueTemplate.clientOrgY, shortValueTemplate.clientOrgW, shortValueTemplate.clientOrgH, shortValueTemplate.dataSource, shortValueTemplate.flags, String.valueOf(shortValue), row, (byte) 0, null));
                TextDlgItem firstValueTemplate = this.screen.tabButton3;
                row.addChild(new TextDlgItem(null, null, firstValueTemplate.styleCode, (short) 0, (short) 0, firstValueTemplate.layoutFlags, firstValueTemplate.value, firstValueTemplate.clientOrgX, firstValueTemplate.clientOrgY, firstValueTemplate.clientOrgW, firstValueTemplate.clientOrgH, firstValueTemplate.dataSource, firstValueTemplate.flags, String.valueOf(firstValue), row, (byte) 0, null));
                TextDlgItem secondValueTemplate = this.screen.tabButton4;
                row.addChild(new TextDlgItem(null, null, secondValueTemplate.styleCode, (short) 0, (short) 0, secondValueTemplate.layoutFlags, secondValueTemplate.value, secondValueTemplate.clientOrgX, secondValueTemplate.clientOrgY, secondValueTemplate.clientOrgW, secondValueTemplate.clientOrgH, secondValueTemplate.dataSource, secondValueTemplate.flags, String.valueOf(secondValue), row, (byte) 0, null));
            }
        } catch (Exception e) {
            // Any failure, such as a payload shorter than its count implies, is printed and ends
            // the run; rows already added stay, and the header fields already copied stay in the
            // TouchPoint.
            e.printStackTrace();
        }
    }
}
