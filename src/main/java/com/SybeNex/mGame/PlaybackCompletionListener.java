/*
 * Counts finished plays of the current track in currentTrack.speed. When the count reaches dirX it
 * restarts at zero and, if index is positive, clears currentMusicId, sets count to index, stamps
 * key with the time and sets done. Otherwise count becomes 8000 and key is stamped.
 */
package com.SybeNex.mGame;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final EventBus owner;

	PlaybackCompletionListener(EventBus soundmanager) {
		this.owner = soundmanager;
	}

	public final void onCompletion(MediaPlayer mediaplayer) {
		owner.currentTrack.speed++;
		if (owner.currentTrack.speed >= owner.currentTrack.dirX) {
			owner.currentTrack.speed = 0;
			if (owner.currentTrack.index > 0) {
				owner.currentMusicId= 0;
				owner.currentTrack.count = owner.currentTrack.index;
				owner.currentTrack.key = System.currentTimeMillis();
				owner.currentTrack.done = true;
				return;
			}
		}
		owner.currentTrack.count = 8000;
		owner.currentTrack.key = System.currentTimeMillis();
	}
}
