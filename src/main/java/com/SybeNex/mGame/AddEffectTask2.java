/*
 * Runnable that adds the fixed effect 4408 to the object given by the scene's userLifeId through
 * one native call, with every other argument constant.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddEffectTask2 implements Runnable {
    final BackGround ground;

    AddEffectTask2(BackGround ground) {
        this.ground = ground;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.AddEffect(this.ground.scene.userLifeId, 4408, (byte) 0, (short) 0, (short) 0, 0, 0, (byte) 3, (byte) 3, (short) 0, (short) 0);
    }
}
