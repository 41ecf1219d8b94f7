package com.SybeNex.mGame;

import android.os.SystemClock;

/**
 * Screen for upgrading one piece of equipment, shared through the static instance. Mode 1 advances
 * its level against a progress bar. Mode 2 rerolls its six stats and shows the result in a
 * comparison window. Views are looked up again each time the layout arrives and are cleared in
 * onFinish.
 */
public final class UpgradeScreen extends ObjectBase implements ActionListener
{
	Window panel;
	byte mode;
	byte level;
	short actionCode;
	SlotEntry timer;
	GameSocketThread connection;
	Equipment equip;
	Equipment pendingEquip;
	BitmapItem buttons;
	ActionHandler3 selector;
	ActionHandler3 progressBar;
	TextDlgItem goldLabel;
	CheckBoxItem bagCheck;
	CheckBoxItem goldCheck;
	ActionHandler3 equipSprite;
	ActionHandler3 levelSprite;
	DrawDialogItem progressView;
	ActionHandler3 nextSprite;
	ActionHandler3 nextLevelSprite;
	TextDlgItem bonusLabel;
	TextDlgItem bonusPercentLabel;
	TextDlgItem statLabel1;
	TextDlgItem percentLabel1;
	TextDlgItem statLabel3;
	TextDlgItem percentLabel2;
	TextDlgItem statLabel4;
	TextDlgItem percentLabel3;
	TextDlgItem statLabel5;
	TextDlgItem percentLabel4;
	TextDlgItem statLabel6;
	TextDlgItem percentLabel5;
	TextDlgItem statLabel7;
	TextDlgItem percentLabel6;
	Window subPanel;
	TextDlgItem subStatLabel1;
	TextDlgItem subPercentLabel1;
	TextDlgItem subStatLabel2;
	TextDlgItem subPercentLabel2;
	TextDlgItem subStatLabel3;
	TextDlgItem subPercentLabel3;
	TextDlgItem subStatLabel4;
	TextDlgItem subPercentLabel4;
	TextDlgItem subStatLabel5;
	TextDlgItem subPercentLabel5;
	TextDlgItem subStatLabel6;
	TextDlgItem subPercentLabel6;
	TextDlgItem subNextStatLabel1;
	TextDlgItem subNextPercentLabel1;
	TextDlgItem subNextStatLabel2;
	TextDlgItem subNextPercentLabel2;
	TextDlgItem subNextStatLabel3;
	TextDlgItem subNextPercentLabel3;
	TextDlgItem subNextStatLabel4;
	TextDlgItem subNextPercentLabel4;
	TextDlgItem subNextStatLabel5;
	TextDlgItem subNextPercentLabel5;
	TextDlgItem subNextStatLabel6;
	TextDlgItem subNextPercentLabel6;
	/**
	 * Indexed by the selected item's quality and shown as the "+" amount that item adds. A quality
	 * above 7 would throw.
	 */
	public static final int[] upgradeCosts = new int[]{0, 50, 250, 1250, 3750, 3750, 3750, 3750};
	/**
	 * Read as bonusTable[quality][level + 1], in tenths of a percent, so 60 shows "6.0%". Only
	 * qualities 0 to 4 have rows. Level 9 never reaches this lookup.
	 */
	public static final int[][] bonusTable = new int[][]{
		{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 1000, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 1000, 60, 10, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 1000, 60, 20, 10, 0, 0, 0, 0, 0, 0, 0},
		{0, 1000, 60, 30, 20, 10, 10, 8, 6, 4, 2, 0}};
	public static UpgradeScreen instance;
	
