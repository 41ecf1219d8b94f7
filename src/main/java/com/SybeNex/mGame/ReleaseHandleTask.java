/*
 * Passes a single stored handle to Cocos2dxSyGame.Release when run; it holds no owner or scene
 * reference.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ReleaseHandleTask implements Runnable {
    ReleaseHandleTask(long handle) {
        this.handle = handle;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.Release(this.handle);
    }

    private final long handle;
}
