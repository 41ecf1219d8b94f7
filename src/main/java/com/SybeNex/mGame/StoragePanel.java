package com.SybeNex.mGame;

import android.os.SystemClock;

/**
 * Storage window. Storage has three pages of 42 cells, so a storage slot number maps to page slot
 * / 42 and cell slot % 42. For example, slot 90 is page 2, cell 6.
 */
public final class StoragePanel extends ObjectBase implements ActionListener {
    /**
     * Set by the constructor and cleared in onFinish, so it is non-null only while a panel is
     * live.
     */
    public static StoragePanel instance = null;
    Window viewController = null;
    TabDialog player;
    byte pageCount = 0;
    ItemPanel dialog;
    ListDialogItem bagGrid;
    TextDlgItem countLabel;
    TextDlgItem limitLabel;
    ListDialogItem[] storageGrids;
    LinkDlgItem[] gridTabs;
    ActionHandler3 pageControl;
    StatusBlock[] slots;
    /**
     * A second tap on the same index acts on the item directly; a first tap only opens its menu.
     */
    int selectedIndex = -1;
    short pendingCode;
    /**
     * Zero means not yet measured. It is taken once from bagGrid.rootX and reused as the menu
     * anchor for both grids.
     */
    short selectedPos = 0;

    public StoragePanel() {
        instance = this;
        this.dialog = ItemPanel.open((short) 6, this, "出库");
        this.dialog.sourceId = -1;
    }

    @Override
    protected final void onEvent(int deltaTime, int tickCount, int animFrame, int layer, Object param9) {
    }

