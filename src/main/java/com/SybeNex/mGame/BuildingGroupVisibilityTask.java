/*
 * Defers CAdditionFuns.SetBuildingGroupVisible, passing the stored group id and visibility byte
 * unchanged when the Runnable runs.
 */
package com.SybeNex.mGame;

final class BuildingGroupVisibilityTask implements Runnable
{
    final CommandHandler owner;
    private final byte groupId;
    private final byte visible;
    
    BuildingGroupVisibilityTask(final CommandHandler owner, final byte groupId, final byte visible) {
        this.owner = owner;
        this.groupId = groupId;
        this.visible = visible;
    }
    
    @Override
    public final void run() {
        CAdditionFuns.SetBuildingGroupVisible(this.groupId, this.visible);
    }
}
