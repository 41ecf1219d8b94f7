/*
 * Turns one received packet into rows of the listing table in thirdPanel1 and sets the page
 * counter text on thirdButtons[0]. Its header layout and page arithmetic are the same as those
 * HistoryLoader reads. Each row record holds an id, a name, a server id, a current/limit pair, a
 * user count, a level and one more byte. Each row is built by copying layout values from
 * RankScreen's template widgets (thirdPanel2, infoLabel1_2, thirdToggle1, infoText1,
 * thirdButton1/2, rewardButton1/2).
 */
package com.SybeNex.mGame;

final class ListingLoader implements Runnable {
    /**
     * offset is fixed at 4, so parsing always starts after the first four bytes.
     */
    ListingLoader(RankScreen rankscreen, byte bytes[]) {
        owner = rankscreen;
        offset = 4;
        data = bytes;
    }

    @Override
    public final void run() {
    	// A null session stops the run before the panel is cleared, so the earlier listing stays
    	// on screen.
    	if(owner.session == null)
    		return;
    	try{
    		// The panel is cleared, thirdPanel3 is reset and the first toggle is hidden before the
    		// packet is parsed, so a later parse failure leaves an empty or partial list.
    		owner.thirdPanel1.clearAllChild();
	        owner.thirdPanel3 = null;
	        owner.thirdToggles[0].setVisible(false);
	        // The header takes 20 bytes and sets deltaX, x, deltaY, lastTime, time, phase and
	        // moved on the TouchPoint tag. Two of those bytes are skipped.
	        int k = offset;
	        TouchPoint pageinfo = (TouchPoint)owner.thirdPanel1.tag;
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
	        pageinfo.phase = data[k++];
	        k++;
	        // Both values are divided by 10 and rounded up. With lastTime 10 and deltaX 41, the
	        // text is "1/5".
	        owner.thirdButtons[0].setItemText((new StringBuilder(String.valueOf((pageinfo.lastTime / 10) + (pageinfo.lastTime % 10 != 0 ? 1 : 0))))
				.append("/").append((pageinfo.deltaX / 10) + (pageinfo.deltaX % 10 != 0 ? 1 : 0)).toString());
	        pageinfo.moved = data[k++] == 1;
	        pageinfo.kind = 2;
	        k++;
	        PanelNode panelnode = owner.thirdPanel1;
	        // deltaY from the header is the number of records read, so each record must be fully
	        // present in data.
	        for(int i = 0; i < pageinfo.deltaY; i++) {
	            // Each record is 21 fixed bytes plus a UTF-16 name: int style, int id, name, int
	            // serverid, three shorts, a short level and one byte cs.
	            int style = GameSocketThread.readIntLE(data, k);
	            k += 4;
	            int id = GameSocketThread.readIntLE(data, k);
	            k += 4;
	            String name = GameSocketThread.readUnicodeString(data, k);
	            // The name takes two bytes per character plus two more bytes after the text.
	            k += name.length() * 2 + 2;
	            int serverid = GameSocketThread.readIntLE(data, k);
	            k += 4;
	            short current = GameSocketThread.readShortLE(data, k);
	            k += 2;
	            short limit = GameSocketThread.readShortLE(data, k);
	            k += 2;
	            short user = GameSocketThread.readShortLE(data, k);
	            k += 2;
	            // The level is sent as a short but cast to byte before clamping. So 300 becomes 44
	            // and is then clamped to 5, and 200 becomes -56 and is then clamped to 0.
	            byte level = (byte)GameSocketThread.readShortLE(data, k);
	            k += 2;
	            byte cs = data[k++];
	            // The clamp keeps level between 0 and 5 before it is used as an index into
	            // GameTables.classNames below.
	            if(level < 0) {
					level = 0;
				}
				if(level > 5) {
					level = 5;
				}
				PanelNode panelnode2 = null;
				PanelNode panelnode1 = owner.thirdPanel2;
                // The two branches differ only in the third argument: 0 for the first row and 16
                // for every later row.
                if(i == 0) {
                	panelnode2 = new PanelNode(panelnode.listener, null, (short)0, (short)0, (short)0, panelnode1.layoutFlags, panelnode1.layerIndex, panelnode1.innerOffset, panelnode1.itemKind, panelnode1.groupId, panelnode1.clientOrgX, panelnode1.clientOrgY, panelnode1.clientOrgW, panelnode1.clientOrgH, panelnode1.flags, panelnode1.dataSource, panelnode, null, (byte)0, (byte)0, (byte)0, null);
					panelnode.addChild(panelnode2);
				} else {
					panelnode2 = new PanelNode(panelnode.listener, null, (short)16, (short)0, (short)0, panelnode1.layoutFlags, panelnode1.layerIndex, panelnode1.innerOffset, panelnode1.itemKind, panelnode1.groupId, panelnode1.clientOrgX, panelnode1.clientOrgY, panelnode1.clientOrgW, panelnode1.clientOrgH, panelnode1.flags, panelnode1.dataSource, panelnode, null, (byte)0, (byte)0, (byte)0, null);
					panelnode.addChild(panelnode2);
				}
				panelnode2.setRoundValue();
	            BitmapItem bitmapitem1 = owner.infoLabel1_2;
	            BitmapItem bitmapitem = null;
	            // Styles 1 to 3 pick a one-byte array of 0, 1 or 2. Any other value is drawn as
	            // its own number, with kind3 0 and flags 2.
	            switch(style) {
                    case 1:
                        bitmapitem = new BitmapItem(null, null, bitmapitem1.styleCode, bitmapitem1.anchorX, bitmapitem1.anchorY, bitmapitem1.layoutFlags, bitmapitem1.kind3, new byte[1], bitmapitem1.offsetX, bitmapitem1.offsetY, bitmapitem1.clientOrgX, bitmapitem1.clientOrgY, bitmapitem1.clientOrgW, bitmapitem1.clientOrgH, bitmapitem1.dataSource, bitmapitem1.flags, "", panelnode2, "", null);
                        break;
                    case 2:
                        bitmapitem = new BitmapItem(null, null, bitmapitem1.styleCode, bitmapitem1.anchorX, bitmapitem1.anchorY, bitmapitem1.layoutFlags, bitmapitem1.kind3, new byte[] {
                            1
                        }, bitmapitem1.offsetX, bitmapitem1.offsetY, bitmapitem1.clientOrgX, bitmapitem1.clientOrgY, bitmapitem1.clientOrgW, bitmapitem1.clientOrgH, bitmapitem1.dataSource, bitmapitem1.flags, "", panelnode2, "", null);
                        break;
                    case 3:
                        bitmapitem = new BitmapItem(null, null, bitmapitem1.styleCode, bitmapitem1.anchorX, bitmapitem1.anchorY, bitmapitem1.layoutFlags, bitmapitem1.kind3, new byte[] {
                            2
                        }, bitmapitem1.offsetX, bitmapitem1.offsetY, bitmapitem1.clientOrgX, bitmapitem1.clientOrgY, bitmapitem1.clientOrgW, bitmapitem1.clientOrgH, bitmapitem1.dataSource, bitmapitem1.flags, "", panelnode2, "", null);
                        break;
                    default:
                        bitmapitem = new BitmapItem(null, null, bitmapitem1.styleCode, bitmapitem1.anchorX, bitmapitem1.anchorY, bitmapitem1.layoutFlags, (short)0, new byte[1], bitmapitem1.offsetX, bitmapitem1.offsetY, bitmapitem1.clientOrgX, bitmapitem1.clientOrgY, bitmapitem1.clientOrgW, bitmapitem1.clientOrgH, bitmapitem1.dataSource, (byte)2, String.valueOf(style), panelnode2, "", null);
                        break;
                }
				
	            // The icon built by the switch is always assigned, so the row's first child is
	            // always an icon.
	            panelnode2.addChild(bitmapitem);
	            ActionHandler3 groupdlgitem1 = owner.thirdToggle1;
	            // The toggle gets cs - 1 as its eleventh argument, so a cs of 1 passes 0.
	            // setActionIndex(2) is then applied to it.
	            ActionHandler3 groupdlgitem = new ActionHandler3(groupdlgitem1.listener, -1, null, (byte)0, (byte)0, groupdlgitem1.styleCode, groupdlgitem1.anchorX, groupdlgitem1.anchorY, groupdlgitem1.layoutFlags, (char)groupdlgitem1.gid, (byte)(cs - 1), (byte)-1, (byte)0, (byte)0, groupdlgitem1.clientOrgX, groupdlgitem1.clientOrgY, groupdlgitem1.clientOrgW, groupdlgitem1.clientOrgH, groupdlgitem1.dataSource, groupdlgitem1.flags, "", panelnode2, "", null);
	            panelnode2.addChild(groupdlgitem);
	            groupdlgitem.setActionIndex((byte)2);
	            // The IdEntry links the name cell to the record id, with index set to -1.
	            IdEntry idhyperlink = new IdEntry();
	            idhyperlink.index = -1;
	            idhyperlink.key = id;
	            idhyperlink.label = name;
	
	            LinkDlgItem hyperlink = owner.infoText1;
	            // The row whose id equals the player's playerId gets 0xffffff00 instead of the
	            // template color.
	            hyperlink = new LinkDlgItem(hyperlink.listener, null, (short)0, hyperlink.styleCode, hyperlink.anchorX, hyperlink.anchorY, hyperlink.layoutFlags, id == GameNetHandler.gameState.playerId ? 0xffffff00 : hyperlink.color, hyperlink.clientOrgX, hyperlink.clientOrgY, hyperlink.clientOrgW, hyperlink.clientOrgH, hyperlink.dataSource, hyperlink.flags, name, panelnode2, "", (byte)0, idhyperlink);
			    panelnode2.addChild(hyperlink);
			    TextDlgItem textdlgitem1 = owner.thirdButton1;
			    // The remaining cells show, in order, the user count, the clamped level's class
			    // name, the server id and current/limit as "current/limit".
			    TextDlgItem textdlgitem = new TextDlgItem(null, null, textdlgitem1.styleCode, (short)0, (short)0, textdlgitem1.layoutFlags, textdlgitem1.value, textdlgitem1.clientOrgX, textdlgitem1.clientOrgY, textdlgitem1.clientOrgW, textdlgitem1.clientOrgH, textdlgitem1.dataSource, textdlgitem1.flags, String.valueOf(user), panelnode2, (byte)0, null);
			    panelnode2.addChild(textdlgitem);
			    TextDlgItem textdlgitem2 = owner.thirdButton2;
			    textdlgitem = new TextDlgItem(null, null, textdlgitem2.styleCode, (short)0, (short)0, textdlgitem2.layoutFlags, textdlgitem2.value, textdlgitem2.clientOrgX, textdlgitem2.clientOrgY, textdlgitem2.clientOrgW, textdlgitem2.clientOrgH, textdlgitem2.dataSource, textdlgitem2.flags, GameTables.classNames[level], panelnode2, (byte)0, null);
			    panelnode2.addChild(textdlgitem);
			    TextDlgItem textdlgitem3 = owner.rewardButton1;
			    textdlgitem = new TextDlgItem(null, null, textdlgitem3.styleCode, (short)0, (short)0, textdlgitem3.layoutFlags, textdlgitem3.value, textdlgitem3.clientOrgX, textdlgitem3.clientOrgY, textdlgitem3.clientOrgW, textdlgitem3.clientOrgH, textdlgitem3.dataSource, textdlgitem3.flags, String.valueOf(serverid), panelnode2, (byte)0, null);
			    panelnode2.addChild(textdlgitem);
			    TextDlgItem textdlgitem4 = owner.rewardButton2;
			    textdlgitem = new TextDlgItem(null, null, textdlgitem4.styleCode, (short)0, (short)0, textdlgitem4.layoutFlags, textdlgitem4.value, textdlgitem4.clientOrgX, textdlgitem4.clientOrgY, textdlgitem4.clientOrgW, textdlgitem4.clientOrgH, textdlgitem4.dataSource, textdlgitem4.flags, (new StringBuilder(String.valueOf(current))).append("/").append(limit).toString(), panelnode2, (byte)0, null);
			    panelnode2.addChild(textdlgitem);
			}
	    } catch(Exception exception) {
            // An exception, such as a read past the end of a truncated packet, is printed and
            // stops the loop. Rows already added remain.
            exception.printStackTrace();
        }
    }

    /**
     * owner is the screen whose panels, templates and session this loader reads and fills.
     */
    final RankScreen owner;
    private final byte data[];
    private final int offset;
}
