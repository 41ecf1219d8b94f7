/*
 * Sets the enemy's zoom by linear interpolation at the time last stored in now. For example, start
 * 1.0, delta 0.5 and 250 of 1000 ms give 1.125.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class EnemyZoomStepTask
  implements Runnable
{
  final EnemyZoomAnimator owner;

  EnemyZoomStepTask(EnemyZoomAnimator enemyAnimator)
  {
    this.owner = enemyAnimator;
  }

  public final void run()
  {
    float currentZoom = this.owner.startZoom + this.owner.zoomDelta * ((float)(this.owner.now - this.owner.startTime) / this.owner.durationMs);

    Cocos2dxSyGame.SetZoom(this.owner.handle, currentZoom);
  }
}
