/*
 * Drives a buy dialog for one item. setup stores price, balance and mode, then either builds the
 * dialog from a cached layout or requests the layout for kind4; the reply arrives in
 * onEvent(int...) and builds it. buildDialog labels the currency buttons and tabs for the mode and
 * shows quantity 1. Button actions in onEvent(Item, short) step the quantity, switch currency or
 * send the purchase, and onEnd takes a typed quantity. Each quantity change clamps to what
 * maxTotal times multiplier covers, then to at least 1 and at most 3000, before refreshing the
 * total and quantity texts.
 */
package com.SybeNex.mGame;

public final class PurchaseDialog extends ObjectBase implements ActionListener {
   byte mode;
   byte payType;
   byte goodsType;
   /**
    * Price of one unit, taken from item.price; buildDialog and every clamp divide by it, so it
    * must be nonzero.
    */
   long unitPrice;
   long quantity;
   /**
    * Balance for the selected currency. setup sets it, and switching currency replaces it with a
    * field from GameNetHandler.gameState.
    */
   long maxTotal;
   short itemCode;
   Window panel;
   StatusBlock item;
   /**
    * Scales maxTotal in the clamp and divides the shown total while coinButton is checked. It is
    * 20 only for mode 1 with buyButton unchecked; otherwise it is 1.
    */
   long multiplier;
   /**
    * Zero selects normalData, requested with id 11; any other value selects vipData, requested
    * with id 14.
    */
   byte kind4;
   /**
    * The layout bytes stay cached across setup calls, so a later setup with the same kind4 builds
    * at once.
    */
   byte[] normalData;
   byte[] vipData;
   GameNetHandler game;
   TextBox quantityField;
   TextDlgItem totalLabel;
   TextDlgItem hintLabel;
   CheckBoxItem buyButton;
   CheckBoxItem coinButton;
   BitmapItem tabA;
   BitmapItem tabB;
   BitmapItem returnTab;
   /**
    * Used by modes 4, 8 and 12: zero keeps the purchase labels, a nonzero value switches to the
    * alternate labels and hint, and 2 picks the other returnTab text.
    */
   byte subMode;

   PurchaseDialog(GameNetHandler game) {
      this.game = game;
   }

