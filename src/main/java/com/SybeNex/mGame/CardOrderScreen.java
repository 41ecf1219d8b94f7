/*
 * Drives a three-tab card-payment dialog, each tab with its own price list. onFinish() builds the
 * dialog from resource 78, caches its widgets and checks the first option on each tab's panel.
 * onEvent(Item, short) then switches tabs and keeps the amount label at ten times the selected
 * price. On submit it checks the lengths of the card number and password and packs them into an
 * 88-byte order sent through the socket thread. lastSubmitTime and idle together throttle repeat
 * submits, and onFinish(Window, short) clears every cached widget and the throttle state.
 */
package com.SybeNex.mGame;

// 充值卡支付界面
public final class CardOrderScreen extends ObjectBase implements ActionListener {

	public static short resourceId = 78;
	public static CardOrderScreen instance;
	/**
	 * Prices are shown multiplied by 10, so tabOnePrices[0] = 30 appears as "300"; each array is
	 * indexed by its panel's check index.
	 */
	public static int[] tabOnePrices = { 30, 20, 50, 10, 100, 300, 500 };
	public static int[] tabTwoPrices = { 30, 20, 50, 100, 300, 500 };
	public static int[] tabThreePrices = { 50, 100 };
	/**
	 * Indexed by tabIndex and written into byte 6 of the order, so it must keep one entry per tab.
	 */
	public static final byte[] CARD_KINDS = { 2, 5, 11 };
	Window root;
	TextDlgItem amountLabel;
	ActionHandler3 tabButtonOne;
	ActionHandler3 tabButtonTwo;
	ActionHandler3 tabButtonThree;
	PanelNode panelOne;
	PanelNode panelTwo;
	PanelNode panelThree;
	TextBox cardNumberInput;
	TextBox passwordInput;
	/**
	 * A submit is accepted when more than 10000 ms have passed since this time or when idle is
	 * true; zero lets the first submit through.
	 */
	long lastSubmitTime;
	/**
	 * Tab 0..2; it chooses the CARD_KINDS entry and the card-type byte 3, 4 or 5 sent with the
	 * order.
	 */
	byte tabIndex;
	public boolean idle;
	/**
	 * Sent as the short at offset 4 of the order.
	 */
	public int packetType;

	@Override
	protected final void onEvent(int cmd, int param, int cat, int currentFrameData, Object resourceFrame) {
	}

	@Override
	public final int onRemove(Item child, short in) {
		return 0;
	}

	@Override
	public final int onRecover(Item itemName, short in, int carry) {
		return 0;
	}

	@Override
	public final int onStart(Item child, short in) {
		return 0;
	}

	@Override
	public final int onEnd(Item child, short in) {
		return 0;
	}

	@Override
	public final byte onPress(int cmd, int candidate, byte subcmd) {
		return 0;
	}

	@Override
	public final int getState(int key) {
		return 0;
	}

	// 回收
	@Override
	public final int onFinish(Window dialog, short in) {
		// Setting idle to true here means the next submit after reopening is not held back by the
		// 10-second wait.
		root = null;
		amountLabel = null;
		tabButtonOne = null;
		tabButtonTwo = null;
		tabButtonThree = null;
		cardNumberInput = null;
		passwordInput = null;
		panelOne = null;
		panelTwo = null;
		panelThree = null;
		lastSubmitTime = 0;
		tabIndex = 0;
		idle = true;
		return 0;
	}

	@Override
	public final int getCost(Item child) {
		return 0;
	}

