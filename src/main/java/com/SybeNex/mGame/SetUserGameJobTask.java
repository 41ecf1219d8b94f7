/*
 * Sets the job value of the user object found by an address, through CAdditionFuns.SetUserGameJob.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SetUserGameJobTask implements Runnable {
    SetUserGameJobTask(BackGround owner, long addr, byte job) {
        this.owner = owner;
        this.addr = addr;
        this.job = job;
    }

    @Override
    public final void run() {
        long userHandle = Cocos2dxSyGame.GetUserHandleByAddr(this.addr);
        // The call is skipped when GetUserHandleByAddr returns 0, so an unknown address has no
        // effect.
        if (userHandle != 0L) {
            CAdditionFuns.SetUserGameJob(userHandle, this.job);
        }

    }

    private final long addr;
    final BackGround owner;
    private final byte job;
}
