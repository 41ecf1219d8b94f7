package com.SybeNex.mGame;

/**
 * Sets bagList's count to capacity minus its current count, only when that is positive. Example:
 * capacity 40, count 30 gives setCount(10).
 */
final class CountAdjustTask implements Runnable {
    CountAdjustTask(BattlePanel panel) {
        super();
        this.owner = panel;
    }

    @Override
    public final void run() {
        int diff = BackGround.slotCount - this.owner.bagList.getCount();
        if (diff > 0) {
            this.owner.bagList.setCount(diff);
        }
    }

    final BattlePanel owner;
}
