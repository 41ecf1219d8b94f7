/*
 * Adds UI-layer effect 4412 through the native bridge, sized by the current screen size index.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddEffect4412Task implements Runnable {
    final InventoryPacketHandler box;

    AddEffect4412Task(InventoryPacketHandler handler) {
        this.box = handler;
    }

    public final void run() {
        byte screenType = BackGround.sizeIndex;
        // Indexed by BackGround.sizeIndex, which must be 0 to 4; index 2 passes 100.
        short[] sizes = new short[]{60, 40, 100, 100, 140};
        Cocos2dxSyGame.AddEffectToUILayer(0L, 4412, (byte) 0, (short) 0, (short) 0, 0, 0, (byte) 3, (byte) 1, (short) 0, sizes[screenType]);
    }
}
