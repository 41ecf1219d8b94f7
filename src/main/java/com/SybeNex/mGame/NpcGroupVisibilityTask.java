/*
 * Defers CAdditionFuns.SetNpcGroupVisible, passing the stored group id and visibility byte when
 * run.
 */
package com.SybeNex.mGame;

final class NpcGroupVisibilityTask implements Runnable
{
    final CommandHandler owner;
    private final byte groupId;
    private final byte visible;
    
    NpcGroupVisibilityTask(final CommandHandler owner, final byte groupId, final byte visible) {
        this.owner = owner;
        this.groupId = groupId;
        this.visible = visible;
    }
    
    @Override
    public final void run() {
        CAdditionFuns.SetNpcGroupVisible(this.groupId, this.visible);
    }
}
