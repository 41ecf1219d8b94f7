/*
 * Manages a tabbed dialog that lists two kinds of server-sent data: entries (ObjectInfo) and
 * records (SpriteData). loadData splits an incoming packet into configData and extraData and marks
 * them loaded. onFinish() requests the dialog resource once, and when its -31 message arrives
 * onEvent builds the window and calls parseData. parseData decodes both buffers on first use, then
 * hands row building to RowPopulator on the background handler and waits for its done flag. Row
 * clicks reach onEvent(Item, short), which sends one of four packet commands chosen by tab page
 * and item kind.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

public final class ArenaScene extends ObjectBase implements ActionListener {

    /**
     * Index 0 is empty so entries 1 to 7 can be looked up directly by a day number starting at 1.
     */
    public static final String[] weekNames = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    public static ArenaScene sInstance;
    /**
     * Child 105 of the tab dialog, looked up when the dialog is built and cleared in
     * onFinish(Window, short).
     */
    ActionHandler3 headerLabel;
    /**
     * Entries stored at their typeId, sized by byte 2 of configData, so every typeId on the wire
     * must be below that size; it stays null until a parse finds at least one entry.
     */
    ObjectInfo[] entries;
    /**
     * Number of parsed entries per visibleFlag value; with four slots, visibleFlag must be 0 to 3
     * or parsing throws.
     */
    short[] entryCounts;
    /**
     * Records stored at their width field, sized by byte 2 of extraData.
     */
    SpriteData[] records;
    short recordCount;
    /**
     * Set when the dialog resource is requested and cleared when it arrives, so repeated
     * onFinish() calls before the reply send only one request.
     */
    boolean requested;
    /**
     * The open dialog window; null before the -31 reply and again after onFinish(Window, short).
     */
    Window session;
    TabDialog rootView;
    /**
     * Both buffers have the layout [header byte, item count, array size, payload...] built by
     * loadData; configData is dropped once decoded, extraData is kept.
     */
    byte[] configData;
    byte[] extraData;
    /**
     * Set by loadData; parseData does nothing until it is true.
     */
    boolean loaded;
    /**
     * The player's level, copied from the HUD on every onFinish. The row filters and progress text
     * compare against it.
     */
    short currentTime;
    /**
     * Entry typeIds in wire order, so rows are built in the order the server sent them rather than
     * by id.
     */
    byte[] entryOrder;
    /**
     * Record ids (their width values) in wire order.
     */
    short[] recordOrder;

    @Override
    protected final void onExit() {
    }

    /**
     * Adds one entry row to a tab page. Index 0 fills the page's existing template row (child 1)
     * and caches it with its children 1 to 10 in container.tag. Any later index clones those
     * cached templates, so index 0 must come first for each container or container.tag holds no
     * templates.
     */
    final void buildRow(ScrollContainer container, ObjectInfo objectInfo, int index) {
        if (index == 0) {
            Item[] values = new Item[11];
            values[0] = container.findChildById(1);
            container.tag = values;
            for (int child = 1; child < 11; child++) {
                values[child] = ((PanelNode) values[0]).findChildById(child);
            }
            values[0].tag = objectInfo;
            // The entry keeps a link to the view that shows it.
            objectInfo.viewInfo = (PanelNode) values[0];
            // The icon and both buttons carry the entry, which onEvent reads back from the tag.
            values[1].tag = objectInfo;
            values[2].tag = objectInfo;
            values[3].tag = objectInfo;
            ((ActionHandler3) values[1]).enableIconDraw();
            ((ActionHandler3) values[1]).setIconFile(objectInfo.gid);
            values[4].setItemText(objectInfo.name);
            // Shows the posY-width range, e.g. posY 20 and width 40 give 20-40.
            values[6].setItemText((int) objectInfo.posY + "-" + (int) objectInfo.width);
            String progressText;
            // Progress is shown only while currentTime lies within posY..width inclusive. With a
            // nonzero height it shows what remains, e.g. height 5 and alphaValue 2 give 3/5; a
            // zero height shows the raw alphaValue followed by /n.
            if (currentTime < objectInfo.posY || currentTime > objectInfo.width) {
                progressText = "--";
            } else if (objectInfo.height == 0) {
                progressText = (int) objectInfo.alphaValue + "/n";
            } else {
                progressText = (objectInfo.height - objectInfo.alphaValue) + "/" + (int) objectInfo.height;
            }
            values[7].setItemText(progressText);
            // Child 9 shows the entry's iconFile string as text.
            values[9].setItemText(objectInfo.iconFile);
            return;
        }
        // Templates cached by the index 0 call on this same container.
        Item[] values2 = (Item[]) container.tag;
        PanelNode row;
        // Rows alternate: style 16 with the template's Y origin for even indexes, style 10 with Y
        // origin 0 for odd ones.
        if (index % 2 == 0) {
            PanelNode template = (PanelNode) values2[0];
            row = new PanelNode(this, null, (short) 16, (short) 0, (short) 0, template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind, template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW, template.clientOrgH, template.flags, template.dataSource, container, null, (byte) 0, (byte) 0, (byte) 0, objectInfo);
        } else {
            PanelNode template = (PanelNode) values2[0];
            row = new PanelNode(this, null, (short) 10, (short) 0, (short) 0, template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind, template.groupId, template.clientOrgX, 0, template.clientOrgW, template.clientOrgH, template.flags, template.dataSource, container, null, (byte) 0, (byte) 0, (byte) 0, objectInfo);
        }
        container.addChild(row);
        objectInfo.viewInfo = row;
        ActionHandler3 iconTemplate = (ActionHandler3) values2[1];
        // Clones the icon template with empty text and the entry as tag, then points its image at
        // the entry's gid.
        ActionHandler3 icon = new ActionHandler3(this, -1, null, (byte) 0, (byte) 0, iconTemplate.styleCode, (short) 0, (short) 0, iconTemplate.layoutFlags, '\0', (byte) 0, (byte) 0, (byte) 0, (byte) 0, iconTemplate.clientOrgX, iconTemplate.clientOrgY, iconTemplate.clientOrgW, iconTemplate.clientOrgH, iconTemplate.dataSource, iconTemplate.flags, "", row, "", objectInfo);
        icon.enableIconDraw();
        icon.setIconFile(objectInfo.gid);
        row.addChild(icon);
        BitmapItem buttonGroup1 = (BitmapItem) values2[2];
        // Both button clones carry the entry so a click can find it.
        row.addChild(new BitmapItem(this, null, buttonGroup1.styleCode, buttonGroup1.anchorX, buttonGroup1.anchorY, buttonGroup1.layoutFlags, buttonGroup1.kind3, buttonGroup1.imgData2, buttonGroup1.offsetX, buttonGroup1.offsetY, buttonGroup1.clientOrgX, buttonGroup1.clientOrgY, buttonGroup1.clientOrgW, buttonGroup1.clientOrgH, buttonGroup1.dataSource, buttonGroup1.flags, "", row, "", objectInfo));
        BitmapItem buttonGroup2 = (BitmapItem) values2[3];
        row.addChild(new BitmapItem(this, null, buttonGroup2.styleCode, buttonGroup2.anchorX, buttonGroup2.anchorY, buttonGroup2.layoutFlags, buttonGroup2.kind3, buttonGroup2.imgData2, buttonGroup2.offsetX, buttonGroup2.offsetY, buttonGroup2.clientOrgX, buttonGroup2.clientOrgY, buttonGroup2.clientOrgW, buttonGroup2.clientOrgH, buttonGroup2.dataSource, buttonGroup2.flags, "", row, "", objectInfo));
        TextDlgItem labelView1 = (TextDlgItem) values2[4];
        row.addChild(new TextDlgItem(null, null, labelView1.styleCode, (short) 0, (short) 0, labelView1.layoutFlags, labelView1.value, labelView1.clientOrgX, labelView1.clientOrgY, labelView1.clientOrgW, labelView1.clientOrgH, labelView1.dataSource, labelView1.flags, objectInfo.name, row, (byte) 0, null));
        TextDlgItem labelView2 = (TextDlgItem) values2[5];
        // Children 5 and 8 copy the template's fixed text unchanged.
        row.addChild(new TextDlgItem(null, null, labelView2.styleCode, (short) 0, (short) 0, labelView2.layoutFlags, labelView2.value, labelView2.clientOrgX, labelView2.clientOrgY, labelView2.clientOrgW, labelView2.clientOrgH, labelView2.dataSource, labelView2.flags, labelView2.text, row, (byte) 0, null));
        String rangeText = (int) objectInfo.posY + "-" + (int) objectInfo.width;
        TextDlgItem labelView3 = (TextDlgItem) values2[6];
        row.addChild(new TextDlgItem(null, null, labelView3.styleCode, (short) 0, (short) 0, labelView3.layoutFlags, labelView3.value, labelView3.clientOrgX, labelView3.clientOrgY, labelView3.clientOrgW, labelView3.clientOrgH, labelView3.dataSource, labelView3.flags, rangeText, row, (byte) 0, null));
        String progressText;
        // Same rule as the template row, so both paths show identical progress text.
        if (currentTime < objectInfo.posY || currentTime > objectInfo.width) {
            progressText = "--";
        } else if (objectInfo.height == 0) {
            progressText = (int) objectInfo.alphaValue + "/n";
        } else {
            progressText = (objectInfo.height - objectInfo.alphaValue) + "/" + (int) objectInfo.height;
        }
        TextDlgItem labelView4 = (TextDlgItem) values2[7];
        row.addChild(new TextDlgItem(null, null, labelView4.styleCode, (short) 0, (short) 0, labelView4.layoutFlags, labelView4.value, labelView4.clientOrgX, labelView4.clientOrgY, labelView4.clientOrgW, labelView4.clientOrgH, labelView4.dataSource, labelView4.flags, progressText, row, (byte) 0, null));
        TextDlgItem labelView5 = (TextDlgItem) values2[8];
        String staticText = labelView5.text;
        row.addChild(new TextDlgItem(null, null, labelView5.styleCode, (short) 0, (short) 0, labelView5.layoutFlags, labelView5.value, labelView5.clientOrgX, labelView5.clientOrgY, labelView5.clientOrgW, labelView5.clientOrgH, labelView5.dataSource, labelView5.flags, staticText, row, (byte) 0, null));
        String iconFile = objectInfo.iconFile;
        TextDlgItem labelView6 = (TextDlgItem) values2[9];
        row.addChild(new TextDlgItem(null, null, labelView6.styleCode, (short) 0, (short) 0, labelView6.layoutFlags, labelView6.value, labelView6.clientOrgX, labelView6.clientOrgY, labelView6.clientOrgW, labelView6.clientOrgH, labelView6.dataSource, labelView6.flags, iconFile, row, (byte) 0, null));
        BitmapItem buttonGroup3 = (BitmapItem) values2[10];
        row.addChild(new BitmapItem(this, null, buttonGroup3.styleCode, buttonGroup3.anchorX, buttonGroup3.anchorY, buttonGroup3.layoutFlags, buttonGroup3.kind3, buttonGroup3.imgData2, buttonGroup3.offsetX, buttonGroup3.offsetY, buttonGroup3.clientOrgX, buttonGroup3.clientOrgY, buttonGroup3.clientOrgW, buttonGroup3.clientOrgH, buttonGroup3.dataSource, buttonGroup3.flags, "", row, "", objectInfo));
    }

    @Override
    public final int onEnd(Item gameNode, short s) {
        return 0;
    }

    /**
     * Handles clicks in the dialog. Page 0 rows carry a SpriteData in their tag, other pages an
     * ObjectInfo. Kinds -102 and -62 send a one-byte id, command 114 for a record or 113 for an
     * entry. Kind -53 sends the id plus a flag byte set to 1 only when action is 3, with command
     * 116 or 115, and then releases the window. Any other kind, and the tab dialog itself, is
     * ignored; the method returns 0 in every case.
     */
    @Override
    public final int onEvent(Item gameNode, short action) {
        byte[] packet;
        if (gameNode == rootView) {
            return 0;
        }
        if (gameNode.kind != -102 && gameNode.kind != -62) {
            if (gameNode.kind != -53) {
                return 0;
            }
            switch (rootView.getPageIndex()) {
                case 0:
                    SpriteData spriteData = (SpriteData) gameNode.tag;
                    byte[] recordPacket = new byte[2];
                    // The record id is a short but only its low eight bits are sent, so an id of
                    // 300 goes out as 44.
                    recordPacket[0] = (byte) spriteData.width;
                    if (action == 3) {
                        recordPacket[1] = 1;
                    }
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 116, (byte) 1, recordPacket);
                    // Unlike the -102/-62 path, this path also releases the window after sending.
                    session.release();
                    break;
                default:
                    ObjectInfo objectInfo = (ObjectInfo) gameNode.tag;
                    byte[] entryPacket = new byte[2];
                    entryPacket[0] = objectInfo.typeId;
                    if (action == 3) {
                        entryPacket[1] = 1;
                    }
                    GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 115, (byte) 1, entryPacket);
                    session.release();
                    break;
            }
            return 0;
        }
        switch (rootView.getPageIndex()) {
            case 0:
                packet = new byte[]{(byte) ((SpriteData) gameNode.tag).width};
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 114, (byte) 1, packet);
                break;
            default:
                packet = new byte[]{((ObjectInfo) gameNode.tag).typeId};
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 113, (byte) 1, packet);
                break;
        }
        return 0;
    }

    @Override
    public final byte onPress(int i, int j, byte b) {
        return 0;
    }

    @Override
    public final int getCost(Item gameNode) {
        return 0;
    }

    @Override
    public final int getState(int i) {
        return 0;
    }

    /**
     * Drops the window, tab dialog and header references. With session null and requested already
     * cleared, the next onFinish() call asks for the dialog resource again.
     */
    @Override
    public final int onFinish(Window window, short s) {
        session = null;
        rootView = null;
        headerLabel = null;
        return 0;
    }

    /**
     * Items of kind -102 hand touch handling to their parent scroll container: onHit marks it
     * scrollable, onHitRange scrolls while that mark is pending, onRecover consumes it. Returning
     * 1 reports the event as handled; any other kind returns 0.
     */
    @Override
    public final int onHit(Item gameNode, short s, int i) {
        if (gameNode.kind != -102) {
            return 0;
        }
        gameNode.parent.markScrollable();
        return 1;
    }

    /**
     * Second step of the -102 scroll sequence; passes on the touch coordinates.
     */
    @Override
    public final int onHitRange(Item gameNode, short s, int x, int y) {
        if (gameNode.kind != -102) {
            return 0;
        }
        gameNode.parent.scrollIfPending(x, y);
        return 1;
    }

    /**
     * Last step of the -102 scroll sequence.
     */
    @Override
    public final int onRecover(Item gameNode, short s, int i) {
        if (gameNode.kind != -102) {
            return 0;
        }
        gameNode.parent.consumeScrollable();
        return 1;
    }

    @Override
    public final int onRemove(Item gameNode, short s) {
        return 0;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final int onStart(Item gameNode, short s) {
        return 0;
    }

    /**
     * Decodes configData and extraData on the first call after loadData, while entries is still
     * null, then has RowPopulator rebuild rows on every call. Each entry is 8 single bytes and 7
     * little-endian shorts (22 fixed bytes), followed by four strings. Each record is 6 single
     * bytes, 2 skipped bytes, 4 shorts and 2 more bytes (18 fixed bytes), followed by four
     * strings. An entry whose four strings are one character each takes 22 + 4 × 4 = 38 bytes.
     */
    private void parseData() {
        if (loaded) {
            if (entries == null) {
                // A missing buffer counts as zero entries. With zero entries, entries stays null,
                // so the next call decodes again.
                byte entryTotal = configData == null ? 0 : configData[1];
                entryOrder = new byte[entryTotal];
                entryCounts = new short[4];
                if (entryTotal > 0) {
                    // Sized by the array-size byte rather than the count, because entries are
                    // stored at their typeId.
                    entries = new ObjectInfo[configData[2]];
                    int pos = 3;
                    for (int index = 0; index < entryTotal; index++) {
                        ObjectInfo objectInfo = new ObjectInfo();
                        objectInfo.typeId = configData[pos++];
                        objectInfo.groupId = configData[pos++];
                        objectInfo.subType = configData[pos++];
                        objectInfo.dirFlag = configData[pos++];
                        objectInfo.visibleFlag = configData[pos++];
                        objectInfo.alphaValue = configData[pos++];
                        objectInfo.colorIndex = configData[pos++];
                        objectInfo.stateFlag = configData[pos++];
                        objectInfo.posX = GameSocketThread.readShortLE(configData, pos);
                        pos += 2;
                        objectInfo.posY = GameSocketThread.readShortLE(configData, pos);
                        pos += 2;
                        objectInfo.width = GameSocketThread.readShortLE(configData, pos);
                        pos += 2;
                        objectInfo.height = GameSocketThread.readShortLE(configData, pos);
                        pos += 2;
                        objectInfo.offsetX = GameSocketThread.readShortLE(configData, pos);
                        pos += 2;
                        objectInfo.offsetY = GameSocketThread.readShortLE(configData, pos);
                        pos += 2;
                        objectInfo.gid = GameSocketThread.readShortLE(configData, pos);
                        pos += 2;
                        // each string takes two bytes per character plus a two-byte terminator
                        objectInfo.name = GameSocketThread.readUnicodeString(configData, pos);
                        pos += objectInfo.name.length() * 2 + 2;
                        objectInfo.iconFile = GameSocketThread.readUnicodeString(configData, pos);
                        pos += objectInfo.iconFile.length() * 2 + 2;
                        objectInfo.text = GameSocketThread.readUnicodeString(configData, pos);
                        pos += objectInfo.text.length() * 2 + 2;
                        objectInfo.talkText = GameSocketThread.readUnicodeString(configData, pos);
                        pos += objectInfo.talkText.length() * 2 + 2;
                        entries[objectInfo.typeId] = objectInfo;
                        objectInfo.alphaValue = -1;
                        entryOrder[index] = objectInfo.typeId;
                        // visibleFlag picks the tab page; a value outside 0 to 3 throws here.
                        entryCounts[objectInfo.visibleFlag]++;
                    }
                    // Freed after decoding; entries now holds the data.
                    configData = null;
                }
                // Records are decoded only in this same first-parse branch, so they are not
                // re-read while entries is non-null.
                byte recordTotal = extraData == null ? 0 : extraData[1];
                recordCount = recordTotal;
                recordOrder = new short[recordTotal];
                if (recordTotal > 0) {
                    records = new SpriteData[extraData[2]];
                    int pos = 3;
                    for (int index = 0; index < recordTotal; index++) {
                        SpriteData spriteData = new SpriteData();
                        spriteData.flagD = extraData[pos++];
                        spriteData.flagC = extraData[pos++];
                        spriteData.flagB = extraData[pos++];
                        spriteData.flagA = extraData[pos++];
                        // group is stored one above the wire value.
                        spriteData.group = (byte) (extraData[pos++] + 1);
                        spriteData.kind = extraData[pos];
                        // the two bytes after the kind are skipped and the kind is reset
                        pos += 1 + 2;
                        spriteData.kind = 0;
                        spriteData.width = GameSocketThread.readShortLE(extraData, pos);
                        pos += 2;
                        spriteData.height = GameSocketThread.readShortLE(extraData, pos);
                        pos += 2;
                        spriteData.depth = GameSocketThread.readShortLE(extraData, pos);
                        pos += 2;
                        spriteData.extra = GameSocketThread.readShortLE(extraData, pos);
                        pos += 2;
                        spriteData.flagE = extraData[pos++];
                        spriteData.flagF = extraData[pos++];
                        spriteData.label = GameSocketThread.readUnicodeString(extraData, pos);
                        pos += spriteData.label.length() * 2 + 2;
                        spriteData.text = GameSocketThread.readUnicodeString(extraData, pos);
                        pos += spriteData.text.length() * 2 + 2;
                        spriteData.tip = GameSocketThread.readUnicodeString(extraData, pos);
                        pos += spriteData.tip.length() * 2 + 2;
                        spriteData.path = GameSocketThread.readUnicodeString(extraData, pos);
                        pos += spriteData.path.length() * 2 + 2;
                        // Records are stored at their width, which must be below the array size in
                        // byte 2 of extraData.
                        records[spriteData.width] = spriteData;
                        recordOrder[index] = spriteData.width;
                    }
                }
            }
            // RowPopulator sets done[0] to 1 when it finishes; the one-element array lets the
            // Runnable write back to this method.
            byte[] done = new byte[1];
            GameNetHandler.backGround.post(new RowPopulator(this, done));
            // wait about one second at most for the rows to be built
            int waited = 0;
            // Polls every 10 ms and gives up once waited passes 100, after about 102 sleeps.
            // Either way the method just returns, so rows can still be in progress when the dialog
            // is shown.
            while (done[0] == 0) {
                SystemClock.sleep(10L);
                if (waited++ > 100) {
                    return;
                }
            }
        }
    }

    /**
     * Handles the -31 message that delivers the dialog resource requested by onFinish(). It builds
     * the window from the packet payload, takes child 1 as the tab dialog and child 105 as the
     * header, and clears requested. It then fills the rows and only then shows the window. Other
     * message codes are ignored.
     */
    @Override
    protected final void onEvent(int from, int status, int what, int arg, Object obj) {
        switch (what) {
            case -31:
                session = BackGround.netHandler.createDialog((byte[]) ((Packet) obj).payload, 0, (ActionListener) this);
                rootView = (TabDialog) session.findChildById(1);
                requested = false;
                headerLabel = (ActionHandler3) rootView.findChildById(105);
                parseData();
                BackGround.netHandler.showDialog(session, true);
                break;
            default:
                break;
        }
    }

    /**
     * Splits a packet into two sections. Bytes 4 to 6 are the config header (head, count, array
     * size), bytes 7 to 8 a little-endian payload length, and the payload starts at byte 9. The
     * extra section repeats that layout right after it: a config length of 40 puts the extra
     * header at 49 to 51, its length at 52 to 53 and its payload at 54. A section with a count of
     * zero is not copied, but its length still moves the position.
     */
    public final void loadData(byte[] data) {
        byte configHead = data[4];
        byte configCount = data[5];
        byte configSize = data[6];
        short configLength = GameSocketThread.readShortLE(data, 7);
        if (configCount > 0) {
            configData = new byte[(configLength + 3)];
            configData[0] = configHead;
            configData[1] = configCount;
            configData[2] = configSize;
            System.arraycopy(data, 9, configData, 3, configLength);
            // The kept section, prefixed with its three header bytes, is stored under key 0 (key 1
            // for the extra section).
            BackGround.storeData(0, configData);
        }
        int pos = configLength + 9;
        byte extraHead = data[pos++];
        byte extraCount = data[pos++];
        byte extraSize = data[pos++];
        short extraLength = GameSocketThread.readShortLE(data, pos);
        pos += 2;
        if (extraCount > 0) {
            extraData = new byte[(extraLength + 3)];
            extraData[0] = extraHead;
            extraData[1] = extraCount;
            extraData[2] = extraSize;
            // recordCount takes the wire count here, ahead of parseData.
            recordCount = extraCount;
            System.arraycopy(data, pos, extraData, 3, extraLength);
            BackGround.storeData(1, extraData);
        }
        loaded = true;
        // Rows are rebuilt here only when a window exists and its state is not 1. Otherwise
        // parsing waits for handleMessage.
        if (session != null && session.state != 1) {
            parseData();
        }
    }

    /**
     * When no window exists, requests the dialog resource (resource 89, reply code -31) at most
     * once until it arrives; when a window already exists, hides the tab dialog instead.
     */
    @Override
    protected final byte onFinish() {
        currentTime = BattleScene.hud.level;
        if (session == null) {
            if (!requested) {
                requested = true;
                BackGround.requestResource(89, (byte) 2, -31, this, (short) 0, (byte) 1, (byte) 3);
            }
            return 0;
        }
        BackGround.netHandler.hideWindow(rootView);
        return 0;
    }
}
