/*
 * Adds another batch of battle-report rows to the screen's reward list from a packet. run reads a
 * flag byte at 13 and a record count, then parses the same 30-byte records as BattleReportTask,
 * cloning the rewardRow template, four template labels and the template link for each. The list is
 * not cleared, and the action button and missionRequested are left untouched, so the new rows add
 * to what is already shown. Afterwards the four bytes following the records go to cachedTax when
 * the flag was set; otherwise cachedTax is emptied.
 */
package com.SybeNex.mGame;

final class DefenseReportTask implements Runnable {
    final CourtScreen screen;
    private final short baseOffset;
    private final byte[] packet;

    DefenseReportTask(final CourtScreen g, final byte[] packet) {
        this.screen = g;
        // With the base fixed at 4, the flag is read at byte 13, the count at 14 and 15, and the
        // first record at 16.
        this.baseOffset = 4;
        this.packet = packet;
    }

    /**
     * Returns an empty string for any index outside nationNames, so an unknown nation leaves its
     * part of a label blank.
     */
    private static String nationName(final int index) {
        final String[] names = CourtScreen.nationNames;
        return (index >= 0 && index < names.length) ? names[index] : "";
    }

    @Override
    public final void run() {
        // The lock is this task object only, so it is not shared with the other report tasks.
        synchronized (this) {
            // With no sceneManager the packet is ignored, and the screen's flag and cursor keep
            // their old values.
            if (this.screen.sceneManager != null) {
                short offset = (short) (this.baseOffset + 9);
                // Only a byte equal to 1 sets the flag that later decides whether a cursor is
                // kept.
                this.screen.taxRequested = this.packet[offset++] == 1;
                final short count = GameSocketThread.readShortLE(this.packet, offset);
                offset += 2;
                // There is no clearAllChild call here, so new rows are added after the rows
                // already in rewardPanel.
                final PanelNode list = this.screen.rewardPanel;
                for (int i = 0; i < count; i++) {
                    // Records are 30 bytes each, six ints then six date bytes. The loop ends at
                    // the first incomplete record, or when the short offset has wrapped below
                    // zero.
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
                    // The sixth int is skipped, but the offset still advances over it.
                    GameSocketThread.readIntLE(this.packet, offset);
                    offset += 4;
                    final byte year = this.packet[offset++];
                    final byte month = this.packet[offset++];
                    final byte day = this.packet[offset++];
                    final byte hour = this.packet[offset++];
                    final byte minute = this.packet[offset++];
                    final byte second = this.packet[offset++];
                    final PanelNode template = this.screen.rewardRow;
                    // Every row here gets 16 as the third constructor argument, the value
                    // BattleReportTask uses only after its first row; reportId is attached to the
                    // row.
                    final PanelNode row = new PanelNode(this.screen.rewardPanel.listener, null, (short) 16, (short) 0, (short) 0, template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind, template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW, template.clientOrgH, template.flags, template.dataSource, list, null, (byte) 0, (byte) 0, (byte) 0, reportId);
                    list.addChild(row);
                    row.calcItemSizeAndPos();
                    final TextDlgItem lb1 = this.screen.rewardLabel1;
                    // Each field below 10 gets a leading 0; for example, hour 9, minute 30 and
                    // second 4 give "09:30:04". The year is only prefixed with "20".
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
                    // For type 2, the two names are joined with the same fixed text as types 0 and
                    // 1, with the second nation first. Unknown types leave all three texts empty.
                    switch (battleType) {
                        case 0: {
                            typeText = "\u8d44\u6e90\u6218";
                            battleText = new StringBuilder(String.valueOf(nationName(attacker))).append("\u653b\u6253").append(nationName(defender)).toString();
                            // A nonzero winnerFlag picks the first nation and zero picks the
                            // second.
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
                            battleText = new StringBuilder(String.valueOf(nationName(defender))).append("\u653b\u6253").append(nationName(attacker)).toString();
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
                    // The link carries reportId as an Integer and is wired to the dialogList
                    // listener.
                    row.addChild(new LinkDlgItem(this.screen.dialogList.listener, null, (short) 0, icon.styleCode, icon.anchorX, icon.anchorY, icon.layoutFlags, icon.color, icon.clientOrgX, icon.clientOrgY, icon.clientOrgW, icon.clientOrgH, icon.dataSource, icon.flags, "\u8be6\u60c5", row, "", (byte) 0, Integer.valueOf(reportId)));
                }
                // keep the 4-byte cursor for requesting the next page
                if (this.screen.taxRequested && offset >= 0 && offset + 4 <= this.packet.length) {
                    // This runs only with the flag set and at least four bytes left after the
                    // point where the loop stopped.
                    this.screen.cachedTaxLength = 4;
                    this.screen.cachedTax = new byte[4];
                    System.arraycopy(this.packet, offset, this.screen.cachedTax, 0, 4);
                }
                else {
                    // Otherwise the cursor is reset to an empty array with length 0.
                    this.screen.cachedTaxLength = 0;
                    this.screen.cachedTax = new byte[0];
                }
            }
        }
    }
}
