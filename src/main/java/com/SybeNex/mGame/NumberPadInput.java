/*
 * A number-pad dialog that edits the numeric text of a source item, capped at maxValue. Opening
 * goes through onFinish(): the first call requests a resource, and the async onEvent(int, …)
 * callback builds the dialog, finds its fields and keys by child id, and shows it. Key presses
 * arrive in onEvent(Item, short), which edits inputField and refuses digits that would pass
 * maxValue. Confirming copies the text into the source, passes code 120 to the listener and
 * releases the dialog. onFinish(Window, short) then clears the widget references, so the next open
 * requests and builds the dialog again.
 */
package com.SybeNex.mGame;

public final class NumberPadInput extends ObjectBase implements ActionListener {
   /**
    * Dialog child 14; holds the digits being edited, with "0" as the empty value.
    */
   TextBox inputField;
   TextDlgItem titleField;
   TextDlgItem hintField;
   /**
    * Null until the resource callback builds it, and again after onFinish(Window, short) clears
    * it.
    */
   Window menu;
   String title;
   String hint;
   /**
    * Children with ids 1 to 13, stored at indexes 0 to 12.
    */
   ActionHandler3[] keys;
   /**
    * Gives the starting value when the pad opens and receives the text on confirm.
    */
   Item source;
   /**
    * Receives code 120 after the source has been updated.
    */
   ActionListener listener;
   /**
    * True from the resource request until its callback runs; while it is set, onFinish() returns 0
    * and sends no second request.
    */
   boolean loading;
   int maxValue;
   /**
    * Set on every open, so the first digit replaces the value taken from the source instead of
    * being appended to it.
    */
   boolean overwriteNext;

   public NumberPadInput(Item source, String title, String hint, int maxValue, ActionListener listener) {
      this.title = title;
      this.hint = hint;
      this.keys = new ActionHandler3[13];
      this.source = source;
      this.listener = listener;
      this.loading = false;
      this.maxValue = maxValue;
      this.overwriteNext = false;
   }

   // Shows the pressed frame of a key for a moment.
   private static void flashKey(ActionHandler3 key) {
      // The second call reads the index back and subtracts the same 13, which restores it as long
      // as nothing else changes it during the delay.
      key.setActionIndex((byte)(key.getActionIndex() + 13));
      BackGround.delay(100);
      key.setActionIndex((byte)(key.getActionIndex() - 13));
   }

   /**
    * Tests the value the field would hold after appending digit. For example, text "12" with digit
    * 3 gives 3 + 12 * 10 = 123, which exceeds a maxValue of 100. When overwriteNext is set, only
    * the digit itself is compared. A parse failure, including text too long for an int, is also
    * treated as over the limit. In both cases a tooltip showing the hint appears just below the
    * field and true is returned.
    */
   private boolean exceedsMax(int digit) {
      try {
         if(!this.overwriteNext) {
            digit += Integer.parseInt(this.inputField.getItemText()) * 10;
         }

         if(digit > this.maxValue) {
            this.inputField.refreshRootXY();
            BackGround.gameThread.showToolTipAt("输入无效：超过最大值(" + this.hint + ")", this.inputField.rootX, (short)(this.inputField.rootY + this.inputField.clientOrgH));
            return true;
         }
      } catch (Exception e) {
         this.inputField.refreshRootXY();
         BackGround.gameThread.showToolTipAt("输入无效：超过最大值(" + this.hint + ")", this.inputField.rootX, (short)(this.inputField.rootY + this.inputField.clientOrgH));
         return true;
      }

      return false;
   }

   @Override
   public final byte onPress(int x, int y, byte type) {
      return 1;
   }

   @Override
   public final int getState(int key) {
      return 1;
   }

   @Override
   public final int onFinish(Window dialog, short code) {
      this.menu = null;
      this.inputField = null;
      this.titleField = null;
      this.hintField = null;
      return 1;
   }

