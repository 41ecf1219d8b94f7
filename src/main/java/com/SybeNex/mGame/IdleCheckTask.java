/*
 * Runs as a TimerTask that makes the root node of the first SessionScene in owner.scene.charList
 * visible again if it is hidden.
 */
package com.SybeNex.mGame;

import java.util.TimerTask;

final class IdleCheckTask extends TimerTask {
    IdleCheckTask(BackGround owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            SessionScene scene = owner.scene.charList[0];
            if (scene != null && scene.rootNode != null && !scene.rootNode.visible) {
                scene.rootNode.setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }

    }

    final BackGround owner;
}
