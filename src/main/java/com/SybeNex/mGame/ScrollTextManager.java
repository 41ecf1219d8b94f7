/*
 * Shows incoming text messages as up to three horizontally scrolling rows. enqueue creates the
 * singleton and its dialog on first use, then either claims a free row and lays the text out at
 * once or, when all three rows are busy, copies the message into a queue. It registers the
 * instance once with GameNetHandler.scheduler, and onEvent(int...) then slides each active row
 * leftward over its duration, retires expired rows, shifts later rows up and starts queued
 * messages through playMessage. activeCount, the queue and row timing are changed under the
 * instance lock; when no row is active the dialog is hidden and the task is ended.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class ScrollTextManager extends ObjectBase implements ActionListener {
   public static ScrollTextManager instance;
   GameNetHandler gameRef = BackGround.netHandler;
   /**
    * Scheduler handle, non-null while rows are scrolling, so only one task is registered at a
    * time.
    */
   SlotEntry pendingTask = null;
   Window dataRoot;
   Vector queue;
   /**
    * Vertical spacing between rows, taken from panels[0].clientOrgH.
    */
   int stepX;
   /**
    * Dialog width; each row scrolls leftward starting from this x.
    */
   int originX;
   /**
    * Rows in use, from 0 to 3. enqueue claims row activeCount - 1, which relies on onEvent keeping
    * active rows at the front of panels.
    */
   public int activeCount = 0;
   /**
    * The index is the on-screen row; onEvent reorders the entries when a row expires.
    */
   TextBox[] panels = new TextBox[3];

   /**
    * "#NN" with NN below 37 becomes an emoticon, e.g. "#12" gives face group 21902, frame 2.
    * Markers from 37 up stay as text. The layout is refreshed after the last marker.
    */
   public static void layoutText(byte camp, String text, TextBox box) {
      char[] chars = text.toCharArray();
      // start marks the beginning of the plain-text run not yet added; each marker flushes that
      // run as a label.
      int start = 0;

      for(int pos = 0; pos < chars.length; ++pos) {
         // "#" followed by two digits marks an emoticon
         if(chars[pos] == '#' && pos < chars.length - 2 && chars[pos + 1] >= '0' && chars[pos + 1] <= '9' && chars[pos + 2] >= '0' && chars[pos + 2] <= '9') {
            // The bound pos < length - 2 keeps a trailing "#" or "#5" as plain text. The text
            // between the previous marker and this one is flushed first.
            if(pos > 0) {
               box.addLabel(text.substring(start, pos), GameTables.campColors[camp], box);
            }

            short face = (short)((chars[pos + 1] - 48) * 10 + (chars[pos + 2] - 48));
            if(37 > face) {
               box.addGroupItem((short)(face / 10 + 21901), (byte)(face % 10), ChatMessageHandler.faceWidths[BackGround.sizeIndex], ChatMessageHandler.faceHeights[BackGround.sizeIndex], box);
            } else {
               box.addLabel(text.substring(pos, pos + 3), GameTables.campColors[camp], box);
            }

            // Skips both digits so the next run starts after them; "hi#12x" gives label "hi", one
            // face, then label "x".
            pos += 2;
            start = pos + 1;
         }
      }

      if(start < text.length()) {
         box.addLabel(text.substring(start), GameTables.campColors[camp], box);
      }

      box.setVisible(true);
      box.calcItemSizeAndPos();
      box.alignContentRight();

   }

   /**
    * Byte offset is the camp, an index into campColors. Byte offset+5 is a text flag, and when it
    * is 1 the string is read from offset+7.
    */
   public static void enqueue(byte[] data, int offset) {
      if(instance == null) {
         // The first call builds the dialog from resource 121 with three single-line, auto-width
         // rows at child ids 1 to 3.
         instance = new ScrollTextManager();
         byte[] layout = BackGround.loadResource(121, (byte)9, new LoadRequest());
         instance.dataRoot = BackGround.netHandler.createDialog(layout, 0, (ActionListener)null);
         instance.panels[0] = (TextBox)instance.dataRoot.findChildById(1);
         instance.panels[1] = (TextBox)instance.dataRoot.findChildById(2);
         instance.panels[2] = (TextBox)instance.dataRoot.findChildById(3);
         instance.panels[0].setBgColor(100 << 24);
         instance.panels[1].setBgColor(100 << 24);
         instance.panels[2].setBgColor(100 << 24);
         // Per panel: start time, distance to travel, display duration
         instance.panels[0].tag = new long[3];
         instance.panels[1].tag = new long[3];
         instance.panels[2].tag = new long[3];
         instance.panels[0].enableAutoWidth();
         instance.panels[1].enableAutoWidth();
         instance.panels[2].enableAutoWidth();
         instance.panels[0].calcItemSizeAndPos();
         instance.panels[1].calcItemSizeAndPos();
         instance.panels[2].calcItemSizeAndPos();
         instance.panels[0].disableMultiLine();
         instance.panels[1].disableMultiLine();
         instance.panels[2].disableMultiLine();
         instance.originX = instance.dataRoot.width;
         instance.stepX = instance.panels[0].clientOrgH;
         instance.gameRef.addDialog(instance.dataRoot);
         instance.dataRoot.show();
         instance.queue = new Vector(4);
      }

      // When scrolling is disabled the message is dropped, not queued.
      if(!BackGround.scrollDisabled) {
         int slot;
         synchronized(instance) {
            // All three rows are busy, so the tail of the message is copied for onEvent to play
            // later.
            if(instance.activeCount >= 3) {
               byte[] pending = new byte[data.length - offset];
               System.arraycopy(data, offset, pending, 0, pending.length);
               instance.queue.add(pending);
               return;
            }

            // Claiming the row under the lock keeps two callers from taking the same slot.
            ++instance.activeCount;
            slot = instance.activeCount - 1;
         }

         byte camp = data[offset];
         // The flag sits at offset+5 and the string two bytes later; a queued copy starts at
         // offset, so playMessage uses 5 and 7.
         int textFlag = offset + 1 + 3 + 1;
         TextBox box = instance.panels[slot];
         box.tailA = null;
         // If the flag is not 1, the row keeps its old content but still starts a new scroll
         // cycle.
         if(textFlag < data.length && data[textFlag] == 1) {
            String text = GameSocketThread.readUnicodeString(data, textFlag + 2);
            text.length();
            box.clearItems();
            layoutText(camp, text, box);
         }

         instance.dataRoot.setVisible(true);
         // Timing: start now, travel the text width plus the dialog width, show for 15000 ms;
         // onEvent divides by that duration.
         synchronized(instance) {
            ((long[])box.tag)[0] = System.currentTimeMillis();
            ((long[])box.tag)[1] = box.getMaxWidth() + instance.originX;
            ((long[])box.tag)[2] = 15000L;
         }

         synchronized(instance) {
            // Only the first message registers the task; later ones use it until onEvent ends it.
            if(instance.pendingTask == null) {
               instance.pendingTask = GameNetHandler.scheduler.enqueue(instance, 100);
            }
         }
      }

   }

   /**
    * Layout happens on the UI thread through DelayedTextTask, and this thread polls until the
    * box's tailA is set and inited, at most 300 polls of 5 ms, so getMaxWidth reflects the new
    * text.
    */
   private void playMessage(byte[] data, TextBox box) {
      byte camp = data[0];
      // Clearing tailA first makes the poll wait for the new layout rather than finding the old
      // one.
      box.tailA = null;
      if(5 < data.length && data[5] == 1) {
         String text = GameSocketThread.readUnicodeString(data, 7);
         text.length();
         GameNetHandler.backGround.post(new DelayedTextTask(this, box, camp, text));
      }

      box.setVisible(true);
      int waited = 0;

      // Wait until the text has been laid out on the UI thread
      while(box.tailA == null || !box.tailA.isInited()) {
         SystemClock.sleep(5L);
         ++waited;
         if(waited >= 300) {
            break;
         }
      }

      ((long[])box.tag)[0] = System.currentTimeMillis();
      ((long[])box.tag)[1] = box.getMaxWidth() + this.originX;
      int backlog = this.queue.size();
      if(backlog > 0) {
         // Shorter display time the more messages are waiting
         int duration = 15000 - backlog * 1000;
         if(duration < 4000) {
            duration = 4000;
         }

         ((long[])box.tag)[2] = duration;
      } else {
         ((long[])box.tag)[2] = 15000L;
      }
   }

   /**
    * Runs on each scheduled tick and looks at the three rows in order.
    */
   @Override
   protected final void onEvent(int first, int second, int eventId, int fourth, Object data) {
      long now = System.currentTimeMillis();
      for(int index = 0; index < 3; ++index) {
         TextBox box = this.panels[index];
         long[] timing = (long[])box.tag;
         // A zero start time marks a free row.
         if(timing[0] != 0L) {
            int elapsed = (int)(now - timing[0]);
            // An expired row is hidden and freed under the lock, because enqueue changes the same
            // counters and queue.
            if(elapsed > timing[2]) {
               synchronized(this) {
                  box.setVisible(false);
                  timing[0] = 0L;
                  int last = index;

                  // Move the following active panels up one row
                  for(int next = index + 1; next < 3; ++next) {
                     if(((long[])this.panels[next].tag)[0] != 0L) {
                        int y = this.stepX * (next - 1);
                        this.panels[next].setClientOrgY((short)y);
                        this.panels[next].setPositionY((short)y);
                        this.panels[next - 1] = this.panels[next];
                        last = next;
                     }
                  }

                  // The freed box takes the last moved row. If rows 0, 1 and 2 are active and row
                  // 0 expires, rows 1 and 2 move to 0 and 1 and the box becomes row 2.
                  if(last > index) {
                     this.panels[last] = box;
                     int y = this.stepX * last;
                     box.setClientOrgY((short)y);
                     this.panels[last].setPositionY((short)y);
                  }

                  // A waiting message reuses the freed box in its new row, so activeCount stays
                  // the same; otherwise one fewer row is active.
                  if(this.queue.size() > 0) {
                     byte[] pending = (byte[])this.queue.get(0);
                     this.queue.removeElementAt(0);
                     this.playMessage(pending, box);
                  } else {
                     --this.activeCount;
                  }

                  // Checks this index again, since it may now hold a row that moved up.
                  --index;
               }
            } else {
               // x moves linearly from originX to originX minus the travel distance; with originX
               // 800, travel 1200 and 7500 of 15000 ms elapsed, x is 200.
               float x = (short)(int)(this.originX - timing[1] * elapsed / timing[2]);
               long handle = box.nativeHandle;
               if(handle != 0L) {
                  Cocos2dxSyGame.ContentMoveToX(handle, x);
               }
            }
         } else {
            synchronized(this) {
               // A free row takes the next queued message, if there is one.
               if(this.queue.size() > 0) {
                  byte[] pending = (byte[])this.queue.get(0);
                  this.queue.removeElementAt(0);
                  this.playMessage(pending, box);
               }
            }
         }
      }

      synchronized(this) {
         // With no active rows the dialog is hidden and the task is ended, so the next enqueue
         // registers a new one.
         if(this.activeCount == 0) {
            this.dataRoot.setVisible(false);
            AniMovieThread scheduler = GameNetHandler.scheduler;
            AniMovieThread.markDone(this.pendingTask);
            this.pendingTask = null;
         }
      }

   }

   @Override
   protected final byte onFinish() {
      return 0;
   }

   @Override
   protected final void onExit() {
   }

   @Override
   public final byte onPress(int first, int second, byte flag) {
      return 0;
   }

   @Override
   public final int getState(int command) {
      return 0;
   }

   @Override
   public final int onEvent(Item item, short action) {
      return 1;
   }

   @Override
   public final int onFinish(Window dialog, short action) {
      // Releases the dialog and row references when the window is finished.
      this.dataRoot = null;
      this.panels = null;
      return 1;
   }

   @Override
   public final int onStart(Item item, short action) {
      return 0;
   }

   @Override
   public final int onEnd(Item item, short action) {
      return 1;
   }

   @Override
   public final int getCost(Item item) {
      return 0;
   }

   @Override
   public final int onRemove(Item item, short action) {
      return 1;
   }

   @Override
   public final int onHit(Item item, short action, int value) {
      return 0;
   }

   @Override
   public final int onHitRange(Item item, short action, int value, int extra) {
      return 0;
   }

   @Override
   public final int onRecover(Item item, short action, int value) {
      return 0;
   }

   @Override
   public final void reset() {
   }
}
