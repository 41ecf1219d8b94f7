/*
 * Reacts to the end of a dialogue track. It stops the track when a track id is set or when
 * dialogue1Ids is used up. Otherwise it reads the next entry as a delay: an entry that is not
 * positive calls playDialogue1(-1) at once, and a positive one schedules a MusicLoopTask after
 * that many milliseconds.
 */
package com.SybeNex.mGame;

import android.media.MediaPlayer;

final class MusicCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  final EventBus owner;

  MusicCompletionListener(EventBus soundManager)
  {
    this.owner = soundManager;
  }

  public final void onCompletion(MediaPlayer player)
  {
    if (this.owner.dialogue1TrackId != -1)
    {
      this.owner.stopDialogue1(this.owner.dialogue1CurrentId);
    }
    else if (this.owner.dialogue1Index >= this.owner.dialogue1Ids.length - 1)
    {
      this.owner.stopDialogue1(this.owner.dialogue1CurrentId);
    }
    else
    {
      int delay = this.owner.dialogue1Ids[this.owner.dialogue1Index++];
      if (delay <= 0)
      {
        if ((this.owner.dialogue1Index > 0) && (this.owner.dialogue1Index < this.owner.dialogue1Ids.length))
          this.owner.playDialogue1(-1);
      }
      else
      {
        CommandHandler.timer.schedule(new MusicLoopTask(this), delay);
      }
    }
  }
}
