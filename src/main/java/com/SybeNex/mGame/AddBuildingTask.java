/*
 * Runnable that adds one building through CAdditionFuns.AddBuilding. It holds the map id seen when
 * the task was built, plus the building's coordinates, sizes, four flag bytes and a data buffer.
 */
package com.SybeNex.mGame;

// 仅在当前地图仍为 expectedW 时添加建筑
final class AddBuildingTask implements Runnable {
	final CommandHandler owner;
	private final short expectedW;
	private final short x;
	private final short y;
	private final short w;
	private final short h;
	private final short u;
	private final short v;
	private final short z;
	private final byte flagA;
	private final byte flagB;
	private final byte flagC;
	private final byte flagD;
	private final byte[] data;

	AddBuildingTask(CommandHandler owner, short expectedW, short x, short y, short w, short h, short u, short v, short z, byte flagA, byte flagB, byte flagC, byte flagD, byte[] data) {
		this.owner = owner;
		this.expectedW = expectedW;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.u = u;
		this.v = v;
		this.z = z;
		this.flagA = flagA;
		this.flagB = flagB;
		this.flagC = flagC;
		this.flagD = flagD;
		this.data = data;
	}

	public final void run() {
		// The map check happens when the task runs, not when it is built. If the map changed after
		// queuing, the building is skipped with no error.
		if (expectedW == owner.gameState.mapId) {
			CAdditionFuns.AddBuilding(x, y, w, h, u, v, z, flagA, flagB, flagC, flagD, data);
		}
	}
}
