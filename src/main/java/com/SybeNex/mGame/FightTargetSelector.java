/*
 * Callback actor whose only working path is a recover event with data0 1: it places a MapObject
 * for the stored native handle at the packed point, passes it with userData to the scene's
 * setAction, then releases the root Window above the item.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class FightTargetSelector extends BaseActor {
	final BattleScene owner;
	private final long handle;
	/* 高 16 位为 x, 低 16 位为 y */
	private final int point;
	Actor userData;
	FightTargetSelector(BattleScene outer, long handle, int attackCode) {
		this.owner = outer;
		this.handle = handle;
		this.point = attackCode;
	}
	@Override
	public int onFinish(Window window, short data0) {
		return 0;
	}

	@Override
	public int onEvent(Item item, short data0) {
		return 0;
	}

	@Override
	public int onRecover(Item item, short data0, int data0a) {
		if (data0 == 1) {
			MapObject mapObj = new MapObject(Cocos2dxSyGame.GetAddrByHandle(handle), (byte) 0, (byte) 0);
			mapObj.soul = 1;
			// For example, point 0x00640032 unpacks to posX 100 and posY 50; a half above 0x7FFF
			// turns negative in the short cast.
			mapObj.posX = (short) (point >> 16 & 0xFFFF);
			mapObj.posY = (short) (point & 0xFFFF);
			owner.setAction(mapObj.posX, mapObj.posY, (byte) 6, mapObj,
					userData);
			Item item2 = item;
			// The root item is cast to Window, so the parent chain must end at one.
			while (item2.parent != null) {
				item2 = item2.parent;
			}
			Window window = (Window) item2;
			window.release();
			return 0;
		}
		return 0;
	}
}
