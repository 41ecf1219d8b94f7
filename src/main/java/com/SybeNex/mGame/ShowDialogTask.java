/*
 * Runnable that shows a native dialog by its handle when run; Window posts it after starting the
 * dialogue clip.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ShowDialogTask implements Runnable {
	final Window dialog;
	private final long handle;

	ShowDialogTask(Window d, long handle) {
		dialog = d;
		this.handle = handle;
	}

	@Override
	public final void run() {
		Cocos2dxSyGame.ShowDialog(handle);
	}

}
