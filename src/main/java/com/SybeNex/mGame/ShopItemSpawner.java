/*
 * Builds one row in the view's mail list panel for every node on the chain that starts at
 * firstItem and follows prev, then links that chain onto the view's mail list. Each row and its
 * children copy their layout from template items in view.cachedViews. Index 0 is the row, 1 a
 * checkbox, 2 a button, and 3 to 7 text fields. Each node's owner is set to its new row, so later
 * code can go from the data node to its UI row. The splice at the end expects firstItem and
 * lastItem to be the head and tail of that prev-linked chain.
 */
package com.SybeNex.mGame;

final class ShopItemSpawner implements Runnable {
    final  ChatView owner;
    private final  ActorNode firstItem;
    private final  ActorNode lastItem;

    ShopItemSpawner( ChatView view,  ActorNode first,  ActorNode last) {
        owner = view;
        firstItem = first;
        lastItem = last;
    }

    @Override
    public final void run() {
         ChatView view = owner;
         // The loop follows prev until it reaches null, so every node reachable from firstItem
         // gets exactly one row.
         for ( ActorNode node = firstItem; node != null;
             node = node.prev) {
             // The templates are cast by position, so slots 0 to 7 must hold these exact types or
             // a ClassCastException stops the loop partway.
             Item templates[] = view.cachedViews;
             PanelNode rowTemplate = (PanelNode)templates[0];
             // Layout fields come from the row template, and the node itself is passed as the last
             // argument, tying the row to its data.
             PanelNode row = new PanelNode(view, null, (short)16,
                (short)0, (short)0, rowTemplate.layoutFlags,
                rowTemplate.layerIndex, rowTemplate.innerOffset,
                rowTemplate.itemKind, rowTemplate.groupId,
                rowTemplate.clientOrgX, rowTemplate.clientOrgY,
                rowTemplate.clientOrgW, rowTemplate.clientOrgH,
                rowTemplate.flags, rowTemplate.dataSource,
                view.mailListPanel, null,
                (byte)0, (byte)0,
                (byte)0, node);
            // The row is attached to the list panel before its children are added, and each child
            // receives the row as its parent argument.
            view.mailListPanel.addChild(row);
            node.owner = row;
             CheckBoxItem checkTemplate = (CheckBoxItem)templates[1];
            // The checkbox starts unchecked (false) with empty texts, so it carries no state from
            // the template.
            row.addChild(new CheckBoxItem(view, null, checkTemplate.styleCode,
                checkTemplate.anchorX, checkTemplate.anchorY,
               checkTemplate.layoutFlags,
               false, (byte)0,
                checkTemplate.clientOrgX, checkTemplate.clientOrgY,
                checkTemplate.clientOrgW, checkTemplate.clientOrgH, checkTemplate.dataSource,
                checkTemplate.flags, "", row, "",
                (byte)0, null, null));
             ActionHandler3 buttonTemplate = (ActionHandler3)templates[2];
             // The button's id is -1; its flags and type come from the node, and every other field
             // comes from the template.
             ActionHandler3 button = new ActionHandler3(view, -1, null,
                (byte)0, (byte)0, buttonTemplate.styleCode, (short)0,
                (short)0, buttonTemplate.layoutFlags,
                (char)buttonTemplate.gid, node.flags,
                node.flags, node.type, (byte)0,
                buttonTemplate.clientOrgX, buttonTemplate.clientOrgY,
                buttonTemplate.clientOrgW, buttonTemplate.clientOrgH,
                buttonTemplate.dataSource, buttonTemplate.flags, "", row, "", node);
            row.addChild(button);
            button.disableClip((byte)2);
             // For messages from a sender (sizeX not 0), the sender field shows node.caption in
             // the template's own value.
             TextDlgItem senderTemplate = (TextDlgItem)templates[3];
            // sizeX == 0 marks a system message, shown with a fixed color and caption
            row.addChild(node.sizeX == 0 ?
                  (Item) new TextDlgItem(null, null, senderTemplate.styleCode, (short)0,
                   (short)0, senderTemplate.layoutFlags, -1825499,
                   senderTemplate.clientOrgX, senderTemplate.clientOrgY,
                   senderTemplate.clientOrgW, senderTemplate.clientOrgH, senderTemplate.dataSource, senderTemplate.flags,
                   "系统", row, (byte)0, null) :
                  (Item) new TextDlgItem(null, null, senderTemplate.styleCode, (short)0,
                   (short)0, senderTemplate.layoutFlags, senderTemplate.value,
                   senderTemplate.clientOrgX, senderTemplate.clientOrgY,
                   senderTemplate.clientOrgW, senderTemplate.clientOrgH, senderTemplate.dataSource, senderTemplate.flags, node.caption, row, (byte)0, null));
             TextDlgItem titleTemplate =  (TextDlgItem)templates[4];
             // node.text must be non-null, because its length is read. For example, a 9-character
             // title "ABCDEFGHI" becomes "ABCDEF..", while an 8-character title is kept whole.
             String title = node.text;
            // titles longer than 8 characters are cut to 6 plus ".."
            row.addChild(new TextDlgItem(null, null, titleTemplate.styleCode, (short)0,
                (short)0, titleTemplate.layoutFlags, titleTemplate.value,
                titleTemplate.clientOrgX, titleTemplate.clientOrgY,
                titleTemplate.clientOrgW, titleTemplate.clientOrgH, titleTemplate.dataSource, titleTemplate.flags,
                title.length() > 8 ? new StringBuilder(String.valueOf(title.substring(0, 6))).append("..").toString() : title
                , row, (byte)0, null));
             // The date column is text formatted from node.data.
             String dateText = ChatView.formatDate(node.data);
             TextDlgItem dateTemplate = (TextDlgItem)templates[5];
            row.addChild(new TextDlgItem(null, null, dateTemplate.styleCode, (short)0,
                (short)0, dateTemplate.layoutFlags, dateTemplate.value,
                dateTemplate.clientOrgX, dateTemplate.clientOrgY,
                dateTemplate.clientOrgW, dateTemplate.clientOrgH, dateTemplate.dataSource,
                dateTemplate.flags, dateText, row,
                (byte)0, null));
             // This column reuses the template's own text unchanged for every row.
             TextDlgItem fixedTemplate = (TextDlgItem)templates[6];
             String fixedText =  fixedTemplate.text;
            row.addChild(new TextDlgItem(null, null, fixedTemplate.styleCode, (short)0,
                (short)0, fixedTemplate.layoutFlags, fixedTemplate.value,
                fixedTemplate.clientOrgX, fixedTemplate.clientOrgY,
                fixedTemplate.clientOrgW, fixedTemplate.clientOrgH, fixedTemplate.dataSource,
                fixedTemplate.flags, fixedText, row,
                (byte)0, null));
             // The time-left column is formatted from node.posY.
             String timeLeftText = ChatView.formatTimeLeft(node.posY);
             TextDlgItem timeLeftTemplate = (TextDlgItem)templates[7];
            row.addChild(new TextDlgItem(null, null, timeLeftTemplate.styleCode, (short)0,
                (short)0, timeLeftTemplate.layoutFlags, timeLeftTemplate.value,
                timeLeftTemplate.clientOrgX, timeLeftTemplate.clientOrgY,
                timeLeftTemplate.clientOrgW, timeLeftTemplate.clientOrgH, timeLeftTemplate.dataSource,
                timeLeftTemplate.flags, timeLeftText, row,
                (byte)0, null));
        }

        // append the new chain to the view's list
        if (view.mailTail != null) {
            // The old tail's prev now points at the new first node, and that node's next points
            // back, so the list stays linked both ways across the join.
            view.mailTail.prev = firstItem;
            firstItem.next = view.mailTail;
        } else {
            // If the list was empty, the new first node becomes the head.
            view.mailHead = firstItem;
        }
        // lastItem becomes the tail in both cases, so the next spawn appends after it.
        view.mailTail = lastItem;
    }
}
