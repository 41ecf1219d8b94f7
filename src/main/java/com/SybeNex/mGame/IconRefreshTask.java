/*
 * For each of 19 equipment slots of the owning panel, turns icon drawing on and assigns icon i
 * from resource 20117 through the Cocos2dx bridge.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class IconRefreshTask implements Runnable {
    IconRefreshTask(BattlePanel panel) {
        super();
        this.owner = panel;
    }

    @Override
    public final void run() {
        for (int i = 0; i < 19; i++) {
            this.owner.equipSlots[i].enableIconDraw();
            Cocos2dxSyGame.SetGFileIcon2(this.owner.equipSlots[i].iconHandle, (short) 20117, (short) i);
        }
    }

    final BattlePanel owner;
}
