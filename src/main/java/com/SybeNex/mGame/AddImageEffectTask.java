/*
 * Runnable that attaches the fixed image effect 4506 to the target found from the record's time
 * field; only the time and level fields of the record are read.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddImageEffectTask implements Runnable {
    final BackGround ground;
    private final RecordData2 numInfo;

    AddImageEffectTask(BackGround ground, RecordData2 numInfo) {
        this.ground = ground;
        this.numInfo = numInfo;
    }

    @Override
    public final void run() {
        // Level 1 uses the E-prefixed call, and any other level uses the U-prefixed one.
        if (this.numInfo.level == 1) {
            Cocos2dxSyGame.EAddImageEffectByAddr(this.numInfo.time, (byte) 0, 4506, 0, (byte) 5);
        } else {
            Cocos2dxSyGame.UAddImageEffectByAddr(this.numInfo.time, (byte) 0, 4506, 0, (byte) 5);
        }
    }
}
