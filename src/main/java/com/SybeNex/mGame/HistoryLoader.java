/*
 * Turns one received packet into rows of the history list and updates the page counter beside it.
 * It first reads a fixed header into the TouchPoint stored as petPanel2's tag. It then reads as
 * many row records as the header's deltaY count. For each record it builds a row by copying layout
 * values from the template widgets held by RankScreen (petRowPanel2, petNameLabel2, petToggle2,
 * petButton2A/B/C, petText2). The instance is a Runnable, so the screen can queue it, and each run
 * rebuilds the list from scratch.
 */
package com.SybeNex.mGame;

/**
 * Rebuilds the history list in owner.petPanel2 from a received packet. One cursor walks through
 * data, so the order and width of every field must match the sender exactly.
 */
final class HistoryLoader implements Runnable {
    /**
     * offset is always 4, so the first four bytes of the array are never read here and parsing
     * starts at index 4.
     */
    HistoryLoader(RankScreen rankScreen, byte bytes[]) {
        owner = rankScreen;
        offset = 4;
        data = bytes;
    }

    @Override
    public final void run() {
        // With no session the method returns before clearing anything, so the list shown before
        // stays on screen unchanged.
        if (owner.session == null)
            return;
        try {
            // The clear comes first and petSelected2 is dropped with it, so no selection is left
            // pointing at a row the clear just removed.
            owner.petPanel2.clearAllChild();
            owner.petSelected2 = null;
            owner.petToggles[1].setVisible(false);
            // The header is int, short, short, int, int, byte, one skipped byte, byte, one skipped
            // byte, which is 20 bytes in all, so the first row record starts at index 24.
            int k = offset;
            TouchPoint pageinfo = (TouchPoint)owner.petPanel2.tag;
            pageinfo.deltaX = GameSocketThread.readIntLE(data, k);
            k += 4;
            pageinfo.x = GameSocketThread.readShortLE(data, k);
            k += 2;
            pageinfo.deltaY = GameSocketThread.readShortLE(data, k);
            k += 2;
            pageinfo.lastTime = GameSocketThread.readIntLE(data, k);
            k += 4;
            pageinfo.time = GameSocketThread.readIntLE(data, k);
            k += 4;
            // The increment of k with no read skips a header byte that this screen does not use.
            pageinfo.phase = data[k++];
            k++;
            // Both numbers are divided by 10 and rounded up, which gives pages of ten rows. For
            // example, lastTime 23 gives 2 + 1 = 3, and deltaX 95 gives 9 + 1 = 10, so the text
            // reads "3/10".
            owner.petButtons[1].setItemText(new StringBuilder(String.valueOf((pageinfo.lastTime / 10) + (pageinfo.lastTime % 10 != 0 ? 1 : 0))).append("/").append((pageinfo.deltaX / 10) + (pageinfo.deltaX % 10 != 0 ? 1 : 0)).toString());
            pageinfo.moved = data[k++] == 1;
            // kind is set to 2 after every successful header read, whatever the packet held.
            pageinfo.kind = 2;
            k++;
            PanelNode panelnode = owner.petPanel2;
            // The row count comes straight from the packet, so a count of zero or less leaves the
            // list empty after the clear.
            for(int i = 0; i < pageinfo.deltaY; i++) {
                // Each record has 23 fixed bytes (int, int, short, int, short, three bytes, int),
                // then a UTF-16 string, then six one-byte date and time fields.
                int style = GameSocketThread.readIntLE(data, k);
                k += 4;
                int duelid = GameSocketThread.readIntLE(data, k);
                k += 4;
                short classid = GameSocketThread.readShortLE(data, k);
                k += 2;
                int score = GameSocketThread.readIntLE(data, k);
                k += 4;
                short result = GameSocketThread.readShortLE(data, k);
                k += 2;
                byte typeCode = data[k++];
                byte grade = data[k++];
                byte rank = data[k++];
                int targetId = GameSocketThread.readIntLE(data, k);
                k += 4;
                String desc = GameSocketThread.readUnicodeString(data, k);
                // The cursor moves two bytes per character plus two more bytes. If this width
                // differs from what the sender wrote, every later field and row is read from the
                // wrong place.
                k += desc.length() * 2 + 2;
                byte year = data[k++];
                byte month = data[k++];
                byte day = data[k++];
                byte h = data[k++];
                byte min = data[k++];
                byte sec = data[k++];

                StatusBlock duel = new StatusBlock();
                // The cast keeps only the low 16 bits of duelid.
                duel.itemId = (short)duelid;
                duel.quality = typeCode;
                duel.slot = -1;
                duel.bindType = 0;
                duel.enhanceLevel = grade;
                duel.star = rank;
                // The StatusBlock carries the record's class, result, type, grade and rank into
                // the toggle button, which draws its icon from it.
                duel.originY = 100;
                duel.iconId = classid;
                duel.height = result;
                duel.source = 3;
                PanelNode panelnode1 = owner.petRowPanel2;
                // Each row copies its layout from the petRowPanel2 template. The first row passes
                // 0 for the third argument and every later row passes 16.
                PanelNode panelnode2 = new PanelNode (panelnode.listener, null, i == 0 ? (short)0 : (short)16, (short)0, (short)0, panelnode1.layoutFlags, panelnode1.layerIndex, panelnode1.innerOffset, panelnode1.itemKind, panelnode1.groupId, panelnode1.clientOrgX, panelnode1.clientOrgY, panelnode1.clientOrgW, panelnode1.clientOrgH, panelnode1.flags, panelnode1.dataSource, panelnode, null, (byte)0, (byte)0, (byte)0, null);
                panelnode.addChild(panelnode2);
                panelnode2.setRoundValue();
                BitmapItem bitmapitem1 = owner.petNameLabel2;
                // the icon is built with the row as parent but not added to it here
                switch(style) {
                        // Styles 1, 2 and 3 copy the template with a one-byte array of 0, 1 or 2.
                        // Any other style uses kind3 0, flags 2 and the style number itself as
                        // text, so an unknown value still shows up as a number.
                        case 1:
                            new BitmapItem(null, null, bitmapitem1.styleCode, bitmapitem1.anchorX, bitmapitem1.anchorY, bitmapitem1.layoutFlags, bitmapitem1.kind3, new byte[1], bitmapitem1.offsetX, bitmapitem1.offsetY, bitmapitem1.clientOrgX, bitmapitem1.clientOrgY, bitmapitem1.clientOrgW, bitmapitem1.clientOrgH, bitmapitem1.dataSource, bitmapitem1.flags, "", panelnode2, "", null);
                            break;

                        case 2:
                            new BitmapItem(null, null, bitmapitem1.styleCode, bitmapitem1.anchorX, bitmapitem1.anchorY, bitmapitem1.layoutFlags, bitmapitem1.kind3, new byte[] {
                                1
                            }, bitmapitem1.offsetX, bitmapitem1.offsetY, bitmapitem1.clientOrgX, bitmapitem1.clientOrgY, bitmapitem1.clientOrgW, bitmapitem1.clientOrgH, bitmapitem1.dataSource, bitmapitem1.flags, "", panelnode2, "", null);
                            break;

                        case 3:
                            new BitmapItem(null, null, bitmapitem1.styleCode, bitmapitem1.anchorX, bitmapitem1.anchorY, bitmapitem1.layoutFlags, bitmapitem1.kind3, new byte[] {
                                2
                            }, bitmapitem1.offsetX, bitmapitem1.offsetY, bitmapitem1.clientOrgX, bitmapitem1.clientOrgY, bitmapitem1.clientOrgW, bitmapitem1.clientOrgH, bitmapitem1.dataSource, bitmapitem1.flags, "", panelnode2, "", null);
                            break;

                        default:
                            new BitmapItem(null, null, bitmapitem1.styleCode, bitmapitem1.anchorX, bitmapitem1.anchorY, bitmapitem1.layoutFlags, (short)0, new byte[1], bitmapitem1.offsetX, bitmapitem1.offsetY, bitmapitem1.clientOrgX, bitmapitem1.clientOrgY, bitmapitem1.clientOrgW, bitmapitem1.clientOrgH, bitmapitem1.dataSource, (byte)2, String.valueOf(style), panelnode2, "", null);
                            break;
                }
                ActionHandler3 togglegroup = owner.petToggle2;
                // The template's visible2 sets the fifth argument. The toggle receives duel both
                // in its constructor and in the setItem call that follows enableIconDraw.
                ActionHandler3 togglebutton = new ActionHandler3(togglegroup.listener, -1, null, (byte)0, togglegroup.visible2 ? (byte)1 : (byte)0, togglegroup.styleCode, togglegroup.anchorX, togglegroup.anchorY, togglegroup.layoutFlags, (char)togglegroup.gid, (byte)0, (byte)-1, (byte)0, (byte)0, togglegroup.clientOrgX, togglegroup.clientOrgY, togglegroup.clientOrgW, togglegroup.clientOrgH, togglegroup.dataSource, togglegroup.flags, "", panelnode2, "", duel);
                panelnode2.addChild(togglebutton);
                togglebutton.enableIconDraw();
                togglebutton.setItem(duel);
                TextDlgItem textdlgitem1 = owner.petButton2A;
                // score and result are shown as plain decimal text in the next two cells, and
                // result also appears as the height of duel.
                TextDlgItem textdlgitem = new TextDlgItem(null, null, textdlgitem1.styleCode, (short)0, (short)0, textdlgitem1.layoutFlags, textdlgitem1.value, textdlgitem1.clientOrgX, textdlgitem1.clientOrgY, textdlgitem1.clientOrgW, textdlgitem1.clientOrgH, textdlgitem1.dataSource, textdlgitem1.flags, String.valueOf(score), panelnode2, (byte)0, null);
                panelnode2.addChild(textdlgitem);
                TextDlgItem textdlgitem2 = owner.petButton2B;
                textdlgitem = new TextDlgItem(null, null, textdlgitem2.styleCode, (short)0, (short)0, textdlgitem2.layoutFlags, textdlgitem2.value, textdlgitem2.clientOrgX, textdlgitem2.clientOrgY, textdlgitem2.clientOrgW, textdlgitem2.clientOrgH, textdlgitem2.dataSource, textdlgitem2.flags, String.valueOf(result), panelnode2, (byte)0, null);
                panelnode2.addChild(textdlgitem);
                // The IdEntry pairs targetId with desc, so the link cell carries the id along with
                // the text it shows.
                IdEntry idhyperlink = new IdEntry();
                idhyperlink.key = targetId;
                idhyperlink.label = desc;
                LinkDlgItem hyperlink = owner.petText2;
                hyperlink = new LinkDlgItem(hyperlink.listener, null, (short)0, hyperlink.styleCode, hyperlink.anchorX, hyperlink.anchorY, hyperlink.layoutFlags, hyperlink.color, hyperlink.clientOrgX, hyperlink.clientOrgY, hyperlink.clientOrgW, hyperlink.clientOrgH, hyperlink.dataSource, hyperlink.flags, desc, panelnode2, "", (byte)0, idhyperlink);
                panelnode2.addChild(hyperlink);
                TextDlgItem textdlgitem3 = owner.petButton2C;
                // The timestamp is "20" followed by the year byte, and the year is appended
                // without padding. Each later field below 10 gets a leading "0": a month of 3
                // becomes "03", while 12 stays "12".
                String ret = (new StringBuilder("20")).append(year).append("-").toString();
                if(month > 9) {
                    ret += (new StringBuilder(String.valueOf(month))).append("-").toString();
                } else {
                    ret += "0";
                    ret += month;
                    ret += "-";
                }
                if(day > 9) {
                    ret += (new StringBuilder(String.valueOf(day))).append(" ").toString();
                } else {
                    ret += "0";
                    ret += day;
                    ret += " ";
                }
                if(h > 9) {
                    ret += (new StringBuilder(String.valueOf(h))).append(":").toString();
                } else {
                    ret += "0";
                    ret += h;
                    ret += ":";
                }
                if(min > 9) {
                    ret += (new StringBuilder(String.valueOf(min))).append(":").toString();
                } else {
                    ret += "0";
                    ret += min;
                    ret += ":";
                }
                if(sec > 9) {
                    ret += String.valueOf(sec);
                } else {
                    ret += "0";
                    ret += sec;
                }
                // The timestamp cell is added last, so it is the final child of each row.
                panelnode2.addChild(new TextDlgItem(null, null, textdlgitem3.styleCode, (short)0, (short)0, textdlgitem3.layoutFlags, textdlgitem3.value, textdlgitem3.clientOrgX, textdlgitem3.clientOrgY, textdlgitem3.clientOrgW, textdlgitem3.clientOrgH, textdlgitem3.dataSource, textdlgitem3.flags, ret, panelnode2, (byte)0, null));
            }

        } catch(Exception exception) {
            // Any exception, for example from a packet shorter than its row count claims, ends the
            // rebuild there. Rows added before it stay in the panel.
            exception.printStackTrace();
        }
    }

    /**
     * owner supplies the target panels, the template widgets and the session check.
     */
    final RankScreen owner;
    /**
     * data is read through the cursor only; nothing here writes to it.
     */
    private final byte data[];
    private final int offset;
}
