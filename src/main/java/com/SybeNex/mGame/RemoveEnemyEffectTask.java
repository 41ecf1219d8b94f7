/*
 * Removes an effect, selected by effect id and type, from the enemy object found by an address.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class RemoveEnemyEffectTask implements Runnable {
    RemoveEnemyEffectTask(BackGround owner, long addr, short effectId, short effectType) {
        this.owner = owner;
        this.addr = addr;
        this.effectId = effectId;
        this.effectType = effectType;
    }

    @Override
    public final void run() {
        // If the address maps to no enemy, the lookup returns 0 and the removal is skipped.
        long enemyHandle = Cocos2dxSyGame.GetEnemyHandleByAddr(this.addr);
        if (enemyHandle != 0L) {
            Cocos2dxSyGame.RemoveEffectByEffectID(enemyHandle, this.effectId, this.effectType);
        }

    }

    private final long addr;
    private final short effectId;
    final BackGround owner;
    private final short effectType;
}
