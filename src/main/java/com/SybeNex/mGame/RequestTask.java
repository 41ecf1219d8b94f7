package com.SybeNex.mGame;

/**
 * Shows number effect 10 for slot with the last flag false. RequestTaskForced differs only in that
 * flag.
 */
final class RequestTask implements Runnable {
   final InventoryPacketHandler owner;
   private final int slot;

   RequestTask(InventoryPacketHandler owner, int slot) {
      this.owner = owner;
      this.slot = slot;
   }

   @Override
   public final void run() {
      this.owner.game.addNumEffect(false, 10, this.slot, 0, false);
   }
}
