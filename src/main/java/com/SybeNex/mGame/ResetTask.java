/*
 * Re-runs layout on the owner's page, then gives the owner's three slot count labels and four
 * sub-slot labels the same outline settings; the label arrays must hold at least three and four
 * entries.
 */
package com.SybeNex.mGame;

final class ResetTask implements Runnable {
    final AudioManager3 owner;

    ResetTask(AudioManager3 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.page.calcItemSizeAndPos();
        owner.slotCountLabels[0].setOutline(-256, 1);
        owner.slotCountLabels[1].setOutline(-256, 1);
        owner.slotCountLabels[2].setOutline(-256, 1);
        owner.subSlotLabels[0].setOutline(-256, 1);
        owner.subSlotLabels[1].setOutline(-256, 1);
        owner.subSlotLabels[2].setOutline(-256, 1);
        owner.subSlotLabels[3].setOutline(-256, 1);
    }
}
