/*
 * Builds an ActionHandler3 sized like the scene's nodeRoot and appends it as the newest entry of
 * the chain. It then counts the node and stores the TimeStamp in its tag.
 */
package com.SybeNex.mGame;

final class AddNodeTask implements Runnable {
    final SessionScene owner;
    private final short code;
    private final TimeStamp data;

    AddNodeTask(SessionScene scene, short nodeCode, TimeStamp nodeData) {
        owner = scene;
        code = nodeCode;
        data = nodeData;
    }

    @Override
    public final void run() {
        ActionHandler3 node = new ActionHandler3(null, 0, null, (byte) 0, (byte) 0, (short) 10, (short) 0, (short) 0, (byte) 1, (char) this.code, (byte) 0, (byte) 0, (byte) -1, (byte) 0, 0, 0, owner.nodeRoot.width, owner.nodeRoot.height, (short) 0, 0, "", owner.rootNode, "", null);
        owner.nodeCount++;
        // The old tail points to the new node through prev, so walking prev from nodeRoot visits
        // nodes oldest first.
        owner.nodeTail.prev = node;
        node.next = owner.nodeTail;
        owner.nodeTail = node;
        node.tag = data;
    }
}
