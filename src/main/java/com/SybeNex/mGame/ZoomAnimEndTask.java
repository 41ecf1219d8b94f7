/*
 * Applies the owner's final target zoom, then releases the native handle; the release comes second
 * because SetZoom still needs the handle.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ZoomAnimEndTask implements Runnable {
	final ZoomAnimTask owner;

	ZoomAnimEndTask(ZoomAnimTask owner) {
		this.owner = owner;
	}

	public final void run() {
		Cocos2dxSyGame.SetZoom(owner.handle, owner.targetZoom);
		Cocos2dxSyGame.Release(owner.handle);
	}
}
