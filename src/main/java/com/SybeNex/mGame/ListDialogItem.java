/*
 * Touch input passes through shared fields: hitTest and computeFlag reread the twelve layout
 * values from getAllPosInfo, recompute the anchor-expanded box only when one changed, and store
 * the client point, the in-view flag hit and the content point innerX and innerY. calcAmount then
 * hands that content point to the native list to get the new selection and either closes the
 * parent3 drop-down or runs scripts and listener callbacks. onEvent starts a scroll on press when
 * the native list can scroll, scrolls on move and ends it on release. Each native wrapper checks
 * nativeHandle first and, when it is 0, does nothing or returns a fallback.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/*
 * ListDialogItem - 列表对话框项
 *
 * 内部持有一个 Cocos2dxSyGame 列表控件（nativeHandle），封装了
 * 滚动判断、选中检测以及条目的增删查。
 */
public final class ListDialogItem extends Item{

	/**
	 * When parent3 is set, a selection or a cancel hides its innerItem and removes it from the
	 * window layers instead of firing the change, hit or cancel handlers.
	 */
	ListBoxItem parent3;
	/**
	 * Java-side selection: -1 after construction, and changed in calcAmount only when the native
	 * list returns a different index that is not -1.
	 */
	int selectedIndex;
	int columnId;
	/**
	 * True only while calcAmount waits on the native new-select-index call.
	 */
	boolean selecting;

	/**
	 * Cached layout read from getAllPosInfo slots 4 to 11 in field order; together with the client
	 * box these decide whether the local bounds need recomputing.
	 */
	short originX;
	short originY;
	short marginX;
	short marginY;
	short viewX;
	short viewY;
	short viewW;
	short viewH;
	/**
	 * Set on press (-10) only when the native list can scroll; moves scroll and releases end the
	 * scroll only while it is true.
	 */
	boolean scrolling;
	/**
	 * Set by the hit test: the touch point relative to the client, whether it fell inside the view,
	 * and the point in the content.
	 */
	short x;
	short y;
	boolean hit;
	short innerX;
	short innerY;

	public Object[] tags = null;
	boolean flag = false;

	/**
	 * Builds the base item, then creates the native list under this.parent's native handle and,
	 * when parent2 is given, under that list box's handle; items must be non-null because its
	 * length is passed.
	 */
	public ListDialogItem(
			ActionListener lis, byte[] drawData, short id,
			short posX, short posY, byte num,
			byte[] items, int col,
			int h, int w, int h_space, int w_space, short bg,
			int outBdColor, String text, ScrollContainer parent, ListBoxItem parent2, Object data) {
		super(lis, drawData, id, posX, posY, num,
				h, w, h_space, w_space,
				bg, outBdColor, text, parent, (byte) 0, data);
		this.parent3 = parent2;

		this.selectedIndex = -1;
		this.columnId = col;
		kind = -59;
		// extraData7 runs once and is then cleared, so it never runs again for this item.
		if (extraData7 != null) {
			GameNetHandler.valuesS.runScript(this, extraData7, 0, dataSource);
			extraData7 = null;
		}

		// parent3 equals parent2 at this point, so a null list box yields a parent handle of 0.
		nativeHandle = Cocos2dxSyGame.ListDlgItemCreate(
				(short) 0, 0, (short) 0, (short) 0, id, posX, posY, num,
				(short) items.length, items,
				col, h, w, h_space, w_space,
				bg, outBdColor, this.text,
				this.parent.nativeHandle, parent3 == null ? 0 : parent2.nativeHandle);
	}

	@Override
	protected byte onFinish() {
		activate();
		if (extraData5 != null) {
			GameNetHandler.valuesS.runScript(this, extraData5, 0, dataSource);
		} else if (dataSource != 0 && listener != null) {
			listener.onStart(this, dataSource);
		}
		return 1;
	}

