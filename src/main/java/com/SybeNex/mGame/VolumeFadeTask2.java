/*
 * Timer check on the dialogue-1 player. Once it has stopped, dialogue1Active is cleared and,
 * unless musicDucked is already set, playing music is set to 0.35 volume and musicDucked becomes
 * true.
 */
package com.SybeNex.mGame;

import java.util.TimerTask;

final class VolumeFadeTask2 extends TimerTask {

    final EventBus owner;

    VolumeFadeTask2(EventBus manager) {
        super();
        owner = manager;
    }

    @Override
    public final void run() {
        if(!owner.dialogue1Player.isPlaying()) {
            owner.dialogue1Active = false;
            if(!owner.musicDucked) {
                if(owner.musicPlayer != null && owner.musicPlayer.isPlaying()) {
                    owner.musicPlayer.setVolume(0.35f, 0.35f);
                }

                owner.musicDucked = true;
            }
        }
    }
}
