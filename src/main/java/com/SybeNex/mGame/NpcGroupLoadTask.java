/*
 * Defers CAdditionFuns.LoadNpcGroup with the NPC group id and mode captured at construction.
 */
package com.SybeNex.mGame;

final class NpcGroupLoadTask implements Runnable
{
    final CommandHandler owner;
    private final int npcGroupId;
    private final byte mode;
    
    NpcGroupLoadTask(final CommandHandler owner, final int npcGroupId, final byte mode) {
        this.owner = owner;
        this.npcGroupId = npcGroupId;
        this.mode = mode;
    }
    
    @Override
    public final void run() {
        CAdditionFuns.LoadNpcGroup(this.npcGroupId, this.mode);
    }
}
