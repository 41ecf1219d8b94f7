/*
 * Shows or hides the name of each NPC handle in an array through CAdditionFuns.SetNpcNameVisible.
 */
package com.SybeNex.mGame;

final class NpcNameVisibilityTask implements Runnable
{
    final CommandHandler owner;
    private final long[] handles;
    private final boolean visible;
    
    NpcNameVisibilityTask(final CommandHandler owner, final long[] handles, final boolean visible) {
        this.owner = owner;
        this.handles = handles;
        this.visible = visible;
    }
    
    @Override
    public final void run() {
        try {
            for (int length = this.handles.length, i = 0; i < length; ++i) {
                // A zero handle marks an empty slot and is skipped.
                if (this.handles[i] != 0L) {
                    CAdditionFuns.SetNpcNameVisible(this.handles[i], this.visible);
                }
            }
        }
        catch (Throwable t) {
            // Any failure is only logged, and handles after the failing one are left unchanged.
            t.printStackTrace(System.err);
        }
    }
}
