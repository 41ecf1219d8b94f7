/*
 * Shows the suit-bonus panel for one equipment index and suit type. open() stores both and calls
 * onFinish(), which either requests the dialog layout asynchronously or, if a window exists,
 * re-sends the query and raises the window. The layout arrives in onEvent(respCode, …), which
 * builds the window, caches its widgets and sends the query. The server reply is drawn by
 * applySuitInfo() into three slots, each with a title, a button and eight attribute labels, while
 * a loading panel covers the pending query.
 */
package com.SybeNex.mGame;

public final class EquipSuitPanel extends ObjectBase implements ActionListener {

	/**
	 * Indexed by the colour byte minus 3 in applySuitInfo(), so colour codes 3 to 6 map to these
	 * four entries.
	 */
	public static final String[] suitColorNames = new String[]{
		"绿套",
		"紫套",
		"美套",
		"神套"
	};
	public static final String[] suitSetNames = new String[]{
		"五星套装",
		"八星套装",
		"十星套装",
		"十二星套装",
		"十三星套装",
		"十四星套装",
		"十五星套装"
	};

	/**
	 * Single shared panel, created lazily by open().
	 */
	public static EquipSuitPanel instance;

	/**
	 * Sent to the server by refreshPanel() together with suitType.
	 */
	int equipIndex;

	/**
	 * Selects how replies are drawn: 1 for colour suits, 2 for star suits; replies whose type
	 * differs from this are ignored.
	 */
	byte suitType;

	Window window;

	ActionHandler3[] slotButtons;

	/**
	 * attrLabels[slot][n] holds the eight attribute labels of each of the three slots; starLabel
	 * and maxLevelLabel are the widgets with id 0x14 in slots 1 and 2.
	 */
	TextDlgItem starLabel,
	maxLevelLabel,
	attrLabels[][]; /* 固定是八个属性 */
	TextDlgItem slotTitles[]; /* 槽位标题 */

	LinkDlgItem rootWidget;
	/**
	 * Set when the layout request goes out and cleared when it arrives, so repeated onFinish()
	 * calls while loading send only one request.
	 */
	boolean requested; /* 已经申请模版 */

	ActionHandler3 panel; /* 加载中背景面板 */

	/**
	 * 打开套装面板
	 */
	public static void open(int equipIndex, byte type) {
		// Reuses the one instance; a window built for another suit type is released before the new
		// type is stored, and onFinish() then loads or refreshes.
		if ( instance == null ) {
			instance = new EquipSuitPanel();
		}

		if ( instance.window != null && type != instance.suitType ) {
			instance.window.release();
		}
		instance.suitType = type;

		instance.equipIndex = equipIndex;
		instance.onFinish();
	}

	/**
	 * 刷新面板
	 */
	private void refreshPanel() {
		// Shows the loading panel until applySuitInfo() hides it, then asks the server for the
		// data of equipIndex; needs the window widgets to be cached first.
		this.panel.setVisible(true);
		GameNetHandler.socketThread.sendIntByte(equipIndex, this.suitType);
	}

