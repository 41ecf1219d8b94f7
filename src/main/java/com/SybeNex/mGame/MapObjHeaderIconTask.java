/*
 * Sets the same header icon on each native map object handle in an array, through CAdditionFuns.
 */
package com.SybeNex.mGame;

final class MapObjHeaderIconTask implements Runnable
{
    final CommandHandler owner;
    private final long[] handles;
    private final byte icon;
    
    MapObjHeaderIconTask(final CommandHandler owner, final long[] handles, final byte icon) {
        this.owner = owner;
        this.handles = handles;
        this.icon = icon;
    }
    
    @Override
    public final void run() {
        for (int length = this.handles.length, i = 0; i < length; ++i) {
            // Zero handles are skipped, so callers can leave a slot empty when no object was
            // found.
            if (this.handles[i] != 0L) {
                CAdditionFuns.SetMapObjHeaderIcon(this.handles[i], this.icon);
            }
        }
    }
}
