/*
 * Runnable that pushes the handler's hp and maxHp, keyed by the game's userLifeId, to the native
 * game layer's SetUserLifeInfo.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class UserLifeInfoTask implements Runnable {
   final InventoryPacketHandler owner;

   UserLifeInfoTask(InventoryPacketHandler owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      Cocos2dxSyGame.SetUserLifeInfo(this.owner.game.userLifeId, this.owner.hp, this.owner.maxHp);
   }
}
