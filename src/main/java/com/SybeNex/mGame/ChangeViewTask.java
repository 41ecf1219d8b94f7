/*
 * When run, changes or resets one view slot of the user object found by an address.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ChangeViewTask implements Runnable {
    ChangeViewTask(BackGround owner, long addr, short view, byte viewType) {
        this.owner = owner;
        this.addr = addr;
        this.view = view;
        this.viewType = viewType;
    }

    @Override
    public final void run() {
        // Nothing happens if no user matches the address, which shows up as handle 0.
        long userHandle = Cocos2dxSyGame.GetUserHandleByAddr(this.addr);
        if (userHandle != 0L) {
            // A positive view is applied with ChangeView, and zero or negative falls back to
            // DownViewByCFileType. For example, viewType 2 with view -1 resets type 3, while
            // viewType 2 with view 0 resets type 2.
            if (this.view <= 0) {
                if (this.viewType == 2 && this.view == -1) {
                    Cocos2dxSyGame.DownViewByCFileType(userHandle, (byte) 3);
                } else {
                    Cocos2dxSyGame.DownViewByCFileType(userHandle, this.viewType);
                }
            } else {
                Cocos2dxSyGame.ChangeView(userHandle, this.view, this.viewType);
            }
        }

    }

    private final long addr;
    final BackGround owner;
    private final short view;
    private final byte viewType;
}
