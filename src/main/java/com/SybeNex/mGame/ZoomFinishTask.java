/*
 * Sets the zoom exactly to the target, then releases the handle that the lookup retained.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ZoomFinishTask
  implements Runnable
{
  final ZoomAnimator owner;

  ZoomFinishTask(ZoomAnimator zoomAnimator)
  {
    this.owner = zoomAnimator;
  }

  public final void run()
  {
    Cocos2dxSyGame.SetZoom(this.owner.handle, this.owner.targetZoom);

    Cocos2dxSyGame.Release(this.owner.handle);
  }
}
