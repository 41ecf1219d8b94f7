/*
 * Rebuilds the screen's battle-record list from a server payload, which holds fixed 10-byte
 * records after a 4-byte header. Each record becomes one row cloned from the screen's row and text
 * templates. run() does all the work in one pass: it clears the list panel and hides the lock
 * button, then shows the empty-list label only when there are no records. Each row gets three text
 * children: a formatted time, a battle-type label and a sentence naming the two nations. Nothing
 * happens if the screen's match handle is null when run() executes.
 */
package com.SybeNex.mGame;

/**
 * The constructor only stores its inputs; all parsing and widget work happens in run(), and
 * running it again clears and rebuilds the same list from the same bytes.
 */
final class BattleRecordLoader implements Runnable {
    final PvpMatchScreen screen;
    private final byte[] payload;
    /**
     * Start of the first record; the 4 header bytes before it are never read here.
     */
    private final short offset;

    BattleRecordLoader(PvpMatchScreen screen, byte[] payload) {
        this.screen = screen;
        this.offset = (short) 4;
        this.payload = payload;
    }

    @Override
    public final void run() {
        synchronized (this) {
            if (this.screen.matchHandle == null) {
                return;
            }
            short pos = this.offset;
            // each record is 10 bytes
            short n = (short) ((this.payload.length - 4) / 10);
            this.screen.pendingFlag = 2;
            this.screen.lockButton.setVisible(false);
            // Clearing first makes each run replace the list rather than append to it.
            this.screen.teamPanel.clearAllChild();
            PanelNode panel = this.screen.teamPanel;
            if (n == 0) {
                this.screen.pvpLabel.setVisible(true);
            } else {
                this.screen.pvpLabel.setVisible(false);
            }

            for (int i = 0; i < n; i++) {
                // Record layout: nation A, nation B, type, a little-endian short year, then month,
                // day, hour and minute bytes, and one trailing byte that is skipped.
                byte nationA = this.payload[pos++];
                byte nationB = this.payload[pos++];
                byte type = this.payload[pos++];
                short year = GameSocketThread.readShortLE(this.payload, pos);
                pos += 2;
                // The stored year counts from 1900.
                int yearValue = year + 1900;
                String dateText = String.valueOf(yearValue);
                // Each of the next four bytes is zero-padded to two digits, so 7 appends -07 and
                // 12 appends -12. The hour follows a space and the minute a colon, building one
                // yyyy-MM-dd HH:mm string.
                if (this.payload[pos] < 10) {
                    dateText = new StringBuilder(String.valueOf(dateText)).append("-0").append(this.payload[pos++])
                            .toString();
                } else {
                    dateText = new StringBuilder(String.valueOf(dateText)).append("-").append(this.payload[pos++])
                            .toString();
                }
                if (this.payload[pos] < 10) {
                    dateText = new StringBuilder(String.valueOf(dateText)).append("-0").append(this.payload[pos++])
                            .toString();
                } else {
                    dateText = new StringBuilder(String.valueOf(dateText)).append("-").append(this.payload[pos++])
                            .toString();
                }
                // Despite its name, this ends up holding the full date-and-time string, and it
                // becomes the row's first label.
                String endTimeText;
                if (this.payload[pos] < 10) {
                    dateText = new StringBuilder(String.valueOf(dateText)).append(" 0").append(this.payload[pos++])
                            .toString();
                } else {
                    dateText = new StringBuilder(String.valueOf(dateText)).append(" ").append(this.payload[pos++])
                            .toString();
                }
                if (this.payload[pos] < 10) {
                    endTimeText = new StringBuilder(String.valueOf(dateText)).append(":0").append(this.payload[pos++])
                            .toString();
                } else {
                    endTimeText = new StringBuilder(String.valueOf(dateText)).append(":").append(this.payload[pos++])
                            .toString();
                }
                // Skips the tenth byte of the record unread, keeping pos aligned with the start of
                // the next record.
                pos++;
                PanelNode template = this.screen.teamInfoPanel;
                PanelNode entry;
                // Only the first row passes 0 as the third constructor argument; every later row
                // passes 16. All other layout values are copied from the screen's row template,
                // and nationA is passed last.
                if (i == 0) {
                    entry = new PanelNode(this.screen.teamPanel.listener, null, (short) 0, (short) 0,
                            (short) 0, template.layoutFlags, template.layerIndex, template.innerOffset,
                            template.itemKind, template.groupId, template.clientOrgX, template.clientOrgY,
                            template.clientOrgW, template.clientOrgH, template.flags, template.dataSource,
                            panel, null, (byte) 0, (byte) 0, (byte) 0, nationA);
                } else {
                    entry = new PanelNode(this.screen.teamPanel.listener, null, (short) 16, (short) 0,
                            (short) 0, template.layoutFlags, template.layerIndex, template.innerOffset,
                            template.itemKind, template.groupId, template.clientOrgX, template.clientOrgY,
                            template.clientOrgW, template.clientOrgH, template.flags, template.dataSource,
                            panel, null, (byte) 0, (byte) 0, (byte) 0, nationA);
                }
                panel.addChild(entry);
                entry.setRoundValue();
                TextDlgItem nameTemplate = this.screen.teamNameText;
                // First label: the formatted date and time, styled from the name-text template.
                entry.addChild(new TextDlgItem(null, null, nameTemplate.styleCode, (short) 0, (short) 0,
                        nameTemplate.layoutFlags, nameTemplate.value, nameTemplate.clientOrgX,
                        nameTemplate.clientOrgY, nameTemplate.clientOrgW, nameTemplate.clientOrgH,
                        nameTemplate.dataSource, nameTemplate.flags, endTimeText, entry,
                        (byte) 0, null));
                // Types other than 1, 2 and 3 leave both strings empty, so the row still appears
                // with blank type and result labels.
                String typeText = "";
                String resultText = "";
                // 1 is an independence war (A suppresses B), 2 a territory war (A attacks B) and 3
                // a resource war (A plunders B); the nation bytes index CourtScreen.nationNames
                // directly.
                switch (type) {
                    case 1:
                        typeText = "独立战";
                        resultText = (new StringBuilder(String.valueOf(CourtScreen.nationNames[nationA])))
                                .append("镇压").append(CourtScreen.nationNames[nationB]).toString();
                        break;
                    case 2:
                        typeText = "领地战";
                        resultText = (new StringBuilder(String.valueOf(CourtScreen.nationNames[nationA])))
                                .append("攻打").append(CourtScreen.nationNames[nationB]).toString();
                        break;
                    case 3:
                        typeText = "资源战";
                        resultText = (new StringBuilder(String.valueOf(CourtScreen.nationNames[nationA])))
                                .append("掠夺").append(CourtScreen.nationNames[nationB]).toString();
                        break;
                }
                // Second and third labels: the battle type and the result sentence, each styled
                // from its own template on the screen.
                TextDlgItem matchTemplate = this.screen.matchText;
                entry.addChild(new TextDlgItem(null, null, matchTemplate.styleCode, (short) 0, (short) 0,
                        matchTemplate.layoutFlags, matchTemplate.value, matchTemplate.clientOrgX,
                        matchTemplate.clientOrgY, matchTemplate.clientOrgW, matchTemplate.clientOrgH,
                        matchTemplate.dataSource, matchTemplate.flags, typeText, entry,
                        (byte) 0, null));
                TextDlgItem statusTemplate = this.screen.statusText;
                entry.addChild(new TextDlgItem(null, null, statusTemplate.styleCode, (short) 0, (short) 0,
                        statusTemplate.layoutFlags, statusTemplate.value, statusTemplate.clientOrgX,
                        statusTemplate.clientOrgY, statusTemplate.clientOrgW, statusTemplate.clientOrgH,
                        statusTemplate.dataSource, statusTemplate.flags, resultText, entry,
                        (byte) 0, null));
            }
        }
    }
}
