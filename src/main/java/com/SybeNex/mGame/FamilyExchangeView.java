package com.SybeNex.mGame;

/**
 * The family exchange confirmation view. When the player clicks an exchange
 * button in the {@link FamilyPanel}, this view loads a pop-up showing the
 * item and its merit cost. Confirming it sends the exchange request to the
 * server and closes the pop-up.
 */
public final class FamilyExchangeView extends ObjectBase implements ActionListener {

    // -- Server data buffer ---------------------------------------------------

    /** Server payload for the exchange confirmation dialog. */
    byte[] data;

    /** Merit cost of this family item, shown in the cost label. */
    int exchangeCost;

    /** Player's family merit at the time the exchange was requested. */
    int currentMerit;

    /** Value forwarded to the exchange request. */
    short posX;

    /** Second position value handed over by the family panel. */
    short posY;

    // -- Dialog widgets -------------------------------------------------------

    /** Merit cost label on the confirmation pop-up. */
    TextDlgItem costLabel;

    /** Scene reference used to show the pop-up. */
    GameNetHandler sceneManager;

    /** Confirmation pop-up shown after a family item is selected. */
    Window panel;

    /** Flag preventing duplicate requests while a dialog read is pending. */
    boolean busy;

    /** The family item currently selected for exchange. */
    StatusBlock item;

    // -- State machine entry points -------------------------------------------

    @Override
    protected final void onEvent(int eventType, int eventArg, int requestId, int eventFlags, Object payload) {
        // The layout is kept in data. Once it is set, FamilyPanel builds later pop-ups directly
        // without queuing another load.
        this.data = (byte[]) ((Packet) payload).payload;

        // busy is cleared before building so a later click is no longer dropped.
        busy = false;
        buildPanel();
    }

    @Override
    protected final byte onFinish() {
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

    @Override
    public final int onFinish(Window dialog, short arg) {
        // Clearing panel lets FamilyPanel.onFinish skip releasing a pop-up that has already
        // closed.
        costLabel = null;
        panel = null;
        return 0;
    }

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

    /** Hit hook (no-op). */
    @Override
    public final int onHit(Item item, short arg, int param) {
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short arg, int x, int y) {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short arg, int param) {
        return 0;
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
     * Confirm button click: sends the exchange request to the server and
     * closes the pop-up.
     *
     * @param item clicked dialog item
     * @param arg  dialog identifier
     * @return 0
     */
    @Override
    public final int onEvent(Item item, short arg) {
        // Only arg 1 sends a request. Any other click leaves the pop-up open.
        switch (arg) {
            case 1:
                // send exchange request to server
                byte[] request = new byte[2];
                // The request is [0] kind and [1] the low 8 bits of the item id. The cast keeps
                // only those bits, so id 300 is sent as 44.
                request[1] = (byte) this.item.itemId;
                request[0] = this.item.quality;
                // arg and posX were copied in by FamilyPanel from payload offsets 12 and 14.
                GameNetHandler.socketThread.sendShortBytesPacket(this.dataSource,
                        posX,
                        (byte) 0, request);
                // The pop-up closes right after sending, without waiting for a reply.
                panel.release();
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public final int getState(int code) {
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    /**
     * Builds the family exchange confirmation dialog showing the item icon,
     * name and merit cost, then displays it.
     */
    public final boolean buildPanel() {
        // The layout's child ids are 9 for the icon, 8 for the name and 7 for the cost. kind
        // indexes the colour table, and the method always returns false.
        panel = BackGround.netHandler.createDialog(data, 0, this);
        ActionHandler3 iconCell = (ActionHandler3) panel.findChildById((short) 9);
        iconCell.enableIconDraw();
        iconCell.setItem(item);
        TextDlgItem nameText = (TextDlgItem) panel.findChildById((short) 8);
        nameText.setItemText(item.name);
        nameText.setItemTextColor(GameTables.colorTable[item.quality]);
        costLabel = (TextDlgItem) panel.findChildById((short) 7);
        costLabel.setItemText(String.valueOf(exchangeCost));

        sceneManager.showDialog(panel, true);
        return false;
    }

}
