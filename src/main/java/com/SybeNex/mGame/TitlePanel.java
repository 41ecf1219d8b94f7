/*
 * Runs one shared title dialog: open() creates the instance if needed and calls onFinish(), which
 * requests layout resource 146 on first use and reshows the dialog after that. When the layout
 * arrives, onEvent binds template nodes from the card, posts a clear of the list, shows the dialog
 * and sends a 4-byte list request. refreshTitles queues a builder that fills the list from the
 * bytes it is given. Clicking a card highlights it, while clicking a card's link sends a 5-byte
 * title change and closes the dialog; reset releases everything and clears instance.
 */
package com.SybeNex.mGame;

public final class TitlePanel extends ObjectBase implements ActionListener
{
    static TitlePanel instance;

    Window root;
    ActionHandler3 tipNode;
    PanelNode listNode;
    PanelNode cardNode;
    PanelNode selectedNode;
    ActionHandler3 titleNode;
    TextDlgItem labelNode;
    LinkDlgItem entryNode;
    /**
     * Background color put back on a card when the selection moves away, taken from the template
     * card's layerIndex at load.
     */
    int selectedId;
    /**
     * Set while the layout request is pending so onFinish() cannot issue a second one.
     */
    boolean loading;

    public static void open()
    {
        if (TitlePanel.instance == null)
            TitlePanel.instance = new TitlePanel();
        // `onFinish()` either starts the layout load or re-shows the dialog that is already built.
        TitlePanel.instance.onFinish();
    }

    @Override
    public final byte onPress(final int first, final int second, final byte flag)
    {
        return 0;
    }

    @Override
    public final int getState(final int value)
    {
        return 0;
    }

    @Override
    public final int onFinish(final Window dialog, final short eventId)
    {
        return 0;
    }

    @Override
    public final int getCost(final Item item)
    {
        return 0;
    }

    // Handles UI events: selection of a card, title change request and closing
    @Override
    public final int onEvent(final Item source, final short eventCode)
    {
        switch (eventCode)
        {
            // Event 50 only hides the dialog; nodes stay bound for a later reshow.
            case 50:
                this.root.setVisible(false);
                break;
            case 30:
                // Only cards (kind -102) can be selected, and clicking the already selected card
                // changes nothing.
                if (source.kind == -102 && this.selectedNode != source)
                {
                    if (this.selectedNode != null)
                        this.selectedNode.setBgColor(this.selectedId);
                    this.selectedNode = (PanelNode) source;
                    this.selectedNode.setBgColor(-1304664707);
                    break;
                }
                break;
            case 36:
            {
                // Entry node click – send title selection request
                if (this.selectedNode != source.parent)
                {
                    if (this.selectedNode != null)
                        this.selectedNode.setBgColor(this.selectedId);
                    // The link's parent card becomes the selection with the same highlight as
                    // event 30, before the request is sent.
                    this.selectedNode = (PanelNode) source.parent;
                    this.selectedNode.setBgColor(-1304664707);
                }
                // The link's tag must be a Byte; its value is the single payload byte after the
                // 2-byte length and 2-byte opcode.
                final byte titleId = ((Byte) source.tag);
                final GameSocketThread socket = GameNetHandler.socketThread;
                final byte[] buf = new byte[5];
                GameSocketThread.writeShortLE((short) 5, buf, 0);
                GameSocketThread.writeCharLE('\u0139', buf, 2);
                buf[4] = titleId;
                socket.writeIfConnected(buf);
                BattleScene.showMessage("\u4fee\u6539\u79f0\u53f7\u8bf7\u6c42\u5df2\u7ecf\u53d1\u9001", 0);
                this.root.setVisible(false);
                break;
            }
        }
        return 0;
    }

    @Override
    public final int onHit(final Item item, final short eventCode, final int param)
    {
        // Only event 30 asks the card's parent to mark itself scrollable, and that result is
        // returned.
        return (eventCode == 30) ? item.parent.markScrollable() : 0;
    }

    @Override
    public final int onHitRange(final Item item, final short eventCode, final int param1, final int param2)
    {
        // Only cards with a non-null tag pass the range to their parent for scrolling.
        if (item.kind != -102 || item.tag == null)
            return 0;
        return item.parent.scrollIfPending(param1, param2);
    }

