/*
 * Runs an exchange dialog with two tab pages. On the input page, a preset or typed amount shows a
 * value of ten times that amount. The records page is filled from a server packet. On first use
 * onFinish requests the dialog resource; onEvent(-31) then builds the window and caches its child
 * items, and later onFinish calls re-show or focus that cached window. busy becomes true once
 * records are shown, so returning to the records page does not request them again until reset or
 * onFinish clears it. Untagged items of kind -102 go through onHit, onHitRange and onRecover to
 * mark, scroll and consume scrolling on their parent.
 */
package com.SybeNex.mGame;

// 父类：ObjectBase, implements ActionListener
public final class ExchangePanel extends ObjectBase implements ActionListener
{
    @Override
    protected final void onExit()
    {
    }

    @Override
    public final int getState(int tick)
    {
        return 0;
    }

    @Override
    public final byte onPress(int keyCode, int keyState, byte source)
    {
        return 1;
    }

    @Override
    public final void reset()
    {
        // Detaches the window from the game state and the manager and hides it. Clearing busy lets
        // the records be requested again.
        GameNetHandler.gameState.removeNode(window);
        this.window.setVisible(false);
        this.manager.removeDialog(window);
        this.busy = false;
    }

    @Override
    public final int onFinish(Window dialog, short action)
    {
        return 1;
    }

    /**
     * Does nothing while the window is hidden. The row count always comes from offset 4, and row
     * data begins at start + 2.
     */
    final void showRecords(byte[] packet, int start)
    {
        if(!this.window.isVisibleFlag())
        {
            return;
        }
        this.toggle.setVisible(false);
        this.busy = true;
        this.list.clearAllItems();
        short rows = GameSocketThread.readShortLE(packet, 4);
        int pos = start + 2;
        this.list.addRow(rows);
        for(int row = 0; row < this.list.getRowCount(); row++)
        {
            // Each row holds an int for column 1, an int for column 2, a 24-byte string for column
            // 0 and a variable-length string for column 3.
            ListItemHolder holder = new ListItemHolder(this.list.getItemAt(row, 1), this.list);
            holder.setText(String.valueOf(GameSocketThread.readIntLE(packet, pos)));
            pos += 4;

            holder = new ListItemHolder(this.list.getItemAt(row, 2), this.list);
            holder.setText(String.valueOf(GameSocketThread.readIntLE(packet, pos)));
            pos += 4;

            holder = new ListItemHolder(this.list.getItemAt(row, 0), this.list);
            holder.setText(GameSocketThread.readUnicodeString(packet, pos));
            pos += 24;

            holder = new ListItemHolder(this.list.getItemAt(row, 3), this.list);
            holder.setText(GameSocketThread.readUnicodeString(packet, pos));
            // 变长字符串：每字符两字节，另加两字节结尾
            pos += holder.getText().length() * 2 + 2;
        }
        this.list.onEvent(0, 0, -3, 0, null);
    }

    @Override
    public final int getCost(Item item)
    {
        return 0;
    }

    @Override
    public final int onEvent(Item item, short action)
    {
        // Events whose source is the dialog window itself are ignored.
        if(item != this.window) {
            switch(action) {
                case 26:
                    // 十秒内重复提交时提示等待
                    if(System.currentTimeMillis() - lastSubmitTime <= 10000L && !idle) {
                        BackGround.gameThread.showToolTip("\u6570\u636E\u5DF2\u7ECF\u5728\u5904\u7406\u4E2D,\u8BF7\u8010\u5FC3\u7B49\u5F85..");
                        return 1;
                    }
                    // Integer.parseInt throws NumberFormatException on non-numeric text, so the
                    // submit stops before the timestamp and idle change.
                    Integer.parseInt(labels[1].getItemText());
                    lastSubmitTime = System.currentTimeMillis();
                    idle = false;
                    BackGround.gameThread.showToolTip("\u6B63\u5728\u63D0\u4EA4\u6570\u636E..");
                    return 1;
                case 50:
                    reset();
                    return 1;
            }
            if(item.kind == -61) {
                // action is a 1-based index into COIN_VALUES. For example, action 3 picks 20, so
                // the labels show 20 and 200.
                int amount = COIN_VALUES[action - 1];
                labels[0].setItemText(String.valueOf((new StringBuilder()).append(amount).append("元人民币可兑换").toString()));
                labels[1].setItemText(String.valueOf(amount * 10));
            }
        }
        return 1;
    }

    @Override
    public final int onHit(Item item, short action, int value)
    {
        if(item.tag == null)
        {
            switch(item.kind)
            {
                case -102:
                    // Untagged items of kind -102 mark their parent scrollable on a hit.
                    // onHitRange then scrolls it, and onRecover consumes the scroll state.
                    item.parent.markScrollable();
                    return 1;
                default:
                    return 0;
            }
        } else
        {
            return 0;
        }
    }

