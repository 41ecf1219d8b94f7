/*
 * Parses a list of timestamped text records and appends one row per record under owner.rootPanel2.
 * Each row has a time label and a text label, plus a "..." link when the text has 15 or more
 * characters or the kind is 5 or above. Its header differs from PagedRecordListLoader's: it skips
 * 22 bytes past the offset, then reads a skip count, a flag and that many 2-byte entries before
 * the record count. The trailing bytes go to owner.pendingData in the same way, and the input
 * panel is hidden last. It locks only this runnable and has no catch.
 */
package com.SybeNex.mGame;

final class RecordListLoader implements Runnable {
   final ClanManager owner;
   private final short offset;
   private final byte[] data;

   RecordListLoader(ClanManager owner, byte[] data) {
      this.owner = owner;
      this.offset = 4;
      this.data = data;
   }

   @Override
   public final void run() {
      synchronized(this) {
         if(this.owner.session != null) {
            // Parsing starts at index 26, which is the 4-byte offset plus 22 skipped bytes.
            short pos = (short)(this.offset + 22);
            byte skipCount = this.data[pos++];
            // dataReady is true only for a flag byte of exactly 1; it decides whether the four
            // bytes after the records are copied at the end.
            this.owner.dataReady = this.data[pos++] == 1;
            // skip skipCount 2-byte entries
            pos = (short)(skipCount + skipCount + pos);
            // Example: skipCount 3 moves pos from 28 to 34 before the record count is read.
            short count = GameSocketThread.readShortLE(this.data, pos);
            pos = (short)(pos + 2);
            PanelNode recordList = this.owner.rootPanel2;

            // A negative count adds no rows, but the dataReady handling after the loop still runs.
            for(int i = 0; i < count; ++i) {
               // The record layout matches the paged loader: id, kind, six date and time bytes,
               // then a length-prefixed UTF-16 text.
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
               // A 10-character text advances pos by 22 bytes.
               pos = (short)(text.length() * 2 + 2 + pos);
               PanelNode rowTemplate = this.owner.listPanel;
               PanelNode row;
               // The first row of each call gets 0 for the third constructor argument and later
               // rows get 16, unlike the paged loader, which uses 16 for every row.
               if(i == 0) {
                  row = new PanelNode(this.owner.listPanel.listener, null, (short)0, (short)0, (short)0, rowTemplate.layoutFlags, rowTemplate.layerIndex, rowTemplate.innerOffset, rowTemplate.itemKind, rowTemplate.groupId, rowTemplate.clientOrgX, rowTemplate.clientOrgY, rowTemplate.clientOrgW, rowTemplate.clientOrgH, rowTemplate.flags, rowTemplate.dataSource, recordList, null, (byte)0, (byte)0, (byte)0, text);
               } else {
                  row = new PanelNode(this.owner.listPanel.listener, null, (short)16, (short)0, (short)0, rowTemplate.layoutFlags, rowTemplate.layerIndex, rowTemplate.innerOffset, rowTemplate.itemKind, rowTemplate.groupId, rowTemplate.clientOrgX, rowTemplate.clientOrgY, rowTemplate.clientOrgW, rowTemplate.clientOrgH, rowTemplate.flags, rowTemplate.dataSource, recordList, null, (byte)0, (byte)0, (byte)0, text);
               }

               recordList.addChild(row);
               row.calcItemSizeAndPos();
               TextDlgItem timeTemplate = this.owner.headLabel;
               // Example: year 24, month 11, day 7, hour 9, minute 5, second 40 gives "2024-11-07
               // 09:05:40".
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
               // This uses kind < 5 where the paged loader uses <= 5, so kind 5 always takes the
               // link branch and gets a recordId tag.
               if(text.length() < 15 && kind < 5) {
                  // short text takes the room of the "..." button as well
                  TextDlgItem textTemplate = this.owner.footLabel;
                  row.addChild(new TextDlgItem(null, null, textTemplate.styleCode, (short)0, (short)0, textTemplate.layoutFlags, textTemplate.value, textTemplate.clientOrgX, textTemplate.clientOrgY, textTemplate.clientOrgW + this.owner.listLink.clientOrgW, textTemplate.clientOrgH, textTemplate.dataSource, textTemplate.flags, text, row, (byte)0, null));
               } else {
                  TextDlgItem textTemplate = this.owner.footLabel;
                  TextDlgItem textLabel;
                  if(kind >= 5) {
                     textLabel = new TextDlgItem(null, null, textTemplate.styleCode, (short)0, (short)0, textTemplate.layoutFlags, textTemplate.value, textTemplate.clientOrgX, textTemplate.clientOrgY, textTemplate.clientOrgW, textTemplate.clientOrgH, textTemplate.dataSource, textTemplate.flags, text, row, (byte)0, null);
                     row.tag = recordId;
                  } else {
                     // Here kind is below 5, so the text has at least 15 characters and
                     // substring(0, 15) cannot fail.
                     textLabel = new TextDlgItem(null, null, textTemplate.styleCode, (short)0, (short)0, textTemplate.layoutFlags, textTemplate.value, textTemplate.clientOrgX, textTemplate.clientOrgY, textTemplate.clientOrgW, textTemplate.clientOrgH, textTemplate.dataSource, textTemplate.flags, text.substring(0, 15), row, (byte)0, null);
                     row.tag = null;
                  }

                  row.addChild(textLabel);
                  LinkDlgItem moreTemplate = this.owner.listLink;
                  // The link carries the full text as its last argument and uses listPanel's
                  // listener.
                  row.addChild(new LinkDlgItem(this.owner.listPanel.listener, null, (short)0, moreTemplate.styleCode, moreTemplate.anchorX, moreTemplate.anchorY, moreTemplate.layoutFlags, moreTemplate.color, moreTemplate.clientOrgX, moreTemplate.clientOrgY, moreTemplate.clientOrgW, moreTemplate.clientOrgH, moreTemplate.dataSource, moreTemplate.flags, "...", row, "", (byte)0, text));
               }
            }

            // pos points just past the last record, and four bytes must remain there or arraycopy
            // throws.
            if(this.owner.dataReady) {
               this.owner.dataLength = 4;
               this.owner.pendingData = new byte[4];
               System.arraycopy(this.data, pos, this.owner.pendingData, 0, 4);
            } else {
               this.owner.dataLength = 0;
               this.owner.pendingData = new byte[0];
            }

            // The input panel is hidden only after the rows and pendingData are updated.
            this.owner.inputPanel.setVisible(false);
         }

      }
   }
}
