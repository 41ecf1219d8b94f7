/*
 * Calls detach on one chain node and then lowers nodeCount. If the node is the tail, nodeTail
 * first moves to the node's next entry.
 */
package com.SybeNex.mGame;

final class RemoveEntryTask implements Runnable {
    final SessionScene owner;
    private final Item node;

    RemoveEntryTask(SessionScene scene, Item target) {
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
