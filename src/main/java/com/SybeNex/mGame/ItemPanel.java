/*
 * Shows one item's detail popup with its option buttons and routes the taps made on it. A single
 * shared ItemPanel comes from open() and is then given an item by openItem or openItemWithLevel.
 * These either rebuild at once from the reply bytes already cached on the item, or send a request
 * chosen by mode. The reply bytes reach refreshFromPacket, which builds the dialog, parses the
 * bytes field by field into attribute rows, sets busy and posts a ViewLayoutTask. onEvent handles
 * options, the split and detail sub-dialogs and closing, and forwards anything it does not own to
 * listener. onFinish and refreshFromPacket both wait briefly on busy before tearing down or
 * replacing the panel, and the template byte arrays are loaded once and kept.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

/**
 * 物品详情与操作菜单面板
 */
public final class ItemPanel extends ObjectBase implements ActionListener {

    boolean keepOpen;
    /**
     * Option ids for the buttons; each id from 10 to 21 picks its label as menuLabels[id - 10].
     * refreshFromPacket replaces it with a four-entry array laid out per button, so after a
     * rebuild it no longer holds the caller's list.
     */
    int[] optionIds;
    /**
     * In refreshFromPacket it holds every id from index 3 of the caller's list; in the
     * Packet-template builder it holds the ids after the one that filled button 4.
     */
    int[] extraIds; // options that did not fit on the buttons
    /**
     * Slot byte of the last reply: 127, a bag index, or a negative equipment index.
     */
    byte itemType;
    /**
     * All four template arrays are loaded through BackGround.loadResource on first need and then
     * kept; onFinish does not clear them, so later openings reuse the bytes.
     */
    byte[] templateBytes; // window template 82
    byte[] emptyTemplateBytes; // window template 83
    byte[] splitTemplateBytes; // window template 95
    byte[] fuseTemplateBytes; // window template 96
    /**
     * The panel's dataBuffer, taken when the dialog is built from a Packet template; onRemove puts
     * it back on event -1000, and onFinish drops it.
     */
    byte[] savedData;
    /**
     * Dialog now shown, or null. refreshFromPacket resets and replaces it, and onFinish clears the
     * fields tied to it only while it is non-null.
     */
    Window panel;
    /**
     * Becomes panel.nextDialog, so closing with action 82 or 83 hands currentScreen back to it.
     */
    Window parentPanel;
    /**
     * nameLabel and levelLabel, like the icons below, are looked up by the Packet-template
     * builder; onFinish clears them.
     */
    TextDlgItem nameLabel;
    TextDlgItem levelLabel;
    ActionHandler3 iconMain;
    ActionHandler3 iconSub;
    ActionHandler3 iconBadge;
    /**
     * Item being shown. refreshFromPacket creates a blank one when a reply arrives while this is
     * null; onFinish sets it back to null.
     */
    StatusBlock item;
    /**
     * In the Packet-template builder this is child 42; in refreshFromPacket it is slotButtons[4],
     * with dataSource fixedLevel when that is positive and 42 otherwise, so onEvent case 42
     * forwards its press.
     */
    BitmapItem actionButton;
    /**
     * Five buttons, children 10 to 14. The first four carry option ids in dataSource; the fifth is
     * the action button in refreshFromPacket and the id 18 button in the other builder.
     */
    BitmapItem[] slotButtons; // 5 option buttons
    /**
     * Labels of the split dialog, children 21 and 22. countLabel's text is the split count that
     * onEvent cases 23 to 27 parse and rewrite; those cases do nothing while it is null.
     */
    TextDlgItem titleLabel;
    TextDlgItem countLabel;
    /**
     * Copy of item.itemId taken by openItem; it is passed as the first argument of
     * iconMain.setItemInfo.
     */
    short baseValue;
    /**
     * Placement inputs for the Packet-template builder: left starts at anchorX + offsetX, top
     * starts at anchorY, and the panel is kept within maxX by maxY.
     */
    short anchorX;
    short anchorY;
    short maxX;
    short maxY;
    short offsetX;
    short offsetY;
    ActionListener listener; // 点击事件处理者
    /**
     * Created on the first press of option 20 and reused after that; onFinish releases its
     * sceneRoot and drops it.
     */
    SkillSlotPanel tipPanel;
    /**
     * When false and there are no option ids, refreshFromPacket uses the smaller template 83 and
     * shows no buttons. It also decides the action button's text and grey state, and whether the
     * quick-sell link may appear.
     */
    boolean inBag;
    /**
     * Set when extraIds was filled because the options outnumber the buttons.
     */
    boolean hasExtra;
    /**
     * Read from bytes 4 to 7 of each reply. It is sent back in mode 0 and mode 2 requests and
     * written at bytes 8 to 11 of the tier link data. The constructor and open() set it to 0,
     * which makes a mode 0 request send nothing.
     */
    int sourceId;
    /**
     * Starts at -1; it is sent at bytes 4 to 7 of the mode 0 request.
     */
    int sourceSlot;
    /**
     * Text for the action button; openItem keeps the old text when it is given null.
     */
    String title;
    /**
     * When positive it replaces 42 as the action button's dataSource, so the button's press
     * reaches onEvent under that value.
     */
    short fixedLevel;
    /**
     * Selects the request openItem sends (0 to 8) and how onEvent treats options. Mode 1 allows
     * quick sell, and mode 2 forwards option presses to listener as negated actions. Modes 4 to 7
     * drop back to 0 once sent.
     */
    byte mode; // request mode
    Window sellPanel;
    /**
     * Dialog built from template 95 when option 17 is pressed; its tag holds the StatusBlock that
     * case 33 acts on.
     */
    Window detailPanel;
    /**
     * Dialog built from template 96 when option 16 is pressed, used to choose how many to split
     * off.
     */
    Window splitPanel;
    /**
     * Set true just before a ViewLayoutTask is posted. onFinish and refreshFromPacket poll it for
     * a bounded time and then force it false, so a layout that never reports back delays them by
     * at most a few hundred milliseconds.
     */
    boolean busy;
    /**
     * A second mode value that a reply may carry and still be accepted; mode 8 sets it to 1.
     */
    byte pendingMode;

    /**
     * Shared panel, set by the constructor; open() hands it out instead of building another.
     */
    public static ItemPanel instance;

    // option labels, indexed by option id - 10
    public static final String[] menuLabels = {
        "合成", "强化", "镶嵌", "铸魂",
        "洗炼", "秒售", "拆分", "贱卖",
        "详情>>", "其它...", "设快捷", "跃级"
    };

    /**
     * Ids in label order, so menuIds[k] - 10 == k; for example 18 sits at index 8, the same slot
     * as its label.
     */
    public static final int[] menuIds = {10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21};

    /**
     * Private, so open() is the only way to get a panel. It registers itself as instance and
     * starts with no sub-dialogs and sourceSlot -1.
     */
    private ItemPanel(short offsetY, ActionListener listener, String title) {
        this.offsetY = offsetY;
        this.listener = listener;
        tipPanel = null;
        inBag = false;
        hasExtra = false;
        sourceId = 0;
        sourceSlot = -1;
        this.title = title;
        fixedLevel = 0;
        mode = 0;
        sellPanel = null;
        detailPanel = null;
        splitPanel = null;
        instance = this;
        busy = false;
        pendingMode = 0;
    }

    /**
     * Returns the shared panel, building it on the first call. A reused panel gets the new
     * listener, y offset and title, with mode and sourceId set to 0. Its item, templates,
     * sub-dialogs and fixedLevel carry over.
     */
    public static ItemPanel open(short y, ActionListener listener, String title) {
        if (instance != null) {
            instance.listener = listener;
            instance.offsetY = y;
            instance.mode = 0;
            instance.title = title;
            instance.sourceId = 0;
            return instance;
        }
        return new ItemPanel(y, listener, title);
    }

    @Override
    public final byte onPress(int id, int index, byte value) {
        return 0;
    }

    @Override
    public final int getState(int id) {
        return 0;
    }

