/*
 * Rebuilds panels of a dialog from a byte record, then hands the remaining bytes to one item. run
 * reads a panel count at offset 20. Each panel then has a five-byte header (up to four container
 * ids ending at a 0, then the panel id) followed by a block that owner.readPanelBlock reads,
 * returning the next offset. After all panels, the bytes from that offset go to
 * owner.dispatchBytes for the item reached through path. resultFlag[0] reports 2 for a deleted
 * dialog or unknown panel id, and 1 in every other ending, including a caught exception.
 */
package com.SybeNex.mGame;

final class DlgDataExProcessor implements Runnable {

    private final ScrollContainer target;

    private final byte[] resultFlag;

    private final int offset;

    private final byte[] data;

    private final byte[] path;

    final GameNetHandler owner;

    DlgDataExProcessor(GameNetHandler handler, ScrollContainer viewFrame, byte[] resultFlag, byte[] data, byte[] path) {
        owner = handler;
        target = viewFrame;
        this.resultFlag = resultFlag;
        offset = 20;
        this.data = data;
        this.path = path;
    }

    @Override
    public final void run() {
        try {
            if(target.state == 1) {
                System.err.println("ProcessDlgDataEx 对话框已经删除");
                resultFlag[0] = 2;
                return;
            }

            int start = offset;
            byte panelTotal = data[start];
            int pos = start + 1;
            for(int panelNo = 0; panelNo < panelTotal; ++panelNo) {
                // Walk up to four child ids down to the container holding the panel.
                ScrollContainer container = target;
                for(int depth = 0; depth < 4; ++depth) {
                    byte childId = data[pos + depth];
                    if(childId == 0) {
                        break;
                    }

                    if(container == null) {
                        break;
                    }
                    container = (ScrollContainer)container.findChildById(((int)childId));
                }

                // An unresolved path stops processing with result 1 before the rest is dispatched.
                if(container == null) {
                    resultFlag[0] = 1;
                    return;
                }

                // The header is always five bytes, even when the path ends early: a record at 21
                // keeps its path in 21 to 24, its panel id at 25 and its block from 26.
                int idPos = pos + 4;
                byte[] block = data;
                int blockPos = idPos + 1;
                byte panelId = block[idPos];
                PanelNode panel = (PanelNode)container.findChildById(((int)panelId));
                if(panel == null) {
                    System.err.println("ProcessDlgDataEx.Panel控件ID无效:" + panelId);
                    ((Window)target).inFocus = true;
                    resultFlag[0] = 2;
                    return;
                }

                // Every child and child list is cleared so the block fills an empty panel.
                panel.clearAllChild();
                panel.topChildren = null;
                panel.middleChildren = null;
                panel.bottomChildren = null;
                panel.tailA = null;
                panel.tailB = null;
                panel.tailC = null;
                pos = owner.readPanelBlock(data, blockPos, panel, null);
                if(pos != -1) {
                    continue;
                }

                resultFlag[0] = 1;
                return;
            }

            // Follow the zero-terminated child path to the item that takes the remaining data.
            int depth = 0;
            ScrollContainer pathTarget = target;
            while(true) {
                // Any id of zero or below ends the path, not only 0.
                if(path[depth] <= 0) {
                    break;
                }

                pathTarget = (ScrollContainer)pathTarget.findChildById(((int)path[depth]));
                ++depth;
            }

            owner.dispatchBytes(data, pos, pathTarget);
        }
        catch(Exception ex) {
            System.err.println("ProcessDlgDataEx 数据解析异常:" + ex);
            ex.printStackTrace();
        }

        resultFlag[0] = 1;
    }
}
