/*
 * Defers Cocos2dxSyGame.ChangeView on a stored handle, passing the view id and mode unchanged when
 * the Runnable runs.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ViewChangeTask implements Runnable
{
    final CommandHandler owner;
    private final long handle;
    private final short viewId;
    private final byte mode;
    
    ViewChangeTask(final CommandHandler owner, final long handle, final short viewId, final byte mode) {
        this.owner = owner;
        this.handle = handle;
        this.viewId = viewId;
        this.mode = mode;
    }
    
    @Override
    public final void run() {
        Cocos2dxSyGame.ChangeView(this.handle, this.viewId, this.mode);
    }
}
