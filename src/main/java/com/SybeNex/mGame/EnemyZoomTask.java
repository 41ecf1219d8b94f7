/*
 * Sets the zoom of the enemy at a given address in one step through SetZoomByEnemyAddr, with no
 * animation and no handle kept.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class EnemyZoomTask
  implements Runnable
{
  final GameSocketThread owner;
  private final long enemyAddr;
  private final float zoom;

  EnemyZoomTask(GameSocketThread socket, long enemyAddr, float zoom)
  {
    this.owner = socket;
    this.enemyAddr = enemyAddr;
    this.zoom = zoom;
  }

  public final void run()
  {
    Cocos2dxSyGame.SetZoomByEnemyAddr(this.enemyAddr, this.zoom);
  }
}
