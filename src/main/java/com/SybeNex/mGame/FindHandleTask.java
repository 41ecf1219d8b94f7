/*
 * Looks up the native handle for addr and writes it into handles[0]. A non-zero handle is
 * retained; a zero result is stored as -1 instead.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class FindHandleTask implements Runnable {
	private final long addr;
	private final long[] handles;

	FindHandleTask(long[] handles, long addr) {
		this.handles = handles;
		this.addr = addr;
	}

	@Override
	public final void run() {
		this.handles[0] = Cocos2dxSyGame.EGetHandleByAddr(this.addr);
		if (this.handles[0] != 0L) {
			Cocos2dxSyGame.Retain(this.handles[0]);
		} else {
			this.handles[0] = -1L;
		}
	}
}
