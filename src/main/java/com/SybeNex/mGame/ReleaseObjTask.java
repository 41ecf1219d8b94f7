/*
 * Background task that undoes a MapObject binding with the values reset captured. It optionally
 * deactivates the native object, releases the handle and clears the address from the main fight
 * object.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ReleaseObjTask
  implements Runnable
{
  final MapObject owner;
  private final boolean active;
  private final long handle;
  private final long addr;

  ReleaseObjTask(MapObject pOwner, boolean pActive, long pHandle, long pAddr)
  {
    this.owner = pOwner; this.active = pActive; this.handle = pHandle; this.addr = pAddr;
  }

  @Override
  public final void run()
  {
    // active is true only for mode 0 objects.
    if (this.active) Cocos2dxSyGame.MapLatObjUnActive(this.handle);
    Cocos2dxSyGame.Release(this.handle);
    Cocos2dxSyGame.ClearMainUserFightObj(this.addr);
  }
}
