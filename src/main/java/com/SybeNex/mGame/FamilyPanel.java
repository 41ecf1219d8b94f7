package com.SybeNex.mGame;

/**
 * The family warehouse exchange panel. Opening it requests the panel layout;
 * the payload carries the family merit points and the warehouse entries, one
 * row per entry. If there are no entries the item row is hidden.
 * <p>
 * Clicking a row's exchange button checks the merit cost and the remaining
 * stock, then opens a {@link FamilyExchangeView} to confirm the exchange.
 * Merit updates from the server refresh both the merit total and the
 * remaining-quantity label of the matching row.
 */

public final class FamilyPanel extends ObjectBase implements ActionListener {

    /** Singleton instance, reused across openings. */
    public static FamilyPanel instance;

    /** Layout id requested when the panel is opened. */
    public static short typeId = 23;

    // -- Server data buffers --------------------------------------------------

    /** Server payload describing the family warehouse. */
    byte[] data;

    /** Value read at offset 8 of the payload, handed to the exchange view. */
    short posX;

    /** Value read at offset 14 of the payload, handed to the exchange view. */
    short posY;

    /** Current family merit points. */
    int merit;

    // -- Dialog widgets -------------------------------------------------------

    /** Family panel dialog. */
    Window window;

    /** Label showing the current family merit. */
    TextDlgItem meritLabel;

    /** Scrollable container holding all item rows. */
    PanelNode mainPanel;

    /** The first item row; used as the template for the rows built later. */
    PanelNode itemPanel;

    /** Item name label of the first row. */
    TextDlgItem iconLabel;

    /** Grid item that is never taken from the layout; only cleared on finish. */
    ActionHandler3 unusedList;

    /** Item icon cell of the first row. */
    ActionHandler3 bagList;

    /** Remaining-quantity label of the first row. */
    TextDlgItem remainLabel;

    /** Merit cost label of the first row. */
    TextDlgItem meritValueLabel;

    /** Exchange button of the first row. */
    BitmapItem confirmButton;

    /** Untagged button of the first row. */
    BitmapItem closeButton;

    /** Confirmation view opened for an exchange. */
    FamilyExchangeView exchangeTask;

    /** Flag preventing duplicate data requests. */
    boolean requesting;

    // -- Static entry point ---------------------------------------------------

    /**
     * Opens the family exchange panel for the given server data. Creates the
     * singleton on first use and requests or re-attaches the dialog.
     *
     * @param data the warehouse data returned by the server
     */
    public static void show(byte[] data) {
        // There is one shared instance. onFinish nulls it, so reopening after a close builds a new
        // panel and requests the layout again.
        if (instance == null) {
            instance = new FamilyPanel();
        }
        instance.data = data;
        // While an earlier load is pending, requesting stops a second one; its reply reads the
        // newest data.
        instance.onFinish();
    }

    // -- State machine entry points -------------------------------------------