    /**
     * Synchronized with refreshFromPacket's reset step. It waits while busy, then forces busy
     * false, and clears item-related state and releases the sub-dialogs only if a panel is open.
     */
    @Override
    public final int onFinish(Window dialog, short event) {
        synchronized (this) {
            int count = 0;
            // ++count runs before the test, so counts 1 to 29 each sleep 20 ms (about 580 ms in
            // all) and count 30 ends the wait.
            while (this.busy && ++count < 30) {
                SystemClock.sleep(20);
            }
            this.busy = false;
            // The panel reference is dropped without being released here, while the sub-dialogs
            // below are released.
            if (this.panel != null) {
                this.optionIds = null;
                this.inBag = false;
                this.hasExtra = false;
                this.panel = null;
                this.nameLabel = null;
                this.levelLabel = null;
                this.iconMain = null;
                this.iconSub = null;
                this.mode = 0;
                this.item = null;
                this.savedData = null;
                this.baseValue = 0;
                // Only the tip's sceneRoot is released here; the tipPanel reference itself is
                // cleared at the end of this block.
                if (this.tipPanel != null && this.tipPanel.sceneRoot != null) {
                    this.tipPanel.sceneRoot.release();
                }
                if (this.sellPanel != null) {
                    this.sellPanel.release();
                    this.sellPanel = null;
                }
                if (this.detailPanel != null) {
                    this.detailPanel.release();
                    this.detailPanel = null;
                }
                // titleLabel and countLabel belong to splitPanel, so they are cleared only
                // together with it; once cleared, cases 23 to 27 stop acting.
                if (this.splitPanel != null) {
                    this.splitPanel.release();
                    this.splitPanel = null;
                    this.titleLabel = null;
                    this.countLabel = null;
                }
                this.tipPanel = null;
            }
            return 0;
        }
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    /**
     * Dispatches taps on the panel and its sub-dialogs by action code. Codes 10 to 21 are the
     * option ids from menuLabels, 23 to 27 drive the split dialog, 33 confirms the detail dialog,
     * 82 and 83 close, and anything else goes to listener. It returns 0 except in case 82/83,
     * which may pass on a value from the next dialog or from the listener.
     */
    @Override
    public final int onEvent(Item item, final short action) {
        switch (action) {
            // Cases 2 and 4 cast the item to ActionHandler3, so they expect the grade or star
            // icon, whose text8 and tag refreshFromPacket filled in.
            case 2:
            case 4: {
                if (!BackGround.gameThread.toolTipShowing) {
                    // Shows the icon's text for 20000 ms. If a tooltip is already up, it is kept
                    // and toolTipTime is set to now plus 13000 ms instead.
                    BackGround.gameThread.showToolTipDelayed(((ActionHandler3) item).text8, 20000);
                } else {
                    final GameThread gameThread = BackGround.gameThread;
                    if (gameThread.toolTipShowing) {
                        gameThread.toolTipTime = System.currentTimeMillis() - 7000L + 20000L;
                    }
                }
                // The tag holds the link id list built for each grade or star count; a null tag,
                // as non-equipment gets, plays nothing.
                if (item.tag != null) {
                    final int[] linkIds = (int[]) item.tag;
                    EventBus.instance.playDialogue1List(linkIds);
                }
                return 0;
            }
            // A null tag shows a tooltip and stops. Any other tag falls through into case 15 and
            // sells as if that option had been pressed.
            case 8: {
                if (item.tag == null) {
                    BackGround.gameThread.showToolTip("该装备系统不回购");
                    return 0;
                }
            }
            case 15: {
                // Quick sell works only when listener is the battle object and mode is 1;
                // otherwise a hint is shown.
                if (this.listener == null || this.listener != GameNetHandler.gameState.battle || this.mode != 1) {
                    BackGround.gameThread.showToolTip("秒售可以让你的装备变现，请在背包界面操作秒售功能");
                    return 0;
                }
                // onFinish clears this.item, so the item is held in a local before closePanel.
                final StatusBlock selected = this.item;
                this.closePanel();
                EquipPricePanel.show(selected);
                break;
            }
            // Options 10 to 14 and 19 share a pattern. In mode 2 the negated id goes to listener
            // and the panel closes. Otherwise ItemUtil.openWindow opens a screen, with the third
            // argument picking which one (option 13 gives 3).
            case 13: {
                if (this.mode == 2) {
                    this.listener.onEvent(item, (short) (-action));
                    this.closePanel();
                    break;
                }
                ItemUtil.openWindow(this.item, (byte) 1, (byte) 3);
                break;
            }
            case 10: {
                if (this.mode == 2) {
                    this.listener.onEvent(item, (short) (-action));
                    this.closePanel();
                    break;
                }
                // Three kinds of item go to ForgeCostPanel instead of the usual window. They are:
                // category 4 subtype 0 with height at least 4 and quality under 6; the category 6
                // item with that exact name and height at least 6; and category 2 subtype 7 with
                // height at least 6 and quality under 4. For example, category 4, subtype 0,
                // height 4, quality 5 takes the first branch.
                if (this.item.category == 4 && this.item.subType == 0 && this.item.height >= 4 && this.item.quality < 6) {
                    ForgeCostPanel.open(this.item);
                    this.closePanel();
                    break;
                }
                if (this.item.category == 6 && this.item.name.equals("\u82f1\u96c4\u5e16") && this.item.height >= 6) {
                    ForgeCostPanel.open(this.item);
                    this.closePanel();
                    break;
                }
                if (this.item.category == 2 && this.item.subType == 7 && this.item.height >= 6 && this.item.quality < 4) {
                    ForgeCostPanel.open(this.item);
                    this.closePanel();
                    break;
                }
                // Any other item falls back to screen 0.
                ItemUtil.openWindow(this.item, (byte) 1, (byte) 0);
                break;
            }
            case 11: {
                if (this.mode == 2) {
                    this.listener.onEvent(item, (short) (-action));
                    this.closePanel();
                    break;
                }
                ItemUtil.openWindow(this.item, (byte) 1, (byte) 1);
                break;
            }
            case 12: {
                if (this.mode == 2) {
                    this.listener.onEvent(item, (short) (-action));
                    this.closePanel();
                    break;
                }
                ItemUtil.openWindow(this.item, (byte) 1, (byte) 2);
                break;
            }
            case 14: {
                if (this.mode == 2) {
                    this.listener.onEvent(item, (short) (-action));
                    this.closePanel();
                    break;
                }
                // Unlike its neighbours, this case passes this.mode rather than 1 as the second
                // argument.
                ItemUtil.openWindow(this.item, this.mode, (byte) 4);
                break;
            }
            case 19: {
                if (this.mode == 2) {
                    // In mode 2, option 19 is reported to listener as -15, not -19.
                    this.listener.onEvent(item, (short) -15);
                    this.closePanel();
                    break;
                }
                ItemUtil.openWindow(this.item, (byte) 1, (byte) 5);
                break;
            }
            case 20: {
                // The tip panel is built once and afterwards only pointed at the current item; its
                // onFinish() runs on every press.
                if (this.tipPanel == null) {
                    this.tipPanel = new SkillSlotPanel(BackGround.netHandler, (byte) 1, this.item);
                } else {
                    this.tipPanel.data = this.item;
                }
                this.tipPanel.onFinish();
                break;
            }
            case 17: {
                // Option 17 does nothing in mode 2.
                if (this.mode == 2) {
                    return 0;
                }
                // The item is held in a local because closePanel may clear this.item, and the
                // dialog's tag keeps it for case 33.
                final StatusBlock selected = this.item;
                this.closePanel();
                // First use builds the dialog from template 95 and shows it. Later uses refill the
                // same dialog (name child 31, count child 32, icon child 18), add it back and make
                // it currentScreen.
                if (this.detailPanel == null) {
                    if (this.splitTemplateBytes == null) {
                        this.splitTemplateBytes = BackGround.loadResource(95, (byte) 9, new LoadRequest());
                    }
                    this.detailPanel = BackGround.netHandler.createDialog(this.splitTemplateBytes, 0, (ActionListener) this);
                    final TextDlgItem nameText = (TextDlgItem) this.detailPanel.findChildById(31);
                    final TextDlgItem countText = (TextDlgItem) this.detailPanel.findChildById(32);
                    this.detailPanel.tag = selected;
                    nameText.setItemText(selected.name);
                    // Count text is × followed by the height, for example ×12.
                    countText.setItemText("×" + String.valueOf(selected.height));
                    final ActionHandler3 icon = (ActionHandler3) this.detailPanel.findChildById(18);
                    icon.enableIconDraw();
                    icon.setItem(selected);
                    BackGround.netHandler.showDialog(this.detailPanel, true);
                    break;
                }
                final TextDlgItem nameText = (TextDlgItem) this.detailPanel.findChildById(31);
                final TextDlgItem countText = (TextDlgItem) this.detailPanel.findChildById(32);
                this.detailPanel.tag = selected;
                nameText.setItemText(selected.name);
                countText.setItemText("×" + String.valueOf(selected.height));
                ((ActionHandler3) this.detailPanel.findChildById(18)).setItem(selected);
                this.detailPanel.setVisible(true);
                BackGround.netHandler.addDialog(this.detailPanel);
                // Only when another screen is current is that screen's onExit called before the
                // detail dialog takes over.
                if (BackGround.gameThread.currentScreen != this.detailPanel) {
                    BackGround.gameThread.currentScreen.onExit();
                    BackGround.gameThread.currentScreen = this.detailPanel;
                }
                break;
            }
            case 16: {
                final StatusBlock selected = this.item;
                // Splitting needs more than one in the stack; a null item or a height of 1 shows a
                // message instead. The count starts at half the height rounded down, so 7 gives 3.
                if (selected != null && selected.height != 1) {
                    if (this.splitPanel == null) {
                        if (this.fuseTemplateBytes == null) {
                            this.fuseTemplateBytes = BackGround.loadResource(96, (byte) 9, new LoadRequest());
                        }
                        this.splitPanel = BackGround.netHandler.createDialog(this.fuseTemplateBytes, 0, (ActionListener) this);
                        this.titleLabel = (TextDlgItem) this.splitPanel.findChildById(21);
                        this.countLabel = (TextDlgItem) this.splitPanel.findChildById(22);
                        this.titleLabel.setItemText(this.item.name);
                        this.countLabel.setItemText(String.valueOf(this.item.height / 2));
                        BackGround.netHandler.showDialog(this.splitPanel, true);
                        break;
                    }
                    // Reuse refills both labels, shows the dialog, calls onExit on the old screen,
                    // makes the dialog currentScreen and activates it.
                    this.titleLabel.setItemText(selected.name);
                    this.countLabel.setItemText(String.valueOf(selected.height / 2));
                    this.splitPanel.setVisible(true);
                    BackGround.netHandler.addDialog(this.splitPanel);
                    if (BackGround.gameThread.currentScreen != null) {
                        BackGround.gameThread.currentScreen.onExit();
                    }
                    BackGround.gameThread.currentScreen = this.splitPanel;
                    this.splitPanel.activate();
                    break;
                }
                BattleScene.showMessage("该物品只有一件，不能拆分", 0);
                return 0;
            }
            case 23: {
                // Cases 23 to 26 step the split count by -1, -10, +1 and +10 and keep it between 1
                // and height - 1; they do nothing until the split dialog exists.
                if (this.countLabel == null) {
                    return 0;
                }
                final int count = Short.parseShort(this.countLabel.getItemText());
                // At 1 the count stays put: 3 gives 2, and 1 stays 1.
                if (count == 1) {
                    return 0;
                }
                final TextDlgItem countLabel = this.countLabel;
                final int newCount = count - 1;
                countLabel.setItemText(String.valueOf(newCount));
                break;
            }
            case 24: {
                if (this.countLabel == null) {
                    return 0;
                }
                int count = (short) (Short.parseShort(this.countLabel.getItemText()) - 10);
                // A drop to zero or below lands on 1: 15 gives 5, and 7 gives 1.
                if (count <= 0) {
                    count = 1;
                }
                this.countLabel.setItemText(String.valueOf(count));
                break;
            }
            case 25: {
                if (this.countLabel == null) {
                    return 0;
                }
                final StatusBlock selected = this.item;
                int count = (short) (Short.parseShort(this.countLabel.getItemText()) + 1);
                // The upper limit is height - 1, so at least one is left: with height 8, a count
                // of 7 stays 7.
                if (count >= selected.height) {
                    count = (short) (selected.height - 1);
                }
                this.countLabel.setItemText(String.valueOf(count));
                break;
            }
            case 26: {
                if (this.countLabel == null) {
                    return 0;
                }
                final StatusBlock selected = this.item;
                // With height 20, a count of 15 becomes 25 and is clamped to 19.
                int count = (short) (Short.parseShort(this.countLabel.getItemText()) + 10);
                if (count >= selected.height) {
                    count = (short) (selected.height - 1);
                }
                this.countLabel.setItemText(String.valueOf(count));
                break;
            }
            case 27: {
                if (this.countLabel == null) {
                    return 0;
                }
                // The split request body is 5 bytes: item id as a little-endian short at 0, slot
                // at 2, and the count as a little-endian short at 3. It is sent as command 30, and
                // the split dialog is then hidden.
                final StatusBlock selected = this.item;
                final short gid = selected.itemId;
                final byte[] packet = new byte[5];
                GameSocketThread.writeShortLE(gid, packet, 0);
                packet[2] = selected.slot;
                GameSocketThread.writeShortLE(Short.parseShort(this.countLabel.getItemText()), packet, 3);
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 30, (byte) 1, packet);
                this.splitPanel.setVisible(false);
                break;
            }
            case 33: {
                // Acts on the StatusBlock stored in detailPanel.tag, not on this.item.
                if (this.detailPanel == null) {
                    return 0;
                }
                final StatusBlock selected = (StatusBlock) this.detailPanel.tag;
                // An item with quality under 3 and a nonzero category sends command 35 with its id
                // and slot; every other item goes to DiscardTaskItemScene.
                if (selected.quality < 3 && selected.category != 0) {
                    final short gid = selected.itemId;
                    final byte[] packet = new byte[3];
                    GameSocketThread.writeShortLE(gid, packet, 0);
                    packet[2] = selected.slot;
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 35, (byte) 1, packet);
                    this.detailPanel.setVisible(false);
                    break;
                }
                DiscardTaskItemScene.showDiscardTaskItem(selected);
                this.detailPanel.setVisible(false);
                return 0;
            }
            case 82:
            case 83: {
                // When the panel itself closes, it is released and its nextDialog (the parent
                // given to openItem) becomes currentScreen. If the cursor is over that dialog, its
                // calcAmount(126, dataSource) result is returned; otherwise 0 is returned.
                if (item == this.panel) {
                    final Window next = (Window) this.panel.nextDialog;
                    this.panel.release();
                    if (next != null) {
                        BackGround.gameThread.currentScreen = next;
                        if (BackGround.netHandler.hitTestWindow(next, BackGround.gameThread.cursorX, BackGround.gameThread.cursorY)) {
                            return next.calcAmount(126, next.dataSource);
                        }
                    }
                    return 0;
                }
                // A close from any other dialog goes to listener, and the listener's answer is
                // returned.
                if (this.listener != null) {
                    return this.listener.onEvent(item, action);
                }
                break;
            }
            case 100: {
                // The tag must hold a Short; only a positive value sends command 103 with it.
                final short shortValue = (Short) item.tag;
                if (shortValue > 0) {
                    GameNetHandler.socketThread.sendShortPacket((short) 0, (short) 103, (byte) 1, shortValue);
                }
                break;
            }
            case 42: {
                // 42 is the action button's default dataSource; the press goes to listener
                // unchanged.
                if (this.listener != null) {
                    this.listener.onEvent(item, action);
                }
                break;
            }
            default: {
                if (this.listener != null) {
                    this.listener.onEvent(item, action);
                }
                break;
            }
        }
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
    public final void reset() {
    }

