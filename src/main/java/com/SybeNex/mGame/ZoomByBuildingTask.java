/*
 * Forwards a building type, x and y, a level and a count to the native SetZoomByBuildingInfo call
 * when run. No values are scaled here, unlike ZoomPercentReleaseTask.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

// 根据建筑缩放
final class ZoomByBuildingTask implements Runnable {
	final CommandHandler owner;
	private final byte buildingType;
	private final short x;
	private final short y;
	private final short level;
	private final short count;

	ZoomByBuildingTask(CommandHandler owner, byte buildingType, short x, short y, short level, short count) {
		this.owner = owner;
		this.buildingType = buildingType;
		this.x = x;
		this.y = y;
		this.level = level;
		this.count = count;
	}

	public final void run() {
		Cocos2dxSyGame.SetZoomByBuildingInfo(buildingType, x, y, level, count);
	}
}