    @Override
    protected final void onEvent(int eventType, int eventArg, int requestId, int eventFlags, Object payload) {
        // -31 is the request id passed to requestLoad in getCode. Any other completion is ignored
        // here.
        if (requestId == -31) {
            byte[] dialogData = (byte[]) ((Packet) payload).payload;

            window = BackGround.netHandler.createDialog(dialogData, 0, this);
            requesting = false;

            // The payload header is little-endian: the merit int is at 4, then shorts at 8 (posX),
            // 10 (entry count), 12 (arg) and 14 (posY). Entries start at 16.
            this.merit = GameSocketThread.readIntLE(data, 4);
            meritLabel = (TextDlgItem) this.window.findChildById(4);
            meritLabel.setItemText(String.valueOf(this.merit));

            posX = GameSocketThread.readShortLE(data, 8);
            short count = GameSocketThread.readShortLE(data, 10);
            this.dataSource = GameSocketThread.readShortLE(data, 12);
            this.posY = GameSocketThread.readShortLE(data, 14);
            this.mainPanel = (PanelNode) this.window.findChildById(1);
            // A count of zero or less leaves the template row unused and hidden.
            if (count > 0) {
                // These template widgets must be read before buildItemRow runs, because every
                // later row copies their skin, geometry and flags.
                this.itemPanel = (PanelNode) this.mainPanel.findChildById(1);
                iconLabel = (TextDlgItem) this.itemPanel.findChildById(1);
                bagList = (ActionHandler3) this.itemPanel.findChildById(2);
                remainLabel = (TextDlgItem) this.itemPanel.findChildById(4);
                meritValueLabel = (TextDlgItem) this.itemPanel.findChildById(3);
                confirmButton = (BitmapItem) this.itemPanel.findChildById(5);
                closeButton = (BitmapItem) this.itemPanel.findChildById(7);

                // First family entry
                short itemId = GameSocketThread.readShortLE(data, 16);
                // Each entry is 32 bytes: id short at +0, kind byte at +2, one byte skipped, cost
                // int at +4, value short at +8, remaining at +10, total at +12, name at +14
                // spanning 18 bytes. The first entry is at 16, so the second starts at 48.
                byte kind = data[18];
                // kind indexes the colour table directly, so it must lie within the table's range.
                iconLabel.setItemTextColor(GameTables.colorTable[kind]);

                int merit = GameSocketThread.readIntLE(data, 20);
                meritValueLabel.setItemText(String.valueOf(merit));
                // The cost is stored as a boxed Integer. onEvent(Item) reads it back from child 3
                // with an Integer cast.
                meritValueLabel.tag = merit;

                StatusBlock slot = new StatusBlock();
                slot.quality = kind;
                slot.height = 1;
                slot.itemId = itemId;
                slot.speed = 99;
                slot.originY = GameSocketThread.readShortLE(data, 24);
                slot.price = 0;

                short remaining = GameSocketThread.readShortLE(data, 26);
                short total = GameSocketThread.readShortLE(data, 28);
                remainLabel.setItemText("余 " + remaining + '/' + total);
                // This array is shared, not copied. refreshMerit decrements it in place and the
                // exchange check reads it, so both see the same stock.
                short[] qty = new short[]{remaining, total};
                remainLabel.tag = qty;
                slot.slot = -1;
                slot.source = 3;
                // row.tag is the entry that both the exchange click and refreshMerit look up.
                itemPanel.tag = slot;
                bagList.enableIconDraw();
                bagList.setItem(slot);
                bagList.tag = slot;
                confirmButton.tag = slot;
                slot.name = GameSocketThread.readUnicodeString(data, 30);
                iconLabel.setItemText(slot.name);

                // Build the remaining entries, alternating between the two
                // row placements.
                int offset = 48;
                // Each buildItemRow call returns start + 32, so offset walks the entries in order:
                // entry 1 at 48, entry 2 at 80, entry 3 at 112. Odd indices get row value 10 at y
                // 0; even ones get 16 at the template's y.
                for (int i = 1; i < count; i++) {
                    if (i % 2 == 0) {
                        offset = buildItemRow(this.mainPanel,
                                data,
                                offset,
                                (short) 16,
                                this.itemPanel.clientOrgY,
                                this.itemPanel.clientOrgX);
                    } else {
                        offset = buildItemRow(this.mainPanel,
                                data,
                                offset,
                                (short) 10,
                                0,
                                this.itemPanel.clientOrgX);
                    }
                }
            } else {
                //空仓库
                this.mainPanel.findChildById(1).setVisible(false);
                // visibleDefault is cleared as well, so the row stays hidden if the dialog
                // restores default visibility.
                this.mainPanel.findChildById(1).visibleDefault = false;
            }

            // The dialog is shown only after every row exists.
            BackGround.netHandler.showDialog(this.window, true);
        }
    }

    @Override
    protected final byte onFinish() {

        // The lock together with requesting stops two callers from both queuing a load. Once the
        // dialog exists, it is re-attached instead of reloaded.
        synchronized (this) {
            if (!requesting) {
                if (window == null) {
                    requesting = true;
                    BackGround.requestResource(typeId,
                            (byte) 2,
                            -31,
                            this,
                            (short) 0,
                            (byte) 1,
                            (byte) 1);
                } else {
                    BackGround.netHandler.addDialog(window);
                }
            }
        }
        return 0;
    }

