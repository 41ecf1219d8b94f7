package com.SybeNex.mGame;

/**
 * Fills bagList up to capacity: adds capacity minus its current count cells, only when that is
 * positive. Example: capacity 40, count 30 gives addItem(10).
 */
final class CountAdjustTask implements Runnable {
    CountAdjustTask(BattlePanel panel) {
        super();
        this.owner = panel;
    }

    @Override
    public final void run() {
        int diff = BackGround.slotCount - this.owner.bagList.getItemCount();
        if (diff > 0) {
            this.owner.bagList.addItem(diff);
        }
    }

    final BattlePanel owner;
}
