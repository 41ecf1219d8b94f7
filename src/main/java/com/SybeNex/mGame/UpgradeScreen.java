/*
 * Runs a two-mode upgrade screen for one equipment item through a single shared instance. open
 * stores the mode, level and item and requests a layout resource. When that layout arrives as key
 * -31, the panel is built and filled from the item's fields. Item events then let the player pick
 * a consumable, switch between full-price and one-twentieth payment, and send a start packet once
 * funds and selection pass their checks. startRefine plays the effect and rechecks the chosen
 * item, updateEquipment relabels the panel and in mode 2 opens a comparison window, and closing
 * the main window drops every widget reference.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

public final class UpgradeScreen extends ObjectBase implements ActionListener
{
	/**
	 * Main dialog built from the -31 payload; null before the layout arrives and after the close
	 * callback, and startRefine and updateEquipment do nothing while it is null.
	 */
	Window panel;
	/**
	 * 1 builds the progress layout with bonus labels, 2 builds the stat layout with the comparison
	 * window; other values request resource 0 and fill no mode-specific widgets.
	 */
	byte mode;
	byte level;
	short actionCode;
	/**
	 * Scheduler handle from startRefine; it is marked done before being replaced or dropped, so at
	 * most one is held.
	 */
	SlotEntry timer;
	GameSocketThread connection;
	Equipment equip;
	/**
	 * Candidate equipment from the last mode-2 updateEquipment; event 121 copies it into the bag
	 * entry and then clears it.
	 */
	Equipment pendingEquip;
	/**
	 * Rect 0 is shown when bagCheck is checked and rect 1 otherwise.
	 */
	BitmapItem buttons;
	/**
	 * Its tag holds the chosen StatusBlock, and a null tag makes event 10 refuse to start.
	 */
	ActionHandler3 selector;
	ActionHandler3 progressBar;
	/**
	 * Its tag holds the full price as an Integer, (level + 1) * 3000; the label shows either that
	 * or a twentieth of it.
	 */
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
	/**
	 * Current-value labels on the comparison window, filled from equip.
	 */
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
	/**
	 * Candidate-value labels on the comparison window, filled from pendingEquip.
	 */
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
	 * Indexed by the selected item's quality and shown as a "+N" bonus, so quality 3 shows
	 * "+1250".
	 */
	public static final int[] upgradeCosts = new int[]{0, 50, 250, 1250, 3750, 3750, 3750, 3750};
	/**
	 * Row is item quality (rows exist for 0 to 4), column is the target level (level + 1), and
	 * values are tenths of a percent: quality 4 at level 2 reads column 3, giving 20, shown as
	 * "2.0%".
	 */
	public static final int[][] bonusTable = new int[][]{
		{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 1000, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 1000, 60, 10, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 1000, 60, 20, 10, 0, 0, 0, 0, 0, 0, 0},
		{0, 1000, 60, 30, 20, 10, 10, 8, 6, 4, 2, 0}};
	/**
	 * Shared screen reused by every open call.
	 */
	public static UpgradeScreen instance;
	
	public static void open(byte mode, byte level, final Equipment equip)
	{
		// Maps the mode to the layout resource id; any other mode leaves 0.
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
			// The socket thread is captured only when the instance is first created, and later
			// opens keep it.
			instance.connection = GameNetHandler.socketThread;
		}
		if (instance.panel != null)
		{
			// A reused instance clears its old panel before the new layout is requested.
			instance.panel.reset();
		}
		instance.actionCode = actionCode;
		instance.mode = mode;
		instance.level = level;
		instance.equip = equip;
		// This no-argument overload requests the layout; the Window overload is the close
		// callback.
		instance.onFinish();
	}
	
	@Override
	protected final void onExit()
	{
	}
	
	/**
	 * Key -31 carries the layout requested in onFinish. Key -7 stops the effect once the
	 * panel has left display state 1.
	 */
	@Override
	protected final void onEvent(int source_node_id, int packet_no, int key, int optional_byte, Object payload)
	{
		switch (key)
		{
			case - 31 : 
				// The packet's byte payload is the dialog layout, and this screen is passed as its
				// listener.
				byte[] data = (byte[])((Packet)payload).payload;
				panel = BackGround.netHandler.createDialog(data, 0, this);
				selector = (ActionHandler3)panel.findChildById(4);
				selector.enableIconDraw();
				progressBar = (ActionHandler3)panel.findChildById(8);
				goldLabel = (TextDlgItem)panel.findChildById(7);
				buttons = (BitmapItem)panel.findChildById(9);
				bagCheck = (CheckBoxItem)panel.findChildById(5);
				goldCheck = (CheckBoxItem)panel.findChildById(6);
				// Child 1 holds the sprites for the current item and level; child 2 holds the
				// mode-specific detail widgets.
				PanelNode main_size = (PanelNode)panel.findChildById(1);
				equipSprite = (ActionHandler3)main_size.findChildById(1);
				levelSprite = (ActionHandler3)main_size.findChildById(35);
				levelSprite.setActionIndex(level);
				// The same call in updateEquipment passes 0 as the fourth argument rather than -1.
				equipSprite.setGid((short)equip.a, (byte)0, (byte)1, (byte)-1, false);
				// Worked price: level 2 gives 3 * 3000 = 9000, shown in full until a payment
				// checkbox changes it.
				goldLabel.tag = (int)((level + 1) * 3000);
				goldLabel.setItemText(String.valueOf(goldLabel.tag));
				progressBar.setPlayLastFrame();
				switch (mode)
				{
					case 1 : 
					{
						progressView = (DrawDialogItem)panel.findChildById(12);
						progressView.setCutModule(false);
						progressView.setProcessOpModule(true);
						// Shows the item's d value over the divisor for its level, and passes
						// their quotient to the bar as its fill.
						progressView.setItemText(String.valueOf(equip.d) + "/" + (int)BattlePanel.gradeDivisors[level]);
						progressView.setProcess(equip.d / BattlePanel.gradeDivisors[level]);
						PanelNode detail_size = (PanelNode)panel.findChildById(2);
						nextSprite = (ActionHandler3)detail_size.findChildById(1);
						nextLevelSprite = (ActionHandler3)detail_size.findChildById(35);
						// The next-level sprite stops at 9, so a level-9 item shows 9 on both
						// sides.
						if (level < 9)
						{
							nextLevelSprite.setActionIndex((byte)(level + 1));
						}
						else
						{
							nextLevelSprite.setActionIndex((byte)9);
						}
						// Reads petIconIds at level + 1, so that array needs an entry one past
						// every level this screen opens with.
						nextSprite.setGid((short)BattlePanel.petIconIds[level + 1], (byte)0, (byte)1, (byte)-1, false);
						bonusLabel = (TextDlgItem)panel.findChildById(30);
						bonusPercentLabel = (TextDlgItem)panel.findChildById(31);
						bonusLabel.setItemText("--");
						bonusPercentLabel.setItemText("--");
						// The close callback resets this shared flag to 0.
						GameNetHandler.gameState.byteAd = 3;
						EventBus.instance.playDialogue1(5849);
						break;
					}
					case 2 : 
					{
						PanelNode detail_size = (PanelNode)panel.findChildById(2);
						statLabel1 = (TextDlgItem)detail_size.findChildById(20);
						percentLabel1 = (TextDlgItem)detail_size.findChildById(21);
						statLabel3 = (TextDlgItem)detail_size.findChildById(22);
						percentLabel2 = (TextDlgItem)detail_size.findChildById(23);
						statLabel4 = (TextDlgItem)detail_size.findChildById(24);
						percentLabel3 = (TextDlgItem)detail_size.findChildById(25);
						statLabel5 = (TextDlgItem)detail_size.findChildById(26);
						percentLabel4 = (TextDlgItem)detail_size.findChildById(27);
						statLabel6 = (TextDlgItem)detail_size.findChildById(28);
						percentLabel5 = (TextDlgItem)detail_size.findChildById(29);
						statLabel7 = (TextDlgItem)detail_size.findChildById(30);
						percentLabel6 = (TextDlgItem)detail_size.findChildById(31);
						statLabel1.setItemText(String.valueOf(equip.e));
						statLabel3.setItemText(String.valueOf(equip.f));
						statLabel4.setItemText(String.valueOf(equip.g));
						statLabel5.setItemText(String.valueOf(equip.h));
						statLabel6.setItemText(String.valueOf(equip.i));
						statLabel7.setItemText(String.valueOf(equip.j));
						// Percent fields are stored in tenths: a u of 125 is shown as "12.5%". The
						// u, v, s, t, w, x order is repeated in every label set and in the copy on
						// event 121.
						percentLabel1.setItemText(String.valueOf(equip.u / 10.0) + "%");
						percentLabel2.setItemText(String.valueOf(equip.v / 10.0) + "%");
						percentLabel3.setItemText(String.valueOf(equip.s / 10.0) + "%");
						percentLabel4.setItemText(String.valueOf(equip.t / 10.0) + "%");
						percentLabel5.setItemText(String.valueOf(equip.w / 10.0) + "%");
						percentLabel6.setItemText(String.valueOf(equip.x / 10.0) + "%");
						GameNetHandler.gameState.byteAd = 4;
						EventBus.instance.playDialogue1(5850);
						break;
					}
				}
				BackGround.netHandler.showDialog(panel, true);
				// wait up to about a second for the effect sprite to be ready before centring it
				int i = 0;
				while (!progressBar.isInited())
				{
					SystemClock.sleep(10);
					i++;
					if (i >= 100)
						break;
				}
				// Centres the effect over the selector: selector at x 100 and 60 wide, effect 40
				// wide, gives 100 + (60 - 40) / 2 = 110.
				progressBar.setPositionX((short)(selector.getClientX() + (selector.width - progressBar.width) / 2));
				progressBar.setPositionY((short)(selector.getClientY() + (selector.height - progressBar.height) / 2));
				progressBar.resetInit();
				break;
			case - 7 : 
				if (panel != null)
				{
					if (panel.state != 1)
					{
						progressBar.setVisible(false);
						if (timer != null)
						{
							// Clearing the handle here stops startRefine from marking the same
							// timer done a second time.
							AniMovieThread.markDone(timer);
							timer = null;
						}
					}
				}
				break;
		}
	}
	
	/**
	 * This screen does no work in these callbacks, and each returns 0.
	 */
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
	
	/**
	 * Handles item events from the panel, the picker and the comparison window, keyed by event id.
	 * Every path returns 0, including the early returns where a start request is refused after a
	 * tooltip.
	 */
	@Override
	public final int onEvent(Item obj, short event)
	{
		switch (event)
		{
			case 100 : 
				// A pick with no tag attached is ignored, and the selection is kept.
				if (obj.tag != null)
				{
					StatusBlock item = (StatusBlock)obj.tag;
					selector.setItem(item);
					selector.tag = item;
					// Forwards event 50 to the picker instance after the choice is stored.
					MailSender.instance.onEvent(null, (short)50);
					switch (mode)
					{
						case 1 : 
							bonusLabel.setItemText("+" + upgradeCosts[((StatusBlock)obj.tag).quality]);
							if (level == 9)
							{
								bonusPercentLabel.setItemText("0%");
							}
							else
							{
								// Level 9 shows "0%" instead of reading the table; otherwise it
								// reads as in the table's example, such as quality 2 at level 1
								// reading column 2, 60, giving "6.0%".
								bonusPercentLabel.setItemText(String.valueOf(bonusTable[((StatusBlock)obj.tag).quality][level + 1] / 10.0) + "%");
							}
							EventBus.instance.playDialogue1(5855);
							break;
						case 2 : 
							EventBus.instance.playDialogue1(5856);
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
			case 120 : 
				// Reply layout is [4, flag, 0]: event 120 sends flag 1 and keeps the current
				// stats, event 121 sends flag 0 and applies the candidate.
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
				// The equipment under the battle bag cursor takes the candidate's values, field by
				// field, so both objects hold the same stats afterwards.
				Equipment dst = (Equipment)GameNetHandler.gameState.battle.bagCursor.tag;
				dst.c = pendingEquip.c;
				dst.e = pendingEquip.e;
				dst.f = pendingEquip.f;
				dst.g = pendingEquip.g;
				dst.h = pendingEquip.h;
				dst.i = pendingEquip.i;
				dst.j = pendingEquip.j;
				dst.s = pendingEquip.s;
				dst.t = pendingEquip.t;
				dst.u = pendingEquip.u;
				dst.v = pendingEquip.v;
				dst.w = pendingEquip.w;
				dst.x = pendingEquip.x;
				GameNetHandler.gameState.battle.refreshDetail(pendingEquip);
				// From here on equip is the candidate itself, and the main labels are refilled
				// from it.
				equip = pendingEquip;
				pendingEquip = null;
				statLabel1.setItemText(String.valueOf(equip.e));
				statLabel3.setItemText(String.valueOf(equip.f));
				statLabel4.setItemText(String.valueOf(equip.g));
				statLabel5.setItemText(String.valueOf(equip.h));
				statLabel6.setItemText(String.valueOf(equip.i));
				statLabel7.setItemText(String.valueOf(equip.j));
				percentLabel1.setItemText(String.valueOf(equip.u / 10.0) + "%");
				percentLabel2.setItemText(String.valueOf(equip.v / 10.0) + "%");
				percentLabel3.setItemText(String.valueOf(equip.s / 10.0) + "%");
				percentLabel4.setItemText(String.valueOf(equip.t / 10.0) + "%");
				percentLabel5.setItemText(String.valueOf(equip.w / 10.0) + "%");
				percentLabel6.setItemText(String.valueOf(equip.x / 10.0) + "%");
				break;
			case 4 : 
				switch (mode)
				{
					case 1 : 
						MailSender.open(this, (byte)11, (byte)-1, "选择");
						break;
					case 2 : 
						// Mode 2 passes the level to the picker capped at 4, so level 7 opens it
						// with 4.
						if (level >= 4)
						{
							MailSender.open(this, (byte)10, (byte)4, "选择");
						}
						else
						{
							MailSender.open(this, (byte)10, (byte)level, "选择");
						}
						// Set on the instance after open returns, so this must follow the open
						// call.
						MailSender.instance.allowHigherLevel = true;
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
					goldLabel.setItemText(String.valueOf(goldLabel.tag));
					buttons.setRectId(0);
				}
				else
				{
					buttons.setRectId(1);
					goldLabel.setItemText(String.valueOf(((Integer)goldLabel.tag).intValue() / 20));
				}
				break;
			case 50 : 
				// The break inside the lock ends the switch, so event 50 does not fall through
				// into event 10.
				synchronized (this)
				{
					panel.release();
					break;
				}
			case 10 : 
				switch (mode)
				{
					case 1 : 
						// Checks run in a fixed order: funds first, then the selected item, then
						// (in mode 1 only) whether the item is already at its limit; the first
						// failure shows a tooltip and sends nothing.
						if (bagCheck.isChecked())
						{
							// With a 9000 price, the checked path needs mapFlagU of at least 9000;
							// the unchecked path needs mapFlagV of at least 450.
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
						// The limit counts as reached only at level 9 with d exactly equal to that
						// level's divisor.
						if (level == 9 && equip.d == BattlePanel.gradeDivisors[9])
						{
							BackGround.gameThread.showToolTip("你真棒！这个坐骑已经进阶满了,不能再进阶了");
							return 0;
						}
						// Mode-1 request: byte 0 is 1 for the checked payment and 0 otherwise, the
						// item id starts at byte 1, and byte 3 is the low 8 bits of the slot.
						byte[] request = new byte[4];
						request[0] = (byte)(bagCheck.isChecked() ? 1 : 0);
						GameSocketThread.writeShortLE(((StatusBlock)selector.tag).itemId, request, 1);
						request[3] = (byte)(((StatusBlock)selector.tag).slot & 255);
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
						// Mode-2 request: byte 0 is the payment flag, the item id is written as an
						// int from byte 1, byte 5 holds the slot's low 8 bits, and byte 6 stays 0.
						request = new byte[7];
						request[0] = (byte)(bagCheck.isChecked() ? 1 : 0);
						GameSocketThread.writeIntLE(((StatusBlock)selector.tag).itemId, request, 1);
						request[5] = (byte)(((StatusBlock)selector.tag).slot & 255);
						connection.sendShortBytesPacket((short)0, (short)177, (byte)1, request);
						break;
				}
				break;
		}
		return 0;
	}
	
	@Override
	public final int onFinish(Window window, short event)
	{
		// Closing the comparison window drops only its reference; its label fields keep their old
		// widgets until the main window closes.
		if (window == subPanel)
		{
			subPanel = null;
		}
		else
		{
			// Closing anything else tears the comparison window down first and then drops every
			// main-panel widget, so later updates see a null panel. equip, pendingEquip and timer
			// are left as they are.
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
		// Requests the layout for actionCode, and its arrival comes back to this screen's onEvent
		// with key -31.
		BackGround.requestResource(actionCode, (byte)2, - 31, UpgradeScreen.this, (short)0, (byte)1, (byte)1);
		return 0;
	}
	
	@Override
	public final void reset()
	{
	}
	
	/**
	 * Restarts the effect with the given animation index and rechecks that the chosen item is
	 * still in the bag.
	 */
	public final void startRefine(byte actionIndex)
	{
		if (panel != null)
		{
			if (timer != null)
			{
				AniMovieThread.markDone(timer);
				timer = null;
			}
			// A new 2500 ms entry is queued for this screen after any earlier one is marked done.
			timer = GameNetHandler.scheduler.enqueue(UpgradeScreen.this, 1000 * 2 + 500);
			progressBar.setVisible(true);
			progressBar.setActionIndex(actionIndex);
			progressBar.setFrameIndex((byte)0);
			StatusBlock item = (StatusBlock)selector.tag;
			if (item == null)
			{
				selector.setItem((StatusBlock)null);
				selector.tag = null;
			}
			else
			{
				// keep the selected item only while the bag still holds it
				StatusBlock bagitem = BattleScene.hud.items[item.slot];
				// A slot that is empty, has a count of 0, or now holds another item id clears the
				// selection; otherwise the selector takes the slot's current count.
				if ((bagitem == null) || (bagitem.height == 0) || (item.itemId != bagitem.itemId))
				{
					selector.setItem((StatusBlock)null);
					selector.tag = null;
				}
				else
				{
					selector.setCount(bagitem.height);
				}
				switch (mode)
				{
					case 2 : 
						EventBus.instance.playDialogue1(5858);
						break;
				}
			}
		}
	}
	
	/**
	 * Takes the item's new state; in mode 2 it also takes a candidate that is shown next to it and
	 * kept until event 121 applies it.
	 */
	public final void updateEquipment(Equipment updated, Equipment candidate)
	{
		if (panel != null)
		{
			byte previousLevel = level;
			// Level is reread from the updated item, and the change is compared below.
			level = (byte)updated.b;
			equip = updated;
			levelSprite.setActionIndex(level);
			equipSprite.setGid(equip.a, (byte)0, (byte)1, (byte)0, false);
			goldLabel.tag = (level + 1) * 3000;
			goldLabel.setItemText(String.valueOf(goldLabel.tag));
			switch (mode)
			{
				case 1 : 
				{
					progressView.setItemText(String.valueOf(equip.d) + "/" + (int)BattlePanel.gradeDivisors[level]);
					progressView.setProcess(equip.d / BattlePanel.gradeDivisors[level]);
					// The sprites are only redrawn when the level changed, and then the current
					// sprite uses petIconIds[level] in place of the item's own id set just above.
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
					// Bonus labels are recomputed for the still-selected item at the new level,
					// and both show "--" when nothing is selected.
					StatusBlock item = (StatusBlock)selector.tag;
					if (item != null)
					{
						bonusLabel.setItemText("+" + upgradeCosts[item.quality]);
						if (level == 9)
						{
							bonusPercentLabel.setItemText("0%");
							break;
						}
						bonusPercentLabel.setItemText(String.valueOf(bonusTable[item.quality][level + 1] / 10.0) + "%");
						break;
					}
					bonusLabel.setItemText("--");
					bonusPercentLabel.setItemText("--");
					break;
				}
				case 2 : 
					pendingEquip = candidate;
					statLabel1.setItemText(String.valueOf(equip.e));
					statLabel3.setItemText(String.valueOf(equip.f));
					statLabel4.setItemText(String.valueOf(equip.g));
					statLabel5.setItemText(String.valueOf(equip.h));
					statLabel6.setItemText(String.valueOf(equip.i));
					statLabel7.setItemText(String.valueOf(equip.j));
					percentLabel1.setItemText(String.valueOf(equip.u / 10.0) + "%");
					percentLabel2.setItemText(String.valueOf(equip.v / 10.0) + "%");
					percentLabel3.setItemText(String.valueOf(equip.s / 10.0) + "%");
					percentLabel4.setItemText(String.valueOf(equip.t / 10.0) + "%");
					percentLabel5.setItemText(String.valueOf(equip.w / 10.0) + "%");
					percentLabel6.setItemText(String.valueOf(equip.x / 10.0) + "%");
					// comparison window: current values on one side, refined values on the other
					if (subPanel == null)
					{
						// The comparison layout is loaded directly with resource 173, not through
						// the -31 request path.
						byte[] layout = BackGround.loadResource(173, (byte)9, new LoadRequest());
						subPanel = BackGround.netHandler.createDialog(layout, 0, this);
						// Child 1 takes the candidate values and child 2 the current values, with
						// the same child ids 20 to 31 in both.
						PanelNode nextContainer = (PanelNode)subPanel.findChildById(1);
						subNextStatLabel1 = (TextDlgItem)nextContainer.findChildById(20);
						subNextPercentLabel1 = (TextDlgItem)nextContainer.findChildById(21);
						subNextStatLabel2 = (TextDlgItem)nextContainer.findChildById(22);
						subNextPercentLabel2 = (TextDlgItem)nextContainer.findChildById(23);
						subNextStatLabel3 = (TextDlgItem)nextContainer.findChildById(24);
						subNextPercentLabel3 = (TextDlgItem)nextContainer.findChildById(25);
						subNextStatLabel4 = (TextDlgItem)nextContainer.findChildById(26);
						subNextPercentLabel4 = (TextDlgItem)nextContainer.findChildById(27);
						subNextStatLabel5 = (TextDlgItem)nextContainer.findChildById(28);
						subNextPercentLabel5 = (TextDlgItem)nextContainer.findChildById(29);
						subNextStatLabel6 = (TextDlgItem)nextContainer.findChildById(30);
						subNextPercentLabel6 = (TextDlgItem)nextContainer.findChildById(31);
						PanelNode currentContainer = (PanelNode)subPanel.findChildById(2);
						subStatLabel1 = (TextDlgItem)currentContainer.findChildById(20);
						subPercentLabel1 = (TextDlgItem)currentContainer.findChildById(21);
						subStatLabel2 = (TextDlgItem)currentContainer.findChildById(22);
						subPercentLabel2 = (TextDlgItem)currentContainer.findChildById(23);
						subStatLabel3 = (TextDlgItem)currentContainer.findChildById(24);
						subPercentLabel3 = (TextDlgItem)currentContainer.findChildById(25);
						subStatLabel4 = (TextDlgItem)currentContainer.findChildById(26);
						subPercentLabel4 = (TextDlgItem)currentContainer.findChildById(27);
						subStatLabel5 = (TextDlgItem)currentContainer.findChildById(28);
						subPercentLabel5 = (TextDlgItem)currentContainer.findChildById(29);
						subStatLabel6 = (TextDlgItem)currentContainer.findChildById(30);
						subPercentLabel6 = (TextDlgItem)currentContainer.findChildById(31);
						BackGround.netHandler.showDialog(subPanel, true);
					}
					else
					{
						// An existing window is shown again, raised and focused, and not rebuilt;
						// its labels are refilled below in either case.
						subPanel.setVisible(true);
						BackGround.netHandler.moveToTop(subPanel);
						BackGround.netHandler.focusDialog(subPanel);
					}
					subStatLabel1.setItemText(String.valueOf(equip.e));
					subStatLabel2.setItemText(String.valueOf(equip.f));
					subStatLabel3.setItemText(String.valueOf(equip.g));
					subStatLabel4.setItemText(String.valueOf(equip.h));
					subStatLabel5.setItemText(String.valueOf(equip.i));
					subStatLabel6.setItemText(String.valueOf(equip.j));
					subPercentLabel1.setItemText(String.valueOf(equip.u / 10.0) + "%");
					subPercentLabel2.setItemText(String.valueOf(equip.v / 10.0) + "%");
					subPercentLabel3.setItemText(String.valueOf(equip.s / 10.0) + "%");
					subPercentLabel4.setItemText(String.valueOf(equip.t / 10.0) + "%");
					subPercentLabel5.setItemText(String.valueOf(equip.w / 10.0) + "%");
					subPercentLabel6.setItemText(String.valueOf(equip.x / 10.0) + "%");
					subNextStatLabel1.setItemText(String.valueOf(pendingEquip.e));
					subNextStatLabel2.setItemText(String.valueOf(pendingEquip.f));
					subNextStatLabel3.setItemText(String.valueOf(pendingEquip.g));
					subNextStatLabel4.setItemText(String.valueOf(pendingEquip.h));
					subNextStatLabel5.setItemText(String.valueOf(pendingEquip.i));
					subNextStatLabel6.setItemText(String.valueOf(pendingEquip.j));
					subNextPercentLabel1.setItemText(String.valueOf(pendingEquip.u / 10.0) + "%");
					subNextPercentLabel2.setItemText(String.valueOf(pendingEquip.v / 10.0) + "%");
					subNextPercentLabel3.setItemText(String.valueOf(pendingEquip.s / 10.0) + "%");
					subNextPercentLabel4.setItemText(String.valueOf(pendingEquip.t / 10.0) + "%");
					subNextPercentLabel5.setItemText(String.valueOf(pendingEquip.w / 10.0) + "%");
					subNextPercentLabel6.setItemText(String.valueOf(pendingEquip.x / 10.0) + "%");
					break;
			}
		}
	}
}
