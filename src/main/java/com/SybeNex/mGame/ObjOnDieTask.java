/*
 * Runnable that passes an object handle and a die type to the native death handler; it has no
 * other logic and no further state.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ObjOnDieTask implements Runnable {
    final BackGround ground;
    private final long handle;
    private final byte dieType;

    ObjOnDieTask(BackGround ground, long handle, byte dieType) {
        this.ground = ground;
        this.handle = handle;
        this.dieType = dieType;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.ObjOnDieByAddr(this.handle, this.dieType);
    }
}