	/**
	 * Mode 1 asks for layout 171 and mode 2 for layout 172; any other mode leaves the code at 0.
	 * The connection is captured only when the instance is first made. Any earlier panel is reset
	 * before the new state is stored, and the layout reply arrives in onMessage under key -31.
	 */
	public static void open(byte mode, byte level, final Equipment equip)
	{
		short actionCode = 0;
		switch (mode)
		{
			case 1 : 
				actionCode = 171;
				break;
			case 2 : 
				actionCode = 172;
				break;
		}
		if (instance == null)
		{
			instance = new UpgradeScreen();
			instance.connection = GameNetHandler.socketThread;
		}
		if (instance.panel != null)
		{
			instance.panel.reset();
		}
		instance.actionCode = actionCode;
		instance.mode = mode;
		instance.level = level;
		instance.equip = equip;
		instance.sendOpenRequest();
	}
	
	@Override
	protected final void onExit()
	{
	}
	
	/**
	 * Key -31 carries the layout requested in sendOpenRequest. Key -7 stops the effect once the
	 * panel has left display state 1.
	 */
	@Override
	protected final void onEvent(int source_node_id, int packet_no, int key, int optional_byte, Object payload)
	{
		switch (key)
		{
			case - 31 : 
				byte[] data = ((Packet)payload).payload;
				panel = BackGround.netHandler.createDialog(data, 0, this);
				selector = (ActionHandler3)panel.findView(4);
				selector.initialize();
				progressBar = (ActionHandler3)panel.findView(8);
				goldLabel = (TextDlgItem)panel.findView(7);
				buttons = (BitmapItem)panel.findView(9);
				bagCheck = (CheckBoxItem)panel.findView(5);
				goldCheck = (CheckBoxItem)panel.findView(6);
				PanelNode main_size = (PanelNode)panel.findView(1);
				equipSprite = (ActionHandler3)main_size.findChild(1);
				levelSprite = (ActionHandler3)main_size.findChild(35);
				levelSprite.setActionIndex(level);
				equipSprite.setGid((short)equip.originX, (byte)0, (byte)1, (byte)-1, false);
				// The price is kept boxed in goldLabel.tag, and events 5, 6 and 10 cast it back to
				// Integer. For example, level 2 gives 9000 here.
				goldLabel.tag = (int)((level + 1) * 3000);
				goldLabel.setText(String.valueOf(goldLabel.tag));
				progressBar.setPlayLastFrame();
				switch (mode)
				{
					case 1 : 
					{
						progressView = (DrawDialogItem)panel.findView(12);
						progressView.setCutModule(false);
						progressView.setProcessOpModule(true);
						progressView.setProgressText(String.valueOf(equip.sizeY) + "/" + (int)BattlePanel.gradeDivisors[level]);
						progressView.setFillColor(equip.sizeY / BattlePanel.gradeDivisors[level]);
						PanelNode detail_size = (PanelNode)panel.findView(2);
						nextSprite = (ActionHandler3)detail_size.findChild(1);
						nextLevelSprite = (ActionHandler3)detail_size.findChild(35);
						// Level 9 is the cap, so the "next" sprite repeats 9 rather than showing
						// 10.
						if (level < 9)
						{
							nextLevelSprite.setActionIndex((byte)(level + 1));
						}
						else
						{
							nextLevelSprite.setActionIndex((byte)9);
						}
						nextSprite.setGid((short)BattlePanel.petIconIds[level + 1], (byte)0, (byte)1, (byte)-1, false);
						bonusLabel = (TextDlgItem)panel.findView(30);
						bonusPercentLabel = (TextDlgItem)panel.findView(31);
						bonusLabel.setText("--");
						bonusPercentLabel.setText("--");
						// Set to 3 for mode 1 and 4 for mode 2; onFinish resets it to 0.
						GameNetHandler.gameState.byteAd = 3;
						DialogueManager.instance.playDialogue1(5849);
						break;
					}
					case 2 : 
					{
						PanelNode detail_size = (PanelNode)panel.findView(2);
						statLabel1 = (TextDlgItem)detail_size.findChild(20);
						percentLabel1 = (TextDlgItem)detail_size.findChild(21);
						statLabel3 = (TextDlgItem)detail_size.findChild(22);
						percentLabel2 = (TextDlgItem)detail_size.findChild(23);
						statLabel4 = (TextDlgItem)detail_size.findChild(24);
						percentLabel3 = (TextDlgItem)detail_size.findChild(25);
						statLabel5 = (TextDlgItem)detail_size.findChild(26);
						percentLabel4 = (TextDlgItem)detail_size.findChild(27);
						statLabel6 = (TextDlgItem)detail_size.findChild(28);
						percentLabel5 = (TextDlgItem)detail_size.findChild(29);
						statLabel7 = (TextDlgItem)detail_size.findChild(30);
						percentLabel6 = (TextDlgItem)detail_size.findChild(31);
						statLabel1.setText(String.valueOf(equip.statValue1));
						statLabel3.setText(String.valueOf(equip.statValue2));
						statLabel4.setText(String.valueOf(equip.statValue3));
						statLabel5.setText(String.valueOf(equip.statValue4));
						statLabel6.setText(String.valueOf(equip.statValue5));
						statLabel7.setText(String.valueOf(equip.statValue6));
						// Rates are stored in tenths of a percent, so 125 shows "12.5%".
						percentLabel1.setText(String.valueOf(equip.statRate1 / 10.0) + "%");
						percentLabel2.setText(String.valueOf(equip.statRate2 / 10.0) + "%");
						percentLabel3.setText(String.valueOf(equip.statRate3 / 10.0) + "%");
						percentLabel4.setText(String.valueOf(equip.statRate4 / 10.0) + "%");
						percentLabel5.setText(String.valueOf(equip.statRate5 / 10.0) + "%");
						percentLabel6.setText(String.valueOf(equip.statRate6 / 10.0) + "%");
						GameNetHandler.gameState.byteAd = 4;
						DialogueManager.instance.playDialogue1(5850);
						break;
					}
				}
				BackGround.netHandler.showDialog(panel, true);
				// wait up to about a second for the effect sprite to be ready before centring it
				int i = 0;
				while (!progressBar.isReady())
				{
					SystemClock.sleep(10);
					i++;
					if (i >= 100)
						break;
				}
				// This runs after the wait so the sprite's size can be known. It centres the
				// effect over the selector: a selector at x 100, width 80, with an effect width of
				// 40, gives x 120.
				progressBar.setX((short)(selector.getX() + (selector.width - progressBar.width) / 2));
				progressBar.setY((short)(selector.getY() + (selector.height - progressBar.height) / 2));
				progressBar.resetInited2();
				break;
			case - 7 : 
				if (panel != null)
				{
					// The effect and its timer are left alone while the panel is still in state 1.
					if (panel.displayState != 1)
					{
						progressBar.setVisible(false);
						if (timer != null)
						{
							EventBus.markDone(timer);
							timer = null;
						}
					}
				}
				break;
		}
	}
	
