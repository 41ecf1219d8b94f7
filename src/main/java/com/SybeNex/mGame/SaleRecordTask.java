/*
 * Turns one list packet into dialog rows on a GameSceneBase. run locks on the task and does
 * nothing unless scene.list is set. It reads the header, updates the totals, page label and
 * loading view of the own-sales or market list, then parses nCount rows and builds a PanelNode for
 * each from the scene's template items, with icon, name, quantity, time, currency and action
 * children. The fixed block and each string are checked against the packet length before they are
 * read, so a short packet ends the row loop early and keeps the rows already added. A list type
 * other than 0 or 1 returns before any scene field changes.
 */
package com.SybeNex.mGame;

/**
 * Builds the rows of the own-sales list or the market list from one packet. The header starts at
 * byte 4 and is 12 bytes: total, index, list type, color and row count.
 */
final class SaleRecordTask implements Runnable {

	private final byte data[];

	/**
	 * Always 4: the header begins after the first four bytes of data.
	 */
	private final int offset;

	final GameSceneBase scene;

	SaleRecordTask(GameSceneBase activePanelInstance, byte[] source) {
		this.scene = activePanelInstance;
		this.offset = 4;
		this.data = source;
	}

	/**
	 * True when count bytes from position lie inside data. With a 16-byte packet, position 4 and
	 * count 12 pass (4 <= 16 - 12) and position 5 fails. Negative arguments are rejected, and
	 * subtracting count from the length avoids int overflow in position + count.
	 */
	private boolean hasBytes(int position, int count) {
		return position >= 0 && count >= 0 && position <= this.data.length - count;
	}

