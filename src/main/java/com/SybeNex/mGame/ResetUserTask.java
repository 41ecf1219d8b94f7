package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ResetUserTask implements Runnable {
    final BattleScene owner;
    private final short col;
    private final short row;
    private final long addr;

    ResetUserTask(BattleScene outer, short col, short row, long addr) {
        this.owner = outer;
        this.col = col;
        this.row = row;
        this.addr = addr;
    }

    @Override
    public void run() {
        // The map loads first. If the given address differs from sessionKey, the native side and
        // both cached addresses are reset to sessionKey.
        BattleScene.loadMap(owner.mapId, col, row);
        if (addr != owner.sessionKey) {
            Cocos2dxSyGame.ResetMainUserAddr(owner.sessionKey);
            owner.curCharacter.sessionId = owner.sessionKey;
            owner.curMapData.addr = owner.sessionKey;
        }

    }
}
