/*
 * Timer task that recalculates an Item's amount from its own dataSource when it fires.
 */
package com.SybeNex.mGame;

import java.util.TimerTask;

final class DelayedCallTask extends TimerTask
{
    final CommandHandler owner;
    private final Item sprite;
    
    DelayedCallTask(final CommandHandler owner, final Item sprite) {
        this.owner = owner;
        this.sprite = sprite;
    }
    
    @Override
    public final void run() {
        // A sprite in state 1 is skipped, so a timer that fires late does nothing.
        if (this.sprite.state == 1) {
            return;
        }
        try {
            this.sprite.calcAmount(0, this.sprite.dataSource);
        }
        catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }
}
