/*
 * Rebuilds dialog panels from a byte record starting at the given offset, where the first byte is
 * the panel count. Each panel has up to four container ids (a 0 ends them early), a panel id, and
 * a block that owner.readPanelBlock reads into the emptied panel, returning the next offset or -1.
 * resultFlag[0] is 2 when the dialog already has state 1 or a panel id finds nothing, and 1
 * otherwise, also after a caught exception.
 */
package com.SybeNex.mGame;

final class DlgDataFunProcessor implements Runnable {

    private final ScrollContainer target;

    private final byte[] resultFlag;

    private final int offset;

    private final byte[] data;

    final GameNetHandler owner;

    DlgDataFunProcessor(GameNetHandler handler, ScrollContainer viewFrame, byte[] resultFlag, int offset, byte[] data) {
        owner = handler;
        target = viewFrame;
        this.resultFlag = resultFlag;
        this.offset = offset;
        this.data = data;
    }

    @Override
    public final void run() {
        try {
            if(target.state == 1) {
                System.err.println("ProcessDlgDataFun 对话框已经删除");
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

                // A missing container ends the run with 1, leaving later panels untouched.
                if(container == null) {
                    resultFlag[0] = 1;
                    return;
                }

                int idPos = pos + 4;
                byte[] block = data;
                int blockPos = idPos + 1;
                byte panelId = block[idPos];
                PanelNode panel = (PanelNode)container.findChildById(((int)panelId));
                if(panel == null) {
                    System.err.println("ProcessDlgDataFun.Panel控件ID无效:" + panelId);
                    ((Window)target).inFocus = true;
                    resultFlag[0] = 2;
                    return;
                }

                panel.clearAllChild();
                panel.topChildren = null;
                panel.middleChildren = null;
                panel.bottomChildren = null;
                panel.tailA = null;
                panel.tailB = null;
                panel.tailC = null;
                pos = owner.readPanelBlock(data, blockPos, panel, null);
                // readPanelBlock returns the offset after the block, which is where the next
                // record's ids begin; -1 stops the run with 1.
                if(pos != -1) {
                    continue;
                }

                resultFlag[0] = 1;
                return;
            }
        }
        catch(Exception ex) {
            System.err.println("ProcessDlgDataFun 数据解析异常:" + ex);
            ex.printStackTrace();
        }

        resultFlag[0] = 1;
    }
}
