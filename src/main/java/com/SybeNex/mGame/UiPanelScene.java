/*
 * Builds an item-picking panel from a server message and sends the chosen item back. The
 * constructor parses message ids, a list-view path, a filter and a layout resource id. open then
 * reuses a cached layout or requests one through onFinish, whose reply reaches onEvent with type
 * -31. buildPanel places the layout's controls and finds the list view. It fills the list from
 * BattleScene.hud.items by filter, or in mode 3 asks the server and fills it later in readItems.
 * Selecting an item previews it, and selecting it again sends its id and slot with the parsed ids
 * and closes the panel.
 */
package com.SybeNex.mGame;

public class UiPanelScene extends ObjectBase implements ActionListener {

    /**
     * Offsets: 4 msgGroup, 6 msgCode, 8 to 13 the list-view path, 14 filterType, 15 filterMode, 16
     * the id count, then the ids, the title, eight skipped bytes and resourceId. dataOffset ends
     * at the byte after resourceId, where buildPanel reads the group count.
     */
    private UiPanelScene(byte[] bytes) {
        super();
        int i = 0;
        this.msgGroup = GameSocketThread.readShortLE(bytes, 4);
        this.msgCode = GameSocketThread.readShortLE(bytes, 6);
        // The sign of msgCode becomes negFlag, the third argument when the choice is sent, so -175
        // gives code 175 and flag 1. -32768 stays -32768 after the cast, with flag 1.
        if(this.msgCode < 0) {
            this.msgCode = (short)(-this.msgCode);
            this.negFlag = 1;
        }
        else {
            this.negFlag = 0;
        }

        this.header = new byte[6];
        System.arraycopy(bytes, 8, this.header, 0, 6);
        this.filterType = bytes[14];
        this.filterMode = bytes[15];
        short count = GameSocketThread.readShortLE(bytes, 16);
        int offset = 18;
        // Each id takes two bytes, so a 30-byte message allows at most (30 - 18) / 2 = 6 ids; a
        // negative or larger count throws.
        if(count < 0 || count > (bytes.length - offset) / 2) {
            throw new IllegalArgumentException("Panel filter count: " + count);
        }
        this.filterIds = new short[((int)count)];
        for(; i < count; i++) {
            this.filterIds[i] = GameSocketThread.readShortLE(bytes, offset);
            offset += 2;
        }

        this.title = GameSocketThread.readUnicodeString(bytes, offset);
        // Skips two bytes per title character plus two more.
        offset += this.title.length() * 2 + 2;
        // Kept until buildPanel has read the layout groups, then set to null.
        this.data = bytes;
        offset += 8;
        this.resourceId = GameSocketThread.readShortLE(bytes, offset);
        this.dataOffset = ((short)(offset + 2));
        this.dialog = ItemPanel.open(((short)6), this, this.title);
    }

    public static void open(byte[] data) {
        UiPanelScene scene = new UiPanelScene(data);
        instance = scene;
        // A cached window's tag is the scene that built it, because buildPanel sets rootView.tag,
        // so its layout bytes are reused without a request. The old window is released only after
        // the new panel is built.
        Window cached = BackGround.netHandler.findDialog(scene.resourceId, UiPanelScene.class.getSimpleName());
        if(cached != null) {
            scene.panelData = ((UiPanelScene)cached.tag).panelData;
            scene.buildPanel();
            cached.release();
        }
        else {
            // Without a cached layout, onFinish requests it and onResponse builds the panel when it
            // arrives.
            scene.onFinish();
        }
    }

