package com.SybeNex.mGame;

import java.util.TimerTask;

/**
 * TimerTask that resumes dialogue playback: when the owner's dialogue player is idle, it calls
 * playDialogue1(-1).
 */
final class MusicLoopTask extends TimerTask {
    final MusicCompletionListener owner;

    MusicLoopTask(MusicCompletionListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!owner.owner.dialogue1Player.isPlaying()) {
            // This check skips the call when dialogue1Index is negative or past the end of
            // dialogue1Ids.
            if (owner.owner.dialogue1Index >= 0 && owner.owner.dialogue1Index < owner.owner.dialogue1Ids.length) {
                owner.owner.playDialogue1(-1);
            }
        }
    }
}
