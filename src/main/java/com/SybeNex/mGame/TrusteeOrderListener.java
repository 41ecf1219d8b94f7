/*
 * Drives the screen that sets the order in which bosses are run automatically. Opening the screen
 * (code 0) caches the window, the list container and the two move buttons. Row taps then select a
 * row, and the move codes relink that row with its neighbour. Each move posts a native reorder
 * task and rewrites WorldBossManager.bossList, then marks the order dirty. onFinish saves the
 * order into orderCache and the saved record only when dirty. The restore-defaults dialog instead
 * re-sorts bossEntries and saves at once.
 */
package com.SybeNex.mGame;

import java.util.Collections;
import java.util.Iterator;

final class TrusteeOrderListener extends BaseSkill {
	Window screen;
	PanelNode listContainer;
	/**
	 * Row panel currently highlighted; it stays null until a movable row is tapped.
	 */
	PanelNode selected;
	BitmapItem enableButton;
	BitmapItem disableButton;
	/**
	 * Set by moves and cleared after saving; onFinish saves only while it is true.
	 */
	boolean dirty;
	final WorldBossManager owner;

	TrusteeOrderListener(WorldBossManager owner) {
		this.owner = owner;
	}

	@Override
	public final int onEvent(Item item, short code) {
		switch (code) {
		case 100: // row tap -> select
			if (item.tag != null) {
				// Only rows in state 1 can be selected. Tapping another row greys the move buttons
				// but leaves the previous selection in place.
				if (((SortableEntry) item.tag).delayFlag == 1) {
					if (selected != null) {
						// The old row goes back to the template background before the new one is
						// highlighted with 0x3FFFFFFF.
						selected.setBgColor(this.owner.contentRoot.layerIndex);
					}
					selected = (PanelNode) item;
					selected.setBgColor(0x3FFFFFFF);
					if (!enableButton.inited) {
						enableButton.inited = true;
						disableButton.inited = true;
						enableButton.setGrey(false);
						disableButton.setGrey(false);
					}
				} else if (enableButton.inited) {
					enableButton.inited = false;
					disableButton.inited = false;
					enableButton.setGrey(true);
					disableButton.setGrey(true);
				}
			}
			break;
		case 0: // open
			selected = null;
			this.screen = (Window) item;
			listContainer = ((PanelNode) screen.findChildById(100));
			enableButton = ((BitmapItem) screen.findChildById(62));
			disableButton = ((BitmapItem) screen.findChildById(63));
			dirty = false;
			break;
		case 60: { // "execute all" toggle
			boolean checked = ((CheckBoxItem) item).isChecked();
			byte flag = (byte) (checked ? 0 : 1);
			// The container's topChildren is the first row, and prev leads to the row after it;
			// inside a row, topChildren is the id label and its prev is the checkbox.
			ScrollContainer line = (ScrollContainer) ((ScrollContainer) screen
					.findChildById(100)).topChildren;
			// Layout: [0]=-1, [1]=flag, [2]=row count, then one id byte per row from index 3. With
			// four rows idx ends at 7, buf[2] is 4 and 7 bytes are sent; there is room for 255
			// ids.
			byte[] buf = new byte[258];
			buf[0] = -1;
			buf[1] = flag;
			int idx;
			for (idx = 3; line != null; line = (ScrollContainer) line.prev) {
				Item title = line.topChildren;
				SortableEntry entry = (SortableEntry) ((CheckBoxItem) title.prev).tag;
				entry.flagF = flag;
				buf[idx] = (byte) entry.id;
				((CheckBoxItem) title.prev).setChecked(checked);
				idx++;
			}
			buf[2] = (byte) (idx - 3);
			GameNetHandler.socketThread.sendShortBytesPacketN((short) 0, (short) 0x6a,(byte) 1, buf, idx);
			break;
		}
		case 61: // restore defaults
			// The dialog answers with codes 0x46 (70) and 0x47 (71); only 70 is acted on below.
			MessageDialog.showListDialog((short) 9, "重置托管次序", "确认;取消",
					"你确定要把托管执行次序重置为系统默认吗?",
					new short[] { 0x46, 0x47 }, this);
			break;
		case 62: // move up
			if (selected != null) {
				// In this list next is the row shown above, so swapping with it moves the
				// selection up; a null next means it is already first.
				PanelNode next = (PanelNode) selected.next;
				if (next == null) {
					BackGround.gameThread.showToolTip("已是第一个执行项");
					break;
				}
				// Handles are read before relinking because the posted task needs the original
				// pair.
				long next_dn = next.nativeHandle;
				long cur_dn = selected.nativeHandle;
				// Swap for rows A (top), B (selected), C: afterwards C.next=A, A.prev=C, A.next=B
				// and B.next=null, so B is on top.
				PanelNode prev = (PanelNode) selected.prev;
				if (prev != null) {
					prev.next = next;
				}
				next.prev = prev;
				selected.next = next.next;
				selected.prev = next;
				next.next = selected;
				if (selected.next != null) {
					selected.next.prev = selected;
				}
				// Swapping the id label texts keeps the row numbers in display order while the
				// rows themselves move.
				String oldText = next.topChildren.text;
				next.topChildren.setItemText(selected.topChildren.text);
				selected.topChildren.setItemText(oldText);
				GameNetHandler.backGround.post(new InsertAtTask(this, cur_dn, next_dn));
				if (selected.next == null) {
					// The container's head pointer must follow the row that became first, or later
					// walks would start mid-list.
					this.listContainer.topChildren = selected;
				}
				dirty = true;
				// bossList has to mirror the new display order, since onFinish builds orderCache
				// from it.
				rebuildRowCache();
			}
			break;
		case 63: // move down
			if (selected != null) {
				PanelNode prev = (PanelNode) selected.prev;
				// A row cannot move below a row whose entry is not in state 1, so selectable rows
				// stay ahead of the others.
				if (prev == null || ((SortableEntry) prev.tag).delayFlag != 1) {
					BackGround.gameThread.showToolTip("已是最后的执行项");
					break;
				}
				long next_dn = prev.nativeHandle;
				long cur_dn = selected.nativeHandle;
				prev.next = selected.next;
				if (selected.next != null) {
					selected.next.prev = prev;
				}
				selected.prev = prev.prev;
				selected.next = prev;
				prev.prev = selected;
				if (selected.prev != null) {
					selected.prev.next = selected;
				}
				String oldText = prev.topChildren.text;
				prev.topChildren.setItemText(selected.topChildren.text);
				selected.topChildren.setItemText(oldText);
				GameNetHandler.backGround.post(new InsertAfterTask(this, cur_dn, next_dn));
				// After a downward move the former lower neighbour may now be first, so the head
				// pointer is updated.
				if (prev.next == null) {
					this.listContainer.topChildren = prev;
				}
				dirty = true;
				rebuildRowCache();
			}
			break;
		case 70: { // defaults confirmed
			// orderCache layout: [0] holds the entry count, [id] holds the position, [id+256]
			// holds 1 for state-1 entries. For example, id 3 at position 0 in state 1 sets [3]=0
			// and [259]=1.
			WorldBossManager.orderCache[0] = (byte) WorldBossManager.bossEntries
					.size();
			Collections.sort(WorldBossManager.bossEntries);
			WorldBossManager.activeCount = 0;
			int i = 0;
			Iterator iter = WorldBossManager.bossEntries.iterator();
			while (iter.hasNext()) {
				SortableEntry entry = (SortableEntry) iter.next();
				WorldBossManager.bossList[i] = entry;
				WorldBossManager.orderCache[entry.id] = (byte) i;
				if (entry.delayFlag == 1) {
					WorldBossManager.orderCache[(entry.id + 256)] = 1;
					WorldBossManager.activeCount += 1;
				} else {
					WorldBossManager.orderCache[(entry.id + 256)] = 0;
				}
				i++;
			}
			GameSocketThread.saveRecord(GameNetHandler.gameState.objName
					+ "_ActiveListOrder", WorldBossManager.orderCache);
			// The dialog is reopened so the rows are rebuilt in the restored order, which is
			// already saved, so dirty is cleared.
			this.owner.showDialogAsync(this.screen);
			dirty = false;
			break;
		}
		case 8: { // row checkbox toggled
			SortableEntry entry = (SortableEntry) item.tag;
			// Checked maps to 0, matching RowBuilder's checked-when-flagF-is-0; only this entry's
			// id and flag are sent.
			entry.flagF = (byte) (((CheckBoxItem) item).isChecked() ? 0 : 1);
			byte[] payload = { (byte) entry.id, entry.flagF };
			GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 0x6a,(byte) 1, payload);
			break;
		}
		case 9: {
			SortableEntry entry = (SortableEntry) item.tag;
			byte[] payload = { (byte) entry.id };
			GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 0x71,(byte) 1, payload);
			break;
		}
		case 13: {
			SortableEntry entry = (SortableEntry) item.tag;
			byte[] payload1 = { (byte) entry.id, (byte) 1 };
			GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 0x71,(byte) 1, payload1);
			break;
		}
		case 65: // close
			// Both branches release the screen; only when needReload is false does the manager
			// also get event 50 and rebuild the boss scene.
			if (WorldBossManager.needReload) {
				screen.release();
			} else {
				screen.release();
				WorldBossManager.instance.onEvent((Item) null, (short) 50);
				WorldBossManager.initBossScene();
			}
			break;
		}
		return 0;
	}

	@Override
	public final int onFinish(Window screen, short result) {
		// Cached widgets are dropped so no handler touches the released screen.
		this.screen = null;
		this.selected = null;
		this.enableButton = null;
		this.disableButton = null;
		this.listContainer = null;
		if (dirty) {
			WorldBossManager.activeCount = 0;
			SortableEntry[] entries = WorldBossManager.bossList;
			int count = entries.length;
			int i = 0;
			// The positions and active count come from the current bossList up to its first null;
			// orderCache[0] is not rewritten here.
			for (int pos = 0; pos < count; pos++) {
				SortableEntry entry = entries[pos];
				if (entry == null) {
					break;
				}
				WorldBossManager.orderCache[entry.id] = (byte) i++;
				if (entry.delayFlag == 1) {
					WorldBossManager.orderCache[(entry.id + 256)] = 1;
					WorldBossManager.activeCount += 1;
				} else {
					WorldBossManager.orderCache[(entry.id + 256)] = 0;
				}
			}
			GameSocketThread.saveRecord(GameNetHandler.gameState.objName
					+ "_ActiveListOrder", WorldBossManager.orderCache);
			dirty = false;
		}
		return 0;
	}

	@Override
	public final int onHit(Item item, short eventCode, int unused) {
		// Touches on tagged widgets go to the parent's scroll handling and return 1; untagged
		// widgets return 0. onHitRange and onRecover follow the same rule.
		if (item.tag != null) {
			item.parent.markScrollable();
			return 1;
		}
		return 0;
	}

	@Override
	public final int onHitRange(Item selected, short eventCode, int x, int y) {
		if (selected.tag != null) {
			selected.parent.scrollIfPending(x, y);
			return 1;
		}
		return 0;
	}

	@Override
	public final int onRecover(Item item, short eventCode, int unused) {
		if (item.tag != null) {
			item.parent.consumeScrollable();
			return 1;
		}
		return 0;
	}

	/**
	 * Walks the rows from the head and writes each row's entry into bossList; moves only swap
	 * rows, so the row count and the slots past it are unchanged.
	 */
	private void rebuildRowCache() {
		ScrollContainer line = (ScrollContainer) this.listContainer.topChildren;
		int row = 0;
		while (line != null) {
			WorldBossManager.bossList[row] = (SortableEntry) line.tag;
			line = (ScrollContainer) line.prev;
			row++;
		}
	}
}
