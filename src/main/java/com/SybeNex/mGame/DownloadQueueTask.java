/*
 * Drains the VoiceManager download queue on a worker thread. An item whose file is already cached
 * goes straight to enqueueUpload. Otherwise its chat bubble shows a loading action while
 * getCachedFile fetches the file. On success the item plays and is handed to enqueueUpload; on
 * failure the bubble is reset, ready is cleared and a download-failed system message is shown.
 * sendingActive is cleared at the end so enqueueDownload can start a new drain.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class DownloadQueueTask implements Runnable {
    final VoiceManager box;

    DownloadQueueTask(VoiceManager manager) {
        this.box = manager;
    }

    public final void run() {
        while (this.box.downloadQueue.size() > 0) {
            SoundItem item = (SoundItem) this.box.downloadQueue.remove(0);
            // Checked first so that a cached item never shows the loading action.
            if (VoiceManager.hasCachedFile(item.senderId, item.msgId)) {
                this.box.enqueueUpload(item);
                continue;
            }

            // Show the loading state on the chat item while downloading.
            synchronized (item) {
                long handle = item.nativeHandle;
                // Changes the item's display only when its dialog handle is non-zero and the item is not
                // reset (Item.state 1).
                if (((Item) item).state != 1 && handle != 0L) {
                    item.phase = 0;
                    item.state = 1;
                    Cocos2dxSyGame.SPGroupDlgItemSetCurPlayActionIndex(handle, (byte) 1, (byte) 0, (byte) -1);
                }
            }

            // Blocks while the file downloads; null means the connection, the protocol or the
            // write failed.
            String path = VoiceManager.getCachedFile(item.senderId, item.msgId);
            if (path != null) {
                item.play();
                this.box.enqueueUpload(item);
                continue;
            }

            synchronized (item) {
                long handle = item.nativeHandle;
                if (((Item) item).state != 1 && handle != 0L) {
                    item.phase = 0;
                    item.state = 0;
                    Cocos2dxSyGame.SPGroupDlgItemSetCurPlayActionIndex(handle, (byte) 0, (byte) 0, (byte) -1);
                }
            }

            // With ready false, a later enqueueDownload queues the item again instead of only
            // setting stopRequested.
            item.ready = false;
            BattleScene.hud.sendSystemMessage("下载语音数据失败", 0);
        }

        this.box.sendingActive = false;
    }
}
