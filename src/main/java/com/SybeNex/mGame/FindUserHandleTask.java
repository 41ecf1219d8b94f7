/*
 * Writes into handles[0] the user handle the native layer returns for addr. A non-zero handle is
 * logged to stderr and retained; a zero result is stored as -1.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class FindUserHandleTask implements Runnable {
	private final long addr;
	private final long[] handles;

	FindUserHandleTask(long[] handles, long addr) {
		this.handles = handles;
		this.addr = addr;
	}

	@Override
	public final void run() {
		this.handles[0] = Cocos2dxSyGame.GetUserHandleByAddr(this.addr);
		if (this.handles[0] != 0L) {
			System.err.println("Retain from MainUser GetUserHandleByAddr:" + this.handles[0]);
			Cocos2dxSyGame.Retain(this.handles[0]);
		} else {
			this.handles[0] = -1L;
		}
	}
}