   @Override
   public final int getCost(Item item) {
      return 0;
   }

   @Override
   public final int onEvent(Item item, short code) {
      // Events from the dialog window itself return 0; every other event returns 1, including
      // codes not listed.
      if(item == this.menu) {
         return 0;
      } else {
         switch(code) {
         // Digit keys 1 to 9 follow one pattern. A lone "0" is replaced by the digit rather than
         // extended, e.g. "0" then 5 gives "5", not "05". Otherwise the digit replaces the text if
         // overwriteNext is set, or is appended. The key flashes only if the digit is accepted.
         case 1:
            if("0".equals(this.inputField.getItemText())) {
               if(this.exceedsMax(1)) {
                  break;
               }

               if(this.overwriteNext) {
                  this.overwriteNext = false;
               }

               this.inputField.setItemText("1");
               flashKey((ActionHandler3)item);
               break;
            }

            if(this.exceedsMax(1)) {
               break;
            }

            if(this.overwriteNext) {
               this.overwriteNext = false;
               this.inputField.setItemText("1");
            } else {
               this.inputField.setItemText((new StringBuilder(String.valueOf(this.inputField.getItemText()))).append("1").toString());
            }

            flashKey((ActionHandler3)item);
            break;
         case 2:
            if("0".equals(this.inputField.getItemText())) {
               if(this.exceedsMax(2)) {
                  break;
               }

               if(this.overwriteNext) {
                  this.overwriteNext = false;
               }

               this.inputField.setItemText("2");
               flashKey((ActionHandler3)item);
               break;
            }

            if(this.exceedsMax(2)) {
               break;
            }

            if(this.overwriteNext) {
               this.overwriteNext = false;
               this.inputField.setItemText("2");
            } else {
               String text = (new StringBuilder(String.valueOf(this.inputField.getItemText()))).append("2").toString();
               this.inputField.setItemText(text);
            }

            flashKey((ActionHandler3)item);
            break;
         case 3:
            if("0".equals(this.inputField.getItemText())) {
               if(this.exceedsMax(3)) {
                  break;
               }

               if(this.overwriteNext) {
                  this.overwriteNext = false;
               }

               this.inputField.setItemText("3");
               flashKey((ActionHandler3)item);
               break;
            }

            if(this.exceedsMax(3)) {
               break;
            }

            if(this.overwriteNext) {
               this.overwriteNext = false;
               this.inputField.setItemText("3");
            } else {
               String text = (new StringBuilder(String.valueOf(this.inputField.getItemText()))).append("3").toString();
               this.inputField.setItemText(text);
            }

            flashKey((ActionHandler3)item);
            break;
         case 4:
            if("0".equals(this.inputField.getItemText())) {
               if(this.exceedsMax(4)) {
                  break;
               }

               if(this.overwriteNext) {
                  this.overwriteNext = false;
               }

               this.inputField.setItemText("4");
               flashKey((ActionHandler3)item);
               break;
            }

            if(this.exceedsMax(4)) {
               break;
            }

            if(this.overwriteNext) {
               this.overwriteNext = false;
               this.inputField.setItemText("4");
            } else {
               String text = (new StringBuilder(String.valueOf(this.inputField.getItemText()))).append("4").toString();
               this.inputField.setItemText(text);
            }

            flashKey((ActionHandler3)item);
            break;
         case 5:
            if("0".equals(this.inputField.getItemText())) {
               if(this.exceedsMax(5)) {
                  break;
               }

               if(this.overwriteNext) {
                  this.overwriteNext = false;
               }

               this.inputField.setItemText("5");
               flashKey((ActionHandler3)item);
               break;
            }

            if(this.exceedsMax(5)) {
               break;
            }

            if(this.overwriteNext) {
               this.overwriteNext = false;
               this.inputField.setItemText("5");
            } else {
               String text = (new StringBuilder(String.valueOf(this.inputField.getItemText()))).append("5").toString();
               this.inputField.setItemText(text);
            }

            flashKey((ActionHandler3)item);
            break;
         case 6:
            if("0".equals(this.inputField.getItemText())) {
               if(this.exceedsMax(6)) {
                  break;
               }

               if(this.overwriteNext) {
                  this.overwriteNext = false;
               }

               this.inputField.setItemText("6");
               flashKey((ActionHandler3)item);
               break;
            }

            if(this.exceedsMax(6)) {
               break;
            }

            if(this.overwriteNext) {
               this.overwriteNext = false;
               this.inputField.setItemText("6");
            } else {
               String text = (new StringBuilder(String.valueOf(this.inputField.getItemText()))).append("6").toString();
               this.inputField.setItemText(text);
            }

            flashKey((ActionHandler3)item);
            break;
         case 7:
            if("0".equals(this.inputField.getItemText())) {
               if(this.exceedsMax(7)) {
                  break;
               }

               if(this.overwriteNext) {
                  this.overwriteNext = false;
               }

               this.inputField.setItemText("7");
               flashKey((ActionHandler3)item);
               break;
            }

            if(this.exceedsMax(7)) {
               break;
            }

            if(this.overwriteNext) {
               this.overwriteNext = false;
               this.inputField.setItemText("7");
            } else {
               String text = (new StringBuilder(String.valueOf(this.inputField.getItemText()))).append("7").toString();
               this.inputField.setItemText(text);
            }

            flashKey((ActionHandler3)item);
            break;
         case 8:
            if("0".equals(this.inputField.getItemText())) {
               if(this.exceedsMax(8)) {
                  break;
               }

               if(this.overwriteNext) {
                  this.overwriteNext = false;
               }

               this.inputField.setItemText("8");
               flashKey((ActionHandler3)item);
               break;
            }

            if(this.exceedsMax(8)) {
               break;
            }

            if(this.overwriteNext) {
               this.overwriteNext = false;
               this.inputField.setItemText("8");
            } else {
               String text = (new StringBuilder(String.valueOf(this.inputField.getItemText()))).append("8").toString();
               this.inputField.setItemText(text);
            }

            flashKey((ActionHandler3)item);
            break;
         case 9:
            if("0".equals(this.inputField.getItemText())) {
               if(this.exceedsMax(9)) {
                  break;
               }

               if(this.overwriteNext) {
                  this.overwriteNext = false;
               }

               this.inputField.setItemText("9");
               flashKey((ActionHandler3)item);
               break;
            }

            if(this.exceedsMax(9)) {
               break;
            }

            if(this.overwriteNext) {
               this.overwriteNext = false;
               this.inputField.setItemText("9");
            } else {
               String text = (new StringBuilder(String.valueOf(this.inputField.getItemText()))).append("9").toString();
               this.inputField.setItemText(text);
            }

            flashKey((ActionHandler3)item);
            break;
         // Digit 0 on a lone "0" leaves the text as it is, so "00" never appears.
         case 10:
            if("0".equals(this.inputField.getItemText())) {
               if(this.overwriteNext) {
                  this.overwriteNext = false;
               }
               break;
            }

            if(this.exceedsMax(0)) {
               break;
            }

            if(this.overwriteNext) {
               this.overwriteNext = false;
               this.inputField.setItemText("0");
            } else {
               String text = (new StringBuilder(String.valueOf(this.inputField.getItemText()))).append("0").toString();
               this.inputField.setItemText(text);
            }

            flashKey((ActionHandler3)item);
            break;
         // Backspace drops the last character and falls back to "0" when one is left, e.g. "57"
         // gives "5" and then "0". For non-zero text, overwriteNext is not cleared, so the next
         // digit still replaces the whole text.
         case 11: {
            if("0".equals(this.inputField.getItemText())) {
               if(this.overwriteNext) {
                  this.overwriteNext = false;
               }
               break;
            }

            String digits = this.inputField.getItemText();
            if(digits.length() == 1) {
               this.inputField.setItemText("0");
            } else {
               this.inputField.setItemText(digits.substring(0, digits.length() - 1));
            }

            flashKey((ActionHandler3)item);
            break;
         }
         // Clears the field to "0" and ends overwrite mode, so later digits are appended to it.
         case 13:
            if(this.overwriteNext) {
               this.overwriteNext = false;
            }

            this.inputField.setItemText("0");
            flashKey((ActionHandler3)item);
            break;
         // Cancels without copying the text to the source.
         case 17:
            synchronized(this) {
               this.menu.release();
               break;
            }
         // Confirms: the source gets the typed text first, then the listener is told with code
         // 120, then the dialog is released.
         case 120:
            flashKey((ActionHandler3)item);
            this.source.setItemText(this.inputField.getItemText());
            this.listener.onEvent(item, (short)120);
            synchronized(this) {
               this.menu.release();
            }
         }

         return 1;
      }
   }