    @Override public final int onEvent(Item node, short event) {
        // selectEvent is the list view's dataSource, so this branch handles list selections.
        if(event == this.selectEvent) {
            int index = this.listView.getSelectIndex();
            if(index != -1) {
                StatusBlock item = ((StatusBlock)this.listView.tags[index]);
                // A row with no tag clears the selection, so a later event 42 sends nothing.
                if(item == null) {
                    this.selectedItem = null;
                }
                else if(this.selectedItem != item) {
                    // Stored before dispatch, so selecting the same row again reaches the confirm
                    // branch.
                    this.selectedItem = item;
                    switch(((int)this.selectedItem.category)) {
                        // Category 6 sends message 121 instead of opening the local detail view. The
                        // payload is 1321, the item id, then the slot.
                        case 6: {
                            byte[] payload = new byte[5];
                            GameSocketThread.writeShortLE(((short)1321), payload, 0);
                            GameSocketThread.writeShortLE(this.selectedItem.itemId, payload, 2);
                            payload[4] = this.selectedItem.slot;
                            GameNetHandler.socketThread.sendShortBytesPacket(((short)0), ((short)121), ((byte)1), payload);
                            break;
                        }
                        default: {
                            long itemId = this.listView.getItem(index);
                            new ListItemHolder(itemId, this.listView);
                            int[] extras = new int[0];
                            this.dialog.openItem(this, this.selectedItem, ((short)0), true, null, this.rootView, extras, ((byte)1), true);
                            break;
                        }
                    }
                }
                else {
                    // Selecting the same item twice confirms it.
                    this.onEvent(null, ((short)42));
                }
            }
        }
        else if(event == 42) {
            // Sends the two writeShortLE bytes of itemId, then the slot, using the parsed message
            // ids, and closes the panel. For example, an item in slot -3 gives a last payload byte
            // of -3.
            if(this.selectedItem != null) {
                short itemId = this.selectedItem.itemId;
                byte[] payload = new byte[3];
                GameSocketThread.writeShortLE(itemId, payload, 0);
                payload[2] = this.selectedItem.slot;
                GameNetHandler.socketThread.sendShortBytesPacket(this.msgGroup, this.msgCode, this.negFlag, payload);
                this.rootView.release();
            }
        }

        return 0;
    }

    public final void readItems(byte[] bytes) {
        int i = 0;
        // Ignored until buildPanel has created the panel.
        if(this.rootView != null) {
            this.listView.setLoadingFlag(false);
            short count = GameSocketThread.readShortLE(bytes, 4);
            int offset = 6;
            // Each record takes at least 14 bytes: 12 fixed bytes plus a name of at least two. A
            // 34-byte reply allows (34 - 6) / 14 = 2 records. A bad count returns with the loading
            // flag already cleared and the list unchanged.
            if(count < 0 || count > (bytes.length - offset) / 14) {
                return;
            }
            this.listView.addItem(((int)count));
            this.listView.tags = new Object[count];
            StatusBlock[] items = new StatusBlock[count];
            for(; i < count; ++i) {
                StatusBlock item = new StatusBlock();
                // next and pos leapfrog, each pointing at the next unread byte. A record is slot,
                // quality, bindType, enhanceLevel, two-byte level, star, source, two-byte height,
                // two-byte itemId, then the name.
                int next = offset + 1;
                // The slot byte is stored negated, so 3 becomes -3, and that value is what event
                // 42 sends.
                item.slot = ((byte)(-bytes[offset]));
                int pos = next + 1;
                item.quality = bytes[next];
                // Items read here are always category 3, so selecting them opens the detail view
                // rather than the category 6 request.
                item.category = 3;
                next = pos + 1;
                item.bindType = bytes[pos];
                pos = next + 1;
                item.enhanceLevel = bytes[next];
                item.level = GameSocketThread.readShortLE(bytes, pos);
                pos += 2;
                next = pos + 1;
                item.star = bytes[pos];
                pos = next + 1;
                item.source = bytes[next];
                item.height = GameSocketThread.readShortLE(bytes, pos);
                offset = pos + 2;
                item.itemId = GameSocketThread.readShortLE(bytes, offset);
                offset += 2;
                String name = GameSocketThread.readUnicodeString(bytes, offset);
                item.name = name;
                offset += name.length() * 2 + 2;
                items[i] = item;
            }

            this.bindItems(items, ((int)count));
        }
    }

    /**
     * Needs count rows already added to the list and tags at least count long. tags[i] lets
     * onEvent map a selected row back to its item.
     */
    private void bindItems(StatusBlock[] items, int count) {
        int i;
        for(i = 0; i < count; i++) {
            ListItemHolder counter = new ListItemHolder(this.listView.getItem(i), this.listView);
            StatusBlock item = items[i];
            counter.bindItem(item);
            this.listView.tags[i] = item;
        }
    }

