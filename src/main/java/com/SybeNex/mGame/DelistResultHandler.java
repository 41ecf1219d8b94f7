package com.SybeNex.mGame;

final class DelistResultHandler implements Runnable {
    final  GameSceneBase owner;
    private final  byte data[];
    private final int offset;

    /**
     * The reply body starts at offset 4: an int item id followed by a status byte.
     */
    DelistResultHandler( GameSceneBase scene,  byte packet[]) {
        owner = scene;
        data = packet;
        offset = 4;
    }

    @Override
    public final void run() {
        synchronized (this) {
            if (owner.list == null) {
                return;
            }
            int itemId = GameSocketThread.readIntLE(data, offset);
            // A nonzero status byte means the item was taken down.
            if (data[offset + 4] != 0) {
                 // Rows are walked from topChildren through prev, for at most ownCount rows,
                 // matching each row's Integer tag against the id.
                 PanelNode row = (PanelNode)owner.topPanel.topChildren;
                for (int i = 0; i < owner.ownCount; i++) {
                    if ( ((Integer)row.tag).intValue() == itemId) {
                        // dropTarget is cleared so that it never refers to a detached row.
                        if (owner.dropTarget == row) {
                            owner.dropTarget = null;
                        }
                        row.detach();
                        break;
                    }
                    row = (PanelNode)row.prev;
                }

                // ownTotal is lowered by one on success but never goes below 0 here.
                if (owner.ownTotal > 0) {
                    owner.ownTotal--;
                }
                owner.ownCount--;
                BattleScene.showMessage("\u7269\u54c1\u5df2\u7ecf\u6210\u529f\u4e0b\u67b6", 0);
            }
            else {
                BattleScene.showMessage("\u62b1\u6b49\uff01\u4e0b\u67b6\u5931\u8d25!", 0);
            }
        }
    }
}
