/*
 * Wraps a clickable native bitmap node that is created through CAdditionFuns and driven through
 * Cocos2dxSyGame. Input callbacks from Item run attached scripts from GameNetHandler.valuesS when
 * present, and otherwise fall back to the listener or a tooltip. Some setters store their value in
 * a field as well as sending it, so the constructor can replay calls made before the native handle
 * exists. Setters that only send their value do nothing while the handle is 0.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * 位图项：由原生层创建并绘制，可点击。
 */
public final class BitmapItem extends Item {
   int imgColor;
   short offsetY;
   short mode;
   /**
    * Recorded by setGrey. When true, the constructor reapplies it after creating the node.
    */
   boolean grey;
   /**
    * Tooltip text. calcAmount shows it when no script or listener handles the click, and onFinish
    * shows it every time.
    */
   String text4;
   /**
    * Set from bit 1024 of the width argument. It enables the pressed offset in calcAmount.
    */
   boolean noAlphaFlag;
   boolean extSet;
   float extW;
   float extH;
   short offsetX;
   float extX;
   float extY;
   byte[] imgData2;
   short kind3;

   public BitmapItem(ActionListener listener, byte[] imgData, short imgId, short dataSource, short posX, byte kind, short kind3
      , byte[] imgData2, short posY, short offsetY, int frame, int pos, int w, int h, short styleId, int width
      , String text1, ScrollContainer text2, String text3, Object text4) {
      super(listener, imgData, imgId, dataSource, posX, kind, frame, pos, w, h, styleId, width, text1, text2, (byte)0, text4);
      this.mode = 0;

      this.kind3 = kind3;
      this.imgData2 = imgData2;
      this.offsetX = posY;
      this.offsetY = offsetY;
      this.text4 = text3;
      this.grey = false;
      this.extSet = false;
      this.imgColor = 0;
      this.noAlphaFlag = (width & 1024) != 0;
      byte[] bs1;
      // Builds a length-prefixed copy for the native create: byte 0 holds the length cast to byte,
      // followed by the bytes. For example, {7, 9} becomes {2, 7, 9}, and null becomes {1, 0}.
      if (imgData2 == null) {
         bs1 = new byte[]{1, 0};
      } else {
         bs1 = new byte[imgData2.length + 1];
         bs1[0] = (byte)imgData2.length;
         System.arraycopy(imgData2, 0, bs1, 1, imgData2.length);

      }
      // Replaces the kind set by super. The native create below still receives the kind parameter.
      this.kind = -53;
      // The init script runs before the native node exists, so setter calls inside it only record
      // values. The checks after creation replay grey, ext info, image color, outline and glow
      // onto the new node.
      if (this.extraData7 != null) {
         GameNetHandler.valuesS.runScript(this, this.extraData7, 0, this.dataSource);
         // Cleared after running so the init script runs only once.
         this.extraData7 = null;
      }
      // When suppressNegativeKind is set and kind3 is negative, 0 is passed instead of kind.
      this.nativeHandle = CAdditionFuns.BitmapItemCreate(imgId, dataSource, posX
         , !BackGround.suppressNegativeKind || kind3 >= 0 ? kind : 0, kind3, bs1, posY, offsetY, frame, pos
         , w, h, styleId, width, this.text, this.parent.nativeHandle, this.mode);
      if (this.grey) {
         this.setGrey(true);
      }

      if (this.extSet) {
         this.setExtInfo(false, this.extX, this.extY, this.extW, this.extH);
      }

      if (this.imgColor != 0) {
         this.setImgColor(this.imgColor);
      }

      if (this.outlineColor != 0) {
         this.setOutline(this.outlineColor, this.outlineSize);
      }

      if (this.glowColor != 0) {
         this.setGlow(this.glowColor);
      }

   }

