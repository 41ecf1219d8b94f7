/*
 * Passes the stored addr and the isViewer byte to SetUserIsViewerByAddr unchanged; unlike the
 * YsFlag tasks, the byte is not turned into a boolean.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SetViewerTask implements Runnable {
    final BackGround helper;
    private final long addr;
    private final byte isViewer;

    SetViewerTask(BackGround helper, long addr, byte isViewer) {
        this.helper = helper;
        this.addr = addr;
        this.isViewer = isViewer;
    }

    @Override
    public final void run() {
        Cocos2dxSyGame.SetUserIsViewerByAddr(addr, isViewer);
    }
}
