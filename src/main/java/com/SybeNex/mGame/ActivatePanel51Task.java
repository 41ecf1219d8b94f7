package com.SybeNex.mGame;

final class ActivatePanel51Task implements Runnable {
    final AutoHuntController owner;
    private final UiContainer panel;
    private final UiContainer secondPanel;

    ActivatePanel51Task(AutoHuntController controller, UiContainer container, UiContainer secondContainer) {
        this.owner = controller;
        this.panel = container;
        this.secondPanel = secondContainer;
    }

    @Override
    public final void run() {
        // Detaches child 51 of the first panel and the whole second panel, in that order.
        this.panel.findChildById(51).detach();
        this.secondPanel.detach();
    }
}
