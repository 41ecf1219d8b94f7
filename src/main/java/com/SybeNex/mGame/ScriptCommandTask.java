/*
 * Deferred handler for a server command that needs a dialog resource. The constructor stores the
 * command type, payload and offset, then dispatches a load request that carries this object as
 * owner and the code -31. When onEvent later receives code -31, the packet body is the dialog
 * definition and the stored payload supplies the command's own fields. Type 1 builds a templated
 * dialog with nested panels, types 2, 3, 7 and 8 delegate to GameNetHandler, and type 4 builds a
 * progress dialog.
 */
package com.SybeNex.mGame;

public final class ScriptCommandTask extends ObjectBase {

    GameNetHandler scene;

    byte type;

    /**
     * Only type 8 reads this, as an Object[] holding a byte[][] at index 0 and a String[] at index
     * 1.
     */
    Object extra;

    /**
     * The command bytes are kept by reference and read only when the resource arrives, so any
     * later change to the array is seen then.
     */
    byte[] payload;

    int offset;

    public ScriptCommandTask(GameNetHandler s, byte type, byte[] src, int start, int tag,
                                   Object extra) {
        this.scene = s;

        this.type = type;

        this.extra = extra;

        this.payload = src;

        this.offset = start;

        LoadRequest event = new LoadRequest();

        event.id = tag;

        event.kind = 2;

        // This value must match the case tested in onEvent, or the loaded result is ignored.
        event.arg = -31;

        event.owner = this;

        event.shortArg = 0;

        event.flagH = 1;

        event.flagI = 1;

        GameNetHandler.resourceLoader.dispatch(event);
    }

    @Override
    protected final byte onFinish() {
        return 0;
    }

