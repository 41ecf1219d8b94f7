/*
 * When run, removes one effect, matched by id and type, from the user object found by an address.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class RemoveUserEffectTask implements Runnable {
    RemoveUserEffectTask(BackGround owner, long addr, short effectId, short effectType) {
        this.owner = owner;
        this.addr = addr;
        this.effectId = effectId;
        this.effectType = effectType;
    }

    @Override
    public final void run() {
        // The lookup happens at run time, so a user that appears before the task runs is still
        // matched. A zero result skips the removal.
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
