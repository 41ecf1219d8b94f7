/*
 * Blocks its own thread for ten seconds, then tells the background to exit the game with code 0.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

final class ExitAfterDelay implements Runnable {

	final RealNameAuth owner;
	
	ExitAfterDelay( RealNameAuth owner )
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		SystemClock.sleep( 10000 );
		GameNetHandler.backGround.OnExit( (short)0 );
	}

}
