/*
 * Shows a dialog with three tabbed member lists and keeps them in step with server packets. show()
 * creates the single instance and calls onFinish(). The first time, onFinish() builds the dialog
 * from resource 97, caches the tab lists and the tab-0 row template, and posts ResetSlotsTask to
 * request all three tabs; later calls only re-show the dialog. applyUpdate and removeItem post
 * tasks that add or detach rows, while counts and states track each tab's loaded rows and whether
 * more remain. Clicks select a row and bind a per-tab ChatHelper, and scrolling to the end
 * requests the next batch.
 */
package com.SybeNex.mGame;

/**
 * 团队面板：三个分页列表，显示队员信息，
 * 处理队员增删和更新包解析。
 */
public final class TeamPanel extends ObjectBase implements ActionListener {
	public static TeamPanel instance;
    Window sceneRoot;
    TabDialog sceneData;                             // 分页容器
    /**
     * Colour for online members' text, taken from the template price text's value.
     */
    int level;                                       // 在线队员文字颜色
    /**
     * Layer index of the template row, reused as the background colour restored on a deselected
     * row.
     */
    int slot;                                        // 模板 layer 索引
    /**
     * Template row (child 2 of tab 0's list) whose layout CreateItemsTask copies for rows in every
     * tab.
     */
    PanelNode panel;
    ActionHandler3 label, hintLabel;
    TextDlgItem nameText, countText, priceText;
    byte[] layoutData;                               // 面板布局数据
    PanelNode[] slots;                               // 3 个分页列表
    /**
     * Rows requested per tab so far, sent as the start offset of that tab's next request.
     */
    int[] counts;                                    // 各分页队员数量
    /**
     * Set from byte 7 of each update; a value of 0 stops further requests for that tab.
     */
    byte[] states;                                   // 各分页是否还有更多数据
    ChatHelper[] handlers;                           // 分页菜单处理器
    PanelNode selected;                              // 当前选中的列表项

    
    public TeamPanel() {
        slots = new PanelNode[3];
        counts = new int[3];
        states = new byte[3];
        handlers = new ChatHelper[3];
        selected = null;
    }

    /**
     * 显示团队面板（外部入口）
     */
    public static void show() {
        if (instance == null) {
        	instance = new TeamPanel();
        }
        instance.onFinish();
    }

    @Override
    public final byte onPress(int land, int x, byte type) {
        return (byte) 0;
    }

    @Override
    public final int getState(int status) {
        return 0;
    }

