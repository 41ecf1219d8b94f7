/*
 * Shows a recharge page for a given amount and picks the inventory coupon that gives the largest
 * discount. It then sends the amount with the chosen coupon to the server. open sets
 * rechargeAmount, shopId and itemId on the shared instance and calls onFinish(), which loads the
 * page, scans BattleScene.hud.items for coupons and preselects the best one. Page events toggle
 * the two checkboxes, send the request (event 6), or build a coupon list dialog run by
 * CouponEventListener (events 7 and 8). The selection fields are shared with that listener, which
 * rewrites them when a row is picked, and every request sends them.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

public final class CouponSelectPage extends ObjectBase implements ActionListener {
   /**
    * Single shared page: open creates it once and reuses it for later calls.
    */
   public static CouponSelectPage instance;
   Window pageRoot;
   /**
    * Coupon list dialog. It is null until the first event 7 or 8, and it is set back to null by
    * onFinish() and by CouponEventListener.onFinish, which forces a rebuild.
    */
   Window pageHandle;
   TextDlgItem titleLabel;
   ActionHandler3 bestCouponSlot;
   ActionHandler3 secondCouponSlot;
   CheckBoxItem usableCheck;
   CheckBoxItem unusableCheck;
   DrawDialogItem infoPanel;
   TextDlgItem amountLabel;
   LinkDlgItem couponNameLabel;
   LinkDlgItem discountLabel;
   /**
    * Time of the last sent request in milliseconds; together with submitAllowed it limits resends
    * in event 6.
    */
   long lastSubmitTime;
   PanelNode mainPanel;
   LinkDlgItem usableTitle;
   LinkDlgItem unusableTitle;
   CheckBoxItem useCouponToggle;
   PanelNode couponTemplatePanel;
   /**
    * Four template items taken from couponTemplatePanel; addCouponItems uses them in order as
    * checkbox, icon, name text and description text.
    */
   Item[] sourceItems;
   /**
    * Coupons found in the inventory; only the first couponCount entries are set.
    */
   StatusBlock[] allCoupons;
   /**
    * Both split arrays are sized couponCount, and usableCount and unusableCount tell how many
    * entries of each are filled.
    */
   StatusBlock[] usableCoupons;
   StatusBlock[] unusableCoupons;
   int couponCount;
   int usableCount;
   int unusableCount;
   public int rechargeAmount;
   public int shopId;
   public int itemId;
   /**
    * Set to true by onFinish(Window, short) and to false on each send; while it is true, event 6
    * may send without waiting 10 seconds.
    */
   public boolean submitAllowed;
   public static short pageId = 212;
   /**
    * 1 while a coupon is selected and 0 otherwise; each request sends it together with
    * selectedCouponType and selectedDiscount.
    */
   byte selectedFlag;
   /**
    * Holds the slot of the selected coupon, not its index in any array; rows are matched against
    * it by slot.
    */
   byte selectedCouponType;
   /**
    * Discount in the same unit as rechargeAmount; amountLabel shows rechargeAmount minus this
    * value.
    */
   int selectedDiscount;

   /**
    * Any root page still open is released before onFinish loads a new one. Amount, shop and
    * item must be set first, because the best-coupon pick reads rechargeAmount.
    */
   public static void open(int itid, int shid, int amount) {
      if (instance == null) {
         instance = new CouponSelectPage();
      } else if (instance.pageRoot != null) {
         instance.reset();
      }

      instance.rechargeAmount = amount;
      instance.shopId = shid;
      instance.itemId = itid;
      instance.onFinish();
   }

   @Override
   public final int getCost(Item source) {
      return 0;
   }

   @Override
   public final int onStart(Item node, short event) {
      return 0;
   }

   @Override
   public final int onEnd(Item node, short event) {
      return 0;
   }

   @Override
   public final int onHit(Item target, short event, int keyCode) {
      return 0;
   }

   @Override
   public final int onHitRange(Item target, short event, int x, int y) {
      return 0;
   }

   @Override
   public final int onRecover(Item target, short event, int keyCode) {
      return 0;
   }

   @Override
   public final byte onPress(int target, int buttons, byte palm) {
      return 0;
   }

   @Override
   public final int getState(int paramId) {
      return 0;
   }

   @Override
   public final int onEvent(Item source, short eventType) {
      // Events from the root window itself are ignored; only events from its children are handled.
      if (source != this.pageRoot) {
         switch(eventType) {
         // Events 2 and 4 check usableCheck, and events 3 and 5 check unusableCheck; neither case
         // unchecks the other box here.
         case 2:
         case 4:
            this.usableCheck.setChecked(true);
            break;
         case 3:
         case 5:
            this.unusableCheck.setChecked(true);
            break;
         case 6:
            // Gives a pressed look: the item moves 2 pixels right and down for 150 ms, then
            // returns to its saved position, and its flag is recomputed there.
            source.refreshClientXY();
            source.clientOrgX = source.clientX;
            source.clientOrgY = source.clientY;
            source.setPositionByWinPos((short)(source.clientX + 2), (short)(source.clientY + 2));
            BackGround.delay(150);
            source.setPositionByWinPos(source.clientOrgX, source.clientOrgY);
            source.computeFlag(source.clientOrgX, source.clientOrgY);
            // a request may be resent only after 10 seconds, unless the previous one has finished
            if (this.usableCheck.isChecked()) {
               // For example, with lastSubmitTime 5000 and submitAllowed false, a click at 12000
               // only shows the waiting tooltip, while a click at 15001 sends.
               if (System.currentTimeMillis() - this.lastSubmitTime > 10000L || this.submitAllowed) {
                  this.lastSubmitTime = System.currentTimeMillis();
                  this.submitAllowed = false;
                  // The request code comes from usableCheck and payChannelFlags. Checked with bit
                  // 0 set gives 9, checked without it gives 8, unchecked with bit 1 set gives 10,
                  // and otherwise it is 2. itemId and shopId are narrowed to short.
                  if ((GameNetHandler.backGround.payChannelFlags & 1) > 0) {
                     GameNetHandler.socketThread.sendCouponRequest((short)this.itemId, (byte)9, (short)this.shopId, this.rechargeAmount, this.selectedFlag, this.selectedCouponType, this.selectedDiscount);
                  } else {
                     GameNetHandler.socketThread.sendCouponRequest((short)this.itemId, (byte)8, (short)this.shopId, this.rechargeAmount, this.selectedFlag, this.selectedCouponType, this.selectedDiscount);
                  }

                  BackGround.gameThread.showToolTip("正在提交数据..");
               } else {
                  BackGround.gameThread.showToolTip("数据已经在处理中,请耐心等待..");
               }
            } else if (System.currentTimeMillis() - this.lastSubmitTime > 10000L || this.submitAllowed) {
               this.lastSubmitTime = System.currentTimeMillis();
               this.submitAllowed = false;
               if ((GameNetHandler.backGround.payChannelFlags & 2) > 0) {
                  GameNetHandler.socketThread.sendCouponRequest((short)this.itemId, (byte)10, (short)this.shopId, this.rechargeAmount, this.selectedFlag, this.selectedCouponType, this.selectedDiscount);
               } else {
                  GameNetHandler.socketThread.sendCouponRequest((short)this.itemId, (byte)2, (short)this.shopId, this.rechargeAmount, this.selectedFlag, this.selectedCouponType, this.selectedDiscount);
               }

               BackGround.gameThread.showToolTip("正在提交数据..");
            } else {
               BackGround.gameThread.showToolTip("数据已经在处理中,请耐心等待..");
            }
            break;
         case 7:
         case 8:
            // The dialog and its lists are built once; later events only show the existing dialog
            // again.
            if (this.pageHandle == null) {
               byte[] pageData = BackGround.loadResource(211, (byte)9, new LoadRequest());
               this.pageHandle = BackGround.netHandler.createDialog(pageData, 0, new CouponEventListener(this));
               this.mainPanel = (PanelNode)this.pageHandle.findChildById(3);
               this.couponTemplatePanel = (PanelNode)this.mainPanel.findChildById(100);
               // The four template children are captured before LoadingDoneTask clears mainPanel's
               // children, so addCouponItems can still copy them. If the template has fewer than
               // four children, the remaining slots stay null.
               this.sourceItems = new Item[4];
               Item c = this.couponTemplatePanel.topChildren;

               for(int i = 0; i < 4; ++i) {
                  this.sourceItems[i] = c;
                  if (null != c) {
                     c = (Item)c.prev;
                  }
               }

               // A one-element array lets LoadingDoneTask set the flag that this loop reads.
               byte[] flagRef = new byte[1];
               GameNetHandler.backGround.post(new LoadingDoneTask(this, flagRef));

               // wait for the template list to be cleared, at most 100 times 50 ms
               short waits = 0;
               while(flagRef[0] == 0) {
                  ++waits;
                  if (waits > 100) {
                     break;
                  }

                  SystemClock.sleep(50L);
               }

               // Each list is sized for the worst case, where all coupons land in it.
               this.usableCoupons = new StatusBlock[this.couponCount];
               this.unusableCoupons = new StatusBlock[this.couponCount];
               this.usableCount = 0;
               this.unusableCount = 0;

               // Same usability rule as onFinish: kinds 0 and 1 need the amount to reach the
               // coupon amount, and kind 2 needs it not to exceed it. Any other kind goes in
               // neither list.
               for(int idx = 0; idx < this.couponCount; ++idx) {
                  switch(this.allCoupons[idx].enhanceLevel) {
                  case 0:
                  case 1:
                     if (this.rechargeAmount >= this.allCoupons[idx].originX) {
                        this.usableCoupons[this.usableCount++] = this.allCoupons[idx];
                     } else {
                        this.unusableCoupons[this.unusableCount++] = this.allCoupons[idx];
                     }
                     break;
                  case 2:
                     if (this.rechargeAmount <= this.allCoupons[idx].originX) {
                        this.usableCoupons[this.usableCount++] = this.allCoupons[idx];
                     } else {
                        this.unusableCoupons[this.unusableCount++] = this.allCoupons[idx];
                     }
                  }
               }

               this.usableTitle = (LinkDlgItem)this.pageHandle.findChildById(1);
               this.unusableTitle = (LinkDlgItem)this.pageHandle.findChildById(2);
               this.useCouponToggle = (CheckBoxItem)this.pageHandle.findChildById(20);
               this.usableTitle.setItemText("可用优惠券(" + this.usableCount + ")");
               this.unusableTitle.setItemText("不可用优惠券(" + this.unusableCount + ")");
               // The toggle mirrors the selection: it is checked when no coupon is selected.
               if (this.selectedFlag == 1) {
                  this.useCouponToggle.setChecked(false);
               } else {
                  this.useCouponToggle.setChecked(true);
               }

               // Only the usable rows are built here; the unusable rows are built when the
               // unusable tab posts ShowUnusableCouponsTask.
               if (this.usableCount > 0) {
                  this.addCouponItems(this.usableCoupons, this.usableCount, true);
               }

               BackGround.netHandler.showDialog(this.pageHandle, true);
            } else {
               // Shows the kept dialog again with its current rows and checks, and moves it to the
               // front.
               this.pageHandle.setVisible(true);
               BackGround.netHandler.removeDialog(this.pageHandle);
               BackGround.netHandler.bringToFront(this.pageHandle);
            }
            break;
         case 50:
            // Event 50 releases the root page and, if it was built, the coupon list dialog.
            this.pageRoot.release();
            if (this.pageHandle != null) {
               this.pageHandle.release();
            }
         }
      }

      return 0;
   }

   /**
    * Appends one row to mainPanel for each coupon, copying geometry and style from
    * couponTemplatePanel and the four sourceItems. Each row holds a checkbox, an icon from the
    * coupon's iconId, its name and a condition text. usable picks the state byte passed to the
    * checkbox and the icon: 3 when usable, 1 otherwise. count must not exceed coupons.length, and
    * sourceItems must hold the four templates in order; a count of 0 adds nothing.
    */
   void addCouponItems(StatusBlock[] coupons, int count, boolean usable) {
      CheckBoxItem itemCheck = (CheckBoxItem)this.sourceItems[0];

      for(int i = 0; i < count; ++i) {
         PanelNode item;
         if (i == 0) {
            item = new PanelNode(this.mainPanel.listener, null, (short)0, this.couponTemplatePanel.anchorX, this.couponTemplatePanel.anchorY, this.couponTemplatePanel.layoutFlags, this.couponTemplatePanel.layerIndex, this.couponTemplatePanel.innerOffset, this.couponTemplatePanel.itemKind, this.couponTemplatePanel.groupId, this.couponTemplatePanel.clientOrgX, this.couponTemplatePanel.clientOrgY, this.couponTemplatePanel.clientOrgW, this.couponTemplatePanel.clientOrgH, this.couponTemplatePanel.flags, this.couponTemplatePanel.dataSource, this.mainPanel, null, (byte)0, (byte)0, (byte)0, null);
         } else {
            item = new PanelNode(this.mainPanel.listener, null, (short)16, this.couponTemplatePanel.anchorX, this.couponTemplatePanel.anchorY, this.couponTemplatePanel.layoutFlags, this.couponTemplatePanel.layerIndex, this.couponTemplatePanel.innerOffset, this.couponTemplatePanel.itemKind, this.couponTemplatePanel.groupId, this.couponTemplatePanel.clientOrgX, this.couponTemplatePanel.clientOrgY, this.couponTemplatePanel.clientOrgW, this.couponTemplatePanel.clientOrgH, this.couponTemplatePanel.flags, this.couponTemplatePanel.dataSource, this.mainPanel, null, (byte)0, (byte)0, (byte)0, null);
         }

         this.mainPanel.addChild(item);
         item.calcItemSizeAndPos();
         // CouponEventListener casts each row's tag to StatusBlock to find the selected coupon.
         item.tag = coupons[i];
         CheckBoxItem checkOpt = new CheckBoxItem(this.mainPanel.listener, null, itemCheck.styleCode, itemCheck.anchorX, itemCheck.anchorY, (byte)(usable ? 3 : 1), false, itemCheck.mode, itemCheck.clientOrgX, itemCheck.clientOrgY, itemCheck.clientOrgW, itemCheck.clientOrgH, itemCheck.dataSource, itemCheck.flags, "", item, "", (byte)0, null, coupons[i]);
         // The preselected coupon is matched by slot, not by identity.
         if (usable && this.selectedFlag == 1 && this.selectedCouponType == coupons[i].slot) {
            checkOpt.setChecked(true);
         }

         item.addChild(checkOpt);
         ActionHandler3 iconElem = (ActionHandler3)this.sourceItems[1];
         item.addChild(new ActionHandler3(iconElem.listener, -1, null, iconElem.dirIndex, (byte)0, iconElem.styleCode, iconElem.anchorX, iconElem.anchorY, (byte)(usable ? 3 : 1), (char)coupons[i].iconId, (byte)0, (byte)-1, (byte)0, (byte)0, iconElem.clientOrgX, iconElem.clientOrgY, iconElem.clientOrgW, iconElem.clientOrgH, iconElem.dataSource, iconElem.flags, "", item, "", coupons[i]));
         TextDlgItem nameText = (TextDlgItem)this.sourceItems[2];
         item.addChild(new TextDlgItem(null, null, nameText.styleCode, (short)0, (short)0, nameText.layoutFlags, nameText.value, nameText.clientOrgX, nameText.clientOrgY, nameText.clientOrgW, nameText.clientOrgH, nameText.dataSource, nameText.flags, coupons[i].name, item, (byte)0, null));
         String desc = "";
         // Kinds 0 and 1 say the coupon applies from originX upward, and kind 2 says it applies up
         // to originX. For kind 0 with originX 30 the text reads 充值30元及以上可使用该券. Any other kind
         // gets an empty description.
         switch(coupons[i].enhanceLevel) {
         case 0:
         case 1:
            desc = "充值" + (int)coupons[i].originX + "元及以上可使用该券";
            break;
         case 2:
            desc = "充值" + (int)coupons[i].originX + "元及以下可使用该券";
         }

         TextDlgItem descText = (TextDlgItem)this.sourceItems[3];
         item.addChild(new TextDlgItem(null, null, descText.styleCode, (short)0, (short)0, descText.layoutFlags, descText.value, descText.clientOrgX, descText.clientOrgY, descText.clientOrgW, descText.clientOrgH, descText.dataSource, descText.flags, desc, item, (byte)0, null));
      }

   }

   @Override
   public final int onFinish(Window window, short result) {
      // Runs when the root window closes. It drops the root's item references and resets the
      // resend limit, so the next page can send at once.
      this.pageRoot = null;
      this.titleLabel = null;
      this.bestCouponSlot = null;
      this.secondCouponSlot = null;
      this.usableCheck = null;
      this.unusableCheck = null;
      this.infoPanel = null;
      this.amountLabel = null;
      this.couponNameLabel = null;
      this.lastSubmitTime = 0L;
      this.submitAllowed = true;
      return 0;
   }

   @Override
   public final void reset() {
      // Releases the root window if one is open; no field is cleared here.
      if (this.pageRoot != null) {
         this.pageRoot.release();
      }

   }

   @Override
   protected final void onEvent(int msgType, int p1, int p2, int p3, Object data) {
   }

   @Override
   protected final void onExit() {
   }

   @Override
   protected final byte onFinish() {
      // Both branches pick the best coupon the same way. The first builds a new page from the
      // loaded resource, and the second, used when the load returns null, reuses the coupons and
      // labels already held.
      int bestIdx = -1;
      byte[] pageData = BackGround.loadResource(pageId, (byte)9, new LoadRequest());
      if (pageData != null) {
         this.pageRoot = BackGround.netHandler.createDialog(pageData, 0, (ActionListener)this);
         this.titleLabel = (TextDlgItem)this.pageRoot.findChildById(1);
         this.bestCouponSlot = (ActionHandler3)this.pageRoot.findChildById(4);
         this.secondCouponSlot = (ActionHandler3)this.pageRoot.findChildById(5);
         this.usableCheck = (CheckBoxItem)this.pageRoot.findChildById(2);
         this.unusableCheck = (CheckBoxItem)this.pageRoot.findChildById(3);
         this.infoPanel = (DrawDialogItem)this.pageRoot.findChildById(6);
         this.couponNameLabel = (LinkDlgItem)this.pageRoot.findChildById(7);
         this.discountLabel = (LinkDlgItem)this.pageRoot.findChildById(8);
         this.amountLabel = (TextDlgItem)this.pageRoot.findChildById(10);
         int bestDiscount = 0;
         StatusBlock[] inventory = BattleScene.hud.items;
         // Coupons are items with category 6 and subType 8. Once 32 are found, the array grows
         // to 64 and the scan stops, so at most 32 are listed.
         this.allCoupons = new StatusBlock[32];
         // Dropping the old dialog makes the next event 7 or 8 rebuild the lists for this
         // inventory and amount.
         this.pageHandle = null;
         this.couponCount = 0;

         for(int idx = 0; idx < inventory.length; ++idx) {
            if (inventory[idx] != null && inventory[idx].category == 6 && inventory[idx].subType == 8) {
               this.allCoupons[this.couponCount++] = inventory[idx];
            }

            if (this.couponCount >= 32) {
               StatusBlock[] newArr = new StatusBlock[64];
               System.arraycopy(this.allCoupons, 0, newArr, 0, this.couponCount);
               this.allCoupons = newArr;
               break;
            }
         }

         // pick the coupon with the largest discount for the current amount
         for(int idx = 0; idx < this.couponCount; ++idx) {
            // For rechargeAmount 100, a kind 0 coupon with originX 50 and originY 8 gives 8, and a
            // kind 1 coupon with originX 80 and originY 10 gives 10*100/100 = 10. A kind 2 coupon
            // with originX 60 is skipped because 100 > 60, so the kind 1 coupon wins and
            // amountLabel shows 90. The comparison is strict: on a tie the earlier coupon stays,
            // and a discount of 0 never wins.
            int discount;
            switch(this.allCoupons[idx].enhanceLevel) {
            case 0:
               if (this.rechargeAmount >= this.allCoupons[idx].originX && bestDiscount < this.allCoupons[idx].originY) {
                  bestDiscount = this.allCoupons[idx].originY;
                  bestIdx = idx;
               }
               break;
            case 1:
               if (this.rechargeAmount >= this.allCoupons[idx].originX) {
                  discount = this.allCoupons[idx].originY * this.rechargeAmount / 100;
                  if (bestDiscount < discount) {
                     bestIdx = idx;
                     bestDiscount = discount;
                  }
               }
               break;
            case 2:
               if (this.rechargeAmount <= this.allCoupons[idx].originX) {
                  discount = this.allCoupons[idx].originY * this.rechargeAmount / 100;
                  if (bestDiscount < discount) {
                     bestIdx = idx;
                     bestDiscount = discount;
                  }
               }
            }
         }

         // The title shows the amount and ten times that amount, for example 金额:100元(1000元宝) for
         // 100.
         this.titleLabel.setItemText("金额:" + this.rechargeAmount + "元(" + this.rechargeAmount * 10 + "元宝)");
         if (bestIdx >= 0) {
            this.couponNameLabel.setItemText(this.allCoupons[bestIdx].name);
            this.couponNameLabel.setVisible(true);
            this.discountLabel.setItemText("-" + bestDiscount + "元>");
            this.discountLabel.setTextColor(-1048576);
            // The pick is stored so that event 6 sends it and the list dialog pre-checks its row.
            this.selectedFlag = 1;
            this.selectedCouponType = this.allCoupons[bestIdx].slot;
            this.selectedDiscount = bestDiscount;
         } else {
            // With no usable coupon the selection is cleared, and the name and discount labels are
            // left as loaded.
            this.selectedFlag = 0;
            this.selectedCouponType = 0;
            this.selectedDiscount = 0;
         }

         this.amountLabel.setItemText("" + (this.rechargeAmount - bestDiscount));
         BackGround.netHandler.showDialog(this.pageRoot, true);
         return 0;
      } else {
         // Reuses allCoupons, couponCount and the labels from the last successful load; the
         // inventory is not scanned again.
         int bestDiscount = 0;

         for(int idx = 0; idx < this.couponCount; ++idx) {
            int discount;
            switch(this.allCoupons[idx].enhanceLevel) {
            case 0:
               if (this.rechargeAmount >= this.allCoupons[idx].originX && bestDiscount < this.allCoupons[idx].originY) {
                  bestDiscount = this.allCoupons[idx].originY;
                  bestIdx = idx;
               }
               break;
            case 1:
               if (this.rechargeAmount >= this.allCoupons[idx].originX) {
                  discount = this.allCoupons[idx].originY * this.rechargeAmount / 100;
                  if (bestDiscount < discount) {
                     bestIdx = idx;
                     bestDiscount = discount;
                  }
               }
               break;
            case 2:
               if (this.rechargeAmount <= this.allCoupons[idx].originX) {
                  discount = this.allCoupons[idx].originY * this.rechargeAmount / 100;
                  if (bestDiscount < discount) {
                     bestIdx = idx;
                     bestDiscount = discount;
                  }
               }
            }
         }

         this.titleLabel.setItemText("金额:" + this.rechargeAmount + "元(" + this.rechargeAmount * 10 + "元宝)");
         if (bestIdx >= 0) {
            this.couponNameLabel.setItemText(this.allCoupons[bestIdx].name);
            this.couponNameLabel.setVisible(true);
            this.discountLabel.setItemText("-" + bestDiscount + "元>");
            this.discountLabel.setTextColor(-1048576);
            this.selectedFlag = 1;
            this.selectedCouponType = this.allCoupons[bestIdx].slot;
            this.selectedDiscount = bestDiscount;
         } else {
            this.couponNameLabel.setVisible(false);
            this.discountLabel.setTextColor(-4144960);
            this.discountLabel.setItemText("无可用>");
            this.selectedFlag = 0;
            this.selectedCouponType = 0;
            this.selectedDiscount = 0;
         }

         this.amountLabel.setItemText("" + this.rechargeAmount);
         // The existing page is brought to the front instead of being shown anew.
         BackGround.netHandler.bringToFront(this.pageRoot);
         return 0;
      }
   }

   @Override
   public final int onRemove(Item target, short keyCode) {
      return 0;
   }
}
