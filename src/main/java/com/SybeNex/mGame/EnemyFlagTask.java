/*
 * Runnable that forwards an enemy flag to the native game layer. kind 1 passes addr to
 * SetIsEnemyByEenmyAddr, and any other kind passes it to SetIsEnemyByUserAddr. A flag of 1 becomes
 * true and every other byte becomes false.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class EnemyFlagTask implements Runnable {
   private final byte kind;
   private final long addr;
   final InventoryPacketHandler owner;
   private final byte flag;

   EnemyFlagTask(InventoryPacketHandler owner, byte kind, long addr, byte flag) {
      this.owner = owner;
      this.kind = kind;
      this.addr = addr;
      this.flag = flag;
   }

   @Override
   public final void run() {
      if (this.kind == 1) {
         Cocos2dxSyGame.SetIsEnemyByEenmyAddr(this.addr, this.flag == 1);
      } else {
         Cocos2dxSyGame.SetIsEnemyByUserAddr(this.addr, this.flag == 1);
      }

   }
}
