/*
 * Shows what it costs to turn a stack of items into each higher quality and sends the chosen
 * conversion to the server. open() stores the selected item and calls onFinish(), which picks one
 * of two layouts from the item's category, builds or reuses the window, fills the preview slots
 * and computes a cost for each reachable quality. Each cost is kept in the matching toggle's tag,
 * and a toggle click in onEvent(Item, short) checks that cost and a free bag slot before sending
 * the request and closing.
 */
package com.SybeNex.mGame;

public final class ForgeCostPanel extends ObjectBase implements ActionListener {

	public static void open(StatusBlock data) {
		if ( instance == null ) {
			instance = new ForgeCostPanel();
		}
		instance.selectedItem = data;
		instance.onFinish();
	}

	public static ForgeCostPanel instance;

	/**
	 * Layout code of the open window; a change of layout forces a rebuild.
	 */
	int currentLayout;
	StatusBlock selectedItem;
	/**
	 * Index 0 is never filled: slot 0 shows selectedItem, and indices 1 up to the last slot hold
	 * one preview per quality.
	 */
	StatusBlock[] previewItems;
	Window window;
	ActionHandler3[] slotButtons;
	BitmapItem[] slotToggles;
	TextDlgItem[] costLabels;

	@Override
	protected final void onExit() {
	}

	@Override
	public final byte onPress(int sequenceNo, int event, byte errorCode) {
		return 0;
	}

	@Override
	public final int getState(int sequenceNo) {
		return 0;
	}

	@Override
	public final int onFinish(Window window, short clickeds) {
		this.window = null;
		this.slotButtons = null;
		this.costLabels = null;
		this.slotToggles = null;
		this.selectedItem = null;
		this.previewItems = null;
		return 0;
	}

	@Override
	protected final byte onFinish() {
		int layoutCode;

		int costItems;
		int itemCount;
		int costItemIndex;
		int upLevelStep;

		// Category 4 uses layout 47 with seven slots and six cost rows; any other category uses
		// layout 89 with four slots and three rows.
		if ( this.selectedItem.category == 4 ) {
			costItems = 6;
			itemCount = 7;
			layoutCode = 47;
		}
		else {
			costItems = 3;
			itemCount = 4;
			layoutCode = 89;
		}
		// selectedItem is saved and put back in case onFinish(Window, short), which clears it,
		// runs on release.
		if ( this.window != null && this.currentLayout != layoutCode ) {
			final StatusBlock item = this.selectedItem;
			this.window.release();
			this.window = null;
			this.selectedItem = item;
		}

		this.currentLayout = layoutCode;
		if ( this.window == null ) {
			// Loads the layout synchronously; buttons have ids from 1, toggles from 30 and cost
			// labels from 11.
			final byte[] data = BackGround.loadResource(this.currentLayout, (byte) 9, new LoadRequest());
			this.window = BackGround.netHandler.createDialog(data, 0, this);
			this.slotButtons = new ActionHandler3[itemCount];
			this.costLabels = new TextDlgItem[costItems];
			this.slotToggles = new BitmapItem[itemCount];
			for ( int i = 0; i < itemCount; i++ ) {
				this.slotButtons[i] = (ActionHandler3) this.window.findChildById(i + 1);
				this.slotButtons[i].reset();
				this.slotToggles[i] = (BitmapItem) this.window.findChildById(i + 30);
			}
			for ( int i = 0; i < costItems; i++ ) {
				this.costLabels[i] = (TextDlgItem) this.window.findChildById(i + 11);
			}

			this.previewItems = new StatusBlock[itemCount];
			// The seven-slot previews use fixed item ids per quality; the four-slot previews reuse
			// the selected item's id.
			if ( itemCount == 7 ) {
				short gid[] = new short[7];
				gid[1] = 0x1c4f;
				gid[2] = 0x1c4f;

				gid[3] = 0x1c50;
				gid[4] = 0x1c50;
				gid[5] = 0x1c50;

				gid[6] = 0x1c51;
				for ( int i = 1; i < 7; i++ ) {
					this.previewItems[i] = new StatusBlock();
					this.previewItems[i].source = 0;
					this.previewItems[i].quality = (byte) i;
					this.previewItems[i].bindType = 0;
					this.previewItems[i].category = 4;
					this.previewItems[i].star = 0;
					this.previewItems[i].height = 1;
					this.previewItems[i].slot = -1;

					this.previewItems[i].itemId = gid[i];
				}
			}
			else {
				for ( int i = 1; i < 4; i++ ) {
					this.previewItems[i] = new StatusBlock();
					this.previewItems[i].source = 0;
					this.previewItems[i].quality = (byte) i;
					this.previewItems[i].bindType = 0;
					this.previewItems[i].category = 6;
					this.previewItems[i].star = 0;
					this.previewItems[i].height = 1;
					this.previewItems[i].slot = -1;
					this.previewItems[i].itemId = this.selectedItem.itemId;
				}
			}

			BackGround.netHandler.showDialog(this.window, true);
		}
		else { // 刷新预览图标
			if ( itemCount == 4 ) {
				// An open four-slot window only needs its preview ids updated when a different
				// item was selected.
				if ( this.previewItems[1].itemId != this.selectedItem.itemId ) {
					for ( int i = 1; i < 4; i++ ) {
						this.previewItems[i].itemId = this.selectedItem.itemId;
					}
				}
			}
		}
		// 先重置
		this.slotButtons[0].setItem(this.selectedItem);
		// Qualities up to the selected item's own cannot be produced, so those slots are greyed
		// with no cost.
		int selectedIndex = this.selectedItem.quality;
		for ( byte i = 1; i <= selectedIndex; i++ ) {
			this.slotButtons[i].setItemWithSlot(this.previewItems[i], (short) 1);
			this.costLabels[i - 1].setItemText("--");
			this.slotToggles[i].setGrey(true);
			this.slotToggles[i].enabled = false;
		}

		int lastedItemIndex = selectedIndex;

		if ( itemCount == 7 ) {
			upLevelStep = 4;
			costItemIndex = 6;
		}
		else {
			costItemIndex = 3;
			upLevelStep = 6;
		}

		// height serves as the stack count and is divided by the step once per quality level: four
		// for category 4, six otherwise.
		int selectedCount = this.selectedItem.height;

		// Rounds the player level up to the next multiple of 20: 35 gives 40, and 40 gives 60.
		int level = ((BattleScene.hud.level + 20) / 20) * 20;

		int costTotal = 0;
		for ( byte i = (byte) (lastedItemIndex + 1/* 只考虑当前物品下级 */); i <= costItemIndex; i++ ) {
			selectedCount /= upLevelStep;

			if ( selectedCount == 0 ) {
				this.slotButtons[i].setItemWithSlot(this.previewItems[i], (short) 1);
				this.costLabels[i - 1].setItemText("--");
				this.slotToggles[i].setGrey(true);
				this.slotToggles[i].enabled = false;
				continue;
			}

			int amount = selectedCount;
			// The cost adds every intermediate step: for category 4, quality 1 and 40 items,
			// quality 2 makes 10 at baseValues[1]*L*10; quality 3 makes 2 at baseValues[2]*L*2 +
			// baseValues[1]*L*8; quality 4 would make 0 and is greyed.
			costTotal = ItemUtil.baseValues[i - 1] * level * amount;
			for ( int j = i - 1; j > lastedItemIndex; j-- ) {
				amount *= upLevelStep;
				costTotal += ItemUtil.baseValues[j - 1] * level * amount;
			}
			this.slotButtons[i].setItemWithSlot(this.previewItems[i], (short) selectedCount);
			this.costLabels[i - 1].setItemText(String.valueOf(costTotal));
			this.slotToggles[i].setGrey(false);
			this.slotToggles[i].enabled = true;
			// The toggle's tag keeps the cost for the balance check in onEvent(Item, short).
			this.slotToggles[i].tag = costTotal;
		}

		return 0;
	}

