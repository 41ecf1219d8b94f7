/*
 * Applies a state update to another user found by an address. Once the user is found, the attack
 * and change flags are always set, and the gid and up to three view slots are set when their
 * values are positive.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class UserStateTask implements Runnable {
    UserStateTask(BackGround owner, long addr, byte attackFlag, byte changeFlag, short gid, short view0, short view1, short view2) {
        this.owner = owner;
        this.addr = addr;
        this.attackFlag = attackFlag;
        this.changeFlag = changeFlag;
        this.gid = gid;
        this.view0 = view0;
        this.view1 = view1;
        this.view2 = view2;
    }

    @Override
    public final void run() {
        // Unlike MainUserStateTask, nothing is recorded on the scene and view2 == -1 has no
        // special meaning. The whole update is dropped if no user has this address.
        long userHandle = Cocos2dxSyGame.GetUserHandleByAddr(this.addr);
        if (userHandle != 0L) {
            Cocos2dxSyGame.SetCanAttack(userHandle, this.attackFlag);
            Cocos2dxSyGame.SetCanChageC(userHandle, this.changeFlag);
            if (this.gid > 0) {
                Cocos2dxSyGame.SetObjGid(userHandle, this.gid, true);
            }

            // Views go straight to ChangeView with slot 0, 1 or 2, and zero or negative values
            // leave that slot as it is. For example, view0 5 with view1 0 changes only slot 0.
            if (this.view0 > 0) {
                Cocos2dxSyGame.ChangeView(userHandle, this.view0, (byte) 0);
            }

            if (this.view1 > 0) {
                Cocos2dxSyGame.ChangeView(userHandle, this.view1, (byte) 1);
            }

            if (this.view2 > 0) {
                Cocos2dxSyGame.ChangeView(userHandle, this.view2, (byte) 2);
            }
        }

    }

    private final long addr;
    private final byte attackFlag;
    private final byte changeFlag;
    private final short gid;
    final BackGround owner;
    private final short view0;
    private final short view1;
    private final short view2;
}
