/*
 * Parses a page of timestamped text records and appends one row per record under owner.rootPanel2.
 * Each row has a formatted time label and a text label, plus a "..." link when the text has 15 or
 * more characters or the kind is above 5. After the records it keeps the four trailing bytes in
 * owner.pendingData when the packet's flag asks for them, and clears them otherwise. It then hides
 * the input panel. It locks only this runnable, so it does not exclude FamilyMemberLoader, and it
 * has no catch, so a malformed buffer throws out of run.
 */
package com.SybeNex.mGame;

final class PagedRecordListLoader implements Runnable {
   final ClanManager owner;
   private final short offset;
   private final byte[] data;

   PagedRecordListLoader(ClanManager owner, byte[] data) {
      this.owner = owner;
      this.offset = 4;
      this.data = data;
   }

   @Override
   public final void run() {
      synchronized(this) {
         if(this.owner.session != null) {
            // A 9-byte block follows the 4-byte offset, so the flag byte sits at index 13.
            short pos = (short)(this.offset + 9);
            // dataReady is true only when the flag byte is exactly 1; below, it decides whether
            // the four bytes after the records are kept.
            this.owner.dataReady = this.data[pos++] == 1;
            // A negative count leaves the loop without adding any row.
            short count = GameSocketThread.readShortLE(this.data, pos);
            pos = (short)(pos + 2);
            PanelNode recordList = this.owner.rootPanel2;

            for(int i = 0; i < count; ++i) {
               // Each record holds a little-endian int id and an int kind, six date and time
               // bytes, then the text.
               int recordId = GameSocketThread.readIntLE(this.data, pos);
               pos = (short)(pos + 4);
               int kind = GameSocketThread.readIntLE(this.data, pos);
               pos = (short)(pos + 4);
               byte year = this.data[pos++];
               byte month = this.data[pos++];
               byte day = this.data[pos++];
               byte hour = this.data[pos++];
               byte minute = this.data[pos++];
               byte second = this.data[pos++];
               String text = GameSocketThread.readUnicodeString(this.data, pos);
               // A 10-character text moves pos forward by 22 bytes, 2 for the length and 20 for
               // the characters.
               pos = (short)(text.length() * 2 + 2 + pos);
               PanelNode rowTemplate = this.owner.listPanel;
               // Every row here passes 16 as the third constructor argument, including the first;
               // the full text is the last argument.
               PanelNode row = new PanelNode(this.owner.listPanel.listener, null, (short)16, (short)0, (short)0, rowTemplate.layoutFlags, rowTemplate.layerIndex, rowTemplate.innerOffset, rowTemplate.itemKind, rowTemplate.groupId, rowTemplate.clientOrgX, rowTemplate.clientOrgY, rowTemplate.clientOrgW, rowTemplate.clientOrgH, rowTemplate.flags, rowTemplate.dataSource, recordList, null, (byte)0, (byte)0, (byte)0, text);
               recordList.addChild(row);
               row.calcItemSizeAndPos();
               TextDlgItem timeTemplate = this.owner.headLabel;
               // Example: year 24, month 3, day 7, hour 9, minute 30, second 5 gives "2024-03-07
               // 09:30:05", because each part below 10 gets a leading "0".
               String time = "20" + year + "-";
               if(month > 9) {
                  time = time + month + "-";
               } else {
                  time = time + "0" + month + "-";
               }

               if(day > 9) {
                  time = time + day + " ";
               } else {
                  time = time + "0" + day + " ";
               }

               if(hour > 9) {
                  time = time + hour + ":";
               } else {
                  time = time + "0" + hour + ":";
               }

               if(minute > 9) {
                  time = time + minute + ":";
               } else {
                  time = time + "0" + minute + ":";
               }

               if(second > 9) {
                  time = time + second;
               } else {
                  time = time + "0" + second;
               }

               row.addChild(new TextDlgItem(null, null, timeTemplate.styleCode, (short)0, (short)0, timeTemplate.layoutFlags, timeTemplate.value, timeTemplate.clientOrgX, timeTemplate.clientOrgY, timeTemplate.clientOrgW, timeTemplate.clientOrgH, timeTemplate.dataSource, timeTemplate.flags, time, row, (byte)0, null));
               // Kind 5 with short text also lands here, so it gets no link and no tag is
               // assigned.
               if(text.length() < 15 && kind <= 5) {
                  // short text takes the room of the "..." button as well
                  TextDlgItem textTemplate = this.owner.footLabel;
                  row.addChild(new TextDlgItem(null, null, textTemplate.styleCode, (short)0, (short)0, textTemplate.layoutFlags, textTemplate.value, textTemplate.clientOrgX, textTemplate.clientOrgY, textTemplate.clientOrgW + this.owner.listLink.clientOrgW, textTemplate.clientOrgH, textTemplate.dataSource, textTemplate.flags, text, row, (byte)0, null));
               } else {
                  TextDlgItem textTemplate = this.owner.footLabel;
                  TextDlgItem textLabel;
                  // Reached when the text has 15 or more characters or the kind is above 5; kind 5
                  // and above keeps the full text and tags the row with recordId.
                  if(kind >= 5) {
                     textLabel = new TextDlgItem(null, null, textTemplate.styleCode, (short)0, (short)0, textTemplate.layoutFlags, textTemplate.value, textTemplate.clientOrgX, textTemplate.clientOrgY, textTemplate.clientOrgW, textTemplate.clientOrgH, textTemplate.dataSource, textTemplate.flags, text, row, (byte)0, null);
                     row.tag = recordId;
                  } else {
                     // Here kind is below 5, so reaching this branch means the text has at least
                     // 15 characters and substring(0, 15) cannot fail.
                     textLabel = new TextDlgItem(null, null, textTemplate.styleCode, (short)0, (short)0, textTemplate.layoutFlags, textTemplate.value, textTemplate.clientOrgX, textTemplate.clientOrgY, textTemplate.clientOrgW, textTemplate.clientOrgH, textTemplate.dataSource, textTemplate.flags, text.substring(0, 15), row, (byte)0, null);
                     row.tag = null;
                  }

                  row.addChild(textLabel);
                  LinkDlgItem moreTemplate = this.owner.listLink;
                  // The link uses listPanel's listener and carries the full text as its last
                  // argument, so even a shortened label still has the whole text.
                  row.addChild(new LinkDlgItem(this.owner.listPanel.listener, null, (short)0, moreTemplate.styleCode, moreTemplate.anchorX, moreTemplate.anchorY, moreTemplate.layoutFlags, moreTemplate.color, moreTemplate.clientOrgX, moreTemplate.clientOrgY, moreTemplate.clientOrgW, moreTemplate.clientOrgH, moreTemplate.dataSource, moreTemplate.flags, "...", row, "", (byte)0, text));
               }
            }

            // pos now points just past the last record, and four bytes must exist there or
            // arraycopy throws.
            if(this.owner.dataReady) {
               this.owner.dataLength = 4;
               this.owner.pendingData = new byte[4];
               System.arraycopy(this.data, pos, this.owner.pendingData, 0, 4);
            } else {
               this.owner.dataLength = 0;
               this.owner.pendingData = new byte[0];
            }

            // The input panel is hidden only after all rows and pendingData are set.
            this.owner.inputPanel.setVisible(false);
         }

      }
   }
}
