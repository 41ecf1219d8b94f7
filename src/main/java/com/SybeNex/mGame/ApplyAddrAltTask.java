/*
 * Runnable that resolves addr to a native handle and, when one exists, opens a session on the
 * scene's first character, records addr and the active skill, and sets attackFlag.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ApplyAddrAltTask implements Runnable {
    final BattleScene owner;
    private final long addr;

    ApplyAddrAltTask(BattleScene outer, long addr) {
        this.owner = outer;
        this.addr = addr;
    }

    @Override
    public void run() {
        long handle = Cocos2dxSyGame.EGetHandleByAddr(addr);
        // With a zero handle the scene is left untouched.
        if (handle != 0) {
            owner.charList[0].openSession(handle, true);
            owner.lastCheckTime = addr;
            owner.lastTarget = owner.activeSkill;
            owner.attackFlag = true;
            if (owner.autoMode2 == 0) {
                owner.refreshView();
            }

        }
    }
}