   @Override
   public final int onHit(Item item, short code, int value) {
      return 1;
   }

   @Override
   public final int onHitRange(Item item, short code, int from, int to) {
      return 1;
   }

   @Override
   public final void reset() {
      // Releases the dialog only if one has been built.
      if(this.menu != null) {
         this.menu.release();
      }

   }

   @Override
   protected final void onEvent(int arg0, int arg1, int arg2, int arg3, Object result) {
      byte[] data = (byte[])((Packet)result).payload;
      this.menu = BackGround.netHandler.createDialog(data, 0, (ActionListener)this);
      this.loading = false;
      this.inputField = (TextBox)this.menu.findChildById(14);
      this.titleField = (TextDlgItem)this.menu.findChildById(15);
      this.hintField = (TextDlgItem)this.menu.findChildById(16);

      for(int keyId = 1; keyId <= 13; ++keyId) {
         this.keys[keyId - 1] = (ActionHandler3)this.menu.findChildById(keyId);
      }

      this.titleField.setItemText(this.title);
      this.hintField.setItemText(this.hint);
      // An empty source is first set to "0", so the field never starts empty.
      if(this.source.getItemText().length() == 0) {
         this.source.setItemText("0");
      }

      this.inputField.setItemText(this.source.getItemText());
      BackGround.netHandler.showDialog(this.menu, true);
   }

