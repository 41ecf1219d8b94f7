package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class MapReloadTask implements Runnable {
	final BattleScene game;
	private final short x;
	private final short y;
	private final long addr;

	MapReloadTask(BattleScene game, short x, short y, long addr) {
		this.game = game;
		this.x = x;
		this.y = y;
		this.addr = addr;
	}

	@Override
	public final void run() {
		BattleScene.loadMap(this.game.mapId, this.x, this.y);
		// After the map loads, a differing addr moves the native user, curCharacter and curMapData
		// all back to sessionKey.
		if (this.addr != this.game.sessionKey) {
			Cocos2dxSyGame.ResetMainUserAddr(this.game.sessionKey);
			this.game.curCharacter.sessionId = this.game.sessionKey;
			this.game.curMapData.addr = this.game.sessionKey;
		}
	}
}
