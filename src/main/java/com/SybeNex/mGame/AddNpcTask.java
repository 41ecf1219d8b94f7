package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * Creates the native NPC from a state snapshot, passing each field in the order AddNpc takes them.
 */
final class AddNpcTask implements Runnable {
    final BackGround box;
    private final StateSnapshot follow;

    AddNpcTask(BackGround ground, StateSnapshot npc) {
        this.box = ground;
        this.follow = npc;
    }

    public final void run() {
        Cocos2dxSyGame.AddNpc(this.follow.lifeId, this.follow.npcId, this.follow.posX, this.follow.posY, this.follow.direction, this.follow.moveSpeed, this.follow.name, this.follow.title, this.follow.bodyId, this.follow.headId, this.follow.weaponId, this.follow.mountId, this.follow.level, this.follow.camp, this.follow.effectId, this.follow.flags);
    }
}
