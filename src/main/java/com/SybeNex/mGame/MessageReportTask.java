/*
 * Adds text rows to the screen's dialog panel from a packet. run reads a flag byte and a record
 * count, then for each record reads six date bytes and a length-prefixed UTF-16 string, cloning
 * the dialogList row and the label templates for each. A text of 22 or more characters is shown
 * cut to 22 with a link that carries the full text; a shorter text gets a label widened by the
 * link's width. Four trailing bytes go to cachedData when the flag was set, and the action button
 * is hidden at the end.
 */
package com.SybeNex.mGame;

final class MessageReportTask implements Runnable {
    final CourtScreen screen;
    private final short baseOffset;
    private final byte[] packet;

    MessageReportTask(final CourtScreen g, final byte[] packet) {
        this.screen = g;
        // With the base fixed at 4, the count is read from 14 and 15 and the first record starts
        // at 16.
        this.baseOffset = 4;
        this.packet = packet;
    }

    @Override
    public final void run() {
        synchronized (this) {
            // With no sceneManager nothing changes, not even the action button.
            if (this.screen.sceneManager != null) {
                // The flag byte sits at 4 + 9 = 13 and sets militaryRequested, not taxRequested.
                short offset = (short) (this.baseOffset + 9);
                this.screen.militaryRequested = this.packet[offset++] == 1;
                final short count = GameSocketThread.readShortLE(this.packet, offset);
                offset += 2;
                // The panel is not cleared, so rows are added after its existing children.
                final PanelNode list = this.screen.dialogPanel;
                for (int i = 0; i < count; i++) {
                    // Eight bytes is the smallest record: six date bytes plus the 2-byte length
                    // prefix.
                    if (offset < 0 || offset + 8 > this.packet.length) {
                        break;
                    }
                    final byte year = this.packet[offset++];
                    final byte month = this.packet[offset++];
                    final byte day = this.packet[offset++];
                    final byte hour = this.packet[offset++];
                    final byte minute = this.packet[offset++];
                    final byte second = this.packet[offset++];
                    // For example, a 30-character text moves offset by 30 * 2 + 2 = 62 bytes, so
                    // the next record starts 68 bytes after this one began.
                    final String message = GameSocketThread.readUnicodeString(this.packet, offset);
                    // 2-byte length prefix followed by UTF-16 characters
                    offset = (short) (message.length() * 2 + 2 + offset);
                    final PanelNode template = this.screen.dialogList;
                    // The row carries the full message as its data value, in place of the report
                    // id that the reward rows use.
                    final PanelNode row = new PanelNode(this.screen.dialogList.listener, null, (short) 16, (short) 0, (short) 0, template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind, template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW, template.clientOrgH, template.flags, template.dataSource, list, null, (byte) 0, (byte) 0, (byte) 0, message);
                    list.addChild(row);
                    row.calcItemSizeAndPos();
                    final TextDlgItem lb = this.screen.dialogLabel1;
                    // Fields below 10 get a leading 0, so day 4 becomes "04"; the year is only
                    // prefixed with "20".
                    final String yearText = "20" + (int) year + "-";
                    final String monthText = (month > 9)? new StringBuilder(String.valueOf(yearText)).append(month).append("-").toString() : new StringBuilder(String.valueOf(yearText)).append("0").append(month).append("-").toString();
                    final String dayText = (day > 9)? new StringBuilder(String.valueOf(monthText)).append(day).append(" ").toString() : new StringBuilder(String.valueOf(monthText)).append("0").append(day).append(" ").toString();
                    final String hourText = (hour > 9)? new StringBuilder(String.valueOf(dayText)).append(hour).append(":").toString() : new StringBuilder(String.valueOf(dayText)).append("0").append(hour).append(":").toString();
                    final String minuteText = (minute > 9)? new StringBuilder(String.valueOf(hourText)).append(minute).append(":").toString() : new StringBuilder(String.valueOf(hourText)).append("0").append(minute).append(":").toString();
                    final String dateText = (second > 9)? new StringBuilder(String.valueOf(minuteText)).append(second).toString() : new StringBuilder(String.valueOf(minuteText)).append("0").append(second).toString();
                    row.addChild(new TextDlgItem(null, null, lb.styleCode, (short) 0, (short) 0, lb.layoutFlags, lb.value, lb.clientOrgX, lb.clientOrgY, lb.clientOrgW, lb.clientOrgH, lb.dataSource, lb.flags, dateText, row, (byte) 0, null));
                    // long messages are cut and get a link to the full text
                    if (message.length() >= 22) {
                        // A text of exactly 22 characters also takes this branch: its label shows
                        // the whole text but still gets the link.
                        final TextDlgItem lb2 = this.screen.dialogLabel2;
                        row.addChild(new TextDlgItem(null, null, lb2.styleCode, (short) 0, (short) 0, lb2.layoutFlags, lb2.value, lb2.clientOrgX, lb2.clientOrgY, lb2.clientOrgW, lb2.clientOrgH, lb2.dataSource, lb2.flags, message.substring(0, 22), row, (byte) 0, null));
                        final LinkDlgItem icon = this.screen.dialogIcon;
                        // The link shows "...", uses the dialogList listener and carries the
                        // untruncated message.
                        row.addChild(new LinkDlgItem(this.screen.dialogList.listener, null, (short) 0, icon.styleCode, icon.anchorX, icon.anchorY, icon.layoutFlags, icon.color, icon.clientOrgX, icon.clientOrgY, icon.clientOrgW, icon.clientOrgH, icon.dataSource, icon.flags, "...", row, "", (byte) 0, message));
                    }
                    else {
                        final TextDlgItem lb2 = this.screen.dialogLabel2;
                        // The label is widened by dialogIcon.clientOrgW so it takes the space the
                        // link would use; no link is added.
                        row.addChild(new TextDlgItem(null, null, lb2.styleCode, (short) 0, (short) 0, lb2.layoutFlags, lb2.value, lb2.clientOrgX, lb2.clientOrgY, lb2.clientOrgW + this.screen.dialogIcon.clientOrgW, lb2.clientOrgH, lb2.dataSource, lb2.flags, message, row, (byte) 0, null));
                    }
                }
                // keep the 4-byte cursor for requesting the next page
                if (this.screen.militaryRequested && offset >= 0 && offset + 4 <= this.packet.length) {
                    // The cursor is kept only with the flag set and four bytes left at the point
                    // where the loop stopped.
                    this.screen.cachedLength = 4;
                    this.screen.cachedData = new byte[4];
                    System.arraycopy(this.packet, offset, this.screen.cachedData, 0, 4);
                }
                else {
                    // Otherwise cachedData becomes an empty array with length 0.
                    this.screen.cachedLength = 0;
                    this.screen.cachedData = new byte[0];
                }
                // The button is hidden only after parsing, and only when sceneManager is set.
                this.screen.actionButton.setVisible(false);
            }
        }
    }
}
