/*
 * Removes the effect with the stored id and type from the scene's own user object, using
 * owner.scene.userLifeId as read when the task runs. The body is the same as RemoveMainEffectTask.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class RemoveMainEffectByIdTask implements Runnable {
    RemoveMainEffectByIdTask(BackGround owner, short effectId, short effectType) {
        this.owner = owner;
        this.effectId = effectId;
        this.effectType = effectType;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.RemoveEffectByEffectID(this.owner.scene.userLifeId, this.effectId, this.effectType);
    }

    private final short effectId;
    final BackGround owner;
    private final short effectType;
}
