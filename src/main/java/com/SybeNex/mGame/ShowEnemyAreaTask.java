/*
 * Passes "show enemy area" (settings[7] == 0) to the native engine; GameConfig posts it after
 * saving that byte.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ShowEnemyAreaTask implements Runnable {
    final GameConfig page;

    ShowEnemyAreaTask(GameConfig p) {
        page = p;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.SetShowEnemyArea(GameConfig.settings[7] == 0);
    }
}
