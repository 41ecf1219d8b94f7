package com.SybeNex.mGame;

/**
 * Applies the entity's code to the first dialog, then the second. The code is read when the task
 * runs.
 */
final class DualRefreshTask implements Runnable {
    DualRefreshTask(PetPanel panel, Dialog first, PanelNode entity, Dialog second) {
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
    private final Dialog first;
    private final Dialog second;
    final PetPanel owner;
}