	@Override
	public final int onEvent(Item child, short in) {
		// Events raised by the dialog itself are ignored.
		if (child == root)
			return 0;
		// Option clicks carry a 1-based index in "in", so in = 1 shows tabOnePrices[0] * 10 = 300.
		if (child.kind == -61) {
			amountLabel.setItemText((tabOnePrices[in - 1] * 10) + "");
		} else {
			switch (in) {
			// Each tab button has an unselected action index (0, 2, 4) and a selected one (1, 3,
			// 5). Only the chosen panel stays visible, and the label is recomputed from that
			// panel's checked option.
			case 3:// 第1个按钮组
				tabIndex = 0;
				tabButtonOne.setActionIndex((byte) 1);
				tabButtonTwo.setActionIndex((byte) 2);
				tabButtonThree.setActionIndex((byte) 4);
				panelThree.setVisible(false);
				panelTwo.setVisible(false);
				panelOne.setVisible(true);
				amountLabel.setItemText(tabOnePrices[((CheckBoxItem) panelOne.topChildren).getCheckIndex()] * 10 + "");
				break;
			case 4:// 第2个按钮组
				tabIndex = 1;
				tabButtonOne.setActionIndex((byte) 0);
				tabButtonTwo.setActionIndex((byte) 3);
				tabButtonThree.setActionIndex((byte) 4);
				panelThree.setVisible(false);
				panelTwo.setVisible(true);
				panelOne.setVisible(false);
				amountLabel.setItemText(tabTwoPrices[((CheckBoxItem) panelTwo.topChildren).getCheckIndex()] * 10 + "");
				break;
			case 5:// 第3个按钮组
				tabIndex = 2;
				tabButtonOne.setActionIndex((byte) 0);
				tabButtonTwo.setActionIndex((byte) 2);
				tabButtonThree.setActionIndex((byte) 5);
				panelThree.setVisible(true);
				panelTwo.setVisible(false);
				panelOne.setVisible(false);
				amountLabel.setItemText(tabThreePrices[((CheckBoxItem) panelThree.topChildren).getCheckIndex()] * 10 + "");
				break;
			case 6: {
				// The label holds ten times the price, so dividing by 10 gives the value sent,
				// e.g. "500" becomes 50.
				int cardCount = Integer.parseInt(amountLabel.getItemText()) / 10;
				String cardNumber = cardNumberInput.getItemText();
				// The card number needs at least 10 characters and the password at least 5; either
				// failure shows a tooltip and sends nothing.
				if (cardNumber.length() < 10) {
					BackGround.gameThread.showToolTip("卡号不合法");
					break;
				}
				String password = passwordInput.getItemText();
				if (password.length() < 5) {
					BackGround.gameThread.showToolTip("密码不合法");
					break;
				}
				// Example: with idle false, a submit 4000 ms after the last accepted one is
				// refused with a tooltip, while one after 11000 ms is sent.
				if (System.currentTimeMillis() - lastSubmitTime > 10000L || idle) {
					lastSubmitTime = System.currentTimeMillis();
					idle = false;
				} else {
					BackGround.gameThread.showToolTip("数据已经在处理中,请耐心等待..");
					break;
				}
				// Each tab sends its own card-type byte: tab 0 sends 3, tab 1 sends 4 and tab 2
				// sends 5.
				switch (tabIndex) {
				case 0:
					sendCardOrder(CARD_KINDS[tabIndex], (byte) 3, (short) packetType, cardCount, cardNumber, password);
					break;
				case 1:
					sendCardOrder(CARD_KINDS[tabIndex], (byte) 4, (short) packetType, cardCount, cardNumber, password);
					break;
				case 2:
					sendCardOrder(CARD_KINDS[tabIndex], (byte) 5, (short) packetType, cardCount, cardNumber, password);
					break;
				}
				BackGround.gameThread.showToolTip("正在提交数据..");
				break;
			}
			case 9:
				// Opens screen 227..229, matching the current tab.
				BackGround.netHandler.openPanel((short) (tabIndex + 227));
				break;
			case 50:
				// Input 50 closes the dialog.
				root.release();
				break;
			}
		}
		return 0;
	}

	@Override
	public final int onHit(Item child, short in, int type) {
		return 0;
	}

	@Override
	public final int onHitRange(Item child, short in, int x, int y) {
		return 0;
	}

	@Override
	public final void reset() {
		// The null check lets reset run before the dialog was ever built.
		if (root != null)
			root.release();

	}

	// 按钮点击并发送数据的方法
	private static void sendCardOrder(byte cardKind, byte cardType, short cardId, int cardAmount, String cardNumber,
			String cardPassword) {
		// The layout is an int amount at 0 and a short id at 4, both little-endian, then kind at 6
		// and type at 7. The card number starts at 8 and the password at 48, which leaves 40 bytes
		// for each string.
		byte[] data = new byte[88];
		GameSocketThread.writeIntLE(cardAmount, data, 0);
		GameSocketThread.writeShortLE(cardId, data, 4);
		data[6] = cardKind;
		data[7] = cardType;
		GameSocketThread.writeUnicodeString(cardNumber, data, 8);// 卡号
		GameSocketThread.writeUnicodeString(cardPassword, data, 48);// 卡密码
		GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 75, (byte) 1, data);
	}

	@Override
	protected final byte onFinish() {
		// A null resource hides the window instead of building it, so none of the widget fields
		// are set.
		byte[] resp = BackGround.loadResource(resourceId, (byte) 9, new LoadRequest());
		if (resp != null) {
			root = BackGround.netHandler.createDialog(resp, 0, (ActionListener) this);
			amountLabel = (TextDlgItem) root.findChildById(1);
			tabButtonOne = (ActionHandler3) root.findChildById(3);
			tabButtonTwo = (ActionHandler3) root.findChildById(4);
			tabButtonThree = (ActionHandler3) root.findChildById(5);
			// "300" matches the first option of tab 0, which is checked below, so the label agrees
			// with the checkboxes on first display.
			amountLabel.setItemText("300");
			panelOne = (PanelNode) root.findChildById(10);
			panelTwo = (PanelNode) root.findChildById(11);
			panelThree = (PanelNode) root.findChildById(12);
			// 充值账号和密码框
			cardNumberInput = (TextBox) root.findChildById(7);
			passwordInput = (TextBox) root.findChildById(8);
			// Each panel's options are walked from topChildren through prev, so topChildren must not
			// be null. Only the first option is checked, and every option gets image 406.
			CheckBoxItem checkBox = (CheckBoxItem) panelOne.topChildren;
			// 默认选中第一项, 并设置全部选项的图片
			checkBox.setChecked(true);
			do {
				checkBox.setCheckImage((short) 406);
				checkBox = (CheckBoxItem) checkBox.prev;
			} while (checkBox != null);
			checkBox = (CheckBoxItem) panelTwo.topChildren;
			checkBox.setChecked(true);
			do {
				checkBox.setCheckImage((short) 406);
				checkBox = (CheckBoxItem) checkBox.prev;
			} while (checkBox != null);
			checkBox = (CheckBoxItem) panelThree.topChildren;
			checkBox.setChecked(true);
			do {
				checkBox.setCheckImage((short) 406);
				checkBox = (CheckBoxItem) checkBox.prev;
			} while (checkBox != null);
			// The dialog is shown only after every widget is wired and the default checks are set.
			BackGround.netHandler.showDialog(root, true);
		} else {
			BackGround.netHandler.hideWindow(root);
		}
		return 0;
	}

	@Override
	protected final void onExit() {
	}
}