    @Override
    public final int onFinish(Window dialog, short arg) {

        this.data = null;
        // Dropping the singleton makes the next show() start over with a new instance and a fresh
        // layout request.
        instance = null;
        this.window = null;
        this.mainPanel = null;
        this.meritLabel = null;
        this.itemPanel = null;
        iconLabel = null;
        unusedList = null;
        bagList = null;
        remainLabel = null;
        meritValueLabel = null;
        confirmButton = null;
        closeButton = null;
        if (exchangeTask != null) {
            // This releases a confirmation pop-up that is still open. The view's own onFinish
            // nulls panel, so a pop-up that is already closed is skipped.
            if (exchangeTask.panel != null) {
                exchangeTask.panel.release();
            }
            exchangeTask = null;
        }
        return 0;
    }

    @Override
    public final byte onPress(int x, int y, byte state) {
        return 0;
    }

    @Override
    protected final void onExit() {

    }

    // -- Dialog callbacks -----------------------------------------------------

    /** Item start hook (no-op). */
    @Override
    public final int onStart(Item item, short arg) {
        return 0;
    }

    /** Item remove hook (no-op). */
    @Override
    public final int onRemove(Item item, short arg) {
        return 0;
    }

    /** Marks the item container scrollable when a hit lands on anything else. */
    @Override
    public final int onHit(Item item, short arg, int param) {
        // Hits on the dialog or the container itself do not mark scrolling.
        if (item != window && item != this.mainPanel) {
            mainPanel.markScrollable();
        }
        return 0;
    }

    /**
     * Touch-drag scroll routing: if a touch lands on a tagged item of kind
     * -102, scrolls the item container.
     *
     * @param item context item
     * @param arg  dialog identifier
     * @param x    touch x
     * @param y    touch y
     * @return 0
     */
    @Override
    public final int onHitRange(Item item, short arg, int x, int y) {
        if (item.kind == -102 && item.tag != null) {
            mainPanel.scrollIfPending(x, y);
        }
        return 0;
    }

    @Override
    public final int onRecover(Item item, short arg, int param) {
        byte flag = 0;
        // Returns 1 only when a pending scroll was consumed on a tagged -102 item.
        if (item.kind == -102 && item.tag != null) {
            mainPanel.consumeScrollable();
            flag = 1;
        }
        return flag;
    }

    @Override
    public final void reset() {

    }

    /** Item end hook (no-op). */
    @Override
    public final int onEnd(Item item, short arg) {
        return 0;
    }

