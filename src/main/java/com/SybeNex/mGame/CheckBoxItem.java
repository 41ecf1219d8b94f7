/*
 * Wraps a native checkbox that is created and driven through Cocos2dxSyGame, and the checked state
 * is read back from the native node. A click toggles or sets the box, deactivates it, and then
 * runs the attached script, listener or tooltip. Focus and long-press callbacks follow the same
 * script-or-listener pattern as the other items.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class CheckBoxItem extends Item {
   /**
    * With 0, a click toggles the box. With any other value, a click always sets it checked.
    */
   byte mode;
   short checkIndex;
   String caption;

   public CheckBoxItem(ActionListener listener, byte[] imgData, short dataSource, short posX, short posY, byte kind
      , boolean checked, byte mode, int x, int y, int l, int t, short w, int h
      , String text, ScrollContainer scrollParent, String hint, byte align, byte[] colorData, Object overlayBitmap) {
      super(listener, imgData, dataSource, posX, posY, kind, x, y, l, t, w, h, text
         , scrollParent, align, overlayBitmap);
      this.kind = -61;
      this.mode = mode;
      this.caption = hint;
      // setCheckImage stores checkIndex, which the native create below receives. A call from the
      // extraData7 script, which runs first, therefore picks the initial image.
      this.checkIndex = 0;
      if (this.extraData7 != null) {
         GameNetHandler.valuesS.runScript(this, this.extraData7, 0, this.dataSource);
         this.extraData7 = null;
      }

      this.nativeHandle = Cocos2dxSyGame.CheckBoxDlgItemCreate(this.checkIndex, dataSource, posX, posY, kind, checked
         , mode, x, y, l, t, w, h, this.text, this.parent.nativeHandle);
      // The colour is read as 24 bits from offset 1, and only when the native node was created.
      if (this.nativeHandle != 0L && colorData != null && colorData.length > 1) {
         this.setItemColor(GameSocketThread.readInt24(colorData, 1));
      }

   }

   @Override
   protected final byte computeFlag(int x, int y) {
      byte result;
      if (this.hitTest(x, y)) {
         result = 0;
      } else {
         this.onExit();
         result = -1;
      }

      return result;
   }

   @Override
   protected final int calcAmount(int i, short entryId) {
      if (GameSocketThread.hasFlag(this.flags, 512)) {
         EventBus.addSound((short)999, (short)0, 133);
      }

      if (this.mode == 0) {
         this.setChecked(!this.isChecked());
      } else {
         this.setChecked(true);
      }

      this.deactivate();
      int result;
      if (imageData != null) {
         result = GameNetHandler.valuesS.runScript(this, imageData, i, entryId);
      } else if (dataSource != 0 && this.listener != null) {
         this.listener.onEvent(this, dataSource);
         result = 1;
      } else if (this.caption != null && this.caption.length() > 0) {
         BackGround.gameThread.showToolTip(this.caption);
         result = 1;
      } else {
         result = 1;
      }

      return result;
   }

   @Override
   protected final void onEvent(int x, int y, int code, int extra, Object data) {
      // -13 and -14 reach super and then fall through to the break. -7 and -4 are dropped, and
      // every other code goes to the parent.
      switch(code) {
         case -14:
         case -13:
            super.onEvent(x, y, code, extra, data);
         case -7:
         case -4:
            break;
         default:
            this.parent.onEvent(x, y, code, extra, data);
      }

   }

   protected final void setCheckImage(short id) {
      long h = this.nativeHandle;
      this.checkIndex = id;
      if (h != 0L) {
         Cocos2dxSyGame.CheckBoxDlgItemSetImageID(h, id);
      }

   }

   protected final void setChecked(boolean checked) {
      long h = this.nativeHandle;
      if (h != 0L) {
         Cocos2dxSyGame.CheckBoxDlgItemSetChecked(h, checked);
      }

   }

   @Override
   protected final byte onFinish() {
      this.activate();
      if (this.caption != null) {
         BackGround.gameThread.showToolTip(this.caption);
      }

      if (this.extraData5 != null) {
         GameNetHandler.valuesS.runScript(this, this.extraData5, 0, this.dataSource);
      } else if (dataSource != 0 && this.listener != null) {
         this.listener.onStart(this, dataSource);
      }

      return 1;
   }

   @Override
   protected final int calcOffset(int pos, short result) {
      return frameData != null ? GameNetHandler.valuesS.runScript(this, frameData, pos, result) : 0;
   }

   @Override
   protected final int calcScale(int pos, short entryId) {
      return this.textureData != null ? GameNetHandler.valuesS.runScript(this, this.textureData, pos, entryId) : 0;
   }

   @Override
   protected final void onExit() {
      this.deactivate();
      if (this.extraData6 != null) {
         GameNetHandler.valuesS.runScript(this, this.extraData6, 0, this.dataSource);
      }

   }

   @Override
   protected final int calcExtent(int extentTime, short extentType) {
      longClick();
      int result;
      if (this.extraData4 != null) {
         result = GameNetHandler.valuesS.runScript(this, this.extraData4, extentTime, extentType);
      } else {
         if (dataSource != 0 && this.listener != null) {
            this.listener.onRemove(this, dataSource);
         }

         result = 0;
      }

      return result;
   }

   /**
    * Returns false while no native node exists.
    */
   protected final boolean isChecked() {
      return this.nativeHandle == 0L ? false : Cocos2dxSyGame.CheckBoxDlgItemGetChecked(this.nativeHandle);
   }

   /**
    * Reads the index from the native node rather than from checkIndex, and returns 0 without a
    * handle.
    */
   protected final short getCheckIndex() {
      return this.nativeHandle == 0L ? 0 : Cocos2dxSyGame.CheckBoxDlgItemGetCheckIndex(this.nativeHandle);
   }
}
