/*
 * Resolves a user address to a handle on the poster's thread, retains it, and records its zoom. It
 * then clears readyFlag so the waiting ZoomAnimator can go on.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ZoomHandleLookup
  implements Runnable
{
  final ZoomAnimator owner;
  private final long userAddr;

  ZoomHandleLookup(ZoomAnimator zoomAnimator, long userAddr)
  {
    this.owner = zoomAnimator;
    this.userAddr = userAddr;
  }

  public final void run()
  {
    // The address equal to the session key maps to the stored userLifeId instead of an engine
    // lookup.
    if (this.userAddr == this.owner.owner.gameState.sessionKey)
    {
      this.owner.handle = this.owner.owner.gameState.userLifeId;
    }
    else
    {
      this.owner.handle = Cocos2dxSyGame.GetUserHandleByAddr(this.userAddr);
    }

    if (this.owner.handle != 0L)
    {
      Cocos2dxSyGame.Retain(this.owner.handle);
      this.owner.startZoom = Cocos2dxSyGame.GetZoom(this.owner.handle);
    }

    this.owner.readyFlag[0] = 0;
  }
}
