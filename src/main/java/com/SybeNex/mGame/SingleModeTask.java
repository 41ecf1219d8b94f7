/*
 * Defers a call to CAdditionFuns.SetSingleMode.
 */
package com.SybeNex.mGame;

final class SingleModeTask implements Runnable
{
    final CommandHandler owner;
    
    SingleModeTask(final CommandHandler owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        CAdditionFuns.SetSingleMode();
    }
}
