/*
 * Runnable that, when run, shows a fixed shortage-and-failure text in a fixed colour through the
 * owning handler's game text display.
 */
package com.SybeNex.mGame;

final class AutoEquipFailTask implements Runnable {
   final InventoryPacketHandler owner;

   AutoEquipFailTask(InventoryPacketHandler owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.game.flatStyle.showText("银锭不足，自动合装失败!", -15206401);
   }
}
