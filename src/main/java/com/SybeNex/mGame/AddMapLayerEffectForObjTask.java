/*
 * Defers placing an effect on the map layer for the scene's own user object. The constructor
 * stores the effect values, and run forwards them to Cocos2dxSyGame.AddEffectToMapLayer.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddMapLayerEffectForObjTask implements Runnable {
    AddMapLayerEffectForObjTask(BackGround owner, short effectId, byte effectType, short x, short y, int width, int height, byte flagA, byte flagB, short scale, short rotation) {
        this.owner = owner;
        this.effectId = effectId;
        this.effectType = effectType;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.flagA = flagA;
        this.flagB = flagB;
        this.scale = scale;
        this.rotation = rotation;
    }

    @Override
    public final void run() {
        // The first argument is owner.scene.userLifeId, read at run time. AddMapLayerEffectTask
        // passes 0L in this position, and that is the only difference between the two tasks.
        Cocos2dxSyGame.AddEffectToMapLayer(this.owner.scene.userLifeId, this.effectId, this.effectType, this.x, this.y, this.width, this.height, this.flagA, this.flagB, this.scale, this.rotation);
    }

    private final short effectId;
    private final byte effectType;
    private final short x;
    private final short y;
    final BackGround owner;
    private final int width;
    private final int height;
    private final byte flagA;
    private final byte flagB;
    private final short scale;
    private final short rotation;
}
