/*
 * Shows a sale panel for one equipment item and asks the server for its price. show() loads the
 * shared layout bytes once, reuses one instance, releases any open dialog, and then calls the
 * no-argument onFinish(), which builds the controls, fills them from the equipment fields and
 * sends a query packet with opcode 202. onPriceReply fills the price and duration labels and
 * registers a scheduler entry, which the timed onEvent later acts on. Control 20 sends the sale
 * packet with opcode 203, and onFinish(Window, short) clears every control reference and any
 * pending entry.
 */
package com.SybeNex.mGame;

// 装备出售面板：显示装备信息并向服务器询价
public final class EquipPricePanel extends ObjectBase implements ActionListener {
   /**
    * The single shared instance, created lazily by show(), whose fields are overwritten on every
    * opening.
    */
   public static EquipPricePanel instance;
   /**
    * Layout bytes passed to createDialog each time the panel is built; the onPriceReply parameter
    * of the same name shadows this field.
    */
   public static byte[] data;
   Window panel;
   StatusBlock equip;
   ActionHandler3 detailBox;
   ActionHandler3 attrText;
   ActionHandler3 setText;
   CheckBoxItem sellToggle;
   CheckBoxItem checkBox;
   TextDlgItem priceLabel;
   TextDlgItem statusLabel;
   TextDlgItem nameLabel;
   TextDlgItem tipLabel;
   BitmapItem slider;
   /**
    * Handle from scheduler.enqueue after a successful price reply; non-null means an entry is
    * still registered and must be marked done.
    */
   SlotEntry pendingTask;

   // 显示指定装备的出售面板
   public static void show(StatusBlock equip) {
      if (data == null) {
         // 首次使用时加载面板数据
         data = BackGround.loadResource(128, (byte)9, new LoadRequest());
      }

      if (instance == null) {
         instance = new EquipPricePanel();
      }

      // 已打开的面板先释放
      if (instance.panel != null) {
         // The old dialog is released before equip is replaced, so the new panel is built only
         // after the old one is torn down.
         instance.panel.release();
      }

      instance.equip = equip;
      // This is the no-argument overload that builds the dialog, not the close handler with the
      // same name.
      instance.onFinish();
   }

   /**
    * Several interface callbacks here are stubs that return 0 with no side effects.
    */
   @Override
   public final byte onPress(int first, int second, byte flag) {
      return 0;
   }

   @Override
   public final int getState(int code) {
      return 0;
   }

   // 面板关闭时清理引用并取消计时
   @Override
   public final int onFinish(Window dialog, short code) {
      this.equip = null;
      this.panel = null;
      this.detailBox = null;
      this.attrText = null;
      this.setText = null;
      this.sellToggle = null;
      this.checkBox = null;
      this.priceLabel = null;
      this.statusLabel = null;
      this.nameLabel = null;
      this.tipLabel = null;
      this.slider = null;
      // The inherited state is 1 once the panel is closed and is set to 0 by a successful price
      // reply.
      state = 1;
      // An outstanding entry from the last reply is passed to markDone and its handle cleared, so
      // the next opening starts without one.
      if (this.pendingTask != null) {
         GameNetHandler.scheduler.markDone(this.pendingTask);
         this.pendingTask = null;
      }

      return 0;
   }

   @Override
   public final int getCost(Item item) {
      return 0;
   }

