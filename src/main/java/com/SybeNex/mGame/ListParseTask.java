/*
 * Rebuilds one of the owner's cell lists from a byte buffer: run clears the list at the given
 * index, reads a page header into that panel's TouchPoint tag, writes a "current/total" page
 * label, then appends one row node per record. Each record is read field by field through one
 * running position using the little-endian helpers on GameSocketThread, so fields must be consumed
 * in exactly their wire order. Row widgets are built by copying layout fields from template
 * widgets held by the owner. Any exception during parsing is caught and printed, and rows already
 * appended stay in the panel.
 */
package com.SybeNex.mGame;

/**
 * Holds the buffer and the target slot only; all owner state, including the session check and the
 * templates, is read when run executes, not at construction.
 */
final class ListParseTask implements Runnable {
   /**
    * The start position is fixed at 4, so the first four bytes of data are never read by this
    * task; the array is kept by reference and parsed only inside run.
    */
   ListParseTask(RankScreen owner, int index, byte[] data) {
      this.owner = owner;
      this.offset = 4;
      this.index = index;
      this.data = data;
   }

   @Override
   public final void run() {
      // With no session the whole task does nothing: the panel is neither cleared nor rebuilt.
      if(this.owner.session != null) {
         try {
            // Clearing comes first, so even an empty or truncated buffer leaves this slot with no
            // rows, no selection and a hidden toggle; an index outside the owner's arrays throws
            // here and lands in the catch below.
            this.owner.cellPanels[this.index].clearAllChild();
            this.owner.cellSelected[this.index] = null;
            this.owner.cellToggles[this.index].setVisible(false);
            // pos is the only cursor; every read is followed by an advance equal to that field's
            // width, and the row loop keeps advancing it across records.
            int pos = this.offset;
            // The tag is read only after the call above. The header spans 20 bytes from
            // offset 4, so the first row starts at byte 24. Phase reads one byte but advances past
            // two.
            TouchPoint page = (TouchPoint)this.owner.cellPanels[this.index].tag;
            // page header
            page.deltaX = GameSocketThread.readIntLE(this.data, pos);
            pos += 4;
            page.x = GameSocketThread.readShortLE(this.data, pos);
            pos += 2;
            page.deltaY = GameSocketThread.readShortLE(this.data, pos);
            pos += 2;
            page.lastTime = GameSocketThread.readIntLE(this.data, pos);
            pos += 4;
            page.time = GameSocketThread.readIntLE(this.data, pos);
            pos += 4;
            page.phase = this.data[pos];
            pos += 2;
            // "current/total" in pages of ten rows
            int currentPages = (page.lastTime % 10 == 0?0:1) + page.lastTime / 10;
            TextDlgItem pageLabel = this.owner.cellButtons[this.index];
            StringBuilder builder = (new StringBuilder(String.valueOf(currentPages))).append("/");
            // The total is rounded up the same way: deltaX 40 gives 4, 41 gives 5, so with
            // lastTime 25 the label reads "3/5".
            int totalPages = page.deltaX / 10;
            pageLabel.setItemText(builder.append((page.deltaX % 10 == 0?0:1) + totalPages).toString());
            // Only the exact byte value 1 sets moved; any other value clears it.
            page.moved = this.data[pos] == 1;
            pos += 1;
            // kind is always set to 2 whatever the buffer holds, and the byte at this position is
            // skipped unread.
            page.kind = 2;
            pos += 1;
            // The row count comes from the header short; zero or a negative value runs no
            // iterations and leaves the cleared panel empty.
            short rowCount = page.deltaY;
            PanelNode rowList = this.owner.cellPanels[this.index];

            // Each record is 23 fixed bytes (type 4, id 4, icon 2, price 4, count 2, three
            // single-byte levels, player 4), then the name, then six date bytes; a three-character
            // name gives 23 + 8 + 6 = 37 bytes. If rowCount exceeds the records present, a read
            // past the end throws and earlier rows remain.
            for(int row = 0; row < rowCount; ++row) {
               int recordType = GameSocketThread.readIntLE(this.data, pos);
               pos += 4;
               int itemId = GameSocketThread.readIntLE(this.data, pos);
               pos += 4;
               short iconId = GameSocketThread.readShortLE(this.data, pos);
               pos += 2;
               int price = GameSocketThread.readIntLE(this.data, pos);
               pos += 4;
               short count = GameSocketThread.readShortLE(this.data, pos);
               pos += 2;
               byte quality = this.data[pos++];
               byte enhanceLevel = this.data[pos++];
               byte starLevel = this.data[pos++];
               int playerId = GameSocketThread.readIntLE(this.data, pos);
               pos += 4;
               String playerName = GameSocketThread.readUnicodeString(this.data, pos);
               // UTF-16 characters plus a two-byte terminator
               pos += playerName.length() * 2 + 2;
               byte year = this.data[pos++];
               byte month = this.data[pos++];
               byte day = this.data[pos++];
               byte hour = this.data[pos++];
               byte minute = this.data[pos++];
               byte second = this.data[pos++];
               // itemId and iconId are narrowed to short, keeping the low 16 bits, so itemId 70000
               // is stored as 4464; count goes into height.
               StatusBlock item = new StatusBlock();
               item.itemId = (short)itemId;
               item.quality = quality;
               item.slot = -1;
               item.bindType = 0;
               item.enhanceLevel = enhanceLevel;
               item.star = starLevel;
               item.iconId = (short)iconId;
               item.height = (short)count;
               item.source = 3;
               item.originY = 100;
               PanelNode rowTemplate = this.owner.cellPanelHead;
               PanelNode rowNode;
               // The first row passes 0 as the third constructor argument where every later row
               // passes 16; all other layout values come from cellPanelHead.
               if(row == 0) {
                  rowNode = new PanelNode(rowList.listener, null, (short)0, (short)0, (short)0, rowTemplate.layoutFlags, rowTemplate.layerIndex, rowTemplate.innerOffset, rowTemplate.itemKind, rowTemplate.groupId, rowTemplate.clientOrgX, rowTemplate.clientOrgY, rowTemplate.clientOrgW, rowTemplate.clientOrgH, rowTemplate.flags, rowTemplate.dataSource, rowList, null, (byte)0, (byte)0, (byte)0, null);
               } else {
                  rowNode = new PanelNode(rowList.listener, null, (short)16, (short)0, (short)0, rowTemplate.layoutFlags, rowTemplate.layerIndex, rowTemplate.innerOffset, rowTemplate.itemKind, rowTemplate.groupId, rowTemplate.clientOrgX, rowTemplate.clientOrgY, rowTemplate.clientOrgW, rowTemplate.clientOrgH, rowTemplate.flags, rowTemplate.dataSource, rowList, null, (byte)0, (byte)0, (byte)0, null);
               }

               // The row is attached to the list before any of its children are built, and
               // setRoundValue is called only after attachment.
               rowList.addChild(rowNode);
               rowNode.setRoundValue();
               BitmapItem iconTemplate = this.owner.rowLabelHead;
               // Types 1, 2 and 3 pass a one-byte array holding 0, 1 or 2 with the template's
               // kind3; any other type uses kind 0, flags 2 and the type's decimal text, so type 7
               // shows "7". This widget gets rowNode as a constructor argument and is not passed
               // to addChild here.
               switch(recordType) {
               case 1:
                  new BitmapItem(null, null, iconTemplate.styleCode, iconTemplate.anchorX, iconTemplate.anchorY, iconTemplate.layoutFlags, iconTemplate.kind3, new byte[1], iconTemplate.offsetX, iconTemplate.offsetY, iconTemplate.clientOrgX, iconTemplate.clientOrgY, iconTemplate.clientOrgW, iconTemplate.clientOrgH, iconTemplate.dataSource, iconTemplate.flags, "", rowNode, "", null);
                  break;
               case 2:
                  new BitmapItem(null, null, iconTemplate.styleCode, iconTemplate.anchorX, iconTemplate.anchorY, iconTemplate.layoutFlags, iconTemplate.kind3, new byte[]{(byte)1}, iconTemplate.offsetX, iconTemplate.offsetY, iconTemplate.clientOrgX, iconTemplate.clientOrgY, iconTemplate.clientOrgW, iconTemplate.clientOrgH, iconTemplate.dataSource, iconTemplate.flags, "", rowNode, "", null);
                  break;
               case 3:
                  new BitmapItem(null, null, iconTemplate.styleCode, iconTemplate.anchorX, iconTemplate.anchorY, iconTemplate.layoutFlags, iconTemplate.kind3, new byte[]{(byte)2}, iconTemplate.offsetX, iconTemplate.offsetY, iconTemplate.clientOrgX, iconTemplate.clientOrgY, iconTemplate.clientOrgW, iconTemplate.clientOrgH, iconTemplate.dataSource, iconTemplate.flags, "", rowNode, "", null);
                  break;
               default:
                  new BitmapItem(null, null, iconTemplate.styleCode, iconTemplate.anchorX, iconTemplate.anchorY, iconTemplate.layoutFlags, (short)0, new byte[1], iconTemplate.offsetX, iconTemplate.offsetY, iconTemplate.clientOrgX, iconTemplate.clientOrgY, iconTemplate.clientOrgW, iconTemplate.clientOrgH, iconTemplate.dataSource, 2, String.valueOf(recordType), rowNode, "", null);
                  break;
               }

               ActionHandler3 toggleTemplate = this.owner.rowToggleHead;
               // The slot receives the item both as a constructor argument and again through
               // setItem, after it is added to the row and icon drawing is enabled.
               ActionHandler3 itemSlot = new ActionHandler3(toggleTemplate.listener, -1, null, (byte)0, toggleTemplate.visible2?(byte)1:(byte)0, toggleTemplate.styleCode, toggleTemplate.anchorX, toggleTemplate.anchorY, toggleTemplate.layoutFlags, (char)toggleTemplate.gid, (byte)0, (byte)-1, (byte)0, (byte)0, toggleTemplate.clientOrgX, toggleTemplate.clientOrgY, toggleTemplate.clientOrgW, toggleTemplate.clientOrgH, toggleTemplate.dataSource, toggleTemplate.flags, "", rowNode, "", item);
               rowNode.addChild(itemSlot);
               itemSlot.enableIconDraw();
               itemSlot.setItem(item);
               TextDlgItem priceTemplate = this.owner.rowButton1;
               // Price and count appear as plain decimal strings with no grouping; a negative
               // price shows its minus sign.
               rowNode.addChild(new TextDlgItem(null, null, priceTemplate.styleCode, (short)0, (short)0, priceTemplate.layoutFlags, priceTemplate.value, priceTemplate.clientOrgX, priceTemplate.clientOrgY, priceTemplate.clientOrgW, priceTemplate.clientOrgH, priceTemplate.dataSource, priceTemplate.flags, String.valueOf(price), rowNode, (byte)0, null));
               TextDlgItem countTemplate = this.owner.rowButton2;
               rowNode.addChild(new TextDlgItem(null, null, countTemplate.styleCode, (short)0, (short)0, countTemplate.layoutFlags, countTemplate.value, countTemplate.clientOrgX, countTemplate.clientOrgY, countTemplate.clientOrgW, countTemplate.clientOrgH, countTemplate.dataSource, countTemplate.flags, String.valueOf(count), rowNode, (byte)0, null));
               // The link widget carries the player id and name together through this entry, while
               // the name is also passed as its display text.
               IdEntry player = new IdEntry();
               player.key = playerId;
               player.label = playerName;
               LinkDlgItem nameTemplate = this.owner.rowText1;
               rowNode.addChild(new LinkDlgItem(nameTemplate.listener, null, (short)0, nameTemplate.styleCode, nameTemplate.anchorX, nameTemplate.anchorY, nameTemplate.layoutFlags, nameTemplate.color, nameTemplate.clientOrgX, nameTemplate.clientOrgY, nameTemplate.clientOrgW, nameTemplate.clientOrgH, nameTemplate.dataSource, nameTemplate.flags, playerName, rowNode, "", (byte)0, player));
               TextDlgItem timeTemplate = this.owner.rowButton3;
               // time as 20yy-MM-dd HH:mm:ss
               String yearPart = "20" + (int)year + "-";
               String monthPart;
               // Each part gets a leading zero when it is 9 or less: year 24, month 3, day 7, hour
               // 14, minute 5, second 9 gives "2024-03-07 14:05:09".
               if(month > 9) {
                  monthPart = (new StringBuilder(String.valueOf(yearPart))).append(month).append("-").toString();
               } else {
                  monthPart = (new StringBuilder(String.valueOf(yearPart))).append("0").append(month).append("-").toString();
               }

               String dayPart;
               if(day > 9) {
                  dayPart = (new StringBuilder(String.valueOf(monthPart))).append(day).append(" ").toString();
               } else {
                  dayPart = (new StringBuilder(String.valueOf(monthPart))).append("0").append(day).append(" ").toString();
               }

               String hourPart;
               if(hour > 9) {
                  hourPart = (new StringBuilder(String.valueOf(dayPart))).append(hour).append(":").toString();
               } else {
                  hourPart = (new StringBuilder(String.valueOf(dayPart))).append("0").append(hour).append(":").toString();
               }

               String minutePart;
               if(minute > 9) {
                  minutePart = (new StringBuilder(String.valueOf(hourPart))).append(minute).append(":").toString();
               } else {
                  minutePart = (new StringBuilder(String.valueOf(hourPart))).append("0").append(minute).append(":").toString();
               }

               String timeText = second > 9 ? (new StringBuilder(String.valueOf(minutePart))).append(second).toString()
                     : (new StringBuilder(String.valueOf(minutePart))).append("0").append(second).toString();
               rowNode.addChild(new TextDlgItem(null, null, timeTemplate.styleCode, (short)0, (short)0, timeTemplate.layoutFlags, timeTemplate.value, timeTemplate.clientOrgX, timeTemplate.clientOrgY, timeTemplate.clientOrgW, timeTemplate.clientOrgH, timeTemplate.dataSource, timeTemplate.flags, timeText, rowNode, (byte)0, null));
            }
         } catch (Exception e) {
            // The failure is only printed; run returns normally, leaving the panel holding the
            // rows built before the failing read.
            e.printStackTrace();
         }

      }
   }
   /**
    * Raw message buffer, read from offset onward.
    */
   private final byte[] data;
   /**
    * Selects the slot in cellPanels, cellSelected, cellToggles and cellButtons.
    */
   private final int index;
   /**
    * Always 4, set by the constructor.
    */
   private final int offset;
   /**
    * Supplies the session check, the target arrays and every template widget used to build rows.
    */
   final RankScreen owner;
}
