/*
 * Drives the client side of a player-to-player trade window. openTrade clears the per-trade flags
 * and builds the dialog through onFinish(), which loads the layout once, binds its widgets and
 * fills the inventory list with unbound items. Button events reach onEvent, which checks local
 * state and sends item-offer, bid or trade-state packets. Server messages come back through
 * addTradeItem, which fills the two 8-row offer lists, and handleTradeNotify, which shows prices.
 * Item details open in one shared ItemPanel with event code 42, the same code onEvent treats as
 * the add-item action, and closing the window sends trade state 2 once and drops the widget
 * references.
 */
package com.SybeNex.mGame;

public final class TradeScreen extends ObjectBase implements ActionListener{

	TextDlgItem amountInput, priceInput,countLabel,statusLabel;
	BitmapItem selfSlotA,selfSlotB,otherSlotA,otherSlotB;
	ListDialogItem selfItemList,otherItemList,pendingItemList;
	Window tradeDialog;
	IdEntry tradeInfo;
	/**
	 * Per-trade counters and 0/1 flags, zeroed by openTrade: itemCount and otherItemCount are the
	 * next free rows of otherItemList and pendingItemList, priceSet and confirmed block later
	 * price or item changes, and finished stops state 2 from being sent twice.
	 */
	byte itemCount, otherItemCount,confirmed,priceSet,finished;
	GameNetHandler screenManager = BackGround.netHandler;
	BattleScene gameState =GameNetHandler.gameState;
	/**
	 * Cached x positions for the detail panel, one per list, measured from the list layout on the
	 * first click and then reused; zero means not yet measured.
	 */
	short otherSlotIndex;
	short selfSlotIndex;
	short itemSlotIndex;
	/**
	 * Raw layout bytes of the trade dialog, loaded on the first open and reused by every later
	 * one.
	 */
	byte[] tradeUiData;
	NumberPadInput amountDialog;
	ItemPanel tradeWindow;



	/**
	 * The shared item-detail panel is created up front, and all three position caches start at
	 * zero so the first list click measures them.
	 */
	public TradeScreen(){
		otherSlotIndex=selfSlotIndex=itemSlotIndex=0;
		tradeUiData=null;
		amountDialog=null;
		tradeWindow = ItemPanel.open((short) 6, this, "交易");

	}

	@Override
	public byte onPress(int event, int index, byte param) {
		return 1;
	}



	@Override
	public int getState(int event) {
		return 1;
	}

	/**
	 * Close callback: reports state 2 unless the cancel button already did, releases the detail
	 * panel and nulls the widgets, so tradeDialog is null again and a later openTrade can rebuild
	 * the dialog.
	 */
	@Override
	public int onFinish(Window dialog, short code) {
		if (finished == 0) {
			sendTradeState((short) 2);
		}
		finished = 1;
		if (tradeWindow != null && tradeWindow.panel != null) {
			tradeWindow.panel.release();
		}
		amountInput = null;
		priceInput = null;
		countLabel = null;
		statusLabel = null;
		otherSlotA = null;
		otherSlotB = null;
		selfSlotA = null;
		selfItemList = null;
		otherItemList = null;
		pendingItemList = null;
		tradeDialog = null;
		tradeInfo = null;
		amountDialog = null;
		return 1;
	}

	@Override
	public int getCost(Item item) {
		return 0;
	}