   // 处理面板控件事件
   @Override
   public final int onEvent(Item item, short code) {
      switch (code) {
         // These codes match control ids looked up in onFinish(): 2 is the star hint box and 4 the
         // quality hint box, whose text8 is shown as a tooltip unless one is already visible.
         case 2:
         case 4: {
            // 显示控件的说明文字
            if (!BackGround.gameThread.toolTipShowing) {
               BackGround.gameThread.showToolTip(((ActionHandler3)item).text8);
            }
            break;
         }
         case 6: {
            break;
         }
         // Control 20 is the bitmap looked up in onFinish(); without an equip nothing is sent.
         case 20: {
            if (this.equip != null) {
               // 发送出售装备网络包
               byte[] pkt = new byte[4];
               GameSocketThread.writeIntLE(this.equip.itemId, pkt, 0);
               // Byte 2 carries the slot and byte 3 the option flag: an unbound item (bindType 0)
               // sends the checkbox state, and any other bindType always sends 1.
               pkt[2] = this.equip.slot;
               if (this.equip.bindType == 0) {
                  pkt[3] = (byte)(this.checkBox.isChecked() ? 1 : 0);
               } else {
                  pkt[3] = 1;
               }

               GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)203, (byte)1, pkt);
               // The panel is reset right after the sale request, without waiting for any reply.
               this.panel.reset();
            }
            break;
         }
         // Control 43 is the detail box; it opens the item view for this equipment at the current
         // cursor x.
         case 43: {
            // 打开物品详情面板
            ItemPanel.open((short)0, null, "").openItem(null, this.equip, BackGround.gameThread.cursorX, false, null, null, new int[0], (byte)0, true);
            break;
         }
         default: {
            // Any other code releases the dialog only when the event comes from the panel itself.
            if (item == this.panel) {
               this.panel.release();
            }
            break;
         }
      }

      return 0;
   }

   @Override
   public final int onHit(Item item, short code, int value) {
      return 0;
   }

   @Override
   public final int onHitRange(Item item, short code, int from, int to) {
      return 0;
   }

   @Override
   public final void reset() {
   }

   // 询价结果的等待时间到期
   @Override
   protected final void onEvent(int first, int second, int third, int fourth, Object extra) {
      if (this.pendingTask != null) {
         if (this.panel != null) {
            this.panel.reset();
         } else {
            GameNetHandler.scheduler.markDone(this.pendingTask);
            this.pendingTask = null;
         }
      }
   }

   // 处理服务器返回的询价结果
   public final void onPriceReply(byte[] data) {
      if (this.panel != null) {
         // Reply layout: little-endian int price at offset 4 and duration at offset 8; a price of
         // -1 resets the panel instead of filling the labels.
         int price = GameSocketThread.readIntLE(data, 4);
         int duration = GameSocketThread.readIntLE(data, 8);
         if (price == -1) {
            this.panel.reset();
         } else {
            // Bound items (bindType 1) show fixed text in place of the numeric price.
            if (this.equip.bindType == 1) {
               this.priceLabel.setItemText("(绑装不能卖金锭)");
            } else {
               this.priceLabel.setItemText(String.valueOf(price));
            }

            this.statusLabel.setItemText(String.valueOf(duration));
            this.state = 0;
            // This object is registered with the scheduler using 180000, and the handle is kept
            // for markDone on close or in the timed onEvent.
            this.pendingTask = GameNetHandler.scheduler.enqueue(this, 180000);
         }
      }
   }

   // 创建面板控件并填入装备信息
   @Override
   protected final byte onFinish() {
      this.panel = BackGround.netHandler.createDialog(data, 0, this);
      // Every control is looked up inside container 6, and the casts rely on the layout bytes
      // holding those ids with these types.
      PanelNode container = (PanelNode)this.panel.findChildById(6);
      this.detailBox = (ActionHandler3)container.findChildById(43);
      this.attrText = (ActionHandler3)container.findChildById(4);
      this.setText = (ActionHandler3)container.findChildById(2);
      this.sellToggle = (CheckBoxItem)container.findChildById(8);
      this.checkBox = (CheckBoxItem)container.findChildById(9);
      this.priceLabel = (TextDlgItem)container.findChildById(10);
      this.statusLabel = (TextDlgItem)container.findChildById(11);
      this.nameLabel = (TextDlgItem)container.findChildById(1);
      this.tipLabel = (TextDlgItem)container.findChildById(3);
      this.slider = (BitmapItem)container.findChildById(20);
      // The bitmap control 20 starts at rect 0 with alpha 0.
      this.slider.setRectId(0);
      this.slider.setItemAlpha((short) 0);
      this.nameLabel.setItemText(this.equip.name);
      // colorTable is indexed directly by quality, so quality must be within its bounds.
      this.nameLabel.setTextColor(GameTables.colorTable[this.equip.quality]);
      this.detailBox.enableIconDraw();
      boolean hasExtra = false;
      // hasExtra is true only for category 3 with a positive extraFlag; for example, category 3
      // with extraFlag 2 gives true, and category 1 gives false whatever the flag.
      if (this.equip.category == 3) {
         hasExtra = this.equip.extraFlag > 0;
      }

      this.detailBox.setItemInfo(this.equip.itemId, this.equip.quality, true, GameTables.codeIds[this.equip.tierA], (short)0, this.equip.bindType == 1, hasExtra, false, (short)1, this.equip.star);
      this.detailBox.lookupCodeByType(this.equip.star, (byte)-1);
      // Qualities 3 to 6 pick their own hint and pass 1 to 4 to changeGid, so quality 5 passes 3;
      // every other quality passes 0.
      switch (this.equip.quality) {
         case 3: {
            this.attrText.text8 = "绿色装备\n通过“合成”可提升到紫色装备\n通过“铸魂”给装备签名\n通过“强化”可大量提升战力\n通过“镶嵌”可获得额外属性";
            this.attrText.changeGid(77, 1);
            break;
         }
         case 4: {
            this.attrText.text8 = "紫色装备\n通过“合成”可提升到完美装备\n通过“洗炼”可调整装备属性\n通过“强化”可大量提升战力\n通过“镶嵌”可获得额外属性";
            this.attrText.changeGid(77, 2);
            break;
         }
         case 5: {
            this.attrText.text8 = "完美装备\n通过“合成”可提升到神圣装备\n通过“洗炼”可调整装备属性\n通过“强化”可大量提升战力\n通过“镶嵌”可获得额外属性";
            this.attrText.changeGid(77, 3);
            break;
         }
         case 6: {
            this.attrText.text8 = "神圣装备(最高)\n通过“洗炼”可调整装备属性\n通过“强化”可大量提升战力\n通过“镶嵌”可获得额外属性";
            this.attrText.changeGid(77, 4);
            break;
         }
         default: {
            this.attrText.text8 = "绿色以上可秒售给系统\n通过“合成”功能可提升颜色及战力";
            this.attrText.changeGid(77, 0);
            break;
         }
      }

      // Stars 0 to 4 share one template with the star number inserted, so star 3 reads “3”星; stars
      // 5 to 15 each have fixed text, and any other value leaves setText.text8 as it was.
      switch (this.equip.star) {
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
            this.setText.text8 = "“" + (int)this.equip.star + "”星装备，起步套装”5星套“\n通过“强化”功能可升星及战力\n“5星”装备可以获得大幅加成\n全套11件“5星”+“签名”装备\n可获得5星套装效果";
            break;
         case 5:
            this.setText.text8 = "“5星”装备，下一套装“8星套”\n通过“强化”功能可提升星系及战力\n“8星”装备可以获得大幅加成\n全套11件“5星”+“签名”装备\n可获得5星套装加成效果";
            break;
         case 6:
            this.setText.text8 = "“6星”装备，下一套装“8星套”\n通过“强化”功能可提升星系及战力\n“8星”装备可以获得大幅加成\n全套11件“5星”+“签名”装备\n可获得5星套装加成效果";
            break;
         case 7:
            this.setText.text8 = "“7星”装备，下一套装“8星套”\n通过“强化”功能可提升星系及战力\n“8星”装备可以获得大幅加成\n全套11件“5星”+“签名”装备\n可获得5星套装加成效果";
            break;
         case 8:
            this.setText.text8 = "“8星”装备，下一套装“10星套”\n通过“强化”功能可提升星系及战力\n“10星”装备可以获得大幅加成\n全套11件“8星”+“签名”装备\n可获得8星套装加成效果";
            break;
         case 9:
            this.setText.text8 = "“9星”装备，下一套装“10星套”\n通过“强化”功能可提升星系及战力\n“10星”装备可以获得大幅加成\n全套11件“8星”+“签名”装备\n可获得8星套装加成效果";
            break;
         case 10:
            this.setText.text8 = "“10星”装备，下一套装“12星套”\n通过“强化”功能可提升星系及战力\n“12星”装备可以获得大幅加成\n全套11件“10星”+“签名”装备\n可获得10星套装加成效果";
            break;
         case 11:
            this.setText.text8 = "“11星”装备，下一套装“12星套”\n通过“强化”功能可提升星系及战力\n“12星”装备可以获得大幅加成\n全套11件“10星”+“签名”装备\n可获得10星套装加成效果";
            break;
         case 12:
            this.setText.text8 = "“12星”装备，下一套装“15星套（满)”\n通过“强化”功能可提升星系及战力\n“15星”装备可以获得大幅加成\n全套11件“12星”+“签名”装备\n可获得12星套装加成效果";
            break;
         case 13:
            this.setText.text8 = "“13星”装备，下一套装“15星套（满)”\n通过“强化”功能可提升星系及战力\n“15星”装备可以获得大幅加成\n全套11件“12星”+“签名”装备\n可获得12星套装加成效果";
            break;
         case 14:
            this.setText.text8 = "“14星”装备，下一套装“15星套（满)”\n通过“强化”功能可提升星系及战力\n“15星”装备可以获得大幅加成\n全套11件“12星”+“签名”装备\n可获得12星套装加成效果";
            break;
         case 15:
            this.setText.text8 = "“15星（满星）”装备”\n全套11件“15星”+“签名”装备\n可获得15星套装最大加成效果";
      }

      // Bound items get the toggle unchecked and disabled and a coloured notice in the price
      // label; both branches leave checkBox checked.
      if (this.equip.bindType == 1) {
         this.sellToggle.setChecked(false);
         this.sellToggle.enabled = false;
         this.priceLabel.setItemText("绑定装备只能金券回购");
         this.priceLabel.setTextColor(-989556);
         this.statusLabel.setItemText("询价中..");
         this.checkBox.setChecked(true);
      } else {
         this.sellToggle.setChecked(false);
         this.checkBox.setChecked(true);
         this.priceLabel.setItemText("询价中..");
         this.statusLabel.setItemText("询价中..");
      }

      // The dialog is shown before the query is sent, so the placeholder labels stay visible until
      // onPriceReply fills them.
      BackGround.netHandler.showDialog(this.panel, true);
      // 打开面板时发送询价网络包
      byte[] req = new byte[3];
      // Query packet: itemId as a little-endian short at offset 0 and slot at byte 2.
      GameSocketThread.writeShortLE(this.equip.itemId, req, 0);
      req[2] = this.equip.slot;
      GameNetHandler.socketThread.sendShortBytesPacket((short)0, (short)202, (byte)1, req);
      return 0;
   }

   /**
    * Like the other stubs, this returns 0 and leaves the panel unchanged.
    */
   @Override
   public final int onRemove(Item item, short code) {
      return 0;
   }

   @Override
   public final int onRecover(Item item, short code, int value) {
      return 0;
   }

   @Override
   public final int onStart(Item item, short code) {
      return 0;
   }

   /**
    * Nothing to do on exit; cleanup happens in onFinish(Window, short).
    */
   @Override
   protected final void onExit() {
   }

   @Override
   public final int onEnd(Item item, short code) {
      return 0;
   }
}