	@Override
	public final int onEnd(Item obj, short type)
	{
		return 0;
	}
	
	@Override
	public final byte onPress(int positionTag, int rowIndex, byte col)
	{
		return 0;
	}
	
	@Override
	public final int getCost(Item item)
	{
		return 0;
	}
	
	@Override
	public final int getState(int positionTag)
	{
		return 0;
	}
	
	@Override
	public final int onStart(Item obj, short type)
	{
		return 0;
	}
	
	@Override
	public final int onEvent(Item obj, short event)
	{
		switch (event)
		{
			// An item was picked in the chooser. Storing it in selector.tag lets event 10 and
			// startRefine read it later. Event 50 closes the chooser.
			case 100 : 
				if (obj.tag != null)
				{
					ItemData item = (ItemData)obj.tag;
					selector.setItem(item);
					selector.tag = item;
					Window.instance.onFinish(null, (short)50);
					switch (mode)
					{
						case 1 : 
							bonusLabel.setText("+" + upgradeCosts[((ItemData)obj.tag).quality]);
							// Level 9 has no next level, so its bonus shows as 0%.
							if (level == 9)
							{
								bonusPercentLabel.setText("0%");
							}
							else
							{
								bonusPercentLabel.setText(String.valueOf(bonusTable[((ItemData)obj.tag).quality][level + 1] / 10.0) + "%");
							}
							DialogueManager.instance.playDialogue1(5855);
							break;
						case 2 : 
							DialogueManager.instance.playDialogue1(5856);
							break;
					}
				}
				break;
			case 110 : 
				if (subPanel != null)
				{
					subPanel.setVisible(false);
				}
				break;
			// Both answers go out as packet 175 with byte 0 set to 4. Byte 1 is 1 here and 0 for
			// event 121. Only event 121 applies the candidate locally.
			case 120 : 
				byte[] reply = new byte[3];
				reply[0] = 4;
				reply[1] = 1;
				connection.sendShortBytesPacket((short)0, (short)175, (byte)1, reply);
				subPanel.setVisible(false);
				break;
			case 121 : 
				reply = new byte[3];
				reply[0] = 4;
				reply[1] = 0;
				connection.sendShortBytesPacket((short)0, (short)175, (byte)1, reply);
				subPanel.setVisible(false);
				// Values are copied field by field into the item under the bag cursor, so that
				// object keeps its identity. equip is then replaced by the candidate, and this
				// must happen before pendingEquip is cleared.
				Equipment dst = (Equipment)GameNetHandler.gameState.battle.bagCursor.tag;
				dst.sizeX = pendingEquip.sizeX;
				dst.statValue1 = pendingEquip.statValue1;
				dst.statValue2 = pendingEquip.statValue2;
				dst.statValue3 = pendingEquip.statValue3;
				dst.statValue4 = pendingEquip.statValue4;
				dst.statValue5 = pendingEquip.statValue5;
				dst.statValue6 = pendingEquip.statValue6;
				dst.statRate3 = pendingEquip.statRate3;
				dst.statRate4 = pendingEquip.statRate4;
				dst.statRate1 = pendingEquip.statRate1;
				dst.statRate2 = pendingEquip.statRate2;
				dst.statRate5 = pendingEquip.statRate5;
				dst.statRate6 = pendingEquip.statRate6;
				GameNetHandler.gameState.battle.refreshDetail(pendingEquip);
				equip = pendingEquip;
				pendingEquip = null;
				statLabel1.setText(String.valueOf(equip.statValue1));
				statLabel3.setText(String.valueOf(equip.statValue2));
				statLabel4.setText(String.valueOf(equip.statValue3));
				statLabel5.setText(String.valueOf(equip.statValue4));
				statLabel6.setText(String.valueOf(equip.statValue5));
				statLabel7.setText(String.valueOf(equip.statValue6));
				percentLabel1.setText(String.valueOf(equip.statRate1 / 10.0) + "%");
				percentLabel2.setText(String.valueOf(equip.statRate2 / 10.0) + "%");
				percentLabel3.setText(String.valueOf(equip.statRate3 / 10.0) + "%");
				percentLabel4.setText(String.valueOf(equip.statRate4 / 10.0) + "%");
				percentLabel5.setText(String.valueOf(equip.statRate5 / 10.0) + "%");
				percentLabel6.setText(String.valueOf(equip.statRate6 / 10.0) + "%");
				break;
			// Opens the item chooser. Mode 1 uses filter 11 with no level; mode 2 uses filter 10
			// with a level.
			case 4 : 
				switch (mode)
				{
					case 1 : 
						Window.startWithFilters(this, (byte)11, (byte)-1, "选择");
						break;
					case 2 : 
						// The level passed to the filter is capped at 4, so level 7 filters as 4.
						if (level >= 4)
						{
							Window.startWithFilters(this, (byte)10, (byte)4, "选择");
						}
						else
						{
							Window.startWithFilters(this, (byte)10, (byte)level, "选择");
						}
						// Set on Dialog.instance only after startWithFilters has run.
						Window.instance.allowLowerLevel = true;
						break;
				}
				break;
			case 20 : 
				selector.setVisible(true);
				break;
			case 21 : 
				selector.setVisible(false);
				break;
			case 5 : 
			case 6 : 
				// silver pays the full price, gold a twentieth of it
				if (bagCheck.isChecked())
				{
					goldLabel.setText(String.valueOf(goldLabel.tag));
					// Rect 0 marks silver payment and rect 1 marks gold.
					buttons.setRectId(0);
				}
				else
				{
					buttons.setRectId(1);
					// Integer division, so a price of 3300 shows 165.
					goldLabel.setText(String.valueOf(((Integer)goldLabel.tag).intValue() / 20));
				}
				break;
			case 50 : 
				synchronized (this)
				{
					// The panel is released under this screen's lock.
					panel.release();
					break;
				}
			// Each check returns before anything is sent. The currency balance is checked first,
			// then the selected item, then (mode 1 only) whether advancement is already complete.
			case 10 : 
				switch (mode)
				{
					case 1 : 
						if (bagCheck.isChecked())
						{
							if (GameNetHandler.gameState.mapFlagU < ((Integer)goldLabel.tag).intValue())
							{
								BackGround.gameThread.showToolTip("抱歉，您的银锭不够了");
								return 0;
							}
						}
						else if (GameNetHandler.gameState.mapFlagV < ((Integer)goldLabel.tag).intValue() / 20)
						{
							BackGround.gameThread.showToolTip("抱歉，您的金锭不够了");
							return 0;
						}
						if (selector.tag == null)
						{
							BackGround.gameThread.showToolTip("请选择坐骑进阶丹(金锭券商城有售)，然后再开始");
							return 0;
						}
						// Fully advanced means level 9 with progress equal to level 9's divisor.
						if (level == 9 && equip.sizeY == BattlePanel.gradeDivisors[9])
						{
							BackGround.gameThread.showToolTip("你真棒！这个坐骑已经进阶满了,不能再进阶了");
							return 0;
						}
						byte[] request = new byte[4];
						// Byte 0 carries the payment choice: 1 when bagCheck is checked, otherwise
						// 0. Mode 1 sends packet 176 and mode 2 sends 177.
						request[0] = (byte)(bagCheck.isChecked() ? 1 : 0);
						GameSocketThread.writeIntLE(((ItemData)selector.tag).itemId, request, 1);
						request[3] = (byte)(((ItemData)selector.tag).slot & 255);
						connection.sendShortBytesPacket((short)0, (short)176, (byte)1, request);
						break;
					case 2 : 
						if (bagCheck.isChecked())
						{
							if (GameNetHandler.gameState.mapFlagU < ((Integer)goldLabel.tag).intValue())
							{
								BackGround.gameThread.showToolTip("抱歉，您的银锭不够了");
								return 0;
							}
						}
						else if (GameNetHandler.gameState.mapFlagV < ((Integer)goldLabel.tag).intValue() / 20)
						{
							BackGround.gameThread.showToolTip("抱歉，您的金锭不够了");
							return 0;
						}
						if (selector.tag == null)
						{
							BackGround.gameThread.showToolTip("请选择坐骑驯化丹(金锭券商城有售)，然后再开始");
							return 0;
						}
						request = new byte[7];
						request[0] = (byte)(bagCheck.isChecked() ? 1 : 0);
						GameSocketThread.writeIntLE(((ItemData)selector.tag).itemId, request, 1);
						request[3] = (byte)(((ItemData)selector.tag).slot & 255);
						connection.sendShortBytesPacket((short)0, (short)177, (byte)1, request);
						break;
				}
				break;
		}
		return 0;
	}
	
