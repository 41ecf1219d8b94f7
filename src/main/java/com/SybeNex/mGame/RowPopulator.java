/*
 * Builds the dialog's rows on the background handler and signals completion through a shared
 * one-byte flag that parseData polls. Entries are filtered by the owner's currentTime against
 * their width and routed to one of four page containers by visibleFlag, with buildRow doing the
 * work. Records are filtered by a level window and built inline on the top container using the
 * same template-then-clone scheme. Each container's first row fills its existing template and
 * later rows copy it, so row counters start at 0 per container.
 */
package com.SybeNex.mGame;

final class RowPopulator implements Runnable {
    /**
     * The scene whose data and dialog are read; its rootView must be set before run.
     */
    final ArenaScene owner;
    /**
     * Shared with parseData; set to 1 as the last step of run.
     */
    private final byte[] doneFlag;

    RowPopulator(ArenaScene arena, byte[] flag) {
        owner = arena;
        doneFlag = flag;
    }

    @Override
    public final void run() {
        // The four entry pages are found by walking prev from the tab dialog's top child; the top
        // child itself holds the records.
        ScrollContainer page0 = (ScrollContainer) owner.rootView.topChildren.prev;
        ScrollContainer page1 = (ScrollContainer) page0.prev;
        ScrollContainer page2 = (ScrollContainer) page1.prev;
        ScrollContainer page3 = (ScrollContainer) page2.prev;
        // One counter per visibleFlag value, so each page's first row gets index 0 and fills its
        // template.
        short[] rowCnt = new short[4];
        for (int idx = 0; idx < owner.entryOrder.length; idx++) {
            byte id = owner.entryOrder[idx];
            // Entries whose upper bound width is below the level are skipped. The lower bound posY
            // is not checked here, so such rows are built and show -- as progress.
            if (owner.currentTime <= owner.entries[id].width) {
                // visibleFlag 3 goes to page0 and 0 to 2 to the following pages; any other value
                // skips the entry.
                switch (owner.entries[id].visibleFlag) {
                    case 0:
                        owner.buildRow(page1, owner.entries[id], rowCnt[0]++);
                        break;
                    case 1:
                        owner.buildRow(page2, owner.entries[id], rowCnt[1]++);
                        break;
                    case 2:
                        owner.buildRow(page3, owner.entries[id], rowCnt[2]++);
                        break;
                    case 3:
                        owner.buildRow(page0, owner.entries[id], rowCnt[3]++);
                        break;
                    default:
                        break;
                }
            }
        }
        ScrollContainer rootContainer = (ScrollContainer) owner.rootView.topChildren;
        int rowCount = 0;
        // rowCount counts only records that pass the filter, so the first shown record fills the
        // template and even/odd styling follows shown rows.
        for (int i = 0; i < owner.recordOrder.length; i++) {
            short recordId = owner.recordOrder[i];
            SpriteData record = owner.records[recordId];
            int nextRowCount;
            // A record is shown while the level is at most flagF + 15, e.g. flagF 30 shows up to
            // level 45.
            if (owner.currentTime <= record.flagF + 15) {
                ArenaScene arena = owner;
                int rowIndex = rowCount;
                nextRowCount = rowCount + 1;
                if (rowIndex == 0) {
                    // The record template has children 1 to 9, one fewer than an entry row.
                    Item[] childs = new Item[10];
                    childs[0] = rootContainer.findChildById(1);
                    rootContainer.tag = childs;
                    for (int j = 1; j < 10; j++) {
                        childs[j] = ((PanelNode) childs[0]).findChildById(j);
                    }
                    childs[0].tag = record;
                    record.script = (PanelNode) childs[0];
                    childs[1].tag = record;
                    childs[2].tag = record;
                    childs[3].tag = record;
                    ((ActionHandler3) childs[1]).enableIconDraw();
                    ((ActionHandler3) childs[1]).setIconFile(record.extra);
                    childs[4].setItemText(record.label);
                    // flagE indexes GameTables.colorTable for the name colour.
                    childs[4].setTextColor(GameTables.colorTable[record.flagE]);
                    childs[6].setItemText("" + (int) record.flagF);
                    childs[7].setItemText(record.text);
                    // If the level is more than 15 away from flagF it shows ---- in a fixed
                    // colour. When currentTime equals the HUD level, the filter above already
                    // drops levels above flagF + 15, so this case catches only a level more than
                    // 15 below flagF. Otherwise kind 0 shows a fixed string, and any other kind
                    // shows a date-time from group, flagA, flagB, flagC and flagD; 3, 14, 9, 5 and
                    // 7 give 03-14 09:05:07.
                    if (Math.abs(record.flagF - BattleScene.hud.level) > 15) {
                        childs[9].setItemText("----");
                        childs[9].setTextColor(-4144960);
                    } else if (record.kind == 0) {
                        childs[9].setItemText("已复活");
                    } else {
                        childs[9].setItemText(String.valueOf(String.format("%02d-", Byte.valueOf(record.group))) + String.format("%02d ", Byte.valueOf(record.flagA)) + String.format("%02d:", Byte.valueOf(record.flagB)) + String.format("%02d:", Byte.valueOf(record.flagC)) + String.format("%02d", Byte.valueOf(record.flagD)));
                    }
                } else {
                    Item[] values = (Item[]) rootContainer.tag;
                    PanelNode container;
                    // Same alternation as buildRow: style 16 with the template's Y origin for even
                    // rows, style 10 with Y origin 0 for odd ones.
                    if (rowIndex % 2 == 0) {
                        PanelNode template = (PanelNode) values[0];
                        container = new PanelNode(arena, null, (short) 16, (short) 0, (short) 0, template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind, template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW, template.clientOrgH, template.flags, template.dataSource, rootContainer, null, (byte) 0, (byte) 0, (byte) 0, record);
                    } else {
                        PanelNode template = (PanelNode) values[0];
                        container = new PanelNode(arena, null, (short) 10, (short) 0, (short) 0, template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind, template.groupId, template.clientOrgX, 0, template.clientOrgW, template.clientOrgH, template.flags, template.dataSource, rootContainer, null, (byte) 0, (byte) 0, (byte) 0, record);
                    }
                    rootContainer.addChild(container);
                    record.script = container;
                    ActionHandler3 icon = (ActionHandler3) values[1];
                    ActionHandler3 handler = new ActionHandler3(arena, -1, null, (byte) 0, (byte) 0, icon.styleCode, (short) 0, (short) 0, icon.layoutFlags, '\0', (byte) 0, (byte) 0, (byte) 0, (byte) 0, icon.clientOrgX, icon.clientOrgY, icon.clientOrgW, icon.clientOrgH, icon.dataSource, icon.flags, "", container, "", record);
                    handler.enableIconDraw();
                    handler.setIconFile(record.extra);
                    container.addChild(handler);
                    BitmapItem btn1 = (BitmapItem) values[2];
                    container.addChild(new BitmapItem(arena, null, btn1.styleCode, btn1.anchorX, btn1.anchorY, btn1.layoutFlags, btn1.kind3, btn1.imgData2, btn1.offsetX, btn1.offsetY, btn1.clientOrgX, btn1.clientOrgY, btn1.clientOrgW, btn1.clientOrgH, btn1.dataSource, btn1.flags, "", container, "", record));
                    BitmapItem btn2 = (BitmapItem) values[3];
                    container.addChild(new BitmapItem(arena, null, btn2.styleCode, btn2.anchorX, btn2.anchorY, btn2.layoutFlags, btn2.kind3, btn2.imgData2, btn2.offsetX, btn2.offsetY, btn2.clientOrgX, btn2.clientOrgY, btn2.clientOrgW, btn2.clientOrgH, btn2.dataSource, btn2.flags, "", container, "", record));
                    TextDlgItem label4 = (TextDlgItem) values[4];
                    TextDlgItem label = new TextDlgItem(null, null, label4.styleCode, (short) 0, (short) 0, label4.layoutFlags, label4.value, label4.clientOrgX, label4.clientOrgY, label4.clientOrgW, label4.clientOrgH, label4.dataSource, label4.flags, record.label, container, (byte) 0, null);
                    container.addChild(label);
                    label.setItemTextColor(GameTables.colorTable[record.flagE]);
                    TextDlgItem label5 = (TextDlgItem) values[5];
                    container.addChild(new TextDlgItem(null, null, label5.styleCode, (short) 0, (short) 0, label5.layoutFlags, label5.value, label5.clientOrgX, label5.clientOrgY, label5.clientOrgW, label5.clientOrgH, label5.dataSource, label5.flags, label5.text, container, (byte) 0, null));
                    String str = "" + (int) record.flagF;
                    TextDlgItem label6 = (TextDlgItem) values[6];
                    container.addChild(new TextDlgItem(null, null, label6.styleCode, (short) 0, (short) 0, label6.layoutFlags, label6.value, label6.clientOrgX, label6.clientOrgY, label6.clientOrgW, label6.clientOrgH, label6.dataSource, label6.flags, str, container, (byte) 0, null));
                    String str2 = record.text;
                    TextDlgItem label7 = (TextDlgItem) values[7];
                    container.addChild(new TextDlgItem(null, null, label7.styleCode, (short) 0, (short) 0, label7.layoutFlags, label7.value, label7.clientOrgX, label7.clientOrgY, label7.clientOrgW, label7.clientOrgH, label7.dataSource, label7.flags, str2, container, (byte) 0, null));
                    TextDlgItem label8 = (TextDlgItem) values[8];
                    String str3 = label8.text;
                    container.addChild(new TextDlgItem(null, null, label8.styleCode, (short) 0, (short) 0, label8.layoutFlags, label8.value, label8.clientOrgX, label8.clientOrgY, label8.clientOrgW, label8.clientOrgH, label8.dataSource, label8.flags, str3, container, (byte) 0, null));
                    String text;
                    boolean notRev;
                    // Same level test as the template row, but kind 0 shows ---- here in the
                    // default colour; notRev marks only the out-of-range case for the recolour
                    // below.
                    if (Math.abs(record.flagF - BattleScene.hud.level) > 15) {
                        text = "----";
                        notRev = true;
                    } else if (record.kind == 0) {
                        text = "----";
                        notRev = false;
                    } else {
                        text = String.valueOf(String.format("%02d-", Byte.valueOf(record.group))) + String.format("%02d ", Byte.valueOf(record.flagA)) + String.format("%02d:", Byte.valueOf(record.flagB)) + String.format("%02d:", Byte.valueOf(record.flagC)) + String.format("%02d", Byte.valueOf(record.flagD));
                        notRev = false;
                    }
                    TextDlgItem label9 = (TextDlgItem) values[9];
                    TextDlgItem label2 = new TextDlgItem(null, null, label9.styleCode, (short) 0, (short) 0, label9.layoutFlags, label9.value, label9.clientOrgX, label9.clientOrgY, label9.clientOrgW, label9.clientOrgH, label9.dataSource, label9.flags, text, container, (byte) 0, null);
                    container.addChild(label2);
                    if (notRev) {
                        label2.setItemTextColor(-4144960);
                    }
                }
            } else {
                nextRowCount = rowCount;
            }
            rowCount = nextRowCount;
        }
        // Set last, so parseData stops waiting only after every row exists.
        doneFlag[0] = 1;
    }
}
