/*
 * Posted on a reopen of the hidden big map dialog; passes its native handle so the native big map
 * is shown again.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ShowBigMapAgainTask implements Runnable {
   final BigMapDialog outer;

   ShowBigMapAgainTask(BigMapDialog engine) {
      this.outer = engine;
   }

   @Override
   public final void run() {
       Cocos2dxSyGame.BeginShowBigDlg(this.outer.dialog.dialogHandle);
   }
}
