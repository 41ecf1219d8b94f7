/*
 * A single shared purchase dialog for one StatusBlock item. show() loads the dialog resource once,
 * creates the instance lazily, releases any open window, and calls onFinish(). onFinish() builds
 * the window, fills its labels from the item and caches stock and unitPrice. onEvent handles the
 * count field through a reusable NumberPadInput. It also handles the two buy buttons, which check
 * the count, the fee-inclusive total and the balance before sending an 11-byte buy packet and
 * closing the window. onFinish(Window, short) drops all widget references and the item.
 */
package com.SybeNex.mGame;

public final class ShopWindow extends ObjectBase implements ActionListener {

	public static ShopWindow instance;
	Window window;

	LinkDlgItem priceBar;
	TextDlgItem  countLabel;
	TextDlgItem priceLabel;
	TextDlgItem ownedLabel;
	TextDlgItem remainLabel;
	TextBox countInput;
	TextDlgItem statusLabel;
	TextDlgItem  bindLabel;
	BitmapItem buyButton;
	BitmapItem  goldButton;
	BitmapItem bindButton;
	/**
	 * The item on display; show() sets it before onFinish() reads it.
	 */
	StatusBlock item;
	public static byte[] resourceBytes;
	/**
	 * Created on first use, then retargeted on each later use instead of being rebuilt.
	 */
	NumberPadInput inputDialog;
	/**
	 * Copied from item.height in onFinish(); it is the upper bound for the purchase count.
	 */
	int stock;
	/**
	 * Copied from item.price in onFinish(); it is the per-unit amount used for the total cost.
	 */
	int unitPrice;


	/**
	 * Work runs under the instance's lock, so swapping the item and rebuilding the window cannot
	 * interleave with reset(). The old window is released first, so only one stays open.
	 */
	public static void show( StatusBlock item) {
		if ( ShopWindow.resourceBytes == null) {
			 ShopWindow.resourceBytes =  BackGround.loadResource(129, (byte)9, new LoadRequest());
		}
		if ( ShopWindow.instance == null) {
			 ShopWindow.instance = new  ShopWindow();
		}
		synchronized ( ShopWindow.instance) {
			if ( ShopWindow.instance.window != null) {
				 ShopWindow.instance.window.release();
			}
			 ShopWindow.instance.item = item;
			 ShopWindow.instance.onFinish();
		}
	}

	@Override
	public final byte onPress(int x, int y, byte action) {
		return 0;
	}

	@Override
	public final int onHitRange( Item node, short eventId, int x, int y) {
		return 0;
	}

	@Override
	public final int getCost( Item node) {
		return 0;
	}

	@Override
	public final int onHit( Item node, short eventId, int value) {
		return 0;
	}

	@Override
	public final int onRecover( Item node, short eventId, int value) {
		return 0;
	}

	@Override
	public final int onRemove( Item node, short eventId) {
		return 0;
	}

	/**
	 * Uses the same lock as show(), so a release cannot overlap a rebuild.
	 */
	@Override
	public final void reset() {
		synchronized (this) {
            if (window != null) {
                window.release();
            }
        }
	}

	/**
	 * Clears every widget reference and the item. stock, unitPrice and inputDialog are kept for
	 * the next show.
	 */
	@Override
	public final int onFinish( Window closed, short eventId) {
		window = null;
		item = null;
		priceBar = null;
		countLabel = null;
		priceLabel = null;
		ownedLabel = null;
		remainLabel = null;
		countInput = null;
		statusLabel = null;
		bindLabel = null;
		buyButton = null;
		goldButton = null;
		bindButton = null;
		return 0;
	}

	@Override
	public final int onStart( Item node, short eventId) {
		return 0;
	}

