/*
 * Clears a text panel and lays a message into it when run; ScrollTextManager posts it to the UI
 * thread and then waits until the panel's layout is done.
 */
package com.SybeNex.mGame;

final class DelayedTextTask implements Runnable {
   final ScrollTextManager owner;
   private final byte camp;
   private final String text;
   private final TextBox panel;

   DelayedTextTask(ScrollTextManager owner, TextBox panel, byte camp, String text) {
      this.owner = owner;
      this.panel = panel;
      this.camp = camp;
      this.text = text;
   }

   @Override
   public final void run() {
      this.panel.clearItems();
      ScrollTextManager.layoutText(this.camp, this.text, this.panel);
   }
}
