/*
 * Defers CAdditionFuns.LoadBuildGroup with the building group id and mode captured at
 * construction, so the load runs whenever the Runnable is executed.
 */
package com.SybeNex.mGame;

final class BuildGroupLoadTask implements Runnable
{
    final CommandHandler owner;
    private final int buildGroupId;
    private final byte mode;
    
    BuildGroupLoadTask(final CommandHandler owner, final int buildGroupId, final byte mode) {
        this.owner = owner;
        this.buildGroupId = buildGroupId;
        this.mode = mode;
    }
    
    @Override
    public final void run() {
        CAdditionFuns.LoadBuildGroup(this.buildGroupId, this.mode);
    }
}
