/*
 * Passes "show user area" (settings[6] == 0) to the native engine; GameConfig posts it after
 * saving that byte.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ShowUserAreaTask implements Runnable {
    final GameConfig page;

    ShowUserAreaTask(GameConfig p) {
        page = p;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.SetShowUserArea(GameConfig.settings[6] == 0);
    }
}