    @Override
    public final void reset()
    {
        // root must be non-null here, so reset is valid only after the layout has loaded.
        this.root.release();
        this.root = null;
        this.listNode = null;
        this.cardNode = null;
        this.selectedNode = null;
        this.titleNode = null;
        this.labelNode = null;
        this.entryNode = null;
        this.tipNode = null;
        TitlePanel.instance = null;
    }

    // Dialog layout loaded: bind nodes, show the dialog and request the title list
    @Override
    protected final void onEvent(final int first, final int second, final int eventId, final int extra, final Object data)
    {
        if (eventId == -31)
        {
            final byte[] layoutData = (byte[]) ((Packet) data).payload;
            this.root = BackGround.netHandler.createDialog(layoutData, 0, (ActionListener) this);
            this.loading = false;
            // Node ids are fixed by layout 146: the list is child 31 of container 1, and the
            // template card is child 30 of the list.
            final PanelNode containerNode = (PanelNode) this.root.findChildById(1);
            this.listNode = (PanelNode) containerNode.findChildById(31);
            this.cardNode = (PanelNode) this.listNode.findChildById(30);
            this.selectedNode = null;
            this.titleNode = (ActionHandler3) this.cardNode.findChildById(1);
            this.labelNode = (TextDlgItem) this.cardNode.findChildById(3);
            this.entryNode = (LinkDlgItem) this.cardNode.findChildById(36);
            this.tipNode = (ActionHandler3) this.root.findChildById(106);
            this.selectedId = this.cardNode.layerIndex;
            // The list is emptied on the background queue; cardNode and the other template fields
            // keep their references for later cloning.
            GameNetHandler.backGround.post(new TitleRefreshTask(this));
            BackGround.netHandler.showDialog(this.root, true);
            final GameSocketThread socket = GameNetHandler.socketThread;
            final byte[] buf = new byte[4];
            GameSocketThread.writeShortLE((short) 4, buf, 0);
            // The list request is only the 4-byte header with opcode 0x138; the title change
            // request in onEvent uses 0x139.
            GameSocketThread.writeCharLE('\u0138', buf, 2);
            socket.writeIfConnected(buf);
        }
    }

    // Rebuilds the title list from the given data
    public final void refreshTitles(byte[] data)
    {
        // data is handed to the builder unchanged, and parsing starts at its offset 4.
        GameNetHandler.backGround.post(new TitleListBuilder(this, data));
    }

    // Loads the dialog on first use, otherwise shows it again
    @Override
    protected final byte onFinish()
    {
        synchronized (this)
        {
            // While a load is pending, calls are ignored.
            if (!this.loading)
            {
                if (this.root == null)
                {
                    this.loading = true;
                    BackGround.requestResource(146, (byte) 2, -31, this, (short) 0, (byte) 1, (byte) 3);
                }
                else if (this.root.isVisibleFlag())
                {
                    // A visible dialog is removed and re-added rather than hidden, so open() does
                    // not close it.
                    BackGround.netHandler.removeDialog(this.root);
                    BackGround.netHandler.addDialog(this.root);
                }
                else
                {
                    this.root.setVisible(true);
                    // Reshowing hides the tip node and keeps the list already built, without
                    // sending a new list request.
                    this.tipNode.setVisible(false);
                    BackGround.netHandler.removeDialog(this.root);
                    BackGround.netHandler.addDialog(this.root);
                }
            }
            return 0;
        }
    }

    @Override
    public final int onRemove(final Item item, final short eventCode)
    {
        return 0;
    }

    @Override
    public final int onRecover(final Item item, final short eventCode, final int param)
    {
        // Like onHitRange, only tagged cards reach the parent, here to consume its scroll state.
        if (item.kind != -102 || item.tag == null)
            return 0;
        return item.parent.consumeScrollable();
    }

    @Override
    protected final void onExit()
    {
    }

    @Override
    public final int onStart(final Item item, final short eventCode)
    {
        return 0;
    }

    @Override
    public final int onEnd(final Item item, final short eventCode)
    {
        return 0;
    }
}
