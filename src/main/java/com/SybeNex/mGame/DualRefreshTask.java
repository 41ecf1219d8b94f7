package com.SybeNex.mGame;

/**
 * Passes the entity's dataSource to getState of the first dialog, then the second. It is read
 * when the task runs.
 */
final class DualRefreshTask implements Runnable {
    DualRefreshTask(BattlePanel panel, Window first, PanelNode entity, Window second) {
        super();
        this.owner = panel;
        this.first = first;
        this.entity = entity;
        this.second = second;
    }

    @Override
    public final void run() {
        this.first.getState(this.entity.dataSource);
        this.second.getState(this.entity.dataSource);
    }

    private final PanelNode entity;
    private final Window first;
    private final Window second;
    final BattlePanel owner;
}
