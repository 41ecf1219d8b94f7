/*
 * Builds a six-row ranking table in extraPanel7 from RecordData objects that are already decoded,
 * instead of parsing raw bytes. Each row copies layout from RankScreen templates (extraPanel8,
 * extraLabel1, extraButton1 to extraButton6). It shows a rank badge or number, a name looked up by
 * channel, an id, a two-number tally, three payload values, a size and a joined list of honor
 * names. The rank counter i is carried from row to row, so rows are placed in array order.
 */
package com.SybeNex.mGame;

final class ResultRowsBuilder implements Runnable {
    
	/**
	 * records must hold at least six non-null entries, because run reads indexes 0 to 5 without a
	 * length check.
	 */
	ResultRowsBuilder(RankScreen rankscreen, RecordData records[]) {
        owner = rankscreen;
        resultP = records;
    }

    @Override
    public final void run() {
    	// With no session the method returns before any change to the screen.
    	if(owner.session == null)
    		return;
        try {
            // extraPanel7 is not cleared here, so the six rows are added after whatever it already
            // holds. ViewsReset is the code shown that clears it.
            owner.extraPanel9 = null;
            owner.listToggles[0].setVisible(false);
            TouchPoint pageinfo = (TouchPoint)owner.extraPanel7.tag;
            pageinfo.kind = 2;
            PanelNode panelnode = owner.extraPanel7;
            // i is the rank number shown on the row. It starts at 1 and moves on only as described
            // at the end of the loop.
            int i = 1;
            // The count of six is fixed. A shorter array throws inside the try, and only the rows
            // built before it stay.
            for(int k = 0; k < 6; k++) {
                RecordData recorditem = resultP[k];
                PanelNode panelnode1 = owner.extraPanel8;
                PanelNode panelnode2 = null;
                if(k == 0) {
                	panelnode2 = new PanelNode(panelnode.listener, null, (short)0, (short)0, (short)0, panelnode1.layoutFlags, panelnode1.layerIndex, panelnode1.innerOffset, panelnode1.itemKind, panelnode1.groupId, panelnode1.clientOrgX, panelnode1.clientOrgY, panelnode1.clientOrgW, panelnode1.clientOrgH, panelnode1.flags, panelnode1.dataSource, panelnode, null, (byte)0, (byte)0, (byte)0, null);
					panelnode.addChild(panelnode2);
				} else {
					panelnode2 = new PanelNode(panelnode.listener, null, (short)16, (short)0, (short)0, panelnode1.layoutFlags, panelnode1.layerIndex, panelnode1.innerOffset, panelnode1.itemKind, panelnode1.groupId, panelnode1.clientOrgX, panelnode1.clientOrgY, panelnode1.clientOrgW, panelnode1.clientOrgH, panelnode1.flags, panelnode1.dataSource, panelnode, null, (byte)0, (byte)0, (byte)0, null);
					panelnode.addChild(panelnode2);
				}
                panelnode2.setRoundValue();
                BitmapItem bitmapitem1 = owner.extraLabel1;
                BitmapItem bitmapitem = null;
                // Ranks 1 to 3 get a badge copied from extraLabel1 with a one-byte array of 0, 1
                // or 2. Higher ranks show the number itself as text with kind3 0 and flags 2.
                switch(i){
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
                        bitmapitem = new BitmapItem(null, null, bitmapitem1.styleCode, bitmapitem1.anchorX, bitmapitem1.anchorY, bitmapitem1.layoutFlags, (short)0, new byte[1], bitmapitem1.offsetX, bitmapitem1.offsetY, bitmapitem1.clientOrgX, bitmapitem1.clientOrgY, bitmapitem1.clientOrgW, bitmapitem1.clientOrgH, bitmapitem1.dataSource, (byte)2, String.valueOf(i), panelnode2, "", null);
                        break;
                }
                panelnode2.addChild(bitmapitem);
                TextDlgItem textdlgitem1 = owner.extraButton1;
                // The row whose channel equals the player's aiSide gets 0xffffff00 instead of
                // the template value. channel must be a valid index into countryFullNames.
                TextDlgItem textdlgitem = new TextDlgItem(null, null, textdlgitem1.styleCode, (short)0, (short)0, textdlgitem1.layoutFlags, recorditem.channel == GameNetHandler.gameState.aiSide ? 0xffffff00 : textdlgitem1.value, textdlgitem1.clientOrgX, textdlgitem1.clientOrgY, textdlgitem1.clientOrgW, textdlgitem1.clientOrgH, textdlgitem1.dataSource, textdlgitem1.flags, BattleScene.countryFullNames[recorditem.channel], panelnode2, (byte)0, null);
                panelnode2.addChild(textdlgitem);
                TextDlgItem textdlgitem2 = owner.extraButton2;
                // The id, tally, payload and size cells are plain text built from the record's
                // fields.
                textdlgitem = new TextDlgItem(null, null, textdlgitem2.styleCode, (short)0, (short)0, textdlgitem2.layoutFlags, textdlgitem2.value, textdlgitem2.clientOrgX, textdlgitem2.clientOrgY, textdlgitem2.clientOrgW, textdlgitem2.clientOrgH, textdlgitem2.dataSource, textdlgitem2.flags, String.valueOf(recorditem.id), panelnode2, (byte)0, null);
                panelnode2.addChild(textdlgitem);
                TextDlgItem textdlgitem3 = owner.extraButton3;
                // The tally joins x and y, each followed by a fixed character.
                textdlgitem = new TextDlgItem(null, null, textdlgitem3.styleCode, (short)0, (short)0, textdlgitem3.layoutFlags, textdlgitem3.value, textdlgitem3.clientOrgX, textdlgitem3.clientOrgY, textdlgitem3.clientOrgW, textdlgitem3.clientOrgH, textdlgitem3.dataSource, textdlgitem3.flags, (new StringBuilder(String.valueOf(String.valueOf(recorditem.x)))).append("\u80DC").append(recorditem.y).append("\u8D1F").toString(), panelnode2, (byte)0, null);
                panelnode2.addChild(textdlgitem);
                TextDlgItem textdlgitem4 = owner.extraButton4;
                // payload is shown as its first three values joined by "/", so it needs at least
                // three entries.
                textdlgitem = new TextDlgItem(null, null, textdlgitem4.styleCode, (short)0, (short)0, textdlgitem4.layoutFlags, textdlgitem4.value, textdlgitem4.clientOrgX, textdlgitem4.clientOrgY, textdlgitem4.clientOrgW, textdlgitem4.clientOrgH, textdlgitem4.dataSource, textdlgitem4.flags, (new StringBuilder(String.valueOf(String.valueOf(recorditem.payload[0])))).append("/").append(recorditem.payload[1]).append("/").append(recorditem.payload[2]).toString(), panelnode2, (byte)0, null);
                panelnode2.addChild(textdlgitem);
                TextDlgItem textdlgitem5 = owner.extraButton5;
                textdlgitem = new TextDlgItem(null, null, textdlgitem5.styleCode, (short)0, (short)0, textdlgitem5.layoutFlags, textdlgitem5.value, textdlgitem5.clientOrgX, textdlgitem5.clientOrgY, textdlgitem5.clientOrgW, textdlgitem5.clientOrgH, textdlgitem5.dataSource, textdlgitem5.flags, String.valueOf(recorditem.size), panelnode2, (byte)0, null);
                panelnode2.addChild(textdlgitem);
                TextDlgItem textdlgitem6 = owner.extraButton6;
                String s = "";
                boolean flag = false;
                // The first five mask entries are checked. Each positive one is looked up in
                // GameTables.honorNames and added, with a fixed separator placed between names.
                // Example: mask {0, 3, 0, 5, 0} gives honorNames[3], the separator, then
                // honorNames[5].
                for(int l = 0; l < 5; l++) {
                    if(recorditem.mask[l] <= 0) {
						continue;
					}
					if(!flag) {
                        flag = true;
                        s = GameTables.honorNames[recorditem.mask[l]];
                    } else {
                        s = (new StringBuilder(String.valueOf(s))).append("\u3001").append(GameTables.honorNames[recorditem.mask[l]]).toString();
                    }
                }

                // If no mask entry was positive, the cell shows a fixed one-character fallback
                // instead of staying blank.
                if(s.length() == 0) {
					s = "\u65E0";
				}
				textdlgitem = new TextDlgItem(null, null, textdlgitem6.styleCode, (short)0, (short)0, textdlgitem6.layoutFlags, textdlgitem6.value, textdlgitem6.clientOrgX, textdlgitem6.clientOrgY, textdlgitem6.clientOrgW, textdlgitem6.clientOrgH, textdlgitem6.dataSource, textdlgitem6.flags, s, panelnode2, (byte)0, null);
				panelnode2.addChild(textdlgitem);
                // tied rows keep the same rank number
                if(!recorditem.enabled) {
					// With enabled set only on the second record, the six rows show 1, 2, 2, 3,
					// 4, 5.
					i++;
				}
			}

        } catch(Exception exception) {
            // Exceptions are printed and not passed on, so a bad record ends the loop with no
            // error reaching the caller.
            exception.printStackTrace();
        }
    }

    /**
     * owner provides the target panel, the templates and the session check.
     */
    final RankScreen owner;
    /**
     * resultP is read only from indexes 0 to 5.
     */
    private final RecordData resultP[];
}