    @Override
    protected final void onEvent(int source, int arg, int event, int extra, Object obj)
    {
        switch(event)
        {
        // Reply to the resource request made in onFinish. Clearing loadRequested lets later
        // onFinish calls show this window.
        case -31:
            byte[] payload = (byte[])((Packet)obj).payload;
            this.window = BackGround.netHandler.createDialog(payload, 0, (ActionListener) this);
            this.loadRequested = false;
            this.window.resetClientMaxHeight();
            this.window.calcItemSizeAndPos();
            this.balanceLabel = (TextDlgItem)this.window.findChildById(1);
            // The balance shown is gameState.gridX.
            this.balanceLabel.setItemText(String.valueOf(GameNetHandler.gameState.gridX));
            this.form = (TabDialog)this.window.findChildById(3);
            // The tab's active child is the input page: labels are ids 13–15 and the amount box is
            // id 16. Its prev sibling is the records page, holding the list (id 1) and toggle (id
            // 2).
            Window page = (Window)this.form.activeChild;

            PanelNode panel = (PanelNode)page.findChildById(1);
            panel.resetClientMaxHeight();
            panel.calcItemSizeAndPos();
            this.labels = new TextDlgItem[3];
            for(int index = 0; index < 3; index++)
            {
                this.labels[index] = (TextDlgItem)panel.findChildById(index + 13);
            }

            this.amountInput = (TextBox)panel.findChildById(16);
            panel = (PanelNode)((Window)page.prev).findChildById(1);
            panel.resetClientMaxHeight();
            panel.calcItemSizeAndPos();
            this.list = (ListDialogItem)panel.findChildById(1);
            this.toggle = (ActionHandler3)panel.findChildById(2);
            this.window.onEvent(0, 0, -5, 0, null);
            this.manager.showDialog(this.window, true);
            GameNetHandler.gameState.pushEffect((Item) this.window);
            break;
        default:
            break;
        }
    }

    @Override
    public final int onHitRange(Item item, short action, int x, int y)
    {
        if(item.tag == null)
        {
            switch(item.kind)
            {
                case -102:
                    item.parent.scrollIfPending(x, y);
                    return 1;
            }
            return 0;
        } else
        {
            return 0;
        }
    }

    @Override
    protected final byte onFinish()
    {
        // busy is cleared on every open, so switching to the records page requests fresh data.
        this.busy = false;
        // Locking on this keeps two concurrent opens from sending two resource requests. While a
        // request is pending, onFinish returns 0.
        synchronized(this)
        {
            if(this.loadRequested)
            {
                return 0;
            }
            if(this.window != null)
            {
                if(this.window.isVisibleFlag()) {
                    this.manager.focusDialog(this.window);
                } else {
                    this.window.setVisible(true);
                    GameNetHandler.gameState.pushEffect((Item) this.window);
                    // On re-show the toggle is hidden and the balance reread from gridX.
                    this.toggle.setVisible(false);
                    this.balanceLabel.setItemText(String.valueOf(GameNetHandler.gameState.gridX));
                    this.manager.showDialog(this.window, true);
                }
            } else {
                this.loadRequested = true;
                // Event -31 makes the reply arrive in onEvent, which builds and shows the window.
                BackGround.requestResource(225, (byte) 2, -31, this, (short) 0, (byte) 1, (byte) 3);
            }
            return 1;
        }

    }

    @Override
    public final int onEnd(Item item, short action)
    {
        // Kind -58 is the amount box. Empty or non-numeric text parses as 0, so that case and any
        // value of 0 or less show a tooltip and reset the box to "1". For example, "15" shows 15
        // and 150.
        if(item.kind == -58)
        {
            int amount = 0;
            try
            {
                amount = Integer.parseInt(this.amountInput.getItemText());
            }
            catch(Exception exception) { }
            if(amount <= 0)
            {
                BackGround.gameThread.showToolTip("请输入要充值的金额(>1)");
                this.amountInput.setItemText("1");
            } else
            {
                this.labels[0].setItemText(String.valueOf((new StringBuilder()).append(amount).append("元人民币可兑换").toString()));
                this.labels[1].setItemText(String.valueOf(amount * 10));
            }
            return 0;
        }
        // Any other item is treated as the tab control. Moving to page 1 while not busy shows the
        // toggle and requests the record list.
        if(((TabDialog)item).pageIndex == 1 && !this.busy)
        {
            this.toggle.setVisible(true);
            GameNetHandler.socketThread.requestList();
        }
        return 1;
    }

    @Override
    public final int onRemove(Item item, short action)
    {
        return 1;
    }

    @Override
    public final int onStart(Item item, short action)
    {
        return 1;
    }

    @Override
    public final int onRecover(Item item, short action, int value)
    {
        if(item == null)
        {
            switch(action)
            {
                // With no item, action 4 refreshes the balance label and clears busy.
                case 4:
                    this.balanceLabel.setItemText(String.valueOf(GameNetHandler.gameState.gridX));
                    this.busy = false;
                    this.window.isVisibleFlag();
                    return 0;
            }
            return 0;
        } else
        {
            if(item.tag == null) {
                switch(item.kind)
                {case -102:
                    ScrollContainer panel = item.parent;
                    panel.consumeScrollable();
                    return 1;
                }
            }
        return 0;
        }
    }

    public static ExchangePanel instance;
    ActionHandler3 toggle;
    TextDlgItem[] labels;
    ListDialogItem list;
    Window window;
    TabDialog form;
    TextDlgItem balanceLabel;
    TextBox amountInput;
    boolean busy;
    GameNetHandler manager;
    long lastSubmitTime;
    boolean loadRequested;
    /**
     * Preset amounts, indexed by action - 1 in onEvent.
     */
    public static final int[] COIN_VALUES = {
        5, 10, 20, 30, 50, 100, 300, 500,
        1000, 2000, 3000, 5000
    };
    /**
     * Static, so the ten-second submit guard is shared by all instances.
     */
    public static boolean idle = true;

}
