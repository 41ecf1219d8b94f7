/*
 * Runs a buy-request trading screen where the player picks a tradeable bag item to sell into
 * posted buy requests, browses requests by category, and posts or cancels their own requests.
 * onFinish is the entry point. Its first call asks for the dialog resource, and the -31 message
 * handler then builds a paged TabDialog, binds widget references by child id and fills the bag
 * list. Later calls refill the bag list and toggle the dialog's visibility. UI events arrive
 * through onEvent(Item, short), which reuses one NumberPadInput, sends sale and close packets, and
 * promotes pendingItem to selectedItem; server replies come back through onCancelBuyResult and
 * onSellResult, which act only while the dialog is shown.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class BuyRequestScreen extends ObjectBase implements ActionListener {

    public static BuyRequestScreen instance;
    /**
     * Top-level query categories; setupCategoryList adds one list row per entry, six in all,
     * matching the six rows of subCategoryNames.
     */
    public static final String[] categoryNames;
    /**
     * Sub-category names per category, each row starting with a catch-all entry at index 0;
     * findCategoryPath matches item names against rows 3 onward and sends the row and column as
     * the query path.
     */
    public static final String[][] subCategoryNames;
    /**
     * Indexed by an item's quality, alongside GameTables.colorTable, to label and color the
     * selected item.
     */
    public static final String[] qualityNames;
    public static final String[] levelRangeNames;
    public static final byte[] baseValuesA;
    public static final byte[] baseValuesB;

    /**
     * Opened once the dialog is built; event 42 closes it after an item is confirmed, and event 50
     * resets its inner panel when one exists.
     */
    ItemPanel priceQueryMenu;
    TabDialog pageScene;
    /**
     * Set while the dialog resource is being fetched so repeated onFinish calls do not request it
     * again; cleared by the -31 handler.
     */
    boolean dataRequested;
    ListDialogItem bagList;
    ListDialogItem buyList;
    /**
     * Detail-panel widgets with child ids 1 to 3: a quality icon, the item icon whose tag holds
     * the shown item, and the digit strip that shows the stack size.
     */
    ActionHandler3[] slotPanels;
    /**
     * Detail labels with child ids 5 to 8, filled with the item's name, width, query status and
     * quality name.
     */
    TextDlgItem[] slotLabels;
    TextBox sellCountInput, buyPriceInput, buyCountInput;
    ListDialogItem queryTypeList, sellList;
    ListBoxItem sellScroll, buyScroll;
    TextDlgItem sellHeaderLabel, sellSubLabel;
    ListDialogItem tradeRecordList, buyRequestList;
    TextDlgItem requestHeaderLabel, requestSubLabel, resultLabel;
    ListBoxItem requestScroll, recordScroll;
    /**
     * One number pad shared by the request price, request count and sale quantity inputs; each
     * opening retargets its source, title, limit and hint.
     */
    NumberPadInput priceDialog;
    /**
     * selectedItem is the item shown in the detail panel and used for sales; pendingItem holds the
     * first tap in the bag list until a second tap on the same item promotes it.
     */
    StatusBlock selectedItem;
    StatusBlock pendingItem;
    int pageIndex;
    /**
     * Decremented after each successful cancel and never taken below zero.
     */
    int pendingBuyCount;
    /**
     * Last end index reported by onHitRange for the list tied to the current page, or 0.
     */
    int dragValue;
    /**
     * Only read by onHitRange and zeroed on close; buyListActive gates drags on sellList on page
     * 1, and sellListActive gates buyRequestList on page 2.
     */
    byte buyListActive;
    byte sellListActive;

    /**
     * Sends a five-byte request. Types 0 and 1 first put buyRequestList or sellList into its
     * loading state, so that list shows it is waiting; other types, such as 2 from
     * refreshSelectedItem, only send.
     */
    private void requestData(byte requestType, byte p1, byte p2, byte p3, byte p4) {
        switch (requestType) {
            case 0:
                buyRequestList.setLoadingInfo("正在获取数据...");
                buyRequestList.setLoadingFlag(true);
                break;
            case 1:
                sellList.setLoadingInfo("正在获取数据...");
                sellList.setLoadingFlag(true);
        }
        GameNetHandler.socketThread.sendFiveBytes(requestType, p1, p2, p3, p4);
    }

    /**
     * Gives a category list one row per categoryNames entry and sets its flag; both the query-type
     * list and the trade-record list are prepared this way.
     */
    private static void setupCategoryList(ListDialogItem list) {
        ResourceLoaderThread.current();
        list.addRow(categoryNames.length);
        list.flag = true;
    }

    /**
     * Points every digit frame at the blank cell, which sits at ten frame widths, after the ten
     * digit cells 0 to 9.
     */
    private static void applyBasePrice(ActionHandler3 slot) {
        SpriteFrame[] frames = slot.slotLayer.cells[0][0][0];
        short width = (short) (frames[0].width * 10);
        for (int i = 0; i < frames.length; i++)
            frames[i].anchorX = width;
    }

    /**
     * Right-aligns the number in the digit strip, where a frame's anchorX picks the cell: digit d
     * sits at d widths and the blank cell at ten. With four frames and a price of 37, frames 0 and
     * 1 go blank, frame 2 moves to 3 widths and frame 3 to 7 widths. If the number has more digits
     * than there are frames, no blanks are written and only the leading digits fit.
     */
    private static void applyPriceDigits(ActionHandler3 slot, short price) {
        int anchorX;
        int digitIdx = 0;
        TabPanel layer = slot.slotLayer;
        char[] digits = String.valueOf(price).toCharArray();
        SpriteFrame[] frames = layer.cells[0][0][0];
        short width = frames[0].width;
        int i = 0;
        // Leading frames without a digit show the blank cell
        for (; i < frames.length - digits.length; i++) {
            anchorX = (short) (width * 10);
            frames[i].anchorX = (short) anchorX;
        }
        while (i < frames.length) {
            // Subtracting 48, the character code of '0', turns the digit character into its value.
            anchorX = (short) ((digits[digitIdx] - 48) * width);
            frames[i].anchorX = (short) anchorX;
            i++;
            digitIdx++;
        }
    }

    // Returns the category and sub-category indices used to query buy requests for the item, or null if none apply
    private static byte[] findCategoryPath(StatusBlock item) {
        // The path starts as {0, 0}, and the branches below overwrite only the entries that apply.
        byte[] result = new byte[2];
        // Items with bindType 1 get no path, so no query is sent for them.
        if (item.bindType == 1) {
            result = null;
        } else if (item.category == 3) {
            if (item.subType < 11) {
                result[0] = 1;
                switch (item.subType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        result[1] = (byte) (item.subType + 1);
                        break;
                    case 5:
                        result[1] = item.subType;
                        break;
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        result[1] = (byte) (item.subType - 1);
                }
            } else if (item.subType > 11) {
                result[0] = 2;
                result[1] = (byte) (item.subType - 11);
            } else {
                result = null;
            }
        } else {
            // Other categories are found by name, ignoring case, in rows 3 onward, skipping the
            // catch-all at column 0; the first match wins, so a name equal to row 4, column 2
            // gives {4, 2}.
            for (int i = 3; i < subCategoryNames.length; i++) {
                for (int j = 1; j < subCategoryNames[i].length; j++) {
                    if (!item.name.equalsIgnoreCase(subCategoryNames[i][j]))
                        continue;
                    result[0] = (byte) i;
                    result[1] = (byte) j;
                    return result;
                }
            }
            result = null;
        }
        return result;
    }

    /**
     * Fills the detail panel from selectedItem and asks the server for matching buy requests; an
     * item with no category path only gets a message, and the panel is left as it was.
     */
    private void refreshSelectedItem() {
        byte[] categoryPath = BuyRequestScreen.findCategoryPath(this.selectedItem);
        if (categoryPath == null) {
            BattleScene.showMessage("该物品没有人求购", 0);
        } else {
            slotPanels[0].setActionIndex(selectedItem.quality);
            // The bag icon's gid is copied only while the item still occupies a bag row.
            int bagRow = findBagRow(selectedItem);
            if (bagRow >= 0) {
                // Wraps the native row so its icon id can be read.
                ListItemHolder arrayObj = new ListItemHolder(bagList.getItem(bagRow), bagList);
                slotPanels[1].setEffect((short) arrayObj.getGid(), (short) 0);
            }
            slotPanels[1].tag = selectedItem;
            // Stacks above 1 are drawn as digits, and a single item leaves the strip blank.
            if (selectedItem.height > 1) {
                applyPriceDigits(slotPanels[2], selectedItem.height);
            } else {
                applyBasePrice(slotPanels[2]);
            }
            sellCountInput.setItemText(String.valueOf(selectedItem.height));
            slotLabels[0].setItemText(selectedItem.name);
            slotLabels[0].setItemTextColor(GameTables.colorTable[selectedItem.quality]);
            slotLabels[1].setItemText(String.valueOf(selectedItem.width));
            slotLabels[2].setItemText("查询中..");
            slotLabels[3].setItemText(qualityNames[selectedItem.quality]);
            slotLabels[3].setItemTextColor(GameTables.colorTable[selectedItem.quality]);
            // Type 2 query with category, sub-category, quality and width divided by 20, so a
            // width of 45 sends 2.
            this.requestData((byte) 2, categoryPath[0], categoryPath[1], selectedItem.quality, (byte) (selectedItem.width / 20));
            // Results from the previous query are cleared before the new ones arrive.
            buyList.clearAllItems();
            // Clears the listing uid, so sale event 12 does nothing until a new uid is stored on
            // this input.
            sellCountInput.tag = null;
        }
    }

    // Returns the bag-list row holding the item's inventory slot, or -1 if no row holds it
    private int findBagRow(StatusBlock item) {
        // Matches by inventory slot rather than object identity, so a different StatusBlock for
        // the same slot is still found.
        for (int i = 0; i < bagList.tags.length; i++) {
            StatusBlock tag = (StatusBlock) bagList.tags[i];
            if (tag != null && tag.slot == item.slot) return i;
        }
        return -1;
    }

    /**
     * Returns 0 without acting, as do the other empty listener callbacks in this class apart from
     * the two onEvent overloads and onHitRange.
     */
    @Override
    public final byte onPress(int p1, int p2, byte p3) {
        return 0;
    }

    @Override
    public final int getState(int p1) {
        return 0;
    }

    @Override
    public final int onFinish(Window p1, short p2) {
        return 0;
    }

    @Override
    public final int getCost(Item p1) {
        return 0;
    }

    /**
     * Dispatches UI events by id. Events 5, 6 and 9 open the shared number pad, 10 and 42 form the
     * two-tap item pick, 12 sends a sale, 31 asks to cancel a request, 120 handles text coming
     * back from the pad, and 50 closes the screen and resets its state.
     */
    @Override
    public final int onEvent(Item source, short eventId) {
        switch (eventId) {
            case 2: {
                // Only a source of kind -62 with an item chosen sends this packet: the item id as
                // a little-endian short at offset 0, the slot at offset 2, and the last byte left
                // 0.
                if (source.kind == -62 && selectedItem != null) {
                    byte[] payload = new byte[4];
                    GameSocketThread.writeShortLE(selectedItem.itemId, payload, 0);
                    payload[2] = selectedItem.slot;
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 33, (byte) 1, payload);
                    break;
                }
                break;
            }
            case 5: {
                if (priceDialog == null) {
                    // The first use creates the pad, and later uses retarget the same instance.
                    priceDialog = new NumberPadInput(buyPriceInput, "求购单价", "", 10000000, this);
                } else {
                    priceDialog.title = "求购单价";
                    priceDialog.source = buyPriceInput;
                    priceDialog.maxValue = 10000000;
                    priceDialog.hint = "";
                }
                priceDialog.onFinish();
                break;
            }
            case 6: {
                if (priceDialog == null) {
                    priceDialog = new NumberPadInput(buyCountInput, "求购数量", "", 10000000, this);
                } else {
                    priceDialog.source = buyCountInput;
                    priceDialog.title = "求购数量";
                    priceDialog.maxValue = 10000000;
                    priceDialog.hint = "";
                }
                priceDialog.onFinish();
                break;
            }
            case 9: {
                if (selectedItem == null) {
                    BackGround.gameThread.showToolTipAt("请先从左边选择要出售的物品", source.rootX, (short) (source.rootY + source.height));
                    break;
                }
                // A stack of one has no quantity to choose, so the pad is not opened.
                if (selectedItem.height == 1) {
                    BackGround.gameThread.showToolTipAt("物品数量只有1,不能修改", source.rootX, (short) (source.rootY + source.height));
                    break;
                }
                if (priceDialog == null) {
                    // Limit and hint follow the stack size; a stack of 12 gives a maximum of 12
                    // and the hint 1-12.
                    priceDialog = new NumberPadInput(sellCountInput, "出售数量", "1-" + selectedItem.height, selectedItem.height, this);
                } else {
                    priceDialog.source = sellCountInput;
                    priceDialog.title = "出售数量";
                    priceDialog.maxValue = selectedItem.height;
                    priceDialog.hint = "1-" + selectedItem.height;
                }
                priceDialog.onFinish();
                break;
            }
            case 10: {
                // First tap on a bag row stores its item as pendingItem, and a second tap on the
                // same item raises event 42; an empty row clears the pending pick, and no
                // selection does nothing.
                int num = bagList.getSelectIndex();
                if (num == -1) break;
                StatusBlock tag = (StatusBlock) bagList.tags[num];
                if (tag == null) {
                    pendingItem = null;
                    break;
                }
                if (pendingItem != tag) {
                    pendingItem = tag;
                    break;
                }
                // Selecting the same item a second time confirms it
                this.onEvent(null, (short) 42);
                break;
            }
            case 12: {
                int quantity;
                // A sale needs both a chosen item and a listing uid stored on the count input;
                // text that does not parse as a number cancels the sale without a message.
                if (sellCountInput.tag == null || selectedItem == null)
                    break;
                try {
                    quantity = Integer.parseInt(sellCountInput.getItemText());
                } catch (Exception ex) {
                    break;
                }
                if (quantity > selectedItem.height) {
                    BattleScene.showMessage("出售物品数量应在1-" + selectedItem.height + "之间", 0);
                    break;
                }
                GameSocketThread connection = GameNetHandler.socketThread;
                StatusBlock currentItem = selectedItem;
                // The tag on the count input must hold an Integer uid.
                int listingUid = (Integer) sellCountInput.tag;
                // 14-byte packet: total length at offset 0, an opcode char at 2, the listing uid
                // at 4, the item id at 8, the quantity at 10, the slot at 12 and a zero byte at
                // 13, with every multi-byte field little-endian.
                byte[] packetData = new byte[14];
                GameSocketThread.writeShortLE((short) 14, packetData, 0);
                GameSocketThread.writeCharLE('\u0103', packetData, 2);
                GameSocketThread.writeIntLE(listingUid, packetData, 4);
                GameSocketThread.writeShortLE(currentItem.itemId, packetData, 8);
                GameSocketThread.writeShortLE((short) quantity, packetData, 10);
                packetData[12] = currentItem.slot;
                packetData[13] = 0;
                connection.writeIfConnected(packetData);
                break;
            }
            case 22: {
                int categoryIdx = queryTypeList.getSelectIndex();
                if (categoryIdx == -1) {
                    BackGround.gameThread.showToolTipAt("请先从左边列表选择查询类型和子类型", source.rootX, (short) (source.rootY + source.height));
                    break;
                }
                // Each query-type row's tag holds an Integer type id.
                int typeId = (Integer) queryTypeList.tags[categoryIdx];
                // Only types 3 and 4 reset the sell scroll, and a zero native handle means there
                // is no native widget to update.
                if (typeId < 3 || typeId > 4)
                    break;
                long nativeHandle = sellScroll.listItem.nativeHandle;
                if (nativeHandle == 0L)
                    break;
                Cocos2dxSyGame.ListDlgItemSetSelectedIndex2(nativeHandle, (short) 1, (short) 0);
                break;
            }
            case 31: {
                int requestIdx = buyRequestList.getSelectIndex();
                // Only a tap in column 7 of a request row counts.
                if (requestIdx == -1 || buyRequestList.getSelectedCol() != 7)
                    break;
                ListItemHolder requestHolder = new ListItemHolder(buyRequestList.getItem(requestIdx), buyRequestList);
                // The row's text color is switched, held for 100 ms and switched again before the
                // confirm dialog opens.
                requestHolder.setUnActiveTextColor(-65536);
                BackGround.delay(100);
                requestHolder.setUnActiveTextColor(-16728064);
                // Dialog id 9 reports its choice back to this listener.
                MessageDialog.showDialogWithListener((short) 9, "", "取消求购", "取消求购，将退回未成交部分的本金，但未成交部分的交易费只退一半", this);
                break;
            }
            case 42: {
                // Promotes the pending pick, refreshes the panel and its query, then closes the
                // price-query menu.
                this.selectedItem = this.pendingItem;
                this.refreshSelectedItem();
                this.priceQueryMenu.closePanel();
                break;
            }
            case 120: {
                ((TextBox) this.priceDialog.source).setItemText(this.priceDialog.source.getItemText());
                if (this.pageScene.pageIndex != 2)
                    break;
                try {
                    int price = Integer.parseInt(this.buyPriceInput.getItemText());
                    int count = Integer.parseInt(this.buyCountInput.getItemText());
                    // Multiplying as long keeps large inputs from wrapping: 5,000,000 times 3
                    // gives 15,000,000, which is over the 10,000,000 cap, so the over-limit text
                    // is shown.
                    long total = (long) price * (long) count;
                    if (price > 10000000 || total > 10000000L || total < 0L) {
                        this.resultLabel.setItemText("<超过交易金额>");
                        break;
                    }
                    // The 5% fee is added after the cap check, so 1,000 times 50 gives 50,000
                    // shown as 52,500, and a total of exactly 10,000,000 shows 10,500,000.
                    total = (long) ((double) total * 1.05);
                    this.resultLabel.setItemText(String.valueOf(total) + "[含5%交易费,可退]");
                } catch (Exception ex) {
                    break;
                }
                break;
            }
            case 50: {
                // Closing hides and removes the dialog, sends a 4-byte packet made of length 4 and
                // an opcode char, empties the three result lists, and resets labels, icons, picks,
                // counters and drag flags so the next opening starts from scratch.
                this.pageScene.setVisible(false);
                BackGround.netHandler.removeDialog(this.pageScene);
                GameSocketThread connection2 = GameNetHandler.socketThread;
                byte[] closePacket = new byte[4];
                GameSocketThread.writeShortLE((short) 4, closePacket, 0);
                GameSocketThread.writeCharLE('\u0100', closePacket, 2);
                connection2.writeIfConnected(closePacket);
                this.buyList.clearAllItems();
                this.sellList.clearAllItems();
                this.buyRequestList.clearAllItems();
                this.slotLabels[0].setItemText("<名称>");
                this.slotLabels[1].setItemText("<等级>");
                this.slotLabels[2].setItemText("<价格>");
                this.slotLabels[3].setItemText("<颜色>");
                slotPanels[1].slotLayer = null;
                slotPanels[0].setActionIndex((byte) 0);
                this.selectedItem = null;
                this.pendingItem = null;
                this.pageIndex = 0;
                this.pendingBuyCount = 0;
                this.buyListActive = 0;
                this.sellListActive = 0;
                // The menu's inner panel may not exist yet, so it is reset only when present.
                if (this.priceQueryMenu.panel == null) break;
                this.priceQueryMenu.panel.reset();
                break;
            }
        }
        return 0;
    }

    @Override
    public final int onHit(Item p1, short p2, int p3) {
        return 0;
    }

    /**
     * Records the drag end index only for the list on the current page whose active flag is 1,
     * which is sellList on page 1 and buyRequestList on page 2; in every other case dragValue
     * stays 0.
     */
    @Override
    public final int onHitRange(Item source, short p2, int startIndex, int endIndex) {
        this.dragValue = 0;
        switch (this.pageScene.pageIndex) {
            case 1: {
                if (this.buyListActive != 1 || source != this.sellList)
                    break;
                this.dragValue = endIndex;
                break;
            }
            case 2: {
                if (this.sellListActive != 1 || source != this.buyRequestList)
                    break;
                this.dragValue = endIndex;
            }
        }
        return 0;
    }

    @Override
    public final void reset() {
    }

    /**
     * Handles message -31, the reply to the resource request made in onFinish. It builds the
     * dialog from the packet payload, binds every widget by child id, fills the bag list and sends
     * the first two queries.
     */
    @Override
    protected final void onEvent(int p1, int p2, int msgType, int p4, Object msgData) {
        switch (msgType) {
            case -31: {
                byte[] sceneData = (byte[]) ((Packet) msgData).payload;
                this.pageScene = (TabDialog) BackGround.netHandler.createDialog(sceneData, 0, (ActionListener) this);
                // Windows are chained through prev: topChildren holds the bag and sale widgets,
                // its prev holds the query lists and scrolls, and that window's prev holds the
                // request list and the price and count inputs.
                Window rootDialog = (Window) this.pageScene.topChildren;
                this.bagList = (ListDialogItem) rootDialog.findChildById(10);
                this.buyList = (ListDialogItem) rootDialog.findChildById(11);
                slotPanels = new ActionHandler3[3];
                for (int i = 0; i < 3; i++)
                    slotPanels[i] = (ActionHandler3) rootDialog.findChildById(i + 1);
                slotLabels = new TextDlgItem[4];
                for (int i = 0; i < 4; i++)
                    slotLabels[i] = (TextDlgItem) rootDialog.findChildById(i + 5);
                sellCountInput = (TextBox) rootDialog.findChildById(9);
                StatusBlock[] items = BattleScene.hud.items;
                bagList.addItem(BackGround.slotCount);
                bagList.tags = new Object[BackGround.slotCount];
                // Fill the bag slots with the tradeable items in order
                for (int i = 0, j = 0; i < BackGround.slotCount; i++) {
                    StatusBlock selectedItem = null;
                    while (j < items.length) {
                        if (items[j] != null && items[j].bindType == 0) {
                            selectedItem = items[j];
                            j++;
                            break;
                        }
                        j++;
                    }
                    bagList.tags[i] = selectedItem;
                    new ListItemHolder(this.bagList.getItem(i), this.bagList).bindItem(selectedItem);
                }
                Window buyWindow = (Window) rootDialog.prev;
                queryTypeList = (ListDialogItem) buyWindow.findChildById(20);
                sellList = (ListDialogItem) buyWindow.findChildById(21);
                sellHeaderLabel = (TextDlgItem) buyWindow.findChildById(1);
                sellSubLabel = (TextDlgItem) buyWindow.findChildById(2);
                sellScroll = (ListBoxItem) buyWindow.findChildById(3);
                // Scroll rows follow the player level in steps of 20, so at level 45 the sell
                // scroll selects row 3 and the request scroll selects row 2.
                sellScroll.listItem.setSelectedIndex2((short) (BattleScene.hud.level / 20 + 1), (short) 0);
                buyScroll = (ListBoxItem) buyWindow.findChildById(4);
                buyScroll.listItem.setSelectedIndex2((short) 0, (short) 0);
                Window sellWindow = (Window) buyWindow.prev;
                tradeRecordList = (ListDialogItem) sellWindow.findChildById(30);
                buyRequestList = (ListDialogItem) sellWindow.findChildById(31);
                requestHeaderLabel = (TextDlgItem) sellWindow.findChildById(1);
                requestSubLabel = (TextDlgItem) sellWindow.findChildById(2);
                requestScroll = (ListBoxItem) sellWindow.findChildById(3);
                requestScroll.listItem.setSelectedIndex2((short) (BattleScene.hud.level / 20), (short) 0);
                recordScroll = (ListBoxItem) sellWindow.findChildById(4);
                recordScroll.listItem.setSelectedIndex2((short) 2, (short) 0);
                buyPriceInput = (TextBox) sellWindow.findChildById(5);
                buyCountInput = (TextBox) sellWindow.findChildById(6);
                resultLabel = (TextDlgItem) sellWindow.findChildById(7);
                BuyRequestScreen.setupCategoryList(queryTypeList);
                BuyRequestScreen.setupCategoryList(tradeRecordList);
                buyList.setLoadingInfo("正在获取数据...");
                sellList.setLoadingInfo("正在获取数据...");
                buyRequestList.setLoadingInfo("正在获取数据...");
                this.pageScene.onEvent(0, 0, -5, 0, null);
                slotPanels[0].slotLayer = BackGround.slotSourceA;
                slotPanels[0].setEffect(BackGround.slotSourceA.dataSource, (short) 0);
                slotPanels[1].setEffect(BackGround.slotSourceB.dataSource, (short) 0);
                slotPanels[1].slotLayer = BackGround.slotSourceB;
                BackGround.netHandler.showDialog(this.pageScene, true);
                // Clears the loading guard set by onFinish.
                this.dataRequested = false;
                this.priceQueryMenu = ItemPanel.open((short) 6, this, "查价");
                // An item chosen before the dialog existed opens page 0 and queries it; otherwise
                // page 2 is shown.
                if (this.selectedItem != null) {
                    this.refreshSelectedItem();
                    this.pageScene.setPageIndex((byte) 0);
                } else {
                    this.pageScene.setPageIndex((byte) 2);
                }
                this.queryTypeList.setSelectedIndex2((short) 1, (short) 0);
                this.tradeRecordList.setSelectedIndex2((short) 1, (short) 0);
                this.requestData((byte) 0, (byte) 0, (byte) 0, (byte) -1, (byte) -1);
                // The type 1 query sends the buy and sell scroll rows minus one, so row 0 sends -1
                // and, at level 45, the sell scroll's row 3 sends 2.
                this.requestData((byte) 1, (byte) 1, (byte) 0, (byte) (this.buyScroll.listItem.getSelectedRow() - 1), (byte) (this.sellScroll.listItem.getSelectedRow() - 1));
                break;
            }
        }
    }

    static {
        // Category and sub-category rows line up by index, six of each; qualityNames, baseValuesA
        // and baseValuesB have seven entries each, and levelRangeNames covers six bands of 20
        // levels.
        categoryNames = new String[]{"全部", "装备", "马装", "强化合成", "镶嵌宝石", "其他"};
        subCategoryNames = new String[][]{{"全部"}, {"全部", "副手", "武器", "盔甲", "护腕", "戒指", "头盔", "鞋子", "腰带", "项链"}, {"全部", "马蹄铁", "马镫", "马铠", "马鞍"}, {"全部", "强化石", "铸魂石", "铸魂符文"}, {"全部", "钻孔石", "力量宝石", "灵力宝石", "耐力宝石", "精力宝石", "体质宝石", "智慧宝石", "暴击石", "忽视石", "反射石", "减伤石", "加伤石", "减速石", "麻痹石", "定身石", "冰冻石", "混乱石", "抗减速石", "抗麻痹石", "抗定身石", "抗冰冻石", "抗混乱石", "抗暴击石"}, {"全部", "英雄帖"}};
        qualityNames = new String[]{"白色", "蓝色", "黄色", "绿色", "紫色", "完美", "神圣"};
        levelRangeNames = new String[]{"1-20", "21-40", "41-60", "61-80", "81-100", "101-120"};
        baseValuesA = new byte[]{36, 30, 54, 54, 75, 54, 75};
        baseValuesB = new byte[]{50, 40, 72, 72, 100, 72, 100};
    }

    @Override
    public final int onStart(Item p1, short p2) {
        return 0;
    }

    @Override
    public final int onRemove(Item p1, short p2) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onRecover(Item p1, short p2, int p3) {
        return 0;
    }

    @Override
    public final int onEnd(Item p1, short p2) {
        return 0;
    }

    /**
     * Entry point, synchronized so two calls cannot both request the resource. The first call,
     * with no dialog yet, sets dataRequested and asks for resource 124 with -31 as the reply
     * message; while that request is pending, calls do nothing. Once the dialog exists, each call
     * rebuilds the bag list the same way the -31 handler does, chooses page 0 or 2, toggles
     * visibility and sends the type 0 query again.
     */
    @Override
    protected final byte onFinish() {
        synchronized (this) {
            if (!this.dataRequested) {
                if (this.pageScene != null) {
                    byte pageIndex;
                    StatusBlock[] items = BattleScene.hud.items;
                    int itemCount = this.bagList.getItemCount();
                    for (int i = 0, j = 0; i < itemCount; i++) {
                        StatusBlock selectedItem = null;
                        ListItemHolder arrayObj = new ListItemHolder(this.bagList.getItem(i), this.bagList);
                        while (j < items.length) {
                            if (items[j] != null && items[j].bindType == 0) {
                                selectedItem = items[j];
                                j++;
                                break;
                            }
                            j++;
                        }
                        this.bagList.tags[i] = selectedItem;
                        arrayObj.bindItem(selectedItem);
                    }
                    if (this.selectedItem != null) {
                        this.refreshSelectedItem();
                        pageIndex = 0;
                    } else {
                        pageIndex = 2;
                    }
                    this.pageScene.setPageIndex(pageIndex);
                    // A visible dialog is hidden and a hidden one shown, so repeated calls toggle
                    // it.
                    if (this.pageScene.isVisibleFlag()) {
                        BackGround.netHandler.hideWindow(this.pageScene);
                    } else {
                        this.pageScene.setVisible(true);
                        BackGround.netHandler.showDialog(this.pageScene, true);
                    }
                    this.requestData((byte) 0, (byte) 0, (byte) 0, (byte) -1, (byte) -1);
                } else {
                    this.dataRequested = true;
                    BackGround.requestResource(124, (byte) 2, -31, this, (short) 0, (byte) 1, (byte) 3);
                }
            }
        }
        return 0;
    }

    /**
     * Handles the server's cancel reply and ignores it unless the dialog is showing; the uid sits
     * at offset 4 as a little-endian int, and a nonzero byte at offset 8 means success.
     */
    public final void onCancelBuyResult(byte[] data) {
        if (this.pageScene == null || !this.pageScene.isVisibleFlag()) {
            return;
        }
        int cancelledUid = GameSocketThread.readIntLE(data, 4);
        if (data[8] != 0) {
            int row;
            int rowCount = this.buyRequestList.getRowCount();
            int colCount = this.buyRequestList.getColCount();
            for (int i = 0; i < rowCount; i++) {
                // Each row's uid is the Integer tag on its first cell, found at the row times the
                // column count; only the first row with the cancelled uid is removed.
                row = i * colCount;
                Object rowData = this.buyRequestList.tags[row];
                Integer uid = (Integer) rowData;
                if (uid.intValue() != cancelledUid) continue;
                this.buyRequestList.removeRow(i);
                break;
            }
            if (this.pendingBuyCount > 0) {
                row = this.pendingBuyCount;
                this.pendingBuyCount = row - 1;
            }
            BattleScene.showMessage("已经成功取消了求购!", 0);
        } else {
            BattleScene.showMessage("抱歉！取回求购失败!", 0);
        }
    }

    /**
     * Handles the sale reply and ignores it unless the dialog is showing. The remaining count is a
     * little-endian short at offset 10 and the slot is at offset 12; a count of -1 means the sale
     * failed, and the selected item is queried again.
     */
    public final void onSellResult(byte[] data) {
        if (this.pageScene == null || !this.pageScene.isVisibleFlag()) {
            return;
        }
        short remainingCount = GameSocketThread.readShortLE(data, 10);
        byte slotId = data[12];
        if (remainingCount == -1) {
            BattleScene.showMessage("出售失败:可能其他人已经捷足先售了哦！正重新查价..", 0);
            if (this.selectedItem != null) {
                this.refreshSelectedItem();
            }
        } else {
            int itemIdx2;
            StatusBlock item;
            ListItemHolder arrayObj;
            int maxItems = BattleScene.hud.items.length;
            int itemCount = this.bagList.getItemCount();
            // Walks the bag rows up to the smaller of the row count and the inventory size,
            // updating the row whose item has the sold slot.
            for (int i = 0, itemIdx = 0; itemIdx < itemCount && i < maxItems; i++, itemIdx++) {
                arrayObj = new ListItemHolder(this.bagList.getItem(itemIdx), this.bagList);
                itemIdx2 = itemIdx;
                item = (StatusBlock) this.bagList.tags[itemIdx2];
                if (item != null && item.slot == slotId) {
                    item.height = remainingCount;
                    // A count of 0 empties the row, a count above 1 shows the number, and exactly
                    // 1 passes -1 to setItemTotal.
                    if (remainingCount == 0) {
                        arrayObj.bindItem((StatusBlock) null);
                        itemIdx2 = itemIdx;
                        this.bagList.tags[itemIdx2] = null;
                    } else if (remainingCount > 1) {
                        arrayObj.setItemTotal((short) remainingCount);
                    } else {
                        arrayObj.setItemTotal((short) -1);
                    }
                }
                // When the detail panel shows the sold slot, a count of 0 resets the panel,
                // labels, listing uid and selection to their empty state, and any other count
                // queries again with the new stack size.
                if (slotPanels[1].tag == null || ((StatusBlock) slotPanels[1].tag).slot != slotId)
                    continue;
                if (remainingCount == 0) {
                    slotPanels[0].setActionIndex((byte) 0);
                    slotPanels[1].slotLayer = null;
                    slotPanels[1].changeGid(0, 0);
                    BuyRequestScreen.applyBasePrice(slotPanels[2]);
                    buyList.clearAllItems();
                    slotLabels[0].setItemText("<名称>");
                    slotLabels[1].setItemText("<等级>");
                    slotLabels[2].setItemText("<价格>");
                    slotLabels[3].setItemText("<颜色>");
                    sellCountInput.tag = null;
                    selectedItem = null;
                } else {
                    this.refreshSelectedItem();
                }
            }
        }
    }
}
