package com.SybeNex.mGame;

final class BuyResultHandler implements Runnable {
    final  GameSceneBase owner;
    private final  byte data[];
    private final int offset;

    /**
     * The reply body starts at offset 4: an int item id, a short remaining count, then a status
     * byte.
     */
    BuyResultHandler( GameSceneBase scene,  byte packet[]) {
        owner = scene;
        data = packet;
        offset = 4;
    }

    @Override
    public final void run() {
        synchronized (this) {
            // Does nothing while owner.list is null.
            if (owner.list == null) {
                return;
            }
            int itemId = GameSocketThread.readIntLE(data, offset);
            short remaining = GameSocketThread.readShortLE(data, offset + 4);
            // A nonzero status byte means success, and only then is the matching row looked for.
            if (data[offset + 4 + 2] != 0) {
                 PanelNode row = (PanelNode)owner.bottomPanel.topChildren;
                // Rows are walked from topChildren through prev, for at most marketCount rows. Each
                // row's tag must be an Integer item id.
                for (int i = 0; i < owner.marketCount; i++) {
                    if ( ((Integer)row.tag).intValue() == itemId) {
                        // sold out: drop the row, otherwise update the remaining count
                        if (remaining <= 0) {
                            // buyTarget is cleared first so it never keeps a detached row; both
                            // slot counters then shrink by one.
                            if (owner.buyTarget == row) {
                                owner.buyTarget = null;
                            }
                            row.detach();
                            owner.marketTotal--;
                            owner.marketCount--;
                        }
                        else {
                             // The new count is copied into the StatusBlock tags of children 40, 41
                             // and 47, so each of them shows the same remaining stock.
                             ActionHandler3 buyBtn = (ActionHandler3)row.findChildById(40);
                            buyBtn.setCount(remaining);
                             StatusBlock itemData = (StatusBlock)buyBtn.tag;
                            itemData.height = remaining;
                            itemData = (StatusBlock)row.findChildById(41).tag;
                            itemData.height = remaining;
                            itemData = (StatusBlock)row.findChildById(47).tag;
                            itemData.height = remaining;
                        }
                        break;
                    }
                    row = (PanelNode)row.prev;
                }
            }
            else {
                BattleScene.showMessage("\u8d2d\u4e70\u5931\u8d25\uff0c\u53ef\u80fd\u5176\u4ed6\u4eba\u5df2\u7ecf\u5148\u4e70\u4e86", 0);
            }
        }
    }
}
