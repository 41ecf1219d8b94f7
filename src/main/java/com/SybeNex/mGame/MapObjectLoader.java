/*
 * Looks up the map object at (x, y) through Cocos2dxSyGame and stores its handle in the shared
 * result[0]. A found handle is retained, and a miss is written as -1, so run never leaves 0 there.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MapObjectLoader implements Runnable {
	final GameNetHandler owner;

	MapObjectLoader(GameNetHandler handler, long[] result, int x, int y) {
		super();
		this.owner = handler;
		this.result = result;
		this.x = x;
		this.y = y;
	}

	private final int x;
	private final int y;
	private final long[] result;

	@Override
	public final void run() {
		this.result[0] = Cocos2dxSyGame.GetMapLatObjByPt(this.x, this.y);
		if (this.result[0] != 0L) {
			Cocos2dxSyGame.Retain(this.result[0]);
		} else {
			this.result[0] = -1L;
		}

	}
}
