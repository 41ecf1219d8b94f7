/*
 * Parses a paged battle-log reply and rebuilds the cellPanel4 list on the RankScreen from it. run
 * first clears the old rows, then reads a fixed header into the TouchPoint stored as cellPanel4's
 * tag and updates the page counter on the third list button. It then reads deltaY fixed-size
 * entries. For each one it clones a row from the cellPanel5 template and fills it with labels
 * copied from cellButton2_2, cellButton3_1, cellButton4_1_1 and cellButton5_2, plus a link copied
 * from cellText4. Any exception stops parsing and is only printed, so rows built before it stay on
 * screen.
 */
package com.SybeNex.mGame;

/**
 * Rebuilds the battle-log list in cellPanel4 from one reply buffer. Parsing starts at byte 4, so
 * the first four bytes are never read. A 20-byte header comes first, so the first entry begins at
 * byte 24.
 */
final class BattleLogFillTask implements Runnable {
    /**
     * Screen whose panels, templates, toggles and session this task reads and changes when run
     * executes.
     */
    final RankScreen screen;
    private final int offset;
    private final byte[] data;

    BattleLogFillTask(RankScreen screen, byte[] data) {
        this.screen = screen;
        // The start offset is fixed here rather than passed in; the constructor takes only the
        // screen and the buffer.
        this.offset = 4;
        this.data = data;
    }

