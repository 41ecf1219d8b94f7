/*
 * Sets a user's zoom in one step. For the player's own address it also stores the zoom and uses
 * the kept player handle, while any other address goes through SetZoomByUserAddr.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ZoomTask
  implements Runnable
{
  final GameSocketThread owner;
  private final long userAddr;
  private final float zoom;

  ZoomTask(GameSocketThread socket, long userAddr, float zoom)
  {
    this.owner = socket;
    this.userAddr = userAddr;
    this.zoom = zoom;
  }

  public final void run()
  {
    if (this.userAddr == this.owner.gameState.playerAddr)
    {
      this.owner.gameState.zoom = this.zoom;
      Cocos2dxSyGame.SetZoom(this.owner.gameState.playerHandle, this.zoom);
    }
    else
    {
      Cocos2dxSyGame.SetZoomByUserAddr(this.userAddr, this.zoom);
    }
  }
}
