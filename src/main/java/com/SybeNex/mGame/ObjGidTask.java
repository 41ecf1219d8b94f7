/*
 * Sets a gid on a native object handle known in advance, calling Cocos2dxSyGame.SetObjGid with
 * false as its last argument.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ObjGidTask implements Runnable
{
    final CommandHandler owner;
    private final long handle;
    private final short gid;
    
    ObjGidTask(final CommandHandler owner, final long handle, final short gid) {
        this.owner = owner;
        this.handle = handle;
        this.gid = gid;
    }
    
    @Override
    public final void run() {
        Cocos2dxSyGame.SetObjGid(this.handle, this.gid, false);
    }
}