	@Override
	public final int onEvent( Item target,  short eventId) {
		// An event from the window itself only resets it and skips the button handling.
		if (target == window) {
			window.reset();
			return 0;
		}
		switch (eventId) {
			case 5:
			{
				GameNetHandler.socketThread.sendIntCommand(item.serial);
				break;
			}
			case 9:
			{
				// With stock 1 the count cannot change, so a tooltip is shown just below the field
				// (rootY plus its height) instead of the number pad.
				if (stock == 1) {
					target.refreshRootXY();
					 BackGround.gameThread.showToolTipAt("\u6570\u91cf=1\uff0c\u4e0d\u80fd\u518d\u4fee\u6539", target.rootX, (short)(target.rootY + target.clientOrgH));
					break;
				}
				// The reused dialog gets its fields refreshed to track the current stock. For
				// example, stock 7 gives maxValue 7 and hint "1-7".
				if (inputDialog == null) {
					inputDialog = new  NumberPadInput(countInput, "\u8f93\u5165\u8d2d\u4e70\u6570\u91cf", "1-" + stock, stock, this);
				} else {
					inputDialog.source = countInput;
					inputDialog.title = "\u8f93\u5165\u8d2d\u4e70\u6570\u91cf";
					inputDialog.maxValue = stock;
					inputDialog.hint = "1-" + stock;
				}
				inputDialog.onFinish();
				break;
			}
			case 20:
			case 21:
			{
				int count;
				// Text that is not a number ends the handler without a message.
				try {
					count = Integer.parseInt(countInput.getItemText());
				}
				catch (Exception e) {
					break;
				}
				// Only the upper bound is checked here. A count of 0 or less gives a total of at
				// most 0 and is caught by the next check.
				if (count > stock) {
					BattleScene.showMessage("\u8d2d\u4e70\u7269\u54c1\u6570\u91cf\u5e94\u57281-" + stock + "\u4e4b\u95f4", 0);
					break;
				}
				// includes the 5% trading fee
				int totalCost = (int)(unitPrice * count * 1.05);
				// For example, unitPrice 100 and count 3 give (int)(300 * 1.05) = 315. A count of
				// 0 gives 0, which this branch rejects.
				if (totalCost <= 0) {
					BattleScene.showMessage("\u5355\u4ef7\u5f02\u5e38\uff0c\u65e0\u6cd5\u5b8c\u6210\u4ea4\u6613", 0);
					break;
				}
				byte moneyType = 0;
				// Event 20 pays with currency type 0 and is refused when bindType is 0, matching
				// the greyed button set in onFinish(). Event 21 pays with type 1.
				if (eventId == 20) {
					if (item.bindType == 0) {
						BattleScene.showMessage("\u6b64\u5546\u54c1\u53ea\u80fd\u901a\u8fc7\u91d1\u952d\u8d2d\u4e70\uff0c\u65e0\u6cd5\u5b8c\u6210\u4ea4\u6613", 0);
						break;
					}
					moneyType = 0;
				} else {
					moneyType = 1;
				}
				if (moneyType == 1) {
					// Currency type 1 is checked against mapFlagV and type 0 against gridX, each
					// against the fee-inclusive total.
					if ( GameNetHandler.gameState.mapFlagV < totalCost) {
						BattleScene.showMessage("\u62b1\u6b49\uff0c\u60a8\u7684\u91d1\u952d\u4e0d\u591f\u4e86,\u81f3\u5c11\u9700\u8981\uff1a" + totalCost + "(\u542b5%\u4ea4\u6613\u8d39)", 0);
						break;
					}
				}
				else if ( GameNetHandler.gameState.gridX < totalCost) {
					BattleScene.showMessage("\u62b1\u6b49\uff0c\u60a8\u7684\u91d1\u5238\u4e0d\u591f\u4e86,\u81f3\u5c11\u9700\u8981\uff1a" + totalCost + "(\u542b5%\u4ea4\u6613\u8d39)", 0);
					break;
				}
				 GameSocketThread network = GameNetHandler.socketThread;
				int itemId = item.serial;
				// buy request: length, opcode, item id, count, currency type
				byte[] buffer = new byte[11];
				 // The packet length is 11 bytes: 2 for the length, 2 for the opcode, 4 for the
				 // id, 2 for the count and 1 for the currency.
				 GameSocketThread.writeShortLE((short)11, buffer, 0);
				 GameSocketThread.writeCharLE('\u0108', buffer, 2);
				 GameSocketThread.writeIntLE(itemId, buffer, 4);
				 GameSocketThread.writeShortLE((short)count, buffer, 8);
				buffer[10] = (byte)moneyType;
				network.writeIfConnected(buffer);
				BattleScene.showMessage("\u8d2d\u4e70\u8bf7\u6c42\u5df2\u7ecf\u53d1\u9001", 0);
				// The dialog closes right after the request is handed to the socket thread.
				window.release();
				break;
			}
			default:
				break;
		}
		return 0;
	}

	@Override
	public final int onEnd( Item node, short eventId) {
		return 0;
	}

	@Override
	public final int getState(int value) {
		return 0;
	}

    @Override
    protected final void onEvent(int type, int arg1, int arg2, int arg3, Object data) {
    }

    @Override
    protected final void onExit() {
    }

    @Override
    protected final  byte onFinish() {
		// A fresh dialog is built on each call; resourceBytes and item must already be set, as
		// show() ensures.
		window = BackGround.netHandler.createDialog( ShopWindow.resourceBytes, 0, (ActionListener)this);
        PanelNode content = (PanelNode) window.findChildById(1);
        priceBar = (LinkDlgItem) content.findChildById(5);
        priceBar.setItemText(item.name);
        // item.quality indexes both colorTable and colorNames, so it must be within both tables.
        priceBar.setTextColor( GameTables.colorTable[item.quality]);
        countLabel = (TextDlgItem) content.findChildById(6);
        // This label shows item.width, while the field at id 7 below shows unitPrice.
        countLabel.setItemText(String.valueOf(item.width));
        stock = item.height;
        unitPrice = item.price;
        ownedLabel = (TextDlgItem) content.findChildById(7);
        ownedLabel.setItemText(String.valueOf(unitPrice));
        priceLabel = (TextDlgItem) content.findChildById(8);
        priceLabel.setItemText( GameTables.colorNames[item.quality]);
        priceLabel.setItemTextColor( GameTables.colorTable[item.quality]);
        remainLabel = (TextDlgItem) content.findChildById(10);
        remainLabel.setItemText("(\u5269\u4f59\u6570\u91cf:" + stock + ")");
        countInput = (TextBox) content.findChildById(9);
        // The purchase count always starts at 1.
        countInput.setItemText("1");
        statusLabel = (TextDlgItem) content.findChildById(13);
        bindLabel = (TextDlgItem) content.findChildById(11);
        goldButton = (BitmapItem) content.findChildById(21);
        buyButton = (BitmapItem) content.findChildById(20);
        goldButton.setFontId(0);
        buyButton.setFontId(0);
        bindButton = (BitmapItem) content.findChildById(12);
        // With bindType 0, the status label is hidden and button 20 is greyed with inited cleared;
        // otherwise the bind button gets image 5010 and the bind label gets its text.
        if (item.bindType == 0) {
            statusLabel.setVisible(false);
            buyButton.setGrey(true);
            buyButton.inited = false;
        }
        else {
            bindButton.setImageId((short)5010);
            bindButton.setRectId(0);
            bindLabel.setItemText("\u7ed1\u5b9a");
        }
        BackGround.netHandler.showDialog(window, true);
        return 0;
	}
}
