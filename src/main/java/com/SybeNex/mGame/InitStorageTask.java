/*
 * Fills StoragePanel in a fixed order (reset the grids, request a page unlock, load the bag), then
 * sets flag[0] to 1, which onFinish() polls while waiting.
 */
package com.SybeNex.mGame;

final class InitStorageTask implements Runnable {
    private final byte[] flag;
    final StoragePanel owner;

    InitStorageTask(StoragePanel panel, byte[] bytes) {
        this.owner = panel;
        this.flag = bytes;
    }

    @Override
    public final void run() {
        this.owner.resetPages();
        this.owner.requestUnlockPage();
        this.owner.loadStorageFromBag();
        this.flag[0] = (byte) 1;
    }
}
