/*
 * When run, calls Cocos2dxSyGame.PauseParticleSys with argument 0.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ParticlePauseTask implements Runnable {
	final AniMovieThread scheduler;
	ParticlePauseTask(AniMovieThread scheduler) {
		this.scheduler = scheduler;
	}
	@Override
	public final void run() {
		Cocos2dxSyGame.PauseParticleSys((byte)0);
	}
}