    /**
     * Builds the panel from template bytes in a Packet payload, using item, optionIds, title,
     * anchors and limits set earlier; optionIds must not be null. Unlike refreshFromPacket it
     * reads no reply bytes and fills the name, icons and buttons from the StatusBlock alone.
     */
    @Override
    protected final void onEvent(int x, int y, int width, int height, Object data) {
        final byte[] template = (byte[]) ((Packet) data).payload;
        this.slotButtons = new BitmapItem[5];
        this.panel = BackGround.netHandler.createDialog(template, 0, (ActionListener) this);
        this.nameLabel = (TextDlgItem) this.panel.findChildById(1);
        this.iconSub = (ActionHandler3) this.panel.findChildById(2);
        this.levelLabel = (TextDlgItem) this.panel.findChildById(3);
        this.iconBadge = (ActionHandler3) this.panel.findChildById(4);
        this.actionButton = (BitmapItem) this.panel.findChildById(42);
        // A positive fixedLevel replaces the button's dataSource, so presses reach onEvent under
        // that value.
        if (this.fixedLevel > 0) {
            this.actionButton.dataSource = this.fixedLevel;
        }
        // All five option buttons (children 10 to 14) start hidden; the option loop below shows
        // the ones it fills.
        for (int i = 0; i < 5; ++i) {
            (this.slotButtons[i] = (BitmapItem) this.panel.findChildById(i + 10)).setVisible(false);
        }
        // The panel's dataBuffer is kept so onRemove can restore it on event -1000.
        this.savedData = this.panel.dataBuffer;
        this.actionButton.setItemText(this.title);
        this.iconMain = (ActionHandler3) this.panel.findChildById(44);
        this.iconMain.enableIconDraw();
        this.nameLabel.setItemText(this.item.name);
        this.nameLabel.setItemTextColor(GameTables.colorTable[this.item.quality]);
        // Category 3 items of quality 3 or more get badge frame quality - 2, so quality 5 gives 3;
        // every other item hides the badge.
        if (this.item.category == 3 && this.item.quality >= 3) {
            this.iconBadge.setPlayActionIndex((byte) (this.item.quality - 3 + 1), (byte) (-1));
        }
        else {
            this.iconBadge.setVisible(false);
        }
        this.iconBadge.changeGid(77, 0);
        this.iconSub.setPlayActionIndex(this.item.baseValue, (byte) (-1));
        boolean flagged = false;
        // Only category 3 items pass their extraFlag as a flag to setItemInfo; for other items it
        // stays false.
        if (this.item.category == 3) {
            flagged = (this.item.extraFlag > 0);
        }
        this.iconMain.setItemInfo(this.baseValue, this.item.quality, true, GameTables.codeIds[this.item.tierA], (short) 0, this.item.bindType == 1, flagged, false, this.item.height, this.item.baseValue);
        // top is pulled up so the panel ends at maxY, but never above 0. left moves to the other
        // side of the anchor if the panel would cross maxX, then is clamped at 0. Example: anchorX
        // 300, offsetX 10, width 200 and maxX 480 give 510 > 480, so left becomes 110.
        short left = (short) (this.anchorX + this.offsetX);
        short top = this.anchorY;
        if (this.panel.height + top > this.maxY) {
            top = (short) (this.maxY - this.panel.height);
        }
        if (top < 0) {
            top = 0;
        }
        // flip to the left side when the panel would run past the right edge
        if (this.panel.width + left > this.maxX) {
            left -= this.panel.width;
        }
        final short clampedLeft = (left < 0) ? (short) 0 : left;
        this.panel.setClientOrgX(clampedLeft);
        this.panel.setClientOrgY(top);
        // The action button shows only for items in the bag.
        this.actionButton.setVisible(this.inBag);
        this.hasExtra = false;
        // Each option fills the button at its own index, except id 18, which always goes to button
        // 4 and ends the loop. Once button 4 is filled and there are more than five ids, the ids
        // after it go to extraIds. Example: {10, 11, 18, 12, 13, 14} puts 10 and 11 on buttons 0
        // and 1 and 18 on button 4, and keeps {12, 13, 14} in extraIds.
        for (int i = 0; i < this.optionIds.length; ++i) {
            if (this.optionIds[i] == 18) {
                this.slotButtons[4].dataSource = (short) this.optionIds[i];
                this.slotButtons[4].setVisible(true);
                this.slotButtons[4].setItemText("详情>>");
                // With five or fewer ids in all, any ids after 18 are not kept.
                if (this.optionIds.length > 5) {
                    this.extraIds = new int[this.optionIds.length - i - 1];
                    for (int j = i + 1, k = 0; j < this.optionIds.length; ++j, ++k) {
                        this.extraIds[k] = this.optionIds[j];
                    }
                    this.hasExtra = true;
                    break;
                }
                break;
            }
            else {
                this.slotButtons[i].dataSource = (short) this.optionIds[i];
                this.slotButtons[i].setItemText(menuLabels[this.optionIds[i] - 10]);
                this.slotButtons[i].setVisible(true);
                if (i < 4) {
                    continue;
                }
                if (this.optionIds.length > 5) {
                    this.hasExtra = true;
                    this.extraIds = new int[this.optionIds.length - i - 1];
                    for (int j2 = i + 1, k2 = 0; j2 < this.optionIds.length; ++j2, ++k2) {
                        this.extraIds[k2] = this.optionIds[j2];
                    }
                    break;
                }
                break;
            }
        }
        // Closing the panel with 82 or 83 returns to parentPanel through this link.
        this.panel.nextDialog = this.parentPanel;
        BackGround.netHandler.showDialog(this.panel, true);
    }