	/**
	 * A string is UTF-16LE up to a 2-byte NUL, as readUnicodeString reads it: true when that NUL
	 * lies within the data.
	 */
	private boolean hasString(int position) {
		// Steps two bytes at a time from position. For bytes 41 00 00 00 at position, the first
		// pair is not NUL and the second is, so it returns true; a NUL pair right at position, an
		// empty string, returns true at once.
		for (int i = position; hasBytes(i, 2); i += 2) {
			if (this.data[i] == 0 && this.data[i + 1] == 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final void run() {
		// The lock is the task itself, so it only keeps two run calls on this same task from
		// interleaving.
		synchronized (this) {
			if (this.scene.list != null) {
				int position = this.offset;
				// Without the 12 header bytes nothing changes.
				if (!hasBytes(position, 12)) {
					return;
				}
				int dg_wTotal = GameSocketThread.readIntLE(this.data, position);
				position += 4;
				int dg_wIndex = GameSocketThread.readIntLE(this.data, position);
				position += 4;
				byte td_bType = this.data[position++];
				byte td_bColor = this.data[position++];
				short nCount = GameSocketThread.readShortLE(this.data, position);
				position += 2;
				// nCount is not checked against the packet here; the per-row checks below bound
				// it, and a negative count builds no rows.
				switch (td_bType) {
				case 0: {
					// A total of Integer.MIN_VALUE marks an appended row: the own list keeps its
					// children, page label and color, and ownTotal and ownCount each grow by one
					// instead of being replaced.
					if (dg_wTotal != Integer.MIN_VALUE) {
						this.scene.ownColor = td_bColor;
						this.scene.ownTotal = dg_wTotal;
						// Each part is ceil(n / 10): total 25 and index 11 give (25+9)/10 = 3 and
						// (11+9)/10 = 2, so the text is "3/2". The raw index is kept in the
						// label's tag.
						this.scene.ownPageLabel.setItemText(new StringBuilder(String.valueOf((this.scene.ownTotal + 9) / 10)).append("/").append((dg_wIndex + 9) / 10).toString());
						this.scene.ownPageLabel.tag = dg_wIndex;
						this.scene.ownList.clearAllChild();
						this.scene.ownCount = nCount;
					} else {
						this.scene.ownTotal++;
						this.scene.ownCount++;
					}
					this.scene.ownLoadingView.setVisible(false);
					break;
				}
				// The market list is always replaced: its total, color, count and label are set
				// and the list is cleared, with no append case.
				case 1:
					this.scene.marketTotal = dg_wTotal;
					this.scene.marketColor = td_bColor;
					this.scene.marketCount = nCount;
					this.scene.marketPageLabel.setItemText(new StringBuilder(String.valueOf((this.scene.marketTotal + 9) / 10)).append("/").append((dg_wIndex + 9) / 10).toString());
					this.scene.marketPageLabel.tag = dg_wIndex;
					this.scene.marketLoadingView.setVisible(false);
					this.scene.marketList.clearAllChild();
					break;
				default:
					return;
				}
				if (td_bType == 0) {
					PanelNode _ft = this.scene.ownList;
					// Each row has a 28-byte fixed part (four ints 4+4+4+4, three shorts 2+2+2 and
					// six single bytes), then two NUL-ended UTF-16LE strings. The header ends at
					// byte 16, so the first row starts there.
					for (int i = 0; i < nCount; i++) {
						if (!hasBytes(position, 28)) {
							break;
						}
						int dpi_dwID = GameSocketThread.readIntLE(this.data, position);
						position += 4;
						// Read only to skip it; the own list does not use this int.
						GameSocketThread.readIntLE(this.data, position);
						position += 4;
						// dpi_nTimes becomes item.price and the price text.
						int dpi_nTimes = GameSocketThread.readIntLE(this.data, position);
						position += 4;
						int dpi_dwCryTime = GameSocketThread.readIntLE(this.data, position);
						position += 4;
						short dd_nHP = GameSocketThread.readShortLE(this.data, position);
						position += 2;
						short d_wLevel = GameSocketThread.readShortLE(this.data, position);
						position += 2;
						// dpi_dwMoney becomes item.width and the quantity text.
						short dpi_dwMoney = GameSocketThread.readShortLE(this.data, position);
						position += 2;
						byte dc_nQuality = this.data[position++];
						byte dm_bShipType = this.data[position++];
						byte db_bItemN = this.data[position++];
						byte db_bHP = this.data[position++];
						byte dd_dwEquipExp = this.data[position++];
						byte dd_nFury = this.data[position++];
						// A missing string end stops the loop after the 28 bytes are read but
						// before any row objects exist, so no half-built row is added.
						if (!hasString(position)) {
							break;
						}
						String dpi_strName = GameSocketThread.readUnicodeString(this.data, position);
						// Skips two bytes per character and the 2-byte NUL.
						position += 2 + (dpi_strName.length() * 2);
						if (!hasString(position)) {
							break;
						}
						// the seller name is not shown in this list, only skipped
						position += 2 + (GameSocketThread.readUnicodeString(this.data, position).length() * 2);
						// The StatusBlock carries the row's fields and is handed to the icon, the
						// name link and the action bitmap; originY is fixed at 100.
						StatusBlock item = new StatusBlock();
						item.quality = dc_nQuality;
						item.width = dpi_dwMoney;
						item.category = dm_bShipType;
						item.bindType = dd_dwEquipExp;
						item.star = dd_nFury;
						item.subType = db_bItemN;
						item.enhanceLevel = db_bHP;
						item.name = dpi_strName;
						item.hp = dd_nHP;
						item.serial = dpi_dwID;
						item.height = d_wLevel;
						item.price = dpi_nTimes;
						item.originY = 100;
						PanelNode label = this.scene.ownRowTemplate;
						PanelNode panel;
						// Only the first row gets 0 here, and only when the rows are not appended.
						// Every other row gets 16, including the first row of an appended batch.
						if (i != 0 || dg_wTotal == Integer.MIN_VALUE) {
							panel = new PanelNode(this.scene.ownList.listener, null, (short) 16, (short) 0, (short) 0, label.layoutFlags, label.layerIndex, label.innerOffset, label.itemKind, label.groupId, label.clientOrgX, label.clientOrgY, label.clientOrgW, label.clientOrgH, label.flags, label.dataSource, _ft, null, (byte) 0, (byte) 0, (byte) 0, dpi_dwID);
						} else {
							panel = new PanelNode(this.scene.ownList.listener, null, (short) 0, (short) 0, (short) 0, label.layoutFlags, label.layerIndex, label.innerOffset, label.itemKind, label.groupId, label.clientOrgX, label.clientOrgY, label.clientOrgW, label.clientOrgH, label.flags, label.dataSource, _ft, null, (byte) 0, (byte) 0, (byte) 0, dpi_dwID);
						}
						// The row panel is added and laid out before its children, each of which
						// is built from the matching template with the panel as parent.
						_ft.addChild(panel);
						panel.calcItemSizeAndPos();

						ActionHandler3 iconItem = new ActionHandler3(this.scene.ownList.listener, -1, null, (byte) 0, (byte) (this.scene.ownIconTemplate.visible2 ? 1 : 0), this.scene.ownIconTemplate.styleCode, this.scene.ownIconTemplate.anchorX, this.scene.ownIconTemplate.anchorY, this.scene.ownIconTemplate.layoutFlags, (char) this.scene.ownIconTemplate.gid, (byte) 0, (byte) -1, (byte) 0, (byte) 0, this.scene.ownIconTemplate.clientOrgX, this.scene.ownIconTemplate.clientOrgY, this.scene.ownIconTemplate.clientOrgW, this.scene.ownIconTemplate.clientOrgH, this.scene.ownIconTemplate.dataSource, this.scene.ownIconTemplate.flags, "", panel, "", item);

						panel.addChild(iconItem);
						iconItem.enableIconDraw();
						iconItem.setItem(item);
						LinkDlgItem nameItem = this.scene.ownNameTemplate;
						// The name color comes from GameTables.colorTable when quality indexes it;
						// when quality is negative or past the end, the template's color stays.
						panel.addChild(new LinkDlgItem(this.scene.ownList.listener, null, (short) 0, nameItem.styleCode, nameItem.anchorX, nameItem.anchorY, nameItem.layoutFlags, item.quality >= 0 && item.quality < GameTables.colorTable.length ? GameTables.colorTable[item.quality] : nameItem.color, nameItem.clientOrgX, nameItem.clientOrgY, nameItem.clientOrgW, nameItem.clientOrgH, nameItem.dataSource, nameItem.flags, dpi_strName, panel, "", (byte) 0, item));
						TextDlgItem quantityItem = this.scene.ownQuantityTemplate;
						panel.addChild(new TextDlgItem(null, null, quantityItem.styleCode, (short) 0, (short) 0, quantityItem.layoutFlags, quantityItem.value, quantityItem.clientOrgX, quantityItem.clientOrgY, quantityItem.clientOrgW, quantityItem.clientOrgH, quantityItem.dataSource, quantityItem.flags, String.valueOf(dpi_dwMoney), panel, (byte) 0, null));
						TextDlgItem timeItem = this.scene.ownTimeTemplate;
						// Values under 60 show fixed text; otherwise integer division by 60 plus a
						// suffix, so 150 shows 2.
						String timeStr = dpi_dwCryTime < 60 ? "\u5c0f\u4e8e1\u5c0f\u65f6" : new StringBuilder(String.valueOf(dpi_dwCryTime / 60)).append("\u5c0f\u65f6").toString();
						panel.addChild(new TextDlgItem(null, null, timeItem.styleCode, (short) 0, (short) 0, timeItem.layoutFlags, timeItem.value, timeItem.clientOrgX, timeItem.clientOrgY, timeItem.clientOrgW, timeItem.clientOrgH, timeItem.dataSource, timeItem.flags, timeStr, panel, (byte) 0, null));
						BitmapItem goldIcon = this.scene.ownCurrencyTemplate;
						panel.addChild(new BitmapItem(null, null, goldIcon.styleCode, goldIcon.anchorX, goldIcon.anchorY, goldIcon.layoutFlags, goldIcon.kind3, goldIcon.imgData2, goldIcon.offsetX, goldIcon.offsetY, goldIcon.clientOrgX, goldIcon.clientOrgY, goldIcon.clientOrgW, goldIcon.clientOrgH, goldIcon.dataSource, goldIcon.flags, goldIcon.text, panel, "", null));
						TextDlgItem countItem = this.scene.ownPriceTemplate;
						panel.addChild(new TextDlgItem(null, null, countItem.styleCode, (short) 0, (short) 0, countItem.layoutFlags, countItem.value, countItem.clientOrgX, countItem.clientOrgY, countItem.clientOrgW, countItem.clientOrgH, countItem.dataSource, countItem.flags, String.valueOf(dpi_nTimes), panel, (byte) 0, null));
						BitmapItem ImageHolder = this.scene.ownActionTemplate;
						// Only the icon, the name link and the action bitmap get the list's
						// listener; the text and currency items get null.
						panel.addChild(new BitmapItem(this.scene.ownList.listener, null, ImageHolder.styleCode, ImageHolder.anchorX, ImageHolder.anchorY, ImageHolder.layoutFlags, ImageHolder.kind3, ImageHolder.imgData2, ImageHolder.offsetX, ImageHolder.offsetY, ImageHolder.clientOrgX, ImageHolder.clientOrgY, ImageHolder.clientOrgW, ImageHolder.clientOrgH, ImageHolder.dataSource, ImageHolder.flags, ImageHolder.text, panel, "", item));
					}
				} else {
					PanelNode _ft = this.scene.marketList;
					for (int i = 0; i < nCount; i++) {
						if (!hasBytes(position, 28)) {
							break;
						}
						int dpi_dwID = GameSocketThread.readIntLE(this.data, position);
						position += 4;
						// Unlike in the own list, the second int is the seller id, used for the
						// seller link.
						int dwSellerPlayerID = GameSocketThread.readIntLE(this.data, position);
						position += 4;
						int dpi_nTimes = GameSocketThread.readIntLE(this.data, position);
						position += 4;
						int dpi_dwCryTime = GameSocketThread.readIntLE(this.data, position);
						position += 4;
						short dd_nHP = GameSocketThread.readShortLE(this.data, position);
						position += 2;
						short d_wLevel = GameSocketThread.readShortLE(this.data, position);
						position += 2;
						short dpi_dwMoney = GameSocketThread.readShortLE(this.data, position);
						position += 2;
						byte dc_nQuality = this.data[position++];
						byte dm_bShipType = this.data[position++];
						byte db_bItemN = this.data[position++];
						byte db_bHP = this.data[position++];
						byte dd_dwEquipExp = this.data[position++];
						byte dd_nFury = this.data[position++];
						if (!hasString(position)) {
							break;
						}
						String dpi_strName = GameSocketThread.readUnicodeString(this.data, position);
						position += 2 + (dpi_strName.length() * 2);
						if (!hasString(position)) {
							break;
						}
						String dpi_strSellerName = GameSocketThread.readUnicodeString(this.data, position);
						position += 2 + (dpi_strSellerName.length() * 2);
						StatusBlock item = new StatusBlock();
						item.quality = dc_nQuality;
						item.width = dpi_dwMoney;
						item.category = dm_bShipType;
						item.bindType = dd_dwEquipExp;
						item.star = dd_nFury;
						item.subType = db_bItemN;
						item.enhanceLevel = db_bHP;
						item.name = dpi_strName;
						item.hp = dd_nHP;
						item.serial = dpi_dwID;
						item.height = d_wLevel;
						item.price = dpi_nTimes;
						item.source = 0;
						item.originY = 100;
						// The IdEntry is the seller link's data; its type is fixed at -1.
						IdEntry selleridItem = new IdEntry();
						selleridItem.key = dwSellerPlayerID;
						selleridItem.type = -1;
						String shipid;
						// seller id 0 means the item was sold to the system
						if (dwSellerPlayerID == 0) {
							shipid = "该商品来自玩家：" + dpi_strSellerName + " 的秒售";
							selleridItem.label = "系统(" + dpi_strSellerName + "售出)";
							dpi_strSellerName = selleridItem.label;
							// For a system sale the key becomes the negated item id (id 57 gives
							// -57), the seller text becomes the built label and shipid holds a
							// note built around the seller name. Other rows keep the seller id and
							// name and an empty note.
							selleridItem.key = -dpi_dwID;
						} else {
							shipid = "";
							selleridItem.label = dpi_strSellerName;
						}
						PanelNode label = this.scene.marketRowTemplate;
						PanelNode panel;
						// The first market row gets 0 and every later one 16, because the market
						// list has no append case.
						if (i == 0) {
							panel = new PanelNode(this.scene.marketList.listener, null, (short) 0, (short) 0, (short) 0, label.layoutFlags, label.layerIndex, label.innerOffset, label.itemKind, label.groupId, label.clientOrgX, label.clientOrgY, label.clientOrgW, label.clientOrgH, label.flags, label.dataSource, _ft, null, (byte) 0, (byte) 0, (byte) 0, dpi_dwID);
						} else {
							panel = new PanelNode(this.scene.marketList.listener, null, (short) 16, (short) 0, (short) 0, label.layoutFlags, label.layerIndex, label.innerOffset, label.itemKind, label.groupId, label.clientOrgX, label.clientOrgY, label.clientOrgW, label.clientOrgH, label.flags, label.dataSource, _ft, null, (byte) 0, (byte) 0, (byte) 0, dpi_dwID);
						}
						_ft.addChild(panel);
						panel.calcItemSizeAndPos();
						ActionHandler3 groupDlgItem = new ActionHandler3(this.scene.marketList.listener, -1, null, (byte) 0, (byte) (this.scene.marketIconTemplate.visible2 ? 1 : 0), this.scene.marketIconTemplate.styleCode, this.scene.marketIconTemplate.anchorX, this.scene.marketIconTemplate.anchorY, this.scene.marketIconTemplate.layoutFlags, (char) this.scene.marketIconTemplate.gid, (byte) 0, (byte) -1, (byte) 0, (byte) 0, this.scene.marketIconTemplate.clientOrgX, this.scene.marketIconTemplate.clientOrgY, this.scene.marketIconTemplate.clientOrgW, this.scene.marketIconTemplate.clientOrgH, this.scene.marketIconTemplate.dataSource, this.scene.marketIconTemplate.flags, "", panel, "", item);
						panel.addChild(groupDlgItem);
						groupDlgItem.enableIconDraw();
						groupDlgItem.setItem(item);
						LinkDlgItem nameItem = this.scene.marketNameTemplate;
						panel.addChild(new LinkDlgItem(this.scene.marketList.listener, null, (short) 0, nameItem.styleCode, nameItem.anchorX, nameItem.anchorY, nameItem.layoutFlags, item.quality >= 0 && item.quality < GameTables.colorTable.length ? GameTables.colorTable[item.quality] : nameItem.color, nameItem.clientOrgX, nameItem.clientOrgY, nameItem.clientOrgW, nameItem.clientOrgH, nameItem.dataSource, nameItem.flags, dpi_strName, panel, "", (byte) 0, item));
						TextDlgItem stocKcItem = this.scene.marketQuantityTemplate;
						panel.addChild(new TextDlgItem(null, null, stocKcItem.styleCode, (short) 0, (short) 0, stocKcItem.layoutFlags, stocKcItem.value, stocKcItem.clientOrgX, stocKcItem.clientOrgY, stocKcItem.clientOrgW, stocKcItem.clientOrgH, stocKcItem.dataSource, stocKcItem.flags, String.valueOf(dpi_dwMoney), panel, (byte) 0, null));
						LinkDlgItem levelItem = this.scene.marketSellerTemplate;
						// The seller link shows dpi_strSellerName, with shipid as its extra string
						// and selleridItem as its data.
						panel.addChild(new LinkDlgItem(this.scene.marketList.listener, null, (short) 0, levelItem.styleCode, levelItem.anchorX, levelItem.anchorY, levelItem.layoutFlags, levelItem.color, levelItem.clientOrgX, levelItem.clientOrgY, levelItem.clientOrgW, levelItem.clientOrgH, levelItem.dataSource, levelItem.flags, dpi_strSellerName, panel, shipid, (byte) 0, selleridItem));
						TextDlgItem priceItem = this.scene.marketTimeTemplate;
						String priceStr = dpi_dwCryTime < 60 ? "小于1小时" : new StringBuilder(String.valueOf(dpi_dwCryTime / 60)).append("小时").toString();
						panel.addChild(new TextDlgItem(null, null, priceItem.styleCode, (short) 0, (short) 0, priceItem.layoutFlags, priceItem.value, priceItem.clientOrgX, priceItem.clientOrgY, priceItem.clientOrgW, priceItem.clientOrgH, priceItem.dataSource, priceItem.flags, priceStr, panel, (byte) 0, null));
						BitmapItem merchantIconX = this.scene.marketCurrencyTemplate;
						// dd_dwEquipExp, also stored as item.bindType, picks the currency icon: 0
						// keeps the template's image, and any other value uses kind 5010 with a
						// new one-byte image array.
						if (dd_dwEquipExp == 0) {
							panel.addChild(new BitmapItem(null, null, merchantIconX.styleCode, merchantIconX.anchorX, merchantIconX.anchorY, merchantIconX.layoutFlags, merchantIconX.kind3, merchantIconX.imgData2, merchantIconX.offsetX, merchantIconX.offsetY, merchantIconX.clientOrgX, merchantIconX.clientOrgY, merchantIconX.clientOrgW, merchantIconX.clientOrgH, merchantIconX.dataSource, merchantIconX.flags, merchantIconX.text, panel, "", null));
						} else {
							panel.addChild(new BitmapItem(null, null, merchantIconX.styleCode, merchantIconX.anchorX, merchantIconX.anchorY, merchantIconX.layoutFlags, (short) 5010, new byte[1], merchantIconX.offsetX, merchantIconX.offsetY, merchantIconX.clientOrgX, merchantIconX.clientOrgY, merchantIconX.clientOrgW, merchantIconX.clientOrgH, merchantIconX.dataSource, merchantIconX.flags, merchantIconX.text, panel, "", null));
						}
						TextDlgItem textItem = this.scene.marketPriceTemplate;
						panel.addChild(new TextDlgItem(null, null, textItem.styleCode, (short) 0, (short) 0, textItem.layoutFlags, textItem.value, textItem.clientOrgX, textItem.clientOrgY, textItem.clientOrgW, textItem.clientOrgH, textItem.dataSource, textItem.flags, String.valueOf(dpi_nTimes), panel, (byte) 0, null));
						BitmapItem ImageHolder = this.scene.marketActionTemplate;
						panel.addChild(new BitmapItem(this.scene.marketList.listener, null, ImageHolder.styleCode, ImageHolder.anchorX, ImageHolder.anchorY, ImageHolder.layoutFlags, ImageHolder.kind3, ImageHolder.imgData2, ImageHolder.offsetX, ImageHolder.offsetY, ImageHolder.clientOrgX, ImageHolder.clientOrgY, ImageHolder.clientOrgW, ImageHolder.clientOrgH, ImageHolder.dataSource, ImageHolder.flags, ImageHolder.text, panel, "", item));
					}
				}
			}
		}
	}
}