    /**
     * Needs panelData and data. After the group count, each group holds a four-byte container
     * path, a control id and a block that readPanelBlock parses, returning the next offset or -1.
     */
    private void buildPanel() {
        short start = this.dataOffset;
        byte groupCount = this.data[start];

        this.rootView = BackGround.netHandler.createDialog(this.panelData, 0, ((ActionListener)this));
        this.rootView.dataSource = this.resourceId;
        this.rootView.tag = this;
        int pos = start + 1;
        for(byte group = 0; group < groupCount; ++group) {
            // Up to four nested container ids lead to the parent of the control.
            ScrollContainer container = this.rootView;
            // Each id above zero descends one level and 0 ends the path, so 3, 7, 0 reaches child
            // 7 of child 3 of the root. The control id always sits four bytes after the group
            // start, whatever the path length.
            byte childId = this.data[pos];
            int depth = 0;
            while(childId > 0) {
                depth = (((byte)(depth + 1)));
                container = (ScrollContainer)container.findChildById(((int)childId));
                childId = this.data[pos + depth];
                if(depth == 4) {
                    break;
                }
            }

            int next = pos + 4;
            byte controlId = this.data[next];
            ++next;
            ScrollContainer control = (ScrollContainer)container.findChildById(((int)controlId));
            // An unknown control id or a failed block stops the build; the panel is not shown and
            // data is kept.
            if(control == null) {
                System.err.println("Panel\u63a7\u4ef6ID\u65e0\u6548:" + String.valueOf(controlId));
                return;
            }

            pos = BackGround.netHandler.readPanelBlock(this.data, next, control, this);
            if(pos == -1) {
                return;
            }
        }

        // header holds the list view's path the same way: the child found just before a 0 id is
        // the list, so 2, 5, 0 picks child 5 of child 2.
        ScrollContainer container = this.rootView;
        byte childId = this.header[0];
        int depth = 0;
        while(childId > 0) {
            Item child = container.findChildById(((int)childId));
            depth = (((byte)(depth + 1)));
            childId = this.header[depth];
            if(childId == 0) {
                this.listView = ((ListDialogItem)child);
                break;
            }

            container = (ScrollContainer)child;
        }

        StatusBlock[] matches = new StatusBlock[0x80];
        StatusBlock[] all = BattleScene.hud.items;
        this.assets = BackGround.gameThread.input;
        this.gameData = GameNetHandler.gameState;
        // List selection events carry this value.
        this.selectEvent = this.listView.dataSource;
        int matchCount = 0;
        // Mode 1 matches an item's category against filterIds and mode 2 matches its item id. Filter
        // type 2 accepts every bind type; any other type requires that bind type. Each item is added once,
        // at its first matching id.
        switch(((int)this.filterMode)) {
            case 1: {
                if(this.filterType == 2) {
                    for(byte i = 0; i < all.length; ++i) {
                        if(all[i] != null) {
                            for(byte j = 0; j < this.filterIds.length; ++j) {
                                if(all[i].category == this.filterIds[j]) {
                                    matches[matchCount] = all[i];
                                    ++matchCount;
                                    break;
                                }
                            }
                        }
                    }
                }
                else {
                    for(byte i = 0; i < all.length; ++i) {
                        if(all[i] != null && all[i].bindType == this.filterType) {
                            for(byte j = 0; j < this.filterIds.length; ++j) {
                                if(all[i].category == this.filterIds[j]) {
                                    matches[matchCount] = all[i];
                                    ++matchCount;
                                    break;
                                }
                            }
                        }
                    }
                }

                break;
            }
            case 2: {
                if(this.filterType == 2) {
                    for(byte i = 0; i < all.length; ++i) {
                        if(all[i] != null) {
                            for(byte j = 0; j < this.filterIds.length; ++j) {
                                if(all[i].itemId == this.filterIds[j]) {
                                    matches[matchCount] = all[i];
                                    ++matchCount;
                                    break;
                                }
                            }
                        }
                    }
                }
                else {
                    for(byte i = 0; i < all.length; ++i) {
                        if(all[i] != null && all[i].bindType == this.filterType) {
                            for(byte j = 0; j < this.filterIds.length; ++j) {
                                if(all[i].itemId == this.filterIds[j]) {
                                    matches[matchCount] = all[i];
                                    ++matchCount;
                                    break;
                                }
                            }
                        }
                    }
                }

                break;
            }
            case 3: {
                // Mode 3 shows an empty list with a loading note, and readItems fills it when the
                // server replies (asked below, once the list is set up).
                this.listView.setLoadingInfo("\u6570\u636e\u52a0\u8f7d\u4e2d...");
            }
            default:
                break;
        }

        // Modes other than 1, 2 and 3 leave matchCount at 0 and show an empty list without the
        // loading note.
        this.listView.applyItemIcon();
        this.listView.addItem(matchCount);
        this.listView.tags = new Object[matchCount];
        if(matchCount > 0) {
            this.bindItems(matches, matchCount);
        }
        // Asked before the set-up above, a fast reply was read and then wiped (tags) by it.
        if(this.filterMode == 3) {
            GameNetHandler.socketThread.requestData();
        }

        BackGround.netHandler.showDialog(this.rootView, true);
        this.data = null;
    }

