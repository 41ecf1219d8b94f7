/*
 * Background task posted by setHandle. It releases the replaced handle, then retains the owner's
 * handle as read at run time. For modes 1, 2 and 3 it passes addr and handle to the matching scene
 * setter.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class RetainObjTask
  implements Runnable
{
  final MapObject owner;
  private final long oldHandle;

  RetainObjTask(MapObject pOwner, long pOldHandle)
  {
    this.owner = pOwner; this.oldHandle = pOldHandle;
  }

  @Override
  public final void run()
  {
    if (this.oldHandle != 0L) {
      Cocos2dxSyGame.Release(this.oldHandle);
    }
    // The handle is read when the task runs, not when it was posted.
    long l = this.owner.handle;
    if (l != 0L) {
      Cocos2dxSyGame.Retain(l);
      if (this.owner.mode == 1)
        GameNetHandler.gameState.setCallItem(this.owner.addr, l);
      else if (this.owner.mode == 2)
        GameNetHandler.gameState.setPetItemAddr(this.owner.addr, l);
      else if (this.owner.mode == 3)
        GameNetHandler.gameState.setCarryItem(this.owner.addr, l);
    }
  }
}
