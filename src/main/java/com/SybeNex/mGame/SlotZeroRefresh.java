/*
 * Scrolls the panel with child id 1 on page 0 of the scene's main panel to its end.
 */
package com.SybeNex.mGame;

final class SlotZeroRefresh implements Runnable {
   final GameScene outer;

   SlotZeroRefresh(GameScene outer) {
      this.outer = outer;
   }

   @Override
   public final void run() {
      ((PanelNode)this.outer.mainPanel.pages[0].findChildById(1)).scrollToEnd();
   }
}