	@Override
	protected byte computeFlag(int keyCode, int eventType) {
		// Slots 0 to 3 hold clientX, clientY, width and height; slots 4 to 11 match originX
		// through viewH.
		short[] data = new short[12];
		getAllPosInfo(data);
		// Bounds are recomputed only after some value changed, so a steady layout costs just the
		// native read.
		if (clientX != data[0] || clientY != data[1] || width != data[2]
				|| height != data[3] || originX != data[4]
				|| originY != data[5] || marginX != data[6]
				|| marginY != data[7] || viewX != data[8]
				|| viewY != data[9] || viewW != data[10]
				|| viewH != data[11]) {
			clientX = data[0];
			clientY = data[1];
			width = data[2];
			height = data[3];

			originX = data[4];
			originY = data[5];
			marginX = data[6];
			marginY = data[7];
			viewX = data[8];
			viewY = data[9];
			viewW = data[10];
			viewH = data[11];

			localX = (short) (clientX - anchorX);
			localY = (short) (clientY - anchorY);
			// The box grows by the anchor on both sides, e.g. clientX 100, anchorX 10, width 50
			// gives localX 90 and localRight 160.
			localRight = (short) (localX + width + anchorX + anchorX);
			localBottom = (short) (localY + height + anchorY + anchorY);
		}

		// All four edges are inclusive, for example localX 90 and localRight 160 accept x from 90
		// through 160.
		if (localX<=keyCode && localRight>=keyCode && localY<=eventType && localBottom>=eventType) {
			x = (short)(keyCode-clientX);
			y = (short)(eventType-clientY);
			// View edges are inclusive too, so viewX 10 and viewW 100 accept x from 10 to 110,
			// while hit is false elsewhere in the box.
			if (x>=viewX && x<=viewX+viewW && y>=viewY && y<=viewY+viewH) {
				hit = true;
				// Content-relative point, e.g. x 30, viewX 10, marginX 4 gives innerX 16.
				innerX = (short)(x - viewX - marginX);
				innerY = (short)(y - viewY - marginY);
			} else
				hit = false;
			
		} else {
			// Leaving the box ends the interaction, which closes parent3's inner item when it is
			// set.
			onExit();
			return -1;
		}
		return 0;
	}

	@Override
	public void reset() {
		state = 1;
	}

	@Override
	protected int calcOffset(int keyCode, short eventType) {
		return frameData == null ? 0 : GameNetHandler.valuesS.runScript(this, frameData, keyCode, eventType);
	}

	@Override
	protected int calcScale(int keyCode, short eventType) {
		return textureData == null ? 0 : GameNetHandler.valuesS.runScript(this, textureData, keyCode, eventType);
	}

	@Override
	protected int calcAmount(int keyCode, short eventType) {
		this.click();
		if (hit) {
			boolean changed = false;
			selecting = true;
			short x = innerX;
			short y = innerY;
			// Without a native list the index is 0, which still counts as a change when
			// selectedIndex is -1.
			int r2 = nativeHandle == 0 ? 0 : Cocos2dxSyGame.ListDlgItemGetNewSelectIndex(nativeHandle,
					x, y);
			selecting = false;
			// A -1 result is ignored and the previous selection is kept, for example selectedIndex
			// 2 with r2 -1 leaves changed false.
			if (selectedIndex != r2 && r2 != -1){
				selectedIndex = r2;
				changed = true;
			}
			// parent3 is scrolled home only on a real change, before its inner item is closed.
			if (parent3 != null) {
				if (changed)
					parent3.scrollToHome();
				parent3.innerItem.setVisible(false);
				BackGround.netHandler.removeDialog(parent3.innerItem);
			} else {
				// extraData9 runs only on a real change, while imageData or the listener run on
				// every hit click.
				if (changed && extraData9 != null)
					GameNetHandler.valuesS.runScript(this, extraData9, keyCode, eventType);
				if (imageData != null) {
					GameNetHandler.valuesS.runScript(this, imageData, keyCode, eventType);
				} else if (dataSource != 0) {
					if (listener != null)
						listener.onEvent(this, dataSource);
				}
			}

		}
		return 1;
	}

	@Override
	protected int calcExtent(int keyCode, short eventType) {
		// Long press: returns the extraData4 result when there is one, otherwise 0.
		this.longClick();
		if (extraData4 != null){
			return GameNetHandler.valuesS.runScript(this, extraData4, keyCode, eventType);
		}
		else if (dataSource != 0) {
			if (listener != null)
				listener.onRemove(this, dataSource);
		}
		return 0;
	}

