/*
 * Empties the scene's node chain by walking prev links from nodeRoot and asking Cocos2dx to remove
 * each node that has a native handle. It then makes nodeRoot the tail again and sets the count to
 * zero.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ClearNodesTask implements Runnable {
    final SessionScene owner;

    ClearNodesTask(SessionScene scene) {
        owner = scene;
    }

    @Override
    public final void run() {
        ActionHandler3 node = (ActionHandler3) owner.nodeRoot.prev;

        while (node != null) {
            if (node.nativeHandle != 0L) {
                Cocos2dxSyGame.RemoveNode(node.nativeHandle);
            }

            node = (ActionHandler3) node.prev;
        }

        owner.nodeCount = 0;
        owner.nodeTail = owner.nodeRoot;
        owner.nodeRoot.prev = null;
    }
}