	/**
	 * Closing the comparison window only drops its reference. Closing any other window releases
	 * the comparison window and clears every view reference, so no later event touches views from
	 * an old layout. It also resets byteAd.
	 */
	@Override
	public final int onFinish(Window window, short event)
	{
		if (window == subPanel)
		{
			subPanel = null;
		}
		else
		{
			if (subPanel != null)
			{
				subPanel.release();
				subPanel = null;
				subStatLabel1 = null;
				subStatLabel2 = null;
				subStatLabel3 = null;
				subStatLabel4 = null;
				subStatLabel5 = null;
				subStatLabel6 = null;
				subNextStatLabel1 = null;
				subNextStatLabel2 = null;
				subNextStatLabel3 = null;
				subNextStatLabel4 = null;
				subNextStatLabel5 = null;
				subNextStatLabel6 = null;
				subPercentLabel1 = null;
				subPercentLabel2 = null;
				subPercentLabel3 = null;
				subPercentLabel4 = null;
				subPercentLabel5 = null;
				subPercentLabel6 = null;
				subNextPercentLabel1 = null;
				subNextPercentLabel2 = null;
				subNextPercentLabel3 = null;
				subNextPercentLabel4 = null;
				subNextPercentLabel5 = null;
				subNextPercentLabel6 = null;
			}
			panel = null;
			selector = null;
			progressBar = null;
			goldLabel = null;
			bagCheck = null;
			goldCheck = null;
			equipSprite = null;
			levelSprite = null;
			progressView = null;
			nextSprite = null;
			nextLevelSprite = null;
			bonusLabel = null;
			bonusPercentLabel = null;
			statLabel1 = null;
			percentLabel1 = null;
			statLabel3 = null;
			percentLabel2 = null;
			statLabel4 = null;
			percentLabel3 = null;
			statLabel5 = null;
			percentLabel4 = null;
			statLabel6 = null;
			percentLabel5 = null;
			statLabel7 = null;
			percentLabel6 = null;
			GameNetHandler.gameState.byteAd = 0;
		}
		return 0;
	}
	
