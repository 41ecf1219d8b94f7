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
        // The map loads first. If the given address differs from mainUserAddr, the native side and
        // both cached addresses are reset to mainUserAddr.
        BattleScene.loadMap(owner.mapId, col, row);
        if (addr != owner.mainUserAddr) {
            Cocos2dxSyGame.ResetMainUserAddr(owner.mainUserAddr);
            owner.curCharacter.mainAddr = owner.mainUserAddr;
            owner.curMapData.mapAddr = owner.mainUserAddr;
        }

    }
}
