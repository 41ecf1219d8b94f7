/*
 * Runnable that asks the native layer to pause the particle system, passing 0, each time it runs.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ParticlePauseTask2 implements Runnable {
    final AniMovieThread owner;

    ParticlePauseTask2(AniMovieThread scheduler) {
        this.owner = scheduler;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.PauseParticleSys((byte) 0);
    }
}
