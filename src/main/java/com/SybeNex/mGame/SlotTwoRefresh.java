/*
 * Scrolls the panel with child id 1 on page 2 of the scene's main panel to its end.
 */
package com.SybeNex.mGame;

final class SlotTwoRefresh implements Runnable {
   final GameScene outer;

   SlotTwoRefresh(GameScene outer) {
      this.outer = outer;
   }

   @Override
   public final void run() {
      ((PanelNode)this.outer.mainPanel.pages[2].findChildById(1)).scrollToEnd();
   }
}
