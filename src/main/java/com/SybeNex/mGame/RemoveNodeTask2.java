/*
 * Same steps as RemoveEntryTask, typed to ActionHandler3. The scene's tick posts it for nodes
 * whose TimeStamp expireAt has passed.
 */
package com.SybeNex.mGame;

final class RemoveNodeTask2 implements Runnable {
    final SessionScene owner;
    private final ActionHandler3 node;

    RemoveNodeTask2(SessionScene scene, ActionHandler3 target) {
        owner = scene;
        node = target;
    }

    @Override
    public final void run() {
        if (owner.nodeTail == node) {
            owner.nodeTail = (Item) node.next;
        }

        node.detach();
        owner.nodeCount--;
    }
}
