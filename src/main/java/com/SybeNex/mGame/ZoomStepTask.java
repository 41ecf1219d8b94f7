/*
 * Applies the linearly interpolated zoom for the time in now. For example, start 2.0, delta -1.0
 * and 500 of 1000 ms give 1.5.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ZoomStepTask
  implements Runnable
{
  final ZoomAnimator owner;

  ZoomStepTask(ZoomAnimator zoomAnimator)
  {
    this.owner = zoomAnimator;
  }

  public final void run()
  {
    float currentZoom = this.owner.startZoom + this.owner.zoomDelta * ((float)(this.owner.now - this.owner.startTime) / this.owner.durationMs);

    Cocos2dxSyGame.SetZoom(this.owner.handle, currentZoom);
  }
}
