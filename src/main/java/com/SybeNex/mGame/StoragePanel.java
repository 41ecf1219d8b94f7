/*
 * Runs the storage window. It mirrors the player's bag and three 42-cell storage pages, sends
 * deposit, withdraw and page requests, and applies the server's replies. onFinish() builds or
 * toggles the dialog and waits briefly for InitStorageTask or ReloadStorageTask, which call
 * resetPages, requestUnlockPage and loadStorageFromBag. onEvent turns taps into a
 * select-then-confirm flow through the shared item menu in dialog. deposit and withdraw clear the
 * grids' inited flags before sending. applyStorageData, applyDepositResult and applyWithdrawResult
 * rewrite slots, the grid tags and the cell bindings from incoming packets.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

public final class StoragePanel extends ObjectBase implements ActionListener {
    /**
     * Set by the constructor and cleared by onFinish(Window, short).
     */
    public static StoragePanel instance = null;
    Window viewController = null;
    TabDialog player;
    /**
     * Opened page count as last reported by applyStorageData; deposit refuses pages at or above
     * it, and requestUnlockPage sends only while it is below 3.
     */
    byte pageCount = 0;
    ItemPanel dialog;
    ListDialogItem bagGrid;
    TextDlgItem countLabel;
    TextDlgItem limitLabel;
    /**
     * Indexed 0 to 2 and filled in onFinish() from child ids 10, 20, 30 (grids) and 11, 21, 31
     * (tabs), the same numbers onEvent switches on.
     */
    ListDialogItem[] storageGrids;
    LinkDlgItem[] gridTabs;
    ActionHandler3 pageControl;
    /**
     * Storage entries by server slot: 126 = 3 pages × 42 cells, so slot s lies in page s / 42,
     * cell s % 42.
     */
    StatusBlock[] slots;
    /**
     * Either -1 or (event code << 16) | cell index of the last tapped cell. Example: event 20,
     * cell 5 gives 1310725.
     */
    int selectedIndex = -1;
    short pendingCode;
    /**
     * Menu anchor x, taken from bagGrid.rootX on the first tap while still 0 and reused for every
     * later menu.
     */
    short selectedPos = 0;

    public StoragePanel() {
        instance = this;
        // This one ItemPanel is reused for every deposit and withdraw menu the panel opens.
        this.dialog = ItemPanel.open((short) 6, this, "出库");
        this.dialog.sourceId = -1;
    }

    @Override
    protected final void onEvent(int deltaTime, int tickCount, int animFrame, int layer, Object data) {
    }

    @Override
    public final byte onPress(int x, int y, byte type) {
        return (byte) 0;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final int getState(int code) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onStart(Item item, short event) {
        return 0;
    }

    @Override
    public final int onHit(Item item, short event, int value) {
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short event, int from, int to) {
        return 0;
    }

    @Override
    public final int onEnd(Item item, short event) {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short event, int value) {
        return 0;
    }

    @Override
    public final int onRemove(Item item, short event) {
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    @Override
    public final int onFinish(Window panel, short event) {
        // Locked on this, like onFinish(), so it cannot run while the window is being built or
        // shown.
        synchronized (this) {
            instance = null;
            this.viewController = null;
            this.dialog.fixedLevel = (short) 42;
            return 0;
        }
    }

    @Override
    public final int onEvent(Item item, short eventType) {
        switch (eventType) {
            // Bag grid: the first tap on a cell opens the deposit menu; a second tap on the same
            // cell deposits at once into the page the tab dialog shows.
            case (short) 1:
                int index = this.bagGrid.getSelectIndex();
                if (index == -1) {
                    break;
                }
                StatusBlock block = (StatusBlock) this.bagGrid.tags[index];
                if (block != null) {
                    if (this.selectedIndex == ((eventType << 16) | index)) {
                        // Only blocks with a non-zero category are deposited; zero shows the
                        // refusal message instead.
                        if (block.category != 0) {
                            deposit(block, this.player.pageIndex);
                            this.dialog.closePanel();
                            break;
                        }
                        MessageDialog.show("提示", "抱歉：任务物品不能放入仓库", (byte) 1);
                        break;
                    }
                    this.selectedIndex = (eventType << 16) | index;
                    if (this.selectedPos == (short) 0) {
                        this.bagGrid.refreshRootXY();
                        this.selectedPos = this.bagGrid.rootX;
                    }
                    // The menu is opened with code 42, the code handled by case 42 below.
                    this.dialog.openItemWithLevel(this, block, this.selectedPos, true, "入库", (short) 42, this.viewController, new int[0], (byte) 1, true);
                    break;
                }
                break;
            // Cases 10, 20 and 30 are the three storage grids and run the same select-then-confirm
            // flow, but they withdraw.
            case (short) 10:
                int firstIndex = this.storageGrids[0].getSelectIndex();
                if (firstIndex == -1) {
                    break;
                }
                StatusBlock firstBlock = (StatusBlock) this.storageGrids[0].tags[firstIndex];
                if (firstBlock != null) {
                    if (this.selectedIndex == ((eventType << 16) | firstIndex)) {
                        withdraw(firstBlock);
                        this.dialog.closePanel();
                        break;
                    }
                    this.selectedIndex = (eventType << 16) | firstIndex;
                    if (this.selectedPos == (short) 0) {
                        this.bagGrid.refreshRootXY();
                        this.selectedPos = this.bagGrid.rootX;
                    }
                    showWithdrawMenu(firstBlock);
                    break;
                }
                break;
            case (short) 11:
            case (short) 21:
            case (short) 31:
                // Tab ids 11, 21 and 31: the tapped id is sent as a little-endian short under code
                // 235, then case 50 closes the window.
                byte[] buf = new byte[2];
                GameSocketThread.writeShortLE(eventType, buf, 0);
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 235, (byte) 1, buf);
                onEvent(null, (short) 50);
                break;
            case (short) 20:
                int secondIndex = this.storageGrids[1].getSelectIndex();
                if (secondIndex == -1) {
                    break;
                }
                StatusBlock secondBlock = (StatusBlock) this.storageGrids[1].tags[secondIndex];
                if (secondBlock != null) {
                    if (this.selectedIndex == ((eventType << 16) | secondIndex)) {
                        withdraw(secondBlock);
                        this.dialog.closePanel();
                        break;
                    }
                    this.selectedIndex = (eventType << 16) | secondIndex;
                    if (this.selectedPos == (short) 0) {
                        this.bagGrid.refreshRootXY();
                        this.selectedPos = this.bagGrid.rootX;
                    }
                    showWithdrawMenu(secondBlock);
                    break;
                }
                break;
            case (short) 30:
                int thirdIndex = this.storageGrids[2].getSelectIndex();
                if (thirdIndex == -1) {
                    break;
                }
                StatusBlock thirdBlock = (StatusBlock) this.storageGrids[2].tags[thirdIndex];
                if (thirdBlock != null) {
                    if (this.selectedIndex == ((eventType << 16) | thirdIndex)) {
                        withdraw(thirdBlock);
                        this.dialog.closePanel();
                        break;
                    }
                    this.selectedIndex = (eventType << 16) | thirdIndex;
                    if (this.selectedPos == (short) 0) {
                        this.bagGrid.refreshRootXY();
                        this.selectedPos = this.bagGrid.rootX;
                    }
                    showWithdrawMenu(thirdBlock);
                    break;
                }
                break;
            case (short) 42:
                // Menu deposit: uses the item the menu was opened for and the page now shown.
                if (this.dialog.item.category != 0) {
                    deposit(this.dialog.item, this.player.pageIndex);
                    this.dialog.closePanel();
                    break;
                }
                MessageDialog.show("提示", "抱歉：任务物品不能放入仓库", (byte) 1);
                break;
            case (short) 48:
                withdraw(this.dialog.item);
                this.dialog.closePanel();
                break;
            case (short) 50:
                this.viewController.release();
                // The menu panel is released as well when one exists.
                if (!(this.dialog == null || this.dialog.panel == null)) {
                    this.dialog.panel.release();
                    break;
                }
                break;
            case (short) 60:
                // The shown page is sent as a 1-based number; page index 0 goes out as 1.
                GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 93, (byte) 1, this.player.pageIndex + 1);
                break;
        }
        return 0;
    }

    private void withdraw(StatusBlock block) {
        // Clearing the selection makes the next tap on any cell open a menu again.
        this.selectedIndex = -1;
        StatusBlock[] slots = BattleScene.hud.items;
        boolean hasSpace = false;
        // Only the bag is checked here: any null entry in hud.items lets the request go out.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                hasSpace = true;
                break;
            }
        }
        if (hasSpace) {
            // inited stays false on the bag and all three pages until applyDepositResult or
            // applyWithdrawResult sets it back to true.
            this.bagGrid.inited = false;
            for (int page = 0; page < 3; page++) {
                this.storageGrids[page].inited = false;
            }
            GameNetHandler.socketThread.sendItemStatus(block);
            return;
        }
        MessageDialog.show("提示", "出库失败了，背包没有空位了", (byte) 0);
    }

    private void showWithdrawMenu(StatusBlock block) {
        this.dialog.openItemWithLevel(this, block, this.selectedPos, true, "出库", (short) 48, this.viewController, new int[0], (byte) 3, false);
    }

    private void deposit(StatusBlock item, int pageIndex) {
        this.selectedIndex = -1;
        // With pageCount 2, pages 0 and 1 accept items and page 2 gets the not-opened message.
        if (this.pageCount > pageIndex) {
            boolean hasEmptySlot = false;
            // Scans that page's 42 slots; page 1 covers slots 42 to 83.
            for (int i = pageIndex * 42; i < (pageIndex * 42) + 42; i++) {
                if (this.slots[i] == null) {
                    hasEmptySlot = true;
                    break;
                }
            }
            if (hasEmptySlot) {
                this.bagGrid.inited = false;
                for (int page = 0; page < 3; page++) {
                    this.storageGrids[page].inited = false;
                }
                GameNetHandler.socketThread.sendItemStatusByte(item, (byte) pageIndex);
                return;
            }
            MessageDialog.show("提示", "入库失败了，仓库没有空位了", (byte) 0);
            return;
        }
        MessageDialog.show("提示", "入库失败了，仓库还没有开启", (byte) 0);
    }

    /**
     * On the first call this builds the session and fills it. If the session is visible, it
     * releases it. Otherwise it re-shows the session and refills it. Each fill waits up to 200 × 5
     * ms for the background task, then continues even if the task has not finished.
     */
    @Override
    protected final byte onFinish() {
        synchronized (this) {
            int i;
            if (this.viewController == null) {
                // Layout ids used below: 1 bag grid, 2 tab dialog, 5 and 6 the two labels, and 100
                // the page control inside the tab dialog.
                this.viewController = BackGround.netHandler.createDialog(BackGround.loadResource(138, (byte) 9, new LoadRequest()), 0, (ActionListener) this);
                this.bagGrid = ((ListDialogItem) this.viewController.findChildById(1));
                this.player = (TabDialog) this.viewController.findChildById(2);
                this.storageGrids = new ListDialogItem[3];
                this.gridTabs = new LinkDlgItem[3];
                this.countLabel = (TextDlgItem) this.viewController.findChildById(6);
                this.limitLabel = (TextDlgItem) this.viewController.findChildById(5);
                this.pageControl = (ActionHandler3) this.player.findChildById(100);
                // Pages are reached by following prev from topChildren, so grid i sits in the i-th
                // page of that chain under ids 10 + 10i and 11 + 10i.
                ScrollContainer page = (ScrollContainer) this.player.topChildren;
                for (i = 0; i < 3; i++) {
                    this.storageGrids[i] = (ListDialogItem) page.findChildById((i * 10) + 10);
                    this.gridTabs[i] = (LinkDlgItem) page.findChildById((i * 10) + 11);
                    page = (ScrollContainer) page.prev;
                }
                this.countLabel.setItemText(String.valueOf(GameNetHandler.gameState.mapFlagU));
                this.limitLabel.setItemText(String.valueOf(GameNetHandler.gameState.mapFlagV));
                // slots must exist before storage packets are applied; until then isStorageSlot
                // rejects every slot.
                this.slots = new StatusBlock[126];
                // The one-byte array is shared with the task, which writes 1 as its last step; the
                // loop polls nothing else.
                byte[] done = new byte[1];
                GameNetHandler.backGround.post(new InitStorageTask(this, done));
                // wait up to about one second for the background task
                i = 0;
                while (done[0] == (byte) 0) {
                    SystemClock.sleep(5);
                    if (++i >= 200) {
                        break;
                    }
                }
                BackGround.netHandler.showDialog(this.viewController, true);
                return (byte) 0;
            } else if (this.viewController.isVisibleFlag()) {
                BackGround.netHandler.hideWindow(this.viewController);
                return (byte) 0;
            } else {
                // The reopened window is refilled by ReloadStorageTask instead of being rebuilt.
                this.viewController.setVisible(true);
                byte[] done2 = new byte[1];
                GameNetHandler.backGround.post(new ReloadStorageTask(this, done2));
                i = 0;
                while (done2[0] == (byte) 0) {
                    SystemClock.sleep(5);
                    if (++i >= 200) {
                        break;
                    }
                }
                BackGround.netHandler.showDialog(this.viewController, true);
                return (byte) 0;
            }
        }
    }

    /**
     * Each storage grid is rebuilt as 42 unbound cells with fresh null tags; slots is not touched,
     * so entries stay there until applyStorageData binds them again.
     */
    public final void resetPages() {
        for (int i = 0; i < 3; i++) {
            ListDialogItem list = this.storageGrids[i];
            list.clearAllItems();
            list.applyItemIcon();
            list.addItem(42);
            list.tags = new Object[42];
            for (int j = 0; j < 42; j++) {
                new ListItemHolder(list.getItem(j), list).bindItem(null);
            }
        }
    }

    /**
     * The bag grid is sized to BackGround.slotCount, so hud.items must hold at least that many
     * entries.
     */
    public final void loadStorageFromBag() {
        StatusBlock[] items = BattleScene.hud.items;
        this.bagGrid.clearAllItems();
        this.bagGrid.applyItemIcon();
        this.bagGrid.addItem(BackGround.slotCount);
        Object[] tags = this.bagGrid.tags = new Object[BackGround.slotCount];
        for (int i = 0; i < BackGround.slotCount; i++) {
            ListItemHolder holder = new ListItemHolder(this.bagGrid.getItem(i), this.bagGrid);
            // Cell i and tags[i] mirror hud.items[i], so a bag slot number from the server indexes
            // both; isBagSlot checks bounds against this tags array.
            tags[i] = items[i];
            holder.bindItem(items[i]);
        }
    }

    /**
     * The page code is read from bytes[4] and the record count from bytes[5], whatever the offset;
     * records are parsed from offset + 2.
     */
    public final void applyStorageData(byte[] bytes, int offset) {
        int pos = offset + 1;
        byte pageCode = bytes[4];
        if (pageCode < (byte) 0) {
            // a negative value clears the page with that number
            int pageIndex = -pageCode;
            // Code -2 empties grid 1 and slots 42 to 83; a code below -3 changes nothing.
            if (pageIndex >= 1 && pageIndex <= this.storageGrids.length) {
                ListDialogItem list = this.storageGrids[pageIndex - 1];
                for (int j = 0; j < 42; j++) {
                    new ListItemHolder(list.getItem(j), list).bindItem(null);
                    list.tags[j] = null;
                }
                int startSlot = (pageIndex - 1) * 42;
                for (int slot = startSlot; slot < startSlot + 42 && slot < this.slots.length; slot++) {
                    this.slots[slot] = null;
                }
            }
        } else {
            // Code 1 hides tab 0 and shows tabs 1 and 2, leaving grids 1 and 2 with inited false.
            this.pageCount = pageCode;
            // requestUnlockPage shows this control; any reported page count hides it.
            this.pageControl.setVisible(false);
            for (int page = 0; page < this.pageCount && page < this.gridTabs.length; page++) {
                this.gridTabs[page].setVisible(false);
                this.storageGrids[page].inited = true;
            }
            for (int page = this.pageCount; page < 3; page++) {
                this.gridTabs[page].setVisible(true);
                this.storageGrids[page].inited = false;
            }
        }
        pos++;
        byte count = bytes[5];
        // Each record is 34 fixed bytes plus 2 bytes per name character and 2 more; a 3-character
        // name makes 42 bytes.
        for (int k = 0; k < count; k++) {
            StatusBlock block = new StatusBlock();
            block.source = (byte) 1;
            block.itemId = GameSocketThread.readShortLE(bytes, pos);
            pos += 2;
            block.height = GameSocketThread.readShortLE(bytes, pos);
            pos += 2;
            block.iconId = GameSocketThread.readShortLE(bytes, pos);
            pos += 2;
            block.originX = GameSocketThread.readShortLE(bytes, pos);
            pos += 2;
            block.serial = GameSocketThread.readIntLE(bytes, pos);
            pos += 4;
            block.originY = GameSocketThread.readShortLE(bytes, pos);
            pos += 2;
            block.level = GameSocketThread.readShortLE(bytes, pos);
            pos += 2;
            block.slot = bytes[pos++];
            block.bindType = bytes[pos++];
            block.jobLimit = bytes[pos++];
            block.sexLimit = bytes[pos++];
            block.quality = bytes[pos++];
            block.category = bytes[pos++];
            block.subType = bytes[pos++];
            block.enhanceLevel = bytes[pos++];
            block.holeCount = bytes[pos++];
            block.gem1 = bytes[pos++];
            block.gem2 = bytes[pos++];
            block.gem3 = bytes[pos++];
            byte flags = bytes[pos++];
            // Bit value 2 sets locked and bit value 1 sets inQuickBar.
            block.locked = (byte) ((flags & 2) == 2 ? 1 : 0);
            block.inQuickBar = (byte) ((flags & 1) == 1 ? 1 : 0);
            block.star = bytes[pos++];
            block.speed = GameSocketThread.readShortLE(bytes, pos);
            pos += 2;
            block.tradeFlag = bytes[pos++];
            block.useFlag = bytes[pos++];
            block.name = GameSocketThread.readUnicodeString(bytes, pos);
            pos += (short) (block.name.length() * 2 + 2);
            byte slot = block.slot;
            // Records with an out-of-range slot are skipped after their bytes are consumed, so
            // parsing stays aligned.
            if (!isStorageSlot(slot)) {
                continue;
            }
            // A zero item id or non-positive height stores null, emptying that slot and its cell.
            if (block.height <= 0 || block.itemId == (short) 0) {
                block = null;
            }
            this.slots[slot] = block;
            // Grid cells are updated only once the window exists, because storageGrids is created
            // with it; before that only slots changes.
            if (this.viewController != null) {
                // Slot 50 maps to grid 1, cell 8.
                ListItemHolder holder = new ListItemHolder(this.storageGrids[slot / 42].getItem(slot % 42), this.storageGrids[slot / 42]);
                this.storageGrids[slot / 42].tags[slot % 42] = block;
                holder.bindItem(block);
            }
        }
    }

    public final void requestUnlockPage() {
        // Sent only while fewer than 3 pages are open: length 5 as a little-endian short, code 236
        // as a little-endian char, then the current pageCount.
        if (this.pageCount < 3) {
            this.pageControl.setVisible(true);
            GameSocketThread socketThread = GameNetHandler.socketThread;
            byte[] packet = new byte[5];
            GameSocketThread.writeShortLE((short) 5, packet, 0);
            GameSocketThread.writeCharLE((char) 236, packet, 2);
            packet[4] = this.pageCount;
            socketThread.writeIfConnected(packet);
        }
    }

    public final void applyDepositResult(byte[] packet) {
        byte bagSlot = packet[4];
        byte storageSlot = packet[5];
        // inited is restored on the bag and every page whatever the outcome.
        this.bagGrid.inited = true;
        for (int i = 0; i < 3; i++) {
            this.storageGrids[i].inited = true;
        }
        // Both slots -1 marks a refused deposit; any other out-of-range slot, or an empty bag
        // entry, is ignored.
        if (bagSlot == (byte) -1 && storageSlot == (byte) -1) {
            MessageDialog.show("提示", "入库失败，仓库没有空位或者物品无法放入仓库", (byte) 0);
        } else if (isBagSlot(bagSlot) && bagSlot < BattleScene.hud.items.length && isStorageSlot(storageSlot)
                && BattleScene.hud.items[bagSlot] != null) {
            // The same block object moves from the bag cell to the storage slot and takes the
            // storage slot number; hud.items itself is not changed here.
            StatusBlock block = BattleScene.hud.items[bagSlot];
            new ListItemHolder(this.bagGrid.getItem(bagSlot), this.bagGrid).bindItem(null);
            this.bagGrid.tags[bagSlot] = null;
            this.slots[storageSlot] = block;
            block.slot = storageSlot;
            this.storageGrids[storageSlot / 42].tags[storageSlot % 42] = block;
            new ListItemHolder(this.storageGrids[storageSlot / 42].getItem(storageSlot % 42), this.storageGrids[storageSlot / 42]).bindItem(block);
        }
    }

    public final void applyWithdrawResult(byte[] packet) {
        // Layout: packet[4] is the bag slot, packet[5] the storage slot, and when both are -1,
        // packet[6] is a storage slot to empty.
        int offset = 4 + 1;
        byte bagSlot = packet[4];
        int clearOffset = offset + 1;
        byte storageSlot = packet[offset];
        this.bagGrid.inited = true;
        for (int page = 0; page < 3; page++) {
            this.storageGrids[page].inited = true;
        }
        StatusBlock block;
        if (bagSlot == (byte) -1 && storageSlot == (byte) -1) {
            // packet[6] = 43 empties grid 1, cell 1, if that slot holds an entry.
            int slot = packet[clearOffset];
            if (isStorageSlot(slot) && this.slots[slot] != null) {
                this.slots[slot] = null;
                this.storageGrids[slot / 42].tags[slot % 42] = null;
                new ListItemHolder(this.storageGrids[slot / 42].getItem(slot % 42), this.storageGrids[slot / 42]).bindItem(null);
            }
        } else if (isStorageSlot(storageSlot) && isBagSlot(bagSlot) && this.slots[storageSlot] != null) {
            // The block moves from storage into the bag cell and takes the bag slot number.
            block = this.slots[storageSlot];
            block.slot = bagSlot;
            new ListItemHolder(this.bagGrid.getItem(bagSlot), this.bagGrid).bindItem(block);
            this.bagGrid.tags[bagSlot] = block;
            this.slots[storageSlot] = null;
            this.storageGrids[storageSlot / 42].tags[storageSlot % 42] = null;
            new ListItemHolder(this.storageGrids[storageSlot / 42].getItem(storageSlot % 42), this.storageGrids[storageSlot / 42]).bindItem(null);
        }
    }

    private boolean isStorageSlot(int index) {
        // Valid slots are 0 to 125 once slots is allocated; negative packet bytes and a null array
        // both give false.
        return this.slots != null && index >= 0 && index < this.slots.length;
    }

    private boolean isBagSlot(int index) {
        // Bounded by the tags array that loadStorageFromBag sizes to BackGround.slotCount.
        return this.bagGrid.tags != null && index >= 0 && index < this.bagGrid.tags.length;
    }
}
