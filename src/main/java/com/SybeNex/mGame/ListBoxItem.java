/*
 * Drop-down list item: a closed box that opens a popup Window holding a ListDialogItem. Clicking
 * toggles the popup through BackGround.netHandler and places it relative to the box on the first
 * open only. Focus callbacks swap the current colour pair. Each callback then runs its attached
 * script or falls back to the listener or tooltip.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class ListBoxItem extends Item {
   Window innerItem;
   BackGround screen;
   boolean wrapText;
   int disabledColor;
   /**
    * curTextColor and curBorderColor hold the active colour pair. They are borderColor and
    * pressColor normally, and hoverColor and disabledColor after onFinish.
    */
   int curTextColor;
   /**
    * When non-null, opening the popup moves the game cursor to the centre of listItem.
    */
   ListItemHolder selectionRef;
   int hoverColor;
   boolean autoScroll;
   int pressColor;
   int borderColor;
   int textColor;
   String text5;
   ListDialogItem listItem;
   /**
    * Set once the popup has been positioned, so later opens keep that position.
    */
   boolean sized;
   int curBorderColor;

   public ListBoxItem(ActionListener listener, BackGround backGround, byte[] imgData, short imgId, short dataSource, short posX, byte kind
      , int listType, byte[] itemData, byte[] defValues, int dirty, int posY, int w, int h, int divHeight, int defValue
      , short styleId, int styleFlags, String tooltip, ScrollContainer bitId, String text1, Object bitmapBytes) {
      super(listener, imgData, imgId, dataSource, posX, kind, w, h, divHeight, defValue, styleId, styleFlags
         , tooltip, bitId, (byte)0, bitmapBytes);
      // Defaults, replaced only when itemData is exactly 17 bytes. readInt24 is used at offsets 0,
      // 11 and 14 and readIntBE at offsets 3 and 7, so 3+4+4+3+3 covers all 17 bytes.
      this.textColor = -16777200;
      this.borderColor = -16715536;
      this.hoverColor = -16715760;
      this.pressColor = -16715760;
      this.disabledColor = -987120;
      this.screen = backGround;
      this.text5 = text1;
      if (itemData != null && itemData.length == 17) {
         this.textColor = GameSocketThread.readInt24(itemData, 0);
         this.borderColor = GameSocketThread.readIntBE(itemData, 3);
         this.hoverColor = GameSocketThread.readIntBE(itemData, 7);
         this.pressColor = GameSocketThread.readInt24(itemData, 11);
         this.disabledColor = GameSocketThread.readInt24(itemData, 14);
      }

      // Bit 1 of flags zeroes borderColor, even after an itemData override.
      if (GameSocketThread.hasFlag(this.flags, 1)) {
         this.borderColor = 0;
      }

      // The popup holds listItem as its child and stays hidden until the first click.
      this.innerItem = new Window(this.listener, false, backGround, (byte[])null, (short)0, (short)0, (short)0
         , (byte)2, listType, (short)0, (short)0, 0, 0, 0, dirty, posY, styleId, 0, null
         , null, (byte)0, (byte)0, (byte)0, null);
      this.listItem = new ListDialogItem(this.listener, imgData, (short)0, (short)0, (short)0, kind, defValues, 0
         , 0, 0, dirty, posY, styleId, styleFlags, tooltip, this.innerItem, this, null);
      this.innerItem.addChild(this.listItem);
      this.innerItem.onEvent(0, 0, -5, 0, null);
      this.innerItem.setVisible(false);
      this.selectionRef = null;
      this.autoScroll = GameSocketThread.hasFlag(this.flags, 2097152);
      this.wrapText = GameSocketThread.hasFlag(this.flags, 4194304);
      this.curTextColor = this.borderColor;
      this.curBorderColor = this.pressColor;
      this.kind = -60;
      this.sized = false;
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
      // Toggles the popup, and both branches make listItem its hover item. The usual script,
      // listener or tooltip dispatch follows, and the fallbacks return 0.
      this.click();
      if (!this.innerItem.isVisibleFlag()) {
         this.innerItem.setVisible(true);
         // Position is computed only on the first open. Example: screen height 720, rootY 600,
         // height 40, dialog height 200. Below would need 840, which exceeds 720, so the dialog
         // goes above at y 400. x is pulled left so the right edge stays m_CutWidth inside the
         // screen.
         if (!this.sized) {
            // 下拉框优先显示在下方，放不下时显示在上方，并保持在屏幕内
            short y = this.rootY + this.height + this.innerItem.height <= BackGround.screenHeight ? (short)(this.rootY + this.height)
               : (this.rootY >= this.innerItem.height ? (short)(this.rootY - this.innerItem.height) : (short)(BackGround.screenHeight - this.innerItem.height));
            int cx = Cocos2dxSyGame.m_CutWidth;
            // Example: with screen width 1280, m_CutWidth 0, popup width 300 and rootX 1100, the
            // sum 1400 exceeds 1280, so x becomes 980.
            short x = this.innerItem.width + this.rootX <= BackGround.screenWidth - cx ? this.rootX : (short)(BackGround.screenWidth - this.innerItem.width - cx);
            this.innerItem.setPositionAllByWinPos(x, y);
            this.sized = true;
         }

         if (this.selectionRef != null) {
            GameThread gameThread = BackGround.gameThread;
            // Example: listItem at rootX 100 with width 60 puts cursorX at 130.
            int listItemCenterX = this.listItem.rootX + this.listItem.width / 2;
            int listItemCenterY = this.listItem.rootY + this.listItem.height / 2;
            gameThread.cursorX = (short)listItemCenterX;
            gameThread.cursorY = (short)listItemCenterY;
         }

         BackGround.netHandler.showDialog(this.innerItem, true);
         this.innerItem.hoverItem = this.listItem;
      } else {
         BackGround.netHandler.removeDialog(this.innerItem);
         this.innerItem.hoverItem = this.listItem;
      }

      int result;
      if (imageData != null) {
         result = GameNetHandler.valuesS.runScript(this, imageData, i, entryId);
      } else if (dataSource != 0 && this.listener != null) {
         this.listener.onEvent(this, dataSource);
         result = 0;
      } else if (this.text5 != null && this.text5.length() > 0) {
         BackGround.gameThread.showToolTip(this.text5);
         result = 0;
      } else {
         result = 0;
      }

      return result;
   }

   @Override
   public final void reset() {
      // state 1 also makes AniMovieThread drop this item's timers.
      this.state = 1;
      this.innerItem.reset();
   }

   @Override
   protected final void onEvent(int x, int y, int code, int extra, Object data) {
      // -13, -14, -7 and -4 are consumed. -7 falls into -4's return, so it returns whether or not
      // the box is visible. Other codes go to the parent.
      switch(code) {
         case -14:
         case -13:
            return;
         case -7:
            if (!this.isVisibleFlag()) {
               return;
            }
         case -4:
            return;
         default:
            this.parent.onEvent(x, y, code, extra, data);
      }

   }

   @Override
   protected final byte onFinish() {
      this.activate();
      if (this.text5 != null) {
         BackGround.gameThread.showToolTip(this.text5);
      }

      this.curTextColor = this.hoverColor;
      this.curBorderColor = this.disabledColor;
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
   protected final int calcScale(int pos, short result) {
      return this.textureData != null ? GameNetHandler.valuesS.runScript(this, this.textureData, pos, result) : 0;
   }

   @Override
   protected final void onExit() {
      this.deactivate();
      this.curTextColor = this.borderColor;
      this.curBorderColor = this.pressColor;
      if (this.isVisibleFlag() && this.extraData6 != null) {
         GameNetHandler.valuesS.runScript(this, this.extraData6, 0, this.dataSource);
      }

   }

   @Override
   protected final int calcExtent(int extentTime, short extentType) {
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

   protected final void scrollToHome() {
      // The extraData9 script gets -1 and 0. Without it, the listener's onEnd is called.
      if (this.extraData9 != null) {
         GameNetHandler.valuesS.runScript(this, this.extraData9, -1, (short)0);
      } else if (this.listener != null) {
         this.listener.onEnd(this, this.dataSource);
      }

   }
}
