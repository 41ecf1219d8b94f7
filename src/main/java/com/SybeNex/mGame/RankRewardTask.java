/*
 * Rebuilds the reward ranking list on the third panel from a little-endian payload read from byte
 * 4, and decides for each entry which reward it shows and whether it can be claimed. run first
 * fills the list panel's TouchPoint tag from a 20-byte header and writes a two-number text to the
 * second third-button. It then builds one row per entry from the screen's templates: rank icon,
 * group icon, name link, country, value, progress, reward icon and amount, and a claim link. The
 * rank's sign matters: its magnitude picks the icon and the RankScreen.rankLevels slot, and a
 * negative rank shows the claimed text. The player's own row also updates infoLabel6: it greys it
 * when the reward is no longer claimable and, when it is claimable, stores the claim link in its
 * tag.
 */
package com.SybeNex.mGame;

/**
 * Each run reads from offset afresh, because the read position is local to run.
 */
final class RankRewardTask
        implements Runnable {
    /**
     * Screen supplying the session check, the third panel, templates, infoLabel6 and the reward
     * table run reads.
     */
    final RankScreen screen;
    /**
     * Always 4, so the first four payload bytes are skipped.
     */
    private final int offset;
    /**
     * Message bytes, read only by run and stored as the array reference passed in.
     */
    private final byte[] payload;

    RankRewardTask(RankScreen screen, byte[] payload) {
        this.screen = screen;
        this.offset = 4;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // With no session, nothing on the screen changes and the payload is not read.
        if (this.screen.session == null)
            return;
        try {
            // Clearing thirdPanel4, dropping thirdPanel6 and hiding the second toggle come before
            // parsing, so rows from an earlier run never remain, even when this run fails part
            // way.
            this.screen.thirdPanel4.clearAllChild();
            this.screen.thirdPanel6 = null;
            this.screen.thirdToggles[1].setVisible(false);
            // Header from byte 4: int deltaX, short x, short deltaY as the entry count, int
            // lastTime, int time, byte phase and a flag byte, each followed by a skipped byte; the
            // first entry starts at byte 24.
            int pos = this.offset;
            // The tag must be a TouchPoint, or the cast throws into the catch with the panel left
            // empty.
            TouchPoint touchPoint = (TouchPoint) this.screen.thirdPanel4.tag;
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
            // Each side is the value divided by ten, rounded up for non-negative values: lastTime
            // 11 and deltaX 20 give "2/2".
            this.screen.thirdButtons[1].setItemText(new StringBuilder(String.valueOf((touchPoint.lastTime / 10) + ((touchPoint.lastTime % 10 == 0) ? 0 : 1))).append("/").append((touchPoint.deltaX / 10) + ((touchPoint.deltaX % 10 == 0) ? 0 : 1)).toString());
            // Only a flag byte equal to 1 sets moved.
            touchPoint.moved = (this.payload[pos] == 1);
            touchPoint.kind = 2;
            // the byte after the flag is skipped
            pos += 2;
            short count = touchPoint.deltaY;
            PanelNode listPanel = this.screen.thirdPanel4;
            // Each entry is short rank, int entryId, name, int value, short progress, short
            // progressMax, short country and byte icon, which is 19 + 2n bytes for an n-character
            // name; a 3-character name advances pos by 25.
            for (int k = 0; k < count; k++) {
                short rank = GameSocketThread.readShortLE(this.payload, pos);
                pos += 2;
                int entryId = GameSocketThread.readIntLE(this.payload, pos);
                pos += 4;
                String name = GameSocketThread.readUnicodeString(this.payload, pos);
                // The name takes two bytes per character plus two more; a mismatch would shift
                // every following field.
                pos += name.length() * 2 + 2;
                int value = GameSocketThread.readIntLE(this.payload, pos);
                pos += 4;
                short progress = GameSocketThread.readShortLE(this.payload, pos);
                pos += 2;
                short progressMax = GameSocketThread.readShortLE(this.payload, pos);
                pos += 2;
                // Only the low byte is kept and used as an index into
                // BattleScene.countryFullNames; an index outside that array throws and stops the
                // loop.
                byte countryId = (byte) GameSocketThread.readShortLE(this.payload, pos);
                pos += 2;
                byte iconIndex = this.payload[pos];
                pos += 1;
                PanelNode template = this.screen.thirdPanel5;
                PanelNode row;
                if (k == 0) {
                    // Rows keep the signed rank as their last constructor argument; the first row
                    // passes 0 as the third argument and later rows pass 16.
                    row = new PanelNode(listPanel.listener, null, (short) 0, (short) 0, (short) 0, template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind, template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW, template.clientOrgH, template.flags, template.dataSource, listPanel, null, (byte) 0, (byte) 0, (byte) 0, (int) rank);
                } else {
                    row = new PanelNode(listPanel.listener, null, (short) 16, (short) 0, (short) 0, template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind, template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW, template.clientOrgH, template.flags, template.dataSource, listPanel, null, (byte) 0, (byte) 0, (byte) 0, (int) rank);
                }
                listPanel.addChild(row);
                row.setRoundValue();
                BitmapItem rankIconTemplate = this.screen.infoLabel2;
                int rankIndex;
                // The icon, the reward lookup and the shown number all use the rank's magnitude,
                // so rank -4 gives rankIndex 4 and shows "4".
                if (rank < 0) {
                    rankIndex = -rank;
                } else {
                    rankIndex = rank;
                }
                BitmapItem rankIcon;
                // Magnitudes 1 to 3 get the template's kind3 with rankIndex minus one in the byte
                // array; any other magnitude gets kind 0, flags 2 and its number as text, so ranks
                // 2 and -2 look the same.
                switch (rankIndex) {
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
                        rankIcon = new BitmapItem(null, null, rankIconTemplate.styleCode, rankIconTemplate.anchorX, rankIconTemplate.anchorY, rankIconTemplate.layoutFlags, (short) 0, new byte[1], rankIconTemplate.offsetX, rankIconTemplate.offsetY, rankIconTemplate.clientOrgX, rankIconTemplate.clientOrgY, rankIconTemplate.clientOrgW, rankIconTemplate.clientOrgH, rankIconTemplate.dataSource, 2, String.valueOf(rankIndex), row, "", null);
                        break;
                }
                row.addChild(rankIcon);
                ActionHandler3 groupTemplate = this.screen.thirdToggle2;
                // The icon byte minus one is passed as a byte, so an icon byte of 1 gives 0.
                ActionHandler3 groupItem = new ActionHandler3(groupTemplate.listener, -1, null, (byte) 0, (byte) 0, groupTemplate.styleCode, groupTemplate.anchorX, groupTemplate.anchorY, groupTemplate.layoutFlags, (char) groupTemplate.gid, (byte) (iconIndex - 1), (byte) -1, (byte) 0, (byte) 0, groupTemplate.clientOrgX, groupTemplate.clientOrgY, groupTemplate.clientOrgW, groupTemplate.clientOrgH, groupTemplate.dataSource, groupTemplate.flags, "", row, "", null);
                row.addChild(groupItem);
                groupItem.disableClip((byte) 2);
                IdEntry idEntry = new IdEntry();
                idEntry.type = -1;
                idEntry.key = entryId;
                idEntry.label = name;
                LinkDlgItem nameTemplate = this.screen.infoText2;
                int nameColor;
                // nameColor is -256 only for the row whose id matches gameState.playerId, unless
                // the template color is itself -256; the claim logic below tests nameColor == -256
                // to find the player's row.
                if (entryId == GameNetHandler.gameState.playerId) {
                    nameColor = -256;
                } else {
                    nameColor = nameTemplate.color;
                }
                row.addChild(new LinkDlgItem(nameTemplate.listener, null, (short) 0, nameTemplate.styleCode, nameTemplate.anchorX, nameTemplate.anchorY, nameTemplate.layoutFlags, nameColor, nameTemplate.clientOrgX, nameTemplate.clientOrgY, nameTemplate.clientOrgW, nameTemplate.clientOrgH, nameTemplate.dataSource, nameTemplate.flags, name, row, "", (byte) 0, idEntry));
                TextDlgItem countryTemplate = this.screen.rewardButton4;
                row.addChild(new TextDlgItem(null, null, countryTemplate.styleCode, (short) 0, (short) 0, countryTemplate.layoutFlags, countryTemplate.value, countryTemplate.clientOrgX, countryTemplate.clientOrgY, countryTemplate.clientOrgW, countryTemplate.clientOrgH, countryTemplate.dataSource, countryTemplate.flags, BattleScene.countryFullNames[countryId], row, (byte) 0, null));
                TextDlgItem valueTemplate = this.screen.rewardButton3;
                row.addChild(new TextDlgItem(null, null, valueTemplate.styleCode, (short) 0, (short) 0, valueTemplate.layoutFlags, valueTemplate.value, valueTemplate.clientOrgX, valueTemplate.clientOrgY, valueTemplate.clientOrgW, valueTemplate.clientOrgH, valueTemplate.dataSource, valueTemplate.flags, String.valueOf(value), row, (byte) 0, null));
                TextDlgItem progressTemplate = this.screen.rewardButton5;
                // Progress is shown as progress/progressMax, so 3 and 10 give "3/10".
                row.addChild(new TextDlgItem(null, null, progressTemplate.styleCode, (short) 0, (short) 0, progressTemplate.layoutFlags, progressTemplate.value, progressTemplate.clientOrgX, progressTemplate.clientOrgY, progressTemplate.clientOrgW, progressTemplate.clientOrgH, progressTemplate.dataSource, progressTemplate.flags, new StringBuilder(String.valueOf(progress)).append("/").append(progressMax).toString(), row, (byte) 0, null));
                BitmapItem rewardIconTemplate = this.screen.infoLabel5;
                // A reward is shown only for a nonzero rank whose magnitude is below rankCount, the
                // size of rankLevels.
                if (rank != 0 && rankIndex < RankScreen.rankCount) {
                    // A positive level shows icon 5010 with the amount as stored; zero or a
                    // negative level shows icon 5018 with the amount negated, so -300 shows 300
                    // and 0 shows 0.
                    if (RankScreen.rankLevels[rankIndex] > 0) {
                        row.addChild(new BitmapItem(null, null, rewardIconTemplate.styleCode, rewardIconTemplate.anchorX, rewardIconTemplate.anchorY, rewardIconTemplate.layoutFlags, (short) 5010, new byte[1], rewardIconTemplate.offsetX, rewardIconTemplate.offsetY, rewardIconTemplate.clientOrgX, rewardIconTemplate.clientOrgY, rewardIconTemplate.clientOrgW, rewardIconTemplate.clientOrgH, rewardIconTemplate.dataSource, 2, "", row, "可领金券:" + RankScreen.rankLevels[rankIndex], null));
                        TextDlgItem rewardTextTemplate = this.screen.rewardButton6;
                        row.addChild(new TextDlgItem(null, null, rewardTextTemplate.styleCode, (short) 0, (short) 0, rewardTextTemplate.layoutFlags, rewardTextTemplate.value, rewardTextTemplate.clientOrgX, rewardTextTemplate.clientOrgY, rewardTextTemplate.clientOrgW, rewardTextTemplate.clientOrgH, rewardTextTemplate.dataSource, rewardTextTemplate.flags, String.valueOf(RankScreen.rankLevels[rankIndex]), row, (byte) 0, null));
                    } else {
                        row.addChild(new BitmapItem(null, null, rewardIconTemplate.styleCode, rewardIconTemplate.anchorX, rewardIconTemplate.anchorY, rewardIconTemplate.layoutFlags, (short) 5018, new byte[1], rewardIconTemplate.offsetX, rewardIconTemplate.offsetY, rewardIconTemplate.clientOrgX, rewardIconTemplate.clientOrgY, rewardIconTemplate.clientOrgW, rewardIconTemplate.clientOrgH, rewardIconTemplate.dataSource, 2, "", row, "可领银锭:" + -RankScreen.rankLevels[rankIndex], null));
                        TextDlgItem rewardTextTemplate = this.screen.rewardButton6;
                        row.addChild(new TextDlgItem(null, null, rewardTextTemplate.styleCode, (short) 0, (short) 0, rewardTextTemplate.layoutFlags, rewardTextTemplate.value, rewardTextTemplate.clientOrgX, rewardTextTemplate.clientOrgY, rewardTextTemplate.clientOrgW, rewardTextTemplate.clientOrgH, rewardTextTemplate.dataSource, rewardTextTemplate.flags, String.valueOf(-RankScreen.rankLevels[rankIndex]), row, (byte) 0, null));
                    }
                } else {
                    // Rank 0, or a magnitude at or beyond rankCount, gets icon kind 0, a notice
                    // text and "--" as the amount.
                    row.addChild(new BitmapItem(null, null, rewardIconTemplate.styleCode, rewardIconTemplate.anchorX, rewardIconTemplate.anchorY, rewardIconTemplate.layoutFlags, (short) 0, new byte[1], rewardIconTemplate.offsetX, rewardIconTemplate.offsetY, rewardIconTemplate.clientOrgX, rewardIconTemplate.clientOrgY, rewardIconTemplate.clientOrgW, rewardIconTemplate.clientOrgH, rewardIconTemplate.dataSource, 2, "", row, "当日0点排名前10有奖励", null));
                    TextDlgItem rewardTextTemplate = this.screen.rewardButton6;
                    row.addChild(new TextDlgItem(null, null, rewardTextTemplate.styleCode, (short) 0, (short) 0, rewardTextTemplate.layoutFlags, rewardTextTemplate.value, rewardTextTemplate.clientOrgX, rewardTextTemplate.clientOrgY, rewardTextTemplate.clientOrgW, rewardTextTemplate.clientOrgH, rewardTextTemplate.dataSource, rewardTextTemplate.flags, "--", row, (byte) 0, null));
                }
                LinkDlgItem claimTemplate = this.screen.infoText3;
                int claimFlags;
                String claimText;
                int claimColor;
                // Same test as the reward block, so only rows that showed a reward can reach a
                // claim state; every other row shows "--" with no IdEntry.
                if (rank != 0 && rankIndex < RankScreen.rankCount) {
                    // A positive rank shows the claim text only on the player's row and only while
                    // infoLabel6.inited is true; other players' positive rows show the unclaimed
                    // text.
                    if (rank > 0) {
                        if (nameColor == -256) {
                            // inited is what lets the player's positive-rank row be claimable;
                            // while it is false, the same row shows the claimed text instead.
                            if (this.screen.infoLabel6.inited) {
                                claimText = "领取";
                                // Only the claimable link gets bit 0x40 on top of infoText3's
                                // flags and takes infoText2's color; every other case keeps
                                // infoText3's flags and color.
                                claimFlags = this.screen.infoText3.flags | 0x40;
                                claimColor = this.screen.infoText2.color;
                            } else {
                                // Setting idEntry to null here, and in every other non-claimable
                                // branch, both passes null to the link and keeps infoLabel6.tag
                                // from being replaced below.
                                idEntry = null;
                                claimFlags = this.screen.infoText3.flags;
                                claimText = "已领取";
                                claimColor = this.screen.infoText3.color;
                                // Greying infoLabel6 keeps it in step with the claimed text shown
                                // on the player's row.
                                this.screen.infoLabel6.inited = false;
                                this.screen.infoLabel6.setGrey(true);
                            }
                        } else {
                            idEntry = null;
                            claimFlags = this.screen.infoText3.flags;
                            claimColor = this.screen.infoText3.color;
                            claimText = "未领取";
                        }
                    } else {
                        // A negative rank shows the claimed text on every row, but infoLabel6 is
                        // cleared and greyed only for the player's own row.
                        idEntry = null;
                        claimFlags = this.screen.infoText3.flags;
                        claimText = "已领取";
                        if (nameColor == -256) {
                            // Clearing inited here means any later row for the player shows the
                            // claimed text while inited stays false, even with a positive rank.
                            this.screen.infoLabel6.inited = false;
                            this.screen.infoLabel6.setGrey(true);
                        }
                        claimColor = this.screen.infoText3.color;
                    }
                } else {
                    idEntry = null;
                    claimFlags = this.screen.infoText3.flags;
                    claimText = "--";
                    claimColor = this.screen.infoText3.color;
                }
                // Every claim link carries the same secondary text; idEntry is non-null only in
                // the claimable case.
                LinkDlgItem claimButton = new LinkDlgItem(claimTemplate.listener, null, (short) 0, claimTemplate.styleCode, claimTemplate.anchorX, claimTemplate.anchorY, claimTemplate.layoutFlags, claimColor, claimTemplate.clientOrgX, claimTemplate.clientOrgY, claimTemplate.clientOrgW, claimTemplate.clientOrgH, claimTemplate.dataSource, claimFlags, claimText, row, "领取奖励以当日0点数据为准", (byte) 0, idEntry);
                row.addChild(claimButton);
                // only a claimable entry keeps its id entry
                if (idEntry != null)
                    this.screen.infoLabel6.tag = claimButton;
            }
        } catch (Exception e) {
            // Any exception, such as a short payload or a country index out of range, is printed
            // and stops the run; rows already built and header values already copied remain.
            e.printStackTrace();
        }
    }
}
