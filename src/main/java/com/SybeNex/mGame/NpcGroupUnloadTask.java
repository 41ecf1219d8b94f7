/*
 * Defers CAdditionFuns.UnLoadNpcGroup for one NPC group id stored at construction.
 */
package com.SybeNex.mGame;

final class NpcGroupUnloadTask implements Runnable
{
    final CommandHandler owner;
    private final byte groupId;
    
    NpcGroupUnloadTask(final CommandHandler owner, final byte groupId) {
        this.owner = owner;
        this.groupId = groupId;
    }
    
    @Override
    public final void run() {
        CAdditionFuns.UnLoadNpcGroup(this.groupId);
    }
}
