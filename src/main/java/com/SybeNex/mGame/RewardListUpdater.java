/*
 * Rebuilds a paged reward ranking list on a RankScreen from a little-endian message. The header
 * format and page label match the other list updaters. Each record adds a row panel tagged with
 * its rank id, holding an icon, toggle, name link, country, two number columns, a reward icon and
 * amount, and a status link. The amount comes from RankScreen.rankExtras. Each row's reward status
 * and whether it belongs to the local player decide the status text. Those two facts also decide
 * whether extraLabel10 is greyed or pointed at the row's link. All widgets copy their layout from
 * templates held by the screen.
 */
package com.SybeNex.mGame;

/**
 * Keeps the screen and the message until run; the constructor only stores references.
 */
final class RewardListUpdater implements Runnable {
    final RankScreen owner;
    /**
     * Header start; the first four bytes of the message are not read.
     */
    private final int offset;
    private final byte[] data;

    RewardListUpdater(RankScreen screen, byte[] bytes) {
        owner = screen;
        offset = 4;
        data = bytes;
    }

    @Override
    public final void run() {
        // With no session the list is left untouched.
        if (owner.session != null) {
            try {
                // Clears subPanel4, drops subPanel6 and hides the second sub toggle before any
                // byte is read, so old rows never mix with new ones.
                owner.subPanel4.clearAllChild();
                owner.subPanel6 = null;
                owner.subToggles[1].setVisible(false);
                // Local cursor; the field stays at 4, so running again parses the same header.
                int offset = this.offset;
                // subPanel4's tag must be a TouchPoint or the cast throws into the catch below.
                TouchPoint touch = (TouchPoint) owner.subPanel4.tag;
                // The header is int, short, short row count, int, int, byte, skipped byte, flag
                // byte, skipped byte, which puts the first record at byte 24.
                touch.deltaX = GameSocketThread.readIntLE(data, offset);
                offset += 4;
                touch.x = GameSocketThread.readShortLE(data, offset);
                offset += 2;
                touch.deltaY = GameSocketThread.readShortLE(data, offset);
                offset += 2;
                touch.lastTime = GameSocketThread.readIntLE(data, offset);
                offset += 4;
                touch.time = GameSocketThread.readIntLE(data, offset);
                offset += 4;
                touch.phase = data[offset];
                offset += 1;
                // Skipped without reading.
                offset += 1;
                
                TextDlgItem pageText = owner.subButtons[1];
                // Each value is divided by 10 and rounded up: lastTime 31 gives 3 + 1 = 4 and
                // deltaX 50 gives 5 + 0 = 5, so the label reads 4/5.
                int currentPage = touch.lastTime / 10 + (touch.lastTime % 10 == 0 ? 0 : 1);
                int totalPages = touch.deltaX / 10 + (touch.deltaX % 10 == 0 ? 0 : 1);
                StringBuilder pageStr = new StringBuilder(String.valueOf(currentPage)).append("/").append(totalPages);
                pageText.setItemText(pageStr.toString());
                
                // Only a byte of exactly 1 counts as true.
                touch.moved = data[offset] == 1;
                offset += 1;
                // kind is forced to 2, and the byte after the flag is skipped.
                touch.kind = 2;
                offset += 1;
                
                // The row count is the short stored in deltaY; zero or negative builds nothing.
                int itemCount = touch.deltaY;
                PanelNode parentPanel = owner.subPanel4;
                
                for (int i = 0; i < itemCount; i++) {
                    // A record is: int rank id, int player id, UTF-16 name, int value, short
                    // value, byte toggle, short country, short status. A four-character name makes
                    // 4 + 4 + 10 + 4 + 2 + 1 + 2 + 2 = 29 bytes.
                    int rankId = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    int playerId = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    String playerName = GameSocketThread.readUnicodeString(data, offset);
                    // Two bytes per character plus two more; the later fields line up only if the
                    // string length matches the bytes it occupied.
                    offset += playerName.length() * 2 + 2;
                    int value1 = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    short value2 = GameSocketThread.readShortLE(data, offset);
                    offset += 2;
                    byte toggleValue = data[offset];
                    offset += 1;
                    // Only the low byte of the short is kept, with no clamping. It must be a valid
                    // index into countryFullNames or the lookup below throws.
                    byte country = (byte) GameSocketThread.readShortLE(data, offset);
                    offset += 2;
                    // The status drives the branches below: 0 means no reward, a positive value
                    // may be claimable, and a negative value is shown as already claimed.
                    int rewardStatus = GameSocketThread.readShortLE(data, offset);
                    offset += 2;
                    
                    PanelNode rowPanel;
                    PanelNode sourcePanel = owner.subPanel5;
                    
                    if (i == 0) {
                        // The rank id is passed as the row panel's last constructor argument. The
                        // first row passes 0 as the third argument and every later row passes 16.
                        rowPanel = new PanelNode(parentPanel.listener, null, (short) 0, (short) 0, (short) 0,
                                sourcePanel.layoutFlags, sourcePanel.layerIndex, sourcePanel.innerOffset, sourcePanel.itemKind,
                                sourcePanel.groupId, sourcePanel.clientOrgX, sourcePanel.clientOrgY, sourcePanel.clientOrgW,
                                sourcePanel.clientOrgH, sourcePanel.flags, sourcePanel.dataSource, parentPanel, null,
                                (byte) 0, (byte) 0, (byte) 0, rankId);
                    } else {
                        rowPanel = new PanelNode(parentPanel.listener, null, (short) 16, (short) 0, (short) 0,
                                sourcePanel.layoutFlags, sourcePanel.layerIndex, sourcePanel.innerOffset, sourcePanel.itemKind,
                                sourcePanel.groupId, sourcePanel.clientOrgX, sourcePanel.clientOrgY, sourcePanel.clientOrgW,
                                sourcePanel.clientOrgH, sourcePanel.flags, sourcePanel.dataSource, parentPanel, null,
                                (byte) 0, (byte) 0, (byte) 0, rankId);
                    }
                    parentPanel.addChild(rowPanel);
                    rowPanel.setRoundValue();
                    
                    BitmapItem iconItem;
                    BitmapItem iconSource = owner.extraLabel5;
                    
                    // Rank ids 1 to 3 use the template's kind3 with a one-byte array of 0, 1 or 2.
                    // Any other id uses kind 0, flags 2 and its number as text.
                    switch (rankId) {
                        case 1:
                            iconItem = new BitmapItem(null, null, iconSource.styleCode, iconSource.anchorX, iconSource.anchorY,
                                    iconSource.layoutFlags, iconSource.kind3, new byte[1], iconSource.offsetX, iconSource.offsetY,
                                    iconSource.clientOrgX, iconSource.clientOrgY, iconSource.clientOrgW, iconSource.clientOrgH,
                                    iconSource.dataSource, iconSource.flags, "", rowPanel, "", null);
                            break;
                        case 2:
                            iconItem = new BitmapItem(null, null, iconSource.styleCode, iconSource.anchorX, iconSource.anchorY,
                                    iconSource.layoutFlags, iconSource.kind3, new byte[] { 1 }, iconSource.offsetX, iconSource.offsetY,
                                    iconSource.clientOrgX, iconSource.clientOrgY, iconSource.clientOrgW, iconSource.clientOrgH,
                                    iconSource.dataSource, iconSource.flags, "", rowPanel, "", null);
                            break;
                        case 3:
                            iconItem = new BitmapItem(null, null, iconSource.styleCode, iconSource.anchorX, iconSource.anchorY,
                                    iconSource.layoutFlags, iconSource.kind3, new byte[] { 2 }, iconSource.offsetX, iconSource.offsetY,
                                    iconSource.clientOrgX, iconSource.clientOrgY, iconSource.clientOrgW, iconSource.clientOrgH,
                                    iconSource.dataSource, iconSource.flags, "", rowPanel, "", null);
                            break;
                        default:
                            iconItem = new BitmapItem(null, null, iconSource.styleCode, iconSource.anchorX, iconSource.anchorY,
                                    iconSource.layoutFlags, (short) 0, new byte[1], iconSource.offsetX, iconSource.offsetY,
                                    iconSource.clientOrgX, iconSource.clientOrgY, iconSource.clientOrgW, iconSource.clientOrgH,
                                    iconSource.dataSource, 2, String.valueOf(rankId), rowPanel, "", null);
                            break;
                    }
                    rowPanel.addChild(iconItem);
                    
                    ActionHandler3 toggleSource = owner.extraToggle1;
                    // The toggle value is the received byte minus one, so 2 becomes 1; layout and
                    // listener come from extraToggle1.
                    ActionHandler3 toggle = new ActionHandler3(toggleSource.listener, -1, null, (byte) 0, (byte) 0,
                            toggleSource.styleCode, toggleSource.anchorX, toggleSource.anchorY, toggleSource.layoutFlags,
                            (char) toggleSource.gid, (byte) (toggleValue - 1), (byte) -1, (byte) 0, (byte) 0,
                            toggleSource.clientOrgX, toggleSource.clientOrgY, toggleSource.clientOrgW, toggleSource.clientOrgH,
                            toggleSource.dataSource, toggleSource.flags, "", rowPanel, "", null);
                    rowPanel.addChild(toggle);
                    toggle.disableClip((byte) 2);
                    
                    // The name link below keeps this entry. The later assignments of null change
                    // only what the status link receives.
                    IdEntry idEntry = new IdEntry();
                    idEntry.type = -1;
                    idEntry.key = playerId;
                    idEntry.label = playerName;
                    
                    LinkDlgItem nameLink = owner.extraText3;
                    int nameColor = nameLink.color;
                    // Matching the logged-in player's id turns the name color to -256. The status
                    // logic later reuses that color to recognize the player's own row.
                    if (playerId == GameNetHandler.gameState.playerId) {
                        nameColor = -256;
                    }
                    LinkDlgItem nameItem = new LinkDlgItem(nameLink.listener, null, (short) 0, nameLink.styleCode,
                            nameLink.anchorX, nameLink.anchorY, nameLink.layoutFlags, nameColor, nameLink.clientOrgX,
                            nameLink.clientOrgY, nameLink.clientOrgW, nameLink.clientOrgH, nameLink.dataSource,
                            nameLink.flags, playerName, rowPanel, "", (byte) 0, idEntry);
                    rowPanel.addChild(nameItem);
                    
                    // Country names come from the narrowed byte read earlier.
                    TextDlgItem countryItem = new TextDlgItem(null, null, owner.extraButton21.styleCode, (short) 0, (short) 0,
                            owner.extraButton21.layoutFlags, owner.extraButton21.value, owner.extraButton21.clientOrgX,
                            owner.extraButton21.clientOrgY, owner.extraButton21.clientOrgW, owner.extraButton21.clientOrgH,
                            owner.extraButton21.dataSource, owner.extraButton21.flags, BattleScene.countryFullNames[country],
                            rowPanel, (byte) 0, null);
                    rowPanel.addChild(countryItem);
                    
                    // The short value2 goes into the extraButton20 column and the int value1 into
                    // extraButton22, both as decimal text.
                    TextDlgItem levelItem = new TextDlgItem(null, null, owner.extraButton20.styleCode, (short) 0, (short) 0,
                            owner.extraButton20.layoutFlags, owner.extraButton20.value, owner.extraButton20.clientOrgX,
                            owner.extraButton20.clientOrgY, owner.extraButton20.clientOrgW, owner.extraButton20.clientOrgH,
                            owner.extraButton20.dataSource, owner.extraButton20.flags, String.valueOf(value2), rowPanel,
                            (byte) 0, null);
                    rowPanel.addChild(levelItem);
                    
                    TextDlgItem valueItem = new TextDlgItem(null, null, owner.extraButton22.styleCode, (short) 0, (short) 0,
                            owner.extraButton22.layoutFlags, owner.extraButton22.value, owner.extraButton22.clientOrgX,
                            owner.extraButton22.clientOrgY, owner.extraButton22.clientOrgW, owner.extraButton22.clientOrgH,
                            owner.extraButton22.dataSource, owner.extraButton22.flags, String.valueOf(value1), rowPanel,
                            (byte) 0, null);
                    rowPanel.addChild(valueItem);
                    
                    BitmapItem rewardIcon;
                    BitmapItem rewardIconSource = owner.extraLabel9;
                    
                    // positive extras are gold coupons, negative ones silver ingots
                    if (rewardStatus == 0 || rankId >= RankScreen.rankCount) {
                        rewardIcon = new BitmapItem(null, null, rewardIconSource.styleCode, rewardIconSource.anchorX,
                                rewardIconSource.anchorY, rewardIconSource.layoutFlags, (short) 0, new byte[1],
                                rewardIconSource.offsetX, rewardIconSource.offsetY, rewardIconSource.clientOrgX,
                                rewardIconSource.clientOrgY, rewardIconSource.clientOrgW, rewardIconSource.clientOrgH,
                                rewardIconSource.dataSource, 2, "", rowPanel, "当日0点排名前10有奖励", null);
                        rowPanel.addChild(rewardIcon);
                        
                        TextDlgItem valueItem2 = new TextDlgItem(null, null, owner.extraButton23.styleCode, (short) 0, (short) 0,
                                owner.extraButton23.layoutFlags, owner.extraButton23.value, owner.extraButton23.clientOrgX,
                                owner.extraButton23.clientOrgY, owner.extraButton23.clientOrgW, owner.extraButton23.clientOrgH,
                                owner.extraButton23.dataSource, owner.extraButton23.flags, "--", rowPanel, (byte) 0, null);
                        rowPanel.addChild(valueItem2);
                    } else {
                        // A positive amount uses kind 5010 and is shown as is. Zero or a negative
                        // amount uses kind 5018 and is shown negated, so -200 shows 200 and 0
                        // shows 0.
                        if (RankScreen.rankExtras[rankId] > 0) {
                            rewardIcon = new BitmapItem(null, null, rewardIconSource.styleCode, rewardIconSource.anchorX,
                                    rewardIconSource.anchorY, rewardIconSource.layoutFlags, (short) 5010, new byte[1],
                                    rewardIconSource.offsetX, rewardIconSource.offsetY, rewardIconSource.clientOrgX,
                                    rewardIconSource.clientOrgY, rewardIconSource.clientOrgW, rewardIconSource.clientOrgH,
                                    rewardIconSource.dataSource, 2, "", rowPanel, "可领金券:" + RankScreen.rankExtras[rankId], null);
                            rowPanel.addChild(rewardIcon);
                            
                            TextDlgItem valueItem2 = new TextDlgItem(null, null, owner.extraButton23.styleCode, (short) 0, (short) 0,
                                    owner.extraButton23.layoutFlags, owner.extraButton23.value, owner.extraButton23.clientOrgX,
                                    owner.extraButton23.clientOrgY, owner.extraButton23.clientOrgW, owner.extraButton23.clientOrgH,
                                    owner.extraButton23.dataSource, owner.extraButton23.flags,
                                    String.valueOf(RankScreen.rankExtras[rankId]), rowPanel, (byte) 0, null);
                            rowPanel.addChild(valueItem2);
                        } else {
                            rewardIcon = new BitmapItem(null, null, rewardIconSource.styleCode, rewardIconSource.anchorX,
                                    rewardIconSource.anchorY, rewardIconSource.layoutFlags, (short) 5018, new byte[1],
                                    rewardIconSource.offsetX, rewardIconSource.offsetY, rewardIconSource.clientOrgX,
                                    rewardIconSource.clientOrgY, rewardIconSource.clientOrgW, rewardIconSource.clientOrgH,
                                    rewardIconSource.dataSource, 2, "", rowPanel, "可领银锭:" + -RankScreen.rankExtras[rankId], null);
                            rowPanel.addChild(rewardIcon);
                            
                            TextDlgItem valueItem2 = new TextDlgItem(null, null, owner.extraButton23.styleCode, (short) 0, (short) 0,
                                    owner.extraButton23.layoutFlags, owner.extraButton23.value, owner.extraButton23.clientOrgX,
                                    owner.extraButton23.clientOrgY, owner.extraButton23.clientOrgW, owner.extraButton23.clientOrgH,
                                    owner.extraButton23.dataSource, owner.extraButton23.flags,
                                    String.valueOf(-RankScreen.rankExtras[rankId]), rowPanel, (byte) 0, null);
                            rowPanel.addChild(valueItem2);
                        }
                    }
                    
                    // These three values are chosen by the branches below and passed together to
                    // the status link.
                    String statusText;
                    int statusColor;
                    int statusFlags;
                    
                    // only the own, still unclaimed row keeps a clickable entry
                    if (rewardStatus == 0 || rankId >= RankScreen.rankCount) {
                        idEntry = null;
                        statusText = "--";
                        statusFlags = owner.extraText4.flags;
                        statusColor = owner.extraText4.color;
                    } else if (rewardStatus > 0) {
                        // Ownership is judged from nameColor, so changing the -256 highlight above
                        // also changes this test.
                        if (nameColor == -256) {
                            // Only while extraLabel10.inited is true does the own row get the
                            // claim text. It also gets extraText4's flags with bit 0x40 added and
                            // extraText3's color, and it keeps its IdEntry.
                            if (owner.extraLabel10.inited) {
                                statusText = "领取";
                                statusFlags = owner.extraText4.flags | 0x40;
                                statusColor = owner.extraText3.color;
                            } else {
                                // If extraLabel10 is no longer initialized, the own row is shown
                                // as claimed and extraLabel10 is greyed.
                                idEntry = null;
                                statusText = "已领取";
                                statusFlags = owner.extraText4.flags;
                                statusColor = owner.extraText4.color;
                                owner.extraLabel10.inited = false;
                                owner.extraLabel10.setGrey(true);
                            }
                        } else {
                            // Other players' positive-status rows show the unclaimed text with no
                            // entry.
                            idEntry = null;
                            statusText = "未领取";
                            statusFlags = owner.extraText4.flags;
                            statusColor = owner.extraText4.color;
                        }
                    } else {
                        // Negative status always reads as claimed. For the own row it also clears
                        // extraLabel10.inited, so a later message with a positive status for this
                        // player falls into the claimed branch.
                        idEntry = null;
                        statusText = "已领取";
                        statusFlags = owner.extraText4.flags;
                        statusColor = owner.extraText4.color;
                        if (nameColor == -256) {
                            owner.extraLabel10.inited = false;
                            owner.extraLabel10.setGrey(true);
                        }
                    }
                    
                    // All rows share one hint text. The status link receives the IdEntry only in
                    // the claimable case and null otherwise.
                    LinkDlgItem statusLink = new LinkDlgItem(owner.extraText4.listener, null, (short) 0, owner.extraText4.styleCode,
                            owner.extraText4.anchorX, owner.extraText4.anchorY, owner.extraText4.layoutFlags, statusColor,
                            owner.extraText4.clientOrgX, owner.extraText4.clientOrgY, owner.extraText4.clientOrgW,
                            owner.extraText4.clientOrgH, owner.extraText4.dataSource, statusFlags, statusText, rowPanel,
                            "领取奖励以当日0点数据为准", (byte) 0, idEntry);
                    rowPanel.addChild(statusLink);
                    // Only a claimable row points extraLabel10.tag at its status link. Other rows
                    // leave whatever tag was set before.
                    if (idEntry != null) {
                        owner.extraLabel10.tag = statusLink;
                    }
                }
            } catch (Exception e) {
                // Any exception stops the rebuild here. Rows already added to subPanel4 stay
                // visible.
                e.printStackTrace();
            }
        }
    }
}
