/*
 * Shows up to five slot rows from a ViewGroup array. The array is the one given to setEntries, or
 * gameState.camera2.slots when none was given. setEntries creates the shared instance, stores the
 * entries and calls onFinish. On first use onFinish requests the dialog resource. onEvent(-31)
 * then builds the window, caches five slot views by child ids 1–5, shows it and fills the slots.
 * Later onFinish calls refill the slots and bring the dialog to the front. Action 2 on a link
 * opens a ChatHelper bound to that slot's IdEntry, and action 11 removes and hides the dialog.
 */
package com.SybeNex.mGame;

// 父类：ObjectBase, implements ActionListener
public final class PartySlotPanel extends ObjectBase implements ActionListener
{

    @Override
    public final byte onPress(int keyCode, int keyState, byte source)
    {
        return 0;
    }

    @Override
    public final int getState(int tick)
    {
        return 0;
    }

    @Override
    public final void reset()
    {
    }

    @Override
    public final int onFinish(Window dialog, short action)
    {
        return 0;
    }

    @Override
    public final int getCost(Item item)
    {
        return 0;
    }

    @Override
    protected final void onEvent(int source, int arg, int event, int extra, Object obj)
    {
        switch (event)
        {
            case -31:
                byte[] payload = (byte[]) ((Packet) obj).payload;
                this.panel = BackGround.netHandler.createDialog(payload, 0, (ActionListener) this);
                PanelNode slotList = (PanelNode) this.panel.findChildById(1);
                for (int slot = 0; slot < 5; slot++) {
                    // Slot views are child ids 1–5 of the list panel (child id 1), in display
                    // order.
                    this.slotViews[slot] = (PanelNode) slotList.findChildById(slot + 1);
                }

                BackGround.netHandler.showDialog(this.panel, true);
                this.refreshSlots();
                break;
            default:
                break;
        }
    }

    ChatHelper infoView;
    ViewGroup[] entries;
    PanelNode[] slotViews = new PanelNode[5];
    public static PartySlotPanel instance;

    public static void setEntries(ViewGroup[] entries) {
        if (PartySlotPanel.instance == null)
            PartySlotPanel.instance = new PartySlotPanel();
        PartySlotPanel.instance.entries = entries;
        // The result of onFinish is discarded. When the window does not exist yet, filling waits
        // for onEvent(-31).
        PartySlotPanel.instance.onFinish();
    }

    @Override
    protected final byte onFinish()
    {
        byte result = 1;
        if (this.panel != null)
        {
            if (this.panel.isVisibleFlag()) {
                this.refreshSlots();
                BackGround.netHandler.bringToFront(this.panel);
            } else {
                this.refreshSlots();
                this.panel.setVisible(true);
                BackGround.netHandler.addDialog(this.panel);
                BackGround.netHandler.bringToFront(this.panel);
            }
        } else {
            // Returns 0 while the resource is requested. The window and slot views exist only
            // after onEvent(-31).
            BackGround.requestResource(112, (byte) 2, -31, this, (short) 0, (byte) 1, (byte) 3);
            result = 0;
        }
        return result;
    }

    Window panel;

    /**
     * Reads instance.entries rather than this.entries. Entries with key 0 are skipped without
     * using a slot, and each slot left unused is hidden afterwards.
     */
    private void refreshSlots()
    {
        ViewGroup[] entries;
        if (instance.entries == null) {
            entries = GameNetHandler.gameState.camera2.slots;
        } else {
            entries = instance.entries;
        }

        int slot = 0;
        for (int index = 0; index < entries.length; index++)
        {
            if (entries[index].key == 0)
                continue;
            PanelNode slotView = this.slotViews[slot++];
            slotView.setVisible(true);
            // 图标帧：状态值 * 4 再加上锁定状态的偏移
            int frame = (entries[index].enabled == -1 ? 0 : entries[index].enabled) * 4;
            switch (entries[index].locked)
            {
            case 0:
                frame += 2;
                break;

            case 1:
                if (entries[index].hidden == 1)
                    frame++;
                break;

            case 2:
                frame += 3;
                break;

            default:
                break;
            }
            ((ActionHandler3) slotView.findChildById(1)).setActionIndex((byte) frame);
            LinkDlgItem linkItem = (LinkDlgItem) slotView.findChildById(2);
            // The link's tag carries a copy of the key and label, which onEvent action 2 reads
            // back.
            IdEntry target = new IdEntry();
            target.key = entries[index].key;
            target.label = entries[index].label;
            linkItem.tag = target;
            linkItem.setItemText(entries[index].label);
            slotView.findChildById(3).setItemText(String.valueOf(entries[index].gid));
            slotView.findChildById(4).setItemText(String.valueOf(entries[index].active));
            // Child 5 is visible only when dirty equals 1.
            slotView.findChildById(5).setVisible(entries[index].dirty == 1);
        }

        while (slot < 5) {
            this.slotViews[slot++].setVisible(false);
        }
    }

    @Override
    public final int onStart(Item item, short action)
    {
        return 0;
    }

    @Override
    public final int onEnd(Item item, short action)
    {
        return 0;
    }

    @Override
    public final int onEvent(Item item, short action)
    {
        switch (action)
        {
            case 2:
                IdEntry target = (IdEntry) item.tag;
                if (target == null) break;
                // The existing ChatHelper is reused unless it is missing or its entity is null.
                if (this.infoView == null || this.infoView.entity == null) {
                    this.infoView = new ChatHelper((short) 115, null);
                }
                this.infoView.bindTarget(target, null);
                break;
            case 11:
                BackGround.netHandler.removeDialog(this.panel);
                this.panel.setVisible(false);
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public final int onHit(Item item, short action, int value)
    {
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short action, int x, int y)
    {
        return 0;
    }

    @Override
    public final int onRemove(Item item, short action)
    {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short action, int value)
    {
        return 0;
    }

    @Override
    protected final void onExit()
    {
    }

    public PartySlotPanel() {
    }
}
