/*
 * Applies the same type, level and two flag bytes to every id in ids through
 * CAdditionFuns.SetMapObjGInfo, one call per id in array order. An empty array makes run do
 * nothing.
 */
package com.SybeNex.mGame;

final class MapObjInfoArrayTask implements Runnable {
	final CommandHandler owner;
	private final long[] ids;
	private final byte type;
	private final short level;
	private final byte flagA;
	private final byte flagB;

	MapObjInfoArrayTask(CommandHandler owner, long[] ids, byte type, short level, byte flagA, byte flagB) {
		this.owner = owner;
		this.ids = ids;
		this.type = type;
		this.level = level;
		this.flagA = flagA;
		this.flagB = flagB;
	}

	public final void run() {
		for (int i = 0; i < ids.length; i++) {
			CAdditionFuns.SetMapObjGInfo(type, ids[i], level, flagA, flagB);
		}
	}
}