    @Override
    protected final void onEvent(int what, int arg1, int code, int arg2, Object param) {
        // Only code -31 is handled; any other result is ignored.
        switch (code) {
            case -31 -> {
                Packet event = (Packet) param;

                byte[] body = (byte[]) event.payload;

                switch (this.type) {
                    case 1 -> {
                        // Type 1 layout from offset, all little-endian: int talkId, int talkIdAlt,
                        // short templateId and byte pack count. Each pack then has four parent-id
                        // bytes, a panel id byte and a panel block.
                        int pos = offset;
                        int tmp = GameSocketThread.readIntLE(this.payload, pos);
                        pos += 4;

                        int dlgClass = GameSocketThread.readIntLE(this.payload, pos);
                        pos += 4;

                        short templateId = GameSocketThread.readShortLE(this.payload, pos);
                        pos += 2;
                        byte bPackCount = this.payload[pos++];
                        Window dlg;
                        DialogListNode lan;
                        // Dialog kinds 2 and 7 are built the same way; any other kind is logged
                        // and the command is dropped.
                        switch (body[0]) {
                            case 2 -> lan = this.scene.createDialog(body, 1, null, null);
                            case 7 -> lan = this.scene.createDialog(body, 1, null, null);
                            default -> {
                                System.err.println("非法的对话框类型");

                                return;
                            }
                        }
                        dlg = (Window) lan.item;
                        dlg.talkId = tmp;
                        dlg.talkIdAlt = dlgClass;
                        dlg.dataSource = templateId;
                        // Any dialog that findDialog returns for this template id is released
                        // before the new one is shown.
                        Window _cache = this.scene.findDialog(templateId);
                        if (_cache != null) {
                            _cache.release();
                        }
                        ScrollContainer p;

                        for (byte i = 0; i < bPackCount; i++) {
                            byte sParentID = this.payload[pos];
                            int j = 0;
                            p = dlg;
                            // walk down at most four levels of parent ids
                            while (sParentID > 0) {
                                // Example: parent bytes 3,5,0,0 descend to child 3, then to its
                                // child 5, and stop at the 0. Bytes 3,5,6,9 take all four steps
                                // and stop on the j == 4 check.
                                j = (byte) (j + 1);

                                p = (ScrollContainer) p.findChildById(sParentID);

                                sParentID = this.payload[pos + j];
                                if (j == 4) {
                                    break;
                                }
                            }
                            // All four parent-id bytes are skipped, however many the walk used.
                            pos += 4;
                            byte bPanelID = this.payload[pos++];
                            // The panel is looked up under the last parent reached, or under the
                            // dialog itself when the first parent byte is 0 or negative.
                            p = (ScrollContainer) p.findChildById(bPanelID);
                            if (p == null) {
                                System.err.println("ShowDlgTemplatebyFileArray.Panel控件ID无效:" +
                                        bPanelID + " bPackCount=" + bPackCount + " sTemPlateID=" +
                                        templateId + " i=" + i + " j=" + j + " nIndex=" + pos);

                                return;
                            }
                            // readPanelBlock returns the position after the block, or -1, which
                            // abandons the whole dialog before it is shown.
                            pos = this.scene.readPanelBlock(this.payload, pos, p, null);
                            if (pos == -1) {
                                return;
                            }
                        }

                        this.scene.showDialog(dlg, true);
                        return;
                    }
                    case 8 -> {
                        // Type 8 unpacks extra into option byte arrays and strings before
                        // delegating.
                        this.scene.handleDialogUpdateWithOptions(
                                body, this.payload, offset, (byte[][]) ((Object[]) this.extra)[0],
                                (String[]) ((Object[]) this.extra)[1]);
                        return;
                    }
                    case 2 -> {
                        this.scene.handleDialogShow(body, this.payload, offset);
                        return;
                    }
                    case 3 -> {
                        this.scene.handleDialogHide(body, this.payload, offset);
                        return;
                    }
                    case 7 -> {
                        this.scene.handleDialogUpdate(body, this.payload, offset);
                        return;
                    }
                    case 4 -> {
                        // Type 4 layout from offset, little-endian: short handle, short target,
                        // long time, int totalTime and short dur, followed by an optional string.
                        int pos = offset;
                        short handle = GameSocketThread.readShortLE(this.payload, pos);
                        pos += 2;
                        short target = GameSocketThread.readShortLE(this.payload, pos);
                        pos += 2;
                        long time = GameSocketThread.readLongLE(this.payload, pos);
                        pos += 8;
                        int totalTime = GameSocketThread.readIntLE(this.payload, pos);
                        pos += 4;
                        short dur = GameSocketThread.readShortLE(this.payload, pos);
                        pos += 2;
                        String text = null;
                        // The text is read only when the payload extends past these 18 fixed
                        // bytes.
                        if (this.payload.length > pos) {
                            text = GameSocketThread.readUnicodeString(this.payload, pos);
                        }

                        Window _cache = this.scene.findDialog(target);
                        if (_cache != null) {
                            _cache.release();
                        }
                        DialogListNode lan = this.scene.createDialog(body, 1, null, null);
                        Window dlg = (Window) lan.item;
                        dlg.dataSource = target;
                        // Child 1 is cast to DrawDialogItem. When it has data bytes, handle and
                        // dur are written big-endian at 2 and 4, and time little-endian at 8.
                        DrawDialogItem ctrl = (DrawDialogItem) dlg.findChildById(1);
                        if (ctrl.dataBytes != null) {
                            GameSocketThread.writeShortBE(handle, ctrl.dataBytes, 2);
                            GameSocketThread.writeShortBE(dur, ctrl.dataBytes, 4);
                            GameSocketThread.writeLongLE(time, ctrl.dataBytes, 8);
                        }
                        ctrl.setCutModule(false);
                        ctrl.setProcessOpModule(true);
                        // The control starts at progress 0, and its durationMs is set to
                        // totalTime.
                        ctrl.setProcess(0.0F);
                        if (text != null) ctrl.setItemText(text);
                        ctrl.durationMs = totalTime;

                        if (GameNetHandler.gameState.autoHangMgr != null) {
                            // Example: a totalTime of 5000 sets the wait target to 20000.
                            GameNetHandler.gameState.autoHangMgr.targetWaitMs = totalTime + 15000;
                        }
                        this.scene.showDialog(dlg, true);
                    }
                }
            }
        }
    }

    /**
     * The remaining overrides are empty: there is no state to reset, and every query returns 0.
     */
    @Override
    public final void reset() {
    }

    @Override
    public final byte onPress(int cacheId, int idx, byte defVal) {
        return 0;
    }

    @Override
    public final int getState(int width) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }
}
