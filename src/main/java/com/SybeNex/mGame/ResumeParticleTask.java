/*
 * Runnable that asks Cocos2dxSyGame to resume its particle system, passing 0, when run.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ResumeParticleTask implements Runnable
{
    final AniMovieThread thread;

    ResumeParticleTask(final AniMovieThread thread) {
        super();
        this.thread = thread;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.ResumeParticleSys((byte)0);
    }
}
