/*
 * Calls Cocos2dxSyGame.ResumeParticleSys((byte) 0) when run; the AniMovieThread passed in is kept
 * in host.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ParticleResumeTask implements Runnable
{

	final AniMovieThread host;

	ParticleResumeTask(AniMovieThread aniamovie)
	{
		this.host = aniamovie;
	}

	@Override
	public final void run()
	{
		Cocos2dxSyGame.ResumeParticleSys((byte) 0);
	}
}
