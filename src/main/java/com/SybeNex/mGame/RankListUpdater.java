/*
 * Rebuilds a paged guild ranking list on a RankScreen from a little-endian message, using the same
 * header format as the other list updaters. run clears extraPanel1 and stores the header values in
 * the TouchPoint kept in that panel's tag. It sets the page label in listButtons[0] and then
 * decodes one guild record per row. Each row gets an icon, rank, guild link, country name and four
 * number columns. All row widgets copy their layout from templates held by the screen, starting
 * with extraPanel2 and extraLabel2. Without a session nothing happens.
 */
package com.SybeNex.mGame;

/**
 * Holds the screen and message bytes until run; nothing is read before then.
 */
final class RankListUpdater implements Runnable {
    final RankScreen owner;
    /**
     * Header start; the first four message bytes are skipped.
     */
    private final int offset;
    private final byte[] data;

    RankListUpdater(RankScreen screen, byte[] bytes) {
        owner = screen;
        offset = 4;
        data = bytes;
    }

    @Override
    public final void run() {
        // A missing session skips the whole rebuild and leaves the old rows showing.
        if (owner.session != null) {
            try {
                // Clearing happens before parsing, so a message that fails partway still replaces
                // the previous page rather than appending to it.
                owner.extraPanel1.clearAllChild();
                owner.extraPanel3 = null;
                owner.listToggles[1].setVisible(false);
                // A local cursor is used so the field keeps its value of 4 across repeated runs.
                int offset = this.offset;
                // extraPanel1's tag must already hold a TouchPoint; otherwise the cast throws and
                // the catch ends the run.
                TouchPoint touch = (TouchPoint) owner.extraPanel1.tag;
                // The header layout is int, short, short row count, int, int, byte, skipped byte,
                // flag byte, skipped byte, so the first record starts at byte 24.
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
                // Stepped over unread.
                offset += 1;
                
                TextDlgItem pageText = owner.listButtons[0];
                // Both values are divided by 10 and rounded up. lastTime 10 gives 1 + 0 = 1 and
                // deltaX 95 gives 9 + 1 = 10, so the label shows 1/10.
                int currentPage = touch.lastTime / 10 + (touch.lastTime % 10 == 0 ? 0 : 1);
                int totalPages = touch.deltaX / 10 + (touch.deltaX % 10 == 0 ? 0 : 1);
                StringBuilder pageStr = new StringBuilder(String.valueOf(currentPage)).append("/").append(totalPages);
                pageText.setItemText(pageStr.toString());
                
                // moved is true only for a byte of exactly 1.
                touch.moved = data[offset] == 1;
                offset += 1;
                // kind is set to 2 regardless of the data, and one more byte is skipped.
                touch.kind = 2;
                offset += 1;
                
                // The row count comes from the short stored in deltaY; a value of zero or below
                // adds no rows.
                int itemCount = touch.deltaY;
                PanelNode parentPanel = owner.extraPanel1;
                
                for (int i = 0; i < itemCount; i++) {
                    // A record is: int type, short rank, short guild id, UTF-16 name, byte
                    // country, then four ints. With a two-character guild name that is 4 + 2 + 2 +
                    // 6 + 1 + 16 = 31 bytes.
                    int rankType = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    int rank = GameSocketThread.readShortLE(data, offset);
                    offset += 2;
                    // The short is sign-extended into an int and narrowed again for the link's
                    // data object, so the original 16-bit value is kept.
                    int guildId = GameSocketThread.readShortLE(data, offset);
                    offset += 2;
                    String guildName = GameSocketThread.readUnicodeString(data, offset);
                    // Two bytes per character plus two more; the next field lines up only if the
                    // string length matches the bytes it was read from.
                    offset += guildName.length() * 2 + 2;
                    // country is a signed byte used directly as an index, so it must fall within
                    // countryFullNames. Any other value throws there, and the catch stops the
                    // rebuild.
                    byte country = data[offset];
                    offset += 1;
                    int value1 = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    int value2 = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    int value5 = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    int value6 = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    
                    PanelNode rowPanel;
                    PanelNode sourcePanel = owner.extraPanel2;
                    
                    // The first row passes 0 as the third constructor argument and every later row
                    // passes 16; the remaining layout is copied from extraPanel2.
                    if (i == 0) {
                        rowPanel = new PanelNode(parentPanel.listener, null, (short) 0, (short) 0, (short) 0,
                                sourcePanel.layoutFlags, sourcePanel.layerIndex, sourcePanel.innerOffset, sourcePanel.itemKind,
                                sourcePanel.groupId, sourcePanel.clientOrgX, sourcePanel.clientOrgY, sourcePanel.clientOrgW,
                                sourcePanel.clientOrgH, sourcePanel.flags, sourcePanel.dataSource, parentPanel, null,
                                (byte) 0, (byte) 0, (byte) 0, null);
                    } else {
                        rowPanel = new PanelNode(parentPanel.listener, null, (short) 16, (short) 0, (short) 0,
                                sourcePanel.layoutFlags, sourcePanel.layerIndex, sourcePanel.innerOffset, sourcePanel.itemKind,
                                sourcePanel.groupId, sourcePanel.clientOrgX, sourcePanel.clientOrgY, sourcePanel.clientOrgW,
                                sourcePanel.clientOrgH, sourcePanel.flags, sourcePanel.dataSource, parentPanel, null,
                                (byte) 0, (byte) 0, (byte) 0, null);
                    }
                    // The row is added to the list first, and every child below names rowPanel as
                    // its parent.
                    parentPanel.addChild(rowPanel);
                    rowPanel.setRoundValue();
                    
                    BitmapItem iconItem;
                    BitmapItem iconSource = owner.extraLabel2;
                    
                    // Types 1 to 3 reuse the template's kind3 with a one-byte array of 0, 1 or 2.
                    // Any other type shows its number as text with kind 0 and flags 2, so type 8
                    // shows "8".
                    switch (rankType) {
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
                                    iconSource.dataSource, 2, String.valueOf(rankType), rowPanel, "", null);
                            break;
                    }
                    rowPanel.addChild(iconItem);
                    
                    // The rank short is shown as decimal text in the extraButton7 column.
                    TextDlgItem rankText = new TextDlgItem(null, null, owner.extraButton7.styleCode, (short) 0, (short) 0,
                            owner.extraButton7.layoutFlags, owner.extraButton7.value, owner.extraButton7.clientOrgX,
                            owner.extraButton7.clientOrgY, owner.extraButton7.clientOrgW, owner.extraButton7.clientOrgH,
                            owner.extraButton7.dataSource, owner.extraButton7.flags, String.valueOf(rank), rowPanel,
                            (byte) 0, null);
                    rowPanel.addChild(rankText);
                    
                    LinkDlgItem guildLink = owner.extraText1;
                    int guildColor = guildLink.color;
                    // The row of the player's own guild, matched against
                    // GameNetHandler.gameState.guildId, gets color -256 in place of extraText1's
                    // color.
                    if (guildId == GameNetHandler.gameState.guildId) {
                        guildColor = -256;
                    }
                    // The link's data object is the guild id boxed as a Short.
                    LinkDlgItem guildItem = new LinkDlgItem(guildLink.listener, null, (short) 0, guildLink.styleCode,
                            guildLink.anchorX, guildLink.anchorY, guildLink.layoutFlags, guildColor, guildLink.clientOrgX,
                            guildLink.clientOrgY, guildLink.clientOrgW, guildLink.clientOrgH, guildLink.dataSource,
                            guildLink.flags, guildName, rowPanel, "", (byte) 0, Short.valueOf((short) guildId));
                    rowPanel.addChild(guildItem);
                    
                    TextDlgItem countryText = new TextDlgItem(null, null, owner.extraButton8.styleCode, (short) 0, (short) 0,
                            owner.extraButton8.layoutFlags, owner.extraButton8.value, owner.extraButton8.clientOrgX,
                            owner.extraButton8.clientOrgY, owner.extraButton8.clientOrgW, owner.extraButton8.clientOrgH,
                            owner.extraButton8.dataSource, owner.extraButton8.flags, BattleScene.countryFullNames[country],
                            rowPanel, (byte) 0, null);
                    rowPanel.addChild(countryText);
                    
                    // The four ints fill the extraButton9 to extraButton12 columns in the order
                    // they were read.
                    TextDlgItem value1Text = new TextDlgItem(null, null, owner.extraButton9.styleCode, (short) 0, (short) 0,
                            owner.extraButton9.layoutFlags, owner.extraButton9.value, owner.extraButton9.clientOrgX,
                            owner.extraButton9.clientOrgY, owner.extraButton9.clientOrgW, owner.extraButton9.clientOrgH,
                            owner.extraButton9.dataSource, owner.extraButton9.flags, String.valueOf(value1), rowPanel,
                            (byte) 0, null);
                    rowPanel.addChild(value1Text);
                    
                    TextDlgItem value2Text = new TextDlgItem(null, null, owner.extraButton10.styleCode, (short) 0, (short) 0,
                            owner.extraButton10.layoutFlags, owner.extraButton10.value, owner.extraButton10.clientOrgX,
                            owner.extraButton10.clientOrgY, owner.extraButton10.clientOrgW, owner.extraButton10.clientOrgH,
                            owner.extraButton10.dataSource, owner.extraButton10.flags, String.valueOf(value2), rowPanel,
                            (byte) 0, null);
                    rowPanel.addChild(value2Text);
                    
                    TextDlgItem value3Text = new TextDlgItem(null, null, owner.extraButton11.styleCode, (short) 0, (short) 0,
                            owner.extraButton11.layoutFlags, owner.extraButton11.value, owner.extraButton11.clientOrgX,
                            owner.extraButton11.clientOrgY, owner.extraButton11.clientOrgW, owner.extraButton11.clientOrgH,
                            owner.extraButton11.dataSource, owner.extraButton11.flags, String.valueOf(value5), rowPanel,
                            (byte) 0, null);
                    rowPanel.addChild(value3Text);
                    
                    TextDlgItem value4Text = new TextDlgItem(null, null, owner.extraButton12.styleCode, (short) 0, (short) 0,
                            owner.extraButton12.layoutFlags, owner.extraButton12.value, owner.extraButton12.clientOrgX,
                            owner.extraButton12.clientOrgY, owner.extraButton12.clientOrgW, owner.extraButton12.clientOrgH,
                            owner.extraButton12.dataSource, owner.extraButton12.flags, String.valueOf(value6), rowPanel,
                            (byte) 0, null);
                    rowPanel.addChild(value4Text);
                }
            } catch (Exception e) {
                // Any exception ends parsing here. Rows built before the failure remain in
                // extraPanel1.
                e.printStackTrace();
            }
        }
    }
}
