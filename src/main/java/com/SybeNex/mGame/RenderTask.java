/*
 * Each run calls nativeLoadInMain and then nativeRender on Cocos2dxRenderer, always in that order.
 * The task keeps no state besides the helper reference.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxRenderer;

final class RenderTask implements Runnable {
    final BackGround helper;

    RenderTask(BackGround helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        Cocos2dxRenderer.nativeLoadInMain();
        Cocos2dxRenderer.nativeRender();
    }
}
