package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

// 根据NPCID缩放
final class ZoomByNpcTask implements Runnable {
	final CommandHandler owner;
	private final short npcId;
	private final short zoom;

	ZoomByNpcTask(CommandHandler owner, short npcId, short zoom) {
		this.owner = owner;
		this.npcId = npcId;
		this.zoom = zoom;
	}

	/**
	 * zoom passes through unscaled, whereas ZoomPercentReleaseTask divides its percent by 100.
	 */
	public final void run() {
		Cocos2dxSyGame.SetZoomByNpcID(npcId, zoom);
	}
}
