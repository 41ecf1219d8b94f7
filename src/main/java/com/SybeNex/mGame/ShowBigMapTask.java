/*
 * Posted on first open of the big map dialog; passes its native handle so the native big map
 * starts showing.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ShowBigMapTask implements Runnable {
   final BigMapDialog outer;

   ShowBigMapTask(BigMapDialog engine) {
      this.outer = engine;
   }

   @Override
   public final void run() {
       Cocos2dxSyGame.BeginShowBigDlg(this.outer.dialog.dialogHandle);
   }
}
