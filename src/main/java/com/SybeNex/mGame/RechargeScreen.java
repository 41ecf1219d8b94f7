/*
 * Runs a recharge dialog with six pages: two amount pages, three card pages and a records page.
 * onFinish() refocuses or reshows an existing dialog, and on first use requests resource 61. The
 * -31 callback in onEvent(int, ...) builds the dialog and caches each page's labels and inputs by
 * walking the pages through prev. Clicking an amount option or finishing an amount field rewrites
 * the page's labels with the amount and ten times it. Submitting on a card page checks the card
 * number and password and sends an 86-byte packet, throttled by lastSubmitTime. Opening the
 * records page asks for records, which fillRecords() puts into the grid, and reset() detaches and
 * clears it all.
 */
package com.SybeNex.mGame;

// 充值界面
public final class RechargeScreen extends ObjectBase implements ActionListener {
	/**
	 * Null until the resource arrives and again after reset; onFinish uses this to decide between
	 * reshowing and loading.
	 */
	Window dialog;
	/**
	 * True while the resource request is pending, so a second onFinish does not request it again;
	 * the -31 callback clears it.
	 */
	boolean loaded;
	TabDialog pageTabs;// 页面切换
	/**
	 * Indexed [page][0..2] from ids 13..15. Label [page][0] holds the description and [page][1]
	 * holds ten times the amount, which submit parses back.
	 */
	TextDlgItem[][] amountLabels;// 充值文字显示
	TextDlgItem balanceLabel;// 余额文字显示
	/**
	 * Indexed by page - 2, with [i][0] the card number and [i][1] the password.
	 */
	TextBox[][] credentialInputs;// 充值卡卡号和密码输入框
	ListDialogItem recordGrid;
	/**
	 * Set by fillRecords. While it is true, switching to the records page sends no new request;
	 * onFinish, reset and the in = 4 recover event clear it.
	 */
	boolean busy;// 充值记录已加载
	ActionHandler3 submitButton;
	GameNetHandler sceneManager;
	TextBox cardAmountInput;
	TextBox cashAmountInput;
	public static RechargeScreen instance;
	/**
	 * Indexed by page - 2 and sent as byte 4 of the card packet.
	 */
	public static final int[] CARD_TYPES = { 2, 5, 11 };
	/**
	 * One row per page, picked by the 1-based option index, as AMOUNTS[page][in - 1]. The trailing
	 * 0 on pages 0 and 1 means the amount is read from that page's input field.
	 */
	public static final int[][] AMOUNTS = { { 5, 10, 20, 30, 50, 100, 200, 500, 1000, 2000, 0 }, { 5, 10, 20, 30, 50, 100, 200, 500, 1000, 2000, 0 },
			{ 10, 20, 30, 50, 100, 300, 500 }, { 20, 30, 50, 100, 300, 500 }, { 50, 100 } };
	/**
	 * Static, so it is shared by all instances; it lets the first page-1 submit skip the 10-second
	 * wait and is cleared once that submit is accepted.
	 */
	public static boolean ready = true;
	/**
	 * Shared by the card pages, which wait 5000 ms, and page 1, which waits 10000 ms.
	 */
	long lastSubmitTime;

