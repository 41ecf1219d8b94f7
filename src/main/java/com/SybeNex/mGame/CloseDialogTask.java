/*
 * Runnable that closes a native dialog by its handle when run, so the close can be posted to
 * another thread.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class CloseDialogTask implements Runnable {
	final Window dialog;
	private final long handle;

	CloseDialogTask(Window d, long handle) {
		dialog = d;
		this.handle = handle;
	}

	@Override
	public final void run() {
		Cocos2dxSyGame.CloseMe(handle);
	}

}
