/*
 * A timer task that acts once the second dialogue player has stopped. It clears dialogue2Active
 * and, unless musicDucked is already set, sets a playing music player to volume 0.35 on both
 * channels and then sets musicDucked.
 */
package com.SybeNex.mGame;

import java.util.TimerTask;

final class VolumeFadeTask extends TimerTask {
    final EventBus soundPlayer;

    VolumeFadeTask(EventBus m) {
        soundPlayer = m;
    }

    @Override
    public final void run() {
        if (!soundPlayer.dialogue2Player.isPlaying()) {
            soundPlayer.dialogue2Active = false;
            if (!soundPlayer.musicDucked) {
                if ((soundPlayer.musicPlayer != null) && soundPlayer.musicPlayer.isPlaying()) {
                    soundPlayer.musicPlayer.setVolume((float) 0.35, (float) 0.35);
                }
                soundPlayer.musicDucked = true;
            }
        }
    }
}
