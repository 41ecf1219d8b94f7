/*
 * Attaches an effect to an NPC found by id, using the position, direction, frame, speed and
 * duration stored in the constructor. The NPC is looked up when run executes, not when the task is
 * built. If no NPC has that id, the effect is dropped without error.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddNpcEffectTask implements Runnable {
    final BackGround helper;
    private final long npcId;
    private final short effectId;
    private final byte effectType;
    private final short startX;
    private final short startY;
    private final int dirA;
    private final int dirB;
    private final byte frameA;
    private final byte frameB;
    private final short speed;
    private final short duration;

    AddNpcEffectTask(BackGround helper, long npcId, short effectId, byte effectType,
            short startX, short startY, int dirA, int dirB, byte frameA, byte frameB,
            short speed, short duration) {
        this.helper = helper;
        this.npcId = npcId;
        this.effectId = effectId;
        this.effectType = effectType;
        this.startX = startX;
        this.startY = startY;
        this.dirA = dirA;
        this.dirB = dirB;
        this.frameA = frameA;
        this.frameB = frameB;
        this.speed = speed;
        this.duration = duration;
    }

    @Override
    public final void run() {
        // The long npcId is narrowed to short, so only its low 16 bits are used in the lookup;
        // 65537 looks up id 1.
        long handle = Cocos2dxSyGame.GetNpcHandleByID((short) npcId);
        if (handle != 0) {
            Cocos2dxSyGame.AddEffect(handle, effectId, effectType,
                    startX, startY, dirA, dirB, frameA, frameB, speed, duration);
        }
    }
}
