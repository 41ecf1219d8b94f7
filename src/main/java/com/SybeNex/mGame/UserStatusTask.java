/*
 * For each of the owner's first memberCount slots, sets online to 0 when the native engine returns
 * a nonzero handle for the slot's key, or to 1 otherwise, then refreshes that slot's frame.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class UserStatusTask implements Runnable {
   final DialogManager owner;

   UserStatusTask(DialogManager owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      for(int i = 0; i < this.owner.memberCount; ++i) {
         if(Cocos2dxSyGame.GetUserHandleByUserID(this.owner.slots[i].key) != 0L) {
            this.owner.slots[i].online = 0;
         } else {
            this.owner.slots[i].online = 1;
         }

         DialogManager.updateFrame(this.owner.slots[i]);
      }

   }
}