	@Override
	public int onEvent(Item item, short event) {
		// Events raised by the dialog itself are ignored here.
		if (item == tradeDialog) {
			return 1;
		}
		switch (event) {
			// Adds the item shown in the detail panel only if it is the one selected in the
			// inventory list, the trade is not confirmed and fewer than 8 items are already
			// placed.
			case 42:
				int selfListIndex = selfItemList.getSelectIndex();
				if (selfListIndex != -1) {
					if (selfItemList.tags[selfListIndex] != tradeWindow.item) {
						return 1;
					}
					if (confirmed == 1) {
						MessageDialog.show(
							"错误提示", 
							"本次交易你已经确认,不能再添加物品了", 
							(byte) 0);
						return 1;
					}
					if (itemCount == 8) {
						BattleScene.hud.sendSystemMessage("超过交易最大物品数量:8", 0);
						return 0;
					}
					GameSocketThread socket = GameNetHandler.socketThread;
					StatusBlock tradeItem = tradeWindow.item;
					// Packet layout, little-endian: total length 9 at byte 0, opcode 201 at 2,
					// item id as an int at 4, inventory slot at 8.
					byte[] tradeMessage = new byte[9];
					GameSocketThread.writeShortLE((short) 9, tradeMessage, 0);
					GameSocketThread.writeCharLE((char) 201, tradeMessage, 2);
					GameSocketThread.writeIntLE((int) tradeItem.itemId, tradeMessage, 4);
					tradeMessage[8] = tradeItem.slot;
					socket.writeIfConnected(tradeMessage);
					// The list row is left as is here; addTradeItem blanks the matching row when
					// an item for this player's id arrives.
					tradeWindow.closePanel();
				}
				break;
			// Cancel button: state 2 is sent and finished set first, so a later onFinish(Window,
			// short) does not send it again.
			case 50:
				sendTradeState((short) 2);
				finished = 1;
				tradeDialog.release();
				break;
			// Amount entered on the number pad; ignored once the trade is confirmed.
			case 120:
				if (confirmed == 1) {
					return 0;
				}
				int desiredBid = Integer.parseInt(amountInput.getItemText());
				// The bid is capped at mapFlagV divided by 1.1, computed in long so the
				// multiplication cannot overflow an int; e.g. mapFlagV 1100 gives 1100*100/110 =
				// 1000, so a bid of 1001 is refused and the field reset to 0.
				int maxOfferedAmount = (int) (gameState.mapFlagV * 100L / 110L);
				if (desiredBid > maxOfferedAmount) {
					BattleScene.hud.sendSystemMessage("你身上的非绑定钱不足以支付出价", 0);
					amountInput.setItemText("0");
					return 1;
				}
				// Zero or negative bids send nothing; otherwise an 8-byte packet goes out with
				// length 8, opcode 202 and the bid as an int at 4.
				if (desiredBid > 0) {
					GameSocketThread socket = GameNetHandler.socketThread;
					byte[] bidMessage = new byte[8];
					GameSocketThread.writeShortLE((short) 8, bidMessage, 0);
					GameSocketThread.writeCharLE((char) 202, bidMessage, 2);
					GameSocketThread.writeIntLE(desiredBid, bidMessage, 4);
					socket.writeIfConnected(bidMessage);
				}
				break;
			// Opens details for an item in pendingItemList, the list addTradeItem fills for ids
			// other than the player's.
			case 1:
				int selectedOfferIndex = pendingItemList.getSelectIndex();
				if (selectedOfferIndex != -1) {
					if (pendingItemList.tags[selectedOfferIndex] != null) {
						if (selfSlotIndex == 0) {
							pendingItemList.refreshRootXY();
							// The panel sits just right of this list, at its left edge plus its
							// width, measured once.
							selfSlotIndex = (short) (pendingItemList.rootX + pendingItemList.width);
						}
						// Unlike the other two lists, this case resets sourceSlot to -1 and passes
						// the trade key as sourceId instead of 0.
						tradeWindow.sourceSlot = -1;
						openTradeItem(
							selfSlotIndex, 
							(StatusBlock) pendingItemList.tags[selectedOfferIndex], 
							tradeInfo.key, 
							false, 
							(byte) 0, 
							false);
					}
				}
				break;
			// Opens details for an item in otherItemList, which addTradeItem fills for the
			// player's own id; the panel opens at the list's left edge.
			case 2:
				int requestedOfferIndex = otherItemList.getSelectIndex();
				if (requestedOfferIndex != -1) {
					if (otherItemList.tags[requestedOfferIndex] != null) {
						if (otherSlotIndex == 0) {
							otherItemList.refreshRootXY();
							otherSlotIndex = otherItemList.rootX;
						}
						openTradeItem(
							otherSlotIndex, 
							(StatusBlock) otherItemList.tags[requestedOfferIndex], 
							0, 
							false, 
							(byte) 1, 
							true);
					}
				}
				break;
			// Opens details for an unbound inventory item; this is the only case that passes
			// useExplicitLevel as true.
			case 3:
				int offeredItemIndex = selfItemList.getSelectIndex();
				if (offeredItemIndex != -1) {
					if (selfItemList.tags[offeredItemIndex] != null) {
						if (itemSlotIndex == 0) {
							selfItemList.refreshRootXY();
							itemSlotIndex = selfItemList.rootX;
						}
						openTradeItem(
							itemSlotIndex, 
							(StatusBlock) selfItemList.tags[offeredItemIndex], 
							0, 
							true, 
							(byte) 1, 
							true);
					}
				}
				break;
			// Price entry is refused once a price was accepted (priceSet, set in
			// handleTradeNotify), once the trade is confirmed, or when the cap is zero, e.g.
			// mapFlagV 1 gives 100/110 = 0.
			case 8:
				if (priceSet == 1) {
					MessageDialog.show(
						"错误提示", 
						"本次交易你已经设置好付款金额了，若要修改金额请取消交易，然后重新发起交易", 
						(byte) 0);
					return 1;
				}
				if (confirmed == 1) {
					MessageDialog.show(
						"错误提示", 
						"本次交易你已经确认，若要修改金额请取消交易，然后重新发起交易", 
						(byte) 0);
					return 1;
				}
				int maxPayableAmount = (int) (gameState.mapFlagV * 100L / 110L);
				if (maxPayableAmount == 0) {
					BattleScene.hud.sendSystemMessage("你身上没有非绑定的钱,不能出价", 0);
					return 1;
				}
				// The number pad is built once, then reused with a new hint range such as "1-1000"
				// and a new maximum.
				if (amountDialog == null) {
					amountDialog = new NumberPadInput(
						amountInput, 
						"输入交易金额", 
						"1-".concat(String.valueOf(maxPayableAmount)), 
						maxPayableAmount, 
						this);
				} else {
					amountDialog.hint = "1-".concat(String.valueOf(maxPayableAmount));
					amountDialog.maxValue = maxPayableAmount;
				}
				amountDialog.onFinish();
				break;
			// Confirm button: sends trade state 1 unless this side already confirmed.
			case 9:
				if (confirmed == 1) {
					MessageDialog.show(
						"错误提示", 
						"本次交易你已经确认过了，正在等待对方的确认！", 
						(byte) 0);
					return 1;
				}
				sendTradeState((short) 1);
				break;
			default:
				break;
		}
		return 1;
	}

