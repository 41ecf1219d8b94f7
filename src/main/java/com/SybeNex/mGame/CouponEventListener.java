/*
 * Handles the events of the coupon list dialog that CouponSelectPage builds, and writes the picked
 * coupon back into that page's shared fields. Tab events post ShowUsableCouponsTask or
 * ShowUnusableCouponsTask to rebuild the rows. A row pick or event 20 sets selectedFlag,
 * selectedCouponType and selectedDiscount, updates the page labels and closes the dialog. Event
 * 100 drives scrolling of mainPanel, and onFinish drops the dialog references so the page builds a
 * fresh dialog next time.
 */
package com.SybeNex.mGame;

final class CouponEventListener extends BaseActor {
   final CouponSelectPage page;

   CouponEventListener(CouponSelectPage p) {
      super();
      this.page = p;
   }

   @Override
   public final int onEvent(Item target, short eventType) {
      switch(eventType) {
      case 1:
         // The tasks give the shown tab's title this colour, so clicking the tab that is already
         // shown does nothing.
         if (((LinkDlgItem)target).color != -16728064) {
            GameNetHandler.backGround.post(new ShowUsableCouponsTask(this));
         }
         break;
      case 2:
         if (((LinkDlgItem)target).color != -16728064) {
            GameNetHandler.backGround.post(new ShowUnusableCouponsTask(this));
         }
         break;
      case 10:
      case 11:
         // First unchecks the previously selected row, found by slot; only the first match
         // is changed.
         for(PanelNode c = (PanelNode)this.page.mainPanel.topChildren; null != c; c = (PanelNode)c.prev) {
            if (((StatusBlock)c.tag).slot == this.page.selectedCouponType) {
               CheckBoxItem temp = (CheckBoxItem)c.topChildren;
               temp.setChecked(false);
               break;
            }
         }

         this.page.useCouponToggle.setChecked(false);
         StatusBlock data = (StatusBlock)target.tag;
         this.page.selectedCouponType = data.slot;
         // Event 10 comes from the checkbox itself, and event 11 from another part of the row, so
         // the row's topChildren checkbox is checked instead.
         if (eventType == 10) {
            ((CheckBoxItem)target).setChecked(true);
         } else {
            ((CheckBoxItem)target.parent.topChildren).setChecked(true);
         }

         // A flag of 1 makes the page's next request carry this coupon's slot and discount.
         this.page.selectedFlag = 1;
         // The discount uses the same formulas as CouponSelectPage.onFinish.
         switch(data.enhanceLevel) {
         // For rechargeAmount 50 and a coupon with originX 30 and originY 10, kind 0 gives 10 and
         // kind 1 gives 10*50/100 = 5. Kind 2 is skipped because 50 > 30, so selectedDiscount is
         // not written. Division truncates, so 15*33/100 gives 4.
         case 0:
            if (this.page.rechargeAmount >= data.originX) {
               this.page.selectedDiscount = data.originY;
            }
            break;
         case 1:
            if (this.page.rechargeAmount >= data.originX) {
               this.page.selectedDiscount = data.originY * this.page.rechargeAmount / 100;
            }
            break;
         case 2:
            if (this.page.rechargeAmount <= data.originX) {
               this.page.selectedDiscount = data.originY * this.page.rechargeAmount / 100;
            }
         }

         this.page.couponNameLabel.setItemText(data.name);
         this.page.couponNameLabel.setVisible(true);
         this.page.discountLabel.setItemText("-" + this.page.selectedDiscount + "元>");
         this.page.discountLabel.setTextColor(-1048576);
         this.page.amountLabel.setItemText("" + (this.page.rechargeAmount - this.page.selectedDiscount));
         this.page.pageHandle.setVisible(false);
         // The dialog is hidden and removed but kept in pageHandle, so the page's event 7 or 8 can
         // show it again with its rows.
         BackGround.netHandler.removeDialog(this.page.pageHandle);
         break;
      case 20:
         // The old row is unchecked only while the usable tab is shown, since only the shown tab's
         // title carries this colour.
         if (this.page.selectedFlag == 1 && this.page.usableTitle.color == -16728064) {
            for(PanelNode c = (PanelNode)this.page.mainPanel.topChildren; null != c; c = (PanelNode)c.prev) {
               if (((StatusBlock)c.tag).slot == this.page.selectedCouponType) {
                  CheckBoxItem temp = (CheckBoxItem)c.topChildren;
                  temp.setChecked(false);
                  break;
               }
            }
         }

         this.page.pageHandle.setVisible(false);
         BackGround.netHandler.removeDialog(this.page.pageHandle);
         if (this.page.usableCount == 0) {
            this.page.couponNameLabel.setVisible(false);
            this.page.discountLabel.setTextColor(-4144960);
            this.page.discountLabel.setItemText("无可用>");
         } else {
            this.page.couponNameLabel.setVisible(true);
            this.page.couponNameLabel.setItemText("有" + this.page.usableCount + "张可用");
            this.page.discountLabel.setTextColor(-1048576);
            this.page.discountLabel.setItemText("不使用>");
         }

         // After this, the next request sends flag, slot and discount all as 0, and the amount
         // label shows the full amount.
         this.page.selectedFlag = 0;
         this.page.selectedCouponType = 0;
         this.page.selectedDiscount = 0;
         this.page.amountLabel.setItemText("" + this.page.rechargeAmount);
         break;
      // Event 50 only hides the dialog; the selection and the labels keep their values.
      case 50:
         this.page.pageHandle.setVisible(false);
         BackGround.netHandler.removeDialog(this.page.pageHandle);
      }

      return 0;
   }

   @Override
   public final int onHit(Item target, short eventType, int keyCode) {
      // Scrolling of mainPanel takes three calls for event 100: onHit marks it, onHitRange scrolls
      // to the point, and onRecover consumes the mark. Other events return 0.
      if (eventType == 100) {
         this.page.mainPanel.markScrollable();
         return 1;
      } else {
         return 0;
      }
   }

   @Override
   public final int onHitRange(Item target, short eventType, int x, int y) {
      if (eventType == 100) {
         this.page.mainPanel.scrollIfPending(x, y);
         return 1;
      } else {
         return 0;
      }
   }

   @Override
   public final int onRecover(Item target, short eventType, int keyCode) {
      if (eventType == 100) {
         this.page.mainPanel.consumeScrollable();
         return 1;
      } else {
         return 0;
      }
   }

   @Override
   public final int onFinish(Window target, short closeReason) {
      // With pageHandle null, CouponSelectPage rebuilds the dialog, the templates and the lists on
      // its next event 7 or 8.
      this.page.mainPanel = null;
      this.page.pageHandle = null;
      this.page.usableTitle = null;
      this.page.unusableTitle = null;
      this.page.useCouponToggle = null;
      this.page.sourceItems = null;
      this.page.couponTemplatePanel = null;
      return 0;
   }
}
