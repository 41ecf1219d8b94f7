/*
 * Runs a loop that fires timed callbacks on queued entries and drives two independent timed state
 * machines, A and B, whose transitions post particle tasks to GameNetHandler.backGround. Other
 * threads add entries with enqueue under this object's lock, and run moves them onto doneList,
 * which only the loop thread walks. onMovieData starts a machine from a packet and onMovieStop
 * idles it. Each pass ends with a sleepMs sleep, which sets how fine the timing can be.
 */
package com.SybeNex.mGame;

import com.tencent.bugly.crashreport.CrashReport;

public final class AniMovieThread extends Thread {
   /**
    * Machine A's state: 0 is idle, 1 follows a start or resume, and 2 follows the posting of the
    * pause task. run acts only in states 1 and 2.
    */
   byte stateA;
   /**
    * Bounds in ms, set by onMovieData. lowA/highA and lowB/highB time machine A's two phases, and
    * lowC/highC and lowD/highD time machine B's. A negative low disables that phase's timer.
    */
   int highB;
   int delayC;
   int sleepMs;
   int highA;
   int lowB;
   /**
    * Entries already handed to the loop. Only run reads or relinks them, and it does so outside
    * the lock.
    */
   private SlotEntry doneList;
   long stampB;
   byte stateB;
   int delayB;
   /**
    * Pending chain guarded by the lock. A drain clears only headQueue, and enqueue then overwrites
    * tailQueue.
    */
   private SlotEntry headQueue;
   int lowA;
   private SlotEntry tailQueue;
   int highC;
   int lowD;
   int delayD;
   int delayA;
   int highD;
   int lowC;
   /**
    * Start time of machine A's current phase. Both of A's phases measure from this one stamp,
    * which is reset on each transition.
    */
   long stampA;
   /**
    * Passed as the third argument of every owner.onEvent call that run makes.
    */
   int ownerId;

   public AniMovieThread(int frameCount) {
      this.ownerId = frameCount;
      this.headQueue = null;
      this.tailQueue = null;
      this.doneList = null;
      this.sleepMs = 50;
      this.stateA = 0;
      this.stateB = 0;
   }

   /**
    * Sets active, which makes run unlink the entry the next time it is due instead of firing it.
    */
   public static void markDone(SlotEntry entry) {
      if (entry != null) {
         entry.active = true;
      }

   }

   /**
    * Appends under the lock to a pending queue that run drains. The entry fires every delayTime
    * ms, measured from now, until it is marked done or its owner has state 1.
    */
   public final SlotEntry enqueue(ObjectBase owner, int delayTime) {
      SlotEntry entry = new SlotEntry();
      entry.owner = owner;
      entry.time = System.currentTimeMillis();
      entry.index = delayTime;
      entry.active = false;
      synchronized(this) {
         if (this.headQueue == null) {
            this.headQueue = entry;
         } else {
            this.tailQueue.next = entry;
         }

         this.tailQueue = entry;
         return entry;
      }
   }

   /**
    * Byte 14 picks machine A when it is 0 and machine B otherwise, and five shorts are read with
    * readShortLE at offsets 4 to 12. Bounds are multiplied by 1000, and the first delay is high
    * minus low plus a random part below that span: n2 2 and n3 5 give 3000 plus 0..2999 ms. Equal
    * bounds give a delay of 0 and a negative low gives -1. run needs a delay above 0, so either
    * case holds the machine in state 1.
    */
   public final void onMovieData(byte[] bs) {
      short n1 = GameSocketThread.readShortLE(bs, 4);
      short n2 = GameSocketThread.readShortLE(bs, 6);
      short n3 = GameSocketThread.readShortLE(bs, 8);
      short n4 = GameSocketThread.readShortLE(bs, 10);
      short n5 = GameSocketThread.readShortLE(bs, 12);
      byte b = bs[14];
      synchronized(this) {
         if (b == 0) {
            this.lowA = n2 * 1000;
            this.highA = n3 * 1000;
            this.lowB = n4 * 1000;
            this.highB = n5 * 1000;
            this.stateA = 1;
            this.stampA = System.currentTimeMillis();
            if (this.lowA < 0) {
               this.delayA = -1;
            } else {
               this.delayA = this.highA - this.lowA;
               if (this.delayA > 0) {
                  this.delayA += GameNetHandler.backGround.random.nextInt(this.delayA);
               }
            }
         } else {
            this.lowC = n2 * 1000;
            this.highC = n3 * 1000;
            this.lowD = n4 * 1000;
            this.highD = n5 * 1000;
            this.stateB = 1;
            this.stampB = System.currentTimeMillis();
            if (this.lowC < 0) {
               this.delayC = -1;
            } else {
               this.delayC = this.highC - this.lowC;
               if (this.delayC > 0) {
                  this.delayC += GameNetHandler.backGround.random.nextInt(this.delayC);
               }
            }
         }
      }

      // Posted outside the lock, after the state change. n1 is used only here.
      GameNetHandler.backGround.post(new ParticleRunnable(this, b, n1));
   }

