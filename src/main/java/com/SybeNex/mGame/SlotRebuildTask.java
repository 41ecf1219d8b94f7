/*
 * Fills the MailSender list with BackGround.slotCount rows, each bound to the next hud item that
 * is not excluded and passes every active filter. One running index is shared by all slots, so
 * each item lands in at most one row. Once the items run out, the remaining rows are bound to
 * null.
 */
package com.SybeNex.mGame;

final class SlotRebuildTask implements Runnable {
   final MailSender owner;

   SlotRebuildTask(MailSender owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      StatusBlock[] items = BattleScene.hud.items;
      this.owner.list.clearAllItems();
      this.owner.list.addItem(BackGround.slotCount);
      // tags runs parallel to the rows, and MailSender reads the tapped item from it.
      this.owner.list.tags = new Object[BackGround.slotCount];

      int slot = 0;

      // Each slot gets the next item that is not excluded and passes all filters
      for(int index = 0; slot < BackGround.slotCount;) {
         ListItemHolder counter = new ListItemHolder(this.owner.list.getItem(slot), this.owner.list);
         StatusBlock match = null;

         while(index < items.length) {
            boolean excluded = false;

            for(int k = 0; k < this.owner.excludedSlots.length; ++k) {
               if (index == this.owner.excludedSlots[k]) {
                  excluded = true;
                  // An excluded index is stepped over, and the while loop tests the next one.
                  ++index;
                  break;
               }
            }

            if (!excluded) {
               StatusBlock item = items[index++];
               if (item == null) {
                  continue;
               }

               // A level matches when it is equal, or when it is higher and allowHigherLevel is
               // set.
               if ((this.owner.typeFilter == -1 || item.bindType == this.owner.typeFilter) && (this.owner.categoryFilter == -1 || item.category == this.owner.categoryFilter) && (this.owner.subTypeFilter == -1 || item.subType == this.owner.subTypeFilter) && (this.owner.levelFilter == -1 || item.level == this.owner.levelFilter || this.owner.allowHigherLevel && item.level > this.owner.levelFilter) && (this.owner.widthFilter == -1 || item.width == this.owner.widthFilter)) {
                  match = item;
                  break;
               }
            }
         }

         // A slot with no match gets null, which MailSender ignores on tap.
         this.owner.list.tags[slot] = match;
         counter.bindItem(match);
         ++slot;
      }
   }
}
