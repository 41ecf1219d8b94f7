/*
 * Passes an object type, a 64-bit object id and a color info byte array to SetMapObjGColorExtInfo
 * when run. It keeps the caller's array reference, so changes made before run are seen.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

// 建筑颜色设置
final class MapObjColorTask implements Runnable {
	final CommandHandler owner;
	private final byte type;
	private final long objId;
	private final byte[] colorInfo;

	MapObjColorTask(CommandHandler owner, byte type, long objId, byte[] colorInfo) {
		this.owner = owner;
		this.type = type;
		this.objId = objId;
		this.colorInfo = colorInfo;
	}

	public final void run() {
		Cocos2dxSyGame.SetMapObjGColorExtInfo(type, objId, colorInfo);
	}
}
