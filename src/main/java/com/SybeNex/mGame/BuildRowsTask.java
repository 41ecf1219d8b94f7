/*
 * Background job that turns the packet held by AssetLoaderScreen into rows, cloning the screen's
 * row-group template and its three label templates for each 48-byte record, then sets byte 0 of
 * the packet to 1 to release the waiting caller.
 */
package com.SybeNex.mGame;

final class BuildRowsTask implements Runnable
{
    final AssetLoaderScreen screen;
    private final byte[] done;

    BuildRowsTask(final AssetLoaderScreen screen, final byte[] done) {
        super();
        this.screen = screen;
        this.done = done;
    }

    @Override
    public final void run() {
        try {
            // Clearing root also removes the template group; its layout fields can still be copied
            // below because the screen's fields keep referring to the template objects.
            this.screen.root.clearAllChild();
            int offset = 4;
            final int length = this.done.length;
            int nextY = 0;
            // Each record is 4 skipped bytes, a 32-byte text field, a 10-byte text field and a
            // 2-byte little-endian count, starting after a 4-byte header. Example: a 100-byte
            // packet gives records at bytes 4 and 52, and the loop stops when offset reaches 100.
            while (length > offset) {
                offset += 4;
                final String firstText = GameSocketThread.readUnicodeString(this.done, offset);
                offset += 32;
                final String secondText = GameSocketThread.readUnicodeString(this.done, offset);
                offset += 10;
                final short count = GameSocketThread.readShortLE(this.done, offset);
                offset += 2;
                final PanelNode rootNode = this.screen.root;
                final PanelNode groupNode = this.screen.group;
                // Rows stack downward, each starting clientOrgY below the previous row's bottom:
                // with clientOrgY 10 and clientOrgH 40 the first row sits at 10, the second at 60.
                final int rowY = nextY + groupNode.clientOrgY;
                final PanelNode row = new PanelNode(rootNode.listener, null, (short)0, (short)0, (short)0, groupNode.layoutFlags, groupNode.layerIndex, groupNode.innerOffset, groupNode.itemKind, groupNode.groupId, groupNode.clientOrgX, rowY, groupNode.clientOrgW, groupNode.clientOrgH, groupNode.flags, groupNode.dataSource, rootNode, null, (byte)0, (byte)0, (byte)0, null);
                nextY = rowY + groupNode.clientOrgH;
                rootNode.addChild(row);
                row.setRoundValue();
                final TextDlgItem labelA = this.screen.labelA;
                row.addChild(new TextDlgItem(null, null, labelA.styleCode, (short)0, (short)0, labelA.layoutFlags, labelA.value, labelA.clientOrgX, labelA.clientOrgY, labelA.clientOrgW, labelA.clientOrgH, labelA.dataSource, labelA.flags, firstText, row, (byte)0, null));
                final TextDlgItem labelB = this.screen.labelB;
                row.addChild(new TextDlgItem(null, null, labelB.styleCode, (short)0, (short)0, labelB.layoutFlags, labelB.value, labelB.clientOrgX, labelB.clientOrgY, labelB.clientOrgW, labelB.clientOrgH, labelB.dataSource, labelB.flags, secondText, row, (byte)0, null));
                final TextDlgItem labelC = this.screen.labelC;
                // The third column shows the count followed by a fixed suffix.
                row.addChild(new TextDlgItem(null, null, labelC.styleCode, (short)0, (short)0, labelC.layoutFlags, labelC.value, labelC.clientOrgX, labelC.clientOrgY, labelC.clientOrgW, labelC.clientOrgH, labelC.dataSource, labelC.flags, String.valueOf(String.valueOf(count)) + "\u6b21", row, (byte)0, null));
            }
            this.done[0] = 1;
            return;
        }
        catch (Exception ex) {
            // On an exception the flag byte is never set, so the caller waits out its whole
            // timeout.
            ex.printStackTrace();
        }
    }
}
