/*
 * Skill task whose five-argument onEvent resets the Window held in the inherited host field; both
 * ActionListener hooks do nothing and return 0. host must hold a Window when onEvent runs.
 */
package com.SybeNex.mGame;

final class CloseTask extends BaseSkill {
   final InventoryPacketHandler owner;

   CloseTask(InventoryPacketHandler owner) {
      this.owner = owner;
   }

   @Override
   public final int onFinish(Window dialog, short event) {
      return 0;
   }

   @Override
   public final int onEvent(Item item, short event) {
      return 0;
   }

   @Override
   protected final void onEvent(int x, int y, int width, int height, Object data) {
      ((Window)this.host).reset();
   }
}
