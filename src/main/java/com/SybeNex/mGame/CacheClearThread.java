/*
 * Background thread that deletes every file in the voice cache directory, then sets the first
 * element of the shared flag array to false so the caller can see the work is done.
 */
package com.SybeNex.mGame;

import java.io.File;

final class CacheClearThread extends Thread {
    private final boolean[] now;
    final InventoryPacketHandler box;

    CacheClearThread(InventoryPacketHandler handler, boolean[] runningFlag) {
        this.now = runningFlag;
        this.box = handler;
    }

    public final void run() {
        // Any failure while listing or deleting is swallowed, so the socket thread is always
        // re-enabled and the flag cleared.
        GameNetHandler.socketThread.enable(false);

        // Removes every cached voice file.
        try {
            File dir = new File(BackGround.dataPath + BackGround.dirNames[17]);
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();

                for (int index = 0; index < files.length; ++index) {
                    files[index].delete();
                }
            }
        } catch (Exception ignored) {
        }

        GameNetHandler.socketThread.enable(true);
        this.now[0] = false;
    }
}
