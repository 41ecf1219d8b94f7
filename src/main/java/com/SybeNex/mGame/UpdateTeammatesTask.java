/*
 * Sends BigMapDialog.teammates, a flat array of short pairs, to the native big map together with
 * its length in shorts. It does nothing once close has set the array to null.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class UpdateTeammatesTask implements Runnable {
   final BigMapDialog outer;

   UpdateTeammatesTask(BigMapDialog engine) {
      this.outer = engine;
   }

   @Override
   public final void run() {
      short[] teammates = this.outer.teammates;
      if (teammates != null) {
         Cocos2dxSyGame.SetBigMapTeamate(teammates, teammates.length);
      }
   }
}
