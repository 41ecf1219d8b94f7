/*
 * Defers Cocos2dxSyGame.DownViewByCFileType for a stored handle and file type byte.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ViewDownloadTask implements Runnable
{
    final CommandHandler owner;
    private final long handle;
    private final byte fileType;
    
    ViewDownloadTask(final CommandHandler owner, final long handle, final byte fileType) {
        this.owner = owner;
        this.handle = handle;
        this.fileType = fileType;
    }
    
    @Override
    public final void run() {
        Cocos2dxSyGame.DownViewByCFileType(this.handle, this.fileType);
    }
}
