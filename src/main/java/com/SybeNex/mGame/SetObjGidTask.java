/*
 * Runnable that resolves a user handle from an address and, when the object exists, sets its gid
 * through native code; a zero handle skips the update.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SetObjGidTask implements Runnable {
    final BackGround ground;
    private final long addr;

    private final short gid;

    SetObjGidTask(BackGround ground, long addr, short gid) {
        this.ground = ground;
        this.addr = addr;
        this.gid = gid;
    }

    @Override
    public final void run() {
        long handle = Cocos2dxSyGame.GetUserHandleByAddr(this.addr);
        if (handle != 0L) {
            Cocos2dxSyGame.SetObjGid(handle, this.gid, true);
        }
    }
}
