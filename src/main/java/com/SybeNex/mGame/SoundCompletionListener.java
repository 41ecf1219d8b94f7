/*
 * Completion callback that drives the EventBus dialogue sequence: it stops the current dialogue
 * when dialogue2TrackId is set or the index has reached the last entry, and otherwise reads the
 * next entry and advances the index.
 */
package com.SybeNex.mGame;

import android.media.MediaPlayer;

final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
	SoundCompletionListener(EventBus outer){
		this.player = outer;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if (player.dialogue2TrackId != -1) {
			player.stopDialogue2(player.dialogue2CurrentId);
		} else if (player.dialogue2Index >= player.dialogue2Ids.length - 1) {
			player.stopDialogue2(player.dialogue2CurrentId);
		} else {
			int time = player.dialogue2Ids[player.dialogue2Index++];
			// A positive entry schedules DialogueCheckTask after that delay; otherwise playback
			// restarts at once if the index is still in range.
			if (time > 0) /* 延迟多久后再次播放 */
				CommandHandler.timer.schedule(new DialogueCheckTask(SoundCompletionListener.this), time);
			else if (player.dialogue2Index > 0 && player.dialogue2Index < player.dialogue2Ids.length)
				player.playDialogue2(-1);
		}
	}
	final EventBus player;
}
