/*
 * Detaches one row node from its list when run; TeamPanel.removeItem posts it once a row's key
 * matches.
 */
package com.SybeNex.mGame;

/**
 * 删除视图任务 —— 从列表中移除单个队员项。
 */
final class RemoveViewTask implements Runnable {
    final TeamPanel owner;
    private final PanelNode view;

    RemoveViewTask(TeamPanel teamPanel, PanelNode panelNode) {
        this.owner = teamPanel;
        this.view = panelNode;
    }

    @Override
    public final void run() {
        this.view.detach();
    }
}
