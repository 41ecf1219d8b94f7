/*
 * Animates an experience gain on a Window, timed from the moment event 0 arrives. Event 0 of
 * onEvent(Item, short) binds the window's child effects and sets the starting level and amount.
 * Event 1 queues the task with the scheduler and keeps the handle. The five-argument onEvent
 * ignores its arguments and drives the animation from wall-clock time: it counts the gain up for
 * 3000 ms while rolling the progress bar across levels, shows the final number, fades until 5000
 * ms and then releases the window. onFinish tears the animation down, posts the gain as a system
 * message and may ask the battle to check a refresh.
 */
package com.SybeNex.mGame;

final class CountdownTask extends BaseSkill {
   long startTime;
   /**
    * EXP needed to complete level; it is read from levelExpSpecial in scene mode 2, sub-mode 1,
    * and from levelExp otherwise.
    */
   long duration;
   DrawDialogItem spriteEffect;
   Window owner;
   BitmapItem shadowEffect;
   BitmapItem textEffect;
   long lastTick;
   private final long totalTime;
   /**
    * Set once the 3000 ms count-up ends and the final number is shown; onFinish restores the bar
    * itself only when this is still false.
    */
   boolean finished;
   /**
    * Total EXP to count up to; when it is zero or negative, onFinish shows it without a plus sign.
    */
   private final int expGain;
   /**
    * Level whose bar is being drawn; it starts at itemId and stops advancing once it equals
    * outer.level.
    */
   short level;
   /**
    * EXP already inside the level being drawn; it starts at totalTime and drops by each level's
    * requirement when the bar wraps, so it can go negative.
    */
   long elapsedBase;
   /**
    * Direction of the shadow's scale pulse: true shrinks it from 1.2 toward 1.0, false grows it
    * back.
    */
   boolean pulseUp;
   /**
    * Makes the sound replay only once, on the first call after 1500 ms.
    */
   boolean flashShown;
   /**
    * Scheduler handle from event 1; while it is non-null, onFinish still has teardown to do.
    */
   SlotEntry task;
   final InventoryPacketHandler outer;
   private final int worldBonus;
   private final short itemId;
   private final int bonusPercent;

   CountdownTask(InventoryPacketHandler outer, short itemId, long totalTime, int expGain, int worldBonus, int bonusPercent) {
      this.outer = outer;
      this.itemId = itemId;
      this.totalTime = totalTime;
      this.expGain = expGain;
      this.worldBonus = worldBonus;
      this.bonusPercent = bonusPercent;
   }

   @Override
   public final int onFinish(Window dialog, short event) {
      try {
         // With no handle, either because this is a second call or because event 1 never came, the
         // teardown is skipped.
         if (this.task != null) {
            this.state = 1;
            AniMovieThread.markDone(this.task);
            this.task = null;
            this.owner = null;
            this.shadowEffect = null;
            this.textEffect = null;
            // A run ended before 3000 ms never reached the final-state branch, so the real bar and
            // sprite are restored here.
            if (!this.finished) {
               this.outer.game.gameRes.updateProgress(this.outer.exp, this.outer.expToNext);
               this.spriteEffect.setExtInfo(true, 0.0F, 0.0F, 0.0F, 0.0F);
            }

            // Without a world bonus, a zero or negative gain is printed without the plus, since a
            // negative number already carries its own sign.
            if (this.worldBonus == 0) {
               if (this.expGain > 0) {
                  this.outer.sendSystemMessage("经验+" + this.expGain, 0);
               } else {
                  this.outer.sendSystemMessage("经验" + this.expGain, 0);
               }
            } else {
               this.outer.sendSystemMessage("经验+" + this.expGain + "(世界等级加成+" + this.bonusPercent + ")", 0);
            }

            this.spriteEffect = null;
            // Only when current EXP has reached the next-level need, level is 50 or more, and
            // autoRefresh is on.
            if (this.outer.exp >= this.outer.expToNext && this.outer.level >= 50 && this.outer.autoRefresh) {
               this.outer.game.battle.checkRefresh(this.outer.exp);
            }
         }

         // This runs on every call because event 0 dimmed the side menu.
         BackGround.netHandler.rewardScene.setDimmed(false);
      } catch (Exception e) {
         e.printStackTrace(System.err);
      }

      return 0;
   }

   @Override
   public final int onEvent(Item item, short event) {
      if (event == 0) {
         this.owner = (Window)item;
         this.shadowEffect = (BitmapItem)this.owner.findChildById(1);
         this.textEffect = (BitmapItem)this.owner.findChildById(2);
         this.lastTick = this.startTime = System.currentTimeMillis();
         this.spriteEffect = (DrawDialogItem)BackGround.netHandler.findDialog((short)105).findChildById(1);
         // Starts the counter at a single zero digit, because a fresh byte[1] holds 0.
         this.textEffect.setRectIds(1, new byte[1]);
         // The bar starts at level itemId with totalTime EXP already inside it; the five-argument
         // onEvent then advances both.
         this.level = this.itemId;
         this.elapsedBase = this.totalTime;
         if (this.outer.game.sceneMode == 2 && this.outer.game.sceneSubMode == 1) {
            this.duration = GameTables.levelExpSpecial[this.level];
         } else {
            this.duration = GameTables.levelExp[this.level];
         }

         this.finished = false;
         this.spriteEffect.setExtInfo(false, 31.0F, 1.372F, 1.627F, 0.667F);
         this.shadowEffect.setExtInfo(false, 20.0F, 1.0F, 1.0F, 0.0F);
         this.shadowEffect.setScale(1.2F);
         EventBus.addSoundWithVolume((short)992, (short)0, 1500, 1.0F);
         this.pulseUp = true;
         BackGround.netHandler.rewardScene.setDimmed(true);
         this.flashShown = false;
      } else if (event == 1) {
         // Only event 1 enqueues the task; the returned handle is what onFinish later marks done.
         this.task = GameNetHandler.scheduler.enqueue(this, 20);
      }

      return 0;
   }

