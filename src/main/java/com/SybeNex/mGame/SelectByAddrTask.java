package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * Selects the object at an address: flags its handle, records the address, and calls handleSelect
 * with code 6.
 */
final class SelectByAddrTask implements Runnable
{
    final CommandHandler owner;
    private final long handle;
    
    SelectByAddrTask(final CommandHandler owner, final long handle) {
        this.owner = owner;
        this.handle = handle;
    }
    
    @Override
    public final void run() {
        final long found = Cocos2dxSyGame.EGetHandleByAddr(this.handle);
        // Nothing changes if the address resolves to no handle.
        if (found != 0L) {
            this.owner.gameState.objects[0].setHandleFlagged(found, true);
            this.owner.gameState.selectedAddr = this.handle;
            // lastSelected takes the current selection before handleSelect runs.
            this.owner.gameState.lastSelected = this.owner.gameState.selected;
            this.owner.gameState.selectionFlag = true;
            final MapObject selected = this.owner.gameState.selected;
            if (selected != null) {
                this.owner.gameState.handleSelect(selected.getX(), selected.getY(), (byte)6, selected, null);
            }
        }
    }
}
