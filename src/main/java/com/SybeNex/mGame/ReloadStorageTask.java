/*
 * Refills StoragePanel on reopen: it requests a page unlock before resetting the grids, loads the
 * bag, then sets flag[0] to 1 for onFinish() to see.
 */
package com.SybeNex.mGame;

final class ReloadStorageTask implements Runnable {
    private final byte[] flag;
    final StoragePanel owner;

    ReloadStorageTask(StoragePanel panel, byte[] bytes) {
        this.owner = panel;
        this.flag = bytes;
    }

    @Override
    public final void run() {
        this.owner.requestUnlockPage();
        this.owner.resetPages();
        this.owner.loadStorageFromBag();
        this.flag[0] = (byte) 1;
    }
}