	@Override
	protected final byte onFinish() {

		if ( this.window == null ) {
			if ( !this.requested ) {
				byte independence = 2;
				this.requested = true;
				// The request passes -31 as its tag, which equals the 0xffffffe1 action that
				// onEvent(respCode, …) handles when the layout arrives.
				BackGround.requestResource(148, independence, -31, this, (short) 0, (byte) 1, (byte) 3);
			}
		} else {
			refreshPanel();
			BackGround.netHandler.bringToFront(this.window);
		}

		return 0;
	}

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
		// Close callback: with window cleared, the next onFinish() requests the layout again
		// instead of refreshing.
		this.attrLabels = null;
		this.slotButtons = null;
		this.slotTitles = null;
		this.panel = null;
		this.window = null;
		this.rootWidget = null;
		this.starLabel = null;
		this.maxLevelLabel = null;
		return 0;
	}

	@Override
	public final int getCost(Item c) {
		return 0;
	}

	@Override
	public final int onEvent(Item gameNode, short operation) {

		// 50 closes the panel, 20 opens panel 149 for suit type 1 and 150 otherwise, and 2 on a
		// node of kind -62 shows the help tooltip.
		switch ( operation ) {
			case 50 :
				this.window.release();
				break;
			case 20 :
				{
					if ( this.suitType == 1 ) {
						BackGround.netHandler.openPanel(149);
					}
					else {
						BackGround.netHandler.openPanel(150);
					}

				}
				break;
			case 2 :
				if ( gameNode.kind == -62 ) {
					BackGround.gameThread.showToolTip("绿色以上装备通过“铸魂”获得签名\n"
						+ "11件签名装备获得”套装“效果加成\n"
						+ "通过”合成“获得更高颜色级别装备\n"
						+ "通过”强化“获得更高星级装备\n"
						+ "以上途径可迅速大幅提升战斗力");
				}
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

	public final void applySuitInfo(final byte info[], int offset) {

		// The offset is advanced once before the first slot's flag byte, while the type is read
		// from absolute index 4, not from offset. A slot with a non-zero flag is followed by four
		// little-endian ints and six bytes, 23 bytes in all; an unreached slot uses only its flag
		// byte.
		offset++;
		byte type = info[4];

		// Replies for another suit type, or arriving after the window was dropped, are ignored and
		// leave the loading panel visible.
		if ( type == this.suitType && this.window != null ) {
			TabPanel slotState = new TabPanel();
			// The type also chooses the value every slot button gets through changeGid; any type
			// other than 1 or 2 closes the panel with an offline message and returns before the
			// loading panel is hidden.
			switch ( type ) {
				case 1 :
					slotState.dataSource = 0x4d;
					break;
				case 2 :
					slotState.dataSource = 0x1131;
					break;
				default :
					if ( this.window != null ) {
						this.window.release();
					}
					BattleScene.showMessage("目标玩家不在线！", 0);
					return;
			}
			if ( type == 1 ) {
				TextDlgItem labels[];
				for ( int i = 0; i < 3; i++ ) {
					labels = this.attrLabels[i];
					this.slotButtons[i].slotLayer = slotState;
					this.slotButtons[i].changeGid(slotState.dataSource, 0);
					if ( info[offset++] == 0 ) { /* 未达成 */
						for ( int j = 0; j < labels.length; j++ ) {
							labels[j].setItemText("--");
						}
						// Each unreached slot gets its own title; slot 2 copies slot 0's colour
						// and action index, so slot 0 must be drawn first, as the loop does.
						switch ( i ) {
							case 0 :
								this.slotTitles[i].setItemText("未达成套装");
								this.slotTitles[i].setItemTextColor(0xFFF00000);
								this.slotButtons[i].setActionIndex((byte) 0);
								break;
							case 1 :
								this.slotTitles[i].setItemText("【品质已顶级】");
								this.slotTitles[i].setItemTextColor(GameTables.colorTable[6]);
								this.slotButtons[i].setActionIndex((byte) 4);
								break;
							case 2 :
								this.slotTitles[i].setItemText("【已满级】");
								this.slotTitles[i].setItemTextColor(this.slotTitles[0].getTextColor());
								this.slotButtons[i].setActionIndex(this.slotButtons[0].getActionIndex());
								break;
						}
					}
					else {
						// Field order in a reached slot: xp, lp, span and hp as ints, then four
						// percentage bytes, a level step and a colour code.
						int xp = GameSocketThread.readIntLE(info, offset);
						offset += 4;
						int lp = GameSocketThread.readIntLE(info, offset);
						offset += 4;
						int span = GameSocketThread.readIntLE(info, offset);
						offset += 4;
						int hp = GameSocketThread.readIntLE(info, offset);
						offset += 4;
						byte zSpan = info[offset++];
						byte ySpan = info[offset++];
						byte xSpan = info[offset++];
						byte lSpan = info[offset++];
						byte heji = info[offset++];
						byte didi = info[offset++];

						// The level shown is (heji + 1) * 20, so heji 2 gives 60; didi picks the
						// colour name (didi - 3) and the table colour, and the action index is
						// didi - 2, so didi 3 gives 1.
						this.slotTitles[i].setItemText(String.format("(%d级%s)", (heji + 1) * 20, suitColorNames[didi - 3]));
						this.slotTitles[i].setItemTextColor(GameTables.colorTable[didi]);
						this.slotButtons[i].setActionIndex((byte) (didi - 2));

						/* 各属性，百分比按无符号字节读取 */
						labels[0].setItemText(String.format("+%d", hp));
						labels[1].setItemText(String.format("+%d", span));
						labels[2].setItemText(String.format("+%d", xp));
						labels[3].setItemText(String.format("+%d", lp));
						// Negative bytes get 256 added before the division by ten: byte -56
						// becomes 200 and shows +20%.
						lSpan = lSpan >= 0 ? (byte) (lSpan / 0x0a) : (byte) ((lSpan + 256) / 0x0a);
						labels[4].setItemText(String.format("+%d%%", lSpan));
						xSpan = xSpan >= 0 ? (byte) (xSpan / 0x0a) : (byte) ((xSpan + 256) / 0x0a);
						labels[5].setItemText(String.format("+%d%%", xSpan));
						zSpan = zSpan >= 0 ? (byte) (zSpan / 0x0a) : (byte) ((zSpan + 256) / 0x0a);
						labels[6].setItemText(String.format("+%d%%", zSpan));
						ySpan = ySpan >= 0 ? (byte) (ySpan / 0x0a) : (byte) ((ySpan + 256) / 0x0a);
						labels[7].setItemText(String.format("+%d%%", ySpan));
					}
				}
			}
			else {
				TextDlgItem labels[];
				for ( int i = 0; i < 3; i++ ) {
					labels = this.attrLabels[i];
					this.slotButtons[i].slotLayer = slotState;
					this.slotButtons[i].changeGid(slotState.dataSource, 0);
					if ( info[offset++] == 0 ) { /* 未达成 */
						for ( int j = 0; j < labels.length; j++ ) {
							labels[j].setItemText("--");
						}
						switch ( i ) {
							case 0 :
								this.slotTitles[i].setItemText("未达成套装");
								this.slotTitles[i].setItemTextColor(0xFFF00000);
								this.slotButtons[i].setActionIndex((byte) 0);
								break;
							case 1 :
								// In the star layout the unreached texts of slots 1 and 2 go to
								// starLabel and maxLevelLabel, not to the slot titles.
								this.starLabel.setItemText("【已满星】");
								this.slotButtons[i].setActionIndex((byte) 0xf/* 15星套装 */);
								break;
							case 2 :
								this.maxLevelLabel.setItemText("【已满级】");
								this.slotButtons[i].setActionIndex(this.slotButtons[0].getActionIndex());
								break;
						}
					}
					else {
						int xp = GameSocketThread.readIntLE(info, offset);
						offset += 4;
						int lp = GameSocketThread.readIntLE(info, offset);
						offset += 4;
						int span = GameSocketThread.readIntLE(info, offset);
						offset += 4;
						int hp = GameSocketThread.readIntLE(info, offset);
						offset += 4;
						byte zSpan = info[offset++];
						byte ySpan = info[offset++];
						byte xSpan = info[offset++];
						byte lSpan = info[offset++];
						int heji = info[offset++];
						byte star = info[offset++];

						// Slot 0 writes level and stars into its title, slots 1 and 2 into their
						// own labels; heji 0 with star 8 gives 20级8星.
						switch ( i ) {
							case 0 :
								this.slotTitles[i].setItemText(String.format("%d级%d星套", (heji + 1) * 20, star));
								break;
							case 1 :
								this.starLabel.setItemText(String.format("%d级%d星", (heji + 1) * 20, star));
								break;
							case 2 :
								this.maxLevelLabel.setItemText(String.format("%d级%d星", (heji + 1) * 20, star));
								break;
						}
						// Only the star counts listed set title colour and action index, and for
						// these the title text is replaced by the short (N星套) form, including slot
						// 0's text written just above; other counts leave colour and action index
						// unchanged.
						switch ( star ) {
							case 5 :
								this.slotTitles[i].setItemTextColor(GameTables.colorTable[3]);
								this.slotTitles[i].setItemText(String.format("(%d星套)", star));
								this.slotButtons[i].setActionIndex((byte) 5);
								break;
							case 8 :
								this.slotTitles[i].setItemTextColor(GameTables.colorTable[4]);
								this.slotTitles[i].setItemText(String.format("(%d星套)", star));
								this.slotButtons[i].setActionIndex((byte) 8);
								break;
							case 10 :
								this.slotButtons[i].setActionIndex((byte) 10);

								this.slotTitles[i].setItemTextColor(GameTables.colorTable[4]);
								this.slotTitles[i].setItemText(String.format("(%d星套)", star));
								break;
							case 12 :
								this.slotButtons[i].setActionIndex((byte) 12);

								this.slotTitles[i].setItemTextColor(GameTables.colorTable[4]);
								this.slotTitles[i].setItemText(String.format("(%d星套)", star));
								break;
							case 13 :
								this.slotButtons[i].setActionIndex((byte) 13);

								this.slotTitles[i].setItemTextColor(GameTables.colorTable[5]);
								this.slotTitles[i].setItemText(String.format("(%d星套)", star));
								break;
							case 14 :
								this.slotButtons[i].setActionIndex((byte) 14);

								this.slotTitles[i].setItemTextColor(GameTables.colorTable[6]);
								this.slotTitles[i].setItemText(String.format("(%d星套)", star));
								break;
							case 0xf/* 15*/:
								this.slotButtons[i].setActionIndex((byte) 15);
								this.slotTitles[i].setItemTextColor(GameTables.colorTable[6]);
								this.slotTitles[i].setItemText(String.format("(%d星套)", star));
								break;
						}
						/* 各属性，百分比按无符号字节读取 */
						labels[0].setItemText(String.format("+%d", hp));
						labels[1].setItemText(String.format("+%d", span));
						labels[2].setItemText(String.format("+%d", xp));
						labels[3].setItemText(String.format("+%d", lp));
						lSpan = lSpan >= 0 ? (byte) (lSpan / 0x0a) : (byte) ((lSpan + 256) / 0x0a);
						labels[4].setItemText(String.format("+%d%%", lSpan));
						xSpan = xSpan >= 0 ? (byte) (xSpan / 0x0a) : (byte) ((xSpan + 256) / 0x0a);
						labels[5].setItemText(String.format("+%d%%", xSpan));
						zSpan = zSpan >= 0 ? (byte) (zSpan / 0x0a) : (byte) ((zSpan + 256) / 0x0a);
						labels[6].setItemText(String.format("+%d%%", zSpan));
						ySpan = ySpan >= 0 ? (byte) (ySpan / 0x0a) : (byte) ((ySpan + 256) / 0x0a);
						labels[7].setItemText(String.format("+%d%%", ySpan));
					}
				}
			}

			// Hides the loading panel shown by refreshPanel() once all three slots are drawn.
			this.panel.setVisible(false);
		}
	}

	@Override
	protected final void onEvent(int respCode, int recvSeq, int action, int dataFlag, Object returnValue) {
		switch ( action ) {
			// 0xffffffe1 is -31, the tag passed with the layout request in onFinish().
			case 0xffffffe1 :

				final byte[] data = (byte[]) ((Packet) returnValue).payload;
				this.window = BackGround.netHandler.createDialog(data, 0, this);
				// Cleared so that a later load can send a new request.
				this.requested = false;

				// Widget 0x69 is the loading panel; containers 1 to 3 each hold a title (id 1), a
				// button (id 2), a widget with id 0x14 and attribute labels with ids 3 to 10.
				this.panel = (ActionHandler3) this.window.findChildById(0x69);

				this.attrLabels = new TextDlgItem[3][];
				this.slotButtons = new ActionHandler3[3];
				this.slotTitles = new TextDlgItem[3];
				for ( int i = 0; i < 3; i++ ) {
					PanelNode container = (PanelNode) this.window.findChildById(i + 1);
					this.slotTitles[i] = (TextDlgItem) container.findChildById(1);
					this.slotButtons[i] = (ActionHandler3) container.findChildById(2);
					switch ( i ) {
						case 0:
							this.rootWidget = (LinkDlgItem) container.findChildById(0x14);
							break;
						case 1:
							this.starLabel = (TextDlgItem) container.findChildById(0x14);
							break;
						case 2:
							this.maxLevelLabel = (TextDlgItem) container.findChildById(0x14);
							break;
					}

					this.attrLabels[i] = new TextDlgItem[8];
					for ( int j = 0; j < 8; j++ ) {
						this.attrLabels[i][j] = (TextDlgItem) container.findChildById(j + 3/* 从3开始 */);
					}
				}
				// The query goes out only after every widget is cached, because refreshPanel()
				// uses the loading panel and the reply writes into the cached labels.
				BackGround.netHandler.showDialog(this.window, true);

				/* 发送刷新数据请求 */
				refreshPanel();
				break;
		}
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
