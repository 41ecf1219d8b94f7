/*
 * Computes one frame of the slide between the base and alternate layouts by scaling each slot's
 * distance by progress over 150. Progress 0 gives the base positions, and 150 puts slot 2's cost
 * label at slotPositions[0].
 */
package com.SybeNex.mGame;

// Interpolates the skill bar slots between the base and alternate positions
final class LayoutTweenTask implements Runnable
{
    final AudioManager3 owner;
    private final int progress;

    LayoutTweenTask(final AudioManager3 owner, final int progress)
    {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public final void run()
    {
        // t is linear in progress: 75 gives 0.5, and values above 150 move past the alternate
        // position.
        final float t = this.progress / 150.0F;
        // One offset per slot comes from the cost label and is added to all four parts, so their
        // spacing stays as in baseSlotX; base 100, target 300 and t 0.5 give 100 + 100 = 200.
        final float dx0 = (this.owner.slotPositions[0] - this.owner.baseSlotX[0]) * t;
        this.owner.costLabels[2].setPositionX((short) (this.owner.baseSlotX[0] + dx0));
        this.owner.slotIcons[2].setPositionX((short) (this.owner.baseSlotX[1] + dx0));
        this.owner.slotCountLabels[2].setPositionX((short) (this.owner.baseSlotX[2] + dx0));
        this.owner.cooldownBars[2].setPositionX((short) (this.owner.baseSlotX[3] + dx0));
        final float dx1 = (this.owner.slotPositions[4] - this.owner.baseSlotX[0]) * t;
        this.owner.costLabels[1].setPositionX((short) (this.owner.baseSlotX[0] + dx1));
        this.owner.slotIcons[1].setPositionX((short) (this.owner.baseSlotX[1] + dx1));
        this.owner.slotCountLabels[1].setPositionX((short) (this.owner.baseSlotX[2] + dx1));
        this.owner.cooldownBars[1].setPositionX((short) (this.owner.baseSlotX[3] + dx1));
        final float dx2 = -this.owner.barOffset * t;
        // The main button slides by -barOffset * t from barAltX; the short cast drops the
        // fraction, truncating toward zero.
        this.owner.mainButton.setPositionX((short) (this.owner.barAltX + dx2));
    }
}
