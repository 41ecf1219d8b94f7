/*
 * Runnable that hands one record's time, category, value and code to a native number-effect call,
 * passing false as the second argument where the bold variant passes true.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddPlainNumEffectTask implements Runnable {
    final BackGround ground;
    private final RecordData2 numInfo;

    AddPlainNumEffectTask(BackGround ground, RecordData2 numInfo) {
        this.ground = ground;
        this.numInfo = numInfo;
    }

    @Override
    public final void run() {
        // Level 1 routes to the E-prefixed call; every other level, including 0, goes to the
        // U-prefixed one.
        if (this.numInfo.level == 1) {
            Cocos2dxSyGame.EAddNumEffectByAddr(this.numInfo.time, false, this.numInfo.category, this.numInfo.value, this.numInfo.code, false);
        } else {
            Cocos2dxSyGame.UAddNumEffectByAddr(this.numInfo.time, false, this.numInfo.category, this.numInfo.value, this.numInfo.code, false);
        }
    }
}
