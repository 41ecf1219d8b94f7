/*
 * Runs once TeamPanel builds its dialog: it empties tab 0's list, shows the hint label, and
 * requests tabs 0, 1 and 2 from offset 0.
 */
package com.SybeNex.mGame;

/**
 * 重置面板任务：清空第一个分页列表，显示提示并请求三个分页的数据。
 */
final class ResetSlotsTask implements Runnable {
    final TeamPanel owner;

    ResetSlotsTask(TeamPanel teamPanel) {
        this.owner = teamPanel;
    }

    @Override
    public final void run() {
        this.owner.slots[0].clearAllChild();
        this.owner.hintLabel.setVisible(true);
        GameNetHandler.socketThread.requestList((byte) 0, (short) 0);
        GameNetHandler.socketThread.requestList((byte) 1, (short) 0);
        GameNetHandler.socketThread.requestList((byte) 2, (short) 0);
    }
}