    /**
     * Dialog button click handler: close button or exchange request.
     * An untagged button dismisses the panel. An exchange request checks the
     * merit cost and the warehouse stock before opening the confirmation
     * view.
     *
     * @param item clicked dialog item
     * @param arg  dialog identifier
     * @return 0
     */
    @Override
    public final int onEvent(Item item, short arg) {
        switch (item.kind) {
            case -53:
                // An untagged -53 button closes the whole panel. A tagged one is an exchange
                // button whose parent is the row.
                if (item.tag == null) {
                    //close button
                    window.release();
                } else {
                    // exchange request
                    PanelNode row = (PanelNode) item.parent;
                    // Child 3 holds the cost as an Integer tag and child 4 holds the {remaining,
                    // total} array. Both are set when the row is built.
                    int cost = (Integer) ((TextDlgItem) row.findChildById(3)).tag;
                    // Both checks run on the client: too little merit, or no stock left, shows a
                    // message and opens nothing.
                    if (cost > merit) {
                        BattleScene.hud.sendSystemMessage("抱歉，您的家族功勋值不够，不能兑换",
                                0);
                        return 0;
                    }
                    short[] qty = (short[]) ((TextDlgItem) row.findChildById(4)).tag;
                    if (qty[0] == 0) {
                        BattleScene.hud.sendSystemMessage("家族仓库的装备你已经领空了哦！",
                                0);
                        return 0;
                    }

                    StatusBlock slot = (StatusBlock) row.tag;
                    // One confirmation view is reused for every row. Its fields are overwritten on
                    // each click.
                    if (exchangeTask == null) {
                        exchangeTask = new FamilyExchangeView();
                    }
                    FamilyExchangeView detailView = exchangeTask;
                    // The values cross over here. The view's posX gets the value from payload
                    // offset 14 and its posY the one from offset 8. The view sends its posX with
                    // the exchange request.
                    short type = this.dataSource;
                    short xpos = posY;
                    short ypos = posX;
                    int playerMerit = merit;
                    detailView.item = slot;
                    detailView.exchangeCost = cost;
                    detailView.dataSource = type;
                    detailView.posX = xpos;
                    detailView.posY = ypos;
                    detailView.currentMerit = playerMerit;
                    detailView.sceneManager = BackGround.netHandler;
                    synchronized (detailView) {
                        // A click made while the view is busy is dropped. The first click queues a
                        // load of layout 24; once that data is cached, later clicks build the
                        // pop-up directly.
                        if (!detailView.busy) {
                            if (detailView.data == null) {
                                detailView.busy = true;
                                LoadRequest req = new LoadRequest();
                                req.id = 24;
                                req.kind = 2;
                                req.arg = 0;
                                req.flagH = 1;
                                req.flagI = 1;
                                req.shortArg = 0;
                                req.owner = detailView;
                                GameNetHandler.resourceLoader.dispatch(req);
                            } else {
                                detailView.buildPanel();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    /**
     * Builds an item row from one warehouse entry: a name label, a remaining /
     * total quantity label, an item icon cell, a button, a merit cost label
     * and an exchange button. The row is attached to {@code container}.
     *
     * @param container the container that receives the row
     * @param buffer    packed warehouse data
     * @param start     start offset of the entry
     * @param rowKind   row value passed to the row node
     * @param orgY      y origin of the row
     * @param orgX      x origin of the row
     * @return the byte offset after the parsed entry
     */
    private int buildItemRow(ScrollContainer container, byte[] buffer, int start,
                             short rowKind, int orgY, int orgX) {
        // parse item metadata from packed data
        short itemId = GameSocketThread.readShortLE(buffer, start);
        // This follows the same 32-byte layout as the first entry: the byte after kind is skipped
        // and the name takes 18 bytes, so pos ends at start + 32.
        int pos = start + 2;
        byte kind = buffer[pos];
        pos = pos + 1 + 1;
        int cost = GameSocketThread.readIntLE(data, pos);
        pos += 4;
        short value = GameSocketThread.readShortLE(data, pos);
        pos += 2;
        short remaining = GameSocketThread.readShortLE(data, pos);
        pos += 2;
        short total = GameSocketThread.readShortLE(data, pos);
        pos += 2;
        String name = GameSocketThread.readUnicodeString(buffer, pos);
        pos += 18;

        StatusBlock entry = new StatusBlock();
        entry.itemId = itemId;
        entry.name = name;
        entry.quality = kind;
        entry.originY = value;
        entry.price = cost;
        entry.slot = -1;
        entry.height = 1;
        entry.source = 3;
        entry.speed = 99;

        // The row copies background, layer, group, size and flags from the template row. Only
        // rowKind and the origin differ.
        PanelNode row = new PanelNode(this,
                this.itemPanel.background,
                rowKind,
                (short) 0,
                (short) 0,
                (byte) 3,
                this.itemPanel.layerIndex,
                this.itemPanel.innerOffset, (short) 0,
                this.itemPanel.groupId, orgX,
                orgY, this.itemPanel.clientOrgW, this.itemPanel.clientOrgH,
                this.itemPanel.flags,
                this.itemPanel.dataSource,
                container,
                null,
                (byte) 0, (byte) 0, (byte) 0, this);
        container.addChild(row);
        row.tag = entry;

        TextDlgItem nameText = new TextDlgItem(this, null,
                iconLabel.styleCode,
                (short) 0,
                (short) 0,
                (byte) 1,
                GameTables.colorTable[kind],
                iconLabel.clientOrgX,
                iconLabel.clientOrgY,
                iconLabel.clientOrgW,
                iconLabel.clientOrgH,
                iconLabel.dataSource,
                iconLabel.flags,
                name,
                row,
                (byte) 0, null);
        TextDlgItem remainText = new TextDlgItem(this, null,
                remainLabel.styleCode,
                (short) 0,
                (short) 0,
                (byte) 1,
                remainLabel.value,
                remainLabel.clientOrgX,
                remainLabel.clientOrgY,
                remainLabel.clientOrgW,
                remainLabel.clientOrgH,
                remainLabel.dataSource,
                remainLabel.flags,
                "余 " + remaining + '/' + total,
                row,
                (byte) 0, null);

        // store remaining/total for confirmation validation
        remainText.tag = new short[]{remaining, total};

        ActionHandler3 iconCell = new ActionHandler3(
                this,
                0,
                null,
                (byte) 0,
                (byte) 0,
                bagList.styleCode,
                (short) 0,
                (short) 0,
                (byte) 3,
                '\0',
                (byte) 0,
                (byte) 0,
                (byte) 0,
                (byte) 0,
                bagList.clientOrgX,
                bagList.clientOrgY,
                bagList.clientOrgW,
                bagList.clientOrgH,
                bagList.dataSource,
                bagList.flags,
                "",
                row,
                null,
                null
        );
        iconCell.enableIconDraw();
        iconCell.setItem(entry);
        iconCell.tag = entry;

        // This button uses the untagged template button's images but the exchange button's flags.
        // No tag is set on it here.
        BitmapItem extraButton = new BitmapItem(
                this,
                null,
                closeButton.styleCode,
                closeButton.anchorX,
                closeButton.anchorY,
                (byte) 1,
                closeButton.kind3,
                closeButton.imgData2,
                closeButton.offsetX,
                closeButton.offsetY,
                closeButton.clientOrgX,
                closeButton.clientOrgY,
                closeButton.clientOrgW,
                closeButton.clientOrgH,
                closeButton.dataSource,
                confirmButton.flags,
                "",
                row,
                null,
                row
        );

        TextDlgItem costText = new TextDlgItem(this, null,
                meritValueLabel.styleCode,
                (short) 0,
                (short) 0,
                (byte) 1,
                meritValueLabel.value,
                meritValueLabel.clientOrgX,
                meritValueLabel.clientOrgY,
                meritValueLabel.clientOrgW,
                meritValueLabel.clientOrgH,
                meritValueLabel.dataSource,
                meritValueLabel.flags,
                String.valueOf(cost), row,
                (byte) 0, null);
        // Boxed to Integer, which matches the cast in onEvent(Item).
        costText.tag = cost;

        BitmapItem exchangeButton = new BitmapItem(this, null,
                confirmButton.styleCode,
                confirmButton.anchorX,
                confirmButton.anchorY,
                (byte) 3,
                confirmButton.kind3,
                confirmButton.imgData2,
                confirmButton.offsetX,
                confirmButton.offsetY,
                confirmButton.clientOrgX,
                confirmButton.clientOrgY,
                confirmButton.clientOrgW,
                confirmButton.clientOrgH,
                confirmButton.dataSource,
                confirmButton.flags,
                "",
                row,
                null,
                row);
        // This is the same entry object as row.tag and the icon cell's item.
        exchangeButton.tag = entry;

        row.addChild(nameText);
        row.addChild(remainText);
        row.addChild(iconCell);
        row.addChild(extraButton);
        row.addChild(costText);
        row.addChild(exchangeButton);
        return pos;
    }

    @Override
    public final int getState(int code) {
        return 0;
    }

    /**
     * Refreshes the family merit display and decrements the remaining-quantity
     * label of the matching row after a family exchange is confirmed.
     *
     * @param arg packed payload from the server
     */
    final void refreshMerit(byte[] arg) {
        // Payload layout: the new merit int is at 4, the item id byte at 8 and the kind byte at 9.
        // The short at 10 is read and discarded.
        int newMerit = GameSocketThread.readIntLE(arg, 4);
        // The id arrives as a single byte and is sign-extended when compared with the short id
        // stored on the row.
        byte itemId = arg[8];
        byte kind = arg[9];
        GameSocketThread.readShortLE(arg, 10);

        meritLabel.setItemText(String.valueOf(newMerit));
        // The walk starts at the first row, follows prev links and stops at the first id-and-kind
        // match or at null. With an empty warehouse itemPanel is null, so only the merit changes.
        PanelNode row = this.itemPanel;
        // Stored so the next cost check compares against the new total.
        this.merit = newMerit;
        while (true) {
            if (row == null) {
                return;
            }

            StatusBlock entry = (StatusBlock) row.tag;
            if (entry.itemId == itemId && entry.quality == kind) {
                TextDlgItem remainText = (TextDlgItem) row.findChildById(4);
                short[] qty = (short[]) remainText.tag;
                // This decrements the shared array, so the next click's stock check sees the new
                // count. For example, 余 3/5 becomes 余 2/5.
                qty[0]--;
                remainText.setItemText("余 " + qty[0] + '/' + qty[1]);
                return;
            }

            row = (PanelNode) row.prev;
        }
    }

}
