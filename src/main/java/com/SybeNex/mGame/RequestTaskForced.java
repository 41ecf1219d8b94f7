package com.SybeNex.mGame;

/**
 * Same effect as RequestTask, but with the last flag set to true.
 */
final class RequestTaskForced implements Runnable {
   final InventoryPacketHandler owner;
   private final int slot;

   RequestTaskForced(InventoryPacketHandler owner, int slot) {
      this.owner = owner;
      this.slot = slot;
   }

   @Override
   public final void run() {
      this.owner.game.addNumEffect(false, 10, this.slot, 0, true);
   }
}
