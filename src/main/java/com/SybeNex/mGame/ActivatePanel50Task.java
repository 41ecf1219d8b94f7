package com.SybeNex.mGame;

final class ActivatePanel50Task implements Runnable {
    final AutoHuntController owner;
    private final UiContainer panel;
    private final UiContainer secondPanel;

    ActivatePanel50Task(AutoHuntController controller, UiContainer container, UiContainer secondContainer) {
        this.owner = controller;
        this.panel = container;
        this.secondPanel = secondContainer;
    }

    @Override
    public final void run() {
        // Detaches child 50 of the first panel and the whole second panel, in that order.
        this.panel.findChildById(50).detach();
        this.secondPanel.detach();
    }
}
