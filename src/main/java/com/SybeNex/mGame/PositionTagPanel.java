/*
 * Lets the player append tags to a chat text field: a slot reference "[n]" picked from the HUD
 * item list, or the position marker "[P]". onFinish opens the picker, requesting its layout only
 * while no dialog exists and no request is pending. The reply arrives as event -31, which builds
 * the dialog, fills the list and shows it; later onFinish calls reshow or raise that cached
 * dialog. The list callback onEvent(Item, short) reads the selection, edits the text field and
 * releases the dialog.
 */
package com.SybeNex.mGame;

public final class PositionTagPanel extends ObjectBase implements ActionListener {
   TextBox textField;
   GameNetHandler game;
   Window dataBuffer;
   ListDialogItem itemList;
   boolean busy;
   short offsetX;
   short offsetY;

   public PositionTagPanel(TextBox textField) {
      this.textField = textField;
      this.game = BackGround.netHandler;
      this.busy = false;
      this.offsetY = 0;
   }

   @Override
   protected final void onEvent(int first, int second, int eventId, int fourth, Object data) {
      int index = 0;
      // Event -31 carries the layout bytes requested in onFinish. Clearing busy, with dataBuffer
      // now set, makes later onFinish calls reuse this dialog.
      if(eventId == -31) {
         byte[] layout = (byte[])((Packet)data).payload;
         this.dataBuffer = BackGround.netHandler.createDialog(layout, 0, this);
         this.busy = false;
         // A nonzero offsetY places the dialog, with Y applied negated; when offsetY is zero the
         // layout's own position stays and offsetX is ignored.
         if(this.offsetY != 0) {
            this.dataBuffer.setPositionX(this.offsetX);
            this.dataBuffer.setPositionY((short)-this.offsetY);
         }

         this.itemList = (ListDialogItem)this.dataBuffer.findChildById(1);
         int count = 0;
         StatusBlock[] items = BattleScene.hud.items;
         // Compacts the non-null HUD entries to the front. The array is one longer than items, so
         // index count always stays null and feeds the empty trailing row.
         StatusBlock[] filled = new StatusBlock[items.length + 1];

         for(int i = 0; i < items.length; ++i) {
            if(items[i] != null) {
               filled[count] = items[i];
               ++count;
            }
         }

         // One extra, empty row follows the filled entries
         this.itemList.applyItemIcon();
         this.itemList.addItem(count + 1);
         this.itemList.tags = new Object[count + 1];

         // Runs count + 1 times, so the last row is bound to null and gets a null tag.
         while(index <= count) {
            StatusBlock entry = filled[index];
            new ListItemHolder(this.itemList.getItem(index), this.itemList).bindItem(filled[index]);
            this.itemList.tags[index] = entry;
            ++index;
         }

         this.game.showDialog(this.dataBuffer, true);
      }
   }

   @Override
   protected final byte onFinish() {
      // Synchronized so a call made while a request is pending sees busy set and does nothing.
      synchronized(this) {
         if(!this.busy) {
            if(this.dataBuffer == null) {
               // Layout is requested once; handleEvent builds the dialog when it arrives
               this.busy = true;
               BackGround.requestResource(117, (byte)2, -31, this, (short)0, (byte)1, (byte)3);
            } else if(!this.dataBuffer.isVisibleFlag()) {
               this.game.showDialog(this.dataBuffer, true);
            } else {
               BackGround.netHandler.bringToFront(this.dataBuffer);
            }
         }

         return 0;
      }
   }

   @Override
   protected final void onExit() {
   }

   @Override
   public final byte onPress(int first, int second, byte flag) {
      return 0;
   }

   @Override
   public final int getState(int command) {
      return 0;
   }

   @Override
   public final int onEvent(Item item, short action) {
      if(action == 1) {
         // Insert the selected item's slot as "[n]"
         int selected = this.itemList.getSelectIndex();
         // A negative index means nothing is selected, and then the dialog stays open.
         if(selected >= 0) {
            StatusBlock block = (StatusBlock)this.itemList.tags[selected];
            // The trailing empty row has a null tag, so picking it only closes the dialog. For
            // slot 5, "[5]" is appended to the existing text.
            if(block != null) {
               String tag = "[" + (int)block.slot + "]";
               String text = (new StringBuilder(String.valueOf(this.textField.getItemText()))).append(tag).toString();
               this.textField.setItemText(text);
            }

            this.dataBuffer.release();
         }
      } else if(action == 2) {
         // Insert the position marker, allowed only once
         String current = this.textField.getItemText();
         // When the marker is already present the text is left as it is and a tooltip appears; the
         // dialog closes either way.
         if(current.indexOf("[P]") == -1) {
            String text = (new StringBuilder(String.valueOf(current))).append("[P]").toString();
            this.textField.setItemText(text);
         } else {
            BackGround.gameThread.showToolTip("只能插入一次位置信息");
         }

         this.dataBuffer.release();
      } else if(action == 50) {
         this.dataBuffer.release();
         return 0;
      }

      return 0;
   }

   @Override
   public final int onFinish(Window dialog, short action) {
      return 0;
   }

   @Override
   public final int onStart(Item item, short action) {
      return 0;
   }

   @Override
   public final int onEnd(Item item, short action) {
      return 0;
   }

   @Override
   public final int getCost(Item item) {
      return 0;
   }

   @Override
   public final int onRemove(Item item, short action) {
      return 0;
   }

   @Override
   public final int onHit(Item item, short action, int value) {
      return 0;
   }

   @Override
   public final int onHitRange(Item item, short action, int value, int extra) {
      return 0;
   }

   @Override
   public final int onRecover(Item item, short action, int value) {
      return 0;
   }

   @Override
   public final void reset() {
   }
}
