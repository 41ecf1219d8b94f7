package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SetNpcStateTask implements Runnable {
    final BackGround ground;
    private final int idx;
    private final short addr;

    SetNpcStateTask(BackGround ground, short addr, int idx) {
        this.ground = ground;
        this.addr = addr;
        this.idx = idx;
    }

    /**
     * Sets NPC state 9 every time. The unit node is refreshed only when an engine instance exists,
     * and idx must index unitNodes.
     */
    @Override
    public final void run() {
        Cocos2dxSyGame.SetNpcState(addr, (byte) 9);
        if (GameEngine.instance != null) {
            GameEngine.instance.refreshUnitNode(this.ground.unitNodes[this.idx]);
        }
    }
}
