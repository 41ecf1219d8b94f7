/*
 * Asks the native layer for an enemy matching kind and stores the handle in handles[0]. A found
 * handle opens a session in charList[0] and stamps its last-use time; when none is found, -1 is
 * stored.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class TargetQueryTask implements Runnable {
	final BattleScene game;
	private final byte kind;
	private final long[] handles;

	TargetQueryTask(BattleScene game, long[] handles, byte kind) {
		this.game = game;
		this.handles = handles;
		this.kind = kind;
	}

	@Override
	public final void run() {
		this.handles[0] = Cocos2dxSyGame.FindEnemy((short) 28, this.kind);
		if (this.handles[0] != 0L) {
			this.game.charList[0].openSession(this.handles[0], true);
			this.game.charList[0].session.lastUseTime = System.currentTimeMillis();
			return;
		}
		this.handles[0] = -1L;
	}
}