	@Override
	public final int onRemove(Item obj, short type)
	{
		return 0;
	}
	
	@Override
	public final int onHitRange(Item head, short type, int startPos, int endPos)
	{
		return 0;
	}
	
	@Override
	public final int onHit(Item head, short type, int hitPos)
	{
		return 0;
	}
	
	@Override
	public final int onRecover(Item node, short id, int boneBufId)
	{
		return 0;
	}
	
	@Override
	protected final byte onFinish()
	{
		// The -31 passed here is the key that onMessage switches on when the layout arrives.
		BackGround.requestResource(actionCode, (byte)2, - 31, UpgradeScreen.this, (short)0, (byte)1, (byte)1);
		return 0;
	}
	
	@Override
	public final void reset()
	{
	}
	
	/**
	 * Replays the effect from frame 0 and restarts a 2500 ms timer. It then checks that the bag
	 * still holds the selected item and shows the remaining count on the selector.
	 */
	public final void startRefine(byte actionIndex)
	{
		if (panel != null)
		{
			// The old timer is cancelled first, so only one is ever pending.
			if (timer != null)
			{
				EventBus.markDone(timer);
				timer = null;
			}
			timer = GameNetHandler.eventBus.schedule(UpgradeScreen.this, 1000 * 2 + 500);
			progressBar.setVisible(true);
			progressBar.setActionIndex(actionIndex);
			progressBar.setFrameIndex((byte)0);
			ItemData item = (ItemData)selector.tag;
			if (item == null)
			{
				selector.setItem((ItemData)null);
				selector.tag = null;
			}
			else
			{
				// keep the selected item only while the bag still holds it
				ItemData bagitem = BattleScene.hud.items[item.slot];
				// The slot must still hold the same itemId with a count above zero.
				if ((bagitem == null) || (bagitem.count == 0) || (item.itemId != bagitem.itemId))
				{
					selector.setItem((ItemData)null);
					selector.tag = null;
				}
				else
				{
					selector.setIconColor(bagitem.count);
				}
				switch (mode)
				{
					case 2 : 
						DialogueManager.instance.playDialogue1(5858);
						break;
				}
			}
		}
	}
	
