/*
 * Drives a single real-name authentication window with a 180-second countdown shown in its
 * progress text. The timer enqueued with the scheduler drives the five-argument onEvent, which
 * decrements the countdown and starts background queries at 150, 90 and 5. startVerify lets only
 * one query run at a time by clearing verifying until onResponse sets it again. onResponse copies
 * the reply into the global game state. It then closes the window, shows a message, starts a
 * delayed exit, or opens a second dialog handled by AuthEventHandler.
 */
package com.SybeNex.mGame;

public final class RealNameAuth extends ObjectBase implements ActionListener {
	public static RealNameAuth  instance;
	/**
	 * Null means no window is built; onResponse ignores replies while it is null.
	 */
	Window  request;
	TextDlgItem  progressText;
	SlotEntry  timer;  //计时器
	int  countdown;  //实名认证剩余时间
	boolean  verifying;  //为true时允许发起新的验证请求

	/**
	 * Reuses the single instance. Resetting state to 0 marks it open again before onFinish
	 * either rebuilds or resets the window.
	 */
	public static void start3()  //打开或重新打开
	{
		if( null == instance ) {
			instance = new RealNameAuth();
		}
		else {
			instance.state = 0;
		}
		instance.onFinish();
	}

	@Override
	public final byte onPress(int x, int y, byte action)
	{
		return (byte)0;
	}

	@Override
	public final int getState(int code)
	{
		return 0;
	}

	@Override
	public final int onFinish(Window window, short code)
	{
		// With request cleared, the next onFinish rebuilds the window and timer instead of only
		// resetting the countdown.
		state = 1;
		request = null;
		progressText = null;
		GameNetHandler.scheduler.markDone(timer);
		timer = null;
		return 0;
	}

	@Override protected final void onEvent(int i, int j, int k, int l, Object o)
	{
		countdown--;
		// Queries at 150 and 90 can succeed early, but a failed one changes nothing unless forced,
		// because onResponse acts on failure only at 5 or below.
		if( countdown == 150 || countdown == 90 ) {
			startVerify( false );
		}
		else if( countdown == 5 ) {
			startVerify( false );
		}
		else if( countdown < 0 ) {
			countdown = 0;
		}
		progressText.setItemText( "实名认证中...("+countdown+")" );
	}

	@Override
	public final int getCost(Item node)
	{
		return 0;
	}

	@Override
	public final int onEvent(Item node, short code)
	{
		return 0;
	}

	@Override
	public final int onHit(Item node, short code, int value)
	{
		return 0;
	}

	@Override
	public final int onHitRange(Item node, short code, int value, int extra)
	{
		return 0;
	}

	@Override public final void reset()
	{
	}

	@Override protected final byte onFinish() //此窗口是单例应用
	{
		if( null == request ) {
			byte[] packet = BackGround.loadResource( 192, (byte)0x9, new LoadRequest() );
			request = BackGround.netHandler.createDialog( packet, 0, (ActionListener)this );
			// Child 2 of the built window is the text that shows the countdown.
			progressText = (TextDlgItem)request.findChildById( 2 );
			// The timer is created only on the first build; reopening keeps the existing timer.
			timer = GameNetHandler.scheduler.enqueue( this, 1000 );
			countdown = 180;
			verifying = true;
			//显示对话框
			BackGround.netHandler.showDialog( request, true );
		}
		else {
			// Reopening only restarts the countdown and allows a new query.
			countdown = 180;
			verifying = true;
			progressText.setItemText( "实名认证中...(180)" );
		}
		return 0;
	}

	@Override
	public final int onRemove(Item node, short code)
	{
		return 0;
	}

	@Override
	public final int onRecover(Item node, short code, int value)
	{
		return 0;
	}

	@Override
	public final int onStart(Item node, short code)
	{
		return 0;
	}

	@Override protected final void onExit()
	{
	}

	@Override
	public final int onEnd(Item node, short code)
	{
		return 0;
	}
	
	public final void startVerify( boolean force )
	{
		// While a query is in flight this does nothing; onResponse sets the flag back to true.
		if( verifying ) {
			verifying = false;
			new Thread( new AuthRequestTask( this, force ) ).start();
		}
	}
	
	public final void onResponse( byte[] data, boolean force )
	{
		// Set again first, so a reply that arrives after the window closed still allows the next
		// query.
		verifying = true;
		Window dialog = request;
		if( null == dialog ) return;
		
		if( data == null ) {
			// A failed query opens the demand dialog only when forced or within the last 5
			// seconds; otherwise the countdown goes on and later checks retry.
			if( force || countdown <= 5 ) {
				sendAuthRequest();
				if( dialog != null ) {
					dialog.release();
				}
			}
		}
		else {
			BattleScene state = GameNetHandler.gameState;
			// Offsets: name 6, id 38, status 70, mode 71. Byte 72 is read as the play policy only
			// when status is -1, and sets whether the play time allows play.
			state.authName = GameSocketThread.readUnicodeString( data, 6 );
			state.authId = GameSocketThread.readAsciiString( data, 38 );
			state.authStatus = data[70];
			state.authMode = data[71];
			if( state.authStatus == -1 ) {
				GameNetHandler.gameState.authStatus = -1;
				state.playPolicy = data[72];
				// policy 0: a minor outside the play time, whom entering a server tells so (114, 116)
				GameNetHandler.backGround.playTimeAllowed = state.playPolicy != 0;
			}
			else {
				state.playPolicy = -1;
			}
			// In mode 0 nothing else happens, so the window stays open and the countdown
			// continues.
			if( state.authMode != 0 ) {
				if( state.authStatus != -1 ) {
					// An unfinished status is handled like a failed query.
					if( force || countdown <= 5 ) {
						sendAuthRequest();
						if( dialog != null ) {
							dialog.release();
						}
					}
				}
				else {
					// Any nonzero policy closes the window; policy 1 and other values show
					// different success messages.
					if( state.playPolicy != 0 ) {
						dialog.release();
						if( state.playPolicy == 1 ) {
							BattleScene.showMessage( "您已经实名认证成功！可以尽情愉快的游戏!", 1 );
							BackGround.showNotice( "您已经实名认证成功！可以尽情愉快的游戏!" );
						}
						else {
							BattleScene.showMessage( "您已经实名认证成功！现在可以尽情愉快的游戏(周末及节假日20-21点)", 1 );
							BackGround.showNotice( "您已经实名认证成功！现在可以尽情愉快的游戏(周末及节假日20-21点)!" );
						}
					}
					else if( GameNetHandler.backGround.exitOnRestriction ) {
						MessageDialog.showDialogWithListener( (short)10, "温馨提醒", "退出", "实名认证成功，请在周末及节假日20-21点享受游戏\r\n游戏将在10秒后退出!", null );
						dialog.release();
						new Thread( new ExitAfterDelay( this ) ).start();
					}
					else {
						MessageDialog.showDialogWithListener( (short)10, "温馨提醒", "确定", "您未满18岁，请在规定时间进入游戏。如当前实名认证信息有误，请登陆角色重新认证！", null );
						dialog.release();
					}
				}
			}
		}
	}

	/**
	 * Opens the demand dialog whose events AuthEventHandler handles; callers then release the auth
	 * window.
	 */
	private void sendAuthRequest() //要求实名认证
	{
		byte[] packet = BackGround.loadResource( 193, (byte)0x9, new LoadRequest() );
		Window verifyWindow = BackGround.netHandler.createDialog( packet, 0, new AuthEventHandler( this ) );
		BackGround.netHandler.showDialog( verifyWindow, true );
	}
}
