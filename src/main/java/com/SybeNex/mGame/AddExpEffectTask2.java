package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * Runnable that, when run, has the native layer show an experience-gain effect for the captured
 * value at the enemy address that GameNetHandler.gameState holds at that moment, not at
 * construction.
 */
final class AddExpEffectTask2 implements Runnable {
    final GameSocketThread owner;
    private final int expValue;

    AddExpEffectTask2(GameSocketThread owner, int expValue) {
        this.owner = owner;
        this.expValue = expValue;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.EAddExpEffectByAddr(
                GameNetHandler.gameState.enemyAddr,
                expValue,
                0
        );
    }
}
