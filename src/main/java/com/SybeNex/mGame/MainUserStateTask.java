/*
 * Applies a state update to the scene's own user. It records the attack and change flags on
 * owner.scene, pushes them to the engine through userLifeId, and fills up to three view slots
 * through scene.setViewSlot.
 */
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
        // This check comes first, so a pending header reset for the main user reaches the engine
        // before the new state is applied. The flag itself is not cleared here.
        if (BattleScene.resetPending) {
            Cocos2dxSyGame.SetMainUserResetHeader();
        }

        // The flags are stored on the scene as well as sent to the engine, so later Java code that
        // reads pkMode and awakeState sees the same values the engine received.
        this.owner.scene.pkMode = this.attackFlag;
        this.owner.scene.awakeState = this.changeFlag;
        Cocos2dxSyGame.SetCanAttack(this.owner.scene.userLifeId, this.attackFlag);
        Cocos2dxSyGame.SetCanChageC(this.owner.scene.userLifeId, this.changeFlag);
        // A gid or view that is zero or negative leaves that value unchanged. The one special
        // value is view2 == -1, which sets scene.energyC to -1 instead of filling a view slot.
        if (this.gid > 0) {
            Cocos2dxSyGame.SetObjGid(this.owner.scene.userLifeId, this.gid, true);
        }

        if (this.view0 > 0) {
            this.owner.scene.setViewSlot(this.view0, (byte) 0);
        }

        if (this.view1 > 0) {
            this.owner.scene.setViewSlot(this.view1, (byte) 1);
        }

        if (this.view2 > 0) {
            this.owner.scene.setViewSlot(this.view2, (byte) 2);
        } else if (this.view2 == -1) {
            this.owner.scene.energyC = -1;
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
