/*
 * Replaces the contents of panel nodes inside a container using packet data, then sets a shared
 * byte to 1 so a polling thread can stop waiting.
 */
package com.SybeNex.mGame;

final class PanelLoadTask implements Runnable {
    private final int index;
    private final byte[] data;
    private final ScrollContainer panel;
    private final byte[] done;

    PanelLoadTask(int i, byte[] bs, ScrollContainer container, byte[] doneFlag) {
        this.index = i;
        this.data = bs;
        this.panel = container;
        this.done = doneFlag;
    }

    /**
     * Format from index: a count byte, then for each entry four child IDs forming a path from the
     * container, a target node ID, and a block parsed by readPanelBlock, which returns the next
     * offset or -1.
     */
    @Override
    public final void run() {
        try {
            int i = this.index;
            byte count = this.data[i];
            i++;
            for (int m = 0; m < count; m++) {
                ScrollContainer curPanel = this.panel;
                byte paramCount = 4;
                for (int n = 0; n < paramCount; n++) {
                    byte childId = this.data[i + n];
                    // A zero ID ends the path early: bytes 3, 2, 0, 9 select child 2 of child 3,
                    // and all four bytes are consumed regardless.
                    if (childId != 0 && curPanel != null) {
                        curPanel = (ScrollContainer) curPanel.findChildById(childId);
                    } else {
                        break;
                    }
                }
                if (curPanel == null) {
                    done[0] = 1;
                    return;
                }
                i += 4;
                byte panelId = this.data[i];
                i++;
                PanelNode viewNode = (PanelNode) curPanel.findChildById(panelId);
                if (viewNode == null) {
                    System.err.println("Panel控件ID无效:" + panelId);
                    done[0] = 1;
                    return;
                }
                // The node's children and every section list are cleared first, so readPanelBlock
                // rebuilds the node from empty.
                viewNode.clearAllChild();
                viewNode.topChildren = null;
                viewNode.middleChildren = null;
                viewNode.bottomChildren = null;
                viewNode.tailA = null;
                viewNode.tailB = null;
                viewNode.tailC = null;
                i = BackGround.netHandler.readPanelBlock(this.data, i, viewNode, null);
                if (i == -1) {
                    done[0] = 1;
                    return;
                }
            }
        } catch (Exception e) {
            // Exceptions, including a failed cast, are printed and fall through to the final
            // assignment, so done[0] becomes 1 on every exit path.
            e.printStackTrace(System.err);
        }
        done[0] = 1;
    }
}
