/*
 * Scrolls the panel with child id 1 on page 4 of the scene's main panel to its end.
 */
package com.SybeNex.mGame;

final class SlotFourRefreshAlt implements Runnable {
   final GameScene outer;

   SlotFourRefreshAlt(GameScene outer) {
      this.outer = outer;
   }

   @Override
   public final void run() {
      ((PanelNode)this.outer.mainPanel.pages[4].findChildById(1)).scrollToEnd();
   }
}