    @Override
    public final int onFinish(Window dialog, short action) {
        // Dropping these references makes the next onFinish() rebuild the dialog.
        BackGround.netHandler.rewardScene.releaseItem(11);
        this.sceneRoot = null;
        this.sceneData = null;
        this.slots[0] = null;
        this.slots[1] = null;
        this.slots[2] = null;
        this.panel = null;
        this.selected = null;
        this.label = null;
        this.hintLabel = null;
        this.nameText = null;
        this.countText = null;
        this.priceText = null;
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    @Override
    public final int onEvent(Item item, short action) {
        switch (action) {
            case (short) 2:
                // A new selection restores the old row's background and highlights the new one.
                // Clicking the same row again skips that step but still rebinds the helper.
                if (this.selected != item) {
                    if (this.selected != null) {
                        this.selected.setBgColor(this.slot);
                    }
                    this.selected = (PanelNode) item;
                    this.selected.setBgColor(-1304664707);
                }
                TextItem textItem = (TextItem) this.selected.tag;
                // Each tab lazily gets its own ChatHelper, with code 50, 52 or 51 for tabs 0, 1
                // and 2. online follows the same width != 0 rule that greys rows in
                // CreateItemsTask.
                byte tabIdx = this.sceneData.pageIndex;
                switch (tabIdx) {
                    case 0:
                        if (this.handlers[tabIdx] == null) {
                            this.handlers[tabIdx] = new ChatHelper((short) 50, this);
                        }
                        this.handlers[tabIdx].online = textItem.width != 0;
                        this.handlers[tabIdx].bindTarget(textItem, null);
                        break;
                    case 1:
                        if (this.handlers[tabIdx] == null) {
                            this.handlers[tabIdx] = new ChatHelper((short) 52, this);
                        }
                        this.handlers[tabIdx].online = textItem.width != 0;
                        this.handlers[tabIdx].bindTarget(textItem, null);
                        break;
                    case 2:
                        if (this.handlers[tabIdx] == null) {
                            this.handlers[tabIdx] = new ChatHelper((short) 51, this);
                        }
                        this.handlers[tabIdx].online = textItem.width != 0;
                        this.handlers[tabIdx].bindTarget(textItem, null);
                        break;
                }
            	break;
            case (short) 50:
                // Action 50 closes the dialog and returns control to netHandler, under the same
                // lock that onFinish() takes.
                synchronized (this) {
                    this.sceneRoot.release();
                    BackGround.gameThread.currentScreen = BackGround.netHandler;
                }
                break;
        }
        return 0;
    }

    @Override
    public final int onHit(Item item, short x, int y) {
        if (item.kind == -102 && item.tag != null) {
            // 列表拖到底部且该分页还有更多数据时，请求下一批
            if (y <= -5) {
                if (item.parent.isScrollEnd()) {
                    byte tabIdx = this.sceneData.pageIndex;
                    if (this.states[tabIdx] != (byte) 0) {
                        GameNetHandler.socketThread.requestList(tabIdx, (short) this.counts[tabIdx]);
                        this.hintLabel.setVisible(true);
                    }
                }
            }
            return item.parent.markScrollable();
        }
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short action, int newValue, int oldValue) {
        if (item.kind == -102 && item.tag != null) {
            return item.parent.scrollIfPending(newValue, oldValue);
        }
        return 0;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected final byte onFinish() {
        synchronized (this) {
            if (this.sceneRoot == null) {
                if (this.layoutData == null) {
                    this.layoutData = BackGround.loadResource(97, (byte) 9, new LoadRequest());
                }
            	// layoutData is loaded once and reused whenever the dialog is rebuilt.
            	sceneRoot = BackGround.netHandler.createDialog(this.layoutData, 0, (ActionListener) this);

                this.sceneData = (TabDialog) this.sceneRoot.findChildById(97);
                this.hintLabel = (ActionHandler3) this.sceneRoot.findChildById(104);
                Window page = (Window) this.sceneData.topChildren;
                // Counts restart at 0 because ResetSlotsTask requests every tab from offset 0.
                for (int i = 0; i < 3; i++) {
                    this.counts[i] = 0;
                }

                // 分页0
                this.slots[0] = (PanelNode) page.findChildById(1);
                this.panel = (PanelNode) this.slots[0].findChildById(2);
                this.panel.calcItemSizeAndPos();
                this.label = (ActionHandler3) this.panel.findChildById(1);
                this.label.disableClip((byte) 2);
                this.nameText = (TextDlgItem) this.panel.findChildById(2);
                this.countText = (TextDlgItem) this.panel.findChildById(3);
                this.priceText = (TextDlgItem) this.panel.findChildById(4);
                // level and slot are captured from the template here, before the posted
                // ResetSlotsTask clears tab 0's list.
                this.level = this.priceText.value;
                this.slot = this.panel.layerIndex;

                // 分页1
                page = (Window) page.prev;
                // Tab pages follow one another through prev links from the container's
                // topChildren.
                this.slots[1] = (PanelNode) page.findChildById(1);

                // 分页2
                page = (Window) page.prev;
                this.slots[2] = (PanelNode) page.findChildById(1);

                GameNetHandler.backGround.post(new ResetSlotsTask(this));

                BackGround.netHandler.showDialog(this.sceneRoot, true);
            } else {
                // A hidden dialog is made visible and re-added to netHandler before being raised.
                if (!this.sceneRoot.isVisibleFlag()) {
                    this.sceneRoot.setVisible(true);
                    BackGround.netHandler.addDialog(this.sceneRoot);
                    BackGround.netHandler.bringToFront(this.sceneRoot);
                }
                BackGround.netHandler.bringToFront(this.sceneRoot);
            }
            return (byte) 0;
        }
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onRemove(Item item, short action) {
        return 0;
    }

    @Override
    public final int onStart(Item item, short action) {
        return 0;
    }

    @Override
    public final int onEnd(Item item, short action) {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short recoverType, int param) {
        if (item.kind == -102 && item.tag != null) {
            return item.parent.consumeScrollable();
        }
        return 0;
    }

    @Override
    protected final void onEvent(int landIndex, int z, int height, int nameLen, Object extraData) {
    }

    /**
     * 更新队员列表
     */
    public final void applyUpdate(byte[] data) {
        // Ignored until the dialog exists. Bytes 4 to 7 hold the row count, tab, kind and
        // more-data flag, and records start at 8.
        if (this.sceneRoot != null) {
            this.hintLabel.setVisible(false);
            byte count = data[4];
            byte slotIndex = data[5];
            byte type = data[6];
            byte maxCount = data[7];
            // An out-of-range tab index drops the whole packet before any state changes.
            if (slotIndex < 0 || slotIndex >= this.slots.length) {
                return;
            }
            PanelNode targetSlot = this.slots[slotIndex];
            this.states[slotIndex] = maxCount;
            // counts grows by the packet's row count before the rows are actually built by the
            // posted task.
            this.counts[slotIndex] = this.counts[slotIndex] + count;

            GameNetHandler.backGround.post(new CreateItemsTask(this, type, count, data, targetSlot));
        }
    }

    /**
     * 删除指定队员
     */
    public final void removeItem(byte[] packet) {
        if (this.sceneRoot != null) {
            // Bytes 4 to 7 hold the member key in little-endian order, and byte 8 holds the tab.
            int targetId = GameSocketThread.readIntLE(packet, 4);
            byte slotIdx = packet[8];
            if (slotIdx < 0 || slotIdx >= this.slots.length) {
                return;
            }
            // The count drops even if no row with the key is found.
            this.counts[slotIdx]--;

            // Rows are scanned through prev links, and only the first row with a matching key is
            // removed. Clearing selected keeps onEvent from restoring the colour of a detached
            // row.
            PanelNode listNode = (PanelNode) this.slots[slotIdx].topChildren;
            while (true) {
                if (listNode != null) {
                    if (((TextItem) listNode.tag).key == targetId) {
                        if (this.selected == listNode) {
                            this.selected = null;
                        }
                        GameNetHandler.backGround.post(new RemoveViewTask(this, listNode));
                        break;
                    }
                    listNode = (PanelNode) listNode.prev;
                } else {
                    break;
                }
            }
        }
    }
}
