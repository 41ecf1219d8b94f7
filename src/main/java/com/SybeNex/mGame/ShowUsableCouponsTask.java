/*
 * When run, rebuilds the coupon list from the usable coupons, gives their tab title the active
 * colour and dims the unusable title.
 */
package com.SybeNex.mGame;

final class ShowUsableCouponsTask implements Runnable {
   final CouponEventListener listener;

   ShowUsableCouponsTask(CouponEventListener l) {
      this.listener = l;
   }

   @Override
   public final void run() {
      this.listener.page.mainPanel.clearAllChild();
      this.listener.page.usableTitle.setTextColor(-16728064);
      this.listener.page.unusableTitle.setTextColor(-2039584);
      this.listener.page.addCouponItems(this.listener.page.usableCoupons, this.listener.page.usableCount, true);
   }
}
