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
	 * When parent3 is set, a selection or a cancel hides its innerItem and pushes it as an effect
	 * instead of firing the change, hit or cancel handlers.
	 */
	ListBoxItem parent3;
	int selectedIndex;
	int columnId;
	boolean selecting;

	/**
	 * Cached from slots 4 to 11 of getAllPosInfo; compared on every touch to decide whether the
	 * bounds must be recomputed.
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
	 * Set on press only when the native list can scroll; move and release use it to decide whether
	 * to drive the native scroll.
	 */
	boolean scrolling;

	public Object[] tags = null;
	boolean flag = false;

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

		// -1 means nothing is selected yet, so the first valid native index always counts as a
		// change.
		this.selectedIndex = -1;
		this.columnId = col;
		kind = -59;
		// fillData is dispatched once and then cleared, so it never runs again for this item.
		if (fillData != null) {
			GameNetHandler.eventBus.dispatch(this, fillData, 0, imageData);
			fillData = null;
		}

		// The native list is created after super so that text and parent.nativeHandle are already
		// set; 0 is passed as the parent list when there is no parent3.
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
		if (clickHandler != null) {
			GameNetHandler.eventBus.dispatch(this, clickHandler, 0, imageData);
		} else if (imageData != 0 && listener != null) {
			listener.onStart(this, imageData);
		}
		return 1;
	}

	@Override
	protected byte computeFlag(int keyCode, int eventType) {
		short[] data = new short[12];
		getAllPosInfo(data);
		// getAllPosInfo fills 12 shorts: the client rect, then origin, margin and view. Bounds are
		// recomputed only when one of them differs from the cache.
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

			left = (short) (clientX - anchorX);
			top = (short) (clientY - anchorY);
			// The box grows by the anchor on both sides, e.g. clientX 100, anchorX 10, width 50
			// gives left 90 and right 160.
			right = (short) (left + width + anchorX + anchorX);
			bottom = (short) (top + height + anchorY + anchorY);
		}

		// keyCode and eventType carry touch x and y here; every edge is inclusive.
		if (left<=keyCode && right>=keyCode && top<=eventType && bottom>=eventType) {
			localX = (short)(keyCode-clientX);
			localY = (short)(eventType-clientY);
			if (localX>=viewX && localX<=viewX+viewW && localY>=viewY && localY<=viewY+viewH) {
				hit = true;
				// Content-relative point, e.g. localX 30, viewX 10, marginX 4 gives innerX 16.
				innerX = (short)(localX - viewX - marginX);
				innerY = (short)(localY - viewY - marginY);
			} else
				hit = false;
			
		} else {
			// A touch outside the outer box cancels the item and returns -1.
			onCancel();
			return -1;
		}
		return 0;
	}

	@Override
	public void reset() {
		redraw = 1;
	}

	@Override
	protected int calcOffset(int keyCode, short eventType) {
		return frameData == null ? 0 : GameNetHandler.eventBus.dispatch(this, frameData, keyCode, eventType);
	}

	@Override
	protected int calcScale(int keyCode, short eventType) {
		return textureData == null ? 0 : GameNetHandler.eventBus.dispatch(this, textureData, keyCode, eventType);
	}

	@Override
	protected int calcAmount(int keyCode, short eventType) {
		this.beginAction();
		if (hit) {
			boolean changed = false;
			selecting = true;
			short x = innerX;
			short y = innerY;
			// selecting is true only while the native call runs. A result of -1 means no row was
			// hit, so the old selection stays and changed stays false.
			int r2 = nativeHandle == 0 ? 0 : Cocos2dxSyGame.ListDlgItemGetNewSelectIndex(nativeHandle,
					x, y);
			selecting = false;
			if (selectedIndex != r2 && r2 != -1){
				selectedIndex = r2;
				changed = true;
			}
			// Popup mode: scrolls home only on a change, but always hides the inner item.
			if (parent3 != null) {
				if (changed)
					parent3.scrollToHome();
				parent3.innerItem.setVisible(false);
				BackGround.netHandler.pushEffect(parent3.innerItem);
			} else {
				// The change handler runs before the hit handler or the listener.
				if (changed && changeHandler != null)
					GameNetHandler.eventBus.dispatch(this, changeHandler, keyCode, eventType);
				if (hitHandler != null) {
					GameNetHandler.eventBus.dispatch(this, hitHandler, keyCode, eventType);
				} else if (imageData != 0) {
					if (listener != null)
						listener.onEvent(this, imageData);
				}
			}

		}
		return 1;
	}

	@Override
	protected int calcExtent(int keyCode, short eventType) {
		// Long press: returns the extentHandler result when there is one, otherwise 0.
		this.longClick();
		if (extentHandler != null){
			return GameNetHandler.eventBus.dispatch(this, extentHandler, keyCode, eventType);
		}
		else if (imageData != 0) {
			if (listener != null)
				listener.onRemove(this, imageData);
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
					left = (short)(clientX - anchorX);
					top = (short)(clientY - anchorY);
					right = (short) (left + width + anchorX + anchorX);
					bottom = (short) (top + height + anchorY + anchorY);
				}
				// The last touch is stored before the bounds test, so touches that miss are
				// recorded too.
				lastTouchX = (short) keyCode;
				lastTouchY = (short) eventType;
				if (left<=keyCode && right>=keyCode && top<=eventType && bottom>=eventType) {
					localX = (short)(keyCode-clientX);
					localY = (short)(eventType-clientY);
					if (localX>=viewX && localX<=viewX+viewW && localY>=viewY && localY<=viewY+viewH) {
						hit = true;
						innerX = (short)(localX - viewX - marginX);
						innerY = (short)(localY - viewY - marginY);
					} else
						hit = false;

					// True for any touch inside the outer box, even when hit is false because it
					// fell outside the view.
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
			BackGround.netHandler.pushEffect(parent3.innerItem);
		} else if (cancelHandler != null)
			GameNetHandler.eventBus.dispatch(this, cancelHandler, 0, imageData);
	}

	@Override
	protected void onEvent(int keyCode, int eventType, int c, int respLen, Object recvData) {
		switch (c) {
		// These codes are ignored here; codes not listed go to the parent.
		case -100:
		case -3:
		case -4:
			break;

		case -31:
			byte[] mapData=(byte[])((EventData)recvData).payload;
				BackGround.netHandler.handleItemData(mapData, eventType, this);
			break;

		case -14:
			// Shifts only x from clientX; top is recomputed from the unchanged posY.
			posX = (short) (clientX + keyCode);
			left = (short) (posX - anchorX);
			top = (short) (posY - anchorY);
			break;

		case -13:
			super.handleEvent(keyCode, eventType, c, respLen, recvData);
			break;

		case -12:/* 鼠标弹起 --- */
			if (imageData != 0 && listener != null)
				listener.onRecover(this, imageData, eventType);
			// The scroll is ended only if the press started one.
			if (scrolling && nativeHandle != 0)
				Cocos2dxSyGame.ScrollEnd(nativeHandle, true, true);
			break;

		case -11:/* 鼠标移动 */
			// A listener returning 1 claims the move; otherwise the native scroll result sets
			// touchMode.
			if (imageData != 0
					&& listener != null
					&& listener.onHitRange(this, imageData, keyCode, eventType) == 1) {
				TouchState.touchMode = true;
			} else if (scrolling) {
				TouchState.touchMode = nativeHandle != 0 && Cocos2dxSyGame.Scroll(
						nativeHandle,
						keyCode, eventType);
			}
			break;
			
		case -10:/* 鼠标点击 --- */
			if (imageData != 0 && listener != null) {
				listener.onHit(this, imageData, eventType);
			}
			// 不能滚动时直接标记触摸已处理
			if (nativeHandle == 0 || !Cocos2dxSyGame.CanScroll(nativeHandle)) {
				TouchState.touchMode = true;
				scrolling = false;
			} else
				scrolling = true;
			break;

		case -7:
			isVisibleFlag();
			break;

		default:
			parent.handleEvent(keyCode, eventType, c, respLen, recvData);
			break;
		}
	}

	/* 获得总共有多少列
	 */
	public int getColCount() {
		// These getters return 0 when there is no native list.
		return nativeHandle == 0 ? 0 : Cocos2dxSyGame.ListDlgItemGetColCount(nativeHandle);
	}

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
	 * Returns false only when there is no native list.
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

	public int getSelectIndex() {
		// Returns 0, not -1, when there is no native list.
		return nativeHandle == 0 ? 0 : Cocos2dxSyGame.ListDlgItemGetSelectIndex(nativeHandle);
	}

	protected int addItemData(byte[] data, int listNum) {
		// Without a native list it returns data.length, as if all bytes were consumed.
		return nativeHandle == 0 ? data.length : Cocos2dxSyGame.ListDlgItemAddItembyData(nativeHandle, data, listNum, data.length);
	}
}
