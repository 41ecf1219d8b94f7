/*
 * Builds and shows a dialog for a RefreshPanel from a server packet whose fields start at offset
 * 4. With a nonzero layout id, it loads that layout and rebuilds the listed PanelNodes from panel
 * blocks in the packet; with id 0, the whole layout is read from the packet itself. The finished
 * dialog gets two talk ids, is shown, and has the listener scheduled with the packet's first int.
 * Layout 273 is shown only if its window changes state or a newer move arrives within the wait.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

final class PanelLoadTask2 implements Runnable {
    PanelLoadTask2(RefreshPanel owner, byte[] data, RefreshPanel listener) {
        super();
        this.owner = owner;
        this.headerOffset = 4;
        this.packet = data;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            // Fields: at 4 an i32 passed to scheduler.enqueue, at 8 and 12 the i32 talk ids, at 16
            // the i16 layout id, and at 18 the count of panel records.
            int off = this.headerOffset;
            int id = GameSocketThread.readIntLE(this.packet, off);
            off += 4;
            int ex3 = GameSocketThread.readIntLE(this.packet, off);
            off += 4;
            int ex4 = GameSocketThread.readIntLE(this.packet, off);
            int off2 = off + 4;
            short cID = GameSocketThread.readShortLE(this.packet, off2);
            off2 += 2;

            if (this.owner.window != null) {
                // The previous panel is cleared before owner.window is replaced, and state goes
                // back to 0.
                this.owner.reset();
            }
            // Set whether or not a previous panel was reset, so the new window starts open.
            this.owner.state = 0;
            ScrollContainer root;

            if (cID != 0) {
                byte[] bin = BackGround.loadResource(cID, (byte) 9, new LoadRequest());
                this.owner.window = BackGround.netHandler.createDialog(bin, 0, (ActionListener) this.listener);
                this.owner.window.dataSource = cID;
                root = this.owner.window;
                byte nChild = this.packet[off2];
                int off3 = off2 + 1;

                for (short i = 0; i < nChild; i++) {
                    // Up to four child ids form the path to the container holding the panel
                    ScrollContainer curChild = root;
                    // Each record holds four path bytes, and a zero ends the path early while the
                    // record still uses all four. Bytes 3, 5, 0, 0 lead from root to child 3 to
                    // child 5, and the panel id byte follows in the fifth position.
                    for (short j = 0; j < 4; j++) {
                        byte nodeID = this.packet[off3 + j];
                        if (nodeID == 0) {
                            break;
                        }
                        if (curChild == null) {
                            break;
                        }
                        curChild = (ScrollContainer) curChild.findChildById(nodeID);
                    }
                    if (curChild == null) {
                        return;
                    }
                    int off4 = off3 + 4;
                    byte panelID = this.packet[off4];

                    PanelNode panel;
                    try {
                        panel = (PanelNode) curChild.findChildById(panelID);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (panel == null) {
                        System.err.println("Panel控件ID无效:" + panelID);
                        return;
                    }

                    // Visibility and state are saved around clearAllChild and put back, so the
                    // rebuilt panel keeps them.
                    boolean visible = panel.isVisibleFlag();
                    byte cstate = panel.state;

                    panel.clearAllChild();

                    panel.state = cstate;
                    panel.setVisible(visible);

                    // The child lists are emptied so that readPanelBlock fills them from scratch.
                    panel.topChildren = null;
                    panel.middleChildren = null;
                    panel.bottomChildren = null;
                    panel.tailA = null;
                    panel.tailB = null;
                    panel.tailC = null;

                    // readPanelBlock returns the offset of the next record, or -1, which ends the
                    // whole load before the dialog is shown.
                    off3 = BackGround.netHandler.readPanelBlock(this.packet, off4 + 1, panel, null);
                    if (off3 == -1) {
                        return;
                    }

                    if (panel.ownerContext != null) {
                        panel.ownerContext.state = 0;
                    }
                }

                if (cID == 273) {
                    // activeWindow points at this window during the wait and is cleared if the
                    // wait times out.
                    BackGround.netHandler.activeWindow = this.owner.window;
                    long startTime = System.currentTimeMillis();
                    int wait = 0;
                    // Poll every 50 ms; drop the panel after 21 polls without a state change or newer move
                    while (true) {
                        if (this.owner.window.state == 1 || GameNetHandler.gameState.lastMoveTime >= startTime) {
                            break;
                        }
                        wait++;
                        SystemClock.sleep(50);
                        if (wait > 20) {
                            BackGround.netHandler.activeWindow = null;
                            this.owner.window.release();
                            this.owner.window = null;
                            return;
                        }
                    }
                }
            } else {
                // With layout id 0, the layout is read from the packet starting at off2 + 7, that
                // is byte 25.
                this.owner.window = BackGround.netHandler.createDialog(this.packet, off2 + 7, (ActionListener) this.listener);
            }

            // Reached only by a window that was built and, for layout 273, kept through the wait.
            if (this.owner.window != null) {
                this.owner.window.talkId = ex3;
                this.owner.window.talkIdAlt = ex4;
                BackGround.netHandler.showDialog(this.owner.window, true);
                // The scheduled handle is stored in owner.panel, and refreshing is set once the
                // dialog is shown.
                this.owner.panel = GameNetHandler.scheduler.enqueue(this.listener, id);
                RefreshPanel.refreshing = true;
                if (GameNetHandler.gameState.autoRouteFlag == 1) {
                    GameNetHandler.gameState.showPanelLater(GameNetHandler.gameState.menuRight);
                }
            }
        } catch (Throwable e) {
            // Any error while parsing, including failed casts and reads past the packet end, is
            // printed and ends the run.
            e.printStackTrace();
        }
    }

    private final int headerOffset;
    private final byte[] packet;
    private final RefreshPanel listener;
    final RefreshPanel owner;
}
