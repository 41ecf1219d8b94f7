/*
 * Removes an effect, selected by id and type, from an NPC that is given either as a small id or as
 * an address.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class RemoveNpcEffectTask implements Runnable {
    RemoveNpcEffectTask(BackGround owner, long addr, short effectId, short effectType) {
        this.owner = owner;
        this.addr = addr;
        this.effectId = effectId;
        this.effectType = effectType;
    }

    @Override
    public final void run() {
        // Values in 0..255 are NPC ids, anything else is an NPC address
        long npcHandle = this.addr >= 0L && this.addr <= 255L ? Cocos2dxSyGame.GetNpcHandleByID((short) ((int) this.addr)) : Cocos2dxSyGame.GetNpcHandleByAddr(this.addr);
        // The removal is skipped when no NPC is found.
        if (npcHandle != 0L) {
            Cocos2dxSyGame.RemoveEffectByEffectID(npcHandle, this.effectId, this.effectType);
        }

    }

    private final long addr;
    private final short effectId;
    final BackGround owner;
    private final short effectType;
}
