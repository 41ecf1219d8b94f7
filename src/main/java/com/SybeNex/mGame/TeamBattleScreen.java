/*
 * Builds a battle-team dialog from a received layout packet, fills its member panel through
 * TeamScreen.openCell, and pages a per-member list from the server. The 0xffffffe1 message creates
 * the window, caches children by id and shows it. It then waits for the leader cell and either
 * asks for the member array or fills the cells and calls resetState, which sends the first list
 * request. Picking a member cell resets the paging fields and requests that member's list.
 * handlePacket accepts only replies whose byte 5 matches selectedId and posts an ItemListBuilder2,
 * and scrolling past the end fetches the next page. Event 50 hides the window and starts a timer
 * that releases it later.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

public final class TeamBattleScreen extends ObjectBase implements ActionListener {

	/**
	 * Read by TeamScreen.loadMembers, which refills this screen's member panel when this window is
	 * visible and TeamScreen's is not.
	 */
	public static TeamBattleScreen instance;

	Window table = null;
	PanelNode memberPanel; // 49
	BitmapItem leaderCell;
	PanelNode scrollPanel; // 55
	PanelNode listPanel; // 10
	TextDlgItem labelA;
	TextDlgItem labelB;
	TextDlgItem labelC;
	TextDlgItem labelD;
	TextDlgItem labelE;
	TextDlgItem labelF;
	TextDlgItem labelG;
	LinkDlgItem linkItem;
	BitmapItem extraCell;
	/**
	 * Paging state sent back by every sendShortLong: sequence adds up each reply's byte 4, and
	 * timestamp is the reply's little-endian long at offset 8.
	 */
	short sequence;
	long timestamp;
	/**
	 * True only while the last accepted reply had byte 4 equal to 4, so a further page may be
	 * requested.
	 */
	boolean waiting;
	ChatHelper request;

	/**
	 * Scheduler slot enqueued by event 50; the -7 message frees it once 30 seconds have passed
	 * since lastRefreshTime.
	 */
	SlotEntry refreshTimer = null;
	long lastRefreshTime = 0L;
	/**
	 * Member kind whose list is shown; resetState sets it to -1, and handlePacket drops replies
	 * whose byte 5 differs.
	 */
	byte selectedId = 0;
	BitmapItem selectedCell = null;
	PanelNode selectedPanel = null;

	@Override
	protected final byte onFinish() {
		return 0;
	}

	@Override
	public final void reset() {
	}

	@Override
	protected final void onExit() {
	}

	@Override
	protected final void onEvent(int arg0, int arg1, int msgType, int arg3, Object payload) {
		switch (msgType) {
		// Layout packet: the casts below assume the window holds children of these types under ids
		// 0x31, 0x37 and 1 to 10.
		case 0xffffffe1:
			byte[] dialogData = (byte[]) ((Packet) payload).payload;

			this.table = BackGround.netHandler.createDialog(dialogData, 0, this);

			this.memberPanel = (PanelNode) this.table.findChildById(0x31);
			this.leaderCell = (BitmapItem) this.memberPanel.findChildById(1);
			this.leaderCell.setFontId(0);
			// Shrinks the template cell's font by 4; ItemCellLoader gives every added cell this
			// same size.
			leaderCell.setFontSize((float) (leaderCell.getFontSize() - 4));

			this.scrollPanel = (PanelNode) this.table.findChildById(0x37);
			this.listPanel = (PanelNode) this.scrollPanel.findChildById(10);

			this.labelA = (TextDlgItem) this.listPanel.findChildById(1);
			this.labelB = (TextDlgItem) this.listPanel.findChildById(3);
			this.labelC = (TextDlgItem) this.listPanel.findChildById(4);
			this.labelD = (TextDlgItem) this.listPanel.findChildById(5);
			this.labelE = (TextDlgItem) this.listPanel.findChildById(6);
			this.labelF = (TextDlgItem) this.listPanel.findChildById(7);
			this.labelG = (TextDlgItem) this.listPanel.findChildById(8);
			this.linkItem = (LinkDlgItem) this.listPanel.findChildById(2);
			this.extraCell = (BitmapItem) this.listPanel.findChildById(9);

			BackGround.netHandler.showDialog(this.table, true);

			// Polls every 5 ms until the leader cell is initialised, giving up after 301 sleeps
			// (about 1.5 s) and carrying on either way.
			int waitCount = 0;
			while (!this.leaderCell.isInited()) {
				SystemClock.sleep(5L);
				if (++waitCount > 300) {
					break;
				}

			}

			SystemClock.sleep(10L);

			// With no member array yet, asks the server for it; the reply's loadMembers call fills
			// this panel and calls resetState if this window is visible then.
			if (TeamScreen.members == null) {
				GameNetHandler.socketThread.sendEmptyG();
			} else {
				TeamScreen.openCell(this.memberPanel, this.leaderCell);
				this.resetState();
			}
			break;

		case -7:
			// Releases the window only if it is still hidden once 30 s have passed since the last
			// event 50; the slot is freed after 30 s either way, and a shorter gap does nothing.
			if (System.currentTimeMillis() - lastRefreshTime >= 30000L) {
				if (!this.table.isVisibleFlag()) {
					this.table.release();
				}
				GameNetHandler.scheduler.markDone(this.refreshTimer);
				this.refreshTimer = (SlotEntry) null;
			}
			break;
		}
	}

	/**
	 * Handles one list-page reply. Example: with selectedId 2 and sequence 0, a reply with byte 5
	 * = 2 and byte 4 = 4 sets sequence to 4 and waiting to true. A reply with byte 4 = 3 instead
	 * stops further paging.
	 */
	public final void handlePacket(byte[] data) {
		this.table.findChildById(0x69).setVisible(false);

		if (this.selectedId == data[5]) {
			byte moveType = data[4];
			this.sequence += moveType;

			// A selectedId of -1, as left by resetState, never enables paging.
			if (this.selectedId >= 0) {
				this.waiting = moveType == 4;
			} else {
				this.waiting = false;
			}
			this.timestamp = GameSocketThread.readLongLE(data, 8);
			boolean hasPending = GameNetHandler.gameState.camera2.memberCount > 0;
			GameNetHandler.backGround.post(new ItemListBuilder2(this, moveType, data, hasPending));
		}
	}

	@Override
	public final int onRecover(Item src, short evType, int direction) {
		int handled = 1;
		if (evType == 0xA) {
			if ((this.waiting) && (direction < 0) && (this.scrollPanel.isScrollEnd())) {
				this.table.findChildById(0x69).setVisible(true);
				GameNetHandler.socketThread.sendShortLong(this.selectedId, this.sequence, this.timestamp);

			} else {
				this.scrollPanel.consumeScrollable();
			}
		} else if (evType == 55 && (this.waiting) && (direction < 0) && (this.scrollPanel.isScrollEnd())) {
			this.table.findChildById(0x69).setVisible(true);
			GameNetHandler.socketThread.sendShortLong(this.selectedId, this.sequence, this.timestamp);

		} else {
			handled = 0;
		}
		return handled;
	}

	@Override
	public final int onHit(Item src, short evType, int direction) {
		// With onHitRange and onRecover this drives scrolling for event 0xA: mark the panel
		// scrollable, scroll to the touched point, then finish or fetch more.
		if (evType == 0xA) {
			this.scrollPanel.markScrollable();
			return 1;
		}
		return 0;
	}

	@Override
	public final int onHitRange(Item src, short evType, int x, int y) {
		if (evType == 0xA) {
			this.scrollPanel.scrollIfPending(x, y);
			return 1;
		}
		return 0;
	}

	@Override
	public final int onEvent(Item src, short evType) {
		switch (evType) {
		case 1:
			// Only a tagged cell other than the current one reacts. The old highlight is cleared,
			// paging restarts from zero and the list for that member's kind is requested.
			if (src.tag != null && this.selectedCell != src) {
				if (this.selectedCell != null) {
					selectedCell.setRectId(0);
				}

				BitmapItem bmpItem = (BitmapItem) src;
				bmpItem.setRectId(1);
				this.selectedCell = bmpItem;
				TextInfo2 info = (TextInfo2) bmpItem.tag;
				this.table.findChildById(0x69).setVisible(true);
				this.timestamp = 0L;
				this.waiting = false;
				this.sequence = 0;
				this.selectedId = info.kind;
				this.selectedPanel = null;
				GameNetHandler.socketThread.sendShortLong(info.kind, this.sequence, this.timestamp);
			}
			break;

		case 2: {
			// Moves the row highlight (the old row gets the first colour, the new one the second).
			// It then drops any bound ChatHelper and binds a new one to this row's boxWidth and
			// text.
			PanelNode par = (PanelNode) src.parent;
			if (this.selectedPanel != par) {
				if (selectedPanel != null) {
					this.selectedPanel.setBgColor(1683706670);
				}

				this.selectedPanel = par;
				this.selectedPanel.setBgColor(1685035754);
			}
			LabelInfo info = (LabelInfo) src.tag;
			IdEntry entry = new IdEntry();
			entry.key = info.boxWidth;
			entry.label = info.text;

			if (this.request != null && request.entity != null) {
				request.reset();
			}

			this.request = new ChatHelper((short) 115, null);
			this.request.bindTarget(entry, null);
			break;
		}

		case 9:
			PanelNode parent = (PanelNode) src.parent;
			// Sends only when the row changes, so a second click on the same row sends nothing.
			// The 5-byte payload is boxWidth as a little-endian int, then alignX.
			if (this.selectedPanel != parent) {
				if (this.selectedPanel != null) {
					this.selectedPanel.setBgColor(1683706670);
				}

				this.selectedPanel = parent;
				this.selectedPanel.setBgColor(1685035754);
				LabelInfo info = (LabelInfo) src.tag;
				byte[] data = new byte[5];
				GameSocketThread.writeIntLE(info.boxWidth, data, 0);
				data[4] = info.alignX;
				GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 168, (byte) 1, data);
			}
			break;

		case 10:
			// Only an item of kind -102 is itself a row panel and can take the highlight directly.
			if (src.kind == -102) {
				if (this.selectedPanel != src) {
					if (this.selectedPanel != null) {
						this.selectedPanel.setBgColor(1683706670);
					}

					this.selectedPanel = (PanelNode) src;
					this.selectedPanel.setBgColor(1685035754);
				}
			}
			break;

		case 50:
			// Each event 50 restarts the 30-second window, but only the first one enqueues a slot.
			table.setVisible(false);
			if (refreshTimer == null) {
				refreshTimer = GameNetHandler.scheduler.enqueue(this, 1000);
				lastRefreshTime = System.currentTimeMillis();
			} else {
				lastRefreshTime = System.currentTimeMillis();
			}
			break;
		}

		return 0;
	}

	@Override
	public final int onEnd(Item arg0, short arg1) {
		return 0;
	}

	/**
	 * Sends an opening request with id -1, sequence 0 and timestamp 0, after which only replies
	 * carrying -1 in byte 5 are accepted.
	 */
	public final void resetState() {
		this.timestamp = 0L;
		this.sequence = 0;
		this.selectedId = -1;
		this.selectedPanel = null;
		this.waiting = false;
		GameNetHandler.socketThread.sendShortLong(selectedId, sequence, timestamp);
	}

	@Override
	public final int onRemove(Item arg0, short arg1) {
		return 0;
	}

	@Override
	public final int onStart(Item arg0, short arg1) {
		return 0;
	}

	@Override
	public final int getCost(Item arg0) {
		return 0;
	}

	@Override
	public final byte onPress(int arg0, int arg1, byte arg2) {
		return 0;
	}

	@Override
	public final int getState(int arg0) {
		return 0;
	}

	@Override
	public final int onFinish(Window table, short arg1) {
		// Drops the cached child references when the window finishes; selectedId goes back to its
		// initial 0.
		this.table = null;
		this.memberPanel = null;
		this.leaderCell = null;
		this.labelA = null;
		this.labelB = null;
		this.labelC = null;
		this.labelD = null;
		this.labelE = null;
		this.labelF = null;
		this.labelG = null;
		this.linkItem = null;
		this.extraCell = null;
		this.selectedCell = null;
		this.scrollPanel = null;
		this.selectedPanel = null;
		this.selectedId = 0;
		return 0;
	}
}
