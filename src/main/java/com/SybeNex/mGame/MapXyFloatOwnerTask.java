/*
 * Moves the map view to float coordinates (x, y) when run; it matches MapXyFloatTask but is held
 * by a CommandHandler.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MapXyFloatOwnerTask implements Runnable {
	final CommandHandler owner;
	private final float x;
	private final float y;
	MapXyFloatOwnerTask(CommandHandler owner, float x, float y) {
		this.owner = owner;
		this.x = x;
		this.y = y;
	}
	public final void run() {
		Cocos2dxSyGame.SetMapXYPos(x, y);
	}
}