	// in=26 提交充值, in=50 关闭界面; 点击金额选项(kind -61)时更新兑换显示
	@Override
	public final int onEvent(Item child, short in) {
		// Events raised by the dialog itself are consumed with no action.
		if (child == dialog) {
			return 1;
		}
		switch (in) {
		case 50:
			reset();
			return 1;
		case 26:
			switch (pageTabs.pageIndex) {
			// Handles the card pages 2..4; index maps them to 0..2 for credentialInputs and
			// CARD_TYPES.
			default: {
				int index = pageTabs.pageIndex - 2;
				// The label holds ten times the face value, so "500" gives a cardCount of 50.
				int cost = Integer.parseInt(amountLabels[pageTabs.pageIndex][1].getItemText());
				int cardCount = cost / 10;
				if (credentialInputs[index][0].getItemText().length() < 10) {
					BackGround.gameThread.showToolTip("卡号不合法");
					return 0;
				}
				if (credentialInputs[index][1].getItemText().length() < 5) {
					BackGround.gameThread.showToolTip("密码不合法");
					return 0;
				}
				// A submit within 5000 ms of the last accepted one shows a tooltip and sends
				// nothing.
				if (System.currentTimeMillis() - lastSubmitTime > 5000L) {
					lastSubmitTime = System.currentTimeMillis();
				} else {
					BackGround.gameThread.showToolTip("数据已经在处理中,请耐心等待..");
					break;
				}
				int cardType = CARD_TYPES[index];
				String cardCode = credentialInputs[index][0].getItemText();
				String cardPwd = credentialInputs[index][1].getItemText();
				// The layout is a little-endian count at 0, the card type at 4 and the fixed 1 at
				// 5. The card number starts at 6 and the password at 46, which leaves 40 bytes for
				// each.
				byte[] packet = new byte[86];
				GameSocketThread.writeIntLE(cardCount, packet, 0);
				packet[4] = (byte) cardType;
				packet[5] = 1;// 固定为1
				GameSocketThread.writeUnicodeString(cardCode, packet, 6);
				GameSocketThread.writeUnicodeString(cardPwd, packet, 46);
				GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 75, (byte) 1, packet);
				BackGround.gameThread.showToolTip("支付数据已经提交，请稍候..");
				break;
			}
			case 0: {
				Integer.parseInt(amountLabels[0][1].getItemText());
				break;
			}
			case 1: {
				// Page 1 accepts a submit after 10 s, or at once while ready is still true.
				if (System.currentTimeMillis() - lastSubmitTime > 10000L || ready) {
					Integer.parseInt(amountLabels[1][1].getItemText());
					lastSubmitTime = System.currentTimeMillis();
					ready = false;
				} else {
					BackGround.gameThread.showToolTip("数据已经在处理中,请耐心等待..");
					break;
				}
				BackGround.gameThread.showToolTip("正在提交数据..");
				break;
			}
			}
			break;
		default:
			// Amount option clicks. Example: on page 2, in = 6 gives AMOUNTS[2][5] = 300, so the
			// labels read "300元面值充值卡可兑换" and "3000".
			if (child.kind == -61) {
				int tab = pageTabs.pageIndex;
				int amount = AMOUNTS[tab][in - 1];
				switch (tab) {
				case 0: {
					// The custom option uses the typed amount. Text that is not a number, or a
					// value of 0 or less, shows a tooltip and leaves the labels unchanged.
					// Example: an input of "25" gives 25 and "250".
					if (amount == 0) {
						int entered = 0;
						try {
							entered = Integer.parseInt(cardAmountInput.getItemText());
						} catch (Exception e) {
						}
						if (entered <= 0) {
							BackGround.gameThread.showToolTip("请输入要充值的金额(>1)");
							return 0;
						}
						amount = entered;
					}
					amountLabels[tab][0].setItemText(amount + "元人民币可兑换");
					break;
				}
				case 1: {
					if (amount == 0) {
						int entered = 0;
						try {
							entered = Integer.parseInt(cashAmountInput.getItemText());
						} catch (Exception e) {
						}
						if (entered <= 0) {
							BackGround.gameThread.showToolTip("请输入要充值的金额(>1)");
							return 0;
						}
						amount = entered;
					}
					amountLabels[tab][0].setItemText(amount + "元人民币可兑换");
					break;
				}
				case 2:
				case 3:
				case 4:
					amountLabels[tab][0].setItemText(amount + "元面值充值卡可兑换");
					break;
				}
				// Every page shows ten times the amount here, and submit divides by 10 again.
				amountLabels[tab][1].setItemText((amount * 10) + "");
			}
			break;
		}
		return 1;
	}

	@Override
	public final int onHit(Item child, short in, int type) {
		// Tagged nodes are left unhandled. Kind -102 forwards the press to its parent (a page's
		// panel 1 to its page).
		if (child.tag != null)
			return 0;
		switch (child.kind) {
		case -102: {
			child.parent.markScrollable();
			break;
		}
		default:
			return 0;
		}
		return 1;
	}

	@Override
	public final int onHitRange(Item child, short in, int x, int y) {
		// Uses the same filtering as onHit; for kind -102 the parent receives the touch
		// coordinates.
		if (child.tag != null)
			return 0;
		switch (child.kind) {
		case -102: {
			child.parent.scrollIfPending(x, y);
			break;
		}
		default:
			return 0;
		}
		return 1;
	}

	@Override
	public final int getCost(Item child) {
		return 0;
	}

	@Override
	public final int onRemove(Item child, short in) {
		return 1;
	}

	@Override
	public final int onFinish(Window dialog, short in) {
		return 1;
	}

	@Override
	public final int onStart(Item child, short in) {
		return 1;
	}

	@Override
	public final int onEnd(Item child, short in) {
		// Kind -58 ends an amount edit. A valid number rewrites the page's labels; an invalid one
		// resets the field to "1", shows a tooltip and returns 0.
		if (child.kind == -58) {
			switch (pageTabs.pageIndex) {
			case 0: {
				int parseInt = 0;
				try {
					parseInt = Integer.parseInt(cardAmountInput.getItemText());
				} catch (Exception e) {
				}
				if (parseInt > 0) {
					amountLabels[0][0].setItemText(parseInt + "元人民币可兑换");
					amountLabels[0][1].setItemText((parseInt * 10) + "");
				} else {
					BackGround.gameThread.showToolTip("请输入要充值的金额(>1)");
					cardAmountInput.setItemText("1");
					return 0;
				}
				break;
			}
			case 1: {
				// Page 1 recomputes only while its checkbox with id 11 is checked.
				if (((CheckBoxItem) ((PanelNode) child.parent).findChildById(11)).isChecked()) {
					int parseInt = 0;
					try {
						parseInt = Integer.parseInt(cashAmountInput.getItemText());
					} catch (Exception e) {
					}
					if (parseInt > 0) {
						amountLabels[1][0].setItemText(parseInt + "元人民币可兑换");
						amountLabels[1][1].setItemText((parseInt * 10) + "");
					} else {
						BackGround.gameThread.showToolTip("请输入要充值的金额(>1)");
						cashAmountInput.setItemText("1");
						return 0;
					}
				}
				break;
			}
			}
		} else if (((TabDialog) child).pageIndex == 5 && !busy) {
			// 切换到充值记录页时请求记录
			submitButton.setVisible(true);
			GameNetHandler.socketThread.requestRecords();
		}
		return 1;
	}

	@Override
	protected final byte onFinish() {
		// Clearing busy lets reopening fetch the records again.
		busy = false;
		// Synchronizing on this keeps the loaded check and its set together, so only one resource
		// request goes out.
		synchronized (this) {
			if (!loaded) {
				if (dialog != null) {
					// If the dialog is already visible it is only focused. A hidden dialog is
					// shown again, with the submit button hidden and the balance refreshed.
					if (dialog.isVisibleFlag()) {
						sceneManager.focusDialog(dialog);
					} else {
						dialog.setVisible(true);
						GameNetHandler.gameState.pushEffect((Item) dialog);
						submitButton.setVisible(false);
						balanceLabel.setItemText(GameNetHandler.gameState.gridY + "");
						sceneManager.showDialog(dialog, true);
					}
					return 1;
				} else {
					loaded = true;
					// The reply arrives in onEvent(int, ...) with cat -31, which builds the
					// dialog.
					BackGround.requestResource(61, (byte) 2, -31, this, (short) 0, (byte) 1, (byte) 1);
					return 1;
				}
			}
			return 0;
		}
	}

	@Override
	public final int onRecover(Item node, short in, int carry) {
		// A null node signals a non-item event; in = 4 refreshes the balance and clears busy so
		// records can be fetched again.
		if (node == null) {
			switch (in) {
			case 4:
				balanceLabel.setItemText(GameNetHandler.gameState.gridY + "");
				busy = false;
				dialog.isVisibleFlag();
				break;
			}
			return 0;
		} else {
			// Item events use the same tag and -102 filtering as onHit.
			if (node.tag != null)
				return 0;
			switch (node.kind) {
			case -102:
				node.parent.consumeScrollable();
				break;
			default:
				return 0;
			}
		}
		return 1;
	}

	@Override
	public final byte onPress(int cmd, int candidate, byte subcmd) {
		return 1;
	}

	@Override
	public final int getState(int key) {
		return 0;
	}

	@Override
	public final void reset() {
		// The dialog is detached from the game state and the scene before its fields are cleared.
		// dialog becomes null, so the next onFinish loads it again.
		GameNetHandler.gameState.removeNode(dialog);
		dialog.setVisible(false);
		sceneManager.removeDialog(dialog);
		busy = false;
		amountLabels = null;
		credentialInputs = null;
		recordGrid = null;
		submitButton = null;
		dialog = null;
		pageTabs = null;
		balanceLabel = null;
		cardAmountInput = null;
		cashAmountInput = null;
		instance = null;
	}

	// cat=-31: 界面资源加载完成, 创建界面并取出各页控件
	@Override
	protected final void onEvent(int cmd, int param, int cat, int currentFrameData, Object resourceFrame) {
		switch (cat) {
		case -31:
			byte[] data = (byte[]) ((Packet) resourceFrame).payload;
			dialog = BackGround.netHandler.createDialog(data, 0, (ActionListener) this);
			// With loaded false and dialog set, later onFinish calls reshow the dialog instead of
			// requesting it.
			loaded = false;
			dialog.calcItemSizeAndPos();
			dialog.resetClientMaxHeight();
			// There are five amount or card pages but only three card pages with credential boxes.
			amountLabels = new TextDlgItem[5][];
			credentialInputs = new TextBox[3][];
			balanceLabel = (TextDlgItem) dialog.findChildById(1);
			balanceLabel.setItemText(GameNetHandler.gameState.gridY + "");
			pageTabs = (TabDialog) dialog.findChildById(3);
			// Pages are reached from topChildren through prev, in this order: 0 and 1 are amount
			// pages, 2..4 are card pages, then the records page. Each page's content is panel 1,
			// and ids 13..15 fill amountLabels[page][0..2].
			Window page = (Window) pageTabs.topChildren;
			// page1
			PanelNode panel = (PanelNode) page.findChildById(1);
			panel.calcItemSizeAndPos();
			panel.resetClientMaxHeight();
			amountLabels[0] = new TextDlgItem[3];
			// On page 0 the custom amount input has id 16, as it does on page 1.
			cardAmountInput = (TextBox) panel.findChildById(16);
			for (int i = 0; i < 3; i++) {
				amountLabels[0][i] = (TextDlgItem) panel.findChildById(13 + i);
			}
			// page2
			page = (Window) page.prev;
			panel = (PanelNode) page.findChildById(1);
			panel.calcItemSizeAndPos();
			panel.resetClientMaxHeight();
			amountLabels[1] = new TextDlgItem[3];
			for (int i = 0; i < 3; i++) {
				amountLabels[1][i] = (TextDlgItem) panel.findChildById(13 + i);
			}
			cashAmountInput = (TextBox) panel.findChildById(16);
			// page3
			page = (Window) page.prev;
			panel = (PanelNode) page.findChildById(1);
			panel.calcItemSizeAndPos();
			panel.resetClientMaxHeight();
			amountLabels[2] = new TextDlgItem[3];
			credentialInputs[0] = new TextBox[2];
			for (int i = 0; i < 3; i++) {
				amountLabels[2][i] = (TextDlgItem) panel.findChildById(13 + i);
			}
			credentialInputs[0][0] = (TextBox) panel.findChildById(20);
			credentialInputs[0][1] = (TextBox) panel.findChildById(21);
			// page4
			page = (Window) page.prev;
			panel = (PanelNode) page.findChildById(1);
			panel.calcItemSizeAndPos();
			panel.resetClientMaxHeight();
			amountLabels[3] = new TextDlgItem[3];
			credentialInputs[1] = new TextBox[2];
			for (int i = 0; i < 3; i++) {
				amountLabels[3][i] = (TextDlgItem) panel.findChildById(13 + i);
			}
			credentialInputs[1][0] = (TextBox) panel.findChildById(20);
			credentialInputs[1][1] = (TextBox) panel.findChildById(21);
			// page5
			page = (Window) page.prev;
			panel = (PanelNode) page.findChildById(1);
			panel.calcItemSizeAndPos();
			panel.resetClientMaxHeight();
			amountLabels[4] = new TextDlgItem[3];
			credentialInputs[2] = new TextBox[2];
			for (int i = 0; i < 3; i++) {
				amountLabels[4][i] = (TextDlgItem) panel.findChildById(13 + i);
			}
			credentialInputs[2][0] = (TextBox) panel.findChildById(20);
			credentialInputs[2][1] = (TextBox) panel.findChildById(21);
			// gridPage
			page = (Window) page.prev;
			panel = (PanelNode) page.findChildById(1);
			panel.calcItemSizeAndPos();
			panel.resetClientMaxHeight();
			// Inside the records page's panel, id 1 is the grid and id 2 is the button that onEnd
			// shows while records load.
			recordGrid = (ListDialogItem) panel.findChildById(1);
			submitButton = (ActionHandler3) panel.findChildById(2);
			dialog.onEvent(0, 0, -5, 0, null);
			sceneManager.showDialog(dialog, true);
			// Paired with removeNode in reset.
			GameNetHandler.gameState.pushEffect((Item) dialog);
			break;
		default:
			break;
		}
	}

	// 把收到的充值记录填入表格
	final void fillRecords(byte[] data, int offset) {
		// Records that arrive while the dialog is hidden are ignored, and busy stays as it was.
		if (dialog.isVisibleFlag()) {
			submitButton.setVisible(false);
			busy = true;
			recordGrid.clearAllItems();
			short count = GameSocketThread.readShortLE(data, 4);
			int pos = offset + 2;
			recordGrid.addRow(count);
			// Each row holds an int for column 1, an int for column 2, a string in a 24-byte slot
			// for column 0, and a string for column 3 whose length sets how far pos moves.
			for (int i = 0; i < count; i++) {
				ListItemHolder serial = new ListItemHolder(recordGrid.getItemAt(i, 1), recordGrid);
				serial.setText(GameSocketThread.readIntLE(data, pos) + "");
				pos += 4;
				ListItemHolder col1 = new ListItemHolder(recordGrid.getItemAt(i, 2), recordGrid);
				col1.setText(GameSocketThread.readIntLE(data, pos) + "");
				pos += 4;
				ListItemHolder col2 = new ListItemHolder(recordGrid.getItemAt(i, 0), recordGrid);
				col2.setText(GameSocketThread.readUnicodeString(data, pos));
				pos += 24;
				ListItemHolder col3 = new ListItemHolder(recordGrid.getItemAt(i, 3), recordGrid);
				String text = GameSocketThread.readUnicodeString(data, pos);
				col3.setText(text);
				// The last string advances pos by length * 2 + 2, so "abc" moves it 8 bytes.
				pos += text.length() * 2 + 2;
			}
			recordGrid.onEvent(0, 0, -3, 0, null);
		}
	}

	@Override
	protected final void onExit() {
	}

}