   @Override
   protected final byte computeFlag(int x, int y) {
      byte result;
      if (this.hitTest(x, y)) {
         this.activate();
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

      click();
      if (this.noAlphaFlag) {
         // 点击时短暂偏移位置，形成按下效果
         this.refreshClientXY();
         clientOrgX = clientX;
         clientOrgY = clientY;
         this.setPositionByWinPos((short)(clientX + 2), (short)(clientY + 2));
         // Blocks the calling thread for 150 ms so the 2-pixel offset stays visible before the
         // original position is restored.
         BackGround.delay(150);
         this.setPositionByWinPos(clientOrgX, clientOrgY);
      }

      int result;
      if (imageData != null) {
         result = GameNetHandler.valuesS.runScript(this, imageData, i, entryId);
      } else if (dataSource != 0 && this.listener != null) {
         this.listener.onEvent(this, dataSource);
         result = 0;
      } else if (this.text4 != null && this.text4.length() > 0) {
         BackGround.gameThread.showToolTip(this.text4);
         result = 0;
      } else {
         result = 0;
      }

      return result;
   }

   @Override
   protected final void onEvent(int x, int y, int code, int extra, Object data) {
      // Codes -100 and -3 are dropped. -31 hands the event payload and y to the window manager,
      // which reads it into the parent. -13, -14 and -4 go to the base class. All other codes go
      // to the parent.
      switch(code) {
         case -100:
         case -3:
            return;
         case -31:
            Packet event = (Packet)data;
            byte[] packet = (byte[])event.payload;
            BackGround.netHandler.dispatchBytes(packet, y, this.parent);
            return;
         case -13:
         case -14:
            super.onEvent(x, y, code, extra, data);
            return;
         case -4:
            super.onEvent(x, y, code, extra, data);
            return;
         default:
            this.parent.onEvent(x, y, code, extra, data);
      }

   }

   public final void setRectIds(int i, byte[] data) {
      long h = this.nativeHandle;
      if (h != 0L) {
         Cocos2dxSyGame.BitmapItemSetRectIDs(h, i, data);
      }

   }

   @Override
   public final void setItemText(String text) {
      long h = this.nativeHandle;
      this.text = text;
      if (h != 0L) {
         Cocos2dxSyGame.BitmapItemSetText(h, text);
      }

   }

   /**
    * Like the other setters that only send, this has no effect while nativeHandle is 0, including
    * calls from the init script.
    */
   public final void setImageId(short id) {
      long h = this.nativeHandle;
      if (h != 0L) {
         Cocos2dxSyGame.SetImageID(h, id);
      }

   }

   public final void setImageId2(short n1, short n2, short n3) {
      long h = this.nativeHandle;
      if (h != 0L) {
         Cocos2dxSyGame.SetImageID2(h, n1, n2, n3);
      }

   }

   public final void setItemTextColor(int color) {
      long h = this.nativeHandle;
      if (h != 0L) {
         Cocos2dxSyGame.BitmapItemSetColor(h, color);
      }

   }

   @Override
   protected final int calcScale(int scale, short y) {
      return this.textureData != null ? GameNetHandler.valuesS.runScript(this, this.textureData, scale, y) : 0;
   }

   @Override
   protected final void onExit() {
      if (this.extraData6 != null) {
         GameNetHandler.valuesS.runScript(this, this.extraData6, 0, this.dataSource);
      }

      this.deactivate();
   }

   public final void setGrey(boolean grey) {
      long h = this.nativeHandle;
      this.grey = grey;
      if (h != 0L) {
         Cocos2dxSyGame.BitmapItemSetGrey(h, grey);
      }

   }

   /**
    * Without a handle, stores the rectangle for the constructor's replay, which passes flag as
    * false. With a handle, sends it directly and leaves the stored fields untouched.
    */
   public final void setExtInfo(boolean flag, float extX, float extY, float extW, float extH) {
      long h = this.nativeHandle;
      this.extSet = true;
      if (h == 0L) {
         this.extX = extX;
         this.extY = extY;
         this.extW = extW;
         this.extH = extH;
      } else {
         Cocos2dxSyGame.BitmapItemSetExtInfo(h, flag, extX, extY, extW, extH);
      }

   }

   @Override
   protected final byte onFinish() {
      // Activates first, then runs the extraData5 script or the listener. The tooltip is shown last, and 1
      // is always returned.
      activate();
      if (this.extraData5 != null) {
         GameNetHandler.valuesS.runScript(this, this.extraData5, 0, this.dataSource);
      } else if (dataSource != 0 && this.listener != null) {
         this.listener.onStart(this, dataSource);
      }

      BackGround.gameThread.showToolTip(this.text4);
      return 1;
   }

   @Override
   protected final int calcOffset(int pos, short result) {
      return frameData != null ? GameNetHandler.valuesS.runScript(this, frameData, pos, result) : 0;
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

   public final void setDrawToBound() {
      long h = this.nativeHandle;
      if (h != 0L) {
         Cocos2dxSyGame.BitmapItemSetDrawToBound(h);
      }

   }

   public final int getCurRectId() {
      // Returns 0 while no native node exists.
      return this.nativeHandle == 0L ? 0 : Cocos2dxSyGame.BitmapItemGetCurRectID(this.nativeHandle);
   }

   public final void setRectId(int i) {
      long h = this.nativeHandle;
      if (h != 0L) {
         Cocos2dxSyGame.BitmapItemSetRectID(h, i);
      }

   }

   public final void setNoAlpha() {
      long h = this.nativeHandle;
      if (h != 0L) {
         Cocos2dxSyGame.SetImgIsNoAlpha(h);
      }

   }

   public final void disableOutline() {
      long h = this.nativeHandle;
      if (h != 0L) {
         Cocos2dxSyGame.DisableTxtOutLine(h);
      }

   }

   public final void setImgColor(int color) {
      // Stored so that a colour set before creation is replayed. A value of 0 counts as unset and
      // is not replayed.
      long h = this.nativeHandle;
      this.imgColor = color;
      if (h != 0L) {
         Cocos2dxSyGame.BitmapItemSetImgColor(h, color);
      }

   }

   public final void setUvInfo(int u, int v, int uw, int vh) {
      long h = this.nativeHandle;
      if (h != 0L) {
         CAdditionFuns.SetDrawBitmapUVInfo(h, u, v, uw, vh);
      }

   }

   public final void setRectUpDown(int i, int j, int k) {
      long h = this.nativeHandle;
      if (h != 0L) {
         Cocos2dxSyGame.BitmapItemSetUpDownRectID(h, i, j, k);
      }

   }
}
