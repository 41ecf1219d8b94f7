/*
 * Wraps a native browse item, created in the constructor under the parent's native node, and
 * handles its input callbacks. Most callbacks first change the item's own state through click,
 * longClick, activate or deactivate. Each then either runs an attached byte script through
 * GameNetHandler.valuesS, whose result becomes the return value, or notifies the listener with
 * dataSource. The listener step is skipped when dataSource is 0 or listener is null. Event codes
 * the item does not handle are passed up to the parent.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class MapBrowseItem extends Item
{
  public MapBrowseItem(ActionListener paramXkActionListener, short paramShort1, byte[] paramArrayOfByte, short paramShort2, short paramShort3, short paramShort4, byte paramByte, int paramInt1, int paramInt2, int paramInt3, int paramInt4, short paramShort5, int paramInt5, ScrollContainer paramXkScrollContainer, Object paramObject)
  {
    super(paramXkActionListener, paramArrayOfByte, paramShort2, paramShort3, paramShort4, paramByte, paramInt1, paramInt2, paramInt3, paramInt4, paramShort5, paramInt5, null, paramXkScrollContainer, (byte)0, paramObject);
    this.kind = -63;
    // this.parent must already be non-null here, because its nativeHandle is read. paramShort1
    // reaches only this native create call, not super.
    this.nativeHandle = Cocos2dxSyGame.MapBrowseItemCreate(paramShort2, paramShort3, paramShort4, paramByte, paramShort1, paramInt1, paramInt2, paramInt3, paramInt4, paramShort5, paramInt5, this.parent.nativeHandle);
  }

  @Override
  protected final byte computeFlag(int paramInt1, int paramInt2)
  {
    // Returns 100 when the point hits the item. A miss deactivates the item and returns -1.
    if (hitTest(paramInt1, paramInt2)) {
      return 100;
    }
    deactivate();
    return -1;
  }

  @Override
  protected final int calcAmount(int contentId, short zoneId)
  {
	    click();
	    int result = 0;
	    // A script in imageData takes precedence, and its result is returned. Otherwise the
	    // listener gets onEvent, and the result stays 0.
	    if (imageData != null)
	      result = GameNetHandler.valuesS.runScript(this, imageData, contentId, zoneId);
	    else if ((dataSource != 0) && (listener != null))
	      listener.onEvent(this, dataSource);
	    return result;
  }

  @Override
  protected final void onEvent(int paramInt1, int paramInt2, int paramInt3, int paramInt4, Object paramObject)
  {
    // -13 goes to super, and -10 becomes listener.onHit with paramInt2. -7, -4 and -100 end here,
    // and every other code is passed to the parent.
    switch (paramInt3)
    {
    default:
      this.parent.onEvent(paramInt1, paramInt2, paramInt3, paramInt4, paramObject);
      return;
    case -13:
      super.onEvent(paramInt1, paramInt2, paramInt3, paramInt4, paramObject); return;
    case -10:
      if ((this.dataSource != 0) && (this.listener != null))
        this.listener.onHit(this, this.dataSource, paramInt2); return;
    case -7:
      if (isVisibleFlag()); return;
    case -4:
    case -100:
    }
  }

  @Override
  protected final byte onFinish()
  {
    // Always returns 1. A script in extraData5 runs with 0 as its first argument and dataSource as
    // the second, in place of the onStart notice.
    activate();
    if (this.extraData5 != null)
      GameNetHandler.valuesS.runScript(this, this.extraData5, 0, this.dataSource);
    else if ((this.dataSource != 0) && (this.listener != null))
      this.listener.onStart(this, this.dataSource);
    return 1;
  }

  @Override
  protected final int calcOffset(int paramInt, short paramShort)
  {
    // Returns the script's result, or 0 when no frameData is attached. calcScale does the same
    // with textureData.
    if (this.frameData != null) {
      return GameNetHandler.valuesS.runScript(this, this.frameData, paramInt, paramShort);
    }
    return 0;
  }

  @Override
  protected final int calcScale(int paramInt, short paramShort)
  {
    if (this.textureData != null) {
      return GameNetHandler.valuesS.runScript(this, this.textureData, paramInt, paramShort);
    }
    return 0;
  }

  @Override
  protected final void onExit()
  {
    deactivate();
  }

  @Override
  protected final int calcExtent(int paramInt, short paramShort)
  {
    // A script in extraData4 replaces the onRemove notice, and its result is returned. Without one
    // the result is 0.
    longClick();
    if (this.extraData4 != null) {
      return GameNetHandler.valuesS.runScript(this, this.extraData4, paramInt, paramShort);
    }
    if ((this.dataSource != 0) && (this.listener != null)) {
      this.listener.onRemove(this, this.dataSource);
    }
    return 0;
  }
}
