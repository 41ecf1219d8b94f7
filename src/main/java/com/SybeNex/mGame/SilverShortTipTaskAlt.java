/*
 * Shows the same full-style tip as SilverShortTipTask: not enough silver to combine equipment
 * automatically.
 */
package com.SybeNex.mGame;

final class SilverShortTipTaskAlt implements Runnable {
    final InventoryPacketHandler box;

    SilverShortTipTaskAlt(InventoryPacketHandler handler) {
        this.box = handler;
    }

    public final void run() {
        this.box.game.fullStyle.showText("银锭不足，无法自动合装", -15206401);
    }
}
