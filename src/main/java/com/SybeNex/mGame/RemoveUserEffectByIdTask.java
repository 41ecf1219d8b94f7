/*
 * Looks up the user object by address and, if found, removes the effect that matches the stored id
 * and type. It behaves the same as RemoveUserEffectTask.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class RemoveUserEffectByIdTask implements Runnable {
    RemoveUserEffectByIdTask(BackGround owner, long addr, short effectId, short effectType) {
        this.owner = owner;
        this.addr = addr;
        this.effectId = effectId;
        this.effectType = effectType;
    }

    @Override
    public final void run() {
        // A zero handle means no user has this address, and the task ends without removing
        // anything.
        long userHandle = Cocos2dxSyGame.GetUserHandleByAddr(this.addr);
        if (userHandle != 0L) {
            Cocos2dxSyGame.RemoveEffectByEffectID(userHandle, this.effectId, this.effectType);
        }

    }

    private final long addr;
    private final short effectId;
    final BackGround owner;
    private final short effectType;
}
