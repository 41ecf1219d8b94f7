/*
 * Creates one NPC in the native scene from a StateSnapshot, passing its name, position, ranges,
 * id, flags and talk text to the native bridge in a fixed argument order.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddNpcTask implements Runnable {
    final BackGround box;
    private final StateSnapshot follow;

    AddNpcTask(BackGround ground, StateSnapshot npc) {
        this.box = ground;
        this.follow = npc;
    }

    public final void run() {
        Cocos2dxSyGame.AddNpc(this.follow.name, this.follow.addr, this.follow.x, this.follow.y, this.follow.rangeX, this.follow.rangeY, this.follow.npcId, this.follow.fieldB, this.follow.fieldA, this.follow.flagF, this.follow.flagG, this.follow.flagH, this.follow.byteE, this.follow.fieldC, this.follow.talkText, this.follow.bytesB);
    }
}