    @Override
    public final byte onPress(int x, int y, byte param3) {
        return (byte) 0;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final int getState(int param2) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onStart(Item param1, short param2) {
        return 0;
    }

    @Override
    public final int onHit(Item param1, short param2, int param3) {
        return 0;
    }

    @Override
    public final int onHitRange(Item param1, short param2, int param3, int param4) {
        return 0;
    }

    @Override
    public final int onEnd(Item param1, short param2) {
        return 0;
    }

    @Override
    public final int onRecover(Item param1, short param2, int param3) {
        return 0;
    }

    @Override
    public final int onRemove(Item param1, short param2) {
        return 0;
    }

    @Override
    public final int getCost(Item param1) {
        return 0;
    }

    /**
     * Clearing viewController makes the next getFlag build a fresh session instead of reusing the
     * closed one.
     */
    @Override
    public final int onFinish(Window panel, short param2) {
        synchronized (this) {
            instance = null;
            this.viewController = null;
            this.dialog.fixedLevel = (short) 42;
            return 0;
        }
    }

    @Override
    public final int onEvent(Item item, short eventType) {
        // 1 is the bag grid, and 10/20/30 are storage pages 0/1/2. 11/21/31 match the gridTabs
        // child ids looked up in getFlag.
        switch (eventType) {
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
                    this.dialog.openItemWithLevel(this, block, this.selectedPos, true, "入库", (short) 42, this.viewController, new int[0], (byte) 1, true);
                    break;
                }
                break;
            case (short) 10:
                int i = this.storageGrids[0].getSelectIndex();
                if (i == -1) {
                    break;
                }
                StatusBlock b1 = (StatusBlock) this.storageGrids[0].tags[i];
                if (b1 != null) {
                    if (this.selectedIndex == ((eventType << 16) | i)) {
                        withdraw(b1);
                        this.dialog.closePanel();
                        break;
                    }
                    this.selectedIndex = (eventType << 16) | i;
                    if (this.selectedPos == (short) 0) {
                        this.bagGrid.refreshRootXY();
                        this.selectedPos = this.bagGrid.rootX;
                    }
                    showWithdrawMenu(b1);
                    break;
                }
                break;
            case (short) 11:
            case (short) 21:
            case (short) 31:
                // The event code itself is the 2-byte little-endian payload of packet 235. Event
                // 50 then releases the views.
                byte[] buf = new byte[2];
                GameSocketThread.writeShortLE(eventType, buf, 0);
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 235, (byte) 1, buf);
                onEvent(null, (short) 50);
                break;
            case (short) 20:
                int j = this.storageGrids[1].getSelectIndex();
                if (j == -1) {
                    break;
                }
                StatusBlock b2 = (StatusBlock) this.storageGrids[1].tags[j];
                if (b2 != null) {
                    if (this.selectedIndex == ((eventType << 16) | j)) {
                        withdraw(b2);
                        this.dialog.closePanel();
                        break;
                    }
                    this.selectedIndex = (eventType << 16) | j;
                    if (this.selectedPos == (short) 0) {
                        this.bagGrid.refreshRootXY();
                        this.selectedPos = this.bagGrid.rootX;
                    }
                    showWithdrawMenu(b2);
                    break;
                }
                break;
            case (short) 30:
                int k = this.storageGrids[2].getSelectIndex();
                if (k == -1) {
                    break;
                }
                StatusBlock b3 = (StatusBlock) this.storageGrids[2].tags[k];
                if (b3 != null) {
                    if (this.selectedIndex == ((eventType << 16) | k)) {
                        withdraw(b3);
                        this.dialog.closePanel();
                        break;
                    }
                    this.selectedIndex = (eventType << 16) | k;
                    if (this.selectedPos == (short) 0) {
                        this.bagGrid.refreshRootXY();
                        this.selectedPos = this.bagGrid.rootX;
                    }
                    showWithdrawMenu(b3);
                    break;
                }
                break;
            // 42 and 48 are the action codes passed to openItemWithLevel for the deposit and
            // withdraw menus.
            case (short) 42:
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
                // viewController is dereferenced unchecked, so this event is only valid while the
                // session is open.
                this.viewController.release();
                if (!(this.dialog == null || this.dialog.panel == null)) {
                    this.dialog.panel.release();
                    break;
                }
                break;
            case (short) 60:
                // Pages are sent 1-based, so page 0 goes out as 1.
                GameNetHandler.socketThread.sendShortIntPacket((short) 0, (short) 93, (byte) 1, this.player.pageIndex + 1);
                break;
        }
        return 0;
    }

    /**
     * The request is sent only if the bag has at least one null slot. Grids stay marked not inited
     * until applyWithdrawResult sets them back.
     */
    private void withdraw(StatusBlock block) {
        this.selectedIndex = -1;
        StatusBlock[] slots = BattleScene.hud.items;
        boolean hasSpace = false;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                hasSpace = true;
                break;
            }
        }
        if (hasSpace) {
            this.bagGrid.inited = false;
            for (int i2 = 0; i2 < 3; i2++) {
                this.storageGrids[i2].inited = false;
            }
            GameNetHandler.socketThread.sendItemStatus(block);
            return;
        }
        MessageDialog.show("提示", "出库失败了，背包没有空位了", (byte) 0);
    }

    private void showWithdrawMenu(StatusBlock block) {
        this.dialog.openItemWithLevel(this, block, this.selectedPos, true, "出库", (short) 48, this.viewController, new int[0], (byte) 3, false);
    }

    /**
     * pageIndex must be below pageCount, meaning the page is unlocked. The scan covers slots
     * pageIndex*42 to pageIndex*42+41; page 1 is 42..83.
     */
    private void deposit(StatusBlock item, int pageIndex) {
        this.selectedIndex = -1;
        if (this.pageCount > pageIndex) {
            boolean hasEmptySlot = false;
            for (int i = pageIndex * 42; i < (pageIndex * 42) + 42; i++) {
                if (this.slots[i] == null) {
                    hasEmptySlot = true;
                    break;
                }
            }
            if (hasEmptySlot) {
                this.bagGrid.inited = false;
                for (int i2 = 0; i2 < 3; i2++) {
                    this.storageGrids[i2].inited = false;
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
                this.viewController = BackGround.netHandler.createDialog(BackGround.loadResource(138, (byte) 9, new LoadRequest()), 0, (ActionListener) this);
                this.bagGrid = ((ListDialogItem) this.viewController.findChildById(1));
                this.player = (TabDialog) this.viewController.findChildById(2);
                this.storageGrids = new ListDialogItem[3];
                this.gridTabs = new LinkDlgItem[3];
                this.countLabel = (TextDlgItem) this.viewController.findChildById(6);
                this.limitLabel = (TextDlgItem) this.viewController.findChildById(5);
                this.pageControl = (ActionHandler3) this.player.findChildById(100);
                ScrollContainer page = (ScrollContainer) this.player.topChildren;
                for (i = 0; i < 3; i++) {
                    // Grids have ids 10, 20 and 30, and tabs have ids 11, 21 and 31. Each later
                    // page is reached through the previous page's prev link.
                    this.storageGrids[i] = (ListDialogItem) page.findChildById((i * 10) + 10);
                    this.gridTabs[i] = (LinkDlgItem) page.findChildById((i * 10) + 11);
                    page = (ScrollContainer) page.prev;
                }
                this.countLabel.setItemText(String.valueOf(GameNetHandler.gameState.mapFlagU));
                this.limitLabel.setItemText(String.valueOf(GameNetHandler.gameState.mapFlagV));
                // 126 = 3 pages × 42 cells.
                this.slots = new StatusBlock[126];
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
     * Every page gets 42 empty cells and a fresh 42-entry tags array. Server data fills them later
     * by slot.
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
        int j = 0;
        for (int i = 0; i < BackGround.slotCount; i++) {
            ListItemHolder holder = new ListItemHolder(this.bagGrid.getItem(i), this.bagGrid);
            tags[i] = items[j];
            holder.bindItem(items[j]);
            j++;
        }
    }

    /**
     * bytes[4] is either the unlocked page count or, when negative, a page to clear. bytes[5] is
     * the record count. Records start at offset+2.
     */
    public final void applyStorageData(byte[] bytes, int offset) {
        int pos = offset + 1;
        byte b = bytes[4];
        if (b < (byte) 0) {
            // a negative value clears the page with that number
            int pageIndex = -b;
            if (pageIndex >= 1 && pageIndex <= this.storageGrids.length) {
                ListDialogItem list = this.storageGrids[pageIndex - 1];
                for (int j = 0; j < 42; j++) {
                    new ListItemHolder(list.getItem(j), list).bindItem(null);
                    list.tags[j] = null;
                }
                int startSlot = (pageIndex - 1) * 42;
                for (int j2 = startSlot; j2 < startSlot + 42 && j2 < this.slots.length; j2++) {
                    this.slots[j2] = null;
                }
            }
        } else {
            // For pages below pageCount the tab is hidden and the grid is enabled; the rest show
            // their tab. With pageCount 2, pages 0 and 1 are usable and tab 2 is shown.
            this.pageCount = b;
            this.pageControl.setVisible(false);
            for (int j3 = 0; j3 < this.pageCount && j3 < this.gridTabs.length; j3++) {
                this.gridTabs[j3].setVisible(false);
                this.storageGrids[j3].inited = true;
            }
            for (int j4 = this.pageCount; j4 < 3; j4++) {
                this.gridTabs[j4].setVisible(true);
                this.storageGrids[j4].inited = false;
            }
        }
        pos++;
        byte count = bytes[5];
        // Each record is 34 fixed bytes plus a UTF-16 name with a 2-byte terminator. A 3-character
        // name makes the record 34 + 8 = 42 bytes.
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
            // Out-of-range slots are skipped only after the whole record is read, so the cursor
            // stays aligned for the next record.
            if (!isStorageSlot(slot)) {
                continue;
            }
            // A non-positive height or an itemId of 0 clears the slot instead of filling it.
            if (block.height <= 0 || block.itemId == (short) 0) {
                block = null;
            }
            this.slots[slot] = block;
            // slots is always updated; the grid cells are only updated while the session exists.
            if (this.viewController != null) {
                ListItemHolder holder = new ListItemHolder(this.storageGrids[slot / 42].getItem(slot % 42), this.storageGrids[slot / 42]);
                this.storageGrids[slot / 42].tags[slot % 42] = block;
                holder.bindItem(block);
            }
        }
    }

    public final void requestUnlockPage() {
        // Nothing is sent once all 3 pages are unlocked. The packet is 5 bytes: a length of 5,
        // code 236, then the current pageCount.
        if (this.pageCount < 3) {
            this.pageControl.setVisible(true);
            GameSocketThread socketThread = GameNetHandler.socketThread;
            byte b = this.pageCount;
            byte[] re = new byte[5];
            GameSocketThread.writeShortLE((short) 5, re, 0);
            GameSocketThread.writeCharLE((char) 236, re, 2);
            re[4] = b;
            socketThread.writeIfConnected(re);
        }
    }

    /**
     * bytes[4] is the bag slot and bytes[5] the storage slot; -1/-1 means the deposit was refused.
     * Grids are re-enabled before the check, so they also unlock on failure.
     */
    public final void applyDepositResult(byte[] bits) {
        byte paramByte1 = bits[4];
        byte paramByte2 = bits[5];
        this.bagGrid.inited = true;
        for (int i = 0; i < 3; i++) {
            this.storageGrids[i].inited = true;
        }
        if (paramByte1 == (byte) -1 && paramByte2 == (byte) -1) {
            MessageDialog.show("提示", "入库失败，仓库没有空位或者物品无法放入仓库", (byte) 0);
        } else if (isBagSlot(paramByte1) && paramByte1 < BattleScene.hud.items.length && isStorageSlot(paramByte2)
                && BattleScene.hud.items[paramByte1] != null) {
            // The same block object moves from the bag cell to storage, and its slot is rewritten
            // to the storage index.
            StatusBlock statusBlock2 = BattleScene.hud.items[paramByte1];
            new ListItemHolder(this.bagGrid.getItem(paramByte1), this.bagGrid).bindItem(null);
            this.bagGrid.tags[paramByte1] = null;
            this.slots[paramByte2] = statusBlock2;
            statusBlock2.slot = paramByte2;
            this.storageGrids[paramByte2 / 42].tags[paramByte2 % 42] = statusBlock2;
            new ListItemHolder(this.storageGrids[paramByte2 / 42].getItem(paramByte2 % 42), this.storageGrids[paramByte2 / 42]).bindItem(statusBlock2);
        }
    }

    /**
     * bytes[4] is the bag slot and bytes[5] the storage slot. On -1/-1, bytes[6] names a storage
     * slot to empty instead.
     */
    public final void applyWithdrawResult(byte[] bits) {
        int i = 4 + 1;
        byte paramByte1 = bits[4];
        int i2 = i + 1;
        byte paramByte2 = bits[i];
        this.bagGrid.inited = true;
        for (i = 0; i < 3; i++) {
            this.storageGrids[i].inited = true;
        }
        StatusBlock statusBlock;
        if (paramByte1 == (byte) -1 && paramByte2 == (byte) -1) {
            i = bits[i2];
            if (isStorageSlot(i) && this.slots[i] != null) {
                this.slots[i] = null;
                this.storageGrids[i / 42].tags[i % 42] = null;
                new ListItemHolder(this.storageGrids[i / 42].getItem(i % 42), this.storageGrids[i / 42]).bindItem(null);
            }
        } else if (isStorageSlot(paramByte2) && isBagSlot(paramByte1) && this.slots[paramByte2] != null) {
            statusBlock = this.slots[paramByte2];
            statusBlock.slot = paramByte1;
            new ListItemHolder(this.bagGrid.getItem(paramByte1), this.bagGrid).bindItem(statusBlock);
            this.bagGrid.tags[paramByte1] = statusBlock;
            this.slots[paramByte2] = null;
            this.storageGrids[paramByte2 / 42].tags[paramByte2 % 42] = null;
            new ListItemHolder(this.storageGrids[paramByte2 / 42].getItem(paramByte2 % 42), this.storageGrids[paramByte2 / 42]).bindItem(null);
        }
    }

    /**
     * This is false until getFlag allocates slots, so server data arriving earlier is dropped.
     */
    private boolean isStorageSlot(int index) {
        return this.slots != null && index >= 0 && index < this.slots.length;
    }

    private boolean isBagSlot(int index) {
        return this.bagGrid.tags != null && index >= 0 && index < this.bagGrid.tags.length;
    }
}
