/*
 * Makes slots 1 and 2 of the three-slot row visible again at their base x positions from
 * baseSlotX; slot 0 is left untouched.
 */
package com.SybeNex.mGame;

final class ReelResetTask implements Runnable
{
    final AudioManager3 owner;

    ReelResetTask(final AudioManager3 owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        for (int i = 1; i < 3; ++i)
        {
            // An exception while placing one slot is printed and ends the loop, so slot 2 is
            // skipped if slot 1 fails.
            try
            {
                this.owner.costLabels[i].setVisible(true);
                this.owner.costLabels[i].setPositionX(this.owner.baseSlotX[0]);
                this.owner.slotIcons[i].setVisible(true);
                this.owner.slotIcons[i].setPositionX(this.owner.baseSlotX[1]);
                this.owner.slotCountLabels[i].setVisible(true);
                this.owner.slotCountLabels[i].setPositionX(this.owner.baseSlotX[2]);
                this.owner.cooldownBars[i].setVisible(true);
                this.owner.cooldownBars[i].setPositionX(this.owner.baseSlotX[3]);
            }
            catch (final Exception ex)
            {
                ex.printStackTrace();
                break;
            }
        }
    }
}
