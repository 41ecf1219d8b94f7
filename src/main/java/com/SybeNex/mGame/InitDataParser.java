/*
 * Parses the first page of a table packet held in owner.rawData into the owner's list. Bytes 36
 * and 37 give the column count and the upload flag. They are followed by one type byte and one
 * kind byte per column, a little-endian row count, and then the row values. The list node is found
 * by the id path in owner.header, and its child 100 serves as the row template whose children
 * become the per-column cells. Rows are built through createCell and fillCell. Trailing bytes are
 * kept in extraData and rawData is then dropped; any exception is printed and ends parsing.
 */
package com.SybeNex.mGame;

/**
 * 页面数据解析任务：解析二进制数据，定位列表并逐行填充。
 */
final class InitDataParser implements Runnable {
    final PanelLoader owner;
    private final Window source;
    private final PanelLoader root;

    InitDataParser(PanelLoader panelLoader, Window dialog, PanelLoader pageLoader) {
        this.owner = panelLoader;
        this.source = dialog;
        this.root = pageLoader;
    }

    @Override
    public final void run() {
        try {
            this.owner.rootPanel = this.source;
            // rowCount is the number of columns per row; a negative byte here makes the array
            // creation below throw into the catch.
            this.owner.rowCount = this.owner.rawData[36];
            this.owner.hasUploadFlag = this.owner.rawData[37] == (byte) 1;
            this.owner.columnTypes = new byte[this.owner.rowCount];
            this.owner.columnKinds = new byte[this.owner.rowCount];
            System.arraycopy(this.owner.rawData, 38, this.owner.columnTypes, 0, this.owner.rowCount);
            // With 3 columns, types sit at 38 to 40, kinds at 41 to 43, the row count at 44 and
            // 45, and values begin at 46.
            int dataOffset = this.owner.rowCount + 38;
            System.arraycopy(this.owner.rawData, dataOffset, this.owner.columnKinds, 0, this.owner.rowCount);
            dataOffset += this.owner.rowCount;
            short rows = GameSocketThread.readShortLE(this.owner.rawData, dataOffset);
            dataOffset += 2;
            // 按 header 中的 id 路径（最多 4 层）查找列表节点
            ScrollContainer panelNode = this.owner.rootPanel;
            int depth = 0;
            byte childId = this.owner.header[0];
            // Descends through up to four ids, stopping at the first id that is 0 or negative.
            // header[4] is read before the depth check, so header needs five bytes unless an
            // earlier id ends the walk.
            while (childId > 0) {
                panelNode = (ScrollContainer) panelNode.findChildById(childId);
                childId = this.owner.header[depth + 1];
                depth++;
                if (depth == 4) {
                    break;
                }
            }
            if (panelNode == null) return;

            this.owner.listView = (PanelNode) panelNode;
            // Both the list and its parent report their events to root.
            this.owner.listView.parent.listener = this.root;
            this.owner.listView.listener = this.root;
            this.owner.template = (PanelNode) this.owner.listView.findChildById(100);
            this.owner.linkId = this.owner.template.layerIndex;
            this.owner.cells = new Item[this.owner.rowCount];
            // Template children are taken from topChildren along prev links, one per column. If
            // the template has fewer children than there are columns, the remaining cells stay
            // null.
            Item item = this.owner.template.topChildren;
            for (int column = 0; column < this.owner.rowCount; column++) {
                this.owner.cells[column] = item;
                if (item != null) {
                    item.listener = this.root;
                    item = (Item) item.prev;
                }
            }
            // Clearing removes the template along with any earlier rows; the template stays
            // reachable through owner.template and cells.
            this.owner.listView.clearAllChild();
            // columnCount holds the number of rows built so far; PageLoadTask numbers appended
            // rows from it.
            this.owner.columnCount = rows;

            for (int row = 0; row < rows; row++) {
                PanelNode rowNode = this.owner.createCell(row);
                int cellIndex = 0;
                for (int column = 0; column < this.owner.rowCount; column++) {
                    long value = 0;
                    String text = "";
                    // Types 49, 50, 52 and 56 read a number of 1, 2, 4 or 8 bytes, the wider ones
                    // little-endian, and show it in decimal. Any other type reads nothing and
                    // passes empty text with value 0.
                    switch (this.owner.columnTypes[column]) {
                        case (byte) 48:
                            text = GameSocketThread.readUnicodeString(this.owner.rawData, dataOffset);
                            dataOffset += (text.length() * 2) + 2;
                            break;
                        case (byte) 49:
                            value = this.owner.rawData[dataOffset];
                            dataOffset++;
                            text = String.valueOf(value);
                            break;
                        case (byte) 50:
                            value = GameSocketThread.readShortLE(this.owner.rawData, dataOffset);
                            dataOffset += 2;
                            text = String.valueOf(value);
                            break;
                        case (byte) 52:
                            value = GameSocketThread.readIntLE(this.owner.rawData, dataOffset);
                            dataOffset += 4;
                            text = String.valueOf(value);
                            break;
                        case (byte) 56:
                            value = GameSocketThread.readLongLE(this.owner.rawData, dataOffset);
                            text = String.valueOf(value);
                            dataOffset += 8;
                            break;
                        case (byte) 84:
                            // 日期时间：年-月-日 时:分:秒，个位数补 0
                            int nextOffset = dataOffset + 1;
                            // Six bytes become text, so 24, 3, 7, 9, 5, 30 gives "24-03-07
                            // 09:05:30"; the first byte is never padded.
                            text = this.owner.rawData[dataOffset] + "-";
                            if (this.owner.rawData[nextOffset] < 10) {
                                text = text + "0";
                            }
                            text = text + this.owner.rawData[nextOffset] + "-";
                            dataOffset = nextOffset + 1;
                            if (this.owner.rawData[dataOffset] < 10) {
                                text = text + "0";
                            }
                            text = text + this.owner.rawData[dataOffset] + " ";
                            nextOffset = dataOffset + 1;
                            if (this.owner.rawData[nextOffset] < 10) {
                                text = text + "0";
                            }
                            text = text + this.owner.rawData[nextOffset] + ":";
                            dataOffset = nextOffset + 1;
                            if (this.owner.rawData[dataOffset] < 10) {
                                text = text + "0";
                            }
                            text = text + this.owner.rawData[dataOffset] + ":";
                            nextOffset = dataOffset + 1;
                            if (this.owner.rawData[nextOffset] < 10) {
                                text = text + "0";
                            }
                            text = text + this.owner.rawData[nextOffset];
                            dataOffset = nextOffset + 1;
                            break;
                        default:
                            break;
                    }
                    // fillCell returns the cell index that the next column starts from.
                    cellIndex = this.owner.fillCell(rowNode, row, column, cellIndex, text, value);
                }
            }
            // Bytes left after the last row are copied out. For example, a 120-byte packet parsed
            // up to 110 leaves 10 bytes of extraData, and when no bytes are left extraData is
            // null.
            this.owner.extraLength = (byte) (this.owner.rawData.length - dataOffset);
            if (this.owner.extraLength > (byte) 0) {
                this.owner.extraData = new byte[this.owner.extraLength];
                System.arraycopy(this.owner.rawData, dataOffset, this.owner.extraData, 0, this.owner.extraLength);
            } else {
                this.owner.extraData = null;
            }
            this.owner.rawData = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