    /**
     * Stores the caller's item and display settings. It then either rebuilds at once from
     * item.extraData (the reply bytes cached by an earlier refreshFromPacket) or asks the server
     * with a request chosen by mode. On the network path the panel appears only when
     * refreshFromPacket receives the reply.
     */
    public final void openItem(final ActionListener listener, final StatusBlock item, final short anchorX, final boolean inBag, final String title, final Window parentPanel, final int[] optionIds, final byte mode, final boolean keepOpen) {
        this.listener = listener;
        this.anchorX = anchorX;
        // anchorY is always 0 here; only anchorX comes from the caller.
        this.anchorY = 0;
        this.baseValue = item.itemId;
        this.parentPanel = parentPanel;
        this.optionIds = optionIds;
        this.mode = mode;
        this.keepOpen = keepOpen;
        this.item = item;
        this.inBag = inBag;
        if (title != null) {
            this.title = title;
        }
        // A cached reply skips the network. Modes 4 and above fall back to 0 here, as they would
        // after sending.
        if (item.extraData != null) {
            if (this.mode >= 4) {
                this.mode = 0;
            }
            this.refreshFromPacket(item.extraData);
            return;
        }
        switch (this.mode) {
            case 0: {
                // Mode 0 sends only when a sourceId is known. The 13-byte body holds sourceId at
                // 0, sourceSlot at 4, item id at 8 and slot at 10, and the last two bytes stay 0;
                // it is sent as command 26.
                if (this.sourceId != 0) {
                    final byte[] packet = new byte[13];
                    GameSocketThread.writeIntLE(this.sourceId, packet, 0);
                    GameSocketThread.writeIntLE(this.sourceSlot, packet, 4);
                    GameSocketThread.writeShortLE(this.item.itemId, packet, 8);
                    packet[10] = this.item.slot;
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 26, (byte) 1, packet);
                }
                break;
            }
            case 1: {
                // Mode 1 sends the item id and slot in a 4-byte body as command 33 and keeps mode
                // 1, which enables quick sell in onEvent.
                final byte[] packet = new byte[4];
                GameSocketThread.writeShortLE(this.item.itemId, packet, 0);
                packet[2] = this.item.slot;
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 33, (byte) 1, packet);
                break;
            }
            case 2: {
                // The slot is sent negated, next to sourceId.
                GameNetHandler.socketThread.sendIntByteB(this.sourceId, (byte) (-this.item.slot));
                break;
            }
            case 3: {
                GameNetHandler.socketThread.sendShortByte(this.item.itemId, this.item.slot);
                break;
            }
            case 4: {
                // Modes 4 to 7 reset mode to 0 before sending, so refreshFromPacket accepts a
                // reply whose mode byte is 0. Mode 4 sends the item serial at 0 and the slot at 4
                // as command 54.
                final byte[] packet = new byte[5];
                this.mode = 0;
                GameSocketThread.writeIntLE(this.item.serial, packet, 0);
                packet[4] = this.item.slot;
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 54, (byte) 1, packet);
                break;
            }
            case 5: {
                this.mode = 0;
                // Mode 5 sends only the serial.
                GameNetHandler.socketThread.sendLongCommand(this.item.serial);
                break;
            }
            case 6: {
                // Mode 6 puts the slot first and the serial at bytes 1 to 4; it is sent as command
                // 117.
                final byte[] packet = new byte[5];
                packet[0] = item.slot;
                this.mode = 0;
                GameSocketThread.writeIntLE(item.serial, packet, 1);
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 117, (byte) 1, packet);
                break;
            }
            case 7: {
                // Mode 7 sends mode 1's request but resets mode to 0.
                final byte[] packet = new byte[4];
                this.mode = 0;
                GameSocketThread.writeShortLE(this.item.itemId, packet, 0);
                packet[2] = this.item.slot;
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 33, (byte) 1, packet);
                break;
            }
            case 8: {
                // Mode 8 sends mode 1's request but leaves mode at 2 with pendingMode 1. The reply
                // tagged 1 is therefore still accepted, while option presses go to listener.
                final byte[] packet = new byte[4];
                GameSocketThread.writeShortLE(this.item.itemId, packet, 0);
                packet[2] = this.item.slot;
                this.pendingMode = 1;
                this.mode = 2;
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 33, (byte) 1, packet);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets fixedLevel and delegates to openItem. openItem itself leaves fixedLevel as it is, so
     * the value stays for later calls until it is set again.
     */
    public final void openItemWithLevel(final ActionListener listener, final StatusBlock item, final short anchorX, final boolean inBag, final String title, final short fixedLevel, final Window parentPanel, final int[] optionIds, final byte mode, final boolean keepOpen) {
        this.fixedLevel = fixedLevel;
        this.openItem(listener, item, anchorX, inBag, title, parentPanel, optionIds, mode, keepOpen);
    }

    /**
     * Turns one reply into a filled detail panel. The bytes are read in order with a running pos:
     * header, name, id, price, slot and common fields, then either equipment fields for kind 3 or
     * a plain property list, then a footer string. Each read depends on the lengths read before
     * it, so fields must be consumed in exactly this order.
     */
    public final void refreshFromPacket(final byte[] data) {
        // Header: sourceId at bytes 4 to 7, a no-buyback flag at 8 and the reply's mode at 9.
        this.sourceId = GameSocketThread.readIntLE(data, 4);
        final byte noBuyback = data[8];
        final byte packetMode = data[9];
        // A reply that arrives with no item open gets a blank StatusBlock and takes its mode from
        // the packet, so the check below passes.
        if (this.item == null) {
            this.item = new StatusBlock();
            this.mode = packetMode;
            this.inBag = false;
            this.optionIds = new int[0];
        }
        // Without cached data, a reply is dropped unless its mode byte matches mode or
        // pendingMode. For example, after mode 8 (mode 2, pendingMode 1) a reply with mode 1 is
        // accepted and one with mode 0 is not.
        if (this.item.extraData == null && this.mode != packetMode && this.pendingMode != packetMode) {
            return;
        }
        final BattleScene gameState = GameNetHandler.gameState;
        // Waits up to 30 steps of 10 ms while a previous layout is busy, then resets any old
        // panel. item and inBag are saved around panel.reset() and put back, so a reset that
        // clears them, as onFinish does, does not lose the item being shown.
        synchronized (this) {
            int waited = 0;
            while (this.busy) {
                final int next = waited + 1;
                if (waited >= 30) {
                    break;
                }
                SystemClock.sleep(10);
                waited = next;
            }
            this.busy = false;
            if (ItemPanel.instance.panel != null) {
                final StatusBlock item = this.item;
                final boolean inBag = this.inBag;
                ItemPanel.instance.panel.reset();
                ItemPanel.instance.panel = null;
                this.item = item;
                this.inBag = inBag;
            }
        }
        // optionIds may be null after onFinish; an empty array keeps the length checks below
        // working.
        if (this.optionIds == null) {
            this.optionIds = new int[0];
        }
        byte[] template;
        // Outside the bag with no options, template 83 is used; otherwise template 82, which has
        // the button row.
        if (!this.inBag && this.optionIds.length <= 0) {
            if (this.emptyTemplateBytes == null) {
                this.emptyTemplateBytes = BackGround.loadResource(83, (byte) 9, new LoadRequest());
            }
            template = this.emptyTemplateBytes;
        }
        else {
            if (this.templateBytes == null) {
                this.templateBytes = BackGround.loadResource(82, (byte) 9, new LoadRequest());
            }
            template = this.templateBytes;
        }
        this.panel = BackGround.netHandler.createDialog(template, 0, (ActionListener) this);
        // An item id of 0 gets no parent dialog to return to on close.
        if (this.item.itemId == 0) {
            this.panel.nextDialog = null;
        }
        else {
            this.panel.nextDialog = this.parentPanel;
        }
        // Children of content node 6: 1 is the name, 2 the star icon, 43 the item icon, 5 the
        // attribute list, 4 the grade icon, 8 the sell link and 9 the enhancement bar.
        final PanelNode contentNode = (PanelNode) this.panel.findChildById(6);
        final TextDlgItem nameText = (TextDlgItem) contentNode.findChildById(1);
        final ActionHandler3 starIcon = (ActionHandler3) contentNode.findChildById(2);
        final ActionHandler3 itemIcon = (ActionHandler3) contentNode.findChildById(43);
        itemIcon.enableIconDraw();
        final PanelNode attrNode = (PanelNode) contentNode.findChildById(5);
        final ActionHandler3 gradeIcon = (ActionHandler3) contentNode.findChildById(4);
        final LinkDlgItem sellLink = (LinkDlgItem) contentNode.findChildById(8);
        final DrawDialogItem enhanceBar = (DrawDialogItem) contentNode.findChildById(9);
        // The button row (node 7, buttons 10 to 14) is used only with template 82; all five
        // buttons are reset to hidden with dataSource 0 before being filled.
        if (this.inBag || this.optionIds.length > 0) {
            final PanelNode buttonNode = (PanelNode) contentNode.findChildById(7);
            this.slotButtons = new BitmapItem[5];
            for (int i = 0; i < 5; ++i) {
                (this.slotButtons[i] = (BitmapItem) buttonNode.findChildById(i + 10)).setFontId(0);
                this.slotButtons[i].setFontSize(0.0f);
                this.slotButtons[i].setVisible(false);
                this.slotButtons[i].dataSource = 0;
            }
            this.hasExtra = false;
            int first;
            if (this.optionIds.length > 4) {
                // the first button becomes "其它..." and the rest move to extraIds
                this.extraIds = new int[this.optionIds.length - 3];
                // Example: six options {10, 11, 12, 13, 14, 15} give shown {19, 10, 11, 12} and
                // extraIds {13, 14, 15}; id 19 shows menuLabels[9].
                for (int j = 3, k = 0; j < this.optionIds.length; ++j, ++k) {
                    this.extraIds[k] = this.optionIds[j];
                }
                this.hasExtra = true;
                final int[] shown = new int[4];
                System.arraycopy(this.optionIds, 0, shown, 1, 3);
                shown[0] = 19;
                this.optionIds = shown;
                first = 0;
            }
            else {
                // Four or fewer options are right-aligned in four slots: {10, 15} gives first 2
                // and shown {0, 0, 10, 15}, so only buttons 2 and 3 appear. With no options, first
                // is 4 and only the action button remains.
                first = 4 - this.optionIds.length;
                final int[] shown = new int[4];
                System.arraycopy(this.optionIds, 0, shown, first, 4 - first);
                this.optionIds = shown;
            }
            // Only entries from first onward are drawn, so the zero padding never reaches
            // menuLabels.
            for (int l = first; l < 4; ++l) {
                this.slotButtons[l].setItemText(menuLabels[this.optionIds[l] - 10]);
                this.slotButtons[l].setVisible(true);
                this.slotButtons[l].dataSource = (short) this.optionIds[l];
            }
            // Button 4 is the action button: its dataSource is fixedLevel when positive, else 42,
            // which onEvent forwards to listener.
            this.actionButton = this.slotButtons[4];
            if (this.fixedLevel > 0) {
                this.actionButton.dataSource = this.fixedLevel;
            }
            else {
                this.actionButton.dataSource = 42;
            }
            // In the bag it shows title if one is set; outside the bag it shows a fixed label,
            // greyed out and with inited false.
            if (this.inBag) {
                if (this.title != null) {
                    this.actionButton.setItemText(this.title);
                }
            }
            else {
                this.actionButton.setItemText("使用");
                this.actionButton.setGrey(true);
                this.actionButton.inited = false;
            }
            this.actionButton.setVisible(true);
        }
        // The name starts at byte 10; readUnicodeString returns the text, and the code advances by
        // length * 2 + 2. With a 4-character name pos becomes 20: uid at 20-21, price at 22-25,
        // slot at 26, then eight single-byte fields from 27.
        final StatusBlock[] bagItems = BattleScene.hud.items;
        final String itemName = GameSocketThread.readUnicodeString(data, 10);
        int pos = itemName.length() * 2 + 2 + 10;
        final short uid = GameSocketThread.readShortLE(data, pos);
        pos += 2;
        final int price = GameSocketThread.readIntLE(data, pos);
        pos += 4;
        final byte slot = data[pos++];
        this.itemType = slot;
        StatusBlock target;
        // Chooses which StatusBlock gets the cached bytes. Slot 127, or a reopen from cache, uses
        // this.item. A slot of 0 or more uses that bag entry only if its itemId equals uid. A
        // negative slot s uses equipment entry -1 - s (-1 gives 0, -3 gives 2) through its tag.
        // Any miss falls back to this.item.
        if (slot != 127 && this.item.extraData == null) {
            if (slot >= 0) {
                if (slot < bagItems.length && bagItems[slot].itemId == uid) {
                    target = bagItems[slot];
                }
                else {
                    target = this.item;
                }
            }
            else {
                final int entryIndex = -1 - slot;
                target = entryIndex < gameState.battle.equipSlots.length
                        ? (StatusBlock) gameState.battle.equipSlots[entryIndex].tag : null;
                if (target == null) {
                    target = this.item;
                }
            }
        }
        else {
            target = this.item;
        }
        // Caching the reply lets the next openItem for this item rebuild without the network; a
        // time-limited property (id 16) clears it again below.
        target.extraData = data;
        final byte job = data[pos++];
        // Level is read as unsigned, so 200 stays 200.
        final short level = GameSocketThread.readUnsignedByte(data, pos++);
        final byte gender = data[pos++];
        final byte bindFlag = data[pos++];
        final byte grade = data[pos++];
        final byte kind = data[pos++];
        final byte stars = data[pos++];
        final byte soulFlag = data[pos++];
        nameText.setItemText(itemName);
        nameText.setItemTextColor(GameTables.colorTable[grade]);
        byte spirit;
        byte divineTier;
        // Only kind 3 carries two more bytes, a tier and a spirit value. They are stored raw on
        // the target, then the tier is clamped to 0..9 because it indexes codeIds, bonusTextA and
        // bonusTextB.
        if (kind == 3) {
            divineTier = data[pos++];
            spirit = data[pos++];
            target.tierA = divineTier;
            target.tierB = spirit;
            if (divineTier > 9) {
                divineTier = 9;
            }
            else if (divineTier < 0) {
                divineTier = 0;
            }
            // Each grade sets the tooltip text, badge frame (gid 77) and help link ids in tag.
            // onEvent cases 2 and 4 play these through EventBus. For grade 6 the frame is
            // divineTier+4, so tier 2 gives frame 6.
            switch (grade) {
                case 3: {
                    gradeIcon.text8 = "\u7eff\u8272\u88c5\u5907\n\u901a\u8fc7\u201c\u5408\u6210\u201d\u53ef\u63d0\u5347\u5230\u7d2b\u8272\u7b7e\u540d\u88c5\u5907\n\u901a\u8fc7\u201c\u5f3a\u5316\u201d\u53ef\u5927\u5e45\u63d0\u5347\u6218\u529b\n\u901a\u8fc7\u201c\u9576\u5d4c\u201d\u53ef\u83b7\u5f97\u989d\u5916\u5c5e\u6027\n";
                    gradeIcon.changeGid(77, 1);
                    gradeIcon.tag = new int[] { 5923, 0, 5889, 0, 5927, 0, 5891, 0, 5911, 0 };
                    break;
                }
                case 4: {
                    gradeIcon.text8 = "\u7d2b\u8272\u88c5\u5907\n\u901a\u8fc7\u201c\u5408\u6210\u201d\u53ef\u63d0\u5347\u5230\u5b8c\u7f8e\u7b7e\u540d\u88c5\u5907\n\u901a\u8fc7\u201c\u6d17\u70bc\u201d\u53ef\u8c03\u6574\u88c5\u5907\u5c5e\u6027\n\u901a\u8fc7\u201c\u5f3a\u5316\u201d\u53ef\u5927\u5e45\u63d0\u5347\u6218\u529b\n\u901a\u8fc7\u201c\u9576\u5d4c\u201d\u53ef\u83b7\u5f97\u989d\u5916\u5c5e\u6027";
                    gradeIcon.changeGid(77, 2);
                    gradeIcon.tag = new int[] { 5924, 0, 5889, 0, 5928, 0, 5892, 0, 5891, 0, 5911, 0 };
                    break;
                }
                case 5: {
                    gradeIcon.text8 = "\u5b8c\u7f8e\u88c5\u5907\n\u901a\u8fc7\u201c\u5408\u6210\u201d\u53ef\u63d0\u5347\u5230\u795e\u5723\u7b7e\u540d\u88c5\u5907\n\u901a\u8fc7\u201c\u6d17\u70bc\u201d\u53ef\u8c03\u6574\u88c5\u5907\u5c5e\u6027\n\u901a\u8fc7\u201c\u5f3a\u5316\u201d\u53ef\u5927\u5e45\u63d0\u5347\u6218\u529b\n\u901a\u8fc7\u201c\u9576\u5d4c\u201d\u53ef\u83b7\u5f97\u989d\u5916\u5c5e\u6027";
                    gradeIcon.changeGid(77, 3);
                    gradeIcon.tag = new int[] { 5925, 0, 5889, 0, 5929, 0, 5892, 0, 5891, 0, 5911, 0 };
                    break;
                }
                case 6: {
                    gradeIcon.text8 = "\u795e\u5723\u88c5\u5907(\u6700\u9ad8)\n\u795e\u5723\u88c5\u5907(\u975e\u9a6c\u88c5)\u53ef\u4ee5\u7194\u70bc\u4e3a\u8865\u5929\u77f3\uff0c\u7528\u4e8e\u6ee1\u7075\u795e\u88c5\u8dc3\u8fc1\n\u6ee1\u7075\u795e\u88c5\u901a\u8fc7\u201c\u8dc3\u8fc1\u201d\u53ef\u5927\u5e45\u63d0\u5347\u6218\u529b\uff0c\u6700\u9ad8\u53ef\u8dc3\u8fc19\u8f6c\u795e\u5668\n\u901a\u8fc7\u201c\u6d17\u70bc\u201d\u53ef\u8c03\u6574\u88c5\u5907\u5c5e\u6027\n\u901a\u8fc7\u201c\u5f3a\u5316\u201d\u53ef\u5927\u5e45\u63d0\u5347\u6218\u529b\n\u901a\u8fc7\u201c\u9576\u5d4c\u201d\u53ef\u83b7\u5f97\u989d\u5916\u5c5e\u6027";
                    gradeIcon.changeGid(77, (byte) (divineTier + 4));
                    gradeIcon.tag = new int[] { 5926, 0, 5893, 0, 5894, 0, 5892, 0, 5891, 0, 5911, 0 };
                    break;
                }
                default: {
                    gradeIcon.text8 = "\u88c5\u5907\u989c\u8272\u4ece\u767d-\u84dd-\u9ec4-\u7eff-\u7d2b-\u5b8c\u7f8e-\u795e\u5723\u6218\u529b\u8d28\u53d8\n\u7eff\u8272\u4ee5\u4e0a\u53ef\u51fa\u552e\u7ed9\u7cfb\u7edf\n11\u4ef6\u7b7e\u540d\u88c5\u5907\u5c06\u83b7\u5f97\u201d\u5957\u88c5\u201c\u5c5e\u6027\u52a0\u6210\n\u901a\u8fc7\u201c\u5408\u6210\u201d\u53ef\u63d0\u5347\u989c\u8272\u53ca\u6218\u529b";
                    gradeIcon.changeGid(77, 0);
                    gradeIcon.tag = new int[] { 5894, 0, 5912, 0 };
                    break;
                }
            }
            // Star counts outside 0 to 15 leave starIcon's text8 and tag as the template set them.
            switch (stars) {
                case 0: {
                    starIcon.text8 = "\u201c0\u201d\u661f\u88c5\u5907\uff0c\u8d77\u6b65\u5957\u88c5\u201d5\u661f\u5957\u88c5\u201c\n\u201c\u5f3a\u5316\u201d\u53ef\u5347\u661f\u53ca\u5927\u5e45\u589e\u52a0\u6218\u529b\n\u5168\u595711\u4ef6\u201c5\u661f+\u201d\u88c5\u5907\n\u53ef\u83b7\u5f975\u661f\u5957\u88c5\u5c5e\u6027\u52a0\u6210";
                    starIcon.tag = new int[] { 5954, 0, 5945, 0, 5905, 0, 5946, 0 };
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4: {
                    starIcon.text8 = "\u201c" + (int) stars
                            + "\u201d\u661f\u88c5\u5907\uff0c\u8d77\u6b65\u5957\u88c5\u201d5\u661f\u5957\u88c5\u201c\n\u201c\u5f3a\u5316\u201d\u53ef\u5347\u661f\u53ca\u5927\u5e45\u589e\u52a0\u6218\u529b\n\u5168\u595711\u4ef6\u201c5\u661f+\u201d\u88c5\u5907\n\u53ef\u83b7\u5f975\u661f\u5957\u88c5\u5c5e\u6027\u52a0\u6210";
                    // For 1 to 15 stars the first link id is stars + 5929; for example 3 stars
                    // give 5932.
                    starIcon.tag = new int[] { stars + 5929, 0, 5945, 0, 5905, 0, 5946, 0 };
                    break;
                }
                case 5: {
                    starIcon.text8 = "\u201c5\u661f\u201d\u88c5\u5907\n\u201c\u5f3a\u5316\u201d\u53ef\u5347\u661f\u53ca\u5927\u5e45\u589e\u52a0\u6218\u529b\n\u5168\u595711\u4ef6\u201c5\u661f+\u201d\u88c5\u5907\n\u53ef\u83b7\u5f975\u661f\u5957\u88c5\u5c5e\u6027\u52a0\u6210";
                    starIcon.tag = new int[] { stars + 5929, 0, 5905, 0, 5946, 0 };
                    break;
                }
                case 6: {
                    starIcon.text8 = "\u201c6\u661f\u201d\u88c5\u5907\n\u201c\u5f3a\u5316\u201d\u53ef\u5347\u661f\u53ca\u5927\u5e45\u589e\u52a0\u6218\u529b\n\u5168\u595711\u4ef6\u201c5\u661f+\u201d\u88c5\u5907\n\u53ef\u83b7\u5f975\u661f\u5957\u88c5\u5c5e\u6027\u52a0\u6210";
                    starIcon.tag = new int[] { stars + 5929, 0, 5905, 0, 5946, 0 };
                    break;
                }
                case 7: {
                    starIcon.text8 = "\u201c7\u661f\u201d\u88c5\u5907\n\u201c\u5f3a\u5316\u201d\u53ef\u5347\u661f\u53ca\u5927\u5e45\u589e\u52a0\u6218\u529b\n\u5168\u595711\u4ef6\u201c5\u661f+\u201d\u88c5\u5907\n\u53ef\u83b7\u5f975\u661f\u5957\u88c5\u5c5e\u6027\u52a0\u6210";
                    starIcon.tag = new int[] { stars + 5929, 0, 5905, 0, 5946, 0 };
                    break;
                }
                case 8: {
                    starIcon.text8 = "\u201c8\u661f\u201d\u88c5\u5907\n\u201c\u5f3a\u5316\u201d\u53ef\u5347\u661f\u53ca\u5927\u5e45\u589e\u52a0\u6218\u529b\n\u5168\u595711\u4ef6\u201c8\u661f+\u201d\u88c5\u5907\n\u53ef\u83b7\u5f978\u661f\u5957\u88c5\u5c5e\u6027\u52a0\u6210";
                    starIcon.tag = new int[] { stars + 5929, 0, 5905, 0, 5947, 0 };
                    break;
                }
                case 9: {
                    starIcon.text8 = "\u201c9\u661f\u201d\u88c5\u5907\n\u201c\u5f3a\u5316\u201d\u53ef\u5347\u661f\u53ca\u5927\u5e45\u589e\u52a0\u6218\u529b\n\u5168\u595711\u4ef6\u201c8\u661f+\u201d\u88c5\u5907\n\u53ef\u83b7\u5f978\u661f\u5957\u88c5\u5c5e\u6027\u52a0\u6210";
                    starIcon.tag = new int[] { stars + 5929, 0, 5905, 0, 5947, 0 };
                    break;
                }
                case 10: {
                    starIcon.text8 = "\u201c10\u661f\u201d\u88c5\u5907\n\u201c\u5f3a\u5316\u201d\u53ef\u5347\u661f\u53ca\u5927\u5e45\u589e\u52a0\u6218\u529b\n\u5168\u595711\u4ef6\u201c10\u661f+\u201d\u88c5\u5907\n\u53ef\u83b7\u5f9710\u661f\u5957\u88c5\u5c5e\u6027\u52a0\u6210";
                    starIcon.tag = new int[] { stars + 5929, 0, 5905, 0, 5948, 0 };
                    break;
                }
                case 11: {
                    starIcon.text8 = "\u201c11\u661f\u201d\u88c5\u5907\n\u201c\u5f3a\u5316\u201d\u53ef\u5347\u661f\u53ca\u5927\u5e45\u589e\u52a0\u6218\u529b\n\u5168\u595711\u4ef6\u201c10\u661f+\u201d\u88c5\u5907\n\u53ef\u83b7\u5f9710\u661f\u5957\u88c5\u5c5e\u6027\u52a0\u6210";
                    starIcon.tag = new int[] { stars + 5929, 0, 5905, 0, 5948, 0 };
                    break;
                }
                case 12: {
                    starIcon.text8 = "\u201c12\u661f\u201d\u88c5\u5907\n\u201c\u5f3a\u5316\u201d\u53ef\u5347\u661f\u53ca\u5927\u5e45\u589e\u52a0\u6218\u529b\n\u5168\u595711\u4ef6\u201c12\u661f+\u201d\u88c5\u5907\n\u53ef\u83b7\u5f9712\u661f\u5957\u88c5\u5c5e\u6027\u52a0\u6210";
                    starIcon.tag = new int[] { stars + 5929, 0, 5905, 0, 5949, 0 };
                    break;
                }
                case 13: {
                    starIcon.text8 = "\u201c13\u661f\u201d\u88c5\u5907\n\u201c\u5f3a\u5316\u201d\u53ef\u5347\u661f\u53ca\u5927\u5e45\u589e\u52a0\u6218\u529b\n\u5168\u595711\u4ef6\u201c13\u661f+\u201d\u88c5\u5907\n\u53ef\u83b7\u5f9713\u661f\u5957\u88c5\u5c5e\u6027\u52a0\u6210";
                    starIcon.tag = new int[] { stars + 5929, 0, 5905, 0, 5950, 0 };
                    break;
                }
                case 14: {
                    starIcon.text8 = "\u201c14\u661f\u201d\u88c5\u5907\n\u201c\u5f3a\u5316\u201d\u53ef\u5347\u661f\u53ca\u5927\u5e45\u589e\u52a0\u6218\u529b\n\u5168\u595711\u4ef6\u201c14\u661f+\u201d\u88c5\u5907\n\u53ef\u83b7\u5f9714\u661f\u5957\u88c5\u5c5e\u6027\u52a0\u6210";
                    starIcon.tag = new int[] { stars + 5929, 0, 5905, 0, 5951, 0 };
                    break;
                }
                case 15: {
                    starIcon.text8 = "\u201c15\u661f\uff08\u6ee1\u661f\uff09\u201d\u88c5\u5907\u201d\n\u5168\u595711\u4ef6\u201c15\u661f\u201d\u88c5\u5907\n\u53ef\u83b7\u5f9715\u661f\u5957\u88c5\u5c5e\u6027\u52a0\u6210";
                    starIcon.tag = new int[] { stars + 5929, 0, 5952, 0 };
                    break;
                }
                default:
                    break;
            }
        }
        else {
            // Non-equipment hides both icons. A null tag makes onEvent skip EventBus. Zeroing
            // divineTier keeps codeIds[divineTier] in range.
            gradeIcon.setVisible(false);
            gradeIcon.tag = null;
            starIcon.setVisible(false);
            starIcon.tag = null;
            spirit = 0;
            divineTier = 0;
        }
        // Only category 3 targets pass their extraFlag as a flag.
        boolean flagged = false;
        if (target.category == 3) {
            flagged = (target.extraFlag > 0);
        }
        // The item icon gets uid, the grade colour, the codeIds entry for the clamped tier, bind
        // state from bindFlag == 1, a count of 1 and stars; the star icon's frame is the star
        // count.
        itemIcon.setItemInfo(uid, grade, true, GameTables.codeIds[divineTier], (short) 0, bindFlag == 1, flagged, false, (short) 1, stars);
        starIcon.setPlayActionIndex(stars, (byte) (-1));
        if (kind == 3) {
            // Kind 3 continues with the maker name (shown when non-empty), two serial numbers
            // (each shown only when positive) and a score that is always shown. An empty string
            // still takes 2 bytes, which matches length * 2 + 2 with length 0.
            final String maker = GameSocketThread.readUnicodeString(data, pos);
            if (maker.length() != 0) {
                pos = maker.length() * 2 + 2 + pos;
                attrNode.addChild(new TextDlgItem(null, null, (short) 17, (short) 0, (short) 0, (byte) 1, -4605511, 0, 0, 0, 0,
                        (short) 0, 0, maker + "\u6253\u9020", attrNode, (byte) 0, null));
            }
            else {
                pos += 2;
            }
            final int gradeSerial = GameSocketThread.readIntLE(data, pos);
            pos += 4;
            if (gradeSerial > 0) {
                // The serial label has one text for grade 6 and another for other grades; the
                // value uses the grade colour.
                final String serialLabel = grade == 6 ? "\u795e\u5723\u7f16\u53f7:" : "\u5b8c\u7f8e\u7f16\u53f7:";
                attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -987136, 0, 0, 0, 0,
                        (short) 0, 0, serialLabel, attrNode, (byte) 0, null));
                attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, GameTables.colorTable[grade], 0, 0, 0, 0,
                        (short) 0, 0, String.valueOf(gradeSerial), attrNode, (byte) 0, null));
            }
            final int starSerial = GameSocketThread.readIntLE(data, pos);
            pos += 4;
            if (starSerial > 0) {
                // The star serial label has three forms: one for 15 stars, one for 10 to 14, and
                // one below 10.
                String serialLabel = "\u4e94\u661f\u7f16\u53f7:";
                if (stars == 15) {
                    serialLabel = "\u6ee1\u661f\u7f16\u53f7:";
                }
                else if (stars >= 10) {
                    serialLabel = "\u5341\u661f\u7f16\u53f7:";
                }
                attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -987136, 0, 0, 0, 0,
                        (short) 0, 0, serialLabel, attrNode, (byte) 0, null));
                attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, GameTables.colorTable[grade], 0, 0, 0, 0,
                        (short) 0, 0, String.valueOf(starSerial), attrNode, (byte) 0, null));
            }
            final int score = GameSocketThread.readIntLE(data, pos);
            pos += 4;
            attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -987136, 0, 0, 0, 0, (short) 0, 0,
                    "\u6218\u529b\u8bc4\u5206:", attrNode, (byte) 0, null));
            attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, GameTables.colorTable[grade], 0, 0, 0, 0, (short) 0, 0,
                    String.valueOf(score), attrNode, (byte) 0, null));
        }
        // The level colour depends on whether hud.level reaches the required level. Gender, when
        // positive, is coloured by comparison with gameState.genderType; it is added after the
        // level items when a level is shown, and as its own label otherwise.
        if (level > 0) {
            attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0, (short) 0,
                    0, "\u7b49\u7ea7:", attrNode, (byte) 0, null));
            final int levelColor = BattleScene.hud.level >= level ? -16711936 : -65536;
            attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, levelColor, 0, 0, 0, 0, (short) 0, 0,
                    String.valueOf(level), attrNode, (byte) 0, null));
            if (gender > 0) {
                final int genderColor = gender == gameState.genderType ? -16711936 : -65536;
                attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -1118482, 15, 0, 0, 0,
                        (short) 0, 0, "\u6027\u522b:", attrNode, (byte) 0, null));
                attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, genderColor, 0, 0, 0, 0, (short) 0, 0,
                        labelAt(GameTables.genderNames, gender), attrNode, (byte) 0, null));
            }
        }
        else if (gender > 0) {
            final int genderColor = gender == gameState.genderType ? -16711936 : -65536;
            attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0, (short) 0,
                    0, "\u6027\u522b:", attrNode, (byte) 0, null));
            attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, genderColor, 0, 0, 0, 0, (short) 0, 0,
                    labelAt(GameTables.genderNames, gender), attrNode, (byte) 0, null));
        }
        // A job of 0 or more shows the class name, coloured by whether it equals
        // gameState.classIndex, and the price in that same colour. A negative job shows only the
        // price, in a fixed colour. A negative price is shown as its absolute value: -500 gives
        // 500.
        if (job >= 0) {
            attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0, (short) 0,
                    0, "\u804c\u4e1a:", attrNode, (byte) 0, null));
            int jobColor;
            if (job == gameState.classIndex) {
                jobColor = -16711936;
            }
            else {
                jobColor = -65536;
            }
            attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, jobColor, 0, 0, 0, 0, (short) 0, 0,
                    labelAt(GameTables.classNames, job), attrNode, (byte) 0, null));
            if (price > 0) {
                attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -1118482, 15, 0, 0, 0,
                        (short) 0, 0, "\u4ef7\u683c:", attrNode, (byte) 0, null));
                attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, jobColor, 0, 0, 0, 0, (short) 0, 0,
                        String.valueOf(price), attrNode, (byte) 0, null));
            }
            if (price < 0) {
                attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 15, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0,
                        (short) 0, 0, "\u4ef7\u683c:", attrNode, (byte) 0, null));
                attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, jobColor, 0, 0, 0, 0, (short) 0, 0,
                        String.valueOf(-price), attrNode, (byte) 0, null));
            }
        }
        else {
            if (price > 0) {
                attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0,
                        (short) 0, 0, "\u4ef7\u683c:", attrNode, (byte) 0, null));
                attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -14336, 0, 0, 0, 0, (short) 0,
                        0, String.valueOf(price), attrNode, (byte) 0, null));
            }
            if (price < 0) {
                attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0,
                        (short) 0, 0, "\u4ef7\u683c:", attrNode, (byte) 0, null));
                attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -14336, 0, 0, 0, 0, (short) 0,
                        0, String.valueOf(-price), attrNode, (byte) 0, null));
            }
        }
        // The sell link starts hidden; only the equipment branch may show it.
        sellLink.setVisible(false);
        switch (kind) {
            case 3: {
                // Four more bytes follow: the equipment type, an attack-type index that is also
                // stored as target.variant, and durability and its maximum as unsigned bytes.
                final byte equipType = data[pos++];
                final byte tagIndex = data[pos++];
                target.variant = tagIndex;
                final short durability = GameSocketThread.readUnsignedByte(data, pos++);
                final short maxDurability = GameSocketThread.readUnsignedByte(data, pos++);
                // The quick-sell link appears only for bag items of grade 3 or more whose type is
                // neither 11 nor 16 or above. A positive no-buyback flag gives grey text with a
                // null tag; otherwise the tag is 1 and the link is underlined and active.
                if (this.inBag && grade >= 3 && equipType != 11 && equipType < 16) {
                    if (noBuyback > 0) {
                        sellLink.setItemText("\u4e0d\u518d\u56de\u8d2d");
                        sellLink.setTextColor(-4144960);
                        sellLink.tag = null;
                    }
                    else {
                        sellLink.tag = 1;
                        sellLink.setItemText("\u79d2\u552e\u6362\u91d1");
                        sellLink.inited = true;
                        sellLink.setTextColor(-16728064);
                        sellLink.setUnderLine((byte) 1);
                    }
                    sellLink.setVisible(true);
                }
                // Types 11 and 16 or above hide both the star and grade icons.
                if (equipType == 11 || equipType >= 16) {
                    starIcon.setVisible(false);
                    gradeIcon.setVisible(false);
                }
                // The type name comes from equipSlotNames through labelAt, so an out-of-range type
                // shows an empty string.
                if (equipType > 0) {
                    attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0,
                            (short) 0, 0, "\u88c5\u5907\u7c7b\u578b:", attrNode, (byte) 0, null));
                    attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -5408531, 0, 0, 0, 0,
                            (short) 0, 0, labelAt(GameTables.equipSlotNames, equipType), attrNode, (byte) 0, null));
                    // Only tagIndex 0 or 1 indexes attackTypeTags.
                    if (tagIndex == 0 || tagIndex == 1) {
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -2433453, 0, 0, 0,
                                0, (short) 0, 0, GameTables.attackTypeTags[tagIndex], attrNode, (byte) 0, null));
                    }
                }
                // Grade 6 adds a spirit row and a tier link. Types below 11 show a tier text that
                // switches to a suffixed form once spirit reaches 30 (tier 9 has a single text),
                // and a bar filled to spirit/30. Types 11 and above always use the suffixed text
                // and a full bar.
                if (grade == 6) {
                    if (equipType < 11) {
                        String tierText = "";
                        switch (divineTier) {
                            case 0:
                                tierText = spirit >= 30 ? "\u3010\u6df7\u6c8c\u795e\u5668-\u53ef\u8dc3\u8fc1\u3011"
                                        : "\u3010\u6df7\u6c8c\u795e\u5668\u3011";
                                break;
                            case 1:
                                tierText = spirit >= 30 ? "\u3010\u4e00\u8f6c\u795e\u5668-\u53ef\u8dc3\u8fc1\u3011"
                                        : "\u3010\u4e00\u8f6c\u795e\u5668\u3011";
                                break;
                            case 2:
                                tierText = spirit >= 30 ? "\u3010\u4e8c\u8f6c\u795e\u5668-\u53ef\u8dc3\u8fc1\u3011"
                                        : "\u3010\u4e8c\u8f6c\u795e\u5668\u3011";
                                break;
                            case 3:
                                tierText = spirit >= 30 ? "\u3010\u4e09\u8f6c\u795e\u5668-\u53ef\u8dc3\u8fc1\u3011"
                                        : "\u3010\u4e09\u8f6c\u795e\u5668\u3011";
                                break;
                            case 4:
                                tierText = spirit >= 30 ? "\u3010\u56db\u8f6c\u795e\u5668-\u53ef\u8dc3\u8fc1\u3011"
                                        : "\u3010\u56db\u8f6c\u795e\u5668\u3011";
                                break;
                            case 5:
                                tierText = spirit >= 30 ? "\u3010\u4e94\u8f6c\u795e\u5668-\u53ef\u8dc3\u8fc1\u3011"
                                        : "\u3010\u4e94\u8f6c\u795e\u5668\u3011";
                                break;
                            case 6:
                                tierText = spirit >= 30 ? "\u3010\u516d\u8f6c\u795e\u5668-\u53ef\u8dc3\u8fc1\u3011"
                                        : "\u3010\u516d\u8f6c\u795e\u5668\u3011";
                                break;
                            case 7:
                                tierText = spirit >= 30
                                        ? "\u3010\u4e03\u8f6c\u795e\u5668(\u7edd\u4e16)-\u53ef\u8dc3\u8fc1\u3011"
                                        : "\u3010\u4e03\u8f6c\u795e\u5668(\u7edd\u4e16)\u3011";
                                break;
                            case 8:
                                tierText = spirit >= 30
                                        ? "\u3010\u516b\u8f6c\u795e\u5668(\u706d\u5929)-\u53ef\u8dc3\u8fc1\u3011"
                                        : "\u3010\u516b\u8f6c\u795e\u5668(\u706d\u5929)\u3011";
                                break;
                            case 9:
                                tierText = "\u3010\u4e5d\u8f6c\u795e\u5668(\u4e5d\u4e5d\u81f3\u5c0a)\u3011";
                                break;
                            default:
                                break;
                        }
                        // The link data is 14 bytes: fixed values at 0, 1 and 4 to 7, sourceId at
                        // 8 to 11, the equipment type at 12 and the clamped tier at 13. It is
                        // stored as the link's imageData.
                        final byte[] jumpData = new byte[14];
                        jumpData[0] = 2;
                        jumpData[1] = 32;
                        jumpData[4] = 1;
                        jumpData[5] = 23;
                        jumpData[6] = 1;
                        jumpData[7] = 6;
                        // There are three link colours: one for tier 9, one for spirit of 30 or
                        // more, and one otherwise.
                        final int tierColor = divineTier == 9 ? -65281 : spirit >= 30 ? -16711936 : -987136;
                        attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0,
                                0, (short) 0, 0, "\u7075\u6c14\u503c:", attrNode, (byte) 0, null));
                        final byte[] barStyle = new byte[3];
                        barStyle[1] = -64;
                        barStyle[2] = 1;
                        DrawDialogItem spiritBar;
                        // Tier 9 shows a fixed text and sets spirit to 30, so the bar is full.
                        // Other tiers show spirit/30, so a spirit of 18 fills 0.6 of the bar.
                        if (divineTier == 9) {
                            spiritBar = new DrawDialogItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, (short) 101, 0,
                                    0, GameTables.upgradeCountA[BackGround.tierIndex], GameTables.upgradeCountB[BackGround.tierIndex], GameTables.priceTable[BackGround.tierIndex],
                                    GameTables.rateTable[BackGround.tierIndex], (short) 0, 2, "\u6df1\u4e0d\u53ef\u6d4b", attrNode, "",
                                    (byte) 0, null, barStyle, null);
                            spirit = 30;
                        }
                        else {
                            spiritBar = new DrawDialogItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, (short) 101, 0,
                                    0, GameTables.upgradeCountA[BackGround.tierIndex], GameTables.upgradeCountB[BackGround.tierIndex], GameTables.priceTable[BackGround.tierIndex],
                                    GameTables.rateTable[BackGround.tierIndex], (short) 0, 2,
                                    spirit + "/30", attrNode, "",
                                    (byte) 0, null, barStyle, null);
                        }
                        attrNode.addChild(spiritBar);
                        spiritBar.setCutModule(false);
                        spiritBar.setProcessOpModule(true);
                        spiritBar.setProcess(spirit / 30.0F);
                        final LinkDlgItem tierLink = new LinkDlgItem(null, null, (short) 0, (short) 10, (short) 5, (short) 5, (byte) 3, tierColor,
                                0, -GameTables.upgradeCountB[BackGround.tierIndex], 0, 0, (short) 0, 64, tierText, attrNode, null, (byte) 0, null);
                        GameSocketThread.writeIntLE(this.sourceId, jumpData, 8);
                        jumpData[12] = equipType;
                        jumpData[13] = divineTier;
                        tierLink.imageData = jumpData;
                        attrNode.addChild(tierLink);
                    }
                    else {
                        String tierText = "";
                        switch (divineTier) {
                            case 0:
                                tierText = "\u3010\u6df7\u6c8c\u795e\u5668-\u53ef\u8dc3\u8fc1\u3011";
                                break;
                            case 1:
                                tierText = "\u3010\u4e00\u8f6c\u795e\u5668-\u53ef\u8dc3\u8fc1\u3011";
                                break;
                            case 2:
                                tierText = "\u3010\u4e8c\u8f6c\u795e\u5668-\u53ef\u8dc3\u8fc1\u3011";
                                break;
                            case 3:
                                tierText = "\u3010\u4e09\u8f6c\u795e\u5668-\u53ef\u8dc3\u8fc1\u3011";
                                break;
                            case 4:
                                tierText = "\u3010\u56db\u8f6c\u795e\u5668-\u53ef\u8dc3\u8fc1\u3011";
                                break;
                            case 5:
                                tierText = "\u3010\u4e94\u8f6c\u795e\u5668-\u53ef\u8dc3\u8fc1\u3011";
                                break;
                            case 6:
                                tierText = "\u3010\u516d\u8f6c\u795e\u5668-\u53ef\u8dc3\u8fc1\u3011";
                                break;
                            case 7:
                                tierText = "\u3010\u4e03\u8f6c\u795e\u5668(\u7edd\u4e16)-\u53ef\u8dc3\u8fc1\u3011";
                                break;
                            case 8:
                                tierText = "\u3010\u516b\u8f6c\u795e\u5668(\u706d\u5929)-\u53ef\u8dc3\u8fc1\u3011";
                                break;
                            case 9:
                                tierText = "\u3010\u4e5d\u8f6c\u795e\u5668(\u4e5d\u4e5d\u81f3\u5c0a)\u3011";
                                break;
                            default:
                                break;
                        }
                        final byte[] jumpData = new byte[14];
                        jumpData[0] = 2;
                        jumpData[1] = 32;
                        jumpData[4] = 1;
                        jumpData[5] = 23;
                        jumpData[6] = 1;
                        jumpData[7] = 6;
                        // Here the colour only separates tier 9 from the other tiers.
                        final int tierColor = divineTier == 9 ? -65281 : -16711936;
                        attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0,
                                0, (short) 0, 0, "\u7075\u6c14\u503c:", attrNode, (byte) 0, null));
                        final byte[] barStyle = new byte[3];
                        barStyle[1] = -64;
                        barStyle[2] = 1;
                        DrawDialogItem spiritBar;
                        // Both branches build the same bar with the same fixed text, and it is
                        // always set full.
                        if (divineTier == 9) {
                            spiritBar = new DrawDialogItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, (short) 101, 0,
                                    0, GameTables.upgradeCountA[BackGround.tierIndex], GameTables.upgradeCountB[BackGround.tierIndex], GameTables.priceTable[BackGround.tierIndex],
                                    GameTables.rateTable[BackGround.tierIndex], (short) 0, 2, "\u6df1\u4e0d\u53ef\u6d4b", attrNode, "",
                                    (byte) 0, null, barStyle, null);
                        }
                        else {
                            spiritBar = new DrawDialogItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, (short) 101, 0,
                                    0, GameTables.upgradeCountA[BackGround.tierIndex], GameTables.upgradeCountB[BackGround.tierIndex], GameTables.priceTable[BackGround.tierIndex],
                                    GameTables.rateTable[BackGround.tierIndex], (short) 0, 2, "\u6df1\u4e0d\u53ef\u6d4b", attrNode, "",
                                    (byte) 0, null, barStyle, null);
                        }
                        attrNode.addChild(spiritBar);
                        spiritBar.setCutModule(false);
                        spiritBar.setProcessOpModule(true);
                        spiritBar.setProcess(1.0F);
                        final LinkDlgItem tierLink = new LinkDlgItem(null, null, (short) 0, (short) 10, (short) 5, (short) 5, (byte) 3, tierColor,
                                0, -GameTables.upgradeCountB[BackGround.tierIndex], 0, 0, (short) 0, 64, tierText, attrNode, null, (byte) 0, null);
                        GameSocketThread.writeIntLE(this.sourceId, jumpData, 8);
                        jumpData[12] = equipType;
                        jumpData[13] = divineTier;
                        tierLink.imageData = jumpData;
                        attrNode.addChild(tierLink);
                    }
                }
                // Durability appears only when the maximum is positive, as durability/max (for
                // example 35/60), coloured by whether durability is above 0.
                if (maxDurability > 0) {
                    final int durabilityColor = durability > 0 ? -16711936 : -65536;
                    attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0,
                            (short) 0, 0, "\u8010\u4e45\u5ea6:", attrNode, (byte) 0, null));
                    attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, durabilityColor, 0, 0, 0, 0,
                            (short) 0, 0, durability + "/" + maxDurability, attrNode, (byte) 0, null));
                }
                // Each stat block starts with a short, and only when that short is positive do its
                // extra shorts follow, so a zero value consumes just 2 bytes. Attack blocks carry
                // max, bonus and change; the defence and HP blocks carry bonus and change.
                final short physMin = GameSocketThread.readShortLE(data, pos);
                pos += 2;
                if (physMin > 0) {
                    final short physMax = GameSocketThread.readShortLE(data, pos);
                    pos += 2;
                    final short physBonus = GameSocketThread.readShortLE(data, pos);
                    pos += 2;
                    short physChange = GameSocketThread.readShortLE(data, pos);
                    pos += 2;
                    attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0,
                            (short) 0, 0, "\u7269\u653b:", attrNode, (byte) 0, null));
                    attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, GameTables.colorTable[grade], 0, 0, 0, 0,
                            (short) 0, 0, physMin + " - " + physMax, attrNode, (byte) 0, null));
                    // The bonus appears only when positive, prefixed with +.
                    if (physBonus > 0) {
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -5915866, 0, 0, 0,
                                0, (short) 0, 0, "+".concat(String.valueOf(physBonus)), attrNode, (byte) 0, null));
                    }
                    // Grade 6 adds the tier's bonusTextA entry, which is why the tier was clamped.
                    if (grade == 6) {
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -987136,
                                GameTables.statsC[BackGround.tierIndex], 0, 0, 0, (short) 0, 0, GameTables.bonusTextA[divineTier], attrNode, (byte) 0, null));
                    }
                    // A nonzero change draws an arrow bitmap whose frame is 0 for a gain and 1 for
                    // a loss, followed by the absolute amount: -12 gives frame 1 and the text 12.
                    if (physChange != 0) {
                        final byte[] arrowFrame = new byte[1];
                        int changeColor;
                        if (physChange > 0) {
                            changeColor = -16711936;
                        }
                        else {
                            changeColor = -65536;
                            arrowFrame[0] = 1;
                            physChange = (short) -physChange;
                        }
                        final String changeText = String.valueOf(physChange);
                        attrNode.addChild(new BitmapItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, (short) 294, arrowFrame,
                                GameTables.statsD[BackGround.tierIndex], GameTables.statsE[BackGround.tierIndex], GameTables.statsF[BackGround.tierIndex], 0,
                                GameTables.statsD[BackGround.tierIndex], GameTables.statsE[BackGround.tierIndex], (short) 0, 0, "", attrNode, null, null));
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, changeColor, 0, 0, 0, 0,
                                (short) 0, 0, changeText, attrNode, (byte) 0, null));
                    }
                }
                // Magic attack uses the same layout as physical attack: min, then max, bonus and
                // change only when min is positive.
                final short magicMin = GameSocketThread.readShortLE(data, pos);
                pos += 2;
                if (magicMin > 0) {
                    final short magicMax = GameSocketThread.readShortLE(data, pos);
                    pos += 2;
                    final short magicBonus = GameSocketThread.readShortLE(data, pos);
                    pos += 2;
                    short magicChange = GameSocketThread.readShortLE(data, pos);
                    pos += 2;
                    attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0,
                            (short) 0, 0, "\u6cd5\u653b:", attrNode, (byte) 0, null));
                    attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, GameTables.colorTable[grade], 0, 0, 0, 0,
                            (short) 0, 0, magicMin + " - " + magicMax, attrNode, (byte) 0, null));
                    if (magicBonus > 0) {
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -5915866, 0, 0, 0,
                                0, (short) 0, 0, "+".concat(String.valueOf(magicBonus)), attrNode, (byte) 0, null));
                    }
                    if (grade == 6) {
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -987136,
                                GameTables.statsC[BackGround.tierIndex], 0, 0, 0, (short) 0, 0, GameTables.bonusTextA[divineTier], attrNode, (byte) 0, null));
                    }
                    if (magicChange != 0) {
                        final byte[] arrowFrame = new byte[1];
                        int changeColor;
                        if (magicChange > 0) {
                            changeColor = -16711936;
                        }
                        else {
                            changeColor = -65536;
                            arrowFrame[0] = 1;
                            magicChange = (short) -magicChange;
                        }
                        final String changeText = String.valueOf(magicChange);
                        attrNode.addChild(new BitmapItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, (short) 294, arrowFrame,
                                GameTables.statsD[BackGround.tierIndex], GameTables.statsE[BackGround.tierIndex], GameTables.statsF[BackGround.tierIndex], 0,
                                GameTables.statsD[BackGround.tierIndex], GameTables.statsE[BackGround.tierIndex], (short) 0, 0, "", attrNode, null, null));
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, changeColor, 0, 0, 0, 0,
                                (short) 0, 0, changeText, attrNode, (byte) 0, null));
                    }
                }
                // The defence blocks have no max field: value, then bonus and change.
                final short physDef = GameSocketThread.readShortLE(data, pos);
                pos += 2;
                if (physDef > 0) {
                    final short physDefBonus = GameSocketThread.readShortLE(data, pos);
                    pos += 2;
                    short physDefChange = GameSocketThread.readShortLE(data, pos);
                    pos += 2;
                    attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0,
                            (short) 0, 0, "\u7269\u9632:", attrNode, (byte) 0, null));
                    attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, GameTables.colorTable[grade], 0, 0, 0, 0,
                            (short) 0, 0, String.valueOf(physDef), attrNode, (byte) 0, null));
                    if (physDefBonus > 0) {
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -5915866, 0, 0, 0,
                                0, (short) 0, 0, "+".concat(String.valueOf(physDefBonus)), attrNode, (byte) 0, null));
                    }
                    if (grade == 6) {
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -987136,
                                GameTables.statsC[BackGround.tierIndex], 0, 0, 0, (short) 0, 0, GameTables.bonusTextA[divineTier], attrNode, (byte) 0, null));
                    }
                    if (physDefChange != 0) {
                        final byte[] arrowFrame = new byte[1];
                        int changeColor;
                        if (physDefChange > 0) {
                            changeColor = -16711936;
                        }
                        else {
                            changeColor = -65536;
                            arrowFrame[0] = 1;
                            physDefChange = (short) -physDefChange;
                        }
                        final String changeText = String.valueOf(physDefChange);
                        attrNode.addChild(new BitmapItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, (short) 294, arrowFrame,
                                GameTables.statsD[BackGround.tierIndex], GameTables.statsE[BackGround.tierIndex], GameTables.statsF[BackGround.tierIndex], 0,
                                GameTables.statsD[BackGround.tierIndex], GameTables.statsE[BackGround.tierIndex], (short) 0, 0, "", attrNode, null, null));
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, changeColor, 0, 0, 0, 0,
                                (short) 0, 0, changeText, attrNode, (byte) 0, null));
                    }
                }
                final short magicDef = GameSocketThread.readShortLE(data, pos);
                pos += 2;
                if (magicDef > 0) {
                    final short magicDefBonus = GameSocketThread.readShortLE(data, pos);
                    pos += 2;
                    short magicDefChange = GameSocketThread.readShortLE(data, pos);
                    pos += 2;
                    attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0,
                            (short) 0, 0, "\u6cd5\u9632:", attrNode, (byte) 0, null));
                    attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, GameTables.colorTable[grade], 0, 0, 0, 0,
                            (short) 0, 0, String.valueOf(magicDef), attrNode, (byte) 0, null));
                    if (magicDefBonus > 0) {
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -5915866, 0, 0, 0,
                                0, (short) 0, 0, "+".concat(String.valueOf(magicDefBonus)), attrNode, (byte) 0, null));
                    }
                    if (grade == 6) {
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -987136,
                                GameTables.statsC[BackGround.tierIndex], 0, 0, 0, (short) 0, 0, GameTables.bonusTextA[divineTier], attrNode, (byte) 0, null));
                    }
                    if (magicDefChange != 0) {
                        final byte[] arrowFrame = new byte[1];
                        int changeColor;
                        if (magicDefChange > 0) {
                            changeColor = -16711936;
                        }
                        else {
                            changeColor = -65536;
                            arrowFrame[0] = 1;
                            magicDefChange = (short) -magicDefChange;
                        }
                        final String changeText = String.valueOf(magicDefChange);
                        attrNode.addChild(new BitmapItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, (short) 294, arrowFrame,
                                GameTables.statsD[BackGround.tierIndex], GameTables.statsE[BackGround.tierIndex], GameTables.statsF[BackGround.tierIndex], 0,
                                GameTables.statsD[BackGround.tierIndex], GameTables.statsE[BackGround.tierIndex], (short) 0, 0, "", attrNode, null, null));
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, changeColor, 0, 0, 0, 0,
                                (short) 0, 0, changeText, attrNode, (byte) 0, null));
                    }
                }
                // life is sent as an unsigned 16-bit value
                final short hpRaw = GameSocketThread.readShortLE(data, pos);
                int hp;
                // The raw value -1 becomes 65535; 1000 stays 1000.
                if (hpRaw < 0) {
                    hp = hpRaw + 65536;
                }
                else {
                    hp = hpRaw;
                }
                pos += 2;
                // The HP block carries bonus and change, like the defence blocks.
                if (hp > 0) {
                    final short hpBonus = GameSocketThread.readShortLE(data, pos);
                    pos += 2;
                    short hpChange = GameSocketThread.readShortLE(data, pos);
                    pos += 2;
                    attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0,
                            (short) 0, 0, "\u751f\u547d:", attrNode, (byte) 0, null));
                    attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, GameTables.colorTable[grade], 0, 0, 0, 0,
                            (short) 0, 0, String.valueOf(hp), attrNode, (byte) 0, null));
                    if (hpBonus > 0) {
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -5915866, 0, 0, 0,
                                0, (short) 0, 0, "+".concat(String.valueOf(hpBonus)), attrNode, (byte) 0, null));
                    }
                    if (grade == 6) {
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -987136,
                                GameTables.statsC[BackGround.tierIndex], 0, 0, 0, (short) 0, 0, GameTables.bonusTextA[divineTier], attrNode, (byte) 0, null));
                    }
                    if (hpChange != 0) {
                        final byte[] arrowFrame = new byte[1];
                        int changeColor;
                        if (hpChange > 0) {
                            changeColor = -16711936;
                        }
                        else {
                            changeColor = -65536;
                            arrowFrame[0] = 1;
                            hpChange = (short) -hpChange;
                        }
                        final String changeText = String.valueOf(hpChange);
                        attrNode.addChild(new BitmapItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, (short) 294, arrowFrame,
                                GameTables.statsD[BackGround.tierIndex], GameTables.statsE[BackGround.tierIndex], GameTables.statsF[BackGround.tierIndex], 0,
                                GameTables.statsD[BackGround.tierIndex], GameTables.statsE[BackGround.tierIndex], (short) 0, 0, "", attrNode, null, null));
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, changeColor, 0, 0, 0, 0,
                                (short) 0, 0, changeText, attrNode, (byte) 0, null));
                    }
                }
                // Spell power is also unsigned and has no extra fields.
                int spellPower = GameSocketThread.readShortLE(data, pos);
                if (spellPower < 0) {
                    spellPower += 65536;
                }
                pos += 2;
                if (spellPower > 0) {
                    attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0,
                            (short) 0, 0, "\u6cd5\u672f:", attrNode, (byte) 0, null));
                    attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, GameTables.colorTable[grade], 0, 0, 0, 0,
                            (short) 0, 0, String.valueOf(spellPower), attrNode, (byte) 0, null));
                }
                // property list: id, value of propertyLengths[id] bytes, ..., terminated by -1
                for (byte prop = data[pos++]; prop != -1 && isPropertyId(prop); prop = data[pos++]) {
                    final String propName = GameTables.propertyNames[prop];
                    attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0,
                            (short) 0, 0, propName + ":", attrNode, (byte) 0, null));
                    // The value's width comes from propertyLengths: 1 byte is read unsigned (-56
                    // gives 200), 2 bytes a signed short, 4 bytes an int, and 0 reads nothing. The
                    // loop ends at -1 or at an id the tables cannot index, and either way that
                    // byte is consumed.
                    int value = 0;
                    switch (GameTables.propertyLengths[prop]) {
                        case 0:
                            break;
                        case 1:
                            value = data[pos++];
                            if (value < 0) {
                                value += 256;
                            }
                            break;
                        case 2:
                            value = GameSocketThread.readShortLE(data, pos);
                            pos += 2;
                            break;
                        case 4:
                            value = GameSocketThread.readIntLE(data, pos);
                            pos += 4;
                            break;
                        default:
                            break;
                    }
                    // Property 16 drops the target's cached reply, so a time-limited item is
                    // fetched fresh on the next opening.
                    if (prop == 16) {
                        // remaining time in minutes
                        target.extraData = null;
                        String timeText = "";
                        // 1565 minutes give 1 day (125 left), then 2 hours (5 left), then 5
                        // minutes, and 60 gives just 1 hour. A value of 0 gives a zero-minute
                        // text. A negative value skips both divisions and shows an expired text.
                        if (value >= 1440) {
                            timeText = value / 1440 + "\u5929";
                            value %= 1440;
                        }
                        if (value >= 60) {
                            timeText = timeText + value / 60 + "\u5c0f\u65f6";
                            value %= 60;
                        }
                        if (value > 0) {
                            timeText = timeText + value + "\u5206\u949f";
                        }
                        else if (value < 0) {
                            timeText = "\u5df2\u8fc7\u671f";
                        }
                        else if (timeText.length() == 0) {
                            timeText = "0\u5206\u949f";
                        }
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -5636011, 0, 0, 0,
                                0, (short) 0, 0, timeText, attrNode, (byte) 0, null));
                    }
                    else if (prop >= 8 && prop <= 13) {
                        // value in tenths of a percent
                        String percent = "0";
                        // Tenths of a percent: 125 gives 12.5%, 7 gives 0.7% and 30 gives 3%.
                        if (value >= 10) {
                            percent = String.valueOf(value / 10);
                            value %= 10;
                        }
                        if (value > 0) {
                            percent = percent + "." + value;
                        }
                        final String percentText = percent + "%";
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -5636011, 0, 0, 0,
                                0, (short) 0, 0, percentText, attrNode, (byte) 0, null));
                        if (grade == 6) {
                            attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -987136,
                                    GameTables.statsC[BackGround.tierIndex], 0, 0, 0, (short) 0, 0, GameTables.bonusTextB[divineTier], attrNode, (byte) 0,
                                    null));
                        }
                    }
                    else {
                        // Any other property shows its value followed by the id's suffix.
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -5636011, 0, 0, 0,
                                0, (short) 0, 0,
                                String.valueOf(value) + GameTables.propertySuffixes[prop], attrNode, (byte) 0, null));
                    }
                }
                // The socket list is a count byte (a negative count is treated as 0), then for
                // each socket a length short and a gem id short; a positive gem id adds a byte, a
                // name and a value short. The arrays on target.table are rebuilt each time with
                // one entry per socket, and an empty socket stores 8 in data.
                final byte rawSocketCount = data[pos++];
                final int socketCount = rawSocketCount > 0 ? rawSocketCount : 0;
                target.table = new ItemTable();
                target.table.indices = new short[socketCount];
                target.table.lengths = new short[socketCount];
                target.table.data = new byte[socketCount];
                final String[] gemNames = new String[socketCount];
                final short[] gemValues = new short[socketCount];
                final ActionHandler3[] socketIcons = new ActionHandler3[socketCount];
                for (int i = 0; i < socketCount; i++) {
                    target.table.lengths[i] = GameSocketThread.readShortLE(data, pos);
                    pos += 2;
                    final short gemId = GameSocketThread.readShortLE(data, pos);
                    pos += 2;
                    target.table.indices[i] = gemId;
                    if (gemId > 0) {
                        target.table.data[i] = data[pos++];
                        gemNames[i] = GameSocketThread.readUnicodeString(data, pos);
                        pos = gemNames[i].length() * 2 + 2 + pos;
                        gemValues[i] = GameSocketThread.readShortLE(data, pos);
                        pos += 2;
                    }
                    else {
                        target.table.data[i] = 8;
                    }
                    // The first socket icon starts the row with 16 as its third argument; later
                    // ones use 8 and sit i * statsB further along.
                    if (i == 0) {
                        socketIcons[i] = new ActionHandler3(this, 0, null, (byte) 0, (byte) 0, (short) 16, (short) 0, (short) 0,
                                (byte) 83, '\u4e44', target.table.data[i], target.table.data[i], (byte) 0, (byte) 0, 0, 3,
                                GameTables.statsA[BackGround.tierIndex], GameTables.statsA[BackGround.tierIndex], (short) 100, 0, "", attrNode, "",
                                target.table.lengths[i]);
                    }
                    else {
                        socketIcons[i] = new ActionHandler3(this, 0, null, (byte) 0, (byte) 0, (short) 8, (short) 0, (short) 0,
                                (byte) 83, '\u4e44', target.table.data[i], target.table.data[i], (byte) 0, (byte) 0,
                                i * GameTables.statsB[BackGround.tierIndex], 0, GameTables.statsA[BackGround.tierIndex], GameTables.statsA[BackGround.tierIndex],
                                (short) 100, 0, "", attrNode, "", target.table.lengths[i]);
                    }
                    attrNode.addChild(socketIcons[i]);
                    // The gem icon is added after the socket icon at the same offset, i *
                    // statsB, so it draws over the socket.
                    if (gemId > 0) {
                        attrNode.addChild(new ActionHandler3(null, 0, null, (byte) 3, (byte) 0, (short) 8, (short) 0, (short) 0,
                                (byte) 81, (char) gemId, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                                i * GameTables.statsB[BackGround.tierIndex], 0, GameTables.statsA[BackGround.tierIndex], GameTables.statsA[BackGround.tierIndex],
                                (short) 0, 0, "", attrNode, "", null));
                    }
                }
                // Gem names and values are listed after all socket icons; empty sockets are
                // skipped.
                for (int i = 0; i < socketCount; i++) {
                    if (gemNames[i] != null) {
                        attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -4144960, 0, 0, 0,
                                0, (short) 0, 0, gemNames[i], attrNode, (byte) 0, null));
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -5605547, 0, 0, 0,
                                0, (short) 0, 0, String.valueOf(gemValues[i]), attrNode, (byte) 0, null));
                    }
                }
                // The soul-active byte is always read, but the name follows only when soulFlag is
                // positive. A non-empty name adds a heading, the name and its value, coloured by
                // soulActive; an empty name consumes only its 2 bytes.
                final byte soulActive = data[pos++];
                if (soulFlag > 0) {
                    final String soulName = GameSocketThread.readUnicodeString(data, pos);
                    if (soulName.length() > 0) {
                        final int soulColor = soulActive > 0 ? -4194112 : -4144960;
                        pos += soulName.length() * 2 + 2;
                        final short soulValue = GameSocketThread.readShortLE(data, pos);
                        attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -4194112, 0, 0, 0,
                                0, (short) 0, 0, "\u7075\u9b42\u5c5e\u6027", attrNode, (byte) 0, null));
                        attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -8355585, 0, 0, 0,
                                0, (short) 0, 0, soulName + ":",
                                attrNode, (byte) 0, null));
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, soulColor, 0, 0, 0, 0,
                                (short) 0, 0, String.valueOf(soulValue), attrNode, (byte) 0, null));
                        pos += 2;
                    }
                    else {
                        pos += 2;
                    }
                }
                // The enhancement rate is one byte, but pos moves by 2. The bar shows only for a
                // positive rate with 9 to 14 stars: 9 stars use setProcessGid and frame 4, 10
                // stars frame 0, and 11 to 14 stars frame stars - 10.
                final byte enhanceRate = data[pos];
                pos += 2;
                if (enhanceRate > 0 && stars >= 9 && stars < 15) {
                    int frame;
                    switch (stars) {
                        case 9:
                            enhanceBar.setProcessGid();
                            frame = 4;
                            break;
                        case 10:
                            frame = 0;
                            break;
                        default:
                            frame = stars - 10;
                            break;
                    }
                    // The bar is shifted by frame * height; on a bar 16 high, frame 2 gives an
                    // offset of 32.
                    enhanceBar.setClientOrgX((short) (frame * enhanceBar.height));
                    enhanceBar.setVisible(true);
                    enhanceBar.setCutModule(true);
                    // The fill is the rate over starThresholds[stars], at least 0.2; with a
                    // threshold of 20, a rate of 2 gives 0.1, which is shown as 0.2.
                    final float rate = (float) enhanceRate / ItemUtil.starThresholds[stars];
                    enhanceBar.setProcess(rate < 0.2F ? 0.2F : rate);
                    enhanceBar.inited = true;
                    enhanceBar.text6 = "\u5f3a\u5316\u7387:" + (int) enhanceRate + "/" + ItemUtil.starThresholds[stars];
                }
                break;
            }
            // Non-equipment reads only the property list. Here a 1-byte value stays signed and
            // there is no percent formatting, and time-limited items also drop their cached reply.
            default: {
                for (byte prop = data[pos++]; prop != -1 && isPropertyId(prop); prop = data[pos++]) {
                    final String propName = GameTables.propertyNames[prop];
                    attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0,
                            (short) 0, 0, propName + ":", attrNode, (byte) 0, null));
                    int value = 0;
                    switch (GameTables.propertyLengths[prop]) {
                        case 0:
                            break;
                        case 1:
                            value = data[pos++];
                            break;
                        case 2:
                            value = GameSocketThread.readShortLE(data, pos);
                            pos += 2;
                            break;
                        case 4:
                            value = GameSocketThread.readIntLE(data, pos);
                            pos += 4;
                            break;
                        default:
                            break;
                    }
                    if (prop == 16) {
                        // remaining time in minutes
                        target.extraData = null;
                        String timeText = "";
                        if (value >= 1440) {
                            timeText = value / 1440 + "\u5929";
                            value %= 1440;
                        }
                        if (value >= 60) {
                            timeText = timeText + value / 60 + "\u5c0f\u65f6";
                            value %= 60;
                        }
                        if (value > 0) {
                            timeText = timeText + value + "\u5206\u949f";
                        }
                        else if (value < 0) {
                            timeText = "\u5df2\u8fc7\u671f";
                        }
                        else if (timeText.length() == 0) {
                            timeText = "0\u5206\u949f";
                        }
                        attrNode.addChild(new TextDlgItem(null, null, (short) 10, (short) 0, (short) 0, (byte) 1, -5636011, 0, 0, 0,
                                0, (short) 0, 0, timeText, attrNode, (byte) 0, null));
                    }
                }
                break;
            }
        }
        // A trailing string, shown only when non-empty.
        final String footer = GameSocketThread.readUnicodeString(data, pos);
        footer.length();
        if (footer.length() > 0) {
            attrNode.addChild(new TextDlgItem(null, null, (short) 16, (short) 0, (short) 0, (byte) 1, -1118482, 0, 0, 0, 0, (short) 0,
                    0, footer, attrNode, (byte) 0, null));
        }
        // busy is set before the layout task for attrNode and contentNode is posted; onFinish and
        // the next refreshFromPacket wait on it for a bounded time.
        this.busy = true;
        GameNetHandler.backGround.post(new ViewLayoutTask(this, attrNode, contentNode));
    }

    @Override
    protected final byte onFinish() {
        return 0;
    }

    /**
     * Event -1000 puts back the dataBuffer saved when the panel was built from a Packet template;
     * other events do nothing.
     */
    @Override
    public final int onRemove(Item item, final short event) {
        if (event == -1000 && this.panel != null) {
            this.panel.dataBuffer = this.savedData;
        }
        return 0;
    }

    @Override
    public final int onRecover(Item item, short event, int value) {
        return 0;
    }

    @Override
    public final int onStart(Item item, short event) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onEnd(Item item, short event) {
        return 0;
    }

    /**
     * Releases the panel if there is one; the panel field itself is left set.
     */
    public final void closePanel() {
        if (this.panel != null) {
            this.panel.release();
        }
    }

    /**
     * An out-of-range index gives an empty string; for example gender 5 with a 3-entry table shows
     * nothing.
     */
    private static String labelAt(final String[] labels, final int index) {
        return index >= 0 && index < labels.length ? labels[index] : "";
    }

    /**
     * True only for an id that indexes all three property tables, so the parsing loops can look up
     * its name, length and suffix.
     */
    private static boolean isPropertyId(final int prop) {
        return prop >= 0 && prop < GameTables.propertyNames.length && prop < GameTables.propertyLengths.length
                && prop < GameTables.propertySuffixes.length;
    }

}
