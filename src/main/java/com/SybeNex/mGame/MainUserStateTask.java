package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MainUserStateTask implements Runnable {
    MainUserStateTask(BackGround owner, byte attackFlag, byte changeFlag, short gid, short view0, short view1, short view2) {
        this.owner = owner;
        this.attackFlag = attackFlag;
        this.changeFlag = changeFlag;
        this.gid = gid;
        this.view0 = view0;
        this.view1 = view1;
        this.view2 = view2;
    }

    @Override
    public final void run() {
        // The header reset happens first, before the new flags and views are applied.
        if (this.owner.state.mainUser.resetFlag) {
            Cocos2dxSyGame.SetMainUserResetHeader();
        }

        // The flags are kept in state as well as passed to the engine.
        this.owner.state.attackFlag = this.attackFlag;
        this.owner.state.changeFlag = this.changeFlag;
        Cocos2dxSyGame.SetCanAttack(this.owner.state.selfHandle, this.attackFlag);
        Cocos2dxSyGame.SetCanChageC(this.owner.state.selfHandle, this.changeFlag);
        // Values of zero or less leave the current gid and views unchanged.
        if (this.gid > 0) {
            Cocos2dxSyGame.SetObjGid(this.owner.state.selfHandle, this.gid, true);
        }

        if (this.view0 > 0) {
            this.owner.state.setView(this.view0, (byte) 0);
        }

        if (this.view1 > 0) {
            this.owner.state.setView(this.view1, (byte) 1);
        }

        if (this.view2 > 0) {
            this.owner.state.setView(this.view2, (byte) 2);
        } else if (this.view2 == -1) {
            this.owner.state.viewIndex = -1;
        }

    }

    private final byte attackFlag;
    private final byte changeFlag;
    private final short gid;
    final BackGround owner;
    private final short view0;
    private final short view1;
    private final short view2;
}
