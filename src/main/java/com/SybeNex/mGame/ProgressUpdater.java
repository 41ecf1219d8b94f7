/*
 * Sets the online label to columns over a capacity of height*10+10, so 12 with height 2 shows
 * "12/30", then detaches the entry's row if it has one.
 */
package com.SybeNex.mGame;

final class ProgressUpdater implements Runnable {
   final ClanManager owner;
   private final TaskButton entry;

   ProgressUpdater(ClanManager owner, TaskButton entry) {
      this.owner = owner;
      this.entry = entry;
   }

   @Override
   public final void run() {
      synchronized(this) {
         if(this.owner.session != null) {
            this.owner.onlineLabel.setItemText(String.valueOf(this.owner.clanInfo.columns) + "/" + (this.owner.clanInfo.height * 10 + 10));
            if(this.entry.widget != null) {
               this.entry.widget.detach();
            }
         }

      }
   }
}
