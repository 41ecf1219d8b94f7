/*
 * Shows a detail dialog for one skill slot and the actor bound to it. update stores the actor and
 * slot; on the first call no dialog exists yet, so it asks BackGround for resource 35 and returns,
 * and the resource arrives through onEvent(int, int, int, int, Object), which builds the dialog
 * from the packet payload and fills it. Later calls refresh the existing dialog's text, avatar and
 * panels and show it again. Buttons 4 to 7 send a request, open a SkillSlotPanel, run the actor as
 * a command or hide the dialog. Closing the dialog drops every reference under the object's lock,
 * so a later update builds a fresh dialog.
 */
package com.SybeNex.mGame;

public final class SkillPage extends ObjectBase implements ActionListener {
    /**
     * Null until the resource arrives; update uses this to choose between requesting and
     * refreshing.
     */
    Window scene;
    TextDlgItem labelText;
    ActionHandler3 avatar;
    BitmapItem iconPanel;
    BitmapItem upperPanel;
    BitmapItem lowerPanel;
    Actor info;
    SkillSlot context;
    /**
     * Created on the first press of button 5 and reused afterwards.
     */
    SkillSlotPanel skillHelper;

    @Override
    public final byte onPress(int x, int y, byte type) {
        return 0;
    }

    @Override
    public final int getState(int keyCode) {
        return 0;
    }

    @Override
    public final int onFinish(Window dialog, short action) {
        // Holds the lock so buttons 6 and 7, which check scene under the same lock, never see it
        // half cleared.
        synchronized (this) {
            this.scene = null;
            this.labelText = null;
            this.avatar = null;
            this.info = null;
            this.context = null;
            this.iconPanel = null;
            this.upperPanel = null;
            this.lowerPanel = null;
            // The helper's own window is released here because it outlives this dialog otherwise.
            if (!(this.skillHelper == null || this.skillHelper.sceneRoot == null)) {
                this.skillHelper.sceneRoot.release();
            }
            this.skillHelper = null;
        }
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    @Override
    public final int onEvent(Item item, short action) {
        switch (action) {
            case 4:
                // The slot host's dataSource is sent one lower as a byte, so a dataSource of 3 is
                // sent as 2, followed by -1.
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 6, (byte) 1, new byte[]{(byte) (this.context.host.dataSource - 1), -1});
                this.scene.setVisible(false);
                break;
            case 5:
                if (this.skillHelper == null) {
                    // A reused helper only gets the current actor swapped in before it is shown
                    // again.
                    this.skillHelper = new SkillSlotPanel(BackGround.netHandler, (byte) 0, this.info);
                } else {
                    this.skillHelper.data = this.info;
                }
                this.skillHelper.onFinish();
                break;
            case 6:
                // After the command runs the dialog is hidden, but only if it has not been closed
                // in the meantime.
                GameNetHandler.gameState.executeCommand(this.info, null);
                synchronized (this) {
                    if (this.scene != null) {
                        this.scene.setVisible(false);
                    }
                }
                break;
            case 7:
                synchronized (this) {
                    if (this.scene != null) {
                        this.scene.setVisible(false);
                    }
                }
                break;
        }
        return 0;
    }

    @Override
    public final int onHit(Item item, short action, int resultCode) {
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short action, int x, int y) {
        return 0;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected final void onEvent(int type, int id, int flags, int extra, Object obj) {
        // The payload must be the dialog layout bytes; child ids 2 to 6 are looked up and cast to
        // fixed item types.
        byte[] data = (byte[]) ((Packet) obj).payload;
        this.scene = BackGround.netHandler.createDialog(data, 0, (ActionListener) this);
        this.labelText = (TextDlgItem) this.scene.findChildById(3);
        this.avatar = (ActionHandler3) this.scene.findChildById(2);
        this.iconPanel = (BitmapItem) this.scene.findChildById(4);
        this.upperPanel = (BitmapItem) this.scene.findChildById(6);
        this.lowerPanel = (BitmapItem) this.scene.findChildById(5);
        // Relies on context being set by update before the resource was requested.
        this.labelText.setItemText(this.context.dataA.getItemText());
        this.avatar.changeGid(this.context.item.gid, (int) this.context.item.getActionIndex());
        this.avatar.setFrameIndex(this.context.item.getFrameIndex());
        // No actor, or an actor in mode 2, greys out and disables both panels; any other actor
        // enables them.
        if (this.info == null || this.info.mode == 2) {
            this.lowerPanel.inited = false;
            this.lowerPanel.setGrey(true);
            this.upperPanel.inited = false;
            this.upperPanel.setGrey(true);
        } else {
            this.upperPanel.inited = true;
            this.upperPanel.setGrey(false);
            this.lowerPanel.inited = true;
            this.lowerPanel.setGrey(false);
        }
        BackGround.netHandler.showDialog(this.scene, true);
    }

    public final void update(Actor actor, SkillSlot itemBinding) {
        this.info = actor;
        this.context = itemBinding;
        if (this.scene == null) {
            // Returns at once; the dialog is filled later when the resource arrives, using the
            // actor and slot just stored.
            BackGround.requestResource(35, (byte) 2, -31, this, (short) 0, (byte) 1, (byte) 3);
            return;
        }
        this.labelText.setItemText(itemBinding.dataA.getItemText());
        this.avatar.changeGid(itemBinding.item.gid, (int) itemBinding.item.getActionIndex());
        this.avatar.setFrameIndex(itemBinding.item.getFrameIndex());
        if (actor == null || actor.mode == 2) {
            this.lowerPanel.inited = false;
            this.lowerPanel.setGrey(true);
            this.upperPanel.inited = false;
            this.upperPanel.setGrey(true);
        } else {
            this.upperPanel.inited = true;
            this.upperPanel.setGrey(false);
            this.lowerPanel.inited = true;
            this.lowerPanel.setGrey(false);
        }
        // The dialog is focused, detached and shown again so it is brought back as a fresh visible
        // dialog.
        BackGround.netHandler.focusDialog(this.scene);
        // An item still held down is let go and cleared before the dialog is passed to removeDialog.
        if (this.scene.hoverItem != null) {
            this.scene.hoverItem.onExit();
            this.scene.hoverItem = null;
        }
        BackGround.netHandler.removeDialog(this.scene);
        BackGround.netHandler.showDialog(this.scene, true);
    }

    @Override
    protected final byte onFinish() {
        return 0;
    }

    @Override
    public final int onRemove(Item item, short action) {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short action, int value) {
        return 0;
    }

    @Override
    public final int onStart(Item item, short action) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onEnd(Item item, short action) {
        return 0;
    }
}