   @Override
   protected final void onEvent(int x, int y, int width, int height, Object data) {
      long now = System.currentTimeMillis();
      long elapsed = now - this.startTime;
      // Three phases by time since event 0: below 3000 ms it counts up, the first call at or after
      // 3000 ms shows the final number, and after that it fades until 5000 ms releases the window.
      if (elapsed < 3000L) {
         if (elapsed > 1500L && !this.flashShown) {
            EventBus.addSoundWithVolume((short)992, (short)0, 1500, 1.0F);
            this.flashShown = true;
         }

         // The shown amount is a linear share of the gain: with expGain 600 at elapsed 1500, shown
         // is 300.
         int shown = (int)(elapsed / 3000.0F * this.expGain);
         long current = this.elapsedBase + shown;
         // Wraps at most one level per call. For example, if level 3 needs 900 and elapsedBase is
         // 800, adding 300 gives 1100. elapsedBase then becomes -100, level 4 needs 1600, and
         // current becomes 200.
         if (current >= this.duration && this.level != this.outer.level) {
            this.elapsedBase -= this.duration;
            ++this.level;
            if (this.outer.game.sceneMode == 2 && this.outer.game.sceneSubMode == 1) {
               this.duration = GameTables.levelExpSpecial[this.level];
            } else {
               this.duration = GameTables.levelExp[this.level];
            }

            current = this.elapsedBase + shown;
         }

         this.outer.game.gameRes.updateProgress(current, this.duration);
         byte[] digits = new byte[16];
         int count = 0;

         // split the number into decimal digits, least significant first
         while(true) {
            ++count;
            digits[count - 1] = (byte)(shown % 10);
            if ((shown /= 10) <= 0) {
               // Puts the digits in display order: shown 305 gives digits 5, 0, 3, which are
               // reversed to 3, 0, 5. A shown value of 0 still yields one digit.
               byte[] reversed = new byte[count];

               for(int index = 0; index < count; index++) {
                  reversed[index] = digits[count - 1 - index];
               }

               this.textEffect.setRectIds(count, reversed);
               // Cycles the shadow between 1.2 and 1.0 once per second. Every 500 ms the scale
               // snaps to the end value and the direction flips; calls in between interpolate
               // linearly.
               if (now - this.lastTick >= 500L) {
                  this.lastTick = now;
                  this.shadowEffect.setScale(this.pulseUp ? 1.0F : 1.2F);
                  this.pulseUp = !this.pulseUp;
               } else if (this.pulseUp) {
                  this.shadowEffect.setScale((float)(1.2F - 0.2 * (now - this.lastTick) / 500.0));
               } else {
                  this.shadowEffect.setScale((float)(1.0 + 0.2 * (now - this.lastTick) / 500.0));
               }

               return;
            }
         }
      } else if (!this.finished) {
         this.finished = true;
         byte[] digits = new byte[16];
         int count = 0;
         // Displays the whole gain rather than the time-scaled share, so the last count-up value
         // is replaced by the exact total.
         int remaining = this.expGain;

         // split the number into decimal digits, least significant first
         do {
            ++count;
            digits[count - 1] = (byte)(remaining % 10);
            remaining /= 10;
         } while (remaining > 0);

         byte[] reversed = new byte[count];
         int target = 0;
         int source = count - 1;

         while(true) {
            if (source < 0) {
               this.textEffect.setRectIds(count, reversed);
               // Replaces the animated bar with the handler's real exp and expToNext.
               this.outer.game.gameRes.updateProgress(this.outer.exp, this.outer.expToNext);
               this.shadowEffect.setExtInfo(true, 0.0F, 0.0F, 0.0F, 0.0F);
               this.textEffect.setScale(1.5F);
               this.shadowEffect.setScale(1.2F);
               this.lastTick = now;
               this.pulseUp = true;
               this.owner.findChildById(3).setVisible(false);
               this.spriteEffect.setExtInfo(true, 0.0F, 0.0F, 0.0F, 0.0F);
               break;
            }

            reversed[target++] = digits[source--];
         }
      } else if (elapsed >= 5000L) {
         this.owner.release();
      } else {
         // fade out over the last two seconds
         int alpha = 255 - (int)((elapsed - 3000L) * 200L / 2000.0F);
         // Alpha falls from 255 at 3000 ms to 55 at 5000 ms. At 4000 ms it is 155, giving the
         // colour 0x9BFFFFFF.
         this.shadowEffect.setItemTextColor(16777215 | alpha << 24);
         this.textEffect.setItemTextColor(16777215 | alpha << 24);
      }

   }
}
