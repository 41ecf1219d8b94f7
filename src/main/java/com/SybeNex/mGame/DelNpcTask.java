/*
 * Removes the NPC with the stored id through Cocos2dxSyGame.DelNpc when run; the id is passed as
 * stored, with no lookup first.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class DelNpcTask implements Runnable {
    DelNpcTask(BackGround owner, short npcId) {
        this.owner = owner;
        this.npcId = npcId;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.DelNpc(this.npcId);
    }

    private final short npcId;
    final BackGround owner;
}
