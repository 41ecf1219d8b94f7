/*
 * Shows a shared dialog that lists items matching a set of filters and passes the one the user
 * confirms to a caller-supplied listener. Each open method stores filters and the listener on a
 * single instance, then calls onFinish. The first time, onFinish requests a window layout, and the
 * reply builds and positions the window. Later calls either refresh a visible window or show the
 * hidden one again near the cursor. The list contents are rebuilt by SlotRebuildTask on a
 * background handler. A row is confirmed with event code 100 to the listener after a second tap or
 * an event 42.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class MailSender extends ObjectBase implements ActionListener {
    /**
     * The one live sender. The constructor sets it and reset clears it, so both open methods reuse
     * it until reset.
     */
    public static MailSender instance = null;
    Window window;
    ListDialogItem list;
    ActionListener listener;
    /**
     * For this and the following filter fields, a value of -1 switches that check off in
     * SlotRebuildTask.
     */
    byte typeFilter;
    byte categoryFilter;
    byte subTypeFilter;
    byte levelFilter;
    /**
     * Item indexes that SlotRebuildTask skips.
     */
    byte[] excludedSlots;
    short widthFilter;
    boolean allowHigherLevel = false;
    /**
     * The list row whose popup is open, or -1; a second tap on this row confirms it.
     */
    int selectedIndex = -1;
    /**
     * True while the layout request is outstanding, so onFinish does not request the layout twice.
     */
    boolean loading = false;
    ItemPanel sendButton;

    public MailSender() {
        instance = this;
        // Creates the popup that shows and confirms the tapped item; its title is the label passed
        // to the popup.
        this.sendButton = ItemPanel.open((short) 6, this, "\u5bc4\u9001");
    }

    /**
     * Filters to category 2 with the given sub type and level, with no exclusions, and relabels
     * the popup button.
     */
    public static void open(ActionListener listener, byte subType, byte level, String buttonLabel) {
        if (instance == null) {
            new MailSender();
        }
        instance.sendButton.title = buttonLabel;
        instance.typeFilter = -1;
        instance.categoryFilter = 2;
        instance.subTypeFilter = subType;
        instance.levelFilter = level;
        instance.widthFilter = -1;
        instance.listener = listener;
        instance.excludedSlots = new byte[0];
        instance.onFinish();
    }

    /**
     * Filters to items whose bindType is 0 and skips the given indexes. The popup button keeps its
     * current title.
     */
    public static void open(ActionListener listener, byte[] excluded) {
        if (instance == null) {
            new MailSender();
        }
        instance.typeFilter = 0;
        instance.categoryFilter = -1;
        instance.subTypeFilter = -1;
        instance.levelFilter = -1;
        instance.widthFilter = -1;
        instance.listener = listener;
        instance.excludedSlots = excluded;
        instance.onFinish();
    }

    private void refreshList() {
        // The list is rebuilt by a posted SlotRebuildTask rather than inline.
        GameNetHandler.backGround.post(new SlotRebuildTask(this));
    }

    @Override
    public final int getCost(Item node) {
        return 0;
    }

    @Override
    public final int onEvent(Item node, short s) {
        // Events raised by the window itself are ignored.
        if (node != this.window) {
            switch (s) {
                case 1: {
                    int index = this.list.getSelectIndex();
                    StatusBlock item = (StatusBlock)this.list.tags[index];
                    // A row whose tag is null, meaning an empty slot, does nothing.
                    if (item == null) break;
                    // First tap on a new item opens the popup, a second tap confirms it
                    if (this.selectedIndex != index) {
                        this.selectedIndex = index;
                        // The cursor X is passed as the popup position, reusing the s parameter.
                        s = BackGround.gameThread.cursorX;
                        this.sendButton.openItem(this, item, s, true, this.sendButton.title, this.window, new int[0], (byte)1, true);
                        break;
                    }
                    // The confirmed item reaches the listener in node.tag, with code 100.
                    node.tag = this.list.tags[index];
                    this.listener.onEvent(node, (short)100);
                    break;
                }
                default: {
                    switch (s) {
                        case 42: {
                            int index = this.list.getSelectIndex();
                            // Nothing is confirmed when no row is selected.
                            if (index == -1) break;
                            node.tag = this.list.tags[index];
                            this.listener.onEvent(node, (short)100);
                            break;
                        }
                        case 50: {
                            if (!this.window.isVisibleFlag()) break;
                            this.window.setVisible(false);
                            BackGround.netHandler.hideWindow(this.window);
                            this.sendButton.closePanel();
                            // Clearing the selection makes the next tap on any row open the popup
                            // again.
                            this.selectedIndex = -1;
                        }
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public final void reset() {
        // Releases the window and the popup panel, then clears instance, so the next open creates
        // a new sender and requests the layout again.
        if (this.window != null) {
            this.window.release();
            if (this.sendButton != null && this.sendButton.panel != null) {
                this.sendButton.panel.release();
            }
            this.selectedIndex = -1;
        }
        this.sendButton = null;
        this.window = null;
        instance = null;
    }

    @Override
    protected final void onEvent(int id, int subId, int requestId, int code, Object result) {
        // Only the layout reply for request -31 is handled.
        if (requestId == -31) {
            byte[] layout = (byte[])((Packet)result).payload;
            this.window = BackGround.netHandler.createDialog(layout, 0, this);
            this.loading = false;
            this.list = (ListDialogItem)this.window.findChildById(1);
            this.list.scrollToBegin();
            short x = BackGround.gameThread.cursorX;
            short y = BackGround.gameThread.cursorY;
            // Keep the window inside the screen
            if (y + this.window.clientOrgH > BackGround.screenHeight) {
                y = (short)(y - this.window.clientOrgH);
            }
            int cutWidth = Cocos2dxSyGame.m_CutWidth;
            // Example: a screen width of 1280 and a cut width of 40 allow 1240. A cursor X of 1100
            // plus a window width of 300 is 1400, so X becomes 940.
            if (x + this.window.clientOrgW > BackGround.screenWidth - cutWidth) {
                x = (short)(BackGround.screenWidth - cutWidth - this.window.clientOrgW);
            }
            if (y < 0) {
                y = 0;
            }
            this.refreshList();
            this.window.setPositionX(x);
            this.window.setPositionY(y);
            long handle = this.window.nativeHandle;
            // The native position is set only when the window has a non-zero native handle.
            if (handle != 0L) {
                Cocos2dxSyGame.SetItemClientX(handle, x);
            }
            if ((handle = this.window.nativeHandle) != 0L) {
                Cocos2dxSyGame.SetItemClientY(handle, y);
            }
            BackGround.netHandler.showDialog(this.window, true);
        }
    }

    @Override
    protected final byte onFinish() {
        MailSender mailSender = this;
        // Synchronized so that checking and setting loading happen as one step.
        synchronized (mailSender) {
            if (!this.loading) {
                short x;
                short y;
                if (this.window == null) {
                    // Window layout is requested first and built in onResponse
                    this.loading = true;
                    BackGround.requestResource(139, (byte)2, -31, this, (short)0, (byte)1, (byte)3);
                } else if (this.window.isVisibleFlag()) {
                    this.refreshList();
                    BackGround.netHandler.bringToFront(this.window);
                    BackGround.netHandler.focusDialog(this.window);
                } else {
                    this.window.setVisible(true);
                    x = BackGround.gameThread.cursorX;
                    y = BackGround.gameThread.cursorY;
                    // Showing the window again uses width and height rather than clientOrgW and
                    // clientOrgH, with the same flip and clamp rules.
                    if (y + this.window.height > BackGround.screenHeight) {
                        y = (short)(y - this.window.height);
                    }
                    int cutWidth = Cocos2dxSyGame.m_CutWidth;
                    short clampedX = x + this.window.width > BackGround.screenWidth - cutWidth ? (short)(BackGround.screenWidth - cutWidth - this.window.width) : x;
                    y = y < 0 ? 0 : y;
                    this.window.setPositionByWinPos(clampedX, y);
                    this.refreshList();
                    BackGround.netHandler.addDialog(this.window);
                    BackGround.netHandler.bringToFront(this.window);
                    BackGround.netHandler.focusDialog(this.window);
                }
            }
            return 0;
        }
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onHit(Item node, short s, int value) {
        return 0;
    }

    @Override
    public final int onRecover(Item node, short s, int value) {
        return 0;
    }

    @Override
    public final int getState(int n) {
        return 0;
    }

    @Override
    public final int onRemove(Item node, short s) {
        return 0;
    }

    @Override
    public final int onHitRange(Item node, short s, int x, int y) {
        return 0;
    }

    @Override
    public final int onFinish(Window window, short s) {
        return 0;
    }

    @Override
    public final int onStart(Item node, short s) {
        return 0;
    }

    @Override
    public final int onEnd(Item node, short s) {
        return 0;
    }

    @Override
    public final byte onPress(int n, int n2, byte by) {
        return 0;
    }
}
