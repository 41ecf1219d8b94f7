/*
 * Runnable that calls the native BringToTop on a dialog handle, then clears pending[0] so a thread
 * polling that flag can stop waiting.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class BringToTopTask implements Runnable {
	final Window dialog;
	private final boolean[] pending;
	private final long handle;

	BringToTopTask(Window d, long handle, boolean[] pending) {
		dialog = d;
		this.handle = handle;
		this.pending = pending;
	}

	@Override
	public final void run() {
		Cocos2dxSyGame.BringToTop(handle);
		pending[0] = false;
	}

}
