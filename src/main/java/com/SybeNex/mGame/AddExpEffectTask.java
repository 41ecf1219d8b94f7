/*
 * Shows the native experience-gain effect for the amount given at construction on the handler
 * game's userLifeId.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddExpEffectTask implements Runnable {
    final InventoryPacketHandler box;
    private final int exp;

    AddExpEffectTask(InventoryPacketHandler handler, int exp) {
        this.box = handler;
        this.exp = exp;
    }

    public final void run() {
        Cocos2dxSyGame.UAddExpEffect(this.box.game.userLifeId, this.exp, 0);
    }
}
