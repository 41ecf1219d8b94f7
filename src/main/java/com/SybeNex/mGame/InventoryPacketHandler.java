package com.SybeNex.mGame;

import android.os.SystemClock;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class InventoryPacketHandler {
	byte mode;
	// 暂存的记录编号
	short pendingId;
	byte pendingSlot;
	byte pendingFlag;
	// 对话框缓存
	byte[] dialogCache;
	byte[] windowCache;
	// 背包物品数组
	StatusBlock[] items;
	// 任务链表头
	GroupTree taskHead;
	// 各面板
	ViewGroup[] panels;
	// 当前HP/MP
	int hp;
	int mp;
	// 最大HP/MP
	int maxHp;
	int maxMp;
	// 角色等级
	public short level;
	// 经验值累计
	long totalDelta;
	// 当前经验
	long exp;
	// 升级所需经验
	long expToNext;
	int mapX;
	int mapY;
	// 关联对象引用
	BattleScene game;
	BattlePanel slotListener;
	SlotManager floatTextPool;
	DialogManager statusSync;
	boolean autoRefresh;
	GameHost packetBuffer;
	ChatMessageHandler packetEncoder;
	// A trade window to show again once the next map has loaded (BattleScene.loadGameData). No
	// handler in the first commit sets it.
	Window pendingTrade;

	public InventoryPacketHandler(BattleScene game) {
		this.game = game;
		mode = 0;
		pendingId = 0;
		pendingSlot = 0;
		pendingFlag = 0;
		windowCache = null;
		totalDelta = 0;
		autoRefresh = true;
		packetBuffer = new GameHost();
		packetEncoder = new ChatMessageHandler(packetBuffer);
		dialogCache = null;
	}

	public static short writeNamedIntItem(byte[] buf, String str, int value,
			short pos) {
		buf[pos] = (byte) 0x03;
		short i = (short) ((short) (pos + 1) + 1);
		GameSocketThread.writeUnicodeString(str, buf, i);
		i = (short) (i + (str.length() * 2 + 2));
		GameSocketThread.writeIntLE(value, buf, i);
		i = (short) ((short) (i + 4));
		return i;
	}

	public static short writeNamedItem(byte[] buf, String str, short pos) {
		buf[pos] = (byte) 0x01;
		short i = (short) ((short) (pos + 1) + 1);
		GameSocketThread.writeUnicodeString(str, buf, i);
		i = (short) (i + ((short) (str.length() * 2 + 2)));
		return i;
	}

	public static short writeTerminator(byte[] buf, short pos) {
		buf[pos] = (byte) 0xFF;
		pos = (short) ((short) (pos + 1) + 1);
		return pos;
	}

	public static short writePositionRecord(byte[] buf, short pos, short a, short b) {
		buf[pos] = (byte) 0x05;
		short i = (short) ((short) (pos + 1) + 1);

		GameSocketThread.writeShortLE((short) 0x0090, buf, i);
		i += 2;

		buf[i] = (byte) 0x00;
		i++;

		GameSocketThread.writeShortLE(a, buf, i);
		i += 2;
		GameSocketThread.writeShortLE(b, buf, i);
		i += 2;

		buf[i] = (byte) 0x00;
		i++;
		return i;
	}

	public static void bindItemDetail(Window window) {
		Window listDialog = BackGround.netHandler.findDialog((short) 61);
		ListDialogItem list = (ListDialogItem) listDialog.findChildById(1);
		int selected = list.getSelectIndex();
		if (list.tags[selected] != null) {
			StatusBlock item = (StatusBlock) list.tags[selected];
			TextDlgItem label = (TextDlgItem) window.findChildById(1);
			label.setItemText(item.name);
			label.tag = item;
		}
	}

	private boolean isValidSlot(int slot) {
		return slot >= 0 && slot < items.length;
	}

	private boolean meetsRequirements(GroupTree task) {
		for (int i = 0; i < task.xs.length; i++) {
			if (sumCountById(task.xs[i]) < task.ys[i]) {
				return false;
			}
		}
		return true;
	}

	private void autoCombineItems(byte from) {
		while (true) {
			StatusBlock[] mainList = new StatusBlock[items.length];
			StatusBlock[] extraList = new StatusBlock[items.length];
			int mainCount = 0;
			int extraCount = 0;
			// 按等级升序收集当前品质的装备
			for (int i = 0; i < items.length; i++) {
				if ((items[i] != null) && (items[i].category == 3)
						&& (items[i].quality == from)) {
					if (items[i].subType < 11) {
						int pos;
						for (pos = 0; pos < mainCount; pos++) {
							if (mainList[pos].level > items[i].level) {
								for (int k = mainCount; k > pos; k--) {
									mainList[k] = mainList[k - 1];
								}
								mainList[pos] = items[i];
								mainCount++;
								break;
							}
						}
						if (pos == mainCount) {
							mainList[pos] = items[i];
							mainCount++;
						}
					} else if ((items[i].subType > 11) && (items[i].subType < 16)
							&& (from < 2)) {
						int pos;
						for (pos = 0; pos < extraCount; pos++) {
							if (extraList[pos].level > items[i].level) {
								for (int k = extraCount; k > pos; k--) {
									extraList[k] = extraList[k - 1];
								}
								extraList[pos] = items[i];
								extraCount++;
								break;
							}
						}
						if (pos == extraCount) {
							extraList[pos] = items[i];
							extraCount++;
						}
					}
				}
			}
			if (mainCount >= 6) {
				for (int pos = mainCount - 1; pos >= 0 && pos >= 5; pos--) {
					if (mainList[pos].level <= mainList[pos - 5].level + 20) {
						int cost = ItemUtil.baseValues[from]
								* ((mainList[pos].level + 20) / 20) * 20;
						if (game.mapFlagU < cost) {
							GameNetHandler.backGround.post(new SilverShortTipTask(this));
							return;
						}
						byte[] packet = new byte[36];
						GameSocketThread.writeShortLE((short) 36, packet, 0);
						GameSocketThread.writeShortLE((short) ('\u00e0'), packet, 2);

						packet[4] = (byte) '\u0000';
						packet[5] = (byte) '\u0001';
						packet[6] = (byte) '\u0001';
						packet[7] = (byte) '\u0003';

						StatusBlock item = mainList[pos];
						GameSocketThread.writeShortLE(item.itemId, packet, 8);
						packet[10] = item.slot;
						int offset = 12;
						packet[11] = (byte) '\u0005';
						for (int k = 1; k < 6; k++) {
							item = mainList[pos - k];
							GameSocketThread.writeShortLE(item.itemId, packet, offset);
							offset += 2;
							GameSocketThread.writeShortLE(item.slot, packet, offset);
							offset += 2;
						}
						GameNetHandler.socketThread.writeIfConnected(packet);
						return;
					}
				}

			}
			if (extraCount >= 6) {
				for (int pos = extraCount - 1; pos >= 0 && pos >= 5; pos--) {
					if (extraList[pos].level <= extraList[pos - 5].level + 20) {
						int cost = ItemUtil.baseValues[from]
								* ((extraList[pos].level + 20) / 20) * 20;
						if (game.mapFlagU < cost) {
							GameNetHandler.backGround.post(new SilverShortTipTaskAlt(this));
							return;
						}
						byte[] packet = new byte[36];
						GameSocketThread.writeShortLE((short) 36, packet, 0);
						GameSocketThread.writeShortLE((short) ('\u00e0'), packet, 2);

						packet[4] = (byte) '\u0000';
						packet[5] = (byte) '\u0001';
						packet[6] = (byte) '\u0001';
						packet[7] = (byte) '\u0003';

						StatusBlock item = extraList[pos];
						GameSocketThread.writeShortLE(item.itemId, packet, 8);
						packet[10] = item.slot;
						int offset = 12;
						packet[11] = (byte) '\u0005';
						for (int k = 1; k < 6; k++) {
							item = extraList[pos - k];
							GameSocketThread.writeShortLE(item.itemId, packet, offset);
							offset += 2;
							GameSocketThread.writeShortLE(item.slot, packet, offset);
							offset += 2;
						}
						GameNetHandler.socketThread.writeIfConnected(packet);
						return;
					}
				}

			}
			if (from < game.maxQuality - 1) {
				from = (byte) (from + 1);
			} else {
				return;
			}
		}
	}

	private void insertSortedTask(GroupTree task) {
		if (task.y == game.mapId) {
			GameNetHandler.backGround.setNpcState(task.width, task.typeId,
					task.groupId);
		}
		if (taskHead != null) {
			GroupTree current = taskHead;
			GroupTree previous = taskHead;
			while (current != null) {
				if ((task.groupId <= current.groupId) && (task.height <= current.height)) {
					if (current == taskHead) {
						task.parent = taskHead;
						taskHead = task;
						return;
					}
					previous.parent = task;
					task.parent = current;
					return;
				}
				if (current.parent == null) {
					current.parent = task;
					return;
				}
				previous = current;
				current = current.parent;
			}

		} else {
			taskHead = task;
			task.parent = null;
		}
	}

	public static void bindSellItem(Window window) {
		Window listDialog = BackGround.netHandler.findDialog((short) 106);
		ListDialogItem list = (ListDialogItem) listDialog.findChildById(1);
		RecordHeader record = (RecordHeader) list.tags[list.getSelectIndex()];
		listDialog.tag = record;
		TextDlgItem label = (TextDlgItem) window.findChildById(1);
		label.setItemText(record.name);
		label.tag = record;
		Item button = window.findChildById(2);
		GameSocketThread.writeIntLE(record.top, button.imageData, 7);
		TextBox countText = (TextBox) window.findChildById(10);
		countText.setItemText(String.valueOf(record.slot));
		countText.setTextColor(-16777216);
	}

	public static void bindShopItem(Window window) {
		Window listDialog = BackGround.netHandler.findDialog((short) 146);
		ListDialogItem list = (ListDialogItem) listDialog.findChildById(1);
		RecordHeader record = (RecordHeader) list.tags[list.getSelectIndex()];
		listDialog.tag = record;
		TextDlgItem label = (TextDlgItem) window.findChildById(1);
		label.setItemText(record.name);
		label.tag = record;
		Item firstButton = window.findChildById(2);
		GameSocketThread.writeIntLE(record.top, firstButton.imageData, 7);
		Item secondButton = window.findChildById(4);
		GameSocketThread.writeIntLE(record.top, secondButton.imageData, 7);
	}

	private void notifyTaskStates() {
		for (GroupTree task = taskHead; task != null; task = task.parent) {
			if ((task.state != 0)
					&& (((task.typeId == 2) && (!meetsRequirements(task))) || ((task.typeId == 1) && (meetsRequirements(task))))) {
				GameSocketThread socket = GameNetHandler.socketThread;
				short taskId = task.x;
				byte[] packet = new byte[6];
				GameSocketThread.writeShortLE((short) 6, packet, 0);
				GameSocketThread.writeCharLE('H', packet, 2);
				GameSocketThread.writeShortLE(taskId, packet, 4);
				socket.writeIfConnected(packet);
			}
		}
	}

	public static short writeZeroHeader(byte[] buf) {
		buf[0] = (byte) 0x00;
		buf[4] = (byte) 0x00;
		return (short) 5;
	}

	public static void updateShopList(byte[] buf) {
		Window dialog = BackGround.netHandler.findDialog((short) 146);
		if (dialog != null) {
			ListDialogItem list = (ListDialogItem) dialog.findChildById(1);
			short pageCount = GameSocketThread.readShortLE(buf, 4);
			short page = GameSocketThread.readShortLE(buf, 6);

			TextBox pageText = (TextBox) dialog.findChildById(2);
			if (pageCount == 0) {
				pageText.setItemText("无商品");
			} else {
				int nextPage = 1;
				int prevPage;

				if (page < pageCount) {
					nextPage = (short) (page + 1);
				}

				if (page > 1) {
					prevPage = (short) (page - 1);
				} else {
					prevPage = pageCount;
				}

				GameSocketThread.writeIntLE(prevPage, dialog.findChildById(3).imageData, 7);

				GameSocketThread.writeIntLE(nextPage, dialog.findChildById(4).imageData, 7);
				pageText.setItemText(new StringBuilder(String.valueOf(page)).append("/").append(pageCount).toString());

				short pos = 9;
				byte rowCount = buf[8];
				list.clearAllItems();
				list.addItem((int) rowCount);
				list.tags = new Object[rowCount];
				for (int i = 0; i < rowCount; i++) {
					RecordHeader record = new RecordHeader();

					record.top = GameSocketThread.readIntLE(buf, pos);
					pos = (short) (pos + 4);
					record.left = GameSocketThread.readIntLE(buf, pos);
					pos = (short) (pos + 4);
					record.right = GameSocketThread.readIntLE(buf, pos);
					pos = (short) (pos + 4);
					record.rank = GameSocketThread.readShortLE(buf, pos);
					pos = (short) (pos + 2);
					record.slot = GameSocketThread.readShortLE(buf, pos);
					pos = (short) (pos + 2);
					record.level = GameSocketThread.readUnsignedByte(buf, pos);
					pos = (short) (pos + 1);
					record.status = buf[pos];
					pos = (short) (pos + 1);

					record.name = GameSocketThread.readUnicodeString(buf, pos).trim();
					pos = (short) (pos + (record.name.length() * 2 + 2));
					ListItemHolder cell = new ListItemHolder(list.getItemAt(i, 1), list);

					cell.setText(String.valueOf(record.level));

					cell = new ListItemHolder(list.getItemAt(i, 2), list);

					cell.setText(String.valueOf(record.left));

					cell = new ListItemHolder(list.getItemAt(i, 3), list);

					cell.setText(ChatView.formatTimeLeft(record.right));

					cell = new ListItemHolder(list.getItemAt(i, 0), list);

					list.tags[i] = record;
					cell.resetGFileCount();
					cell.setText(record.name);
					if (record.status >= 0 && record.status < GameTables.colorTable.length) {
						cell.setUnActiveTextColor(GameTables.colorTable[record.status]);
						cell.setActiveTextColor(GameTables.colorTable[record.status]);
					}

					cell.ensureItemIcon();
					cell.setGFileInfo(record.rank, (byte) 0);
					if (record.slot > 1) {
						cell.setItemCount(record.slot);
					}
				}
			}
		}
	}

	public static void updateItemCount(byte[] buf) {
		Window dialog = BackGround.netHandler.findDialog((short) 106);
		if (dialog != null) {
			int recordId = GameSocketThread.readIntLE(buf, 4);
			short count = GameSocketThread.readShortLE(buf, 8);
			ListDialogItem list = (ListDialogItem) dialog.findChildById(1);
			int rowCount = list.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				ListItemHolder cell = new ListItemHolder(list.getItemAt(i, 0), list);
				RecordHeader record = (RecordHeader) list.tags[i];
				if (record.top == recordId) {
					if (count > 0) {
						record.slot = count;
						cell.setItemCount(count);
					} else {
						list.removeRow(i);
					}
					return;
				}
			}

		}
	}

	public static void refreshBagList(byte[] buf) {
		Window dialog = BackGround.netHandler.findDialog((short) 106);
		if (dialog != null) {
			ListDialogItem list = (ListDialogItem) dialog.findChildById(1);
			short pageCount = GameSocketThread.readShortLE(buf, 4);
			short page = GameSocketThread.readShortLE(buf, 6);

			TextBox pageText = (TextBox) dialog.findChildById(2);
			if (pageCount == 0) {
				list.clearAllItems();
				pageText.setItemText("无商品");
			} else {
				int nextPage = 1;
				int prevPage;

				if (page < pageCount) {
					nextPage = (short) (page + 1);
				}

				if (page > 1) {
					prevPage = (short) (page - 1);
				} else {
					prevPage = pageCount;
				}

				GameSocketThread.writeIntLE(prevPage, dialog.findChildById(3).imageData, 7);

				GameSocketThread.writeIntLE(nextPage, dialog.findChildById(4).imageData, 7);
				pageText.setItemText(new StringBuilder(String.valueOf(page)).append("/").append(pageCount).toString());

				short pos = 9;
				byte rowCount = buf[8];
				list.clearAllItems();
				list.addItem((int) rowCount);
				list.tags = new Object[rowCount];
				for (int i = 0; i < rowCount; i++) {
					RecordHeader record = new RecordHeader();

					record.top = GameSocketThread.readIntLE(buf, pos);
					pos = (short) (pos + 4);
					record.left = GameSocketThread.readIntLE(buf, pos);
					pos = (short) (pos + 4);
					record.rank = GameSocketThread.readShortLE(buf, pos);
					pos = (short) (pos + 2);
					record.slot = GameSocketThread.readShortLE(buf, pos);
					pos = (short) (pos + 2);
					record.level = GameSocketThread.readUnsignedByte(buf, pos);
					pos = (short) (pos + 1);
					record.status = buf[pos];
					pos = (short) (pos + 1);

					record.name = GameSocketThread.readUnicodeString(buf, pos).trim();
					pos = (short) (pos + (record.name.length() * 2 + 2));
					ListItemHolder cell = new ListItemHolder(list.getItemAt(i, 1), list);

					cell.setText(String.valueOf(record.level));

					cell = new ListItemHolder(list.getItemAt(i, 2), list);

					cell.setText(String.valueOf(record.left));
					cell = new ListItemHolder(list.getItemAt(i, 0), list);

					list.tags[i] = record;
					cell.resetGFileCount();
					cell.setText(record.name);
					if (record.status >= 0 && record.status < GameTables.colorTable.length) {
						cell.setUnActiveTextColor(GameTables.colorTable[record.status]);
						cell.setActiveTextColor(GameTables.colorTable[record.status]);
					}

					cell.ensureItemIcon();
					cell.setGFileInfo(record.rank, (byte) 0);
					if (record.slot > 1) {
						cell.setItemCount(record.slot);
					}
				}
			}
		}
	}

	public final short sumCountById(short s) {
		short total = 0;
		for (short i = 0; i < items.length; i = (short) (i + 1)) {
			if ((items[i] != null) && (items[i].itemId == s)) {
				total = (short) (total + items[i].height);
			}
		}

		return total;
	}

	public final short sumCountAndCollect(short s, StatusBlock[] found) {
		short total = 0;
		for (short i = 0; i < items.length; i = (short) (i + 1)) {
			if ((items[i] != null) && (items[i].itemId == s)) {
				total = (short) (total + items[i].height);
				found[0] = items[i];
			}
		}

		return total;
	}

	public final void checkTaskLoop() {
		GroupTree task = taskHead;
		while (task != null) {
			if (task.y == game.mapId) {
				GameNetHandler.backGround.setNpcState(task.width, task.typeId,
						task.groupId);
			}
			if (task != task.parent) {
				task = task.parent;
			} else {
				if (BackGround.debugMode) {
					sendSystemMessage("**********任务遇到死循环--请报告***********", 0);

					Log.e("SetAllNpcState",	"**********SetAllNpcState -die loop***********");

					GameSocketThread.clearStateB();
				}
				return;
			}
		}
	}

	public final void handleSceneReset(byte mode) {
		switch (mode) {
		case 0:
			boolean[] running = new boolean[1];
			running[0] = true;
			CacheClearThread clearThread = new CacheClearThread(this, running);
			clearThread.start();

			int waited = 0;
			while (running[0]) {
				SystemClock.sleep(50);
				waited++;
				if (waited > 200) {
					break;
				}
			}
			break;
		case 1:
			BackGround.netHandler.closeAll();
			game.eventQueue.clear();
			game.cacheItem.removeAllElements();
			BackGround.netHandler.focusDialog(null);
			game.mapId = 0;
			break;
		default:
			break;
		}

	}

	public final void setExp(long addr) {
		exp = addr;
		if ((game.sceneMode == 2) && (game.sceneSubMode == 1))
			expToNext = GameTables.levelExpSpecial[level];
		else {
			expToNext = GameTables.levelExp[level];
		}
		game.gameRes.updateProgress(addr, expToNext);
	}

	public final void sendSystemMessage(String str, int r) {
		byte[] packet = new byte[str.length() * 2 + 13];

		packet[4] = 0;
		packet[5] = 0;
		packet[6] = 0;
		packet[7] = 0;
		packet[8] = (byte) r;
		packet[9] = 1;
		packet[10] = 0;

		GameSocketThread.writeUnicodeString(str, packet, 11);
		sendPacket(packet, (short) 4);
	}

	public final void onExpUpdate(byte[] buf) {
		int delta = GameSocketThread.readIntLE(buf, 4);
		totalDelta += delta;

		long newExp = GameSocketThread.readLongLE(buf, 8);
		byte kind = buf[16];
		byte showDialog = buf[17];
		int bonus = GameSocketThread.readIntLE(buf, 20);
		int extra;
		if (bonus > 0)
			extra = GameSocketThread.readIntLE(buf, 24);
		else
			extra = 0;
		switch (kind) {
		case 1:
			if (showDialog == 1 && !BackGround.paused) {
				if (delta >= 0) {
					short oldLevel = level;
					long oldExp = exp;
					exp = newExp;
					if ((game.sceneMode == 2) && (game.sceneSubMode == 1))
						expToNext = GameTables.levelExpSpecial[level];
					else {
						expToNext = GameTables.levelExp[level];
					}
					Window oldDialog = BackGround.netHandler.findDialog((short) 21);

					if (oldDialog != null) {
						oldDialog.release();
					}
					if (dialogCache == null)
						dialogCache = BackGround.loadResource(21, (byte) 9, new LoadRequest());

					Window dialog = BackGround.netHandler.createDialog(dialogCache, 0, new CountdownTask(this, oldLevel, oldExp, delta, bonus, extra));

					dialog.listener.onEvent(dialog, (short) 0);
					BackGround.netHandler.showDialog(dialog, true);
					dialog.listener.onEvent(dialog, (short) 1);
					break;
				}
				sendSystemMessage("经验" + String.valueOf(delta), 0);
			}
			setExp(newExp);
			if (!BackGround.paused) {
				GameNetHandler.backGround.post(new ExpMessageTask(this, bonus, delta, extra));

				GameNetHandler.backGround.post(new AddExpEffectTask(this, delta));
			}
			if ((exp >= expToNext) && (level >= 50) && (autoRefresh))
				game.battle.checkRefresh(exp);
			break;
		default:
			break;
		}
	}

	public final void loadItems(byte[] buf, short s, boolean clearFirst, boolean showGain) {
		boolean combineNeeded = false;
		boolean combineAllowed;
		if (s == 3) {
			s = (short) 4;
			combineAllowed = false;
		} else {
			combineAllowed = true;
		}

		if (clearFirst) {
			for (short i = 0; i < items.length; i = (short) (i + 1)) {
				items[i] = null;
			}

			if (slotListener != null) {
				slotListener.clearBagItems();
			}
		}

		byte count = buf[s];
		s = (short) (s + 1);

		boolean taskCheckNeeded = false;
		for (short i = 0; i < count; i = (short) (i + 1)) {
			StatusBlock item = new StatusBlock();

			item.source = 1;
			short itemId = item.itemId = GameSocketThread.readShortLE(buf, s);
			s = (short) (s + 2);
			item.height = GameSocketThread.readShortLE(buf, s);
			s = (short) (s + 2);
			item.iconId = GameSocketThread.readShortLE(buf, s);
			s = (short) (s + 2);
			item.originX = GameSocketThread.readShortLE(buf, s);
			s = (short) (s + 2);
			item.serial = GameSocketThread.readIntLE(buf, s);
			s = (short) (s + 4);
			item.originY = GameSocketThread.readShortLE(buf, s);
			s = (short) (s + 2);
			item.level = GameSocketThread.readShortLE(buf, s);
			s = (short) (s + 2);
			item.slot = buf[s];
			s = (short) (s + 1);
			item.bindType = buf[s];
			s = (short) (s + 1);
			item.jobLimit = buf[s];
			s = (short) (s + 1);
			item.sexLimit = buf[s];
			s = (short) (s + 1);
			item.quality = buf[s];
			s = (short) (s + 1);
			item.category = buf[s];
			s = (short) (s + 1);
			item.subType = buf[s];
			s = (short) (s + 1);
			item.enhanceLevel = buf[s];
			s = (short) (s + 1);
			item.holeCount = buf[s];
			s = (short) (s + 1);
			item.gem1 = buf[s];
			s = (short) (s + 1);
			item.gem2 = buf[s];
			s = (short) (s + 1);
			item.gem3 = buf[s];
			s = (short) (s + 1);
			if ((!taskCheckNeeded) && (item.category == 0)) {
				taskCheckNeeded = true;
			}
			byte flags = buf[s];
			s = (short) (s + 1);
			item.locked = (byte) (((flags & 2) == 2) ? 1 : 0);
			byte quickBarFlag = item.inQuickBar = (byte) (((flags & 1) == 1) ? 1 : 0);

			item.star = buf[s];
			s = (short) (s + 1);
			item.speed = GameSocketThread.readShortLE(buf, s);
			s = (short) (s + 2);
			item.tradeFlag = buf[s];
			s = (short) (s + 1);
			item.useFlag = buf[s];
			s = (short) (s + 1);
			item.name = GameSocketThread.readUnicodeString(buf, s);
			s = (short) (s + ((short) (item.name.length() * 2 + 2)));
			byte slot = item.slot;
			if (!isValidSlot(slot)) {
				continue;
			}
			if ((item.height <= 0) || (item.itemId == 0)) {
				if (items[slot] != null) {
					AudioManager3 skillBar = game.dataSource;
					short oldId = items[slot].itemId;
					int cell = 0;
					if (skillBar.page != null) {
						int index = skillBar.primaryGroup * 3;
						int end = index + 3;
						while (index < end) {
							if ((skillBar.shortcutItems[index] != null)
									&& (((StatusBlock) skillBar.shortcutItems[index]).itemId == oldId)) {
								AudioManager3.showNumber(skillBar.costLabels[cell], 0);
							}
							index++;
							cell++;
						}

					}
				}
				item = null;
			}
			if (showGain && item != null) {
				short gained = item.height;
				if (items[slot] != null) {
					gained = (short) (item.height - items[slot].height);
				}
				if (floatTextPool == null) {
					floatTextPool = new SlotManager(game);
				}
				if ((gained > 0)
						&& ((pendingId == 0) || (pendingId != item.itemId))) {
					SlotManager pool = floatTextPool;
					// 浮动提示窗口已满时不再显示，也不刷新计时
					showFloat: {
						synchronized (pool) {
							if (pool.activeCount >= 10) {
								break showFloat;
							}
							if (pool.activeCount < 0) {
								pool.activeCount = 0;
							}
							int index = pool.activeCount;
							Window floatWindow;
							if (pool.slots[pool.activeCount] == null) {
								floatWindow = BackGround.netHandler
										.createDialog(pool.buffer, 0, pool);
								pool.slots[index] = floatWindow;
								((ActionHandler3) floatWindow.findChildById(1)).enableIconDraw();
								floatWindow.tag = new SlotState(pool);
								floatWindow.inited = true;

								if (!pool.active) {
									pool.startX = floatWindow.clientOrgX;
									int cutWidth = Cocos2dxSyGame.m_CutWidth;
									if (pool.startX < 0) {
										pool.startX = (short) (BackGround.screenWidth
												- cutWidth + pool.startX - floatWindow.width);
									}

									pool.startY = floatWindow.clientOrgY;
									pool.width = (short) (floatWindow.width + 5);
									pool.height = (short) (floatWindow.height + 5);
									pool.active = true;
								}
								pool.activeCount++;
							} else {
								floatWindow = pool.slots[index];
								if (floatWindow.isVisibleFlag()) {
									for (int k = 0; k < 10; k++) {
										floatWindow = pool.slots[k];
										if (floatWindow == null) {
											floatWindow = BackGround.netHandler.createDialog(pool.buffer, 0, pool);
											pool.slots[k] = floatWindow;

											((ActionHandler3) floatWindow.findChildById(1)).enableIconDraw();
											floatWindow.tag = new SlotState(pool);
											index = k;
											break;
										}
										if (!floatWindow.isVisibleFlag()) {
											floatWindow = pool.slots[k];
											floatWindow.inited = true;
											index = k;
											pool.activeCount++;
											break;
										}
									}

								} else {
									pool.activeCount++;
								}
							}
							floatWindow.setScale(1.0F);

							ActionHandler3 itemView = (ActionHandler3) floatWindow.findChildById(1);

							itemView.setItemWithSlot(item, gained);
							itemView.tag = item;
							SlotState state = (SlotState) floatWindow.tag;
							short x;
							short y;
							if (floatWindow.listNode != null) {
								if (index < 5) {
									x = (short) (pool.startX - index
											* pool.width);
									y = pool.startY;
									floatWindow.setPositionByWinPos(x, y);
								} else {
									index -= 5;
									x = (short) (pool.startX - index
											* pool.width);
									y = (short) (pool.height + pool.startY);

									floatWindow.setPositionByWinPos(x, y);
								}
								floatWindow.setVisible(true);
								BackGround.netHandler.bringToFront(floatWindow);
							} else {
								if (index < 5) {
									x = (short) (pool.startX - index
											* pool.width);
									floatWindow.setPositionX(x);
									y = pool.startY;
									floatWindow.setPositionY(y);
								} else {
									index -= 5;
									x = (short) (pool.startX - index
											* pool.width);
									floatWindow.setPositionX(x);
									y = (short) (pool.height + pool.startY);
									floatWindow.setPositionY(y);
								}
								BackGround.netHandler.showDialog(floatWindow, true);
							}
							state.startX = x;
							state.startY = y;
							state.startTime = System.currentTimeMillis();
							state.deltaX = (short) (pool.centerX - x);

							state.deltaY = (short) (pool.centerY - y);

							state.state = 0;
						}

						if (pool.timerTask == null) {
							pool.timerTask = GameNetHandler.scheduler
									.enqueue(pool, 50);
						} else {
							pool.timerTask.time = System.currentTimeMillis();
						}
					}

					byte[] message = new byte[256];

					message[0] = 0;
					message[1] = 0;
					message[2] = 0;
					message[3] = 0;
					message[4] = 0;
					message[5] = 1;
					message[6] = 0;
					GameSocketThread.writeUnicodeString("获得", message, 7);
					message[13] = 2;

					GameSocketThread.writeShortLE(item.iconId, message, 15);
					GameSocketThread.writeIntLE(game.playerId, message, 21);
					GameSocketThread.writeShortLE(item.itemId, message, 25);

					message[27] = item.slot;
					message[28] = item.quality;
					GameSocketThread.writeUnicodeString(item.name, message, 29);

					int pos = item.name.length() * 2 + 2 + 29;
					message[pos] = 1;
					pos = pos + 2;

					String amount = "×" + String.valueOf(gained);

					GameSocketThread.writeUnicodeString(amount, message, pos);
					pos = amount.length() * 2 + 2 + pos;

					byte[] packet = new byte[pos];

					System.arraycopy(message, 0, packet, 0, pos);
					sendPacket(packet, (short) 0);
				}
			}
			items[slot] = item;
			if (slotListener != null) {
				slotListener.setTile(item, slot);
			}
			if (quickBarFlag == 1) {
				game.dataSource.refreshItem(itemId);
			}
			if (showGain && item != null) {
				if ((pendingId != 0) && (pendingId == item.itemId)) {
					pendingId = 0;
					ItemUtil.openWindow(item, (byte) 2, pendingSlot);
				}

				if ((combineAllowed) && (!combineNeeded) && (ConfigData.pickupEnabled) && (item.category == 3)
						&& (item.quality < 3) && (item.originX != 0)) {
					combineNeeded = true;
				}

			}

		}

		if (taskCheckNeeded) {
			notifyTaskStates();
		}

		if (combineNeeded)
			autoCombineItems((byte) 0);
	}

	public final StatusBlock findById(short s) {
		for (short i = 0; i < items.length; i = (short) (i + 1)) {
			if ((items[i] != null) && (items[i].itemId == s)) {
				return items[i];
			}
		}

		return null;
	}

	public final void loadTaskList(byte[] buf) {
		int waited = 0;
		taskHead = null;
		short count = GameSocketThread.readShortLE(buf, 4);
		short pos = (short) 6;
		for (short i = 0; i < count; i = (short) (i + 1)) {
			GroupTree task = new GroupTree();

			task.groupName = GameSocketThread.readUnicodeString(buf, pos);
			pos = (short) (pos + (task.groupName.length() * 2 + 2));

			task.x = GameSocketThread.readShortLE(buf, pos);
			pos = (short) (pos + 2);

			task.y = GameSocketThread.readShortLE(buf, pos);
			pos = (short) (pos + 2);

			task.width = GameSocketThread.readShortLE(buf, pos);
			pos = (short) (pos + 2);

			task.typeId = buf[pos];
			pos = (short) (pos + 1);
			if (task.typeId > 2) {
				task.typeId = (byte) 1;
			}

			task.groupId = buf[pos];
			pos = (short) (pos + 1);

			task.flags = buf[pos];
			pos = (short) (pos + 1);

			task.height = GameSocketThread.readUnsignedByte(buf, pos);
			pos = (short) (pos + 1);

			task.state = buf[pos];
			pos = (short) (pos + 1);
			if (task.state > 0) {
				task.xs = new short[task.state];
				task.ys = new short[task.state];
				for (int k = 0; k < task.state; k++) {
					task.xs[k] = GameSocketThread.readShortLE(buf, pos);
					pos = (short) (pos + 2);
					task.ys[k] = GameSocketThread.readShortLE(buf, pos);
					pos = (short) (pos + 2);
				}
			}

			insertSortedTask(task);
		}

		notifyTaskStates();
		if (statusSync == null) {
			statusSync = game.camera2;
		}
		if (count > 0) {
			DialogManager manager = statusSync;
			if (manager.teamData != null) {
				synchronized (manager) {
					if (!manager.pending) {
						byte[] pending = new byte[1];
						pending[0] = 1;
						Window slotWindow = (Window) manager.teamData.findChildById(1);

						GameNetHandler.backGround.post(new BuildAllSlotsTask(manager, slotWindow, pending));

						// 等待界面线程建好任务格子
						while (pending[0] == 1) {
							SystemClock.sleep(5);
							waited++;
							if (waited >= 400) {
								break;
							}
						}
						SystemClock.sleep(100);

						manager.pending = true;
						return;
					}
				}
			}
		} else {
			statusSync.pending = true;
		}
	}

	public final void sendPacket(byte[] buf, short s) {
		HandlePacketTask task = new HandlePacketTask(this, buf, s);
		GameNetHandler.backGround.post(task);
	}

	public final boolean hasEmptySlot() {
		boolean found = false;
		for (short i = 0; i < items.length; i = (short) (i + 1)) {
			if (items[i] == null) {
				found = true;
				break;
			}
		}

		return found;
	}

	public final void refreshHpMpPanel() {
		ViewGroup panel = panels[4];
		if (panel != null) {
			panel.y = hp;
			panel.height = mp;
			panel.x = maxHp;
			panel.width = maxMp;
		}
	}

	public final void addTaskFromPacket(byte[] buf) {
		GroupTree task = new GroupTree();

		task.groupName = GameSocketThread.readUnicodeString(buf, 4);

		short pos = 22;
		task.x = GameSocketThread.readShortLE(buf, pos);
		pos = (short) (pos + 2);
		task.y = GameSocketThread.readShortLE(buf, pos);
		pos = (short) (pos + 2);
		task.width = GameSocketThread.readShortLE(buf, pos);
		pos = (short) (pos + 2);
		task.typeId = buf[pos];
		pos = (short) (pos + 1);
		task.groupId = buf[pos];
		pos = (short) (pos + 1);
		task.flags = buf[pos];
		pos = (short) (pos + 1);
		task.height = GameSocketThread.readUnsignedByte(buf, pos);
		pos = (short) (pos + 2);

		task.state = buf[pos];
		task.visible = 1;
		pos = (short) (pos + 1);
		if (task.state > 0) {
			task.xs = new short[task.state];
			task.ys = new short[task.state];
			for (int k = 0; k < task.state; k++) {
				task.xs[k] = GameSocketThread.readShortLE(buf, pos);
				pos = (short) (pos + 2);

				task.ys[k] = GameSocketThread.readShortLE(buf, pos);
				pos = (short) (pos + 2);
			}
		}

		insertSortedTask(task);

		if ((task.typeId > 0) && (task.state > 0)) {
			notifyTaskStates();
		}
		statusSync.submitRequest(task);
	}

	public final void updateTaskState(byte[] buf) {
		short taskId = GameSocketThread.readShortLE(buf, 4);
		short mapId = GameSocketThread.readShortLE(buf, 6);
		short npcId = GameSocketThread.readShortLE(buf, 8);
		byte state = buf[10];

		if (buf[12] == 1) {
			if (state == 1) {
				GameNetHandler.backGround.post(new AddEffect4412Task(this));
			} else if (state == 3) {
				GameNetHandler.backGround.post(new AddEffect4413Task(this));
				EventBus.addSound((short) 992, (short) 0, 2200);
			}
		}
		GroupTree task = taskHead;
		if (state < 0) {
			while (task != null) {
				if (task.x == taskId) {
					if (task.y == game.mapId) {
						GameNetHandler.backGround.clearNpcState(task.width);
					}
					task.y = mapId;
					task.width = npcId;
					if (task.y == game.mapId) {
						GameNetHandler.backGround.setNpcState(task.width, task.typeId,
								task.groupId);
					}
					return;
				}
				task = task.parent;
			}

			return;
		}
		GroupTree previous = null;
		boolean found = false;
		while (task != null) {
			if (task.x == taskId) {
				found = true;
				task.typeId = state;
				if (state == 3) {
					if (task.y == game.mapId) {
						GameNetHandler.backGround.clearNpcState(task.width);
					}
					if (previous == null)
						taskHead = task.parent;
					else {
						previous.parent = task.parent;
					}
				} else {
					if (task.y == game.mapId) {
						GameNetHandler.backGround.setNpcState(task.width, state,
								(byte) 0);
					}
					if (task.parts != null) {
						((ActionHandler3) task.parts[1])
								.setActionIndex((byte) (task.typeId + task.groupId * 3));
					}
				}
				break;
			}
			previous = task;
			task = task.parent;
		}
		if (found) {
			task.visible = 0;
			statusSync.submitRequest(task);
		}
	}

	public final void setQuickSlots(byte[] buf) {
		game.bonusFlag = buf[4];
		game.bonusIndex = buf[5];
		Actor action = new Actor();
		action.slot = -1;
		action.comboIds = new byte[2];

		if (game.commands[game.bonusFlag] == null) {
			game.bonusFlag = 0;
		}
		if (game.commands[game.bonusIndex] == null) {
			game.bonusIndex = game.bonusFlag;
		}
		action.comboIds[0] = game.bonusFlag;
		action.comboIds[1] = game.bonusIndex;
		action.castMode = 3;
		action.comboIndex = 0;
		if (game.commands[0] != null) {
			action.level = game.commands[0].level;
		} else {
			action.level = 0;
		}
		action.cooldownMs = 1200;
		action.cooldownSlot = 64;
		action.delay = 0;

		game.defaultSkill = action;
	}

	public final void swapItemSlots(byte[] buf) {
		byte from = buf[4];
		byte to = buf[5];
		if (!isValidSlot(from) || !isValidSlot(to)) {
			return;
		}
		StatusBlock moved = items[from];

		items[from] = items[to];
		if (items[from] != null)
			items[from].slot = from;
		items[to] = moved;
		if (moved != null) {
			moved.slot = to;
		}
		if (slotListener != null) {
			slotListener.swapTiles(from, to);
		}
	}

	public final void setRunMode(byte[] buf) {
		packetEncoder.mode = buf[4];
		if ((packetEncoder.mode == 8) || (packetEncoder.mode == 9)) {
			packetEncoder.mode = 1;
		}
		SendPacketTask task = new SendPacketTask(this, buf);
		GameNetHandler.backGround.post(task);
	}

	public final void onItemCombineResult(byte[] buf) {
		byte slot = buf[5];
		byte rc = buf[8];
		byte kind = buf[10];

		if (kind == 3) {
			switch (rc) {
			case -3:
				GameNetHandler.backGround.post(new AutoEquipFailTask(this));
				break;
			case 1:
				if (!isValidSlot(slot) || items[slot] == null) {
					break;
				}
				EventBus.addSound((short) 990, (short) 0, 2600);
				byte quality = items[slot].quality;
				if (quality == 3) {
					BattleScene.showMessage("自动合装系统为您合成了一件绿色装备，快去背包看看，要秒售、装备或合成更好的品质全由你做主！", 1);
				} else if (quality == 4) {
					BattleScene.showMessage("自动合装系统为您合成了一件【紫色】装备，快去背包看看，要秒售、装备或合成更好的品质全由你做主！",
							1);
				} else {
					BattleScene.showMessage("自动合装系统为您合成了一件"
							+ GameTables.colorNames[items[slot].quality] + "装备", 0);
				}

				if (windowCache == null) {
					windowCache = BackGround.loadResource(110, (byte) 9, new LoadRequest());
				}

				BaseSkill closeTask = new CloseTask(this);
				Window dialog = BackGround.netHandler.createDialog(windowCache, 0, closeTask);

				if (dialog != null) {
					closeTask.host = dialog;

					TextDlgItem nameLabel = (TextDlgItem) dialog
							.findChildById(5);
					ActionHandler3 iconView = (ActionHandler3) dialog
							.findChildById(3);
					ActionHandler3 frameView = (ActionHandler3) dialog
							.findChildById(2);

					frameView.setActionIndex(items[slot].quality);
					nameLabel.setItemText(items[slot].name);

					nameLabel.setItemTextColor(GameTables.colorTable[items[slot].quality]);

					iconView.changeGid(items[slot].iconId, 0);

					byte[] payload = new byte[11];

					payload[0] = 2;
					payload[1] = 32;
					payload[5] = 33;
					payload[6] = 1;
					payload[7] = 3;

					payload[9] = 1;
					payload[10] = -1;
					GameSocketThread.writeShortLE(items[slot].itemId, payload, 8);
					payload[10] = slot;
					iconView.imageData = payload;

					dialog.tag = GameNetHandler.scheduler
							.enqueue(closeTask, 8000);
					BackGround.netHandler.showDialog(dialog, true);
				}

				if (quality < game.maxQuality) {
					autoCombineItems(quality);
				}
				break;
			default:
				break;
			}
		}
	}

	public final void removeItems(byte[] buf) {
		byte count = buf[4];
		short s = 5;
		for (short i = 0; i < count; i = (short) (i + 1)) {
			byte slot = buf[s];
			s = (short) (s + 1);
			if (!isValidSlot(slot) || items[slot] == null) {
				continue;
			}

			byte quickBarFlag = items[slot].inQuickBar;
			short itemId = items[slot].itemId;
			items[slot] = null;
			if (quickBarFlag == 1) {
				game.dataSource.refreshItem(itemId);
			}
			notifyTaskStates();
			if (slotListener != null)
				slotListener.setTile(items[slot], slot);
		}
	}

	public final void updateItemSlot(byte[] buf) {
		short count = GameSocketThread.readShortLE(buf, 4);
		byte slot = buf[6];

		if (isValidSlot(slot) && items[slot] != null) {
			byte quickBarFlag = items[slot].inQuickBar;
			short itemId = items[slot].itemId;
			if (count == 0)
				items[slot] = null;
			else
				items[slot].height = count;
			if (quickBarFlag == 1) {
				game.dataSource.refreshItem(itemId);
			}
			notifyTaskStates();
			if (slotListener != null)
				slotListener.setTile(items[slot], slot);
		}
	}

	public final void updateVitals(byte[] buf) {
		int newHp = GameSocketThread.readIntLE(buf, 4);
		long objectId = GameSocketThread.readLongLE(buf, 8);
		int newMp = GameSocketThread.readIntLE(buf, 16);
		byte kind = buf[20];

		switch (buf[21]) {
		case 0:
			if (kind == 1) {
				int change;
				if (newHp > hp) {
					change = hp - newHp;

					if (!BackGround.paused) {
						GameNetHandler.backGround.post(
								new RequestTask(this,
								change));
					}

				}

				if (newMp > mp) {
					change = mp - newMp;

					if (!BackGround.paused) {
						GameNetHandler.backGround.post(
								new RequestTaskForced(this,
								change));
					}

				}

			}

			if (newHp > maxHp) {
				newHp = maxHp;
			}
			if (newMp > maxMp) {
				newMp = maxMp;
			}
			hp = newHp;
			mp = newMp;

			game.curCharacter.setProgress(hp, maxHp, mp, maxMp);

			if ((game.battle.enabled) && (game.battle.active)) {
				game.battle.refreshView();
			}
			ViewGroup panel = panels[4];
			panel.y = newHp;
			panel.height = newMp;

			GameNetHandler.backGround.post(new UserLifeInfoTask(this));
			break;
		case 1:
			if ((game.charList[2] != null) && (game.charList[2].sessionId == objectId)) {
				game.charList[2].session.setLife(newHp, game.petY,
						newMp, newMp);

				game.charList[2].setProgress(newHp, game.petY,
						newMp, newMp);

				game.petX = newHp;
			} else {
				GameNetHandler.socketThread.requestObjectInfo(objectId);
			}
			break;
		case 2:
			if ((game.charList[1] != null) && (game.charList[1].sessionId == objectId)) {
				MapObject target = game.charList[1].session;
				target.setLife(newHp, target.lifeMax,
						newMp, target.energyMax);

				game.charList[1].setProgress(newHp, target.lifeMax,
						newMp, target.energyMax);
			} else {
				GameNetHandler.socketThread.requestObjectInfo(objectId);
			}
			break;
		case 3:
			if ((game.charList[0] != null) && (game.charList[0].sessionId == objectId)) {
				game.charList[0].setProgress(newHp, mapX,
						newMp, mapY);
			} else {
				GameNetHandler.socketThread.requestOwnInfo();
			}
			break;
		case 4:
		case 5:
			if ((game.charList[3] != null) && (game.charList[3].sessionId == objectId)) {
				MapObject target = game.charList[3].session;
				target.setLife(newHp, target.lifeMax,
						newMp, target.energyMax);

				game.charList[3].setProgress(newHp, target.lifeMax,
						newMp, target.energyMax);
			} else if ((game.charList[4] != null)
					&& (game.charList[4].sessionId == objectId)) {
				MapObject target = game.charList[4].session;
				target.setLife(newHp, target.lifeMax,
						newMp, target.energyMax);

				game.charList[4].setProgress(newHp, target.lifeMax,
						newMp, target.energyMax);
			} else {
				GameNetHandler.socketThread.requestObjectInfo(objectId);
			}
			break;
		default:
			break;
		}
	}

	public final void updateMapObject(byte[] buf) {
		short targetX = GameSocketThread.readShortLE(buf, 4);
		short targetY = GameSocketThread.readShortLE(buf, 6);
		long objectId = GameSocketThread.readLongLE(buf, 8);

		MapObject player = game.activeSkill;
		if ((player != null) && (player.addr == objectId)) {
			mapX = GameSocketThread.readIntLE(buf, 16);
			int hpValue = GameSocketThread.readIntLE(buf, 20);
			mapY = GameSocketThread.readIntLE(buf, 24);
			int mpValue = GameSocketThread.readIntLE(buf, 28);

			game.charList[0].setProgress(hpValue, mapX,
					mpValue, mapY);
			byte action = buf[32];
			byte fighting = buf[33];

			player.setEnemy(fighting == 1);
			short statusFlag = GameSocketThread.readUnsignedByte(buf, 34);
			byte autoFlag = buf[35];
			if ((action == 1) || (action == 0)) {
				if (fighting == 1) {
					if (autoFlag == 1) {
						game.inBattle = true;
						game.setAction(targetX, targetY,
								(byte) 6, player, BackGround.gameThread.cursorState);
					}
					if (game.lastCheckTime == objectId) {
						game.lastCheckTime = 0L;
					}
				} else if (action == 0) {
					if (game.lastCheckTime == objectId) {
						game.lastCheckTime = 0L;
						if (game.actionState <= 8)
							player.drop();
					}
				} else if (game.timedLock == 0) {
					if (autoFlag == 1) {
						MapObject current = game.activeSkill;
						if ((current != null) && (current.addr == objectId)) {
							synchronized (current) {
								long target = current.handle;
								if (target == 0L) {
									return;
								}
								byte subType = Cocos2dxSyGame.GetMapLatObjSubType(target);
								if ((subType == 6) || (subType == 2) || (subType == 8)) {
									long now = System.currentTimeMillis();
									// 攻击请求至少间隔一秒
									if (now - current.lastActTime >= 1000L) {
										current.lastActTime = now;
										byte[] packet = new byte[10];

										GameSocketThread.writeShortLE((short) Cocos2dxSyGame.GetObjID(target),
												packet, 0);
										GameSocketThread.writeLongLE(objectId, packet, 2);

										GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 150,
												(byte) 1, packet);
									}
								}
							}
						}
					}
				} else if ((game.actionType == 4) || (game.actionType == 5)
						|| (game.actionType == 6)) {
					game.actionType = -1;
				}
			}
			game.charList[0].setMessageState((byte) statusFlag);
		} else {
			byte action = buf[32];
			byte fighting = buf[33];
			EnemyFlagTask task = new EnemyFlagTask(this,
					action, objectId, fighting);
			GameNetHandler.backGround.post(task);
		}
	}
}
