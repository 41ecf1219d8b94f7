/*
 * Rebuilds dialog panels from the record at offset 16, then applies pending texts to items. Each
 * panel record holds up to four container ids, a panel id and a block read by
 * owner.readPanelBlock; a rebuilt panel with an ownerContext has that context's state reset to 0.
 * Then each of the count texts whose flags row starts non-zero is set on the item reached through
 * that row's ids, and the row's first byte is cleared to mark it applied. resultFlag[0] becomes 2
 * for a deleted dialog or unknown panel id and 1 otherwise.
 */
package com.SybeNex.mGame;

final class DlgItemTextProcessor implements Runnable {

    private final ScrollContainer target;

    private final byte[] resultFlag;

    private final int startOffset;

    private final byte count;

    private final byte[] data;

    private final byte[][] flags;

    private final String[] texts;

    final GameNetHandler owner;

    DlgItemTextProcessor(GameNetHandler handler, ScrollContainer viewFrame, byte[] resultFlag,
            byte count, byte[] data, byte[][] flags, String[] texts) {
        owner = handler;
        target = viewFrame;
        this.resultFlag = resultFlag;
        startOffset = 16;
        this.count = count;
        this.data = data;
        this.flags = flags;
        this.texts = texts;
    }

    @Override
    public final void run() {
        try {
            if(target.state == 1) {
                System.err.println("ProcessDlgItemTextData 对话框已经删除");
                resultFlag[0] = 2;
                return;
            }

            int start = startOffset;
            byte textCount = count;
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
                    System.err.println("ProcessDlgItemTextData.Panel控件ID无效:" + panelId);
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
                if(pos == -1) {
                    resultFlag[0] = 1;
                    return;
                }

                if(panel.ownerContext != null) {
                    panel.ownerContext.state = 0;
                }
            }

            // Each pending text follows a zero-terminated path of up to five child ids.
            byte pathId = 1;
            // The outer loop also needs pathId above 0, and only a negative id can stay there,
            // since a 0 is replaced by 1; so a negative id in a row ends all later texts.
            for(int textNo = 0; textNo < textCount && pathId > 0; ++textNo) {
                Item item = target;
                if(flags[textNo][0] != 0) {
                    // Example: a row {3, 2, 0} steps from target to child 3, then to its child 2,
                    // then meets 0, sets the text there and clears the row's first byte. Five
                    // non-zero ids or a missing child leave the text unset.
                    for(int depth = 0; depth < 5 && item != null; item = ((ScrollContainer)item).findChildById(((int)pathId)), ++depth) {
                        pathId = flags[textNo][depth];
                        if(pathId == 0) {
                            flags[textNo][0] = 0;
                            item.setItemText(texts[textNo]);
                            pathId = 1;
                            break;
                        }
                    }
                }
            }
        }
        catch(Exception ex) {
            // Exceptions are logged, and the run still ends with resultFlag 1.
            ex.printStackTrace(System.err);
        }

        resultFlag[0] = 1;
    }
}
