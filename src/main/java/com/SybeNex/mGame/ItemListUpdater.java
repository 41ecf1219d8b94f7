/*
 * Rebuilds the rows of a paged player list on a RankScreen from a little-endian message. run
 * clears subPanel1 and copies the header fields into the TouchPoint stored in that panel's tag. It
 * then writes a current/total page label and decodes one record per row. Each row gets an icon, a
 * toggle, a name link, a class column and two number columns. Every widget is a new object whose
 * layout values are copied from template widgets held by the screen. Because the array is read in
 * sequence, each field's width decides where the next field begins.
 */
package com.SybeNex.mGame;

/**
 * Holds the target screen and one received message until run is called; the constructor does no
 * parsing.
 */
final class ItemListUpdater implements Runnable {
    final RankScreen owner;
    /**
     * Start of the header in data; the first four bytes of the message are never read here.
     */
    private final int offset;
    private final byte[] data;

    /**
     * Keeps a reference to the given array with no copy, so any change the caller makes to it
     * before run shows up in the parsed rows.
     */
    ItemListUpdater(RankScreen screen, byte[] bytes) {
        owner = screen;
        offset = 4;
        data = bytes;
    }

    @Override
    public final void run() {
        // Without a session the call does nothing, and the previous rows stay on screen.
        if (owner.session != null) {
            try {
                // Old rows are removed, subPanel3 is dropped and the first sub toggle is hidden
                // before any byte is read. If parsing fails later, no rows from the previous page
                // remain.
                owner.subPanel1.clearAllChild();
                owner.subPanel3 = null;
                owner.subToggles[0].setVisible(false);
                // Parsing advances a local copy, so the field stays at 4 and running the same
                // object again parses from the same start.
                int offset = this.offset;
                // subPanel1's tag must be a TouchPoint; any other type throws ClassCastException,
                // which the catch below absorbs.
                TouchPoint touch = (TouchPoint) owner.subPanel1.tag;
                // The header from byte 4 is int, short, short row count, int, int, byte, one
                // skipped byte, a flag byte and one more skipped byte. That places the first
                // record at byte 24.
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
                // This byte is stepped over without being read.
                offset += 1;
                
                TextDlgItem pageText = owner.subButtons[0];
                // Both page numbers are the raw value divided by 10 and rounded up. lastTime 23
                // gives 2 + 1 = 3 and deltaX 40 gives 4 + 0 = 4, so the label reads 3/4. A raw
                // value of 0 gives page 0.
                int currentPage = touch.lastTime / 10 + (touch.lastTime % 10 == 0 ? 0 : 1);
                int totalPages = touch.deltaX / 10 + (touch.deltaX % 10 == 0 ? 0 : 1);
                StringBuilder pageStr = new StringBuilder(String.valueOf(currentPage)).append("/").append(totalPages);
                pageText.setItemText(pageStr.toString());
                
                // Only a byte equal to exactly 1 sets moved; every other value clears it.
                touch.moved = data[offset] == 1;
                offset += 1;
                // kind is always set to 2, whatever the message holds, and the next byte is
                // skipped.
                touch.kind = 2;
                offset += 1;
                
                // The short stored in deltaY is the row count; zero or a negative count builds no
                // rows.
                int itemCount = touch.deltaY;
                PanelNode parentPanel = owner.subPanel1;
                
                for (int i = 0; i < itemCount; i++) {
                    // A record is: int id, int player id, UTF-16 name, int value, short value,
                    // byte toggle, short class. With a three-character name the record is 4 + 4 +
                    // 8 + 4 + 2 + 1 + 2 = 25 bytes.
                    int itemId = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    int playerId = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    String playerName = GameSocketThread.readUnicodeString(data, offset);
                    // The cursor moves two bytes per character plus two more. Records stay aligned
                    // only if the returned string has exactly as many characters as that span
                    // held.
                    offset += playerName.length() * 2 + 2;
                    int value1 = GameSocketThread.readIntLE(data, offset);
                    offset += 4;
                    short value2 = GameSocketThread.readShortLE(data, offset);
                    offset += 2;
                    byte toggleValue = data[offset];
                    offset += 1;
                    // The short is cut to its low byte before clamping. 300 becomes 44 and then 5,
                    // while 200 becomes -56 and then 0.
                    byte rawClass = (byte) GameSocketThread.readShortLE(data, offset);
                    offset += 2;
                    
                    // keep the class index inside the name table (0..5)
                    if (rawClass < 0) {
                        rawClass = 0;
                    }
                    byte classType = rawClass > 5 ? (byte) 5 : rawClass;
                    
                    PanelNode rowPanel;
                    PanelNode sourcePanel = owner.subPanel2;
                    
                    // Only the first row passes 0 as the third constructor argument; every later
                    // row passes 16. All other layout values come from the subPanel2 template.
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
                    // The row is attached to the list before its children are built, and each
                    // child constructor also receives rowPanel as its parent.
                    parentPanel.addChild(rowPanel);
                    rowPanel.setRoundValue();
                    
                    BitmapItem iconItem;
                    BitmapItem iconSource = owner.extraLabel4;
                    
                    // Ids 1, 2 and 3 copy the template's kind3 with a one-byte array holding 0, 1
                    // or 2 and empty text. Any other id uses kind 0, flags 2 and its own decimal
                    // value as text, so id 17 shows "17".
                    switch (itemId) {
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
                                    iconSource.dataSource, 2, String.valueOf(itemId), rowPanel, "", null);
                            break;
                    }
                    rowPanel.addChild(iconItem);
                    
                    ActionHandler3 toggleSource = owner.subToggle1;
                    // The toggle receives the received byte minus one, so 1 becomes 0 and 0
                    // becomes -1. Its listener and layout come from subToggle1.
                    ActionHandler3 toggle = new ActionHandler3(toggleSource.listener, -1, null, (byte) 0, (byte) 0,
                            toggleSource.styleCode, toggleSource.anchorX, toggleSource.anchorY, toggleSource.layoutFlags,
                            (char) toggleSource.gid, (byte) (toggleValue - 1), (byte) -1, (byte) 0, (byte) 0,
                            toggleSource.clientOrgX, toggleSource.clientOrgY, toggleSource.clientOrgW, toggleSource.clientOrgH,
                            toggleSource.dataSource, toggleSource.flags, "", rowPanel, "", null);
                    rowPanel.addChild(toggle);
                    toggle.disableClip((byte) 2);
                    
                    // The entry carries the player id and name with type -1 and becomes the data
                    // object of the name link below.
                    IdEntry idEntry = new IdEntry();
                    idEntry.type = -1;
                    idEntry.key = playerId;
                    idEntry.label = playerName;
                    
                    LinkDlgItem nameLink = owner.extraText2;
                    int nameColor = nameLink.color;
                    // A row whose player id matches the id in GameNetHandler.gameState gets color
                    // -256 instead of the template's color.
                    if (playerId == GameNetHandler.gameState.playerId) {
                        nameColor = -256;
                    }
                    LinkDlgItem nameItem = new LinkDlgItem(nameLink.listener, null, (short) 0, nameLink.styleCode,
                            nameLink.anchorX, nameLink.anchorY, nameLink.layoutFlags, nameColor, nameLink.clientOrgX,
                            nameLink.clientOrgY, nameLink.clientOrgW, nameLink.clientOrgH, nameLink.dataSource,
                            nameLink.flags, playerName, rowPanel, "", (byte) 0, idEntry);
                    rowPanel.addChild(nameItem);
                    
                    // classType is already limited to 0 through 5, so this lookup touches only the
                    // first six entries of the table.
                    String className = GameTables.classNames[classType];
                    TextDlgItem classItem = new TextDlgItem(null, null, owner.extraButton18.styleCode, (short) 0, (short) 0,
                            owner.extraButton18.layoutFlags, owner.extraButton18.value, owner.extraButton18.clientOrgX,
                            owner.extraButton18.clientOrgY, owner.extraButton18.clientOrgW, owner.extraButton18.clientOrgH,
                            owner.extraButton18.dataSource, owner.extraButton18.flags, className, rowPanel, (byte) 0, null);
                    rowPanel.addChild(classItem);
                    
                    // The short value2 and the int value1 are shown as decimal text in the
                    // extraButton17 and extraButton19 columns.
                    TextDlgItem levelItem = new TextDlgItem(null, null, owner.extraButton17.styleCode, (short) 0, (short) 0,
                            owner.extraButton17.layoutFlags, owner.extraButton17.value, owner.extraButton17.clientOrgX,
                            owner.extraButton17.clientOrgY, owner.extraButton17.clientOrgW, owner.extraButton17.clientOrgH,
                            owner.extraButton17.dataSource, owner.extraButton17.flags, String.valueOf(value2), rowPanel,
                            (byte) 0, null);
                    rowPanel.addChild(levelItem);
                    
                    TextDlgItem valueItem = new TextDlgItem(null, null, owner.extraButton19.styleCode, (short) 0, (short) 0,
                            owner.extraButton19.layoutFlags, owner.extraButton19.value, owner.extraButton19.clientOrgX,
                            owner.extraButton19.clientOrgY, owner.extraButton19.clientOrgW, owner.extraButton19.clientOrgH,
                            owner.extraButton19.dataSource, owner.extraButton19.flags, String.valueOf(value1), rowPanel,
                            (byte) 0, null);
                    rowPanel.addChild(valueItem);
                }
            } catch (Exception e) {
                // Any exception, including a read past the end of a short array, ends the loop
                // here. Rows already added stay in the panel.
                e.printStackTrace();
            }
        }
    }

}
