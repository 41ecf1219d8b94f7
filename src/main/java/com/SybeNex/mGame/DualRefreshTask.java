package com.SybeNex.mGame;

/**
 * Applies the entity's code to the first dialog, then the second. The code is read when the task
 * runs.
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
        this.first.hitTestCode(this.entity.code);
        this.second.hitTestCode(this.entity.code);
    }

    private final PanelNode entity;
    private final Window first;
    private final Window second;
    final BattlePanel owner;
}
