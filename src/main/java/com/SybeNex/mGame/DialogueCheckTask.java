/*
 * Timer task that checks the player's second dialogue stream. It calls playDialogue2(-1) only when
 * dialogue2Player has stopped and dialogue2Index lies within dialogue2Ids.
 */
package com.SybeNex.mGame;

import java.util.TimerTask;

final class DialogueCheckTask extends TimerTask {
	final SoundCompletionListener listener;

	DialogueCheckTask(SoundCompletionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		if ((!this.listener.player.dialogue2Player.isPlaying()) && (this.listener.player.dialogue2Index >= 0) && (this.listener.player.dialogue2Index < this.listener.player.dialogue2Ids.length)) {
			this.listener.player.playDialogue2(-1);
		}
	}
}