	@Override
	public final int getCost(Item c) {
		return 0;
	}

	@Override
	public final int onEvent(Item gameNode, short operation) {
		switch ( operation ) {
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
				// tag holds the boxed cost set in onFinish(); a shortage returns before the bag
				// check.
				if ( GameNetHandler.gameState.mapFlagU < (Integer) gameNode.tag ) {
					MessageDialog.show("银锭不够啦", "抱歉！您的银锭已经不够啦！", (byte) 1);
					return 0;
				}
				if ( !BattleScene.hud.hasEmptySlot() ) {
					MessageDialog.show("背包满啦", "请保留背包至少有一个空格", (byte) 1);
					break;
				}
				// Seven-byte request: operation, item id and stack count as little-endian shorts,
				// then the item's slot byte.
				byte msg[] = new byte[7];
				GameSocketThread.writeShortLE(operation, msg, 0);
				GameSocketThread.writeShortLE(this.selectedItem.itemId, msg, 2);
				GameSocketThread.writeShortLE(this.selectedItem.height, msg, 4);
				msg[6] = this.selectedItem.slot;

				GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 228, (byte) 1, msg);
				this.window.release(); // 关闭窗口
				break;
			case 30: /* 返回 */
				// Reopens the item's window before this one is closed.
				if ( this.selectedItem != null ) {
					ItemUtil.openWindow(this.selectedItem, (byte) 1, (byte) 0);
				}
				this.window.release();
				break;
		}

		return 0;
	}

	@Override
	public final int onHit(Item gameNode, short operation, int value_b_x) {
		return 0;
	}

	@Override
	public final int onHitRange(Item gameNode, short operation, int x, int y) {
		return 0;
	}

	@Override
	public final void reset() {
	}

	@Override
	protected final void onEvent(int respCode, int recvSeq, int action, int dataFlag, Object returnValue) {
	}

	@Override
	public final int onRemove(Item node, short value) {
		return 0;
	}

	@Override
	public final int onRecover(Item node, short flag, int value) {
		return 0;
	}

	@Override
	public final int onStart(Item gameNode, short value) {
		return 0;
	}

	@Override
	public final int onEnd(Item gameNode, short value) {
		return 0;
	}

}
