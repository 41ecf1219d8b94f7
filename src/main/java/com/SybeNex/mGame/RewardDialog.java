/*
 * Shows a reward draw: a highlight steps across item slots on scheduler ticks. show keeps a single
 * instance and builds it through onFinish(). Button 51 starts the draw, or after it ends sends a
 * claim packet and releases the window; button 52 closes it only while the claim button is
 * disabled. Each tick lights the next slot and counts laps, changing the timer entry at some laps.
 * On lap 9 the highlight stops at totalCount and a packet goes out. onFinish(Window, short) drops
 * the timer and clears instance.
 */
package com.SybeNex.mGame;

public final class RewardDialog extends ObjectBase implements ActionListener {
   /**
    * While one exists, show only resets it and ignores its new arguments.
    */
   public static RewardDialog instance;
   short rewardId;
   short param1;
   short param2;
   short posX;
   byte posY;
   byte cmdFlag;
   /**
    * Number of slots, and the length of items.
    */
   byte itemCount;
   /**
    * Index of the slot the next tick lights. It wraps to 0 after the last slot.
    */
   byte receivedCount;
   /**
    * Count of slots to light on lap 9, so the draw ends on slot totalCount - 1. A negative value
    * marks an already decided draw (see onFinish).
    */
   byte totalCount;
   /**
    * Completed laps through all slots.
    */
   byte stage;
   byte[] payload;
   SlotEntry rewardTimer;
   Window dialog;
   ActionHandler3[] items;
   BitmapItem progressLabel;
   /**
    * -1 means no slot is lit yet.
    */
   byte currentIndex = -1;

   @Override
   public final byte onPress(int keyCode, int action, byte flags) {
      return 0;
   }

   public static void show(short rewardId, short x, byte y, byte total, byte count, short param1, short param2, byte cmdFlag, byte[] data) {
      if (instance != null) {
         instance.reset();
      } else {
         instance = new RewardDialog();
         instance.posX = x;
         instance.posY = y;
         instance.rewardId = rewardId;
         instance.param1 = param1;
         instance.payload = data;
         instance.param2 = param2;
         instance.cmdFlag = cmdFlag;
         instance.itemCount = count;
         instance.totalCount = total;
         instance.onFinish();
      }

   }

   @Override
   public final int getState(int command) {
      return 0;
   }

   @Override
   protected final void onEvent(int x, int y, int eventCode, int flags, Object data) {
      AniMovieThread thread;
      switch (eventCode) {
         // periodic timer tick: advance the highlight
         case -7:
            // Unlights the previous slot before the next one is lit.
            if (this.currentIndex >= 0) {
               this.items[this.currentIndex].setSelected(false);
               this.items[this.currentIndex].setEffect((short)0, (short)0);
            }

            this.items[this.receivedCount].setEffect(this.posX, this.posY);
            this.items[this.receivedCount].setSelected(true);
            EventBus.addSoundWithVolume((short)2007, (short)0, 95, 1.0F);
            this.currentIndex = this.receivedCount;
            ++this.receivedCount;
            // Ends on lap 9 once the slot just lit is totalCount - 1; for example, totalCount 3
            // stops on slot 2.
            if (this.stage == 9 && this.receivedCount == this.totalCount) {
               thread = GameNetHandler.scheduler;
               AniMovieThread.markDone(this.rewardTimer);
               this.progressLabel.enabled = true;
               // Tag 1 switches button 51 from starting a draw to claiming.
               this.progressLabel.tag = 1;
               this.progressLabel.setItemText("领取奖励");
               this.progressLabel.setGrey(false);
               this.progressLabel.setExtInfo(false, 298.0F, 1.0F, 1.1F, 0.0F);
               this.rewardTimer = null;
               // The request is the little-endian int 898 followed by the payload.
               byte[] request = new byte[this.payload.length + 4];
               GameSocketThread.writeIntLE(898, request, 0);
               System.arraycopy(this.payload, 0, request, 4, this.payload.length);
               GameNetHandler.socketThread.sendShortBytesPacket((short)this.param2, this.param1, (byte)this.cmdFlag, request);
            } else {
               // After the last slot the index wraps and a lap is counted. Laps 2, 4, 7, 8 and 9
               // set the entry's index to 100, 70, 150, 350 and 500; other laps keep the previous
               // value.
               if (this.receivedCount == this.itemCount) {
                  this.receivedCount = 0;
                  ++this.stage;
                  switch (this.stage) {
                     case 2:
                        this.rewardTimer.index = 100;
                        break;
                     case 4:
                        this.rewardTimer.index = 70;
                        break;
                     case 7:
                        this.rewardTimer.index = 150;
                        break;
                     case 8:
                        this.rewardTimer.index = 350;
                        break;
                     case 9:
                        this.rewardTimer.index = 500;
                  }
               }
            }
      }

   }