   @Override
   protected final byte onFinish() {
      synchronized(this) {
         // While a request is pending, nothing happens and 0 is returned. Otherwise overwrite mode
         // is set and one of three paths runs: no dialog yet sends the resource request, a visible
         // dialog is brought to front, and a hidden one is refilled from title, hint and source
         // and shown again. Each of these returns 1.
         if(!this.loading) {
            this.overwriteNext = true;
            if(this.menu == null) {
               this.loading = true;
               BackGround.requestResource(43, (byte)2, 0, this, (short)0, (byte)1, (byte)3);
            } else if(this.menu.isVisibleFlag()) {
               BackGround.netHandler.bringToFront(this.menu);
            } else {
               this.titleField.setItemText(this.title);
               this.hintField.setItemText(this.hint);
               if(this.source.getItemText().length() == 0) {
                  this.source.setItemText("0");
               }

               this.inputField.setItemText(this.source.getItemText());
               this.menu.setVisible(true);
               BackGround.netHandler.showDialog(this.menu, true);
            }

            return 1;
         }

         return 0;
      }
   }

   /**
    * These remaining callbacks return fixed values and change no state.
    */
   @Override
   public final int onRemove(Item item, short code) {
      return 1;
   }

   @Override
   public final int onRecover(Item item, short code, int value) {
      return 1;
   }

   @Override
   public final int onStart(Item item, short code) {
      return 1;
   }

   @Override
   protected final void onExit() {
   }

   @Override
   public final int onEnd(Item item, short code) {
      return 1;
   }
}
