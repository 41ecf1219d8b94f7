/*
 * When run, shows, updates or removes a kill-count effect on a user object chosen by an address.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class KillNumEffectTask implements Runnable {
    KillNumEffectTask(BackGround owner, long addr, short killNum, short layer) {
        this.owner = owner;
        this.addr = addr;
        this.killNum = killNum;
        this.layer = layer;
    }

    @Override
    public final void run() {
        // If the address equals the scene's sessionKey, the scene's own userLifeId is used and the
        // address lookup is skipped. Otherwise the handle comes from GetUserHandleByAddr, and a
        // zero result does nothing.
        if (owner.scene.sessionKey == addr) {
            // killNum 0 removes the effect. Any other value, negative included, adds it with the
            // fixed arguments 700 and 0 and the stored layer.
            if (killNum == 0) {
                Cocos2dxSyGame.RemoveKillNumEffect(owner.scene.userLifeId);
            } else {
                Cocos2dxSyGame.AddKillNumEffect(owner.scene.userLifeId, killNum, 700, 0, layer);
            }
        } else {
            long userHandle = Cocos2dxSyGame.GetUserHandleByAddr(addr);
            if (userHandle != 0L) {
                if (killNum == 0) {
                    Cocos2dxSyGame.RemoveKillNumEffect(userHandle);
                } else {
                    Cocos2dxSyGame.AddKillNumEffect(userHandle, killNum, 700, 0, layer);
                }
            }
        }

    }

    private final long addr;
    final BackGround owner;
    private final short killNum;
    private final short layer;
}
