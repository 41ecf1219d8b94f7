/*
 * Runnable that passes one particle-system command to Cocos2dxSyGame for system value: type 1
 * resumes it, 2 pauses it, 3 releases it, and any other type does nothing.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/** 粒子系统控制任务 */
final class ParticleSysTask implements Runnable {
    private final byte type, value;
    final AniMovieThread owner;
    ParticleSysTask(AniMovieThread o, byte t, byte v) { owner=o; type=t; value=v; }
    @Override public final void run() {
        switch(type) {
            case 1: Cocos2dxSyGame.ResumeParticleSys(value); break;
            case 2: Cocos2dxSyGame.PauseParticleSys(value); break;
            case 3: Cocos2dxSyGame.RealseParticleSys(value); break;
        }
    }
}
