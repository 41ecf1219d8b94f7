/*
 * Runnable that removes its MapEffect's native effect from the map and then clears effectHandle so
 * the owner treats the effect as absent.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class RemoveEffectTask implements Runnable {

	final MapEffect owner;

	RemoveEffectTask(MapEffect owner) {
		this.owner = owner;
	}

	public final void run() {
		Cocos2dxSyGame.RemoveEffect(this.owner.mapHandle, this.owner.effectHandle);
		this.owner.effectHandle = 0L;
	}
}
