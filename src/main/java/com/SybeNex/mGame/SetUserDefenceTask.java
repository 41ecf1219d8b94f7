/*
 * Runnable that forwards an avatar address, gid and level, in that order, to
 * CAdditionFuns.SetUserOnDefanceState; it keeps no state beyond those values.
 */
package com.SybeNex.mGame;

final class SetUserDefenceTask implements Runnable {
    final BackGround ground;

    private final int level;

    private final int gid;

    private final long avatarAddr;

    SetUserDefenceTask(BackGround ground, long addr, int gid, int level) {
        this.ground = ground;
        this.avatarAddr = addr;
        this.gid = gid;
        this.level = level;
    }

    @Override
    public final void run() {
        CAdditionFuns.SetUserOnDefanceState(this.avatarAddr, this.gid, this.level);
    }
}
