/*
 * Looks up an enemy by ID through the native layer and, if found, opens a session with it on the
 * first character.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class FindEnemyTask implements Runnable {
    final ConfigData owner;
    private final long[] result;
    private final short enemyId;

    FindEnemyTask(ConfigData controller, long[] resultHolder, short s) {
        this.owner = controller;
        this.result = resultHolder;
        this.enemyId = s;
    }

    @Override
    public final void run() {
        this.result[0] = Cocos2dxSyGame.FindEnemy(this.enemyId, (byte) 21);
        if (this.result[0] != 0) {
            this.owner.player.charList[0].openSession(this.result[0], true);
        } else {
            // A lookup result of 0 is rewritten as -1, so the holder is never 0 after run.
            this.result[0] = -1;
        }
    }
}
