/*
 * Defers CAdditionFuns.UnLoadBuildGroup for one building group id stored at construction.
 */
package com.SybeNex.mGame;

final class BuildGroupUnloadTask implements Runnable
{
    final CommandHandler owner;
    private final byte groupId;
    
    BuildGroupUnloadTask(final CommandHandler owner, final byte groupId) {
        this.owner = owner;
        this.groupId = groupId;
    }
    
    @Override
    public final void run() {
        CAdditionFuns.UnLoadBuildGroup(this.groupId);
    }
}
