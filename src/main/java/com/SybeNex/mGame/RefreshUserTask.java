/*
 * Runnable that syncs a native user object with a PlayerData snapshot. It resolves the handle from
 * the address, then replaces the effects, resets the stance, and applies life, energy and camp.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class RefreshUserTask implements Runnable {
    final BackGround ground;

    private final PlayerData userInfo;

    RefreshUserTask(BackGround ground, PlayerData userData) {
        this.ground = ground;
        this.userInfo = userData;
    }

    @Override
    public final void run() {
        long handle = Cocos2dxSyGame.GetUserHandleByAddr(this.userInfo.addr);
        // A zero handle means the user object was not found, and nothing is updated.
        if (handle != 0L) {
            // Clearing first means only the snapshot's single effect remains.
            Cocos2dxSyGame.ClearEffectList(handle);
            Cocos2dxSyGame.AddToEffect(handle, this.userInfo.effectId, this.userInfo.effectParam);
            Cocos2dxSyGame.SetUserStand(handle);
            Cocos2dxSyGame.SetEnemyLifeLifeMax(handle, this.userInfo.life, this.userInfo.lifeMax);
            Cocos2dxSyGame.SetUserEnergyInfo(handle, this.userInfo.energy, this.userInfo.energyMax);
            // campFlag 1 marks the object as an enemy; every other value marks it as not an enemy.
            Cocos2dxSyGame.SetIsEnemy(handle, (this.userInfo.campFlag == 1));
        }
    }
}
