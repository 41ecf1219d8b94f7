/*
 * Passes a stored x and y to Cocos2dxSyGame.SetMapLayerPos when run, so a CommandHandler can post
 * the call to another thread.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SetMapLayerPosTask implements Runnable {

	final CommandHandler owner;
	private final float posX,posY;
	SetMapLayerPosTask(CommandHandler commandhandler,float posX, float posY) {
		this.owner = commandhandler;
		this.posX = posX;
		this.posY = posY;
	}
	public final void run() {
		Cocos2dxSyGame.SetMapLayerPos(posX,posY);
	}
}
