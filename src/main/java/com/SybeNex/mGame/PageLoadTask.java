/*
 * Appends a further page of rows to a PanelLoader already set up by InitDataParser, reusing its
 * column count, column types, cells and list view. The packet carries the upload flag at byte 13,
 * a little-endian row count at 14, and row values from 16, decoded with the same type codes as the
 * first page. The work runs while holding the loader's monitor and ends with a tooltip near the
 * bottom of the list. Any exception is printed and stops the append.
 */
package com.SybeNex.mGame;

/**
 * 分页加载完成任务：解析追加的列表数据并添加到现有列表末尾。
 */
final class PageLoadTask implements Runnable {
    private final PanelLoader target;
    private final byte[] data;

    PageLoadTask(PanelLoader panelLoader, byte[] data) {
        this.target = panelLoader;
        this.data = data;
    }

    @Override
    public final void run() {
        synchronized (this.target) {
            try {
                PanelLoader panelLoader = this.target;
                byte[] packet = this.data;
                panelLoader.hasUploadFlag = packet[13] == 1;
                short rows = GameSocketThread.readShortLE(packet, 14);
                int dataOffset = 16;
                for (int row = 0; row < rows; row++) {
                    // createCell is always passed 1 here, whereas the first page passes each row
                    // index.
                    PanelNode rowNode = panelLoader.createCell(1);
                    int cellIndex = 0;
                    for (int column = 0; column < panelLoader.rowCount; column++) {
                        long value = 0;
                        String text = "";
                        // Types 49, 50, 52 and 56 read 1, 2, 4 or 8 bytes, the wider ones
                        // little-endian; other types read nothing and give empty text with value
                        // 0.
                        switch (panelLoader.columnTypes[column]) {
                            case (byte) 48:
                                text = GameSocketThread.readUnicodeString(packet, dataOffset);
                                dataOffset = (text.length() * 2) + 2 + dataOffset;
                                break;
                            case (byte) 49:
                                value = packet[dataOffset];
                                text = String.valueOf(value);
                                dataOffset++;
                                break;
                            case (byte) 50:
                                value = GameSocketThread.readShortLE(packet, dataOffset);
                                text = String.valueOf(value);
                                dataOffset += 2;
                                break;
                            case (byte) 52:
                                value = GameSocketThread.readIntLE(packet, dataOffset);
                                text = String.valueOf(value);
                                dataOffset += 4;
                                break;
                            case (byte) 56:
                                value = GameSocketThread.readLongLE(packet, dataOffset);
                                text = String.valueOf(value);
                                dataOffset += 8;
                                break;
                            case (byte) 84:
                                // 日期时间：年-月-日 时:分:秒，个位数补 0
                                int nextOffset = dataOffset + 1;
                                // Six bytes 24, 3, 7, 9, 5, 30 give "24-03-07 09:05:30"; only the
                                // five fields after the first are padded.
                                text = packet[dataOffset] + "-";
                                if (packet[nextOffset] < 10) {
                                    text = text + "0";
                                }
                                text = text + packet[nextOffset] + "-";
                                dataOffset = nextOffset + 1;
                                if (packet[dataOffset] < 10) {
                                    text = text + "0";
                                }
                                text = text + packet[dataOffset] + " ";
                                nextOffset = dataOffset + 1;
                                if (packet[nextOffset] < 10) {
                                    text = text + "0";
                                }
                                text = text + packet[nextOffset] + ":";
                                dataOffset = nextOffset + 1;
                                if (packet[dataOffset] < 10) {
                                    text = text + "0";
                                }
                                text = text + packet[dataOffset] + ":";
                                nextOffset = dataOffset + 1;
                                if (packet[nextOffset] < 10) {
                                    text = text + "0";
                                }
                                text = text + packet[nextOffset];
                                dataOffset = nextOffset + 1;
                                break;
                            default:
                                break;
                        }
                        // Rows continue the numbering of earlier ones. With 20 rows already loaded
                        // and 10 in this packet, indices run from 20 to 29 and columnCount becomes
                        // 30.
                        cellIndex = panelLoader.fillCell(rowNode, panelLoader.columnCount + row, column, cellIndex, text, value);
                    }
                }
                panelLoader.columnCount += rows;
                // Leftover bytes after the last row go to extraData; when none are left, extraData
                // is null.
                panelLoader.extraLength = (byte) (packet.length - dataOffset);
                if (panelLoader.extraLength > (byte) 0) {
                    panelLoader.extraData = new byte[panelLoader.extraLength];
                    System.arraycopy(packet, dataOffset, panelLoader.extraData, 0, panelLoader.extraLength);
                } else {
                    panelLoader.extraData = null;
                }
                // Root coordinates are refreshed before rootX and rootY are read for placement.
                panelLoader.listView.refreshRootXY();
                GameThread canvas = BackGround.gameThread;
                // The tooltip is centred across the list: a 240-wide list and 96-wide text put it
                // at rootX + 72, one font height above the list's bottom edge.
                short x = (short) (panelLoader.listView.rootX + ((panelLoader.listView.clientOrgW - BackGround.textWidth("已加载更多的数据")) / 2));
                short rootY = panelLoader.listView.rootY;
                canvas.showToolTipAt("已加载更多的数据", x, (short) ((panelLoader.listView.clientOrgH + rootY) - BackGround.fontHeight));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
