/*
 * Builds one list row per member record in a packet and attaches each row to a target list,
 * running as a posted task. TeamPanel.applyUpdate creates it with the packet, the record count and
 * the tab's list. run() walks the records from byte 8, and for each new row copies layout from the
 * owner's tab-0 template row, its label and its three text items. Each row keeps its parsed
 * TextItem as its tag, which TeamPanel later reads to select a row and to remove it by key.
 */
package com.SybeNex.mGame;

/**
 * 创建队员项任务：根据数据包创建队员列表项（按钮 + 标签 + 文本）。
 */
final class CreateItemsTask implements Runnable {
    final TeamPanel owner;
    private final short startX;
    private final byte kind;
    private final byte count;
    private final byte[] data;
    private final PanelNode view;

    CreateItemsTask(TeamPanel teamPanel, byte b, byte b2, byte[] bArr, PanelNode panelNode) {
        this.owner = teamPanel;
        // Records start at byte 8 because TeamPanel.applyUpdate reads the count, tab, kind and
        // more-data byte from bytes 4 to 7.
        this.startX = (short) 8;
        this.kind = b;
        this.count = b2;
        this.data = bArr;
        this.view = panelNode;
    }

    @Override
    public final void run() {
        short s = this.startX;
        // When kind is 0, only the first row built gets 0 as the third PanelNode argument. Every
        // later row, and every row when kind is nonzero, gets 16.
        int i = this.kind != (byte) 0 ? 0 : 1;
        for (int i2 = 0; i2 < this.count; i2++) {
            // 创建队员信息数据项
            TextItem textItem = new TextItem();
            textItem.label = GameSocketThread.readUnicodeString(this.data, s);
            // Each string takes its length times two plus two bytes. A record with label "AB",
            // text "C" and the fixed 10 bytes after them is 6 + 4 + 10 = 20 bytes, so a record at
            // 8 leaves the next one at 28.
            s = (short) (s + ((textItem.label.length() * 2) + 2));

            textItem.text = GameSocketThread.readUnicodeString(this.data, s);
            s = (short) (s + ((textItem.text.length() * 2) + 2));

            textItem.key = GameSocketThread.readIntLE(this.data, s);
            s = (short) (s + 4);

            textItem.width = GameSocketThread.readShortLE(this.data, s);
            s = (short) (s + 2);

            textItem.height = GameSocketThread.readShortLE(this.data, s);
            s = (short) (s + 2);

            // align is read at s and color at s + 1, leaving s two bytes further on, at the start
            // of the next record.
            short s2 = (short) (s + 1);
            textItem.align = this.data[s];
            s = (short) (s2 + 1);
            textItem.color = this.data[s2];

            // 创建按钮
            PanelNode dialog;
            if (i != 0) {
                // The TextItem passed last becomes the row's tag, which TeamPanel.onEvent and
                // removeItem read back.
                dialog = new PanelNode(this.owner.panel.listener, null, (short) 0, (short) 0, (short) 0, this.owner.panel.layoutFlags, this.owner.panel.layerIndex, this.owner.panel.innerOffset, this.owner.panel.itemKind, this.owner.panel.groupId, this.owner.panel.clientOrgX, this.owner.panel.clientOrgY, this.owner.panel.clientOrgW, this.owner.panel.clientOrgH, this.owner.panel.flags, this.owner.panel.dataSource, this.view, null, (byte) 0, (byte) 0, (byte) 0, textItem);
                i = 0;
            } else {
                dialog = new PanelNode(this.owner.panel.listener, null, (short) 16, (short) 0, (short) 0, this.owner.panel.layoutFlags, this.owner.panel.layerIndex, this.owner.panel.innerOffset, this.owner.panel.itemKind, this.owner.panel.groupId, this.owner.panel.clientOrgX, this.owner.panel.clientOrgY, this.owner.panel.clientOrgW, this.owner.panel.clientOrgH, this.owner.panel.flags, this.owner.panel.dataSource, this.view, null, (byte) 0, (byte) 0, (byte) 0, textItem);
            }
            this.view.addChild(dialog);
            // Size and position are computed once the row is under the list and before its own
            // children are added.
            dialog.calcItemSizeAndPos();

            // 创建按钮标签
            ActionHandler3 labelItem = new ActionHandler3(null, -1, null, (byte) 0, this.owner.label.visible2?(byte) 1:(byte) 0 , this.owner.label.styleCode, this.owner.label.anchorX, this.owner.label.anchorY, this.owner.label.layoutFlags, (char) this.owner.label.gid,
                    (byte) (textItem.width == 0 ? textItem.color + 1 : textItem.color - 1), (byte) -1, (byte) 0, (byte) 0, this.owner.label.clientOrgX, this.owner.label.clientOrgY, this.owner.label.clientOrgW, this.owner.label.clientOrgH, this.owner.label.dataSource, this.owner.label.flags,
                    "", dialog, "", null);
            // The label's style byte is color + 1 when width is 0 and color - 1 otherwise, so a
            // color of 5 gives 6 for an offline member and 4 for an online one.
            dialog.addChild(labelItem);
            labelItem.disableClip((byte) 2);

            // 创建文本标签 — text 对应 nameText
            TextDlgItem textItem2 = this.owner.nameText;
            TextDlgItem textDlgItem = new TextDlgItem(null, null, textItem2.styleCode, (short) 0, (short) 0, textItem2.layoutFlags, textItem2.value, textItem2.clientOrgX, textItem2.clientOrgY, textItem2.clientOrgW, textItem2.clientOrgH, textItem2.dataSource, textItem2.flags, textItem.text, dialog, (byte) 0, null);
            dialog.addChild(textDlgItem);

            // 创建数值标签 — height 对应 countText
            TextDlgItem countItem = this.owner.countText;
            TextDlgItem countDlgItem = new TextDlgItem(null, null, countItem.styleCode, (short) 0, (short) 0, countItem.layoutFlags, countItem.value, countItem.clientOrgX, countItem.clientOrgY, countItem.clientOrgW, countItem.clientOrgH, countItem.dataSource, countItem.flags, String.valueOf(textItem.height), dialog, (byte) 0, null);
            dialog.addChild(countDlgItem);

            // 创建名称标签 — name 对应 priceText
            TextDlgItem priceItem = this.owner.priceText;
            TextDlgItem priceDlgItem = new TextDlgItem(null, null, priceItem.styleCode, (short) 0, (short) 0, priceItem.layoutFlags, priceItem.value, priceItem.clientOrgX, priceItem.clientOrgY, priceItem.clientOrgW, priceItem.clientOrgH, priceItem.dataSource, priceItem.flags, textItem.label, dialog, (byte) 0, null);
            dialog.addChild(priceDlgItem);

            // 离线状态设置灰色
            if (textItem.width == 0) {
                 // width 0 marks the member offline, the same test TeamPanel uses for
                 // ChatHelper.online. Online rows use owner.level, which is copied from the
                 // template price text's value.
                 textDlgItem.setItemColor(-8421505);
                 countDlgItem.setItemColor(-8421505);
                 priceDlgItem.setItemColor(-8421505);
            } else {
                 textDlgItem.setItemColor(this.owner.level);
                 countDlgItem.setItemColor(this.owner.level);
                 priceDlgItem.setItemColor(this.owner.level);
            }
        }
    }
}