   /**
    * Byte 5 picks the machine (0 for A), and both bytes go to ParticleSysTask. State 0 makes run
    * skip that machine until onMovieData restarts it.
    */
   public final void onMovieStop(byte[] bs) {
      byte b1 = bs[4];
      byte b2 = bs[5];
      GameNetHandler.backGround.post(new ParticleSysTask(this, b1, b2));
      synchronized(this) {
         if (b2 == 0) {
            this.stateA = 0;
         } else {
            this.stateB = 0;
         }
      }

   }

   @Override
   public final void run() {
      while(BackGround.running) {
         synchronized(this) {
            if (this.headQueue != null) {
               // Prepends the whole pending chain to doneList in one step, so newer batches are
               // walked first.
               this.tailQueue.next = this.doneList;
               this.doneList = this.headQueue;
               this.headQueue = null;
            }
         }

         long now = System.currentTimeMillis();
         synchronized(this) {
            switch(this.stateA) {
            case 1:
               // On timeout, posts the pause task and rolls the state 2 delay from lowB/highB, the
               // same way the first delay was rolled.
               if (this.delayA > 0 && now - this.stampA >= (long)this.delayA) {
                  GameNetHandler.backGround.post(new ParticlePauseTask(this));
                  this.stateA = 2;
                  this.stampA = now;
                  if (this.lowB < 0) {
                     this.delayB = -1;
                  } else {
                     this.delayB = this.highB - this.lowB;
                     if (this.delayB > 0) {
                        this.delayB += GameNetHandler.backGround.random.nextInt(this.delayB);
                     }
                  }
               }
               break;
            case 2:
               if (this.delayB > 0 && now - this.stampA >= (long)this.delayB) {
                  GameNetHandler.backGround.post(new ParticleResumeTask(this));
                  this.stateA = 1;
                  this.stampA = now;
                  if (this.lowA < 0) {
                     this.delayA = -1;
                  } else {
                     this.delayA = this.highA - this.lowA;
                     if (this.delayA > 0) {
                        this.delayA += GameNetHandler.backGround.random.nextInt(this.delayA);
                     }
                  }
               }
            }

            switch(this.stateB) {
            case 1:
               if (this.delayC > 0 && now - this.stampB >= (long)this.delayC) {
                  GameNetHandler.backGround.post(new ParticlePauseTask2(this));
                  this.stateB = 2;
                  this.stampB = now;
                  if (this.lowD < 0) {
                     this.delayD = -1;
                  } else {
                     this.delayD = this.highD - this.lowD;
                     if (this.delayD > 0) {
                        this.delayD += GameNetHandler.backGround.random.nextInt(this.delayD);
                     }
                  }
               }
               break;
            case 2:
               if (this.delayD > 0 && now - this.stampB >= (long)this.delayD) {
                  GameNetHandler.backGround.post(new ResumeParticleTask(this));
                  this.stateB = 1;
                  this.stampB = now;
                  if (this.lowC < 0) {
                     this.delayC = -1;
                  } else {
                     this.delayC = this.highC - this.lowC;
                     if (this.delayC > 0) {
                        this.delayC += GameNetHandler.backGround.random.nextInt(this.delayC);
                     }
                  }
               }
            }
         }

         // 依次触发到期的条目，已完成或已销毁的条目从链表中移除
         SlotEntry slot = this.doneList;
         SlotEntry prev = null;
         while(slot != null) {
            // Setting time to now before firing measures the next period from this pass. Example:
            // with sleepMs 50 and index 120, firings land at about 150 ms, then 300 ms, and so on.
            if (now - slot.time >= (long)slot.index) {
               ObjectBase owner = slot.owner;
               if (slot.active || owner.state == 1) {
                  if (prev == null) {
                     this.doneList = slot.next;
                  } else {
                     prev.next = slot.next;
                  }

                  // prev is not advanced after an unlink, so the next entry links to the same
                  // predecessor.
                  slot = slot.next;
                  continue;
               }

               slot.time = now;

               try {
                  owner.onEvent(0, 0, this.ownerId, 0, slot);
               } catch (Exception ex) {
                  CrashReport.postCatchedException(ex);
                  if (BackGround.debugMode) {
                     StackTraceElement[] errors = ex.getStackTrace();
                     String message = "AniMovie-Run:" + ex.toString() + ":==>";

                     for(int j = 0; j < errors.length; ++j) {
                        message = String.valueOf(message) + errors[j].getClassName() + "." + errors[j].getMethodName() + "()[" + errors[j].getLineNumber() + "].";
                     }

                     BattleScene.showMessage(message, 0);
                     System.err.println(message);
                  }
               }
            }

            SlotEntry next = slot.next;
            prev = slot;
            slot = next;
         }

         BackGround.delay(this.sleepMs);
      }

   }
}
