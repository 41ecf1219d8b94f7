/*
 * Clears the coupon list panel when run, then sets the shared flag that CouponSelectPage polls
 * while waiting.
 */
package com.SybeNex.mGame;

final class LoadingDoneTask implements Runnable {
   final CouponSelectPage page;
   private final byte[] doneFlag;

   LoadingDoneTask(CouponSelectPage p, byte[] flag) {
      this.page = p;
      this.doneFlag = flag;
   }

   @Override
   public final void run() {
      this.page.mainPanel.clearAllChild();
      this.doneFlag[0] = 1;
   }
}
