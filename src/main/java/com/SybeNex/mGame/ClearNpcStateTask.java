package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ClearNpcStateTask implements Runnable {
    final BackGround ground;
    private final int idx;
    private final short addr;

    ClearNpcStateTask(BackGround ground, short addr, int idx) {
        this.ground = ground;
        this.addr = addr;
        this.idx = idx;
    }

    /**
     * Sets NPC state 9 every time. The unit node is refreshed only when a big map exists,
     * and idx must index npcs.
     */
    @Override
    public final void run() {
        Cocos2dxSyGame.SetNpcState(addr, (byte) 9);
        if (BigMapDialog.instance != null) {
            BigMapDialog.instance.refreshUnitNode(this.ground.npcs[this.idx]);
        }
    }
}