	@Override
	public int onHit(Item item, short event, int value) {
		return 0;
	}

	@Override
	public int onHitRange(Item item, short event, int value, int extra) {
		return 0;
	}

	@Override
	public void reset() {
	}

	@Override
	protected void onEvent(int event, int index, int param1, int param2, Object data) {
	}

	/**
	 * Sends a 6-byte payload, the trade key as an int at 0 and the state as a short at 4; nothing
	 * is sent without trade info. Callers use state 1 to confirm and 2 to cancel or close.
	 */
	private void sendTradeState(short state) {
		IdEntry info = this.tradeInfo;
		if (info != null) {
			byte[] bytes = new byte[6];
			GameSocketThread.writeIntLE(info.key, bytes, 0);
			GameSocketThread.writeShortLE(state, bytes, 4);
			GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 70, (byte) 1, bytes);
		}
	}

	/**
	 * count carries the x position chosen by the caller; sourceId is stored on the panel before it
	 * opens, and the stat list passed is always empty.
	 */
	private void openTradeItem(short count, StatusBlock item, int sourceId, boolean useExplicitLevel, byte panelShow, boolean bIsLevelAutoExpand) {
		int[] statList = new int[0];
		tradeWindow.sourceId = sourceId;
		tradeWindow.openItemWithLevel(this, item, count, useExplicitLevel, "交易", (short) 42, tradeDialog, statList, panelShow, bIsLevelAutoExpand);
	}

	/**
	 * Starts a trade only when no trade dialog is open; every per-trade flag is cleared first so
	 * the offer rows fill from index 0 again.
	 */
	public void openTrade(IdEntry aTradeInfo) {
		if (tradeDialog == null) {
			itemCount = 0;
			otherItemCount = 0;
			confirmed = 0;
			priceSet = 0;
			finished = 0;
			this.tradeInfo = aTradeInfo;
			onFinish();
		}
	}


	/**
	 * Price update: actor id as an int at 4 and price at 8. The player's own price fills
	 * amountInput and sets priceSet, which blocks further price entry; any other actor's price
	 * goes into priceInput.
	 */
	final void handleTradeNotify(byte[] aMessageData) {
		int actorId = GameSocketThread.readIntLE(aMessageData, 4);
		int price = GameSocketThread.readIntLE(aMessageData, 8);
		if (actorId == gameState.playerId) {
			amountInput.setItemText(String.valueOf(price));
			amountInput.setItemText(amountInput.getItemText());
			priceSet = 1;
		} else {
			priceInput.setItemText(String.valueOf(price));
			priceInput.setItemText(priceInput.getItemText());
		}
	}


	@Override
	protected byte onFinish() {
			synchronized (this) {
				if (tradeUiData == null) {
					tradeUiData = BackGround.loadResource(42, (byte) 9, new LoadRequest());
					if (tradeUiData == null) {
						return 0;
					}
				}
				tradeDialog = BackGround.netHandler.createDialog(tradeUiData, 0, this);
				PanelNode rootPanel = (PanelNode)tradeDialog.findChildById(49);
				amountInput = (TextDlgItem)rootPanel.findChildById(7);
				priceInput = (TextDlgItem)rootPanel.findChildById(6);
				countLabel = (TextDlgItem)rootPanel.findChildById(5);
				statusLabel = (TextDlgItem)rootPanel.findChildById(4);
				otherSlotA = (BitmapItem)rootPanel.findChildById(11);
				otherSlotB = (BitmapItem)rootPanel.findChildById(10);
				selfSlotA = (BitmapItem)rootPanel.findChildById(8);
				selfSlotB = (BitmapItem)rootPanel.findChildById(9);
				selfItemList = (ListDialogItem)rootPanel.findChildById(3);
				otherItemList = (ListDialogItem)rootPanel.findChildById(2);
				pendingItemList = (ListDialogItem)rootPanel.findChildById(1);
				StatusBlock[] playerItems = BattleScene.hud.items;
				StatusBlock[] inventoryList = new StatusBlock[playerItems.length];
				// Both offer lists get exactly 8 rows and 8 tag slots, matching the 8-item limit
				// in event 42 and the bounds checks in addTradeItem.
				otherItemList.applyItemIcon();
				otherItemList.addItem(8);
				otherItemList.tags = new Object[8];
				pendingItemList.applyItemIcon();
				pendingItemList.addItem(8);
				pendingItemList.tags = new Object[8];
				selfItemList.applyItemIcon();
				int nonBoundItemCount = 0;
				// Unbound items (bindType 0) are packed to the front; inventoryList has the full
				// inventory length, so its trailing entries stay null.
				for (int i = 0; i < playerItems.length; i++) {
					if (playerItems[i] != null && playerItems[i].bindType == 0) {
						inventoryList[nonBoundItemCount++] = playerItems[i];
					}
				}
				int listRows = nonBoundItemCount;
				// At least 12 rows are shown: 5 unbound items give 12 rows with rows 5 to 11
				// empty, while 20 items give 20 rows.
				if (nonBoundItemCount < 12) {
					listRows = 12;
				}
				selfItemList.addItem(listRows);
				selfItemList.tags = new Object[listRows];
				for (int slotIndex = 0; slotIndex < listRows; slotIndex++) {
					// Rows beyond the inventory array, possible when it holds fewer than 12
					// entries, are bound empty.
					StatusBlock itemInfo = (slotIndex < inventoryList.length) ? inventoryList[slotIndex] : null;
					new ListItemHolder(selfItemList.getItem(slotIndex), selfItemList).bindItem(itemInfo);
					selfItemList.tags[slotIndex] = itemInfo;
				}
				// tradeInfo must already be set, as openTrade does before calling this method.
				statusLabel.setItemText(tradeInfo.label);
				screenManager.showDialog(tradeDialog, true);
				return 0;
			}
		}



	@Override
	public int onRemove(Item item, short event) {
		return 1;
	}

	@Override
	public int onRecover(Item item, short event, int value) {
		return 0;
	}

	/**
	 * Parses one offered item from a server message: owner id at byte 4, fixed item fields from
	 * byte 8 to 41 and the name string from 42.
	 */
	final void addTradeItem(byte[] meg) {
		StatusBlock item = new StatusBlock();
		// 读取信息//
		int uin = GameSocketThread.readIntLE(meg, 4);
		item.source = 1;
		item.itemId = GameSocketThread.readShortLE(meg, 8);
		item.iconId = GameSocketThread.readShortLE(meg, 10);
		item.originX = GameSocketThread.readShortLE(meg, 12);
		item.level = GameSocketThread.readShortLE(meg, 14);
		item.serial = GameSocketThread.readIntLE(meg, 16);
		item.originY = GameSocketThread.readShortLE(meg, 20);
		item.speed = GameSocketThread.readShortLE(meg, 22);
		item.slot = meg[24];
		item.quality = meg[25];
		item.category = meg[26];
		item.bindType = meg[27];
		item.jobLimit = meg[28];
		item.sexLimit = meg[29];
		item.enhanceLevel = meg[30];
		item.holeCount = meg[31];
		item.gem1 = meg[32];
		item.gem2 = meg[33];
		item.gem3 = meg[34];
		item.gem4 = meg[35];
		byte flags = meg[36];
		// Bit 1 of flags is the lock flag and bit 0 is the quick-bar flag.
		item.locked = (byte) ((flags & 2) == 2 ? 1 : 0);
		item.inQuickBar = (byte) ((flags & 1) == 1 ? 1 : 0);
		item.star = meg[37];
		item.height = GameSocketThread.readShortLE(meg, 38);
		item.enchantLevel = meg[40];
		item.suitId = meg[41];
		item.name = GameSocketThread.readUnicodeString(meg, 42);
		ListItemHolder itemCounter = null;
		// Items for the player's own id go into otherItemList at row itemCount, all others into
		// pendingItemList at row otherItemCount; offers beyond the 8 rows are dropped.
		if (uin == gameState.playerId) {
			if (itemCount < 0 || itemCount >= otherItemList.tags.length) {
				return;
			}
			itemCounter = new ListItemHolder(otherItemList.getItem(itemCount), otherItemList);
			otherItemList.tags[itemCount] = item;
			itemCount++;
			// The inventory row with the same slot is blanked so the item cannot be offered twice;
			// only the first match is cleared.
			byte itemKey = item.slot;
			int listSize = selfItemList.getItemCount();
			for (int i = 0; i < listSize; i++) {
				if (selfItemList.tags[i] != null && ((StatusBlock) selfItemList.tags[i]).slot == itemKey) {
					selfItemList.tags[i] = null;
					new ListItemHolder(selfItemList.getItem(i), selfItemList).bindItem(null);
					break;
				}
			}
		} else {
			if (otherItemCount < 0 || otherItemCount >= pendingItemList.tags.length) {
				return;
			}
			itemCounter = new ListItemHolder(pendingItemList.getItem(otherItemCount), pendingItemList);
			pendingItemList.tags[otherItemCount] = item;
			otherItemCount++;
		}
		// itemCounter is set on both branches here, since each out-of-range case returns earlier.
		itemCounter.bindItem(item);
	}

	@Override
	public int onStart(Item item, short event) {
		return 1;
	}

	@Override
	protected void onExit() {
	}

	@Override
	public int onEnd(Item item, short event) {
		return 1;
	}



}
