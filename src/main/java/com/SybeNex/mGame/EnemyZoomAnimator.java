/*
 * Animates an enemy's zoom from its current value to targetZoom over durationMs, driven by
 * repeated onEvent calls. While no handle is known, a call posts an EnemyHandleLookup and polls
 * the shared one-byte readyFlag. Once a handle exists, each call before endTime stores the time in
 * now and posts an EnemyZoomStepTask. The first call at or past endTime posts a ZoomReleaseTask
 * and sets state to 1.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

final class EnemyZoomAnimator extends BaseSkill
{
  final CommandHandler owner;
  private final long enemyAddr;
  final short durationMs;
  final float targetZoom;
  float startZoom;
  long startTime;
  long endTime;
  long handle;
  float zoomDelta;
  final byte[] readyFlag;
  long now;

  EnemyZoomAnimator(CommandHandler socket, short duration, float zoom, long addr)
  {
    this.startTime = 0L; this.handle = 0L;

    this.owner = socket; this.enemyAddr = addr; this.durationMs = duration; this.targetZoom = zoom;
    // 1 means the lookup is pending; EnemyHandleLookup writes 0 when it has run.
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
    if (this.handle == 0L)
    {
      this.owner.background.post(new EnemyHandleLookup(this, this.enemyAddr));

      // wait up to about a second for the lookup on the render thread
      int counter = 0;
      while (this.readyFlag[0] == 1 && ++counter <= 50)
      {
        SystemClock.sleep(20L);
      }
      byte pending = this.readyFlag[0];
      if (this.handle == 0L)
      {
        if (pending == 1)
        {
          // the lookup is still queued; release whatever it finds once it has run
          this.owner.background.post(new ZoomReleaseTask(this));
        }
        this.state = 1;
        return;
      }
      this.startTime = System.currentTimeMillis();
      this.endTime = (this.startTime + this.durationMs);
      // For example, a start of 1.0 and a target of 1.5 give a delta of 0.5, spread over
      // durationMs by the step task.
      this.zoomDelta = (this.targetZoom - this.startZoom);
    }
    else
    {
      this.now = System.currentTimeMillis();

      if (this.now < this.endTime)
      {
        this.owner.background.post(new EnemyZoomStepTask(this));
      }
      else
      {
        this.owner.background.post(new ZoomReleaseTask(this));

        this.state = 1;
      }
    }
  }
}
