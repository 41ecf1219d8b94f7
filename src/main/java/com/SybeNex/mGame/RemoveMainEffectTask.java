/*
 * Removes an effect by id and type from the scene's user handle, owner.scene.userLifeId, with no
 * lookup or zero check; owner.scene must be set when it runs.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class RemoveMainEffectTask implements Runnable {
    RemoveMainEffectTask(BackGround owner, short effectId, short effectType) {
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
