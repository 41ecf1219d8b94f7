/*
 * Sets the zoom linearly between start and target by the elapsed fraction. It reads owner.now when
 * run, not when posted.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ZoomAnimStepTask implements Runnable {
	final ZoomAnimTask owner;

	ZoomAnimStepTask(ZoomAnimTask owner) {
		this.owner = owner;
	}

	public final void run() {
		float zoom = owner.startZoom + owner.zoomDelta * ((float) (owner.now - owner.startTime) / (float) owner.durationMs);
		Cocos2dxSyGame.SetZoom(owner.handle, zoom);
	}
}
