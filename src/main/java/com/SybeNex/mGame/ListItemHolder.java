/*
 * Wraps one native list-item handle and a lazily fetched icon-draw handle that belong to a
 * ListDialogItem. Each method first needs the item handle and the list's nativeHandle to be
 * nonzero, so listItem must be non-null; otherwise setters do nothing and getters return 0 or an
 * empty string. Icon methods fetch itemHandle through ensureItemIcon on first use and also need it
 * to be nonzero. bindItem and bindItemWithId turn a StatusBlock into icon info, including whether
 * the current character may use the item.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class ListItemHolder {
	/* handle 为列表项句柄, itemHandle 为其图标绘制句柄(按需获取) */
	long handle, itemHandle;
	ListDialogItem listItem;

	public ListItemHolder(long handle, ListDialogItem item) {
		this.handle = handle;
		itemHandle=0;
		listItem = item;
	}

	/**
	 * Fetches the icon handle if none is cached, then sends njd to it.
	 */
	private void setNjd(short njd) {
		if (itemHandle == 0)
			ensureItemIcon();

		if (itemHandle != 0 && handle != 0 && listItem.nativeHandle != 0)
			Cocos2dxSyGame.SetItemNJD(itemHandle, njd);
	}

	public void setTextXOffset() {
		if (handle == 0 || listItem.nativeHandle == 0)
			return;
		Cocos2dxSyGame.ListItemObjSetTextXOffset(handle, (short)55);
	}

	public void setActiveTextColor(int color) {
		if (handle == 0 || listItem.nativeHandle == 0)
			return;
		Cocos2dxSyGame.ListItemObjSetActiveTextColor(handle, color);
	}

	/**
	 * A null block clears the icon with zeros and a valid flag of true; otherwise the fields map
	 * onto setItemInfo, with height and baseValue in the last two slots.
	 */
	public void bindItem(StatusBlock itemData) {
		if (itemData != null) {
			// Valid needs a nonzero type and a level within the hud maximum. A jobLimit of -1 and
			// a sexLimit of 0 mean any.
			boolean isValid = itemData.category != 0 &&
					itemData.level <= BattleScene.hud.level &&
					(itemData.jobLimit == -1 || itemData.jobLimit == GameNetHandler.gameState.classIndex) &&
					(itemData.sexLimit == 0 || itemData.sexLimit == GameNetHandler.gameState.genderType);
			// tierA indexes GameTables.codeIds, so it must be in range; extraFlag counts only for
			// category 3.
			setItemInfo(itemData.iconId,
					itemData.quality,
					isValid,
					GameTables.codeIds[itemData.tierA],
					itemData.bindType > 0,
					itemData.category == 3 ? itemData.extraFlag > 0 : false,
					itemData.height,
					itemData.baseValue);
			// njd is applied only to category 3 below subType 11.
			if (itemData.category == 3 && itemData.subType < 11)
				setNjd(itemData.originY);
		} else {
			setItemInfo((short)0, (byte)0, true, (short)0, false, false, (short)0, (short)0);
		}
	}

	/**
	 * Same mapping as bindItem, except that id replaces height in the seventh setItemInfo
	 * argument.
	 */
	public void bindItemWithId(StatusBlock itemData, short id) {
		if (itemData != null) {
			boolean isValid = itemData.category != 0 &&
					itemData.level <= BattleScene.hud.level &&
					(itemData.jobLimit == -1 || itemData.jobLimit == GameNetHandler.gameState.classIndex) &&
					(itemData.sexLimit == 0 || itemData.sexLimit == GameNetHandler.gameState.genderType);
			setItemInfo(itemData.iconId,
					itemData.quality,
					isValid,
					GameTables.codeIds[itemData.tierA],
					itemData.bindType > 0,
					itemData.category == 3 ? itemData.extraFlag > 0 : false,
					id,
					itemData.baseValue);
			if (itemData.category == 3 && itemData.subType < 11)
				setNjd(itemData.originY);
		} else {
			setItemInfo((short)0, (byte)0, true, (short)0, false, false, (short)0, (short)0);
		}
	}

	public void setText(String data0a) {
		if (handle == 0 || listItem.nativeHandle == 0)
			return;
		Cocos2dxSyGame.ListItemObjSetText(handle, data0a);
	}

	public void setId(short data0a) {
		if (handle == 0 || listItem.nativeHandle == 0)
			return;
		Cocos2dxSyGame.SetID(handle, data0a);
	}

	public void setGFileInfo(short gfileId, byte param1) {
		if (handle == 0 || listItem.nativeHandle == 0)
			return;
		// 函数功能是:通过 GFile文件id  和句柄,设置元素
		Cocos2dxSyGame.ListItemObjSetOneGFileInfo(handle, (byte)0, gfileId, param1, (byte) 0);
	}

	/**
	 * Forwards the arguments to the icon handle, adding 0 and false in fixed native slots; the
	 * icon handle is fetched first if none is cached.
	 */
	public void setItemInfo (
			short data0, byte data0a, boolean data1, short data2,
			boolean data5c, boolean data5d, short posX, short posY) {
		if (itemHandle == 0)
			ensureItemIcon();

		// ensureItemIcon can leave itemHandle at 0, so all three handles are checked again.
		if (itemHandle != 0 && handle != 0 && listItem.nativeHandle != 0)
			Cocos2dxSyGame.SetItemInfo(itemHandle, data0, data0a, data1,
					data2, (short) 0, data5c, data5d, false, posX, posY);
	}

	/**
	 * Returns an empty string, not null, when either handle is 0.
	 */
	public String getText() {
		if (handle == 0 || listItem.nativeHandle == 0)
			return "";
		return Cocos2dxSyGame.GetItemText(handle);
	}

	public void setUnActiveTextColor(int color) {
		if (handle == 0 || listItem.nativeHandle == 0)
			return;
		Cocos2dxSyGame.ListItemObjSetUnActiveTextColor(handle, color);
	}

	public void setItemCount(short data0) {
		if (itemHandle == 0)
			ensureItemIcon();

		if (itemHandle != 0 && handle != 0 && listItem.nativeHandle != 0)
				Cocos2dxSyGame.SetItemCount(itemHandle, data0);
	}

	public short getId () {
		if (handle == 0 || listItem.nativeHandle == 0)
			return 0;
		// 函数功能是:获得元素ID
		return Cocos2dxSyGame.GetID(handle);
	}

	/**
	 * Uses the same native SetItemCount call as setItemCount.
	 */
	public void setItemTotal (short data0) {
		if (itemHandle == 0)
			ensureItemIcon();

		if (itemHandle != 0 && handle != 0 && listItem.nativeHandle != 0)
				Cocos2dxSyGame.SetItemCount(itemHandle, data0);
	}

	/**
	 * Refetches and caches the icon handle on each call; with either handle at 0 it returns 0 and
	 * leaves any cached itemHandle unchanged.
	 */
	public long ensureItemIcon() {
		if (handle == 0 || listItem.nativeHandle == 0)
			return 0;
		itemHandle =  Cocos2dxSyGame.ListItemObjGetItemIconDraw(handle);
		return itemHandle;
	}

	public void resetGFileCount() {
		if (handle == 0 || listItem.nativeHandle == 0)
			return;
		Cocos2dxSyGame.ListItemObjResetGFileCount(handle, (byte) 1);
	}

	public int getGid() {
		if (handle == 0 || listItem.nativeHandle == 0)
			return 0;
		return Cocos2dxSyGame.ListItemObjGetGID(handle, (byte)1);
	}
}
