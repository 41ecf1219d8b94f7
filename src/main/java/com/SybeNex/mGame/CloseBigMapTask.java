/*
 * Posted when the big map dialog closes; tells the native side to close its big map view.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class CloseBigMapTask implements Runnable {
   final BigMapDialog outer;

   CloseBigMapTask(BigMapDialog engine) {
      this.outer = engine;
   }

   @Override
   public final void run() {
       Cocos2dxSyGame.CloseBigDlg();
   }
}
