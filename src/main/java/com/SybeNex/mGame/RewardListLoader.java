/*
 * Rebuilds one ranked reward list from a server payload. run clears the target panel, reads a
 * fixed header into the TouchPoint held in the panel's tag, and sets a page label. It then decodes
 * each row and appends a row node whose widgets copy their layout from template items held by the
 * RankScreen owner. The player's own row is found by comparing each row's value to the game
 * state's player id. When that row's reward can still be claimed, its status link is stored in
 * claimLabel.tag.
 */
package com.SybeNex.mGame;

/**
 * Holds only the owner screen and the payload array, stored by reference. Nothing is parsed until
 * run, so the array must not change between construction and that call.
 */
final class RewardListLoader implements Runnable {
    /**
     * Number of leading bytes skipped before the first header field. It is fixed at 4 by the
     * constructor, so parsing starts at offset 4.
     */
    private final int headerSize;
    final RankScreen owner;
    private final byte[] data;

    RewardListLoader(RankScreen owner, byte[] data) {
        this.owner = owner;
        this.headerSize = 4;
        this.data = data;
    }

    @Override
    public final void run() {
        // With no session the payload is ignored entirely, and the panel keeps whatever rows it
        // already had.
        if (owner.session != null) {
            try {
                // Old rows are removed first, so each call replaces the list instead of appending
                // to it. dailyPanelF is reset and the second reward toggle hidden before parsing,
                // so a failure later still leaves them in this cleared state.
                owner.dailyPanelD.clearAllChild();
                owner.dailyPanelF = null;
                owner.rewardTogglesB[1].setVisible(false);

                int offset = this.headerSize;
                // The panel's tag must already be a TouchPoint; otherwise the cast throws, the
                // catch ends the call and the panel stays empty.
                TouchPoint state = (TouchPoint) owner.dailyPanelD.tag;

                // Header after the 4 skipped bytes: int deltaX, short x, short deltaY, int
                // lastTime, int time, byte phase and a byte stepped over, byte moved, then one
                // skipped byte, so rows begin at offset 24.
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
                // The offset moves two bytes though only one is read, so offset 21 is never used.
                // Next the page label is built as ceil(lastTime/10) "/" ceil(deltaX/10): lastTime
                // 25 and deltaX 40 give "3/4", while lastTime 0 gives "0".
                offset += 2;

                // page indicator, ten rows per page
                owner.rewardButtons[1].setItemText(String.valueOf((state.lastTime / 10) + (state.lastTime % 10 == 0 ? 0 : 1)) + "/" + String.valueOf((state.deltaX / 10) + (state.deltaX % 10 == 0 ? 0 : 1)));

                // Only a byte equal to 1 sets moved; 0, 2 or any other value clears it.
                state.moved = (data[offset++] == 1);

                // kind is forced to 2 whatever the payload holds.
                state.kind = 2;
                // skip one more byte before the rows
                offset++;
                // deltaY from the header sets how many rows are read; zero or a negative count
                // builds no rows and leaves the panel empty.
                int rowCount = state.deltaY;
                PanelNode panel = owner.dailyPanelD;
                PanelNode template = owner.dailyPanelE;

                // Each row holds int id, int value, UTF-16 name, int magnitude, short type, byte
                // level, byte nation, short countId and byte flagd. The fixed part is 19 bytes, so
                // a two-character name gives a 25-byte row (19 + 2*2 + 2).
                for (int i = 0; i < rowCount; i++) {
                    int id = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    int value = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    String name = GameSocketThread.readUnicodeString(data, offset);
                    // The name takes two bytes per character plus two more; the offset must
                    // advance by exactly this amount for every later field to line up.
                    offset += (name.length() * 2 + 2);
                    int magnitude = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    int type = GameSocketThread.readShortLE(data, offset);
                    offset += 2;
                    byte level = data[offset++];
                    byte nation = data[offset++];
                    short countId = (short) GameSocketThread.readShortLE(data, offset);
                    offset += 2;
                    byte flagd = data[offset++];


                    PanelNode row;
                    // The first row passes 0 as the third constructor argument and later rows pass
                    // 0x10. The remaining layout is copied from dailyPanelE, and the row's id is
                    // passed as the last argument.
                    if (i == 0) {
                        row = new PanelNode(panel.listener, null, (short) 0, (short) 0, (short) 0,
                            template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind,
                            template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW,
                            template.clientOrgH, template.flags, template.dataSource, panel,
                            null, (byte) 0, (byte) 0, (byte) 0, id);
                    } else {
                        row = new PanelNode(panel.listener, null, (short) 0x10, (short) 0, (short) 0,
                            template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind,
                            template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW,
                            template.clientOrgH, template.flags, template.dataSource, panel,
                            null, (byte) 0, (byte) 0, (byte) 0, id);
                    }
                    panel.addChild(row);
                    row.setRoundValue();

                    BitmapItem labelTemplate = owner.titleB;
                    BitmapItem label = null;
                    byte iconType;
                    // Ids 1, 2 and 3 reuse titleB's kind3 with frame byte 0, 1 and 2 and empty
                    // text. Any other id gets kind 0, flags 0x2 and the id printed as text, so id
                    // 7 shows "7".
                    switch (id) {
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
                                0x2, String.valueOf(id), row, "", null);
                            break;
                    }
                    row.addChild(label);

                    // The level byte is passed as level - 1, so level 1 becomes 0 and level 0
                    // becomes -1. disableClip(2) is applied only after the handler is attached to
                    // the row.
                    ActionHandler3 actionTemplate = owner.dailyToggleB;
                    ActionHandler3 action = new ActionHandler3(actionTemplate.listener, -1, null, (byte) 0, (byte) 0,
                        actionTemplate.styleCode, actionTemplate.anchorX, actionTemplate.anchorY,
                        actionTemplate.layoutFlags, (char) actionTemplate.gid, (byte) (level - 1),
                        (byte) -1, (byte) 0, (byte) 0, actionTemplate.clientOrgX, actionTemplate.clientOrgY,
                        actionTemplate.clientOrgW, actionTemplate.clientOrgH, actionTemplate.dataSource,
                        actionTemplate.flags, "", row, "", null);
                    row.addChild(action);
                    action.disableClip((byte) 2);

                    // One IdEntry carries the row's value as key and the name as label. The name
                    // link always gets it, and the status link gets it only on the player's
                    // claimable row.
                    IdEntry message = new IdEntry();
                    message.type = -1;
                    message.key = value;
                    message.label = name;

                    LinkDlgItem textTemplate = owner.dailyTextB;
                    int textColor;
                    // A value equal to the player's id yields colour -256. The status branches
                    // below test this colour rather than the id to recognise the player's own row.
                    if (value == GameNetHandler.gameState.playerId) {
                        textColor = -256;
                    } else {
                        textColor = textTemplate.color;
                    }
                    LinkDlgItem text = null;
                    // The name link keeps message even when the local variable is later set to
                    // null; that reassignment only changes what the status link receives.
                    text = new LinkDlgItem(textTemplate.listener, null, (short) 0, textTemplate.styleCode,
                        textTemplate.anchorX, textTemplate.anchorY, textTemplate.layoutFlags, textColor,
                        textTemplate.clientOrgX, textTemplate.clientOrgY, textTemplate.clientOrgW, textTemplate.clientOrgH,
                        textTemplate.dataSource, textTemplate.flags, name, row, "", (byte) 0, message);
                    row.addChild(text);

                    TextDlgItem regionLabel = owner.dailyButtonF;
                    // nation indexes countryFullNames directly. An index outside the array throws,
                    // and the catch then stops the loop, leaving the rows already added.
                    TextDlgItem regionText = new TextDlgItem(null, null, regionLabel.styleCode, (short) 0, (short) 0,
                        regionLabel.layoutFlags, regionLabel.value, regionLabel.clientOrgX, regionLabel.clientOrgY,
                        regionLabel.clientOrgW, regionLabel.clientOrgH, regionLabel.dataSource, regionLabel.flags,
                        BattleScene.countryFullNames[nation], row, (byte) 0, null);
                    row.addChild(regionText);

                    TextDlgItem innerLabel1 = owner.dailyButtonD;
                    // The two middle columns show type and then magnitude as plain decimal text,
                    // in that order.
                    TextDlgItem innerText1 = new TextDlgItem(null, null, innerLabel1.styleCode, (short) 0, (short) 0,
                        innerLabel1.layoutFlags, innerLabel1.value, innerLabel1.clientOrgX, innerLabel1.clientOrgY,
                        innerLabel1.clientOrgW, innerLabel1.clientOrgH, innerLabel1.dataSource, innerLabel1.flags,
                        String.valueOf(type), row, (byte) 0, null);
                    row.addChild(innerText1);

                    TextDlgItem innerLabel2 = owner.dailyButtonE;
                    TextDlgItem innerText2 = new TextDlgItem(null, null, innerLabel2.styleCode, (short) 0, (short) 0,
                        innerLabel2.layoutFlags, innerLabel2.value, innerLabel2.clientOrgX, innerLabel2.clientOrgY,
                        innerLabel2.clientOrgW, innerLabel2.clientOrgH, innerLabel2.dataSource, innerLabel2.flags,
                        String.valueOf(magnitude), row, (byte) 0, null);
                    row.addChild(innerText2);

                    BitmapItem statusLabel = owner.nameLabel;
                    // No reward applies when countId is 0 or id is at least rankCount; the row
                    // then shows "--" with a fixed hint. Because this check comes first, rankIds
                    // is indexed only for ids below rankCount.
                    if (countId == 0 || id >= RankScreen.rankCount) {
                        statusLabel = new BitmapItem(null, null, statusLabel.styleCode, statusLabel.anchorX,
                            statusLabel.anchorY, statusLabel.layoutFlags, (short) 0, new byte[]{0},
                            statusLabel.offsetX, statusLabel.offsetY, statusLabel.clientOrgX, statusLabel.clientOrgY,
                            statusLabel.clientOrgW, statusLabel.clientOrgH, statusLabel.dataSource,
                            0x2, "", row, "\u5f53\u65e50\u70b9\u6392\u540d\u524d10\u6709\u5956\u52b1", null);
                        row.addChild(statusLabel);
                        TextDlgItem statusText = owner.dailyButtonG;
                        TextDlgItem emptyText = new TextDlgItem(null, null, statusText.styleCode, (short) 0, (short) 0,
                            statusText.layoutFlags, statusText.value, statusText.clientOrgX, statusText.clientOrgY,
                            statusText.clientOrgW, statusText.clientOrgH, statusText.dataSource, statusText.flags,
                            "--", row, (byte) 0, null);
                        row.addChild(emptyText);
                    } else if (RankScreen.rankIds[id] > 0) {
                        statusLabel = new BitmapItem(null, null, statusLabel.styleCode, statusLabel.anchorX,
                            statusLabel.anchorY, statusLabel.layoutFlags, (short) 0x1392, new byte[]{0},
                            statusLabel.offsetX, statusLabel.offsetY, statusLabel.clientOrgX, statusLabel.clientOrgY,
                            statusLabel.clientOrgW, statusLabel.clientOrgH, statusLabel.dataSource,
                            0x2, "", row, "\u53ef\u9886\u91d1\u5238:" + RankScreen.rankIds[id], null);
                        row.addChild(statusLabel);
                        TextDlgItem statusText = owner.dailyButtonG;
                        TextDlgItem statusValue = new TextDlgItem(null, null, statusText.styleCode, (short) 0, (short) 0,
                            statusText.layoutFlags, statusText.value, statusText.clientOrgX, statusText.clientOrgY,
                            statusText.clientOrgW, statusText.clientOrgH, statusText.dataSource, statusText.flags,
                            String.valueOf(RankScreen.rankIds[id]), row, (byte) 0, null);
                        row.addChild(statusValue);
                    } else {
                        statusLabel = new BitmapItem(null, null, statusLabel.styleCode, statusLabel.anchorX,
                            statusLabel.anchorY, statusLabel.layoutFlags, (short) 0x139a, new byte[]{0},
                            statusLabel.offsetX, statusLabel.offsetY, statusLabel.clientOrgX, statusLabel.clientOrgY,
                            statusLabel.clientOrgW, statusLabel.clientOrgH, statusLabel.dataSource,
                            0x2, "", row, "\u53ef\u9886\u94f6\u952d:" + -RankScreen.rankIds[id], null);
                        row.addChild(statusLabel);
                        TextDlgItem statusText = owner.dailyButtonG;
                        TextDlgItem statusValue = new TextDlgItem(null, null, statusText.styleCode, (short) 0, (short) 0,
                            statusText.layoutFlags, statusText.value, statusText.clientOrgX, statusText.clientOrgY,
                            statusText.clientOrgW, statusText.clientOrgH, statusText.dataSource, statusText.flags,
                            String.valueOf(-RankScreen.rankIds[id]), row, (byte) 0, null);
                        row.addChild(statusValue);
                    }

                    // The status link draws its layout from headerText. Its text, colour, flags
                    // and message come from the branches below, which use the same no-reward test
                    // as the reward column.
                    LinkDlgItem statusTextNode = owner.headerText;
                    int statusColor;
                    int statusFlags;
                    String statusText;
                    // only the player's own unclaimed row keeps its message and becomes clickable
                    if (countId == 0 || id >= RankScreen.rankCount) {
                        message = null;
                        statusColor = statusTextNode.color;
                        statusFlags = statusTextNode.flags;
                        statusText = "--";
                    } else if (flagd != 0) {
                        message = null;
                        statusColor = statusTextNode.color;
                        statusFlags = statusTextNode.flags;
                        statusText = "\u5df2\u9886\u53d6";
                        // When the player's own reward is claimed, claimLabel is reset and
                        // greyed out.
                        if (textColor == -256) {
                            owner.claimLabel.inited = false;
                            owner.claimLabel.setGrey(true);
                        }
                    } else if (textColor == -256) {
                        // For the player's unclaimed row, claimLabel.inited decides the outcome.
                        // When set, the link uses dailyTextB's colour, adds flag 0x40 and keeps
                        // message. When cleared, the row shows as claimed and claimLabel stays
                        // greyed.
                        if (owner.claimLabel.inited) {
                            statusText = "\u9886\u53d6";
                            statusColor = owner.dailyTextB.color;
                            statusFlags = statusTextNode.flags | 0x40;
                        } else {
                            message = null;
                            statusText = "\u5df2\u9886\u53d6";
                            statusColor = statusTextNode.color;
                            statusFlags = statusTextNode.flags;
                            owner.claimLabel.inited = false;
                            owner.claimLabel.setGrey(true);
                        }
                    } else {
                        message = null;
                        statusColor = statusTextNode.color;
                        statusFlags = statusTextNode.flags;
                        // Other players' unclaimed rows get the template colour and flags and no
                        // message.
                        statusText = "\u672a\u9886\u53d6";
                    }

                    // Every status link gets the same fixed second string, whichever branch chose
                    // its text.
                    LinkDlgItem finalStatus = new LinkDlgItem(statusTextNode.listener, null, (short) 0,
                        statusTextNode.styleCode, statusTextNode.anchorX, statusTextNode.anchorY,
                        statusTextNode.layoutFlags, statusColor, statusTextNode.clientOrgX, statusTextNode.clientOrgY,
                        statusTextNode.clientOrgW, statusTextNode.clientOrgH, statusTextNode.dataSource,
                        statusFlags, statusText, row, "\u9886\u53d6\u5956\u52b1\u4ee5\u5f53\u65e50\u70b9\u6570\u636e\u4e3a\u51c6",
                        (byte) 0, message);
                    row.addChild(finalStatus);
                    // Only the player's claimable row still holds message here. claimLabel.tag
                    // therefore points at that row's status link, and it keeps its earlier value
                    // if no such row arrives.
                    if (message != null) {
                        owner.claimLabel.tag = finalStatus;
                    }
                }
            } catch (Exception ex) {
                // Errors are only printed and never rethrown. Rows added before the failure stay
                // in the panel, and header fields already stored in the TouchPoint keep their new
                // values.
                ex.printStackTrace();
            }
        }

    }
}
