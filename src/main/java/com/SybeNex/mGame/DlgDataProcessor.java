/*
 * Reads panel records from data at offset: a count byte, then for each panel up to four container
 * ids ending at the first 0, a panel id, and a block that owner.readPanelBlock loads into the
 * cleared panel, giving the next record's offset. Panels are rebuilt in record order, and a
 * problem with one record stops the run, so earlier panels stay rebuilt and later ones are
 * untouched.
 */
package com.SybeNex.mGame;

/**
 * Rebuilds dialog panels from data starting at the given offset. resultFlag[0] becomes 2 if the
 * dialog is gone, a panel id is unknown or the data cannot be read, and 1 otherwise.
 */
final class DlgDataProcessor implements Runnable {

    private final ScrollContainer target;

    private final byte[] resultFlag;

    private final int offset;

    private final byte[] data;

    final GameNetHandler owner;

    DlgDataProcessor(GameNetHandler handler, ScrollContainer viewFrame, byte[] resultFlag, int offset, byte[] data) {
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
                System.err.println("ProcessDlgData 对话框已经删除");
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

                // An unresolved container, like a -1 from readPanelBlock, reports 1 rather than 2;
                // among read failures only a thrown exception gives 2.
                if(container == null) {
                    resultFlag[0] = 1;
                    return;
                }

                // The header is five bytes whatever the path length: ids at pos to pos+3, panel id
                // at pos+4, block from pos+5.
                int idPos = pos + 4;
                byte[] block = data;
                int blockPos = idPos + 1;
                byte panelId = block[idPos];
                PanelNode panel = (PanelNode)container.findChildById(((int)panelId));
                if(panel == null) {
                    System.err.println("ProcessDlgData.Panel控件ID无效:" + panelId);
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
                if(pos != -1) {
                    continue;
                }

                resultFlag[0] = 1;
                return;
            }
        }
        catch(Exception ex) {
            // A thrown exception, such as an index past the array end, reports 2 and returns
            // before the final write of 1.
            System.err.println("ProcessDlgData 数据解析异常:" + ex);
            ex.printStackTrace();
            resultFlag[0] = 2;
            return;
        }

        resultFlag[0] = 1;
    }
}
