/*
 * Empties the loader's list view, then sets the first byte of the shared array to 1 to signal that
 * the clear is done.
 */
package com.SybeNex.mGame;

/**
 * 刷新标志任务：清空列表并置位完成标志。
 */
final class FlagUpdateTask implements Runnable {
    final PanelLoader owner;
    private final byte[] flags;

    FlagUpdateTask(PanelLoader panelLoader, byte[] bArr) {
        this.owner = panelLoader;
        this.flags = bArr;
    }

    @Override
    public final void run() {
        this.owner.listView.clearAllChild();
        this.flags[0] = (byte) 1;
    }
}
