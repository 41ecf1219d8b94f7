/*
 * Recomputes item sizes and positions for the scene's top panel, then its bottom panel.
 */
package com.SybeNex.mGame;

final class PanelRefresher implements Runnable {
    final  GameSceneBase owner;

    PanelRefresher( GameSceneBase scene) {
        owner = scene;
    }

    @Override
    public final void run() {
        owner.topPanel.calcItemSizeAndPos();
        owner.bottomPanel.calcItemSizeAndPos();
    }
}
