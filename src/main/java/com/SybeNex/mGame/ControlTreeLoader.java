/*
 * Runs as a posted task that refills panels inside an existing control tree from a byte buffer,
 * then reports back through a one-element byte array. Starting at byte 12 it reads a count, and
 * for each entry it reads a four-byte path of child ids from the root, a panel id, and a panel
 * block that the net handler's readPanelBlock parses into the cleared panel. The caller polls
 * result[0], which ends as 1 on success, on a failed lookup, or after an exception.
 */
package com.SybeNex.mGame;

final class ControlTreeLoader implements Runnable {
    private final byte[] data;
    private final ScrollContainer root;
    private final byte[] result;
    /**
     * Bytes before the entry count that the loader skips; the count sits at offset 12.
     */
    private final int headerOffset = 0xC;

    ControlTreeLoader(byte[] resData, ScrollContainer rootNode, byte[] resultByte) {
        data = resData;
        root = rootNode;
        result = resultByte;
    }

    @Override
    public final void run() {
        try {
            int offset = headerOffset;
            // The count is a signed byte, so a stored value above 127 reads as negative and the
            // loop body never runs.
            byte count = data[offset++];

            for (int i = 0; i < count; i++) {
                ScrollContainer item = root;

                // follows a path of up to four child ids, ended early by 0
                for (int depth = 0; depth < 4; depth++) {
                    byte uid = data[offset + depth];
                    if (uid != 0 && item != null) {
                        // The cast requires every node along the path to be a ScrollContainer.
                        item = (ScrollContainer) item.findChildById(uid);
                    } else break;
                }

                if (item == null) {
                    result[0] = 1;
                    return;
                }

                offset += 4;
                byte itemId = data[offset++];
                PanelNode targetItem = (PanelNode) item.findChildById(itemId);
                if (targetItem == null) {
                    System.err.println("Panel控件ID无效:" + itemId);
                    result[0] = 1;
                    return;
                }

                // The panel's children and all its child lists are emptied so readPanelBlock
                // rebuilds it from nothing.
                targetItem.clearAllChild();
                targetItem.topChildren = null;
                targetItem.tailA = null;
                targetItem.tailB = null;
                targetItem.tailC = null;
                targetItem.middleChildren = null;
                targetItem.bottomChildren = null;

                // readPanelBlock returns the offset just past the block, which is where the next
                // entry starts, or -1 to stop.
                offset = BackGround.netHandler.readPanelBlock(data, offset, targetItem, null);
                if (offset == -1) {
                    result[0] = 1;
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }

        // Reached after the loop finishes or after an exception, so the waiting caller sees
        // completion in both cases.
        result[0] = 1;
    }
}
