/*
 * Turns one battle-report packet into rows of the screen's reward list. run reads a header that
 * starts at byte 26: a character count, a flag byte, a text that is skipped, and then a record
 * count. It then reads fixed 30-byte records and, for each one, clones the screen's template row,
 * four template labels and the template link, filling them with a formatted timestamp, a battle
 * type, a description and a winner. After the records it stores the next four bytes in cachedTax
 * when the flag was set, or empties it. Nothing happens while sceneManager is null.
 */
package com.SybeNex.mGame;

/**
 * Holds the screen that owns the list widgets and the raw packet to parse; all parsing happens in
 * run, so the object does nothing until it is executed.
 */
final class BattleReportTask implements Runnable {
    final CourtScreen screen;
    /**
     * The constructor fixes this at 4 and header positions are measured from it, so the first
     * header byte read is 4 + 22 = 26.
     */
    private final short baseOffset;
    private final byte[] packet;

    BattleReportTask(final CourtScreen g, final byte[] packet) {
        this.screen = g;
        this.baseOffset = 4;
        this.packet = packet;
    }

    /**
     * Maps a nation index from the packet to its entry in CourtScreen.nationNames; a negative or
     * too-large index gives an empty string instead of throwing, so a bad index only blanks part
     * of a label.
     */
    private static String nationName(final int index) {
        final String[] names = CourtScreen.nationNames;
        return (index >= 0 && index < names.length) ? names[index] : "";
    }

