/*
 * Sets the zoom on handles[0] to percent / 100, so 80 gives 0.8, then releases that handle. Other
 * elements of handles are not touched.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ZoomPercentReleaseTask implements Runnable {
	final CommandHandler owner;
	private final long[] handles;
	private final short percent;

	ZoomPercentReleaseTask(CommandHandler owner, long[] handles, short percent) {
		this.owner = owner;
		this.handles = handles;
		this.percent = percent;
	}

	public final void run() {
		Cocos2dxSyGame.SetZoom(handles[0], percent / 100.0F);
		Cocos2dxSyGame.Release(handles[0]);
	}
}
