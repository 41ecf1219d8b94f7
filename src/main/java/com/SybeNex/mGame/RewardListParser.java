/*
 * Rebuilds the second ranked reward list from a server payload, using tabPanel4 as the target and
 * tabPanel5 and the sub* items as templates. run clears the panel, stores the header in the
 * TouchPoint held in the panel's tag and sets the page label in tabButtons[1]. It then decodes
 * each row and builds its widgets by copying template layouts. The player's row is found by
 * matching userId against the game state's player id. Claim availability is read from rankFlag,
 * and the player's claimable status link is stored in subLabel6.tag.
 */
package com.SybeNex.mGame;

/**
 * Keeps the owner screen and the payload array by reference. Parsing happens only in run, so the
 * array must stay unchanged until then.
 */
final class RewardListParser implements Runnable {
    /**
     * Count of leading bytes skipped before the header. It is fixed at 4, so deltaX is read at
     * offset 4.
     */
    private final int headerSize;
    final RankScreen owner;
    private final byte[] data;

    RewardListParser(RankScreen owner, byte[] data) {
        this.owner = owner;
        this.headerSize = 4;
        this.data = data;
    }

    @Override
    public final void run() {
        // Without a session nothing is cleared or parsed, and the previous rows remain.
        if (owner.session != null) {
            try {
                // Clearing comes first so each call replaces the list. tabPanel6 is reset and
                // tabToggles[1] hidden before any read, so a failed parse still leaves them
                // cleared.
                owner.tabPanel4.clearAllChild();
                owner.tabPanel6 = null;
                owner.tabToggles[1].setVisible(false);

                int offset = this.headerSize;
                // tabPanel4.tag must already be a TouchPoint. A different object makes the cast
                // throw, and the catch ends the call with the panel empty.
                TouchPoint state = (TouchPoint) owner.tabPanel4.tag;

                // The header matches the other list's: int deltaX, short x, short deltaY, int
                // lastTime, int time, byte phase plus a stepped-over byte, byte moved and one
                // skipped byte. Rows therefore start at offset 24.
                state.deltaX = GameSocketThread.readIntLE(data, offset);
                offset += 4;
                state.x = GameSocketThread.readShortLE(data, offset);
                offset += 2;
                state.deltaY = GameSocketThread.readShortLE(data, offset);
                offset += 2;
                state.lastTime = GameSocketThread.readIntLE(data, offset);
                offset += 4;
                state.time = GameSocketThread.readIntLE(data, offset);
                offset += 4;
                state.phase = data[offset];
                // Two bytes are passed though only phase is read. The page label that follows uses
                // ceil(lastTime/10) and ceil(deltaX/10): lastTime 10 and deltaX 31 give "1/4".
                offset += 2;

                // page indicator, ten rows per page
                owner.tabButtons[1].setItemText(String.valueOf((state.lastTime / 10) + (state.lastTime % 10 == 0 ? 0 : 1)) + "/" + String.valueOf((state.deltaX / 10) + (state.deltaX % 10 == 0 ? 0 : 1)));

                // moved is true only for a byte of exactly 1.
                state.moved = (data[offset++] == 1);

                // kind is always set to 2 here.
                state.kind = 2;
                // skip one more byte before the rows
                offset++;
                // The loop count comes from deltaY; zero or a negative count leaves the panel with
                // no rows.
                int rowCount = state.deltaY;
                PanelNode panel = owner.tabPanel4;
                PanelNode template = owner.tabPanel5;

                // Each row holds short rankType, int userId, UTF-16 userName, int key, int value,
                // short rankFlag, short nation and byte rewardLevel. The fixed part is 19 bytes,
                // so a three-character name gives a 27-byte row.
                for (int i = 0; i < rowCount; i++) {
                    int rankType = GameSocketThread.readShortLE(data, offset);
                    offset += 2;
                    int userId = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    String userName = GameSocketThread.readUnicodeString(data, offset);
                    // The name advances the offset by two bytes per character plus two. Any
                    // mismatch here shifts every later field of this row and all rows after it.
                    offset += (userName.length() * 2 + 2);
                    int key = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    int value = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    int rankFlag = GameSocketThread.readShortLE(data, offset);
                    offset += 2;
                    // The nation is read as a short but cast to byte, so only its low 8 bits index
                    // countryFullNames; 300 becomes 44.
                    byte nationIndex = ((byte) GameSocketThread.readShortLE(data, offset));
                    offset += 2;
                    byte rewardLevel = data[offset];
                    offset++;

                    PanelNode row;
                    // Only the first row passes 0 as the third constructor argument; later rows
                    // pass 0x10. rankType is passed as each row's last argument.
                    if (i == 0) {
                        row = new PanelNode(panel.listener, null, (short) 0, (short) 0, (short) 0,
                            template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind,
                            template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW,
                            template.clientOrgH, template.flags, template.dataSource, panel,
                            null, (byte) 0, (byte) 0, (byte) 0, rankType);
                    } else {
                        row = new PanelNode(panel.listener, null, (short) 0x10, (short) 0, (short) 0,
                            template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind,
                            template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW,
                            template.clientOrgH, template.flags, template.dataSource, panel,
                            null, (byte) 0, (byte) 0, (byte) 0, rankType);
                    }
                    panel.addChild(row);
                    row.setRoundValue();

                    BitmapItem labelTemplate = owner.subLabel2;
                    BitmapItem label = null;
                    byte iconType;
                    // rankType 1, 2 and 3 reuse subLabel2's kind3 with frame byte 0, 1 and 2 and
                    // no text. Any other rank gets kind 0, flags 0x2 and its number as text, so
                    // rank 12 shows "12".
                    switch (rankType) {
                        case 1:
                            iconType = 0;
                            label = new BitmapItem(null, null, labelTemplate.styleCode, labelTemplate.anchorX,
                                labelTemplate.anchorY, labelTemplate.layoutFlags, labelTemplate.kind3, new byte[]{iconType},
                                labelTemplate.offsetX, labelTemplate.offsetY, labelTemplate.clientOrgX, labelTemplate.clientOrgY,
                                labelTemplate.clientOrgW, labelTemplate.clientOrgH, labelTemplate.dataSource,
                                labelTemplate.flags, "", row, "", null);
                            break;
                        case 2:
                            label = new BitmapItem(null, null, labelTemplate.styleCode, labelTemplate.anchorX,
                                labelTemplate.anchorY, labelTemplate.layoutFlags, labelTemplate.kind3, new byte[]{1},
                                labelTemplate.offsetX, labelTemplate.offsetY, labelTemplate.clientOrgX, labelTemplate.clientOrgY,
                                labelTemplate.clientOrgW, labelTemplate.clientOrgH, labelTemplate.dataSource,
                                labelTemplate.flags, "", row, "", null);
                            break;
                        case 3:
                            label = new BitmapItem(null, null, labelTemplate.styleCode, labelTemplate.anchorX,
                                labelTemplate.anchorY, labelTemplate.layoutFlags, labelTemplate.kind3, new byte[]{2},
                                labelTemplate.offsetX, labelTemplate.offsetY, labelTemplate.clientOrgX, labelTemplate.clientOrgY,
                                labelTemplate.clientOrgW, labelTemplate.clientOrgH, labelTemplate.dataSource,
                                labelTemplate.flags, "", row, "", null);
                            break;
                        default:
                            label = new BitmapItem(null, null, labelTemplate.styleCode, labelTemplate.anchorX,
                                labelTemplate.anchorY, labelTemplate.layoutFlags, (short) 0, new byte[]{0},
                                labelTemplate.offsetX, labelTemplate.offsetY, labelTemplate.clientOrgX, labelTemplate.clientOrgY,
                                labelTemplate.clientOrgW, labelTemplate.clientOrgH, labelTemplate.dataSource,
                                0x2, String.valueOf(rankType), row, "", null);
                            break;
                    }
                    row.addChild(label);

                    ActionHandler3 actionTemplate = owner.tabToggle2;
                    // rewardLevel is passed as rewardLevel - 1, so 1 maps to 0 and 0 maps to -1.
                    // disableClip(2) runs after the handler is added to the row.
                    ActionHandler3 action = new ActionHandler3(actionTemplate.listener, -1, null, (byte) 0, (byte) 0,
                        actionTemplate.styleCode, actionTemplate.anchorX, actionTemplate.anchorY,
                        actionTemplate.layoutFlags, (char) actionTemplate.gid, (byte) (rewardLevel - 1),
                        (byte) -1, (byte) 0, (byte) 0, actionTemplate.clientOrgX, actionTemplate.clientOrgY,
                        actionTemplate.clientOrgW, actionTemplate.clientOrgH, actionTemplate.dataSource,
                        actionTemplate.flags, "", row, "", null);
                    row.addChild(action);
                    action.disableClip((byte) 2);

                    // The IdEntry holds userId as key and userName as label. The name link always
                    // carries it, while the status link carries it only on the player's claimable
                    // row.
                    IdEntry message = new IdEntry();
                    message.type = -1;
                    message.key = userId;
                    message.label = userName;

                    LinkDlgItem textTemplate = owner.subText2;
                    int textColor;
                    // Colour -256 marks the player's own row. Every later own-row test compares
                    // this colour, not userId.
                    if (userId == GameNetHandler.gameState.playerId) {
                        textColor = -256;
                    } else {
                        textColor = textTemplate.color;
                    }
                    LinkDlgItem text = null;
                    // Nulling message afterwards changes only the status link; this name link
                    // keeps its entry.
                    text = new LinkDlgItem(textTemplate.listener, null, (short) 0, textTemplate.styleCode,
                        textTemplate.anchorX, textTemplate.anchorY, textTemplate.layoutFlags, textColor,
                        textTemplate.clientOrgX, textTemplate.clientOrgY, textTemplate.clientOrgW, textTemplate.clientOrgH,
                        textTemplate.dataSource, textTemplate.flags, userName, row, "", (byte) 0, message);
                    row.addChild(text);

                    TextDlgItem regionLabel = owner.tabButton5;
                    // nationIndex indexes countryFullNames as is. A negative or too-large index
                    // throws, and the catch stops building with earlier rows kept.
                    TextDlgItem regionText = new TextDlgItem(null, null, regionLabel.styleCode, (short) 0, (short) 0,
                        regionLabel.layoutFlags, regionLabel.value, regionLabel.clientOrgX, regionLabel.clientOrgY,
                        regionLabel.clientOrgW, regionLabel.clientOrgH, regionLabel.dataSource, regionLabel.flags,
                        BattleScene.countryFullNames[nationIndex], row, (byte) 0, null);
                    row.addChild(regionText);

                    TextDlgItem innerLabel1 = owner.subButton1;
                    // key is shown first and value second, both as decimal text.
                    TextDlgItem innerText1 = new TextDlgItem(null, null, innerLabel1.styleCode, (short) 0, (short) 0,
                        innerLabel1.layoutFlags, innerLabel1.value, innerLabel1.clientOrgX, innerLabel1.clientOrgY,
                        innerLabel1.clientOrgW, innerLabel1.clientOrgH, innerLabel1.dataSource, innerLabel1.flags,
                        String.valueOf(key), row, (byte) 0, null);
                    row.addChild(innerText1);

                    TextDlgItem innerLabel2 = owner.subButton2;
                    TextDlgItem innerText2 = new TextDlgItem(null, null, innerLabel2.styleCode, (short) 0, (short) 0,
                        innerLabel2.layoutFlags, innerLabel2.value, innerLabel2.clientOrgX, innerLabel2.clientOrgY,
                        innerLabel2.clientOrgW, innerLabel2.clientOrgH, innerLabel2.dataSource, innerLabel2.flags,
                        String.valueOf(value), row, (byte) 0, null);
                    row.addChild(innerText2);

                    BitmapItem statusLabel = owner.subLabel5;
                    // No reward applies when rankFlag is 0 or rankType is at least rankCount, and
                    // "--" is shown with a fixed hint. This check guards the rankScores lookup in
                    // the next branch.
                    if (rankFlag == 0 || rankType >= RankScreen.rankCount) {
                        statusLabel = new BitmapItem(null, null, statusLabel.styleCode, statusLabel.anchorX,
                            statusLabel.anchorY, statusLabel.layoutFlags, (short) 0, new byte[]{0},
                            statusLabel.offsetX, statusLabel.offsetY, statusLabel.clientOrgX, statusLabel.clientOrgY,
                            statusLabel.clientOrgW, statusLabel.clientOrgH, statusLabel.dataSource,
                            0x2, "", row, "\u5f53\u65e50\u70b9\u6392\u540d\u524d10\u6709\u5956\u52b1", null);
                        row.addChild(statusLabel);
                        TextDlgItem statusText = owner.subButton3;
                        TextDlgItem emptyText = new TextDlgItem(null, null, statusText.styleCode, (short) 0, (short) 0,
                            statusText.layoutFlags, statusText.value, statusText.clientOrgX, statusText.clientOrgY,
                            statusText.clientOrgW, statusText.clientOrgH, statusText.dataSource, statusText.flags,
                            "--", row, (byte) 0, null);
                        row.addChild(emptyText);
                    } else if (RankScreen.rankScores[rankType] > 0) {
                        statusLabel = new BitmapItem(null, null, statusLabel.styleCode, statusLabel.anchorX,
                            statusLabel.anchorY, statusLabel.layoutFlags, (short) 0x1392, new byte[]{0},
                            statusLabel.offsetX, statusLabel.offsetY, statusLabel.clientOrgX, statusLabel.clientOrgY,
                            statusLabel.clientOrgW, statusLabel.clientOrgH, statusLabel.dataSource,
                            0x2, "", row, "\u53ef\u9886\u91d1\u5238:" + RankScreen.rankScores[rankType], null);
                        row.addChild(statusLabel);
                        TextDlgItem statusText = owner.subButton3;
                        TextDlgItem statusValue = new TextDlgItem(null, null, statusText.styleCode, (short) 0, (short) 0,
                            statusText.layoutFlags, statusText.value, statusText.clientOrgX, statusText.clientOrgY,
                            statusText.clientOrgW, statusText.clientOrgH, statusText.dataSource, statusText.flags,
                            String.valueOf(RankScreen.rankScores[rankType]), row, (byte) 0, null);
                        row.addChild(statusValue);
                    } else {
                        statusLabel = new BitmapItem(null, null, statusLabel.styleCode, statusLabel.anchorX,
                            statusLabel.anchorY, statusLabel.layoutFlags, (short) 0x139a, new byte[]{0},
                            statusLabel.offsetX, statusLabel.offsetY, statusLabel.clientOrgX, statusLabel.clientOrgY,
                            statusLabel.clientOrgW, statusLabel.clientOrgH, statusLabel.dataSource,
                            0x2, "", row, "\u53ef\u9886\u94f6\u952d:" + -RankScreen.rankScores[rankType], null);
                        row.addChild(statusLabel);
                        TextDlgItem statusText = owner.subButton3;
                        TextDlgItem statusValue = new TextDlgItem(null, null, statusText.styleCode, (short) 0, (short) 0,
                            statusText.layoutFlags, statusText.value, statusText.clientOrgX, statusText.clientOrgY,
                            statusText.clientOrgW, statusText.clientOrgH, statusText.dataSource, statusText.flags,
                            String.valueOf(-RankScreen.rankScores[rankType]), row, (byte) 0, null);
                        row.addChild(statusValue);
                    }

                    // The status link takes its layout from subText3. Its text, colour, flags and
                    // message come from the branches below.
                    LinkDlgItem statusTextNode = owner.subText3;
                    int statusColor;
                    int statusFlags;
                    String statusText;
                    // only the player's own unclaimed row keeps its message and becomes clickable
                    if (rankFlag == 0 || rankType >= RankScreen.rankCount) {
                        message = null;
                        statusColor = statusTextNode.color;
                        statusFlags = statusTextNode.flags;
                        statusText = "--";
                    } else if (rankFlag <= 0) {
                        message = null;
                        statusColor = statusTextNode.color;
                        statusFlags = statusTextNode.flags;
                        statusText = "\u5df2\u9886\u53d6";
                        if (textColor == -256) {
                            owner.subLabel6.inited = false;
                            owner.subLabel6.setGrey(true);
                        }
                    } else if (textColor == -256) {
                        // On the player's row with a positive rankFlag, subLabel6.inited decides
                        // the outcome. When set, the link adds flag 0x40, uses subText2's colour
                        // and keeps message. When cleared, the row reads as claimed and subLabel6
                        // is greyed.
                        if (owner.subLabel6.inited) {
                            statusText = "\u9886\u53d6";
                            statusColor = owner.subText2.color;
                            statusFlags = statusTextNode.flags | 0x40;
                        } else {
                            message = null;
                            statusText = "\u5df2\u9886\u53d6";
                            statusColor = statusTextNode.color;
                            statusFlags = statusTextNode.flags;
                            owner.subLabel6.inited = false;
                            owner.subLabel6.setGrey(true);
                        }
                    } else {
                        message = null;
                        statusColor = statusTextNode.color;
                        statusFlags = statusTextNode.flags;
                        // Another player's row with a positive rankFlag gets the template colour
                        // and flags and no message.
                        statusText = "\u672a\u9886\u53d6";
                    }

                    // The second fixed string is the same for every status link, whatever text the
                    // branches chose.
                    LinkDlgItem finalStatus = new LinkDlgItem(statusTextNode.listener, null, (short) 0,
                        statusTextNode.styleCode, statusTextNode.anchorX, statusTextNode.anchorY,
                        statusTextNode.layoutFlags, statusColor, statusTextNode.clientOrgX, statusTextNode.clientOrgY,
                        statusTextNode.clientOrgW, statusTextNode.clientOrgH, statusTextNode.dataSource,
                        statusFlags, statusText, row, "\u9886\u53d6\u5956\u52b1\u4ee5\u5f53\u65e50\u70b9\u6570\u636e\u4e3a\u51c6",
                        (byte) 0, message);
                    row.addChild(finalStatus);
                    // message survives only on the player's claimable row, so subLabel6.tag ends
                    // on that status link. If no such row arrives, the tag keeps its previous
                    // value.
                    if (message != null) {
                        owner.subLabel6.tag = finalStatus;
                    }
                }
            } catch (Exception ex) {
                // Failures are printed and swallowed. Rows built so far and header values already
                // stored in the TouchPoint remain in place.
                ex.printStackTrace();
            }
        }

    }
}
