/*
 * Fills the appoint dialog with one row per candidate, run later on the background thread after
 * openAppointPanel. It decodes each record from the payload and builds the row, plus its three
 * children, by copying the template widgets the owner captured. Each row carries its IdEntry,
 * which the owner's click handling reads back.
 */
package com.SybeNex.mGame;

final class OfficeListBuilder implements Runnable {
   final OfficeAppointment owner;
   private final int startOffset;
   private final short count;
   private final byte[] payload;

   OfficeListBuilder(OfficeAppointment owner, short count, byte[] payload) {
      this.owner = owner;
      this.startOffset = 6;
      this.count = count;
      this.payload = payload;
   }

   @Override
   public final void run() {
      // Removes earlier rows; the template rows were kept in owner fields before this, so they can
      // still be copied.
      this.owner.listPanel.clearAllChild();
      int offset = this.startOffset;
      PanelNode list = this.owner.listPanel;

      // A count of zero leaves the list empty.
      for(int row = 0; row < this.count; ++row) {
         IdEntry entry = new IdEntry();
         // Record layout: short level, int key, then the name. The offset advances by two bytes
         // plus two per character. For example, a 3-character name makes a 14-byte record, so a
         // row starting at 6 is followed by one at 20.
         short level = GameSocketThread.readShortLE(this.payload, offset);
         int keyOffset = offset + 2;
         entry.key = GameSocketThread.readIntLE(this.payload, keyOffset);
         offset = keyOffset + 4;
         entry.label = GameSocketThread.readUnicodeString(this.payload, offset);
         offset += 2 + entry.label.length() * 2;
         PanelNode template = this.owner.listTemplate;
         PanelNode rowNode;
         // Only the first row passes 0 in the third constructor argument; every later row passes
         // 16.
         if(row == 0) {
            rowNode = new PanelNode(this.owner.listTemplate.listener, null, (short)0, (short)0, (short)0, template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind, template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW, template.clientOrgH, template.flags, template.dataSource, list, null, (byte)0, (byte)0, (byte)0, entry);
         } else {
            rowNode = new PanelNode(this.owner.listTemplate.listener, null, (short)16, (short)0, (short)0, template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind, template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW, template.clientOrgH, template.flags, template.dataSource, list, null, (byte)0, (byte)0, (byte)0, entry);
         }

         list.addChild(rowNode);
         rowNode.setRoundValue();
         LinkDlgItem left = this.owner.leftButton;
         // Left link shows the candidate name and carries the entry; the middle text shows the
         // level; the right link keeps the template's text.
         rowNode.addChild(new LinkDlgItem(this.owner.listTemplate.listener, null, (short)0, left.styleCode, left.anchorX, left.anchorY, left.layoutFlags, left.color, left.clientOrgX, left.clientOrgY, left.clientOrgW, left.clientOrgH, left.dataSource, left.flags, entry.label, rowNode, "", (byte)0, entry));
         TextDlgItem hint = this.owner.hintLabel;
         rowNode.addChild(new TextDlgItem(null, null, hint.styleCode, (short)0, (short)0, hint.layoutFlags, hint.value, hint.clientOrgX, hint.clientOrgY, hint.clientOrgW, hint.clientOrgH, hint.dataSource, hint.flags, String.valueOf(level), rowNode, (byte)0, null));
         LinkDlgItem right = this.owner.rightButton;
         rowNode.addChild(new LinkDlgItem(this.owner.listTemplate.listener, null, (short)0, right.styleCode, right.anchorX, right.anchorY, right.layoutFlags, right.color, right.clientOrgX, right.clientOrgY, right.clientOrgW, right.clientOrgH, right.dataSource, right.flags, this.owner.rightButton.text, rowNode, "", (byte)0, entry));
      }

   }
}
