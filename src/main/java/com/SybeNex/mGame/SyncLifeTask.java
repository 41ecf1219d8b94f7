/*
 * Background task posted by setLife that pushes the owner's current stats to the captured handle.
 * Kind 0 receives life and energy, and every other kind receives life only.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SyncLifeTask
  implements Runnable
{
  final MapObject owner;
  private final long handle;

  SyncLifeTask(MapObject pOwner, long pHandle)
  {
    this.owner = pOwner; this.handle = pHandle;
  }

  @Override
  public final void run()
  {
    if (this.owner.kind == 0) {
      Cocos2dxSyGame.SetUserLifeInfo(this.handle, this.owner.life, this.owner.lifeMax);
      Cocos2dxSyGame.SetUserEnergyInfo(this.handle, this.owner.energy, this.owner.energyMax);
    }
    else {
      Cocos2dxSyGame.SetEnemyLifeLifeMax(this.handle, this.owner.life, this.owner.lifeMax);
    }
  }
}
