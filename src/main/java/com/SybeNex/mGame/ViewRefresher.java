/*
 * Re-runs size and position layout for rootPanel, then rootPanel2, without taking any lock.
 */
package com.SybeNex.mGame;

final class ViewRefresher implements Runnable {
   final ClanManager owner;

   ViewRefresher(ClanManager owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.rootPanel.calcItemSizeAndPos();
      this.owner.rootPanel2.calcItemSizeAndPos();
   }
}
