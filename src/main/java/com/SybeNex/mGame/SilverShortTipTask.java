/*
 * Shows a full-style tip that there is not enough silver to combine equipment automatically.
 */
package com.SybeNex.mGame;

final class SilverShortTipTask implements Runnable {
    final InventoryPacketHandler box;

    SilverShortTipTask(InventoryPacketHandler handler) {
        this.box = handler;
    }

    public final void run() {
        this.box.game.fullStyle.showText("银锭不足，无法自动合装", -15206401);
    }
}
