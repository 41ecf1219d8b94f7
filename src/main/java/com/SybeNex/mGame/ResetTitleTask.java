/*
 * Looks up a user handle by userId and, if one exists, calls ResetTitle with the stored
 * coordinates and text. When no user matches and the handle is 0, the title change is dropped and
 * not retried.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ResetTitleTask implements Runnable {
    final BackGround helper;
    private final int userId;
    private final short titleX;
    private final short titleY;
    private final String title;

    ResetTitleTask(BackGround helper, int userId, short titleX, short titleY, String title) {
        this.helper = helper;
        this.userId = userId;
        this.titleX = titleX;
        this.titleY = titleY;
        this.title = title;
    }

    @Override
    public final void run() {
        long handle = Cocos2dxSyGame.GetUserHandleByUserID(userId);
        if (handle != 0) {
            Cocos2dxSyGame.ResetTitle(handle, titleX, titleY, title);
        }
    }
}
