/*
 * Runnable that forwards a moved handle and an anchor handle to Cocos2dxSyGame.InsertAt when run,
 * so the native reorder runs wherever it is posted.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class InsertAtTask implements Runnable {
	private final  long movedId;
	private final  long anchorId;
	final TrusteeOrderListener owner;

	InsertAtTask(TrusteeOrderListener owner,long movedId, long anchorId) {
		this.owner = owner;
		this.movedId = movedId;
		this.anchorId = anchorId;
	}

	@Override
	public final void run() {
		Cocos2dxSyGame.InsertAt(this.movedId, this.anchorId);
	}
}
