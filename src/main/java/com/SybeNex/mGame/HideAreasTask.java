/*
 * Runnable that hides the native user area when GameConfig.settings[6] is 1 and the enemy area
 * when settings[7] is 1; other values leave each display unchanged.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class HideAreasTask implements Runnable {
    final BattleScene owner;

    HideAreasTask(BattleScene outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        if (GameConfig.settings[6] == 1) {
            Cocos2dxSyGame.SetShowUserArea(false);
        }

        if (GameConfig.settings[7] == 1) {
            Cocos2dxSyGame.SetShowEnemyArea(false);
        }
    }
}
