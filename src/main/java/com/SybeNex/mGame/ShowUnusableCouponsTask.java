/*
 * When run, rebuilds the coupon list from the unusable coupons, gives their tab title the active
 * colour and dims the usable title.
 */
package com.SybeNex.mGame;

final class ShowUnusableCouponsTask implements Runnable {
   final CouponEventListener listener;

   ShowUnusableCouponsTask(CouponEventListener l) {
      this.listener = l;
   }

   @Override
   public final void run() {
      this.listener.page.mainPanel.clearAllChild();
      this.listener.page.unusableTitle.setTextColor(-16728064);
      this.listener.page.usableTitle.setTextColor(-2039584);
      this.listener.page.addCouponItems(this.listener.page.unusableCoupons, this.listener.page.unusableCount, false);
   }
}
