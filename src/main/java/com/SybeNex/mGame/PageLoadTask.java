package com.SybeNex.mGame;

/**
 * 分页加载完成任务：解析追加的列表数据并添加到现有列表末尾。
 */
final class PageLoadTask implements Runnable {
    private final PanelLoader target;
    private final byte[] data;

    PageLoadTask(PanelLoader panelLoader, byte[] bArr) {
        this.target = panelLoader;
        this.data = bArr;
    }

    @Override
    public final void run() {
        // Holds the loader's monitor for the whole parse, so code locking the same loader never
        // sees the record count, cells and trailing data half updated.
        synchronized (this.target) {
            try {
                PanelLoader panelLoader = this.target;
                byte[] bArr = this.data;
                // Packet layout: byte 13 sets hasUploadFlag (only the value 1 counts as true),
                // bytes 14–15 hold the little-endian record count, and records start at byte 16.
                panelLoader.hasUploadFlag = bArr[13] == (byte) 1;
                short readShortLE = GameSocketThread.readShortLE(bArr, 14);
                int i = 16;
                // Each record holds rowCount fields, decoded in the order given by columnTypes.
                for (int i2 = 0; i2 < readShortLE; i2++) {
                    PanelNode createCell = panelLoader.createCell(1);
                    // fillCell's result is passed to the next field of the same record and
                    // restarts at 0 for each record.
                    int fillCell = 0;
                    for (int i3 = 0; i3 < panelLoader.rowCount; i3++) {
                        long j = 0;
                        String str = "";
                        switch (panelLoader.columnTypes[i3]) {
                            case (byte) 48:
                                str = GameSocketThread.readUnicodeString(bArr, i);
                                // A string takes 2 + 2×length bytes, so "abc" moves the cursor by
                                // 8.
                                i = (str.length() * 2) + 2 + i;
                                break;
                            case (byte) 49:
                                // The byte is signed, so a stored 0xC8 shows as -56.
                                j = (long) bArr[i];
                                str = String.valueOf(j);
                                i++;
                                break;
                            case (byte) 50:
                                j = (long) GameSocketThread.readShortLE(bArr, i);
                                str = String.valueOf(j);
                                i += 2;
                                break;
                            case (byte) 52:
                                j = (long) GameSocketThread.readIntLE(bArr, i);
                                str = String.valueOf(j);
                                i += 4;
                                break;
                            case (byte) 56:
                                j = GameSocketThread.readLongLE(bArr, i);
                                str = String.valueOf(j);
                                i += 8;
                                break;
                            case (byte) 84:
                                // 日期时间：年-月-日 时:分:秒，个位数补 0
                                int i5 = i + 1;
                                // Six bytes, and the first is printed without padding:
                                // 24,3,5,9,7,30 gives "24-03-05 09:07:30".
                                str = bArr[i] + "-";
                                if (bArr[i5] < (byte) 10) {
                                    str = str + "0";
                                }
                                str = str + bArr[i5] + "-";
                                i = i5 + 1;
                                if (bArr[i] < (byte) 10) {
                                    str = str + "0";
                                }
                                str = str + bArr[i] + " ";
                                i5 = i + 1;
                                if (bArr[i5] < (byte) 10) {
                                    str = str + "0";
                                }
                                str = str + bArr[i5] + ":";
                                i = i5 + 1;
                                if (bArr[i] < (byte) 10) {
                                    str = str + "0";
                                }
                                str = str + bArr[i] + ":";
                                i5 = i + 1;
                                if (bArr[i5] < (byte) 10) {
                                    str = str + "0";
                                }
                                str = str + bArr[i5];
                                i = i5 + 1;
                                break;
                            // An unknown code gives "" and 0 and consumes no bytes.
                            default:
                                break;
                        }
                        // Rows are numbered after those already loaded, so appended records
                        // continue the index.
                        fillCell = panelLoader.fillCell(createCell, panelLoader.columnCount + i2, i3, fillCell, str, j);
                    }
                }
                // Raised only after the loop, because the loop uses the old value as its base.
                panelLoader.columnCount += readShortLE;
                // Bytes left after the last record are kept. The length is narrowed to a byte, and
                // only a positive result stores a copy.
                panelLoader.extraLength = (byte) (bArr.length - i);
                if (panelLoader.extraLength > (byte) 0) {
                    panelLoader.extraData = new byte[panelLoader.extraLength];
                    System.arraycopy(bArr, i, panelLoader.extraData, 0, panelLoader.extraLength);
                } else {
                    panelLoader.extraData = null;
                }
                panelLoader.listView.refreshRootXY();
                GameThread canvas = BackGround.gameThread;
                // Centred in the list's client width: rootX 10, width 200 and text width 120 give
                // x 50.
                short x = (short) (panelLoader.listView.rootX + ((panelLoader.listView.clientOrgW - BackGround.textWidth("已加载更多的数据")) / 2));
                short rootY = panelLoader.listView.rootY;
                // Placed one font height above the list's bottom edge.
                canvas.showToolTipAt("已加载更多的数据", x, (short) ((panelLoader.listView.clientOrgH + rootY) - BackGround.fontHeight));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