   /**
    * Needs the layout for kind4 to be loaded. It fills the preview and name, sets the tabs and
    * buttons by mode, shows quantity 1 and always returns false.
    */
   private boolean buildDialog() {
      if(this.kind4 == 0) {
         this.panel = BackGround.netHandler.createDialog(this.normalData, 0, this);
      } else {
         this.panel = BackGround.netHandler.createDialog(this.vipData, 0, this);
      }

      // The casts assume the layout holds these widget types at child ids 9, 8, 14, 15, 10, 13,
      // 16, 1, 7 and 6.
      ActionHandler3 preview = (ActionHandler3)this.panel.findChildById(9);
      preview.enableIconDraw();
      preview.setItem(this.item);
      TextDlgItem nameLabel = (TextDlgItem)this.panel.findChildById(8);
      nameLabel.setItemText(this.item.name);
      nameLabel.setItemTextColor(GameTables.colorTable[this.item.quality]);
      this.buyButton = (CheckBoxItem)this.panel.findChildById(14);
      this.coinButton = (CheckBoxItem)this.panel.findChildById(15);
      this.tabA = (BitmapItem)this.panel.findChildById(10);
      this.tabB = (BitmapItem)this.panel.findChildById(13);
      this.hintLabel = (TextDlgItem)this.panel.findChildById(16);
      this.returnTab = (BitmapItem)this.panel.findChildById(1);
      // Modes without a case here, such as 16 or 18, keep the layout's default tab and button
      // texts.
      switch(this.mode) {
      case 1:
         this.tabA.setRectId(0);
         this.buyButton.setTextColor(-986896);
         this.buyButton.setItemText("\u94f6\u952d\u8d2d\u4e70");
         this.coinButton.setTextColor(-10496);
         this.coinButton.setItemText("\u91d1\u952d\u8d2d\u4e70");
         break;
      case 2:
         this.tabA.setRectId(1);
         this.tabB.setRectId(0);
         this.buyButton.setTextColor(-256);
         this.buyButton.setItemText("\u91d1\u952d\u8d2d\u4e70");
         this.coinButton.setTextColor(-32768);
         this.coinButton.setItemText("\u91d1\u5238\u8d2d\u4e70");
         break;
      case 4:
      case 8:
      case 12:
         this.tabA.setRectId(3);
         this.tabB.setRectId(1);
         if(this.subMode == 0) {
            this.buyButton.setTextColor(-256);
            this.buyButton.setItemText("\u5143\u5b9d\u8d2d\u4e70");
            this.coinButton.setTextColor(-32768);
            this.coinButton.setItemText("\u5143\u5b9d\u5238\u8d2d\u4e70");
            // Mode 8 starts on the second currency: coinButton is checked, buyButton is unchecked,
            // its inited flag is cleared and its text is grayed.
            if(this.mode == 8) {
               this.coinButton.setChecked(true);
               this.buyButton.setChecked(false);
               this.buyButton.inited = false;
               this.buyButton.setTextColor(-8355712);
            } else if(this.mode == 12) {
               this.buyButton.inited = true;
               this.buyButton.setVisible(true);
               this.coinButton.setVisible(true);
            } else {
               this.buyButton.inited = true;
               this.buyButton.setVisible(true);
               this.coinButton.setVisible(false);
               this.coinButton.setChecked(false);
               this.buyButton.setChecked(true);
            }
         } else {
            this.hintLabel.setItemText("\u62bc\u91d1");
            if(this.mode == 8) {
               this.buyButton.setTextColor(-256);
               this.buyButton.setItemText("\u5143\u5b9d\u62b5\u62bc");
               this.coinButton.setTextColor(-32768);
               this.coinButton.setItemText("\u5143\u5b9d\u5238\u62b5\u62bc");
               this.buyButton.inited = true;
            } else {
               this.buyButton.setTextColor(-256);
               this.buyButton.setItemText("\u5143\u5b9d\u62b5\u62bc");
               this.coinButton.setVisible(false);
               this.coinButton.inited = false;
               this.buyButton.inited = true;
            }

            // subMode 2 and every other nonzero subMode differ only in the returnTab text.
            if(this.subMode == 2) {
               this.returnTab.setItemText("\u5f52\u8fd8");
            } else {
               this.returnTab.setItemText("\u501f\u7528");
            }
         }
      // The modes 4, 8 and 12 block falls through into this empty default.
      default:
         break;
      }

      this.totalLabel = (TextDlgItem)this.panel.findChildById(7);
      // The total starts at one unit's price. The tag keeps the raw total as a Long, which the
      // refresh code divides by multiplier.
      this.totalLabel.setItemText(String.valueOf(this.unitPrice));
      this.totalLabel.tag = this.unitPrice;
      this.quantityField = (TextBox)this.panel.findChildById(6);
      this.quantityField.setTextColor(-15724528);
      this.quantityField.setItemText("1");
      // The hint shows the largest affordable count by integer division, ignoring multiplier and
      // the 3000 cap; maxTotal 100 with unitPrice 30 gives 0-3.
      this.quantityField.initialText = "\u8bf7\u8f93\u5165\u8d2d\u4e70\u6570\u91cf:0-" + this.maxTotal / this.unitPrice;
      this.game.showDialog(this.panel, true);
      return false;
   }

   @Override
   protected final void onEvent(int first, int second, int eventId, int fourth, Object data) {
      if(this.kind4 == 0) {
         this.normalData = (byte[])((Packet)data).payload;
      } else {
         this.vipData = (byte[])((Packet)data).payload;
      }

      this.buildDialog();
   }

