/*
 * Places slots 2 and 1 of the three-slot row at their alternate x positions and moves the main
 * button to barX with action index 1.
 */
package com.SybeNex.mGame;

// Switch skill bar to alternate layout
final class LayoutAltTask implements Runnable
{
    final AudioManager3 owner;

    LayoutAltTask(final AudioManager3 owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        // slotPositions holds four x values per slot in the order cost label, icon, count label,
        // cooldown bar: entries 0-3 for slot 2 and 4-7 for slot 1.
        this.owner.costLabels[2].setPositionX(this.owner.slotPositions[0]);
        this.owner.slotIcons[2].setPositionX(this.owner.slotPositions[1]);
        this.owner.slotCountLabels[2].setPositionX(this.owner.slotPositions[2]);
        this.owner.cooldownBars[2].setPositionX(this.owner.slotPositions[3]);
        this.owner.costLabels[1].setPositionX(this.owner.slotPositions[4]);
        this.owner.slotIcons[1].setPositionX(this.owner.slotPositions[5]);
        this.owner.slotCountLabels[1].setPositionX(this.owner.slotPositions[6]);
        this.owner.cooldownBars[1].setPositionX(this.owner.slotPositions[7]);
        this.owner.mainButton.setPositionX(this.owner.barX);
        this.owner.mainButton.setActionIndex((byte) 1);
    }
}
