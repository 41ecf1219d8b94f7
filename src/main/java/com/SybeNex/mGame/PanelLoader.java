/*
 * Builds and drives a server-described list panel from one raw byte packet. The constructor parses
 * fixed header fields, open obtains the layout bytes, and buildPanel fills the dialog's controls,
 * reads a column schema and turns each record into a row made of copies of per-column prototype
 * items from the list's template. Static refresh and onPacket route later packets to the dialog
 * whose tag holds the loader, posting UI work to GameNetHandler.backGround. Once shown, the loader
 * is the dialog's listener: it highlights tapped rows, sends row actions directly or through a
 * popup, requests more rows at the list's end, and reports closing.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

import org.cocos2dx.lib.Cocos2dxSyGame;

public class PanelLoader extends ObjectBase implements ActionListener
{
    short panelId;          // 界面ID
    /**
     * Session used for outgoing packets; a negative value on the wire is replaced by 0 and sets
     * sendFlag instead.
     */
    short sessionId;
    int serverId;
    int version;
    byte subType;

    /**
     * posX is used as the command of the load-more request in onHit.
     */
    short posX;
    short posY;

    /**
     * Command for row actions. A positive value is sent directly as the packet command, a negative
     * value names the popup resource (-scrollStep) shown before sending, and 0 disables row
     * actions.
     */
    short scrollStep;
    byte sendFlag;          // 发送标识

    /**
     * Five child ids forming the path from the root panel to the list control. The first byte is
     * made non-negative, and walking stops at the first id that is not positive.
     */
    byte[] header;

    Window pressedWidget;
    PanelNode listView;      // 列表控件
    PanelNode template;      // 模版节点
    /**
     * Background value restored on a row when it loses the selection highlight; it is taken from
     * the template's layerIndex.
     */
    int      linkId;
    /**
     * Used as the number of columns in each record: it sizes columnTypes, columnKinds and cells.
     */
    byte rowCount;           // 显示项的数量
    /**
     * Per-column wire encoding ('0', '1', '2', '4', '8', 'T'), which decides how many bytes
     * buildPanel consumes for each value.
     */
    byte[] columnTypes;
    /**
     * Per-column display kind, which selects the text, color and item shape in fillCell.
     */
    byte[] columnKinds;
    /**
     * Prototype slot of the last link-type cell ('7' or 'E') that was filled.
     */
    byte selectKind;
    /**
     * Prototype item for each display slot. Slot n is reached by following prev n times from the
     * template's topChildren, and slots past the last child stay null.
     */
    Item[] cells;
    PanelNode selectedWidget;// 选中的控件
    Window rootPanel;  // 界面控件
    byte extraLength;        // 需要发送的东西长度
    byte[] extraData;       // 需要发送的东西
    boolean hasUploadFlag;        // 是否有上拉更新标志

    /**
     * actionId of the row tap that opened the popup, sent as the first payload byte once a popup
     * entry is chosen.
     */
    short lastValue;
    /**
     * Holds the number of records read in buildPanel.
     */
    short columnCount;

    /**
     * Dialog layout bytes passed to createDialog.
     */
    byte[] packetData;

    /**
     * Popup layout bytes, loaded once and reused for every later popup.
     */
    byte[] cachedBytes;

    byte[] rawData; // 原始数据，释放后置null

    /**
     * Reads little-endian fields at fixed offsets: sessionId at 4, scrollStep at 6, posX at 8,
     * posY at 10, serverId at 12, version at 16, the subType byte at 20, then five header bytes
     * from 21 to 25.
     */
    private PanelLoader(byte[] dataRaw)
    {
        this.selectKind = 0;
        this.sessionId = GameSocketThread.readShortLE(dataRaw, 4);
        this.sendFlag = 0;
        this.scrollStep = GameSocketThread.readShortLE(dataRaw, 6);
        this.posX = GameSocketThread.readShortLE(dataRaw, 8);
        // A negative session id becomes 0 and sets sendFlag; sendFlag is passed with every packet
        // this loader sends.
        if (this.sessionId < 0) {
            this.sessionId = 0;
            this.sendFlag = 1;
        }

        // posX can set the flag only when sessionId has not already done so; if the flag is
        // already set, a negative posX keeps its sign.
        if (this.posX < 0 && this.sendFlag == 0) {
            this.sendFlag = 1;
            this.posX = (short) -this.posX;
        }

        this.posY = GameSocketThread.readShortLE(dataRaw, 10);
        this.serverId = GameSocketThread.readIntLE(dataRaw, 12);
        this.version = GameSocketThread.readIntLE(dataRaw, 16);
        this.subType = dataRaw[20];
        int offset = 21;
        this.header = new byte[5];

        for (int index = 0; index < 5; index++, offset++) {
            this.header[index] = dataRaw[offset];
        }

        // Made non-negative so that the list path walk in buildPanel does not stop at the first
        // byte.
        if (this.header[0] < 0) {
            this.header[0] = (byte) (-this.header[0]);
        }

        this.rawData = dataRaw;
        this.cachedBytes = null;
    }

    /**
     * Entry point for a panel packet. The byte at 21, which the constructor also stores as
     * header[0] before its sign is cleared, picks the path. A negative value means the data is for
     * a dialog already open with this panel id, and it is handed to InitDataParser on the
     * background thread. Otherwise a new panel is built: it reuses the open dialog's layout bytes
     * and releases that dialog, or it loads the layout through onFinish when no dialog is open.
     */
    public static void open(byte[] dataRaw)
    {
        // The panel id sits at offset 34, between the header bytes and the control count at 36.
        short panelId = GameSocketThread.readShortLE(dataRaw, 34);
        byte subType = dataRaw[21];
        PanelLoader loader = new PanelLoader(dataRaw);
        if (subType < 0) {
            Window dialog = BackGround.netHandler.findDialog(panelId, PanelLoader.class.getSimpleName());
            if (dialog != null) {
                GameNetHandler.backGround.post(new InitDataParser(loader, dialog, loader));
            }
        } else {
            loader.panelId = panelId;
            Window dialog = BackGround.netHandler.findDialog(panelId, PanelLoader.class.getSimpleName());
            if (dialog != null) {
                loader.packetData = ((PanelLoader) dialog.tag).packetData;
                loader.buildPanel();
                dialog.release();
            } else {
                loader.onFinish();
            }
        }
    }

    /**
     * Clears the selected row of the open panel named at offset 4, after walking the child-id path
     * stored from offset 6. With start 4 the path bytes are 6 to 9, and the walk stops after
     * reading offset 10, so at most four lookups are made.
     */
    public static void refresh(byte[] dataRaw, int start)
    {
        short panelId = GameSocketThread.readShortLE(dataRaw, 4);
        Window dialog = BackGround.netHandler.findDialog(panelId, PanelLoader.class.getSimpleName());
        if (dialog != null) {
            int offset = start + 2;
            byte childId = dataRaw[6];
            ScrollContainer node = dialog;

            while (childId > 0) {
                node = (ScrollContainer) node.findChildById((int) childId);
                offset++;
                childId = dataRaw[offset];
                if (offset == start + 6) {
                    break;
                }
            }

            if (node == null) {
                return;
            }

            // The row is removed by PanelCloseTask on the background thread, which holds the
            // panel's lock while detaching it.
            PanelLoader panel = (PanelLoader) dialog.tag;
            if (panel != null && panel.selectedWidget != null) {
                GameNetHandler.backGround.post(new PanelCloseTask(panel));
            }
        }
    }

    /**
     * Routes a page of list data laid out as panel id at 4, kind at 6, server id at 8 and sub type
     * at 12. Only kind 0 is looked up, and the page reaches PageLoadTask only when serverId and
     * subType both match the open loader, so pages for another list are dropped.
     */
    public static void onPacket(byte[] dataRaw)
    {
        short panelId = GameSocketThread.readShortLE(dataRaw, 4);
        short kind = GameSocketThread.readShortLE(dataRaw, 6);
        int serverId = GameSocketThread.readIntLE(dataRaw, 8);
        byte subType = dataRaw[12];
        Window dialog = null;
        switch (kind) {
            case 0 -> dialog = BackGround.netHandler.findDialog(panelId, PanelLoader.class.getSimpleName());
        }

        if (dialog != null) {
            PanelLoader loader = (PanelLoader) dialog.tag;
            if (loader.serverId == serverId && loader.subType == subType) {
                GameNetHandler.backGround.post(new PageLoadTask(loader, dataRaw));
            }
        }
    }

    /**
     * Loads the layout for panelId as a type-9 resource and then builds the panel; it returns 0 in
     * every case.
     */
    @Override
    protected final byte onFinish()
    {
        this.packetData = BackGround.loadResource(this.panelId, (byte) 9, new LoadRequest());
        this.buildPanel();
        return 0;
    }

    /**
     * Parses rawData from offset 36 in this order: a control count, that many control blocks, a
     * column count and an upload flag, per-column type and kind bytes, a row count, then rows of
     * typed values; whatever remains becomes extraData. Each section starts where the previous one
     * ended, so the reads must follow the packet order exactly. Every early return leaves the
     * dialog unshown.
     */
    private void buildPanel()
    {
        byte controlCount = this.rawData[36];
        // createDialog registers this loader as the listener, and tag lets the static handlers
        // find the loader from the dialog.
        this.rootPanel = BackGround.netHandler.createDialog(this.packetData, 0, (ActionListener) this);
        this.rootPanel.dataSource = this.panelId;
        this.rootPanel.tag = this;

        byte controlIndex = 0;
        int offset = 37;
        int pathOffset = 37;
        // Each control entry is a four-byte child path, a control id at path+4, and a block parsed
        // by readPanelBlock, which returns the offset of the next entry or -1 to abort.
        while (controlIndex < controlCount) {
            // 查询下层控件
            ScrollContainer node = this.rootPanel;
            byte childId = this.rawData[pathOffset];
            int depth = 0;
            // Walks at most four child ids and stops at the first one that is not positive. For
            // path bytes 3,7,0,0 it looks up child 3, then child 7 beneath it, then reads 0 and
            // stops.
            while (childId > 0) {
                depth++;
                depth = (byte) depth;
                node = (ScrollContainer) node.findChildById((int) childId);
                childId = this.rawData[pathOffset + depth];
                if (depth == 4) {
                    break;
                }
            }

            int controlOffset = pathOffset + 4;
            byte controlId = this.rawData[controlOffset];
            ScrollContainer control = (ScrollContainer) node.findChildById((int) controlId);
            if (control == null) {
                System.err.println("Panel控件ID无效:" + controlId);
                return;
            }

            offset = BackGround.netHandler.readPanelBlock(this.rawData, controlOffset + 1, control, this);
            if (offset == -1) {
                return;
            }

            controlIndex++;
            pathOffset = offset;
        }

        // After the last control, offset points at the column count; with no controls it stays at
        // 37.
        if (offset < 0 || offset + 2 > this.rawData.length) {
            return;
        }

        this.rowCount = this.rawData[offset];
        this.hasUploadFlag = this.rawData[offset + 1] == 1;
        int dataOffset = offset + 2;
        // Ensures that the type bytes, the kind bytes and the two-byte row count all fit; a
        // negative count is rejected.
        if (this.rowCount < 0 || dataOffset + this.rowCount * 2 + 2 > this.rawData.length) {
            return;
        }
        this.columnTypes = new byte[this.rowCount];
        this.columnKinds = new byte[this.rowCount];
        System.arraycopy(this.rawData, dataOffset, this.columnTypes, 0, this.rowCount);
        dataOffset += this.rowCount;
        System.arraycopy(this.rawData, dataOffset, this.columnKinds, 0, this.rowCount);
        dataOffset += this.rowCount;
        short rows = GameSocketThread.readShortLE(this.rawData, dataOffset);
        dataOffset += 2;

        // 按头部记录的路径查找列表控件
        ScrollContainer node = this.rootPanel;
        // header[0] was made non-negative in the constructor, so a 0 here keeps the root panel
        // itself as the list control.
        byte childId = this.header[0];
        int depth = 0;
        while (childId > 0) {
            node = (ScrollContainer) node.findChildById((int) childId);
            depth++;
            depth = (byte) depth;
            childId = this.header[depth];
            if (depth == 4) {
                break;
            }
        }

        if (node == null) {
            return;
        }

        this.listView = (PanelNode) node;
        // Child 100 of the list is the template row. Its children supply the prototypes, and its
        // layerIndex supplies the unselected background.
        this.template = (PanelNode) this.listView.findChildById(100);
        this.linkId = this.template.layerIndex;
        this.cells = new Item[this.rowCount];
        Item cellTemplate = this.template.topChildren;

        for (byte column = 0; column < this.rowCount; column++) {
            this.cells[column] = cellTemplate;
            // If the template has fewer children than there are columns, the remaining slots get
            // null.
            if (cellTemplate != null) {
                cellTemplate = (Item) cellTemplate.prev;
            }
        }

        // Posts FlagUpdateTask and polls flag[0] until the background thread sets it. Up to 100
        // sleeps of 50 ms give about 5 seconds, after which building continues anyway.
        byte[] flag = new byte[1];
        GameNetHandler.backGround.post(new FlagUpdateTask(this, flag));

        // 等待界面线程处理完成，最多约5秒
        int waitCount = 0;
        while (flag[0] == 0) {
            waitCount++;
            waitCount = (short) waitCount;
            if (waitCount > 100) {
                break;
            }

            SystemClock.sleep(50L);
        }

        this.columnCount = rows;

        // Creates one row node per record. Each column's value is decoded by its type byte and
        // then handed to fillCell, which returns the prototype slot for the next column.
        for (int row = 0; row < rows; row++) {
            PanelNode rowNode = this.createCell(row);
            int cellIndex = 0;
            for (byte column = 0; column < this.rowCount; column++) {
                // fieldSize gives the minimum number of bytes the type needs; if they are not all
                // present, the panel is left unshown.
                if (dataOffset + fieldSize(this.columnTypes[column]) > this.rawData.length) {
                    return;
                }

                long value = 0L;
                String text = "";
                switch (this.columnTypes[column]) {
                    case '0':
                        text = GameSocketThread.readUnicodeString(this.rawData, dataOffset);
                        // Advances past the characters at two bytes each, plus two more; the
                        // string "ab" moves the offset by 6.
                        dataOffset = text.length() * 2 + 2 + dataOffset;
                        break;
                    case '1':
                        value = this.rawData[dataOffset];
                        text = String.valueOf(value);
                        dataOffset++;
                        break;
                    case '2':
                        value = GameSocketThread.readShortLE(this.rawData, dataOffset);
                        text = String.valueOf(value);
                        dataOffset += 2;
                        break;
                    case '4':
                        value = GameSocketThread.readIntLE(this.rawData, dataOffset);
                        text = String.valueOf(value);
                        dataOffset += 4;
                        break;
                    case '8':
                        value = GameSocketThread.readLongLE(this.rawData, dataOffset);
                        text = String.valueOf(value);
                        dataOffset += 8;
                        break;
                    // Six bytes are printed, with every field but the first padded to two digits;
                    // bytes 24,3,7,9,5,30 give "24-03-07 09:05:30".
                    case 'T': {
                        // 日期时间: x-MM-dd HH:mm:ss
                        String date = this.rawData[dataOffset] + "-";
                        if (this.rawData[dataOffset + 1] < 10) {
                            date = date + "0";
                        }
                        date = date + this.rawData[dataOffset + 1] + "-";
                        if (this.rawData[dataOffset + 2] < 10) {
                            date = date + "0";
                        }
                        date = date + this.rawData[dataOffset + 2] + " ";
                        if (this.rawData[dataOffset + 3] < 10) {
                            date = date + "0";
                        }
                        date = date + this.rawData[dataOffset + 3] + ":";
                        if (this.rawData[dataOffset + 4] < 10) {
                            date = date + "0";
                        }
                        date = date + this.rawData[dataOffset + 4] + ":";
                        if (this.rawData[dataOffset + 5] < 10) {
                            date = date + "0";
                        }
                        text = date + this.rawData[dataOffset + 5];
                        dataOffset += 6;
                        break;
                    }
                    // Unknown types leave the text empty and the value 0, and consume no bytes.
                    default:
                        break;
                }

                cellIndex = this.fillCell(rowNode, row, column, cellIndex, text, value);
            }
        }

        // Bytes left after the last row are kept in extraData and sent back by the load-more
        // request in onHit.
        this.extraLength = (byte) (this.rawData.length - dataOffset);
        if (this.extraLength > 0) {
            this.extraData = new byte[this.extraLength];
            System.arraycopy(this.rawData, dataOffset, this.extraData, 0, this.extraLength);
        } else {
            this.extraData = null;
        }

        BackGround.netHandler.showDialog(this.rootPanel, true);
        // rawData is dropped once the dialog is shown; everything needed later has already been
        // copied into fields.
        this.rawData = null;
    }

    /**
     * Gives the minimum byte count per column type for the bounds check in buildPanel. For '0'
     * this is the size of an empty string, since the text length is only known once it is read;
     * unknown types need 0.
     */
    private static int fieldSize(byte type)
    {
        switch (type) {
            case '0':
            case '2':
                return 2;
            case '1':
                return 1;
            case '4':
                return 4;
            case '8':
                return 8;
            case 'T':
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Turns one decoded value into a child of the row node. The column's kind picks the display
     * text, an optional color and one of eight item shapes, and the shape copies the prototype in
     * cells[acc] with that text. acc counts prototypes, not columns: kind '4' stores the text in
     * the row's tag and returns acc unchanged, so with kinds '4','0','1' the second column uses
     * cells[0] and the third uses cells[1]. Each prototype must be of the class its shape casts
     * to.
     */
    public final int fillCell(PanelNode cell, int row, int colIndex, int acc, String text, long num)
    {
        byte flags = 0;
        int color = 0;
        int itemType;
        String cellText;
        switch (this.columnKinds[colIndex]) {
            case '0':
            case 'T':
                itemType = 0;
                cellText = text;
                break;
            case '1':
                itemType = 2;
                cellText = text;
                break;
            case '4':
                // The row's tag is later parsed as an int and sent with row actions in onEvent.
                cell.tag = text;
                return acc;
            case '5':
                // Kind '5' maps the value to a country name when it is a valid index into
                // BattleScene.countryNames, and otherwise shows the raw text.
                cellText = num >= 0L && num < BattleScene.countryNames.length
                        ? BattleScene.countryNames[(int) num]
                        : text;
                itemType = 0;
                break;
            case '6':
                // The first three rows show a bitmap whose single byte is the row index, with no
                // text. From the fourth row on, the rank text is shown, so row 3 gives "第4名".
                cellText = "第" + (row + 1) + "名";
                if (row < 3) {
                    flags = (byte) row;
                    cellText = null;
                }
                itemType = 5;
                break;
            case '7':
                this.selectKind = (byte) acc;
                itemType = 1;
                cellText = text;
                break;
            case 'B':
                itemType = 6;
                cellText = text;
                break;
            case 'C': {
                // 首字符为颜色序号
                byte colorIndex = (byte) (text.charAt(0) - 48);
                text = text.substring(1);
                if (colorIndex >= 0 && colorIndex < 7) {
                    color = GameTables.colorTable[colorIndex];
                    itemType = 0;
                    cellText = text;
                    break;
                }
            }
            default:
                itemType = 0;
                cellText = text;
                break;
            case 'D':
                // The first six characters are an RGB hex value made fully opaque; "FF0000Red"
                // gives 0xFFFF0000 and the text "Red".
                color = 0xff000000 | Integer.parseInt(text.substring(0, 6), 16);
                cellText = text.substring(6);
                itemType = 0;
                break;
            case 'E':
                this.selectKind = (byte) acc;
                color = 0xff000000 | Integer.parseInt(text.substring(0, 6), 16);
                cellText = text.substring(6);
                itemType = 1;
                break;
            case 'G':
                itemType = 3;
                cellText = text;
                break;
            case 'H':
                // The value is in seconds and is rounded down. 7300 gives "2小时"; 3600 is not above
                // 3600, so it gives "60分钟"; 60 or less gives "<1分钟".
                if (num > 3600L) {
                    cellText = num / 3600L + "小时";
                } else if (num > 60L) {
                    cellText = num / 60L + "分钟";
                } else {
                    cellText = "<1分钟";
                }
                itemType = 0;
                break;
            case 'I':
                itemType = 7;
                cellText = text;
                break;
            case 'M':
                // Works like 'H' without the hour step: 150 gives "2分钟" and 60 gives "<1分钟".
                if (num > 60L) {
                    cellText = num / 60L + "分钟";
                } else {
                    cellText = "<1分钟";
                }
                itemType = 0;
                break;
            case 'N':
                // Shows the one-based row number regardless of the decoded value.
                cellText = String.valueOf(row + 1);
                itemType = 0;
                break;
            case 'W':
                itemType = 4;
                cellText = text;
                break;
        }

        // A color of 0 means none was chosen, so the prototype's own color is kept.
        switch (itemType) {
            case 0: {
                TextDlgItem text0 = (TextDlgItem) cells[acc];
                int textColor = color == 0 ? text0.value : color;
                cell.addChild(new TextDlgItem(null, null, text0.styleCode, (short) 0, (short) 0,
                        text0.layoutFlags, textColor, text0.clientOrgX, text0.clientOrgY,
                        text0.clientOrgW, text0.clientOrgH, text0.dataSource, text0.flags,
                        cellText, cell, (byte) 0, null));
                break;
            }
            case 1: {
                LinkDlgItem ldi = (LinkDlgItem) cells[acc];
                int colorValue = color == 0 ? ldi.color : color;
                cell.addChild(new LinkDlgItem(ldi.listener, null, (short) 0, ldi.styleCode,
                        ldi.anchorX, ldi.anchorY, ldi.layoutFlags, colorValue,
                        ldi.clientOrgX, ldi.clientOrgY, ldi.clientOrgW, ldi.clientOrgH,
                        ldi.dataSource, ldi.flags, cellText, cell, "", (byte) 0, null));
                break;
            }
            case 2: {
                ActionHandler3 v2 = (ActionHandler3) cells[acc];
                // The decoded value, cut to a char, takes the place where the other ActionHandler3
                // shapes pass the prototype's gid.
                cell.addChild(new ActionHandler3(v2.listener, -1,
                        null, (byte) 0, v2.visible2 ? (byte) 1 : (byte) 0,
                        v2.styleCode, v2.anchorX, v2.anchorY, v2.layoutFlags,
                        (char) (int) num, (byte) 0, (byte) -1, (byte) 0, (byte) 0,
                        v2.clientOrgX, v2.clientOrgY, v2.clientOrgW, v2.clientOrgH,
                        v2.dataSource, v2.flags, "", cell, "", null));
                break;
            }
            case 3: {
                ActionHandler3 v3 = (ActionHandler3) cells[acc];
                cell.addChild(new ActionHandler3(v3.listener, -1, null, v3.dirIndex,
                        v3.visible2 ? (byte) 1 : (byte) 0,
                        v3.styleCode, v3.anchorX, v3.anchorY, v3.layoutFlags,
                        (char) v3.gid, (byte) (int) num, (byte) -1, (byte) 0, (byte) 0,
                        v3.clientOrgX, v3.clientOrgY, v3.clientOrgW, v3.clientOrgH,
                        v3.dataSource, v3.flags, "", cell, "", null));
                break;
            }
            case 4: {
                ActionHandler3 v4 = (ActionHandler3) cells[acc];
                ActionHandler3 ub4 = new ActionHandler3(v4.listener, -1, null,
                        v4.dirIndex,
                        v4.visible2 ? (byte) 1 : (byte) 0,
                        v4.styleCode, v4.anchorX, v4.anchorY,
                        v4.layoutFlags, (char) v4.gid, (byte) (int) num, (byte) -1, (byte) 0, (byte) 0,
                        v4.clientOrgX, v4.clientOrgY, v4.clientOrgW, v4.clientOrgH,
                        v4.dataSource, v4.flags, "", cell, "", null);
                cell.addChild(ub4);
                // The low 16 bits of the value and the 8 bits above them are passed to
                // setItemInfo; 0x30010 gives 16 and 3.
                ub4.enableIconDraw();
                ub4.setItemInfo((short) (int) num, (byte) (int) (num >> 16),
                        true, (short) 0, (short) 0, false, false, false, (short) 0, (short) 0);
                break;
            }
            case 5: {
                BitmapItem label5 = (BitmapItem) cells[acc];
                // Null text comes only from a top-three rank, which is drawn as a bitmap with
                // flags. Otherwise the text is shown with an empty one-byte image and 2 ORed into
                // the prototype's flags.
                if (cellText == null) {
                    cell.addChild(new BitmapItem(null, null, label5.styleCode,
                            label5.anchorX, label5.anchorY, label5.layoutFlags,
                            label5.kind3, new byte[]{flags},
                            label5.offsetX, label5.offsetY,
                            label5.clientOrgX, label5.clientOrgY,
                            label5.clientOrgW, label5.clientOrgH,
                            label5.dataSource, label5.flags, "", cell, "", null));
                } else {
                    cell.addChild(new BitmapItem(null, null, label5.styleCode,
                            label5.anchorX, label5.anchorY, label5.layoutFlags,
                            (short) 0, new byte[1], label5.offsetX, label5.offsetY,
                            label5.clientOrgX, label5.clientOrgY,
                            label5.clientOrgW, label5.clientOrgH,
                            label5.dataSource, label5.flags | 2, cellText, cell, "", null));
                }
                break;
            }
            case 6: {
                BitmapItem label6 = (BitmapItem) cells[acc];
                // A null cellText is shown as an empty string.
                String display6 = cellText == null ? "" : cellText;
                cell.addChild(new BitmapItem(label6.listener, null,
                        label6.styleCode,
                        label6.anchorX, label6.anchorY,
                        label6.layoutFlags, label6.kind3,
                        label6.imgData2, label6.offsetX,
                        label6.offsetY,
                        label6.clientOrgX, label6.clientOrgY,
                        label6.clientOrgW, label6.clientOrgH,
                        label6.dataSource, label6.flags, display6,
                        cell, label6.text4, null));
                break;
            }
            case 7: {
                BitmapItem label7 = (BitmapItem) cells[acc];
                // The low byte of the value becomes the bitmap's single data byte.
                cell.addChild(new BitmapItem(label7.listener, null,
                        label7.styleCode,
                        label7.anchorX, label7.anchorY,
                        label7.layoutFlags, label7.kind3,
                        new byte[]{(byte) (int) num},
                        label7.offsetX, label7.offsetY,
                        label7.clientOrgX, label7.clientOrgY,
                        label7.clientOrgW, label7.clientOrgH,
                        label7.dataSource, label7.flags, cellText,
                        cell, label7.text4, null));
                break;
            }
            default:
                break;
        }

        // Every shape, including unknown ones, uses up one prototype slot.
        acc++;
        return acc;
    }

    @Override
    public final void reset()
    {

    }

    /**
     * When the length argument is -31, the payload of the Packet in cmdData becomes the layout
     * bytes, and the panel is built.
     */
    @Override
    protected final void onEvent(int arrayIdx, int param, int length, int extra, Object cmdData)
    {
        switch (length) {
            case -31 -> {
                packetData = (byte[]) ((Packet) cmdData).payload;
                buildPanel();
            }
        }

    }

    @Override
    protected final void onExit()
    {

    }

    @Override
    public final int onStart(Item item, short clickType)
    {
        return 0;
    }

    /**
     * Handles taps. A tap on a row, which is a direct child of listView, only selects it, because
     * actionId is forced to 0. A tap on an item inside a row selects that row and keeps the item's
     * actionId. Taps inside the open popup send the chosen action for the selected row and release
     * the popup.
     */
    @Override
    public final int onEvent(Item target, short actionId)
    {
        if (target.parent != null) {
            PanelNode panelParent = null;
            if (target.parent == listView || target.parent.parent == listView) {
                if (target.parent == listView) {
                    panelParent = (PanelNode) target;
                    actionId = (short) 0;
                } else {
                    panelParent = (PanelNode) target.parent;
                }

                // Only one row is highlighted at a time: the previous row gets linkId back before
                // the new row is colored.
                if (selectedWidget != panelParent) {
                    if (selectedWidget != null) {
                        selectedWidget.setBgColor(linkId);
                    }

                    selectedWidget = panelParent;
                    selectedWidget.setBgColor(0xB23C657D);
                }

                // Row actions need a non-zero scrollStep and a positive actionId.
                if (scrollStep != 0 && actionId > 0) {
                    if (scrollStep > 0) {
                        // The payload is the action byte followed by the row tag as a
                        // little-endian int at offset 1; rows without a tag send zeros there.
                        byte[] outData = new byte[5];
                        outData[0] = (byte) actionId;
                        if (selectedWidget.tag != null) {
                            GameSocketThread.writeIntLE(Integer.parseInt((String) selectedWidget.tag), outData, 1);
                        }

                        GameNetHandler.socketThread.sendShortBytesPacket(sessionId, scrollStep, sendFlag, outData);
                    } else {
                        // The popup is created only when none is open, so repeated taps reposition
                        // the same popup.
                        if (pressedWidget == null) {
                            short resourceId = (short) (-scrollStep);
                            if (cachedBytes == null) {
                                cachedBytes = BackGround.loadResource(resourceId, (byte) 9, new LoadRequest());
                            }

                            pressedWidget = BackGround.netHandler.createDialog(cachedBytes, 0, (ActionListener) this);
                            BackGround.netHandler.showDialog(pressedWidget, true);
                        }

                        short touchX = BackGround.gameThread.cursorX;
                        short touchY = BackGround.gameThread.cursorY;
                        // Keeps the popup on screen. It opens above the cursor when it would pass
                        // the bottom edge, is pushed left so it ends at the screen width minus
                        // m_CutWidth, and never starts above 0.
                        if (pressedWidget.height + touchY > BackGround.screenHeight) {
                            touchY -= pressedWidget.height;
                        }

                        int cutWidth = Cocos2dxSyGame.m_CutWidth;
                        short left = pressedWidget.width + touchX > BackGround.screenWidth - cutWidth
                                ? (short) (BackGround.screenWidth - cutWidth - pressedWidget.width)
                                : touchX;
                        short top = touchY < 0 ? (short) 0 : touchY;

                        // Remembered because the later popup tap carries the popup item's id, not
                        // the row action.
                        lastValue = actionId;
                        pressedWidget.setPositionAllByWinPos(left, top);
                    }
                }
            } else if (pressedWidget != null && target.parent == pressedWidget) {
                if (selectedWidget != null) {
                    byte[] outData = new byte[5];
                    outData[0] = (byte) lastValue;
                    if (selectedWidget.tag != null) {
                        GameSocketThread.writeIntLE(Integer.parseInt((String) selectedWidget.tag), outData, 1);
                    }

                    // Here the popup item's actionId is the command, and lastValue is the first
                    // payload byte.
                    GameNetHandler.socketThread.sendShortBytesPacket(sessionId, actionId, sendFlag, outData);
                }

                // The popup is released even when no row is selected.
                pressedWidget.release();
            }

        }
        return 0;
    }

    /**
     * Id 100 matches the list's template child id. A drag of -5 or less at the end of the list,
     * when the server flagged more rows, sends a load-more request with posX as the command. Its
     * payload is the panel id, a zero short, extraLength, then extraData, and a tooltip is shown
     * centered along the list's bottom edge. The list is marked scrollable in every id-100 case.
     */
    @Override
    public final int onHit(Item target, short id, int param)
    {
        if (id == 100) {
            if (param <= -5 && listView.isScrollEnd() && hasUploadFlag) {
                byte[] outData = new byte[extraLength + 5];
                // rootPanel.dataSource holds panelId, which was set in buildPanel.
                GameSocketThread.writeShortLE(rootPanel.dataSource, outData, 0);
                GameSocketThread.writeShortLE((short) 0, outData, 2);
                outData[4] = extraLength;
                if (extraLength > 0) {
                    System.arraycopy(extraData, 0, outData, 5, extraLength);
                }

                GameNetHandler.socketThread.sendShortBytesPacket(sessionId, posX, sendFlag, outData);
                listView.refreshRootXY();
                String desc = "正在下载更多的数据";
                BackGround.gameThread.showToolTipAt(desc, (short) (listView.rootX
                                + (listView.clientOrgW - BackGround.textWidth(desc)) / 2),
                        (short) (listView.rootY + listView.clientOrgH - BackGround.fontHeight));
            }
            listView.markScrollable();
            return 1;
        }
        return 0;
    }

    /**
     * Forwards drag deltas for id 100 to the list's scroll handling, and returns 1 to report the
     * event as handled.
     */
    @Override
    public final int onHitRange(Item item, short slot, int dx, int dy)
    {
        if (slot == 100) {
            listView.scrollIfPending(dx, dy);
            return 1;
        }
        return 0;
    }

    @Override
    public final int onRemove(Item item, short id)
    {
        return 0;
    }

    /**
     * For id 100, calls consumeScrollable, which pairs with markScrollable in onHit, and returns
     * 1.
     */
    @Override
    public final int onRecover(Item item, short id, int param)
    {
        if (id == 100) {
            listView.consumeScrollable();
            return 1;
        }
        return 0;
    }

    @Override
    public final int getCost(Item item)
    {
        return 0;
    }

    @Override
    public final int onEnd(Item item, short id)
    {
        return 0;
    }

    /**
     * Called when a dialog closes, and takes the same lock as PanelCloseTask. Closing the popup
     * only clears pressedWidget, so the next row action creates a new one. Closing another dialog
     * while version is -1 sends a 9-byte message made of length 9, the char '?', serverId and
     * subType.
     */
    @Override
    public final int onFinish(Window dialog, short id)
    {
        synchronized (this) {
            if (pressedWidget == dialog) {
                pressedWidget = null;
            } else if (version == -1) {
                GameSocketThread socketThread = GameNetHandler.socketThread;
                int srvId = serverId;
                byte subTypeValue = subType;
                byte[] msg = new byte[9];
                GameSocketThread.writeShortLE((short) 9, msg, 0);
                GameSocketThread.writeCharLE('?', msg, 2);
                GameSocketThread.writeIntLE(srvId, msg, 4);
                msg[8] = subTypeValue;
                socketThread.writeIfConnected(msg);
            }
            return 0;
        }
    }

    @Override
    public final byte onPress(int x, int y, byte value)
    {
        return 0;
    }

    @Override
    public final int getState(int index)
    {
        return 0;
    }

    /**
     * Creates the row node for a record as a copy of the template, attached to listView and then
     * sized. The first row passes 0 as the third constructor argument and later rows pass 16;
     * everything else is taken from the template.
     */
    public final PanelNode createCell(int row)
    {
        PanelNode node;
        if (row == 0) {
            node = new PanelNode(listView.listener, null, (short) 0, template.anchorX, template.anchorY,
                    template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind,
                    template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW,
                    template.clientOrgH, template.flags, template.dataSource, listView, null,
                    (byte) 0, (byte) 0, (byte) 0, null);
        } else {
            node = new PanelNode(listView.listener, null, (short) 16, template.anchorX, template.anchorY,
                    template.layoutFlags, template.layerIndex, template.innerOffset, template.itemKind,
                    template.groupId, template.clientOrgX, template.clientOrgY, template.clientOrgW,
                    template.clientOrgH, template.flags, template.dataSource, listView, null,
                    (byte) 0, (byte) 0, (byte) 0, null);
        }

        listView.addChild(node);
        node.calcItemSizeAndPos();
        return node;
    }
}
