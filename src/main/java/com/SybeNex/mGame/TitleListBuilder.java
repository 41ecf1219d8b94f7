/*
 * Builds the title list from a byte payload by cloning the panel's template card, icon, label and
 * link nodes for each record and adding them to listNode. Parsing reads a one-byte record count at
 * offset 4, then each record's id, type and name in turn, so the running index i must advance by
 * exactly each field's width. After the records, a placeholder card with its own link is appended
 * and the tip node is hidden. The owner's template fields must already be bound, which the title
 * panel does when its layout loads.
 */
package com.SybeNex.mGame;

final class TitleListBuilder implements Runnable
{
    final TitlePanel owner;
    private final int start;
    private final byte[] data;

    TitleListBuilder(final TitlePanel owner, final byte[] data)
    {
        this.owner = owner;
        // start is fixed at 4, so bytes 0-3 of data are never read here.
        this.start = 4;
        this.data = data;
    }

    @Override
    public final void run()
    {
        int i = this.start;
        final byte[] buf = this.data;
        // The count byte sits at offset 4 and records begin at 5; as a signed byte, a count above
        // 127 reads as negative and builds neither cards nor the placeholder.
        final int n = i++;
        final byte count = buf[n];
        for (int row = 0; row < count; ++row)
        {
            final short titleId = GameSocketThread.readShortLE(buf, i);
            i += 2;
            // Only one byte of the type is read, but i advances by 2, so each record is a 2-byte
            // id, a type byte, one skipped byte, then the name.
            final byte titleType = this.data[i];
            i += 2;
            // Read title name
            final String titleName = GameSocketThread.readUnicodeString(buf, i);
            // The name takes two bytes per character plus two more; a 3-character name advances i
            // by 8, making that record 12 bytes long.
            i += titleName.length() * 2 + 2;

            final PanelNode template = this.owner.cardNode;
            PanelNode card;

            // The first card passes 0 where later cards pass 16; every other field is copied from
            // the template card.
            if (row == 0)
            {
                // First title: normal style
                card = new PanelNode(
                    this.owner.listNode.listener, null, (short) 0, (short) 0, (short) 0,
                    template.layoutFlags, template.layerIndex, template.innerOffset,
                    template.itemKind, template.groupId,
                    template.clientOrgX, template.clientOrgY,
                    template.clientOrgW, template.clientOrgH,
                    template.flags, template.dataSource,
                    this.owner.listNode, null, (byte) 0, (byte) 0, (byte) 0, titleType
                );
            }
            else
            {
                // Other titles: alternate style
                card = new PanelNode(
                    this.owner.listNode.listener, null, (short) 16, (short) 0, (short) 0,
                    template.layoutFlags, template.layerIndex, template.innerOffset,
                    template.itemKind, template.groupId,
                    template.clientOrgX, template.clientOrgY,
                    template.clientOrgW, template.clientOrgH,
                    template.flags, template.dataSource,
                    this.owner.listNode, null, (byte) 0, (byte) 0, (byte) 0, titleType
                );
            }
            // The card is attached to the list before calcItemSizeAndPos, and its children are
            // added after that call.
            this.owner.listNode.addChild(card);
            card.calcItemSizeAndPos();

            boolean hasIcon = false;

            // Title icon
            if (titleId > 0)
            {
                // A title id of 0 or less gets no icon; a positive id is passed to the icon as its
                // char argument.
                ActionHandler3 iconItem = null;
                if (titleName.length() > 0)
                {
                    iconItem = new ActionHandler3(
                        null, -1, null, (byte) 0,
                        this.owner.titleNode.visible2 ? (byte) 1 : (byte) 0,
                        this.owner.titleNode.styleCode,
                        this.owner.titleNode.anchorX, this.owner.titleNode.anchorY,
                        this.owner.titleNode.layoutFlags,
                        (char) titleId,
                        (byte) 0, (byte) -1, (byte) 0, (byte) 0,
                        this.owner.titleNode.clientOrgX, this.owner.titleNode.clientOrgY,
                        this.owner.titleNode.clientOrgW, this.owner.titleNode.clientOrgH,
                        this.owner.titleNode.dataSource, this.owner.titleNode.flags,
                        "", card, "", null
                    );
                }
                else
                {
                    // With no name, the icon is widened to reach the label's right edge: label x
                    // 40, width 100 and title x 10 give width 130.
                    iconItem = new ActionHandler3(
                        null, -1, null, (byte) 0,
                        this.owner.titleNode.visible2 ? (byte) 1 : (byte) 0,
                        this.owner.titleNode.styleCode,
                        this.owner.titleNode.anchorX, this.owner.titleNode.anchorY,
                        this.owner.titleNode.layoutFlags,
                        (char) titleId,
                        (byte) 0, (byte) -1, (byte) 0, (byte) 0,
                        this.owner.titleNode.clientOrgX, this.owner.titleNode.clientOrgY,
                        this.owner.labelNode.clientOrgW + this.owner.labelNode.clientOrgX - this.owner.titleNode.clientOrgX,
                        this.owner.titleNode.clientOrgH,
                        this.owner.titleNode.dataSource, this.owner.titleNode.flags,
                        "", card, "", null
                    );
                }
                card.addChild(iconItem);
                iconItem.disableClip((byte) 2);
                hasIcon = true;
            }

            // Title name text
            final TextDlgItem labelTemplate = this.owner.labelNode;
            // An empty name adds no label, leaving only the icon, if any, and the link.
            if (titleName.length() > 0)
            {
                TextDlgItem nameLabel = null;
                if (hasIcon)
                {
                    nameLabel = new TextDlgItem(
                        null, null,
                        labelTemplate.styleCode, (short) 0, (short) 0,
                        labelTemplate.layoutFlags, labelTemplate.value,
                        labelTemplate.clientOrgX, labelTemplate.clientOrgY,
                        labelTemplate.clientOrgW, labelTemplate.clientOrgH,
                        labelTemplate.dataSource, labelTemplate.flags,
                        titleName, card, (byte) 0, null
                    );
                }
                else
                {
                    // Without an icon, the label starts at the icon's x with the same widened
                    // width, taking the icon's place.
                    nameLabel = new TextDlgItem(
                        null, null,
                        labelTemplate.styleCode, (short) 0, (short) 0,
                        this.owner.titleNode.layoutFlags, labelTemplate.value,
                        this.owner.titleNode.clientOrgX, labelTemplate.clientOrgY,
                        this.owner.labelNode.clientOrgW + this.owner.labelNode.clientOrgX - this.owner.titleNode.clientOrgX,
                        labelTemplate.clientOrgH,
                        labelTemplate.dataSource, labelTemplate.flags,
                        titleName, card, (byte) 0, null
                    );
                }
                card.addChild(nameLabel);
            }

            // Entry button
            final LinkDlgItem entryTemplate = this.owner.entryNode;
            // Every card gets a link copied from entryNode with the template's text, passing the
            // record's type as its last argument.
            final LinkDlgItem entryItem = new LinkDlgItem(
                this.owner.cardNode.listener, null, (short) 0,
                entryTemplate.styleCode, entryTemplate.anchorX, entryTemplate.anchorY,
                entryTemplate.layoutFlags, entryTemplate.color,
                entryTemplate.clientOrgX, entryTemplate.clientOrgY,
                entryTemplate.clientOrgW, entryTemplate.clientOrgH,
                entryTemplate.dataSource, entryTemplate.flags,
                this.owner.entryNode.text, card, "", (byte) 0, titleType
            );
            card.addChild(entryItem);
        }

        // "<空>" (empty) placeholder entry
        if (count > 0)
        {
            // Added only when at least one record was built; the placeholder passes type 0 to its
            // card and link, and its label uses the same widened width as a nameless title.
            final PanelNode tpl = this.owner.cardNode;
            final PanelNode emptyCard = new PanelNode(
                this.owner.listNode.listener, null, (short) 16, (short) 0, (short) 0,
                tpl.layoutFlags, tpl.layerIndex, tpl.innerOffset,
                tpl.itemKind, tpl.groupId,
                tpl.clientOrgX, tpl.clientOrgY,
                tpl.clientOrgW, tpl.clientOrgH,
                tpl.flags, tpl.dataSource,
                this.owner.listNode, null, (byte) 0, (byte) 0, (byte) 0, (byte) 0
            );
            emptyCard.calcItemSizeAndPos();
            this.owner.listNode.addChild(emptyCard);

            final TextDlgItem labelTemplate = this.owner.labelNode;
            emptyCard.addChild(new TextDlgItem(
                null, null,
                labelTemplate.styleCode, (short) 0, (short) 0,
                this.owner.titleNode.layoutFlags, labelTemplate.value,
                this.owner.titleNode.clientOrgX, labelTemplate.clientOrgY,
                this.owner.labelNode.clientOrgW + this.owner.labelNode.clientOrgX - this.owner.titleNode.clientOrgX,
                labelTemplate.clientOrgH,
                labelTemplate.dataSource, labelTemplate.flags,
                "<\u7a7a>", emptyCard, (byte) 0, null
            ));
            final LinkDlgItem entryTemplate2 = this.owner.entryNode;
            emptyCard.addChild(new LinkDlgItem(
                this.owner.cardNode.listener, null, (short) 0,
                entryTemplate2.styleCode, entryTemplate2.anchorX, entryTemplate2.anchorY,
                entryTemplate2.layoutFlags, entryTemplate2.color,
                entryTemplate2.clientOrgX, entryTemplate2.clientOrgY,
                entryTemplate2.clientOrgW, entryTemplate2.clientOrgH,
                entryTemplate2.dataSource, entryTemplate2.flags,
                "\u9690\u85cf\u79f0\u53f7", emptyCard, "", (byte) 0, (byte) 0
            ));
        }

        // The tip node is hidden after every build, including when no records were read.
        this.owner.tipNode.setVisible(false);
    }
}
