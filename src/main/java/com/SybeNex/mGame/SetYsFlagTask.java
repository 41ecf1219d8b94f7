/*
 * Applies the flag to the scene's own user by passing helper.scene.userLifeId as the handle, read
 * when run executes.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SetYsFlagTask implements Runnable {
    final BackGround helper;
    private final boolean flag;
    private final float value;

    SetYsFlagTask(BackGround helper, byte flag, float value) {
        this.helper = helper;
        // Any nonzero byte gives true; only 0 gives false.
        this.flag = flag != 0;
        this.value = value;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.SetYsFlagByHandle(helper.scene.userLifeId, flag, value);
    }
}
