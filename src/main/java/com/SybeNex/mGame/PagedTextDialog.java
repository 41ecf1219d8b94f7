/*
 * Shows a text dialog whose layout comes from resource 65, loaded once and cached in dialogData.
 * show forwards a server message to onEvent, which on first use builds the panel and caches the
 * controls it finds by child id, then fills the title, body, list box image and an optional item
 * view from the message. Event codes 23 and 24 step the list box direction index through 0 to 7
 * with wraparound, 14 sends a message for the status block attached to the item view, and 50
 * closes the panel. Closing the panel clears every cached control, so the next show rebuilds them.
 */
package com.SybeNex.mGame;

public final class PagedTextDialog extends ObjectBase implements ActionListener {
    public static PagedTextDialog instance;
    /**
     * Static, so the layout is loaded at most once and stays cached after the panel closes.
     */
    public static byte[] dialogData;
    Window panel;
    ActionHandler3 listBox;
    ActionHandler3 checkBox;
    ActionHandler3 nextButton;
    ActionHandler3 prevButton;
    BitmapItem titleView;
    BitmapItem itemView;
    TextDlgItem bodyView;

    public static void show(byte[] data) {
        // If loading fails nothing is shown, and the next call tries to load again.
        if ((dialogData != null) || ((dialogData = BackGround.loadResource(65, (byte) 9, new LoadRequest())) != null)) {
            if (instance == null) {
                instance = new PagedTextDialog();
            }

            // The message is parsed from offset 4 of data, passed as the start argument.
            instance.onEvent(0, 0, 0, 4, data);
        }
    }

    // nudges the control by two pixels and moves it back, as a press effect
    private static void centerViewport(Item target) {
        // Refreshes clientX and clientY first so the saved position is the current one.
        target.refreshClientXY();
        target.clientOrgX = target.clientX;
        target.clientOrgY = target.clientY;
        target.setPositionByWinPos((short) (target.clientX + 2), (short) (target.clientY + 2));
        // The control stays shifted by 2 pixels for BackGround.delay(100) before being put back.
        BackGround.delay(100);
        target.setPositionByWinPos(target.clientOrgX, target.clientOrgY);
    }

    @Override
    public final byte onPress(int touchX, int touchY, byte flag) {
        return 0;
    }

    @Override
    public final int getState(int x) {
        return 0;
    }

    @Override
    public final int onFinish(Window dlg, short eventCode) {
        // Every control reference is dropped so a later onEvent sees panel == null and looks the
        // controls up again.
        panel = null;
        listBox = null;
        checkBox = null;
        nextButton = null;
        prevButton = null;
        titleView = null;
        itemView = null;
        bodyView = null;
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    @Override
    public final int onEvent(Item item, short eventCode) {
        switch (eventCode) {
            case 23:
                // Next wraps at the top, for example 3 becomes 4 and 7 becomes 0.
                int nextIndex = listBox.getDirIndex();
                centerViewport(nextButton);
                if (nextIndex == 7) {
                    listBox.setDirIndex((byte) 0);
                } else {
                    listBox.setDirIndex((byte) (nextIndex + 1));
                }
                break;
            case 24:
                // Previous wraps at the bottom, for example 0 becomes 7.
                int prevIndex = listBox.getDirIndex();
                centerViewport(prevButton);
                if (prevIndex == 0) {
                    listBox.setDirIndex((byte) 7);
                } else {
                    listBox.setDirIndex((byte) (prevIndex - 1));
                }
                break;
            // The tag holds the StatusBlock set by onEvent, and null sends nothing. The 4-byte
            // message is the id as a little-endian short, the slot, then 1. The panel closes
            // afterwards.
            case 14:
                StatusBlock block = (StatusBlock) item.tag;
                if (block != null) {
                    byte[] message = new byte[4];
                    GameSocketThread.writeShortLE(block.itemId, message, 0);
                    message[2] = block.slot;
                    message[3] = 1;
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 29, (byte) 1, message);
                    panel.reset();
                }
                break;
            case 50:
                panel.reset();
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public final int onHit(Item item, short eventCode, int damage) {
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short eventCode, int rangeX1, int rangeX2) {
        return 0;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected final void onEvent(int first, int second, int third, int start, Object rawData) {
        byte[] bytes = (byte[]) rawData;
        if (panel == null) {
            // The layout tree expected here: panel child 1 is the main node, whose child 2 holds
            // the list box (1), title (2) and checkbox (35); the main node holds the buttons (23,
            // 24); panel child 3 holds the item view (14) and body (10).
            panel = BackGround.netHandler.createDialog(dialogData, 0, this);
            PanelNode mainNode = (PanelNode) panel.findChildById(1);
            PanelNode listNode = (PanelNode) mainNode.findChildById(2);
            listBox = (ActionHandler3) listNode.findChildById(1);
            titleView = (BitmapItem) listNode.findChildById(2);
            checkBox = (ActionHandler3) listNode.findChildById(35);
            nextButton = (ActionHandler3) mainNode.findChildById(23);
            prevButton = (ActionHandler3) mainNode.findChildById(24);
            PanelNode detailNode = (PanelNode) panel.findChildById(3);
            itemView = (BitmapItem) detailNode.findChildById(14);
            bodyView = (TextDlgItem) detailNode.findChildById(10);
            BackGround.netHandler.showDialog(panel, true);
        } else {
            BackGround.netHandler.showDialog(panel, true);
        }

        // The message is a mode byte, an action index byte, the title in an 18-byte Unicode field,
        // gid as a little-endian short, the body as a Unicode string taking length*2+2 bytes, then
        // the status id. From start 4: title at 6, gid at 24, body at 26, and a 5-character body
        // puts the status id at 38.
        int pos = start;
        byte mode = bytes[pos++];
        byte actionIndex = bytes[pos++];
        String title = GameSocketThread.readUnicodeString(bytes, pos);
        pos += 18;
        short gid = GameSocketThread.readShortLE(bytes, pos);
        pos += 2;
        String body = GameSocketThread.readUnicodeString(bytes, pos);
        pos += body.length() * 2 + 2;
        short statusId = GameSocketThread.readShortLE(bytes, pos);
        listBox.changeGid(gid, 0);
        // Each message resets the direction index to 1.
        listBox.setDirIndex((byte) 1);
        titleView.setItemText(title);
        bodyView.setItemText(body);
        // Cleared first so event 14 cannot send the block left over from a previous message.
        itemView.tag = null;
        // Mode 1 shows the checkbox with the action index and shows the item view only when the
        // status id is found in BattleScene.hud; any other mode hides both.
        if (mode == 1) {
            StatusBlock block = BattleScene.hud.findById(statusId);
            checkBox.setActionIndex(actionIndex);
            checkBox.setVisible(true);
            if (block != null) {
                itemView.setVisible(true);
                itemView.tag = block;
            } else {
                itemView.setVisible(false);
            }
        } else {
            checkBox.setVisible(false);
            itemView.setVisible(false);
        }
    }

    @Override
    protected final byte onFinish() {
        return 0;
    }

    @Override
    public final int onRemove(Item item, short eventCode) {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short eventCode, int data) {
        return 0;
    }

    @Override
    public final int onStart(Item item, short eventCode) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onEnd(Item item, short eventCode) {
        return 0;
    }
}
