/*
 * Rebuilds the record list of BigMapDialog from a received packet, adding an icon row and a name
 * row for each record. It then re-enables the list that receiveMapData disabled.
 */
package com.SybeNex.mGame;

final class BuildRecordsTask implements Runnable {
   final BigMapDialog outer;
   private final int startOffset;
   private final byte[] data;

   BuildRecordsTask(BigMapDialog engine, byte[] bs) {
      this.outer = engine;
      this.startOffset = 4;
      this.data = bs;
   }

   @Override
   public final void run() {
      int offset = this.startOffset;
      // The count is a little-endian short at byte 4. Under 6 bytes means no records.
      short count = offset + 2 <= this.data.length ? GameSocketThread.readShortLE(this.data, offset) : 0;
      offset += 2;
      int key = 0;
      String name = null;
      short value = 0;
      byte frame = 0;
      byte kind = 0;
      IdEntry entry = null;
      String prefix = null;
      String label = null;
      ActionHandler3 iconItem = null;
      LinkDlgItem nameItem = null;
      this.outer.listView.clearAllChild();
      this.outer.itemCount = 0;

      // Each record is an int key, a string whose cursor advance is 2 bytes per character plus 2,
      // a short value, a frame byte and a kind byte. A 3-character name takes 4+8+2+1+1 = 16
      // bytes. The loop stops early on a short buffer, so itemCount counts only whole rows.
      for(int i = 0; i < count; ++i) {
         if (offset + 6 > this.data.length) {
            break;
         }

         key = GameSocketThread.readIntLE(this.data, offset);
         offset += 4;
         name = GameSocketThread.readUnicodeString(this.data, offset);
         offset += name.length() * 2 + 2;
         if (offset + 4 > this.data.length) {
            break;
         }

         value = GameSocketThread.readShortLE(this.data, offset);
         offset += 2;
         frame = this.data[offset++];
         kind = this.data[offset++];
         entry = new IdEntry();
         entry.key = key;
         entry.label = name;
         // A kind outside actionNames gives no prefix.
         prefix = kind >= 0 && kind < BattleScene.actionNames.length ? BattleScene.actionNames[kind] : "";
         iconItem = new ActionHandler3(BigMapDialog.instance, 0, null, (byte)3, (byte)0, (short)16, (short)0, (short)0, (byte)67, '乑', (byte)(frame - 1), (byte)-1, (byte)0, (byte)0, 0, 0, this.outer.iconWidth, this.outer.iconHeight, (short)300, 0, "", this.outer.listView, null, entry);
         // The label is the prefix, then the name, then the value in brackets, e.g. "Bob[12]" with
         // an empty prefix.
         label = (new StringBuilder(String.valueOf(prefix))).append(name).append("[").append(value).append("]").toString();
         nameItem = new LinkDlgItem(BigMapDialog.instance, null, (short)0, (short)10, (short)0, (short)0, (byte)67, -1, 0, 0, BigMapDialog.dialogHeights[BackGround.sizeIndex], this.outer.iconHeight, (short)300, 2051, label, this.outer.listView, null, (byte)0, entry);
         if (!BattleScene.isDirectionValid(kind)) {
            nameItem.setTextColor(-987136);
         }

         this.outer.listView.addChild(iconItem);
         this.outer.listView.addChild(nameItem);
         // Code 12 in BigMapDialog reads this count to decide whether another page exists.
         ++this.outer.itemCount;
      }

      this.outer.listView.enabled = true;
   }
}