   @Override
   protected final void onExit() {
   }

   @Override
   public final int onEvent(Item caller, short code) {
      switch (code) {
         case 51:
            // A null tag means no draw has finished. This starts one with a 150 entry and greys
            // the button so it can't restart mid-draw.
            if (this.progressLabel.tag == null) {
               this.currentIndex = -1;
               this.receivedCount = 0;
               this.stage = 0;
               this.rewardTimer = GameNetHandler.scheduler.enqueue(this, 150);
               this.progressLabel.enabled = false;
               this.progressLabel.setGrey(true);
            } else {
               // Claim: the int 989 followed by the payload, then the window is released.
               byte[] request = new byte[this.payload.length + 4];
               GameSocketThread.writeIntLE(989, request, 0);
               System.arraycopy(this.payload, 0, request, 4, this.payload.length);
               GameNetHandler.socketThread.sendShortBytesPacket((short)this.param2, this.param1, (byte)this.cmdFlag, request);
               this.dialog.release();
            }
            break;
         case 52:
            // While the claim button is enabled, closing is refused with a tooltip.
            if (this.progressLabel.enabled) {
               BackGround.gameThread.showToolTip("请点击领取奖励");
            } else {
               this.dialog.release();
            }
      }

      return 0;
   }

   @Override
   public final int onFinish(Window closed, short code) {
      if (this.rewardTimer != null) {
         AniMovieThread thread = GameNetHandler.scheduler;
         AniMovieThread.markDone(this.rewardTimer);
         this.rewardTimer = null;
      }

      this.dialog = null;
      this.items = null;
      this.payload = null;
      this.progressLabel = null;
      instance = null;
      return 0;
   }

   @Override
   public final int getCost(Item item) {
      return 0;
   }

   @Override
   public final void reset() {
      if (this.dialog != null) {
         this.dialog.reset();
      }

   }

   @Override
   protected final byte onFinish() {
      byte index = 0;
      byte[] layout = BackGround.loadResource(this.rewardId, (byte)9, new LoadRequest());
      this.dialog = (Window)BackGround.netHandler.createDialog(layout, 0, this);
      this.items = new ActionHandler3[this.itemCount];

      for(PanelNode panel = (PanelNode)this.dialog.findChildById(1); index < this.itemCount; ++index) {
         this.items[index] = (ActionHandler3)panel.findChildById(index + 1);
      }

      this.progressLabel = (BitmapItem)this.dialog.findChildById(51);
      BackGround.netHandler.showDialog(this.dialog, true);
      // a negative total means the reward was already drawn: -total - 1 is the winning slot
      if (this.totalCount < 0) {
         // Example: -3 becomes 3 and then 2, so slot 2 is lit and the claim is set up at once with
         // no draw.
         this.totalCount = (byte)-this.totalCount;
         --this.totalCount;
         this.items[this.totalCount].setEffect(this.posX, this.posY);
         this.items[this.totalCount].setSelected(true);
         this.progressLabel.enabled = true;
         this.progressLabel.tag = 1;
         this.progressLabel.setItemText("领取奖励");
         this.progressLabel.setExtInfo(false, 298.0F, 1.0F, 1.1F, 0.0F);
         byte[] request = new byte[this.payload.length + 4];
         GameSocketThread.writeIntLE(898, request, 0);
         System.arraycopy(this.payload, 0, request, 4, this.payload.length);
         GameNetHandler.socketThread.sendShortBytesPacket((short)this.param2, this.param1, (byte)this.cmdFlag, request);
      }

      return 0;
   }

   @Override
   public final int onStart(Item item, short code) {
      return 0;
   }

   @Override
   public final int onEnd(Item item, short code) {
      return 0;
   }

   @Override
   public final int onHit(Item item, short code, int value) {
      return 0;
   }

   @Override
   public final int onHitRange(Item item, short code, int dx, int dy) {
      return 0;
   }

   @Override
   public final int onRemove(Item item, short code) {
      return 0;
   }

   @Override
   public final int onRecover(Item item, short code, int value) {
      return 0;
   }
}