   /**
    * Resets quantity and multiplier to 1 for each new item. maxTotal is the balance for the
    * currency first selected, and arg goes into the inherited dataSource, which later fills bytes
    * 4-5 of the purchase packet and the first send argument.
    */
   public final void setup(StatusBlock item, short arg, short itemCode, byte payType, byte kind4, byte mode, byte subMode, int maxTotal) {
      this.item = item;
      this.unitPrice = item.price;
      this.maxTotal = maxTotal;
      this.quantity = 1L;
      this.mode = mode;
      this.goodsType = item.quality;
      this.dataSource = arg;
      this.itemCode = itemCode;
      this.payType = payType;
      this.kind4 = kind4;
      this.subMode = subMode;
      this.multiplier = 1L;
      // The layout is loaded first if not cached; handleEvent builds the dialog afterwards
      if(this.kind4 == 0) {
         if(this.normalData == null) {
            LoadRequest request = new LoadRequest();
            request.kind = 2;
            request.id = 11;
            request.arg = 0;
            request.shortArg = 0;
            request.owner = this;
            request.flagH = 1;
            request.flagI = 1;
            GameNetHandler.resourceLoader.dispatch(request);
            return;
         }
      } else if(this.vipData == null) {
         LoadRequest request = new LoadRequest();
         request.kind = 2;
         request.id = 14;
         request.arg = 0;
         request.shortArg = 0;
         request.owner = this;
         request.flagH = 1;
         request.flagI = 1;
         GameNetHandler.resourceLoader.dispatch(request);
         return;
      }

      this.buildDialog();
   }

