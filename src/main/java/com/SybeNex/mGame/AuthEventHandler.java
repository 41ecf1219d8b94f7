/*
 * Reacts to event codes from the dialog that demands real-name authentication: 89 exits the game,
 * 88 closes this dialog and the owner's auth window, and 50 does so unless the auth mode forbids
 * it.
 */
package com.SybeNex.mGame;

final class AuthEventHandler extends BaseActor {
	final RealNameAuth owner7;
	
	AuthEventHandler( RealNameAuth owner )
	{
		owner7 = owner;
	}

	@Override
	public final int onFinish(Window window, short code) 
	{
		return 0;
	}
	
	@Override
	public final int onEvent(Item node, short code)
	{
		if( code == 89 ) {
			GameNetHandler.backGround.OnExit( (short)0 );
		}
		else if( code == 88 ) {
			if( owner7.request != null ) {
				owner7.request.release();
			}
			BackGround.netHandler.focusDialog(null);
			((Window)node.parent).release();
		}
		else if( code == 50 ) {
			// In auth mode 2 the dialog stays open and only a tooltip is shown.
			if( GameNetHandler.gameState.authMode == 2 ) {
				BackGround.gameThread.showToolTip("必须实名认证才能开始游戏哦！请先认证！");
			}
			else {
				((Window)node.parent).release();
				if( owner7.request != null ) {
					owner7.request.release();
				}
			}
		}
		return 0;
	}

}
