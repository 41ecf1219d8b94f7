/*
 * Runs a side dialog that slides in and out, and routes presses on its menu items to battle, panel
 * and screen actions. Case 2 and case 31 of onEvent(Item, short) call startRewardTimer, which
 * picks the slide direction, clears the inited flag on three windows and schedules this object.
 * onEvent(int, ...) with code -7 then moves mainSprite on each tick and, after 100 ms, shows or
 * removes the dialog and sets the flags again. setCurrentItem and releaseItem track the selected
 * item by flipping the low bit of its action index.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class AdRewardScene extends ObjectBase implements ActionListener {

	ActionHandler3 activeItem;

	ActionHandler3 adButton;

	/**
	 * Set to the HUD packet encoder's chatView by RewardInitTask; its client y becomes startZ.
	 */
	Window backSprite;

	GameNetHandler gameHost;

	BattleScene gameState;

	ActionHandler3 currentItem;

	boolean adShown;

	Window dimmedSprite;

	Window mainSprite;

	Window shadowSprite;

	/**
	 * Non-null while a slide tick is scheduled; startRewardTimer enqueues only when it is null,
	 * and the final tick marks it done and clears it.
	 */
	SlotEntry rewardTimer;

	SkillTreePanel rewardMenu;

	/**
	 * Holds dimmedSprite's client y, not an x. The constructor's -1000 means nothing has been
	 * captured yet, so the first case-2 press also captures startY, startZ and startX.
	 */
	short baseX;

	long startTime;

	/**
	 * Signed slide distance: mainSprite.width when opening and minus the width when closing. Its
	 * sign picks what the last tick does.
	 */
	short rewardAmount;

	/**
	 * Final x of mainSprite: startX when opening, BackGround.originX when closing.
	 */
	short savedX;

	short startX;

	short savedY;

	short startY;

	short savedZ;

	short startZ;

	short savedW;

	/**
	 * Whether ChatScene.pauseScene was visible when the dialog opened, so the closing tick can
	 * show it again.
	 */
	boolean wasPlaying;
    
    public AdRewardScene(GameNetHandler scene) {
        this.gameHost = scene;
        this.gameState = GameNetHandler.gameState;
        this.adShown = false;
        this.dimmedSprite = null;
        this.rewardTimer = null;
        this.baseX = -1000;
    }
    
    // press effect: shift the sprite by 2 pixels, wait, then move it back
    private static void resetSprite(ActionHandler3 param1DlgItemSprite) {
        param1DlgItemSprite.refreshClientXY();
        param1DlgItemSprite.clientOrgX = param1DlgItemSprite.clientX;
        param1DlgItemSprite.clientOrgY = param1DlgItemSprite.clientY;
        param1DlgItemSprite.setPositionByWinPos((short)(param1DlgItemSprite.clientX + 2), (short)(param1DlgItemSprite.clientY + 2));
        BackGround.delay(150);
        param1DlgItemSprite.setPositionByWinPos(param1DlgItemSprite.clientOrgX, param1DlgItemSprite.clientOrgY);
    }


	/**
	 * Action indices come in even/odd pairs: the old item drops from odd to even (5 becomes 4) and
	 * the new one rises from even to odd (4 becomes 5). Selecting the item that is already current
	 * changes nothing. spr must be an ActionHandler3, or the cast throws.
	 */
	private void setCurrentItem(Item spr) {
		if (this.currentItem != spr) {
			if (this.currentItem != null) {
				int _tmp = this.currentItem.getActionIndex();
				if (_tmp % 2 == 1) {
					this.currentItem.setActionIndex((byte) (_tmp - 1));
				}
			}
			this.currentItem = (ActionHandler3) spr;
			int _t = this.currentItem.getActionIndex();
			if (_t % 2 == 0) {
				this.currentItem.setActionIndex((byte) (_t + 1));
			}
		}
		this.currentItem = (ActionHandler3) spr;
	}

	@Override
	public final byte onPress(int parm1, int parm2, byte parm3) {
		return 0;
	}

	@Override
	public final int getState(int parm1) {
		return 0;
	}

	/**
	 * When the main dialog finishes, the references to it and to shadowSprite are dropped after
	 * shadowSprite is reset, so the next checkAdReady requests the resource again.
	 */
	@Override
	public final int onFinish(Window dialog, short n) {
        if (dialog == this.mainSprite) {
            this.mainSprite = null;
            if (this.shadowSprite != null) {
                this.shadowSprite.reset();
            }
            this.shadowSprite = null;
        }
		return 0;
	}

	@Override
	public final int getCost(Item spr) {
		return 0;
	}

	@Override
	public final int onEvent(Item spr, short event) {
		// Only items of kind -62 are dispatched. Any other kind sends command 126 (a press on the dialog background).
		if (spr.kind != -62) {
			BackGround.netHandler.sendCommand(126);
		} else {
			switch (event) {
			// Cases 1 and 3 differ only in the pet state passed, 4 or 0, before the battle's
			// onFinish runs.
			case 1:
				setCurrentItem(spr);
				this.gameState.battle.currentMode = this.gameState.playerId;
				this.gameState.battle.setPetState((byte) 4);
				this.gameState.battle.onFinish();
				resetSprite(currentItem);
				break;
			case 2:
			{
        		// The -1000 sentinel makes this capture run once; startRewardTimer reuses these
        		// values as slide end points on every later press.
        		if (this.baseX == -1000) {
        			this.dimmedSprite.refreshClientXY();
        			this.baseX = this.dimmedSprite.clientY;
        			this.shadowSprite.refreshClientXY();
        			this.startY = this.shadowSprite.clientY;
        			this.backSprite.refreshClientXY();
        			this.startZ = this.backSprite.clientY;
        			// For example, originX 0, clientOrgY 300 and width 200 give startX 300 - 200 =
        			// 100.
        			this.startX = (short)(BackGround.originX + this.mainSprite.clientOrgY - this.mainSprite.width);
        		}
        		startRewardTimer();
        		ActionHandler3 spr1 = (ActionHandler3)spr;
	        	resetSprite(spr1);
        		break;
			}
			case 31:
			{
        		ActionHandler3 spr1 = (ActionHandler3)spr;
	        	resetSprite(spr1);
        		// Case 31 only closes: it starts a slide only while mainSprite is visible, so it
        		// never opens the dialog.
        		if (this.mainSprite.isVisibleFlag()) {
        			startRewardTimer();
        		}
        		break;
			}
			case 3:
				setCurrentItem(spr);
				GameNetHandler.gameState.battle.currentMode = GameNetHandler.gameState.playerId;
				GameNetHandler.gameState.battle.setPetState((byte) 0);
				GameNetHandler.gameState.battle.onFinish();
				resetSprite(currentItem);
				break;
			case 4:
				setCurrentItem(spr);
	        	if (this.rewardMenu == null) {
	        		this.rewardMenu = new SkillTreePanel(GameNetHandler.gameState);
	        	}
	   			this.rewardMenu.onFinish();
	   			resetSprite(currentItem);
				break;
		case 6:
				setCurrentItem(spr);
				CourtScreen.ensureLoaded();
				resetSprite(currentItem);
			break;
		case 7:
				setCurrentItem(spr);
				ChatScreen.show();
				resetSprite(currentItem);
			break;
		// The char labels are the codes 8, 10 and 13, matched against the short event.
		case '\b':
				setCurrentItem(spr);
	        	ClanManager.refresh();
	   			resetSprite(currentItem);
			break;
		case '\n':
				setCurrentItem(spr);
	        	new GameConfig();
	   			resetSprite(currentItem);
			break;
		case 11:
				setCurrentItem(spr);
	        	TeamPanel.show();
	   			resetSprite(currentItem);
			break;
		case '\r':
				resetSprite((ActionHandler3)spr);
				BattleScene.hud.packetBuffer.onFinish();
			break;
		default:
			break;
			}
		}
		return 0;
	}

	/**
	 * onHit, onHitRange and onRecover answer 1 and the other listener callbacks answer 0, without
	 * reading or changing any state.
	 */
	@Override
	public final int onHit(Item spr, short length, int mask) {
		return 1;
	}

	@Override
	public final int onHitRange(Item spr, short length, int mask, int pos) {
		return 1;
	}

	@Override
	public final void reset() {
	}

	@Override
	protected final void onEvent(int sourceId, int targetId, int code, int value, Object data) {
        if (code == -7) {
        	// slide the main dialog over 100 ms
        	long timer = System.currentTimeMillis() - this.startTime;
        	// A negative rewardAmount means the slide was closing, so the last tick removes the
        	// dialog and shows the ad button. A positive one shows the dialog, focuses it and
        	// hides the ad button.
        	if (timer >= 100L) {
        		this.mainSprite.setPositionX(this.savedX);
        		if (this.rewardAmount < 0) {
                	this.mainSprite.setVisible(false);
                	this.gameHost.removeDialog(this.mainSprite);
                	this.adButton.setVisible(true);
                	if (this.wasPlaying) {
						ChatScene.pauseScene.setVisible(true);
                	}
        		} else {
                	this.gameHost.showDialog(this.mainSprite, true);
                	this.gameHost.focusDialog(this.mainSprite);
                	this.adButton.setVisible(false);
        		}
        		// Setting inited again lets startRewardTimer run.
        		this.dimmedSprite.inited = true;
        		this.shadowSprite.inited = true;
        		this.backSprite.inited = true;
        		AniMovieThread.markDone(this.rewardTimer);
        		this.rewardTimer = null;
        	} else {
        		// Linear slide: with rewardAmount 200 and 50 ms elapsed, x = 200 - 200*50/100 =
        		// 100, so mainSprite sits 100 right of savedX and reaches savedX at 100 ms.
        		short x = (short)(int)(this.rewardAmount - (this.rewardAmount * timer / 100L));
        		this.mainSprite.setPositionX((short)(x + this.savedX));
        	}
        }
	}

	public final void setDimmed(boolean value) {
		if (value) {
			// Dims the first child and the one after it to alpha 96. Passing false restores full
			// opacity, 255.
			this.dimmedSprite.topChildren.setItemAlpha((short)96);
			((Item) this.dimmedSprite.topChildren.prev).setItemAlpha((short)96);
		} else {
			this.dimmedSprite.topChildren.setItemAlpha((short)255);
			((Item) this.dimmedSprite.topChildren.prev).setItemAlpha((short)255);
		}
	}

	@Override
	protected final byte onFinish() {
		return 0;
	}

	@Override
	public final int onRemove(Item spr, short length) {
		return 0;
	}

	@Override
	public final int onRecover(Item spr, short length, int mask) {
		return 1;
	}

	/**
	 * Clears the selection only when currentItem's dataSource equals value, lowering its odd
	 * action index to even as setCurrentItem does.
	 */
	public final void releaseItem(int value) {
		if (this.currentItem != null && this.currentItem.dataSource == value) {
			int _tmp = this.currentItem.getActionIndex();
			if (_tmp % 2 == 1) {
				this.currentItem.setActionIndex((byte) (_tmp - 1));
			}
			this.currentItem = null;
		}
	}

	/**
	 * The null checks let this run before the windows exist. Passing false also closes the main
	 * dialog and shows the ad button; passing true does not reopen the dialog.
	 */
	final void setRunning(boolean value) {
		if (this.shadowSprite != null) {
        	this.shadowSprite.setVisible(value);
        }
        if (this.dimmedSprite != null) {
        	this.dimmedSprite.setVisible(value);
        }
        if (this.mainSprite != null && !value) {
        	this.mainSprite.setVisible(false);
        	this.gameHost.removeDialog(this.mainSprite);
        	this.adButton.setVisible(true);
        }
	}

	@Override
	public final int onStart(Item spr, short length) {
		return 0;
	}

	@Override
	protected final void onExit() {
	}

	/**
	 * Unlike setRunning, this has no null checks, so both windows must already exist.
	 */
	final void setSpritesEnabled(boolean value) {
		this.shadowSprite.setVisible(value);
		this.dimmedSprite.setVisible(value);
	}

	@Override
	public final int onEnd(Item spr, short length) {
		return 0;
	}

	final void startRewardTimer() {
		// inited stays false while a slide runs, so repeated presses are ignored until onCustom
		// ends it.
		if (this.dimmedSprite.inited) {
        	this.dimmedSprite.inited = false;
        	this.shadowSprite.inited = false;
        	this.backSprite.inited = false;
			// A visible dialog means this press closes it; otherwise the press opens it.
			if (this.mainSprite.isVisibleFlag()) {
	       		this.savedX = BackGround.originX;
	       		this.savedY = this.baseX;
	       		this.savedZ = this.startY;
	       		this.savedW = this.startZ;
	       		this.rewardAmount = (short)(-this.mainSprite.width);
	       	} else {
	       		// The pause scene is hidden while the dialog is open, and its earlier visibility
	       		// is kept for the closing tick.
	       		if (ChatScene.pauseScene != null) {
	       			this.wasPlaying = ChatScene.pauseScene.isVisibleFlag();
	       			if (this.wasPlaying) {
	       				ChatScene.pauseScene.setVisible(false);
	       			}
	       		} else {
	           		this.wasPlaying = false;
	       		}
	       		this.savedX = this.startX;
	       		this.savedY = (short)(this.baseX - this.mainSprite.width);
	       		this.savedZ = (short)(this.startY - this.mainSprite.width);
	       		this.savedW = (short)(this.startZ - this.mainSprite.width);
	       		this.rewardAmount = this.mainSprite.width;
	       		// A handle of 0 counts as not shown, without asking Cocos2dxSyGame. A dialog the
	       		// native side does not report as shown starts a slide offset by its width;
	       		// otherwise it is placed at originX at once.
	       		long dialog = this.mainSprite.dialogHandle;
	       		boolean alreadyVisible;
	       		if (dialog != 0) {
	       			alreadyVisible = Cocos2dxSyGame.IsShowMe(dialog);
	       		} else {
	       			alreadyVisible = false;
	       		}
	       		if (!alreadyVisible) {
	               	this.mainSprite.setSlideOffset(this.mainSprite.width);
	               	this.mainSprite.startSlide();
	       		} else {
	       			this.mainSprite.setPositionX(BackGround.originX);
	       		}
           		this.mainSprite.setVisible(true);
	       	}
       		// A timer from an earlier slide is kept if it is still set, but startTime is reset on
       		// every start, so the 100 ms counts from this press.
       		if (this.rewardTimer == null) {
       			this.rewardTimer = GameNetHandler.scheduler.enqueue(this, 50);
       		}
	  		this.startTime = System.currentTimeMillis();
        }
	}

	public final void showRewardMenu() {
    	if (this.rewardMenu == null) {
    		this.rewardMenu = new SkillTreePanel(GameNetHandler.gameState);
    	}
    	this.rewardMenu.onFinish();
	}

	/**
	 * With no dialog yet, resource 91 is requested with this object passed along. Once mainSprite
	 * exists, it is made visible and shown only if it is hidden.
	 */
	protected final void checkAdReady() {
		if (this.mainSprite == null) {
			BackGround.requestResource(91, (byte)2, 0, this, (short)0, (byte) 1, (byte) 3);
		} else {
			if (!mainSprite.isVisibleFlag()) {
				mainSprite.setVisible(true);
				gameHost.showDialog(mainSprite, true);
			}
		}
	}
}