    @Override public final int onStart(Item node, short event) {
        return 0;
    }

    @Override public final int onEnd(Item node, short event) {
        return 0;
    }

    @Override public final int onRemove(Item node, short event) {
        return 0;
    }

    @Override public final int onFinish(Window closed, short event) {
        // Releases the ItemPanel's window, then clears the view references and instance.
        if(this.dialog != null && this.dialog.panel != null) {
            this.dialog.panel.release();
        }

        this.dialog = null;
        this.header = null;
        this.rootView = null;
        this.listView = null;
        UiPanelScene.instance = null;
        return 0;
    }

    @Override protected final void onExit() {
    }

    @Override protected final byte onFinish() {
        // Asks for layout resourceId; the reply reaches onEvent with type -31, the tag passed
        // here.
        BackGround.requestResource(this.resourceId, ((byte)2), -31, this, ((short)0), ((byte)1), ((byte)3));
        return 0;
    }

    @Override public final void reset() {
    }

    @Override protected final void onEvent(int requestId, int status, int type, int extra, Object result) {
        switch(type) {
            case -31: {
                // The reply payload is the layout that buildPanel reads from panelData.
                this.panelData = (byte[])((Packet)result).payload;
                this.buildPanel();
                break;
            }
            default:
                break;
        }
    }
    
	@Override public final int getCost(Item node) {
		return 0;
	}
	
	@Override public final int onHit(Item node, short event, int value) {
		return 0;
	}
	
	@Override public final int onHitRange(Item node, short event, int first, int second) {
		return 0;
	}
	
    @Override public final int getState(int value) {
        return 0;
    }

    @Override public final byte onPress(int first, int second, byte flag) {
        return 0;
    }

    @Override public final int onRecover(Item node, short event, int value) {
        return 0;
    }

	short selectEvent;
	/**
	 * Layout bytes, taken from a cached window or from the -31 reply.
	 */
	byte[] panelData;
	Window rootView;
	ListDialogItem listView;
	TabPanel assets;
	BattleScene gameData;
	StatusBlock selectedItem = null;
	short msgGroup;
	short msgCode;
	byte negFlag;
	/**
	 * List-view path from message bytes 8 to 13.
	 */
	byte[] header;
	byte filterType;
	/**
	 * 1 filters by category, 2 by item id and 3 loads from the server; other values give an empty
	 * list.
	 */
	byte filterMode;
	/**
	 * Ids matched against category or itemId, depending on filterMode.
	 */
	short[] filterIds;
	String title;
	byte[] data;
	short resourceId;
	/**
	 * Offset in data of the layout group count.
	 */
	short dataOffset;
	ItemPanel dialog;
	
	/**
	 * Latest scene built by open; cleared by onFinish(Window, short).
	 */
	public static UiPanelScene instance;
}
