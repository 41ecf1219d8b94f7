/*
 * Runs on the thread behind the animator's background poster. It resolves an enemy address into an
 * engine handle, retains it, and records its current zoom on the EnemyZoomAnimator.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class EnemyHandleLookup
  implements Runnable
{
  final EnemyZoomAnimator owner;
  private final long enemyAddr;

  EnemyHandleLookup(EnemyZoomAnimator enemyAnimator, long addr)
  {
    this.owner = enemyAnimator;
    this.enemyAddr = addr;
  }

  public final void run()
  {
    this.owner.handle = Cocos2dxSyGame.EGetHandleByAddr(this.enemyAddr);

    if (this.owner.handle != 0L)
    {
      Cocos2dxSyGame.Retain(this.owner.handle);
      this.owner.startZoom = Cocos2dxSyGame.GetZoom(this.owner.handle);
    }

    // Cleared even when no handle was found, so the waiting animator stops polling and then sees a
    // handle of 0.
    this.owner.readyFlag[0] = 0;
  }
}
