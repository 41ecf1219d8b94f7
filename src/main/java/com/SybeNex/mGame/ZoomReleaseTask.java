package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * Runnable that sets the owning animator's targetZoom on its native handle and then releases that
 * handle. Both fields are read at run time.
 */
final class ZoomReleaseTask implements Runnable {
    final EnemyZoomAnimator owner;

    ZoomReleaseTask(EnemyZoomAnimator owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.SetZoom(owner.handle, owner.targetZoom);
        Cocos2dxSyGame.Release(owner.handle);
    }
}
