/*
 * Animates a user's zoom to targetZoom over durationMs through repeated onEvent calls. Until
 * endTime is set, a call posts a single ZoomHandleLookup, guarded by lookupPosted, then polls the
 * shared readyFlag. It returns to check again on a later call while the lookup is pending. With a
 * handle, each call before endTime posts a ZoomStepTask with the current time; the first call at
 * or past endTime posts a ZoomFinishTask and sets state to 1.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

final class ZoomAnimator extends BaseSkill
{
  final CommandHandler owner;
  private final long userAddr;
  final short durationMs;
  final float targetZoom;
  float startZoom;
  long startTime;
  long endTime;
  long handle;
  float zoomDelta;
  final byte[] readyFlag;
  long now;
  private boolean lookupPosted;

  ZoomAnimator(CommandHandler socket, short duration, float zoom, long addr)
  {
    this.startTime = 0L; this.handle = 0L;

    this.owner = socket; this.userAddr = addr; this.durationMs = duration; this.targetZoom = zoom;
    this.readyFlag = new byte[] { 1 };
  }

  public final int onFinish(Window dialog, short result)
  {
    return 0;
  }

  public final int onEvent(Item item, short eventId)
  {
    return 0;
  }

  protected final void onEvent(int unused1, int unused2, int unused3, int unused4, Object unused5)
  {
    // endTime stays 0 until a handle is found, so it marks the lookup phase.
    if (this.endTime == 0L)
    {
      if (!this.lookupPosted)
      {
        this.lookupPosted = true;
        this.owner.background.post(new ZoomHandleLookup(this, this.userAddr));
      }

      // wait up to about a second for the lookup on the render thread
      int counter = 0;
      while (this.readyFlag[0] == 1 && ++counter <= 50)
      {
        SystemClock.sleep(20L);
      }
      if (this.readyFlag[0] == 1)
      {
        // lookup still pending on the render thread; check again on the next event
        return;
      }
      if (this.handle == 0L)
      {
        this.state = 1;
        return;
      }
      this.startTime = System.currentTimeMillis();
      this.endTime = (this.startTime + this.durationMs);
      this.zoomDelta = (this.targetZoom - this.startZoom);
    }
    else
    {
      this.now = System.currentTimeMillis();

      if (this.now < this.endTime)
      {
        this.owner.background.post(new ZoomStepTask(this));
      }
      else
      {
        this.owner.background.post(new ZoomFinishTask(this));

        this.state = 1;
      }
    }
  }
}
