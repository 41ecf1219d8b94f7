/*
 * Runnable that passes the effect type and id captured at construction to
 * Cocos2dxSyGame.SetParticleSys on whichever thread runs it.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ParticleRunnable implements Runnable {
  final AniMovieThread movieThread;
  
  ParticleRunnable(AniMovieThread aniMovieThread, byte type, short id) {
    this.movieThread = aniMovieThread;
    this.effectType = type;
    this.effectId = id;
  }
  
  private final byte effectType;
  
  private final short effectId;
  
  @Override
  public final void run() {
    Cocos2dxSyGame.SetParticleSys(this.effectType, this.effectId);
  }
}