	/**
	 * Applies an upgrade result while the panel is open. Mode 1 refreshes the progress bar and
	 * redraws the next-level sprites only when the level changed. Mode 2 stores the candidate and
	 * shows it next to the current values.
	 */
	public final void updateEquipment(Equipment updated, Equipment candidate)
	{
		if (panel != null)
		{
			// Captured before level is overwritten, so a level-up can be detected below.
			byte previousLevel = level;
			level = (byte)updated.level;
			equip = updated;
			levelSprite.setActionIndex(level);
			equipSprite.setGid(equip.originX, (byte)0, (byte)1, (byte)0, false);
			goldLabel.tag = (level + 1) * 300;
			goldLabel.setText(String.valueOf(goldLabel.tag));
			switch (mode)
			{
				case 1 : 
				{
					progressView.setProgressText(String.valueOf(equip.sizeY) + "/" + (int)BattlePanel.gradeDivisors[level]);
					progressView.setFillColor(equip.sizeY / BattlePanel.gradeDivisors[level]);
					if (previousLevel != level)
					{
						levelSprite.setActionIndex(level);
						equipSprite.setGid(BattlePanel.petIconIds[level], (byte)0, (byte)1, (byte)-1, false);
						if (level < 9)
						{
							nextLevelSprite.setActionIndex((byte)(level + 1));
						}
						else
						{
							nextLevelSprite.setActionIndex((byte)9);
						}
						nextSprite.setGid(BattlePanel.petIconIds[level + 1], (byte)0, (byte)1, (byte)-1, false);
					}
					ItemData item = (ItemData)selector.tag;
					if (item != null)
					{
						bonusLabel.setText("+" + upgradeCosts[item.quality]);
						// Same rule as in event 100: level 9 shows 0% and never indexes
						// bonusTable.
						if (level == 9)
						{
							bonusPercentLabel.setText("0%");
							break;
						}
						bonusPercentLabel.setText(String.valueOf(bonusTable[item.quality][level + 1] / 10.0) + "%");
						break;
					}
					bonusLabel.setText("--");
					bonusPercentLabel.setText("--");
					break;
				}
				case 2 : 
					// Must be set before the comparison labels below read from it.
					pendingEquip = candidate;
					statLabel1.setText(String.valueOf(equip.statValue1));
					statLabel3.setText(String.valueOf(equip.statValue2));
					statLabel4.setText(String.valueOf(equip.statValue3));
					statLabel5.setText(String.valueOf(equip.statValue4));
					statLabel6.setText(String.valueOf(equip.statValue5));
					statLabel7.setText(String.valueOf(equip.statValue6));
					percentLabel1.setText(String.valueOf(equip.statRate1 / 10.0) + "%");
					percentLabel2.setText(String.valueOf(equip.statRate2 / 10.0) + "%");
					percentLabel3.setText(String.valueOf(equip.statRate3 / 10.0) + "%");
					percentLabel4.setText(String.valueOf(equip.statRate4 / 10.0) + "%");
					percentLabel5.setText(String.valueOf(equip.statRate5 / 10.0) + "%");
					percentLabel6.setText(String.valueOf(equip.statRate6 / 10.0) + "%");
					// comparison window: current values on one side, refined values on the other
					if (subPanel == null)
					{
						// Layout 173 is loaded directly, unlike the main panel, whose layout is
						// requested and arrives later. Container 1 holds the candidate values and
						// container 2 the current ones.
						byte[] layout = BackGround.loadResource(173, (byte)9, new LoadRequest());
						subPanel = BackGround.netHandler.createDialog(layout, 0, this);
						PanelNode nextContainer = (PanelNode)subPanel.findView(1);
						subNextStatLabel1 = (TextDlgItem)nextContainer.findChild(20);
						subNextPercentLabel1 = (TextDlgItem)nextContainer.findChild(21);
						subNextStatLabel2 = (TextDlgItem)nextContainer.findChild(22);
						subNextPercentLabel2 = (TextDlgItem)nextContainer.findChild(23);
						subNextStatLabel3 = (TextDlgItem)nextContainer.findChild(24);
						subNextPercentLabel3 = (TextDlgItem)nextContainer.findChild(25);
						subNextStatLabel4 = (TextDlgItem)nextContainer.findChild(26);
						subNextPercentLabel4 = (TextDlgItem)nextContainer.findChild(27);
						subNextStatLabel5 = (TextDlgItem)nextContainer.findChild(28);
						subNextPercentLabel5 = (TextDlgItem)nextContainer.findChild(29);
						subNextStatLabel6 = (TextDlgItem)nextContainer.findChild(30);
						subNextPercentLabel6 = (TextDlgItem)nextContainer.findChild(31);
						PanelNode currentContainer = (PanelNode)subPanel.findView(2);
						subStatLabel1 = (TextDlgItem)currentContainer.findChild(20);
						subPercentLabel1 = (TextDlgItem)currentContainer.findChild(21);
						subStatLabel2 = (TextDlgItem)currentContainer.findChild(22);
						subPercentLabel2 = (TextDlgItem)currentContainer.findChild(23);
						subStatLabel3 = (TextDlgItem)currentContainer.findChild(24);
						subPercentLabel3 = (TextDlgItem)currentContainer.findChild(25);
						subStatLabel4 = (TextDlgItem)currentContainer.findChild(26);
						subPercentLabel4 = (TextDlgItem)currentContainer.findChild(27);
						subStatLabel5 = (TextDlgItem)currentContainer.findChild(28);
						subPercentLabel5 = (TextDlgItem)currentContainer.findChild(29);
						subStatLabel6 = (TextDlgItem)currentContainer.findChild(30);
						subPercentLabel6 = (TextDlgItem)currentContainer.findChild(31);
						BackGround.netHandler.showDialog(subPanel, true);
					}
					else
					{
						// A reused window is shown again, raised to the top and focused.
						subPanel.setVisible(true);
						BackGround.netHandler.moveToTop(subPanel);
						BackGround.netHandler.focusDialog(subPanel);
					}
					subStatLabel1.setText(String.valueOf(equip.statValue1));
					subStatLabel2.setText(String.valueOf(equip.statValue2));
					subStatLabel3.setText(String.valueOf(equip.statValue3));
					subStatLabel4.setText(String.valueOf(equip.statValue4));
					subStatLabel5.setText(String.valueOf(equip.statValue5));
					subStatLabel6.setText(String.valueOf(equip.statValue6));
					subPercentLabel1.setText(String.valueOf(equip.statRate1 / 10.0) + "%");
					subPercentLabel2.setText(String.valueOf(equip.statRate2 / 10.0) + "%");
					subPercentLabel3.setText(String.valueOf(equip.statRate3 / 10.0) + "%");
					subPercentLabel4.setText(String.valueOf(equip.statRate4 / 10.0) + "%");
					subPercentLabel5.setText(String.valueOf(equip.statRate5 / 10.0) + "%");
					subPercentLabel6.setText(String.valueOf(equip.statRate6 / 10.0) + "%");
					subNextStatLabel1.setText(String.valueOf(pendingEquip.statValue1));
					subNextStatLabel2.setText(String.valueOf(pendingEquip.statValue2));
					subNextStatLabel3.setText(String.valueOf(pendingEquip.statValue3));
					subNextStatLabel4.setText(String.valueOf(pendingEquip.statValue4));
					subNextStatLabel5.setText(String.valueOf(pendingEquip.statValue5));
					subNextStatLabel6.setText(String.valueOf(pendingEquip.statValue6));
					subNextPercentLabel1.setText(String.valueOf(pendingEquip.statRate1 / 10.0) + "%");
					subNextPercentLabel2.setText(String.valueOf(pendingEquip.statRate2 / 10.0) + "%");
					subNextPercentLabel3.setText(String.valueOf(pendingEquip.statRate3 / 10.0) + "%");
					subNextPercentLabel4.setText(String.valueOf(pendingEquip.statRate4 / 10.0) + "%");
					subNextPercentLabel5.setText(String.valueOf(pendingEquip.statRate5 / 10.0) + "%");
					subNextPercentLabel6.setText(String.valueOf(pendingEquip.statRate6 / 10.0) + "%");
					break;
			}
		}
	}
}
