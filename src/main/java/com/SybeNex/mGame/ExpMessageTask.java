/*
 * Shows an experience-gain text on the game's full-style text display, appending the bonus amount
 * in parentheses when the bonus flag is non-zero.
 */
package com.SybeNex.mGame;

final class ExpMessageTask implements Runnable {
    final InventoryPacketHandler box;
    private final int pet;
    private final int phone;
    private final int yun;

    ExpMessageTask(InventoryPacketHandler handler, int bonusFlag, int exp, int bonusExp) {
        this.box = handler;
        this.pet = bonusFlag;
        this.phone = exp;
        this.yun = bonusExp;
    }

    public final void run() {
        // For example phone 120 with yun 30 and a non-zero pet shows 经验+120(+30).
        if (this.pet == 0) {
            this.box.game.fullStyle.showText("经验+" + this.phone, -15206401);
        } else {
            this.box.game.fullStyle.showText("经验+" + this.phone + "(+" + this.yun + ")", -15206401);
        }

    }
}
