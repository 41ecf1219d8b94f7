/*
 * Drives a dialog for putting the item in data onto a skill bar slot. Mode 1 uses shortcutItems
 * and six slots; other modes use secondaryItems, ten slots and two extra rows that open for events
 * 11 and 12. The first onFinish() call requests the layout resource, and the -31 callback builds
 * the dialog and fills slot icons; later calls toggle it between shown and hidden. A slot click
 * sends an assignment packet to the server and closes the dialog, and onFinish(Window, short)
 * drops the node references so the next open rebuilds.
 */
package com.SybeNex.mGame;

public final class SkillSlotPanel extends ObjectBase implements ActionListener
{
    Window sceneRoot;
    BitmapItem layout;
    ActionHandler3[] slots;
    PanelNode mainSkillRow;
    PanelNode secondaryRow;
    byte mode;
    GameNetHandler game;
    BattleScene ui;
    AudioManager3 layoutSet;
    ItemInfo2 data;
    boolean loading;
    /**
     * Resource id passed to requestResource: 16 for mode 0 and 15 for any other mode.
     */
    short initCode;

    public SkillSlotPanel(final GameNetHandler game, final byte mode, final ItemInfo2 data)
    {
        this.mode = mode;
        this.game = game;
        this.ui = GameNetHandler.gameState;
        this.layoutSet = this.ui.dataSource;
        this.data = data;
        this.loading = false;
        if (mode == 0)
            this.initCode = 16;
        else
            this.initCode = 15;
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
    public final int onFinish(final Window node, final short eventCode)
    {
        // Clearing sceneRoot makes the next onFinish() request and build the layout again instead
        // of toggling the old window.
        this.sceneRoot = null;
        this.layout = null;
        this.slots = null;
        this.mainSkillRow = null;
        this.secondaryRow = null;
        return 0;
    }

    @Override
    public final int getCost(final Item item)
    {
        return 0;
    }

    @Override
    public final int onEvent(final Item node, final short eventCode)
    {
        // Only mode 0 has these rows; in mode 1 an item that is not kind -62 is simply ignored.
        if (node.kind != -62)
        {
            // Not a slot-type event: hide the main and secondary rows
            if (this.mode == 0)
            {
                this.mainSkillRow.setVisible(false);
                this.secondaryRow.setVisible(false);
            }
            return 0;
        }
        // Closing both rows first means at most one of them is open after events 11 and 12.
        if (this.mode == 0)
        {
            // Mode 0: events 11/12 open the main attack skill rows
            this.mainSkillRow.setVisible(false);
            this.secondaryRow.setVisible(false);
            if (eventCode == 11)
            {
                // Show main skill row
                if (((Actor) this.data).continuousFlag != 0)
                {
                    BackGround.gameThread.showToolTip("\u53ea\u6709\u8fde\u7eed\u653b\u51fb\u6280\u80fd\u80fd\u8bbe\u7f6e\u4e3a\u4e3b\u653b\u51fb\u6280\u80fd");
                    return 0;
                }
                // Reached only when data, which must be an Actor here, has continuousFlag 0;
                // otherwise a tooltip is shown and both rows stay closed.
                this.mainSkillRow.setVisible(true);
                this.sceneRoot.hoverItem = this.mainSkillRow;
                BackGround.gameThread.showToolTip("\u53ef\u4ee5\u8bbe\u7f6e2\u4e2a\u4e3b\u653b\u51fb\u6280\u80fd");
                return 0;
            }
            if (eventCode == 12)
            {
                // Show secondary row
                if (((Actor) this.data).continuousFlag != 0)
                {
                    BackGround.gameThread.showToolTip("\u53ea\u6709\u8fde\u7eed\u653b\u51fb\u6280\u80fd\u80fd\u8bbe\u7f6e\u4e3a\u4e3b\u653b\u51fb\u6280\u80fd");
                    return 0;
                }
                this.secondaryRow.setVisible(true);
                this.sceneRoot.hoverItem = this.secondaryRow;
                BackGround.gameThread.showToolTip("\u53ef\u4ee5\u8bbe\u7f6e2\u4e2a\u4e3b\u653b\u51fb\u6280\u80fd");
                return 0;
            }
        }
        // Send slot assignment request to server
        final GameSocketThread socket = GameNetHandler.socketThread;
        final ItemInfo2 info = this.data;
        // An 8-byte packet: little-endian length 8 and opcode 'R', then the item's quality, the
        // slot index and a 16-bit id.
        final byte[] buf = new byte[8];
        // Packet header
        GameSocketThread.writeShortLE((short) 8, buf, 0);
        GameSocketThread.writeCharLE('R', buf, 2);
        // Payload
        buf[4] = info.quality;
        // eventCode 3 becomes slot byte 2; in mode 0 codes 11 and 12 never reach this line because
        // they return above.
        buf[5] = (byte) (eventCode - 1);
        // Mode 1 requires data to be a StatusBlock and sends its itemId; other modes send the
        // agility field.
        GameSocketThread.writeShortLE(this.mode == 1 ? ((StatusBlock) info).itemId : info.agility, buf, 6);
        socket.writeIfConnected(buf);
        // The dialog is hidden and removed, but its nodes are kept, so onFinish() can show it
        // again without reloading.
        this.sceneRoot.setVisible(false);
        this.game.removeDialog(this.sceneRoot);
        return 0;
    }

    @Override
    public final int onHit(final Item node, final short eventCode, final int param)
    {
        return 0;
    }

    @Override
    public final int onHitRange(final Item node, final short eventCode, final int param1, final int param2)
    {
        return 0;
    }

    @Override
    public final void reset()
    {
    }

    @Override
    protected final void onEvent(final int first, final int second, final int eventCode, final int extra, final Object data)
    {
        switch (eventCode)
        {
            // -31 is the callback id passed to requestResource in onFinish(); data then wraps the
            // loaded layout bytes.
            case -31:
            {
                // Signal: dialog data loaded
                final byte[] bytes = (byte[]) ((Packet) data).payload;
                this.sceneRoot = BackGround.netHandler.createDialog(bytes, 0, (ActionListener) this);
                this.loading = false;
                // Parse slot panels
                ItemInfo2[] skillItems;
                // In both branches each slot's child id is one more than its slot index, e.g.
                // child 5 of the second row is slot 4 in mode 1.
                if (this.mode == 1)
                {
                    skillItems = this.layoutSet.shortcutItems;
                    this.slots = new ActionHandler3[6];
                    // First row: slots 0-2
                    final PanelNode row1 = (PanelNode) this.sceneRoot.findChildById(1);
                    for (int i = 0; i < 3; ++i)
                        this.slots[i] = (ActionHandler3) row1.findChildById(i + 1);
                    // Second row: slots 3-5
                    final PanelNode row2 = (PanelNode) this.sceneRoot.findChildById(2);
                    for (int j = 0; j < 3; ++j)
                        this.slots[j + 3] = (ActionHandler3) row2.findChildById(j + 4);
                }
                else
                {
                    skillItems = this.layoutSet.secondaryItems;
                    this.slots = new ActionHandler3[10];
                    // Main skill row: slots 0-1
                    this.mainSkillRow = (PanelNode) this.sceneRoot.findChildById(3);
                    this.slots[0] = (ActionHandler3) this.mainSkillRow.findChildById(1);
                    this.slots[1] = (ActionHandler3) this.mainSkillRow.findChildById(2);
                    // First row: slots 2-4
                    final PanelNode row1 = (PanelNode) this.sceneRoot.findChildById(1);
                    for (int k = 2; k < 5; ++k)
                        this.slots[k] = (ActionHandler3) row1.findChildById(k + 1);
                    // Secondary row: slots 5-6
                    this.secondaryRow = (PanelNode) this.sceneRoot.findChildById(4);
                    this.slots[5] = (ActionHandler3) this.secondaryRow.findChildById(6);
                    this.slots[6] = (ActionHandler3) this.secondaryRow.findChildById(7);
                    // Second row: slots 7-9
                    final PanelNode row2 = (PanelNode) this.sceneRoot.findChildById(2);
                    for (int l = 7; l < 10; ++l)
                        this.slots[l] = (ActionHandler3) row2.findChildById(l + 1);
                }
                // Populate slots with skill icons
                for (int m = 0; m < this.slots.length; ++m)
                {
                    // skillItems must be at least as long as slots; a null entry leaves that
                    // slot's icon as the layout defined it.
                    if (skillItems[m] != null)
                        this.slots[m].changeGid(skillItems[m].strength, 0);
                }
                this.game.showDialog(this.sceneRoot, true);
                break;
            }
        }
    }

    @Override
    protected final byte onFinish()
    {
        synchronized (this)
        {
            // loading blocks a second request while the first is in flight, so calls made in that
            // window do nothing.
            if (!this.loading)
            {
                if (this.sceneRoot == null)
                {
                    this.loading = true;
                    BackGround.requestResource(this.initCode, (byte) 2, -31, this, (short) 0, (byte) 1, (byte) 3);
                }
                else if (!this.sceneRoot.isVisibleFlag())
                {
                    // A hidden dialog is shown again, removed and re-added, and its icons are
                    // reset from the current items; null entries keep whatever icon they had.
                    this.sceneRoot.setVisible(true);
                    this.game.removeDialog(this.sceneRoot);
                    ItemInfo2[] skillItems;
                    if (this.mode == 1)
                        skillItems = this.layoutSet.shortcutItems;
                    else
                        skillItems = this.layoutSet.secondaryItems;
                    for (int i = 0; i < this.slots.length; ++i)
                    {
                        if (skillItems[i] != null)
                            this.slots[i].changeGid(skillItems[i].strength, 0);
                    }
                    this.game.showDialog(this.sceneRoot, true);
                }
                else
                {
                    // A visible dialog is hidden, so repeated calls toggle it.
                    this.sceneRoot.setVisible(false);
                    this.game.removeDialog(this.sceneRoot);
                }
            }
            return 0;
        }
    }

    @Override
    public final int onRemove(final Item node, final short eventCode)
    {
        return 0;
    }

    @Override
    public final int onRecover(final Item node, final short eventCode, final int param)
    {
        return 0;
    }

    @Override
    public final int onStart(final Item node, final short eventCode)
    {
        return 0;
    }

    @Override
    protected final void onExit()
    {
    }

    @Override
    public final int onEnd(final Item node, final short eventCode)
    {
        return 0;
    }
}
