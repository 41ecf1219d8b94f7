package com.SybeNex.mGame;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final EventBus owner;

	PlaybackCompletionListener(EventBus soundmanager) {
		this.owner = soundmanager;
	}

	/**
	 * After loopLimit plays with a positive loopDelay, reset the count and flag a restart after
	 * loopDelay. Otherwise the next start waits 8000.
	 */
	public final void onCompletion(MediaPlayer mediaplayer) {
		owner.currentTrack.loopCount++;
		if (owner.currentTrack.loopCount >= owner.currentTrack.loopLimit) {
			owner.currentTrack.loopCount = 0;
			if (owner.currentTrack.loopDelay > 0) {
				owner.currentMusicId= 0;
				owner.currentTrack.delay = owner.currentTrack.loopDelay;
				owner.currentTrack.startTime = System.currentTimeMillis();
				owner.currentTrack.restart = true;
				return;
			}
		}
		owner.currentTrack.delay = 8000;
		owner.currentTrack.startTime = System.currentTimeMillis();
	}
}
