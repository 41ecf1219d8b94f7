/*
 * Scrolls the chat view's body field back to its beginning when run.
 */
package com.SybeNex.mGame;

final class SceneRefresher implements Runnable {
    final  ChatView scene;

    SceneRefresher( ChatView view) {
        scene = view;
    }

    @Override
    public final void run() {
        scene.bodyField.scrollToBegin();
    }
}
