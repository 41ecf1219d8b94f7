/*
 * Removes a user by addr, and if the native call returns a nonzero value, hides the matching slot
 * in the scene's camera2 DialogManager and redraws it.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class UDeleteMeTask implements Runnable {
    final BackGround helper;
    private final long addr;

    UDeleteMeTask(BackGround helper, long addr) {
        this.helper = helper;
        this.addr = addr;
    }

    @Override
    public final void run() {
        int deletedHandle = Cocos2dxSyGame.UDeleteMeByAddr(addr);
        // A 0 result means nothing matched, and the dialog slots are left unchanged.
        if (deletedHandle == 0) {
            return;
        }
        DialogManager dialogManager = helper.scene.camera2;
        // Only the first member whose userId matches is marked hidden 1 and redrawn.
        for (int i = 0; i < dialogManager.memberCount; i++) {
            if (dialogManager.slots[i].key == deletedHandle) {
                dialogManager.slots[i].hidden = 1;
                DialogManager.updateFrame(dialogManager.slots[i]);
                return;
            }
        }
    }
}