    @Override
    public final void run() {
        // The lock is this task object, so it orders concurrent run calls on the same instance but
        // not other tasks that touch the same screen.
        synchronized (this) {
            // Without a sceneManager the packet is dropped whole: no rows are built, and cachedTax
            // and both request flags keep their old values.
            if (this.screen.sceneManager != null) {
                // Header layout from 26: the character count, the flag at 27, then the text. With
                // a count of 5 the text spans bytes 28 to 37, the record count is read from 38,
                // and the first record starts at 40.
                short offset = (short) (this.baseOffset + 22);
                final byte skippedChars = this.packet[offset++];
                // Only a byte equal to 1 sets the flag, and any other value clears it; the flag
                // later decides whether the trailing cursor is kept.
                this.screen.taxRequested = this.packet[offset++] == 1;
                // skip a UTF-16 text of skippedChars characters
                offset = (short) (skippedChars + skippedChars + offset);
                // The count is signed, so a zero or negative value skips the loop, leaving the
                // panel empty with offset just past the count.
                final short count = GameSocketThread.readShortLE(this.packet, offset);
                offset += 2;
                this.screen.missionRequested = true;
                // The panel is cleared and the action button hidden before any rows are added, so
                // each packet replaces the list instead of extending it.
                this.screen.rewardPanel.clearAllChild();
                final PanelNode list = this.screen.rewardPanel;
                this.screen.actionButton.setVisible(false);
                for (int i = 0; i < count; i++) {
                    // Each record is 30 bytes: six little-endian ints (24 bytes) followed by six
                    // date bytes. The loop stops at a record that would overrun the packet, or
                    // once the short offset has wrapped negative past 32767, so only whole records
                    // are shown.
                    if (offset < 0 || offset + 30 > this.packet.length) {
                        break;
                    }
                    final int reportId = GameSocketThread.readIntLE(this.packet, offset);
                    offset += 4;
                    final int attacker = GameSocketThread.readIntLE(this.packet, offset);
                    offset += 4;
                    final int defender = GameSocketThread.readIntLE(this.packet, offset);
                    offset += 4;
                    final int battleType = GameSocketThread.readIntLE(this.packet, offset);
                    offset += 4;
                    final int winnerFlag = GameSocketThread.readIntLE(this.packet, offset);
                    offset += 4;
                    // The sixth int is read and dropped; the offset still moves past it so the
                    // date bytes line up.
                    GameSocketThread.readIntLE(this.packet, offset);
                    offset += 4;
                    final byte year = this.packet[offset++];
                    final byte month = this.packet[offset++];
                    final byte day = this.packet[offset++];
                    final byte hour = this.packet[offset++];
                    final byte minute = this.packet[offset++];
                    final byte second = this.packet[offset++];
                    final PanelNode template = this.screen.rewardRow;
                    PanelNode row;
                    // The first row gets 0 as the third constructor argument and later rows get
                    // 16; the other layout values are copied from the rewardRow template, and
                    // reportId is attached to the row.
                    if (i == 0) {
                        row = new PanelNode(this.screen.rewardPanel.listener, null, (short) 0, (short) 0, (short) 0, template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind, template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW, template.clientOrgH, template.flags, template.dataSource, list, null, (byte) 0, (byte) 0, (byte) 0, reportId);
                    }
                    else {
                        row = new PanelNode(this.screen.rewardPanel.listener, null, (short) 16, (short) 0, (short) 0, template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind, template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW, template.clientOrgH, template.flags, template.dataSource, list, null, (byte) 0, (byte) 0, (byte) 0, reportId);
                    }
                    // The row joins the list before calcItemSizeAndPos runs. Its children are then
                    // added in this order: date, type, description, winner, link.
                    list.addChild(row);
                    row.calcItemSizeAndPos();
                    final TextDlgItem lb1 = this.screen.rewardLabel1;
                    // Builds the timestamp by hand, and each field below 10 gets a leading zero:
                    // month 3, day 9, hour 7, minute 5 and second 0 give "-03-09 07:05:00" after
                    // the year. The year is only prefixed with "20".
                    final String yearText = "20" + (int) year + "-";
                    final String monthText = (month > 9)? new StringBuilder(String.valueOf(yearText)).append(month).append("-").toString() : new StringBuilder(String.valueOf(yearText)).append("0").append(month).append("-").toString();
                    final String dayText = (day > 9)? new StringBuilder(String.valueOf(monthText)).append(day).append(" ").toString() : new StringBuilder(String.valueOf(monthText)).append("0").append(day).append(" ").toString();
                    final String hourText = (hour > 9)? new StringBuilder(String.valueOf(dayText)).append(hour).append(":").toString() : new StringBuilder(String.valueOf(dayText)).append("0").append(hour).append(":").toString();
                    final String minuteText = (minute > 9)? new StringBuilder(String.valueOf(hourText)).append(minute).append(":").toString() : new StringBuilder(String.valueOf(hourText)).append("0").append(minute).append(":").toString();
                    final String dateText = (second > 9)? new StringBuilder(String.valueOf(minuteText)).append(second).toString() : new StringBuilder(String.valueOf(minuteText)).append("0").append(second).toString();
                    row.addChild(new TextDlgItem(null, null, lb1.styleCode, (short) 0, (short) 0, lb1.layoutFlags, lb1.value, lb1.clientOrgX, lb1.clientOrgY, lb1.clientOrgW, lb1.clientOrgH, lb1.dataSource, lb1.flags, dateText, row, (byte) 0, null));
                    String typeText = "";
                    String battleText = "";
                    String winnerText = "";
                    // Types 0 and 1 share the description pattern and differ only in the fixed
                    // type label. Type 2 builds its type label from the first nation and puts the
                    // second nation first in the description, joined by a different fixed text.
                    // Any other type leaves all three texts empty, but the row is still built.
                    switch (battleType) {
                        case 0: {
                            typeText = "\u8d44\u6e90\u6218";
                            battleText = new StringBuilder(String.valueOf(nationName(attacker))).append("\u653b\u6253").append(nationName(defender)).toString();
                            // A nonzero winnerFlag names the first nation as winner and zero names
                            // the second; for example, flag 1 with indices 2 and 5 shows
                            // nationNames[2].
                            winnerText = winnerFlag != 0 ? nationName(attacker) : nationName(defender);
                            break;
                        }
                        case 1: {
                            typeText = "\u9886\u5730\u6218";
                            battleText = new StringBuilder(String.valueOf(nationName(attacker))).append("\u653b\u6253").append(nationName(defender)).toString();
                            winnerText = winnerFlag != 0 ? nationName(attacker) : nationName(defender);
                            break;
                        }
                        case 2: {
                            typeText = new StringBuilder(String.valueOf(nationName(attacker))).append("\u72ec\u7acb").toString();
                            battleText = new StringBuilder(String.valueOf(nationName(defender))).append("\u9547\u538b").append(nationName(attacker)).toString();
                            winnerText = winnerFlag != 0 ? nationName(attacker) : nationName(defender);
                            break;
                        }
                        default:
                            break;
                    }
                    final TextDlgItem lb2 = this.screen.rewardLabel2;
                    row.addChild(new TextDlgItem(null, null, lb2.styleCode, (short) 0, (short) 0, lb2.layoutFlags, lb2.value, lb2.clientOrgX, lb2.clientOrgY, lb2.clientOrgW, lb2.clientOrgH, lb2.dataSource, lb2.flags, typeText, row, (byte) 0, null));
                    final TextDlgItem lb3 = this.screen.rewardLabel3;
                    row.addChild(new TextDlgItem(null, null, lb3.styleCode, (short) 0, (short) 0, lb3.layoutFlags, lb3.value, lb3.clientOrgX, lb3.clientOrgY, lb3.clientOrgW, lb3.clientOrgH, lb3.dataSource, lb3.flags, battleText, row, (byte) 0, null));
                    final TextDlgItem lb4 = this.screen.rewardLabel4;
                    row.addChild(new TextDlgItem(null, null, lb4.styleCode, (short) 0, (short) 0, lb4.layoutFlags, lb4.value, lb4.clientOrgX, lb4.clientOrgY, lb4.clientOrgW, lb4.clientOrgH, lb4.dataSource, lb4.flags, winnerText, row, (byte) 0, null));
                    final LinkDlgItem icon = this.screen.rewardIcon;
                    // The link has a fixed caption, uses the dialogList listener rather than the
                    // panel's, and carries reportId as an Integer so a click can identify the
                    // report.
                    row.addChild(new LinkDlgItem(this.screen.dialogList.listener, null, (short) 0, icon.styleCode, icon.anchorX, icon.anchorY, icon.layoutFlags, icon.color, icon.clientOrgX, icon.clientOrgY, icon.clientOrgW, icon.clientOrgH, icon.dataSource, icon.flags, "\u8be6\u60c5", row, "", (byte) 0, Integer.valueOf(reportId)));
                }
                // keep the 4-byte cursor for requesting the next page
                if (this.screen.taxRequested && offset >= 0 && offset + 4 <= this.packet.length) {
                    // This branch is reached only when the flag was set and four bytes remain. The
                    // offset is wherever the loop stopped, including after an early break on a
                    // truncated record.
                    this.screen.cachedTaxLength = 4;
                    this.screen.cachedTax = new byte[4];
                    System.arraycopy(this.packet, offset, this.screen.cachedTax, 0, 4);
                }
                else {
                    // With the flag clear or fewer than four bytes left, the cursor becomes an
                    // empty array with length 0, replacing any cursor kept from an earlier packet.
                    this.screen.cachedTaxLength = 0;
                    this.screen.cachedTax = new byte[0];
                }
            }
        }
    }
}
