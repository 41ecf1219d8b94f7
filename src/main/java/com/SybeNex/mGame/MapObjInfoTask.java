/*
 * Applies type, level and two flag bytes to a single object id through
 * CAdditionFuns.SetMapObjGInfo. MapObjInfoArrayTask does the same for many ids.
 */
package com.SybeNex.mGame;

// 建筑信息设置
final class MapObjInfoTask implements Runnable {
	final CommandHandler owner;
	private final byte type;
	private final long id;
	private final short level;
	private final byte flagA;
	private final byte flagB;

	MapObjInfoTask(CommandHandler owner, byte type, long id, short level, byte flagA, byte flagB) {
		this.owner = owner;
		this.type = type;
		this.id = id;
		this.level = level;
		this.flagA = flagA;
		this.flagB = flagB;
	}

	public final void run() {
		CAdditionFuns.SetMapObjGInfo(type, id, level, flagA, flagB);
	}
}