	@Override
	protected boolean hitTest(int keyCode, int eventType) {
		if (isVisibleFlag()) {
			if (inited) {
				short[] data = new short[12];
				getAllPosInfo(data);
				if (clientX != data[0] || clientY != data[1] || width != data[2]
						|| height != data[3] || originX != data[4]
						|| originY != data[5] || marginX != data[6]
						|| marginY != data[7] || viewX != data[8]
						|| viewY != data[9] || viewW != data[10]
						|| viewH != data[11]) {
					clientX = data[0];
					clientY = data[1];
					width = data[2];
					height = data[3];

					originX = data[4];
					originY = data[5];
					marginX = data[6];
					marginY = data[7];
					viewX = data[8];
					viewY = data[9];
					viewW = data[10];
					viewH = data[11];
					localX = (short)(clientX - anchorX);
					localY = (short)(clientY - anchorY);
					localRight = (short) (localX + width + anchorX + anchorX);
					localBottom = (short) (localY + height + anchorY + anchorY);
				}
				// Stored on every visible, inited call, whether or not the point falls inside the
				// box.
				lastHitX = (short) keyCode;
				lastHitY = (short) eventType;
				if (localX<=keyCode && localRight>=keyCode && localY<=eventType && localBottom>=eventType) {
					x = (short)(keyCode-clientX);
					y = (short)(eventType-clientY);
					if (x>=viewX && x<=viewX+viewW && y>=viewY && y<=viewY+viewH) {
						hit = true;
						innerX = (short)(x - viewX - marginX);
						innerY = (short)(y - viewY - marginY);
					} else
						hit = false;

					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onExit() {
		deactivate();
		if (parent3 != null) {
			parent3.innerItem.setVisible(false);
			BackGround.netHandler.removeDialog(parent3.innerItem);
		} else if (extraData6 != null)
			GameNetHandler.valuesS.runScript(this, extraData6, 0, dataSource);
	}

	@Override
	protected void onEvent(int keyCode, int eventType, int c, int respLen, Object recvData) {
		switch (c) {
		case -100:
		case -3:
		case -4:
			break;

		case -31:
			// recvData must be a Packet holding a byte array, or the casts throw; the bytes go to
			// the net handler with eventType and the parent.
			byte[] mapData=(byte[])((Packet)recvData).payload;
				BackGround.netHandler.dispatchBytes(mapData, eventType, parent);
			break;

		case -14:
			// Shifts only x from clientX; localY is recomputed from the unchanged rootY.
			rootX = (short) (clientX + keyCode);
			localX = (short) (rootX - anchorX);
			localY = (short) (rootY - anchorY);
			break;

		case -13:
			super.onEvent(keyCode, eventType, c, respLen, recvData);
			break;

		case -12:/* 鼠标弹起 --- */
			if (dataSource != 0 && listener != null)
				listener.onRecover(this, dataSource, eventType);
			// ScrollEnd is sent only when the press started a scroll.
			if (scrolling && nativeHandle != 0)
				Cocos2dxSyGame.ScrollEnd(nativeHandle, true, true);
			break;

		case -11:/* 鼠标移动 */
			// A listener answer of 1 claims the move and marks the touch handled; otherwise, while
			// scrolling, touchMode takes the native Scroll result, or false without a native list.
			if (dataSource != 0
					&& listener != null
					&& listener.onHitRange(this, dataSource, keyCode, eventType) == 1) {
				GameThread.touchMode = true;
			} else if (scrolling) {
				GameThread.touchMode = nativeHandle != 0 && Cocos2dxSyGame.Scroll(
						nativeHandle,
						keyCode, eventType);
			}
			break;
			
		case -10:/* 鼠标点击 --- */
			if (dataSource != 0 && listener != null) {
				listener.onHit(this, dataSource, eventType);
			}
			// 不能滚动时直接标记触摸已处理
			if (nativeHandle == 0 || !Cocos2dxSyGame.CanScroll(nativeHandle)) {
				GameThread.touchMode = true;
				scrolling = false;
			} else
				scrolling = true;
			break;

		case -7:
			isVisibleFlag();
			break;

		default:
			parent.onEvent(keyCode, eventType, c, respLen, recvData);
			break;
		}
	}

	/* 获得总共有多少列
	 */
	public int getColCount() {
		return nativeHandle == 0 ? 0 : Cocos2dxSyGame.ListDlgItemGetColCount(nativeHandle);
	}

	/**
	 * Changes only the native selection; selectedIndex keeps its cached value until the next
	 * click.
	 */
	public void setSelectedIndex(int index) {
		if (nativeHandle != 0)
			Cocos2dxSyGame.ListDlgItemSetSelectedIndex(nativeHandle, index);
	}

	public int getItemCount() {
		return nativeHandle == 0 ? 0 : Cocos2dxSyGame.ListDlgItemGetItemCount(nativeHandle);
	}

	/* 通过选择项,获取选中的元素
	 */
	public long getItem(int index) {
		return nativeHandle == 0 ? 0 : Cocos2dxSyGame.ListDlgItemGetItem(nativeHandle, index);
	}

	/* 通过二维坐标获得数据
	 */
	public long getItemAt(int x, int y) {
		return nativeHandle == 0 ? 0 : Cocos2dxSyGame.ListDlgItemGetItem2(nativeHandle, x, y);
	}

	/**
	 * Returns 0 both for row 0 and when there is no native list.
	 */
	public short getSelectedRow() {
		return nativeHandle == 0 ? 0 : Cocos2dxSyGame.ListDlgItemGetSelectedRow(nativeHandle);
	}

	/**
	 * 调用此函数，把当前选中的item的内容设置为itemicon
	 */
	public void applyItemIcon() {
		if (nativeHandle != 0) {
			Cocos2dxSyGame.ListDlgItemSetItemAsItemIcon(nativeHandle);
		}
	}

	public short getSelectedCol() {
		return nativeHandle == 0 ? 0 : Cocos2dxSyGame.ListDlgItemGetSelectedCol(nativeHandle);
	}

	/* 按行列设置选中项
	 */
	public void setSelectedIndex2(short row, short col) {
		if (nativeHandle != 0)
			Cocos2dxSyGame.ListDlgItemSetSelectedIndex2(nativeHandle, row, col);
	}

	public void addRow(int data0a) {
		if (nativeHandle != 0)
			Cocos2dxSyGame.ListDlgItemAddRow(nativeHandle, data0a);
	}

	/* 清空所有的元素
	 */
	public void clearAllItems() {
		if (nativeHandle != 0)
			Cocos2dxSyGame.ListDlgItemClearAllItems(nativeHandle);
	}

	/* 接口函数，从列表中删除一行的内容
	 */
	public void removeRow(int index) {
		if (nativeHandle != 0)
			Cocos2dxSyGame.ListDlgItemRemoveRow(nativeHandle, index);
	}

	public void setLoadingFlag(boolean data0a) {
		if (nativeHandle != 0)
			Cocos2dxSyGame.ListDlgItemSetLoadingFlag(nativeHandle, data0a);
	}

	/**
	 * 获得总共有多少行
	 */
	public int getRowCount() {
		return nativeHandle == 0 ? 0 : Cocos2dxSyGame.ListDlgItemGetRowCount(nativeHandle);
	}

	public void setLoadingInfo(String data0a) {
		if (nativeHandle != 0)
			Cocos2dxSyGame.ListDlgItemSetLoadingInfo(nativeHandle, data0a);
	}

	/**
	 * Returns false only when there is no native list; the native call's outcome is not reported.
	 */
	public boolean addItem(int n) {
		if (nativeHandle == 0)
			return false;
		Cocos2dxSyGame.ListDlgItemAddItem(nativeHandle, n);
		return true;
	}

	public void scrollToBegin() {
		/* 滚动到起点 */
		if (nativeHandle != 0)
			Cocos2dxSyGame.ScrollToBegin(nativeHandle);
	}

	/**
	 * Reads the native selection, which can differ from the cached selectedIndex; returns 0
	 * without a native list.
	 */
	public int getSelectIndex() {
		return nativeHandle == 0 ? 0 : Cocos2dxSyGame.ListDlgItemGetSelectIndex(nativeHandle);
	}

	/**
	 * data must be non-null, because its length is the fallback without a native list and is
	 * passed as the byte count otherwise.
	 */
	protected int addItemData(byte[] data, int listNum) {
		return nativeHandle == 0 ? data.length : Cocos2dxSyGame.ListDlgItemAddItembyData(nativeHandle, data, listNum, data.length);
	}
}