   @Override
   protected final byte onFinish() {
      return 0;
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
   public final int onFinish(Window dialog, short action) {
      // Runs when the dialog closes. It drops the widget and item references; the cached layouts,
      // prices and mode stay for the next setup.
      this.quantityField = null;
      this.totalLabel = null;
      this.hintLabel = null;
      this.returnTab = null;
      this.panel = null;
      this.item = null;
      this.buyButton = null;
      this.coinButton = null;
      this.tabA = null;
      this.tabB = null;
      return 0;
   }

   @Override
   public final int onEvent(Item source, short action) {
      // Events from the panel itself are ignored. Action 1 sends the purchase, 2 and 3 step the
      // quantity by one, 4 and 5 step it by ten, 9 sends a separate request, and 14 and 15 switch
      // currency.
      if(source != this.panel) {
         int count;
         switch(action) {
         case 1:
            // With no item, confirming only closes the dialog.
            if(this.item == null) {
               this.panel.release();
            } else {
               count = (int)this.quantity;
               // Purchase request: session, target, item id, quantity, currency flag, option
               byte[] packet = new byte[12];
               // Little-endian layout: bytes 0-3 scene seed, 4-5 dataSource, 6-7 item id, 8-9
               // quantity (at most 3000, so it fits a short), byte 10 currency code, byte 11 the
               // autoUse flag.
               GameSocketThread.writeIntLE(GameScene.sceneSeed, packet, 0);
               GameSocketThread.writeShortLE(this.dataSource, packet, 4);
               GameSocketThread.writeShortLE(this.item.itemId, packet, 6);
               GameSocketThread.writeShortLE((short)count, packet, 8);
               boolean coupon = this.coinButton.isChecked();
               // Currency codes by mode: with coinButton checked, modes 1, 2/16/18 and 4/8/12 send
               // 2, 16 and 8; without it they send 1, 2 and 4. Any other mode leaves byte 10 at 0.
               if(coupon) {
                  switch(this.mode) {
                  case 1:
                     packet[10] = 2;
                     break;
                  case 2:
                  case 16:
                  case 18:
                     packet[10] = 16;
                     break;
                  case 4:
                  case 8:
                  case 12:
                     packet[10] = 8;
                  }
               } else {
                  switch(this.mode) {
                  case 1:
                     packet[10] = 1;
                     break;
                  case 2:
                  case 16:
                  case 18:
                     packet[10] = 2;
                     break;
                  case 4:
                  case 8:
                  case 12:
                     packet[10] = 4;
                  }
               }

               // For payType 1 the first send argument is 0 and byte 11 is filled. Other pay types
               // pass dataSource and leave byte 11 at 0.
               if(this.payType == 1) {
                  packet[11] = (byte) (GameNetHandler.gameState.autoUse ? 1 : 0);
                  GameNetHandler.socketThread.sendShortBytesPacket((short)0, this.itemCode, this.payType, packet);
               } else {
                  GameNetHandler.socketThread.sendShortBytesPacket(this.dataSource, this.itemCode, this.payType, packet);
               }

               this.panel.release();
            }
            break;
         case 2:
            ++this.quantity;
            // Order matters: step, then cap to what the balance covers, raise to at least 1, then
            // apply the 3000 limit.
            // For example, unitPrice 30, maxTotal 100 and multiplier 1 turn 4 into 3.
            if(this.quantity * this.unitPrice > this.maxTotal * this.multiplier) {
               this.quantity = this.maxTotal * this.multiplier / this.unitPrice;
            }

            if(this.quantity <= 0L) {
               this.quantity = 1L;
            }

            if(this.quantity > 3000L) {
               this.quantity = 3000L;
            }

            // While coinButton is checked the shown total is divided by multiplier and raised to
            // at least 1; 3 units at 30 with multiplier 20 show 90 / 20 = 4.
            this.totalLabel.tag = this.unitPrice * this.quantity;
            if(this.coinButton.isChecked()) {
               count = (int)((Long)this.totalLabel.tag / this.multiplier);
               if(count <= 0) {
                  count = 1;
               }

               this.totalLabel.setItemText(String.valueOf(count));
            } else {
               this.totalLabel.setItemText(String.valueOf(this.totalLabel.tag));
            }

            String text = String.valueOf(this.quantity);
            this.quantityField.setItemText(text);
            break;
         case 3:
            // Decrementing from 1 gives 0, and the clamp raises it back to 1.
            --this.quantity;
            if(this.quantity * this.unitPrice > this.maxTotal * this.multiplier) {
               this.quantity = this.maxTotal * this.multiplier / this.unitPrice;
            }

            if(this.quantity <= 0L) {
               this.quantity = 1L;
            }

            if(this.quantity > 3000L) {
               this.quantity = 3000L;
            }

            this.totalLabel.tag = this.unitPrice * this.quantity;
            if(this.coinButton.isChecked()) {
               count = (int)((Long)this.totalLabel.tag / this.multiplier);
               if(count <= 0) {
                  count = 1;
               }

               this.totalLabel.setItemText(String.valueOf(count));
            } else {
               this.totalLabel.setItemText(String.valueOf(this.totalLabel.tag));
            }

            text = String.valueOf(this.quantity);
            this.quantityField.setItemText(text);
            break;
         case 4:
            // From 1 the first step lands on 10, not 11; after that each press adds 10.
            if(this.quantity == 1L) {
               this.quantity = 10L;
            } else {
               this.quantity += 10L;
            }

            if(this.quantity * this.unitPrice > this.maxTotal * this.multiplier) {
               this.quantity = this.maxTotal * this.multiplier / this.unitPrice;
            }

            if(this.quantity <= 0L) {
               this.quantity = 1L;
            }

            if(this.quantity > 3000L) {
               this.quantity = 3000L;
            }

            this.totalLabel.tag = this.unitPrice * this.quantity;
            if(this.coinButton.isChecked()) {
               count = (int)((Long)this.totalLabel.tag / this.multiplier);
               if(count <= 0) {
                  count = 1;
               }

               this.totalLabel.setItemText(String.valueOf(count));
            } else {
               this.totalLabel.setItemText(String.valueOf(this.totalLabel.tag));
            }

            text = String.valueOf(this.quantity);
            this.quantityField.setItemText(text);
            break;
         case 5:
            // Going below 1 is raised back to 1; for example 7 - 10 = -3 becomes 1.
            this.quantity -= 10L;
            if(this.quantity * this.unitPrice > this.maxTotal * this.multiplier) {
               this.quantity = this.maxTotal * this.multiplier / this.unitPrice;
            }

            if(this.quantity <= 0L) {
               this.quantity = 1L;
            }

            if(this.quantity > 3000L) {
               this.quantity = 3000L;
            }

            this.totalLabel.tag = this.unitPrice * this.quantity;
            if(this.coinButton.isChecked()) {
               count = (int)((Long)this.totalLabel.tag / this.multiplier);
               if(count <= 0) {
                  count = 1;
               }

               this.totalLabel.setItemText(String.valueOf(count));
            } else {
               this.totalLabel.setItemText(String.valueOf(this.totalLabel.tag));
            }

            text = String.valueOf(this.quantity);
            this.quantityField.setItemText(text);
            break;
         case 9:
            // Four bytes: the item id at 0-1 and 0xFF at byte 2, sent with code 33 and type 1. The
            // dialog stays open.
            byte[] request = new byte[4];
            GameSocketThread.writeShortLE(this.item.itemId, request, 0);
            request[2] = (byte)255;
            GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)33, (byte)1, request);
            break;
         default:
            // Actions 14 and 15 match the child ids of buyButton and coinButton, so either
            // currency button lands here.
            switch(action) {
            case 14:
            case 15:
               // Before buildDialog runs, or after onFinish, the buttons are null and the switch
               // is ignored.
               if(this.buyButton == null) {
                  break;
               }

               // Switch currency: update the available balance and the tabs
               this.multiplier = 1L;
               // maxTotal comes from the gameState field for the chosen currency. Combinations
               // without a case, such as mode 8 with buyButton checked, keep the previous
               // maxTotal.
               if(this.buyButton.isChecked()) {
                  switch(this.mode) {
                  case 1:
                     this.tabA.setRectId(0);
                     this.maxTotal = GameNetHandler.gameState.mapFlagU;
                     break;
                  case 2:
                  case 18:
                     this.tabA.setVisible(true);
                     this.tabB.setVisible(false);
                     this.maxTotal = GameNetHandler.gameState.mapFlagV;
                     break;
                  case 4:
                  case 12:
                     this.tabA.setVisible(true);
                     this.tabB.setVisible(false);
                     this.maxTotal = GameNetHandler.gameState.gridY;
                  }
               } else {
                  switch(this.mode) {
                  case 1:
                     this.tabA.setRectId(1);
                     this.maxTotal = GameNetHandler.gameState.mapFlagV;
                     this.multiplier = 20L;
                     break;
                  case 2:
                  case 18:
                     this.tabA.setVisible(false);
                     this.tabB.setVisible(true);
                     this.maxTotal = GameNetHandler.gameState.gridX;
                     break;
                  case 8:
                  case 12:
                     this.tabA.setVisible(false);
                     this.tabB.setVisible(true);
                     this.maxTotal = GameNetHandler.gameState.ingotCoupons;
                  }
               }

               // Re-clamps against the new balance, so switching to a smaller balance lowers the
               // quantity.
               if(this.quantity * this.unitPrice > this.maxTotal * this.multiplier) {
                  this.quantity = this.maxTotal * this.multiplier / this.unitPrice;
               }

               if(this.quantity <= 0L) {
                  this.quantity = 1L;
               }

               if(this.quantity > 3000L) {
                  this.quantity = 3000L;
               }

               this.totalLabel.tag = this.unitPrice * this.quantity;
               if(this.coinButton.isChecked()) {
                  count = (int)((Long)this.totalLabel.tag / this.multiplier);
                  if(count <= 0) {
                     count = 1;
                  }

                  this.totalLabel.setItemText(String.valueOf(count));
               } else {
                  this.totalLabel.setItemText(String.valueOf(this.totalLabel.tag));
               }

               text = String.valueOf(this.quantity);
               this.quantityField.setItemText(text);
            }
         }
      }

