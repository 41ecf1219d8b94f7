/*
 * Looks up a native object from a stored address and, if one is found, opens it on the first
 * character's session, records the address in lastCheckTime and starts an action with code 6
 * toward the current activeSkill target.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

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
        if (found != 0L) {
            this.owner.gameState.charList[0].openSession(found, true);
            // The stored address is recorded, not the handle that was found.
            this.owner.gameState.lastCheckTime = this.handle;
            // lastTarget takes the current target before setAction runs.
            this.owner.gameState.lastTarget = this.owner.gameState.activeSkill;
            this.owner.gameState.attackFlag = true;
            final MapObject selected = this.owner.gameState.activeSkill;
            // With no current target, the fields are still updated, but no action is started.
            if (selected != null) {
                this.owner.gameState.setAction(selected.getX(), selected.getY(), (byte)6, selected, null);
            }
        }
    }
}