    @Override
    public final void run() {
        // With no session the task returns without touching the list, so the old rows stay as they
        // were.
        if (this.screen.session != null) {
            try {
                // Old rows are removed first so a short page never keeps rows from the previous
                // page. cellPanel6 and the fourth toggle are reset along with them.
                this.screen.cellPanel4.clearAllChild();
                this.screen.cellPanel6 = null;
                this.screen.listToggles[3].setVisible(false);
                int dataOffset = this.offset;
                // The tag must be a TouchPoint; if it is not, the cast throws, and because the
                // clear already ran the list is left empty.
                TouchPoint touchPoint = (TouchPoint) this.screen.cellPanel4.tag;
                // Header layout: deltaX at byte 4 is the page counter's denominator, x at 8,
                // deltaY at 10 is the row count, lastTime at 12, time at 16 and phase at 20, all
                // little-endian.
                touchPoint.deltaX = GameSocketThread.readIntLE(this.data, dataOffset);
                dataOffset += 4;
                touchPoint.x = GameSocketThread.readShortLE(this.data, dataOffset);
                dataOffset += 2;
                touchPoint.deltaY = GameSocketThread.readShortLE(this.data, dataOffset);
                dataOffset += 2;
                touchPoint.lastTime = GameSocketThread.readIntLE(this.data, dataOffset);
                dataOffset += 4;
                touchPoint.time = GameSocketThread.readIntLE(this.data, dataOffset);
                dataOffset += 4;
                touchPoint.phase = this.data[dataOffset];
                // Steps over the phase byte and one more unread byte, landing at byte 22.
                dataOffset = (dataOffset + 1) + 1;
                // page counter: both values rounded up to blocks of ten
                this.screen.listButtons[2].setItemText(new StringBuilder(String.valueOf((touchPoint.lastTime / 10) + (touchPoint.lastTime % 10 == 0 ? 0 : 1))).append("/").append((touchPoint.deltaX / 10) + (touchPoint.deltaX % 10 == 0 ? 0 : 1)).toString());
                int nextOffset = dataOffset + 1;
                // The byte at 22 sets moved, and byte 23 is passed over without being read.
                touchPoint.moved = this.data[dataOffset] == 1;
                touchPoint.kind = 2;
                int entryOffset = nextOffset + 1;
                // deltaY is a signed short, so a zero or negative count builds no rows and leaves
                // the list empty.
                short rows = touchPoint.deltaY;
                PanelNode container = this.screen.cellPanel4;
                // Each entry is six little-endian ints plus six bytes, 30 bytes in all, so entry n
                // begins at byte 24 + 30n; entry 2 begins at 84.
                for (int row = 0; row < rows; row++) {
                    int entryId = GameSocketThread.readIntLE(this.data, entryOffset);
                    entryOffset += 4;
                    int attackerIndex = GameSocketThread.readIntLE(this.data, entryOffset);
                    entryOffset += 4;
                    int defenderIndex = GameSocketThread.readIntLE(this.data, entryOffset);
                    entryOffset += 4;
                    int battleType = GameSocketThread.readIntLE(this.data, entryOffset);
                    entryOffset += 4;
                    int attackerWon = GameSocketThread.readIntLE(this.data, entryOffset);
                    entryOffset += 4;
                    // The sixth int is not used, but its four bytes must still be stepped over so
                    // that the date bytes line up.
                    GameSocketThread.readIntLE(this.data, entryOffset);
                    entryOffset += 4;
                    // Date and time come as one byte each. Reading past the end of data throws,
                    // the catch ends the loop, and the rows added so far remain.
                    byte year = this.data[entryOffset++];
                    byte month = this.data[entryOffset++];
                    byte day = this.data[entryOffset++];
                    byte hour = this.data[entryOffset++];
                    byte minute = this.data[entryOffset++];
                    byte second = this.data[entryOffset++];
                    // Every row copies its layout from the cellPanel5 template. Only the first row
                    // gets 0 in the third argument; every later row gets 16.
                    PanelNode rowNode = row == 0 ? new PanelNode(container.listener, null, (short) 0, (short) 0, (short) 0, this.screen.cellPanel5.layoutFlags, this.screen.cellPanel5.layerIndex, this.screen.cellPanel5.innerOffset, this.screen.cellPanel5.itemKind, this.screen.cellPanel5.groupId, this.screen.cellPanel5.clientOrgX, this.screen.cellPanel5.clientOrgY, this.screen.cellPanel5.clientOrgW, this.screen.cellPanel5.clientOrgH, this.screen.cellPanel5.flags, this.screen.cellPanel5.dataSource, container, null, (byte) 0, (byte) 0, (byte) 0, (Object) null) : new PanelNode(container.listener, null, (short) 16, (short) 0, (short) 0, this.screen.cellPanel5.layoutFlags, this.screen.cellPanel5.layerIndex, this.screen.cellPanel5.innerOffset, this.screen.cellPanel5.itemKind, this.screen.cellPanel5.groupId, this.screen.cellPanel5.clientOrgX, this.screen.cellPanel5.clientOrgY, this.screen.cellPanel5.clientOrgW, this.screen.cellPanel5.clientOrgH, this.screen.cellPanel5.flags, this.screen.cellPanel5.dataSource, container, null, (byte) 0, (byte) 0, (byte) 0, (Object) null);
                    container.addChild(rowNode);
                    rowNode.setRoundValue();
                    TextDlgItem textLabel = this.screen.cellButton2_2;
                    // Each date part below 10 gets a leading 0, so month 3 and minute 5 appear as
                    // 03 and 05; the year byte is appended after the fixed 20 as it is.
                    String dateText = "20" + (int) year + "-";
                    if (month > 9) {
                        dateText = new StringBuilder(String.valueOf(dateText)).append(month).append("-").toString();
                    } else {
                        dateText = new StringBuilder(String.valueOf(dateText)).append("0").append(month).append("-").toString();
                    }
                    dateText = day > 9 ? new StringBuilder(String.valueOf(dateText)).append(day).append(" ").toString() : new StringBuilder(String.valueOf(dateText)).append("0").append(day).append(" ").toString();
                    dateText = hour > 9 ? new StringBuilder(String.valueOf(dateText)).append(hour).append(":").toString() : new StringBuilder(String.valueOf(dateText)).append("0").append(hour).append(":").toString();
                    dateText = minute > 9 ? new StringBuilder(String.valueOf(dateText)).append(minute).append(":").toString() : new StringBuilder(String.valueOf(dateText)).append("0").append(minute).append(":").toString();
                    String timeText = second > 9 ? new StringBuilder(String.valueOf(dateText)).append(second).toString() : new StringBuilder(String.valueOf(dateText)).append("0").append(second).toString();
                    rowNode.addChild(new TextDlgItem(null, null, textLabel.styleCode, (short) 0, (short) 0, textLabel.layoutFlags, textLabel.value, textLabel.clientOrgX, textLabel.clientOrgY, textLabel.clientOrgW, textLabel.clientOrgH, textLabel.dataSource, textLabel.flags, timeText, rowNode, (byte) 0, (Object) null));
                    String battleName = "";
                    String battleText = "";
                    String winnerName = "";
                    // For types 0 and 1 the action text names the attacker first. For type 2 the
                    // defender comes first in the action text, and the attacker's name also forms
                    // the caption. Any other type leaves all three strings empty, and the row is
                    // still built with blank labels.
                    switch (battleType) {
                        case 0:
                            battleName = "\u8d44\u6e90\u6218";
                            // An index outside countryFullNames throws
                            // ArrayIndexOutOfBoundsException, which the catch turns into an early
                            // end of the list.
                            battleText = new StringBuilder(String.valueOf(BattleScene.countryFullNames[attackerIndex])).append("\u63a0\u593a").append(BattleScene.countryFullNames[defenderIndex]).toString();
                            // attackerWon 0 makes the defender the winner; any other value,
                            // negatives included, makes the attacker the winner.
                            if (attackerWon == 0) {
                                winnerName = BattleScene.countryFullNames[defenderIndex];
                                break;
                            } else {
                                winnerName = BattleScene.countryFullNames[attackerIndex];
                                break;
                            }
                        case 1:
                            battleName = "\u9886\u5730\u6218";
                            battleText = new StringBuilder(String.valueOf(BattleScene.countryFullNames[attackerIndex])).append("\u653b\u6253").append(BattleScene.countryFullNames[defenderIndex]).toString();
                            if (attackerWon == 0) {
                                winnerName = BattleScene.countryFullNames[defenderIndex];
                                break;
                            } else {
                                winnerName = BattleScene.countryFullNames[attackerIndex];
                                break;
                            }
                        case 2:
                            battleName = new StringBuilder(String.valueOf(BattleScene.countryFullNames[attackerIndex])).append("\u72ec\u7acb").toString();
                            battleText = new StringBuilder(String.valueOf(BattleScene.countryFullNames[defenderIndex])).append("\u9547\u538b").append(BattleScene.countryFullNames[attackerIndex]).toString();
                            if (attackerWon == 0) {
                                winnerName = BattleScene.countryFullNames[defenderIndex];
                                break;
                            } else {
                                winnerName = BattleScene.countryFullNames[attackerIndex];
                                break;
                            }
                        default:
                            break;
                    }
                    textLabel = this.screen.cellButton3_1;
                    rowNode.addChild(new TextDlgItem(null, null, textLabel.styleCode, (short) 0, (short) 0, textLabel.layoutFlags, textLabel.value, textLabel.clientOrgX, textLabel.clientOrgY, textLabel.clientOrgW, textLabel.clientOrgH, textLabel.dataSource, textLabel.flags, battleName, rowNode, (byte) 0, (Object) null));
                    textLabel = this.screen.cellButton4_1_1;
                    rowNode.addChild(new TextDlgItem(null, null, textLabel.styleCode, (short) 0, (short) 0, textLabel.layoutFlags, textLabel.value, textLabel.clientOrgX, textLabel.clientOrgY, textLabel.clientOrgW, textLabel.clientOrgH, textLabel.dataSource, textLabel.flags, battleText, rowNode, (byte) 0, (Object) null));
                    textLabel = this.screen.cellButton5_2;
                    // the player's own country is shown in yellow
                    int color = winnerName.equalsIgnoreCase(BattleScene.countryFullNames[GameNetHandler.gameState.aiSide]) ? -256 : textLabel.value;
                    rowNode.addChild(new TextDlgItem(null, null, textLabel.styleCode, (short) 0, (short) 0, textLabel.layoutFlags, color, textLabel.clientOrgX, textLabel.clientOrgY, textLabel.clientOrgW, textLabel.clientOrgH, textLabel.dataSource, textLabel.flags, winnerName, rowNode, (byte) 0, (Object) null));
                    LinkDlgItem entryNode = this.screen.cellText4;
                    // The link's last argument is the entry id boxed as an Integer, so each row's
                    // link carries the id of its own entry.
                    rowNode.addChild(new LinkDlgItem(entryNode.listener, null, (short) 0, entryNode.styleCode, entryNode.anchorX, entryNode.anchorY, entryNode.layoutFlags, entryNode.color, entryNode.clientOrgX, entryNode.clientOrgY, entryNode.clientOrgW, entryNode.clientOrgH, entryNode.dataSource, entryNode.flags, "\u8be6\u60c5", rowNode, "", (byte) 0, Integer.valueOf(entryId)));
                }
            } catch (Exception e) {
                // Errors are only printed; rows built before the failure are not removed.
                e.printStackTrace();
            }
        }
    }
}
