/*
 * Runnable that, when run, detaches child 51 of the first container and then detaches the whole
 * second container.
 */
package com.SybeNex.mGame;

final class ActivatePanel51Task implements Runnable {
    final ConfigData owner;
    private final ScrollContainer panel;
    private final ScrollContainer secondPanel;

    ActivatePanel51Task(ConfigData controller, ScrollContainer container, ScrollContainer secondContainer) {
        this.owner = controller;
        this.panel = container;
        this.secondPanel = secondContainer;
    }

    @Override
    public final void run() {
        // Child 51 must exist, because the lookup result is dereferenced directly.
        this.panel.findChildById(51).detach();
        this.secondPanel.detach();
    }
}
