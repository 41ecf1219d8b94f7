package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class UserStatusTask implements Runnable {
   final DialogManager owner;

   UserStatusTask(DialogManager owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      // Only the first memberCount members are checked. Status is 0 when a native handle exists,
      // otherwise 1.
      for(int i = 0; i < this.owner.memberCount; ++i) {
         if(Cocos2dxSyGame.GetUserHandleByUserID(this.owner.members[i].userId) != 0L) {
            this.owner.members[i].status = 0;
         } else {
            this.owner.members[i].status = 1;
         }

         DialogManager.refreshMember(this.owner.members[i]);
      }

   }
}