      return 0;
   }

   @Override
   public final int onStart(Item item, short action) {
      return 0;
   }

   /**
    * Runs when typed input ends. Any parse failure, such as empty or non-numeric text, falls back
    * to 1; then the usual clamp applies, so typing 5000 with enough balance gives 3000.
    */
   @Override
   public final int onEnd(Item source, short action) {
      try {
         this.quantity = Integer.parseInt(((TextBox)source).getItemText());
      } catch (Exception e) {
         this.quantity = 1L;
      }

      if(this.quantity * this.unitPrice > this.maxTotal * this.multiplier) {
         this.quantity = this.maxTotal * this.multiplier / this.unitPrice;
      }

      if(this.quantity <= 0L) {
         this.quantity = 1L;
      }

      if(this.quantity > 3000L) {
         this.quantity = 3000L;
      }

      this.totalLabel.tag = this.unitPrice * this.quantity;
      if(this.coinButton.isChecked()) {
         int count = (int)((Long)this.totalLabel.tag / this.multiplier);
         if(count <= 0) {
            count = 1;
         }

         this.totalLabel.setItemText(String.valueOf(count));
      } else {
         this.totalLabel.setItemText(String.valueOf(this.totalLabel.tag));
      }

      // The clamped value is written to the inner input item, whose flag is set to 1, and then to
      // the text box, so the field shows the corrected number.
      String text = String.valueOf(this.quantity);
      ((TextInputItem)this.quantityField.topChildren).setItemText(text);
      ((TextInputItem)this.quantityField.topChildren).flag = 1;
      this.quantityField.setItemText(text);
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
