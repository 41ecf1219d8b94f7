package com.SybeNex.mGame;

/**
 * When run, scrolls item 1 of mainPanel's dialog 0 to its end.
 */
final class SlotZeroRefresh implements Runnable {
   final GameScene outer;

   SlotZeroRefresh(GameScene outer) {
      this.outer = outer;
   }

   @Override
   public final void run() {
      ((PanelNode)this.outer.mainPanel.dialogs[0].getItem(1)).scrollToEnd();
   }
}
