/*
 * Returns slots 2 and 1 to the x values in baseSlotX, hides all four parts of each, and puts the
 * main button at barAltX with action index 0, where the alternate layout uses barX and index 1.
 */
package com.SybeNex.mGame;

// Moves the skill bar slots back to their base positions and hides the extra slots
final class LayoutResetTask implements Runnable
{
    final AudioManager3 owner;

    LayoutResetTask(final AudioManager3 owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        this.owner.costLabels[2].setPositionX(this.owner.baseSlotX[0]);
        this.owner.costLabels[2].setVisible(false);
        this.owner.slotIcons[2].setPositionX(this.owner.baseSlotX[1]);
        this.owner.slotIcons[2].setVisible(false);
        this.owner.slotCountLabels[2].setPositionX(this.owner.baseSlotX[2]);
        this.owner.slotCountLabels[2].setVisible(false);
        this.owner.cooldownBars[2].setPositionX(this.owner.baseSlotX[3]);
        this.owner.cooldownBars[2].setVisible(false);
        // Both slots take the same baseSlotX entries, so while hidden they sit stacked at one
        // spot; ReelResetTask shows them again at those same positions.
        this.owner.costLabels[1].setPositionX(this.owner.baseSlotX[0]);
        this.owner.costLabels[1].setVisible(false);
        this.owner.slotIcons[1].setPositionX(this.owner.baseSlotX[1]);
        this.owner.slotIcons[1].setVisible(false);
        this.owner.slotCountLabels[1].setPositionX(this.owner.baseSlotX[2]);
        this.owner.slotCountLabels[1].setVisible(false);
        this.owner.cooldownBars[1].setPositionX(this.owner.baseSlotX[3]);
        this.owner.cooldownBars[1].setVisible(false);
        // barAltX serves as the main button's base position, the start point the tween task
        // offsets from.
        this.owner.mainButton.setPositionX(this.owner.barAltX);
        this.owner.mainButton.setActionIndex((byte) 0);
    }
}
