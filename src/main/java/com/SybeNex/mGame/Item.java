/*
 * Mirrors one node of the Cocos2d-x render layer, addressed by nativeHandle. Most setters store
 * the value in a Java field and forward it to Cocos2dxSyGame only when the handle is non-zero, so
 * calls on an item without a node update the fields or do nothing. The constructor unpacks layout
 * and alignment bits and splits assetData into typed blocks. hitTest reads the current geometry
 * from the render layer before testing a point. removeAndNotify and detach unlink the item from
 * its parent ScrollContainer's doubly linked child list, reset it and drop its native node.
 * Subclasses supply the calc* methods and computeFlag.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public abstract class Item extends ObjectBase {
	byte itemType;
	boolean inited;// 为false时hitTest不会命中
	Object tag;// 附加对象 例如计时器
	ScrollContainer parent;// 父容器
	ActionListener listener;// 监听本对象的回调对象
	long nativeHandle;// 对象在渲染层的句柄
	boolean touched;
	// 对象的基础属性
	short clientX;// 在渲染层的客户坐标
	short clientY;
	short width;// 宽度
	short height;// 高度
	short localX;// 客户坐标减去锚点偏移
	short localY;
	short localRight;// localX+width+2*anchorX
	short localBottom;// localY+height+2*anchorY
	short lastHitX;// 上次点击测试的坐标
	short lastHitY;
	String text;// 渲染层的文本
	short anchorX;
	short anchorY;
	byte[] imageData;
	byte[] frameData;
	byte[] textureData;
	boolean enabled;
	byte click;
	int outlineColor;
	int outlineSize;
	int glowColor;
	short clientOrgX;
	short clientOrgY;
	short clientOrgW;
	short clientOrgH;
	/**
	 * Holds the constructor's layoutFlags argument, which setAlignment replaces.
	 */
	short styleCode;
	/**
	 * Holds the constructor's align byte, not its layoutFlags argument.
	 */
	byte layoutFlags;
	byte dirX;
	byte dirY;
	byte alignX;
	byte alignY;
	boolean visibleDefault;
	/**
	 * Last visibility sent to the render layer; setVisible forwards only a change.
	 */
	boolean visible;
	byte layoutModeX;
	byte layoutModeY;
	/**
	 * Holds the constructor's id; setFlagStyle toggles bit 0x200000 of it.
	 */
	int flags;
	boolean hidden;
	SlotEntry pendingTask;
	/**
	 * extraData4 to extraData10 are filled from assetData blocks of types 4 to 10.
	 */
	byte[] extraData4;
	byte[] extraData5;
	byte[] extraData6;
	byte[] extraData7;
	byte[] extraData8;
	byte[] extraData9;
	byte[] extraData10;
	short auxX;
	short auxY;
	short auxW;
	short auxH;
	short auxZ;
	byte listSide;// 1: scrolls with the parent's content (tailA list), 0: fixed (tailB list)
	short rootX;// cached position in the root's client coordinates
	short rootY;
	@Override
	public void reset()// 重置渲染层数据
	{
		// state 1 marks the item as reset. setPositionByWinPos, activate, deactivate and
		// isVisibleFlag all refuse to act on such an item.
		inited = false;
		state = 1;
		// The handle is cleared without removing the node, so removeAndNotify and detach capture
		// it before calling reset.
		nativeHandle = 0;
	};

	/**
	 * Affects only the render layer's flag; the Java inited field stays as it is.
	 */
	public final void resetInited() {
		if (nativeHandle != 0)
			Cocos2dxSyGame.SetInited(nativeHandle, false);
	}
	public final boolean isInited(){
		if(nativeHandle==0)return false;
		// Reports the render layer's flag rather than the inited field.
		return Cocos2dxSyGame.IsInited(nativeHandle);
	}

	public final void setFontId(int id) {
		if (nativeHandle != 0) {
			Cocos2dxSyGame.SetFontID(nativeHandle, id);
		}
	}


	public final void setItemAlpha(short alpha) {
		if (nativeHandle != 0) {
			CAdditionFuns.SetItemAlpha(nativeHandle, alpha);
		}
	}
	public final void setClientOrgX(short orgx) {
		clientOrgX = orgx;
		if (nativeHandle != 0) {
			Cocos2dxSyGame.SetItemClientOrgX(nativeHandle, orgx);
		}
	}

	public final void setClientOrgY(short orgy) {
		clientOrgY = orgy;
		if (nativeHandle != 0) {
			Cocos2dxSyGame.SetItemClientOrgY(nativeHandle, orgy);
		}
	}

	public final void setClientOrgW(short width) {
		clientOrgW = width;
		if (nativeHandle != 0) {
			Cocos2dxSyGame.SetItemClientOrgW(nativeHandle, width);
		}

	}

	public final void setClientOrgH(short height) {
		clientOrgH = height;
		if (nativeHandle != 0) {
			Cocos2dxSyGame.SetItemClientOrgH(nativeHandle, height);
		}

	}
	public void setVisible(boolean b){
		// With no node, neither the field nor the render layer changes, so visible keeps the
		// constructor's default.
		if (nativeHandle != 0) {
			if(visible!=b)
			{
				visible=b;
				Cocos2dxSyGame.SetItemVisible(nativeHandle, b);
			}
		}
	}

	@Override
	public int getState(int drawCount) {
		return 0;
	}

	protected boolean hitTest(int x, int y) {// x y是渲染层的绝对坐标 在这里要和渲染层的坐标系统统一
		boolean can = false;
		// Reset or removed items fail here, because inited is false and isVisibleFlag needs state
		// other than 1, a handle and visible set.
		if (inited&&isVisibleFlag()) {
			short[] pos=new short[8];
			if (nativeHandle != 0)
			{
				// Slots 0 to 3 receive x, y, width and height.
				Cocos2dxSyGame.GetXYWHInfo(nativeHandle, pos);
			}
			clientX = pos[0];
			clientY = pos[1];
			width = pos[2];
			height = pos[3];
			localX=(short) (clientX-anchorX);
			localY=(short) (clientY-anchorY);
			// The box extends anchorX past each side, edges inclusive: clientX 100, anchorX 5 and
			// width 50 give localX 95 and localRight 155.
			localRight=(short) (localX+width+anchorX+anchorX);
			localBottom=(short) (localY+height+anchorY+anchorY);
			// The last tested point is recorded even on a miss.
			lastHitX = (short) x;
			lastHitY = (short) y;
			if (localX <= x && localRight >= x && localY <= y
					&& localBottom >= y) {
				can = true;
			}
		}
		return can;
	}

	@Override
	public byte onPress(final int x, final int y, final byte index) {
		return 0;
	}
	
	
	public Item() {
		
	}
	public Item(ActionListener al, byte[] assetData, short layoutFlags,
			short anchorX, short anchorY, byte align, int x, int y, int w,
			int h, short sk, int id, String text, ScrollContainer parent,
			byte objType, Object tag) {
		this.parent = parent;
		this.listener = al;
		itemType = objType;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.imageData=null;
		this.frameData=null;
		this.textureData=null;
		enabled=true;
		click=0;
		outlineColor=0;
		outlineSize=0;
		glowColor=0;
		this.tag = tag;
		// Stays at -10000 until hitTest or refreshClientXY reads real coordinates.
		this.clientX = -10000;
		this.clientY = -10000;
		this.clientOrgX = (short) x;
		this.clientOrgY = (short) y;
		this.clientOrgW = (short) w;
		this.clientOrgH = (short) h;
		this.styleCode = layoutFlags;
		this.layoutFlags = align;
		// Example: layoutFlags 0x149 gives dirX 1, dirY 1, alignX 1 and alignY 1; packFlags
		// rebuilds the same value.
		dirX = (byte) (layoutFlags & 0x07);// 012
		dirY = (byte) ((layoutFlags >> 3) & 0x07);
		alignX = (byte) ((layoutFlags >> 6) & 0x03);// 67
		alignY = (byte) ((layoutFlags >> 8) & 0x03);// 89
		visibleDefault = false;
		inited = false;
		flagR = 1;
		this.listSide = 1;// 保证在p->tailA的位置
		// align bit 0x01 sets the default visibility, 0x02 starts the item inited (hit-testable),
		// 0x04 moves it to the tailB list, bits 4-5 give layoutModeX and bits 6-7 give
		// layoutModeY.
		if ((align & 0x01) == 0x01)
			visibleDefault = true;
		if ((align & 0x02) == 0x02)
			this.inited = true;
		visible = visibleDefault;// 默认的显示状态
		byte v = (byte) (align & 0x04);
		if (v == 0x04)
			this.listSide = 0;// 保证在p->tailB的位置
		this.layoutModeX = (byte) ((align >> 4) & 0x03);// 45
		this.layoutModeY = (byte) ((align >> 6) & 0x03);// 67
		// 数据块格式: 1字节类型码 + 2字节长度 + 数据
		if (assetData != null && assetData.length > 0) {
			int length;
			// Each block's length comes from GameSocketThread.readShortBE at offset i+1, and i
			// moves on by length+3 after the copy. Example: {1,0,2,a,b,3,0,1,c} gives imageData
			// {a,b}, then i=5 gives textureData {c}, and the loop ends at i=9.
			for (int i = 0; i < assetData.length; i+=length) {
				length=GameSocketThread.readShortBE(assetData, i+1);
				switch (assetData[i]) {
				case 1:
					imageData=new byte[length];
					System.arraycopy(assetData, i+3, imageData, 0, length);
					break;
				case 2:
					frameData=new byte[length];
					System.arraycopy(assetData, i+3, frameData, 0, length);
					break;
				case 3:
					textureData=new byte[length];
					System.arraycopy(assetData, i+3, textureData, 0, length);
					break;
				case 4:
					extraData4=new byte[length];
					System.arraycopy(assetData, i+3, extraData4, 0, length);
					break;
				case 5:
					extraData5=new byte[length];
					System.arraycopy(assetData, i+3, extraData5, 0, length);
					break;
				case 6:
					extraData6=new byte[length];
					System.arraycopy(assetData, i+3, extraData6, 0, length);
					break;
				case 7:
					extraData7=new byte[length];
					System.arraycopy(assetData, i+3, extraData7, 0, length);
					break;
				case 8:
					extraData8=new byte[length];
					System.arraycopy(assetData, i+3, extraData8, 0, length);
					break;
				case 9:
					extraData9=new byte[length];
					System.arraycopy(assetData, i+3, extraData9, 0, length);
					break;
				case 10:
					extraData10=new byte[length];
					System.arraycopy(assetData, i+3, extraData10, 0, length);
					break;
				default:
					// An unknown type is logged and skipped over by its length, so later blocks
					// are still read.
					System.err.println("错误的事件类型码");
					break;
				}
				length+=3;
			}
		}
		this.width = (short) w;// 宽度
		this.height = (short) h;// 高度
		this.text = text;
		this.flags = id;
		this.dataSource = sk;
		// A set 16384 bit in id hides the item and puts it on the tailB list, as align bit 0x04
		// does.
		hidden=GameSocketThread.hasFlag(id, 16384);
		if (hidden){
			listSide = 0;// 保证在p->tailB的位置
		}
		pendingTask=null;
	}
	
	public final void setFlagStyle(byte flag)
	{
		// Acts only on top-level items. Setting an already-set bit returns without calling
		// SetDlgStyle, while clearing always pushes the whole flags value.
		if(parent==null){
			boolean b=flag!=0;
			boolean a=(flags&0x200000)!=0;
			if(b){
				if(a){
					return;
				}else{
					flags|=0x200000;
				}
			}else{
				flags&=~0x200000;
			}
			if(nativeHandle!=0){
				CAdditionFuns.SetDlgStyle(nativeHandle, flags);
			}
		}
	}
	
	
	public void setItemText(String text) {
		long nativeHandle=this.nativeHandle;
		// The text is stored even without a node, but getItemText reads only from the render
		// layer.
		this.text = text;
		if (nativeHandle != 0) {
			Cocos2dxSyGame.SetItemText(nativeHandle, text);
		}
	}

	final short packFlags() {// 第0-2位dirX 第3-5位dirY 第6-7位alignX 第8-9位alignY
		// Example: alignY 1, alignX 1, dirY 1 and dirX 1 pack to 0x149.
		short nPara = alignY;
		nPara <<= 2;
		nPara |= alignX;
		nPara <<= 3;
		nPara |= dirY;
		nPara <<= 3;
		nPara |= dirX;
		return nPara;
	}

	/**
	 * Replaces the direction and alignment bits, decoded as the constructor decodes its
	 * layoutFlags argument; the render layer applies them at its next layout (resetInited).
	 */
	public final void setAlignment(short layout) {
		styleCode = layout;
		dirX = (byte) (layout & 0x07);
		dirY = (byte) ((layout >> 3) & 0x07);
		alignX = (byte) ((layout >> 6) & 0x03);
		alignY = (byte) ((layout >> 8) & 0x03);
		if (nativeHandle != 0) {
			Cocos2dxSyGame.SetItemLayout(nativeHandle, layout);
		}
	}

	public final void setZOrder(int order) {
		long nativeHandle=this.nativeHandle;
		if (nativeHandle != 0) {
			Cocos2dxSyGame.SetItemZOrder(nativeHandle, order);
		}
	}

	public void setItemColor(int color) {
		long nativeHandle=this.nativeHandle;
		if (nativeHandle != 0) {
			Cocos2dxSyGame.SetItemTextColor(nativeHandle, color);
		}
	}

	/**
	 * Makes the same render-layer call as setItemColor.
	 */
	public void setTextColor(int color) {
		long nativeHandle=this.nativeHandle;
		if (nativeHandle != 0) {
			Cocos2dxSyGame.SetItemTextColor(nativeHandle, color);
		}
	}

	public final void setPositionByWinPos(short x, short y) {
		long nativeHandle=this.nativeHandle;
		if (nativeHandle != 0&&state!=1){
			Cocos2dxSyGame.SetPositonByWinPos(nativeHandle, x, y);
		}
	}
	public final void setPositionAllByWinPos(short x, short y) {
		long nativeHandle=this.nativeHandle;
		if (nativeHandle != 0&&state!=1){
			Cocos2dxSyGame.SetPositonByWinPosAll(nativeHandle, x, y);
		}
	}
	
	public final void activate(){
		long nativeHandle=this.nativeHandle;
		if (nativeHandle != 0&&state!=1){
			Cocos2dxSyGame.onItemActive(nativeHandle);
		}
	}
	
	public final void deactivate(){
		long nativeHandle=this.nativeHandle;
		if (nativeHandle != 0&&state!=1){
			Cocos2dxSyGame.onItemUnActive(nativeHandle);
		}
	}
	
	/**
	 * Unlike activate and deactivate, click and longClick also act on an item in state 1.
	 */
	public final void click(){
		long nativeHandle=this.nativeHandle;
		if (nativeHandle != 0){
			Cocos2dxSyGame.onItemClick(nativeHandle);
		}
	}
	
	public final void longClick(){
		long nativeHandle=this.nativeHandle;
		if (nativeHandle != 0){
			Cocos2dxSyGame.onItemLongClick(nativeHandle);
		}
	}
	
	public final void refreshClientXY(){
		if (nativeHandle != 0){
			// x is in the high 16 bits and y in the low 16, each cast to a signed short:
			// 0x0064FFF6 gives clientX 100 and clientY -10.
			int result=Cocos2dxSyGame.GetClientXY(nativeHandle);
			clientX=(short) (result>>16);
			clientY=(short) (result&0xFFFF);
		}
	}
	
	public final void refreshWidthHeight(){
		if (nativeHandle != 0){
			int result=Cocos2dxSyGame.GetWidthHeight(nativeHandle);
			width=(short) (result>>16);
			height=(short) (result&0xFFFF);
		}
	}
	
	public final void refreshRootXY(){
		if (nativeHandle != 0){
			int result=Cocos2dxSyGame.GetRootClientXyValue(nativeHandle);
			rootX=(short) (result>>16);
			rootY=(short) (result&0xFFFF);
		}
	}
	
	public final void setFontSize(float size){
		if (nativeHandle != 0){
			Cocos2dxSyGame.SetFontSize(nativeHandle, size);
		}
	}
	
	public final int getFontSize(){
		if (nativeHandle == 0) return 0;
		return Cocos2dxSyGame.GetFontSize(nativeHandle);
	}
	
	public final void setPositionX(short x){
		long nativeHandle=this.nativeHandle;
		if (nativeHandle != 0){
			Cocos2dxSyGame.SetPositonByWinPosX(nativeHandle, x);
		}
	}
	public final void setPositionY(short y){
		long nativeHandle=this.nativeHandle;
		if (nativeHandle != 0){
			Cocos2dxSyGame.SetPositonByWinPosY(nativeHandle, y);
		}
	}
	
	public final boolean getAllPosInfo(short[] datas){
		long nativeHandle=this.nativeHandle;
		if (nativeHandle == 0) return false;
		return Cocos2dxSyGame.GetAllPosInfo(nativeHandle, datas);
	}
	
	public final void setRotation(short degree){
		long nativeHandle=this.nativeHandle;
		if (nativeHandle != 0){
			// Tenths of a degree: 450 becomes 45.0.
			Cocos2dxSyGame.setDlgItemRotation(nativeHandle, (float)degree/10);
		}
	}
	
	public final int setAnchorPoint(short x,short y){
		long nativeHandle=this.nativeHandle;
		if (nativeHandle == 0) return 0;
		// Hundredths: 50 becomes an anchor of 0.5.
		return Cocos2dxSyGame.setDlgItemAnchorPoint(nativeHandle, (float)x/100, (float)y/100);
	}
	
	public final boolean isVisibleFlag(){
		return state != 1&&nativeHandle!=0?visible:false;
	}
	
	public final void setScale(float scale){
		long nativeHandle=this.nativeHandle;
		if (nativeHandle != 0){
			Cocos2dxSyGame.setScale(nativeHandle, scale);
		}
	}
	
	public String getItemText(){
		long nativeHandle=this.nativeHandle;
		// Returns "" without a node, even if setItemText stored text earlier.
		if (nativeHandle == 0) return "";
		return Cocos2dxSyGame.GetItemText(nativeHandle);
	}
	
	public final int getTextColor(){
		long nativeHandle=this.nativeHandle;
		if (nativeHandle == 0) return 0;
		return Cocos2dxSyGame.GetItemTextColor(nativeHandle);
	}
	
	public final short getClientX(){
		long nativeHandle=this.nativeHandle;
		if (nativeHandle == 0) return 0;
		return Cocos2dxSyGame.GetItemClientX(nativeHandle);
	}
	
	public final short getClientY(){
		long nativeHandle=this.nativeHandle;
		if (nativeHandle == 0) return 0;
		return Cocos2dxSyGame.GetItemClientY(nativeHandle);
	}
	
	public final void setOutline(int color, int offsetX) {
		long nativeHandle=this.nativeHandle;
		outlineColor=color;
		outlineSize=offsetX;
		if (nativeHandle != 0) {
			Cocos2dxSyGame.enableOutline(nativeHandle, color, offsetX);
		}
	}
	
	public final void setGlow(int color) {
		long nativeHandle=this.nativeHandle;
		glowColor=color;
		if (nativeHandle != 0) {
			Cocos2dxSyGame.enableGlow(nativeHandle, color);
		}
	}
	
	public final void setShadow(int fOffsetX, int fOffsetY, int fBlurRadius, int _cShadowColor) {
		long nativeHandle=this.nativeHandle;
		if (nativeHandle != 0) {
			Cocos2dxSyGame.enableShadow(nativeHandle, fOffsetX, fOffsetY, fBlurRadius, _cShadowColor);
		}
	}
	
	public String getPosition(int[] info){
		// Fills the size from the cached fields without asking the render layer; the returned
		// string is always empty.
		info[0]=width;
		info[1]=height;
		return "";
	}
	
	protected abstract int calcAmount(int data,short sizePool);
	
	protected abstract int calcExtent(int data,short sizePool);
	
	protected abstract int calcScale(int data,short sizePool);
	
	protected abstract int calcOffset(int data,short sizePool);
	
	protected abstract byte computeFlag(final int w, final int h);
	
	public final void removeAndNotify(){
		long handle=nativeHandle;
		if (handle != 0) {
			inited = false;
			ScrollContainer p = parent;
			// parent must be non-null here. If this item heads the list chosen by listSide, that
			// head moves on to next.
			if (p.hoverItem == this) {
				p.hoverItem = null;
			}
			if (listSide == 1) {// 拔出的源头
				if (p.tailA == this) {
					p.tailA = (Item) next;
				}
			} else if (p.tailB == this) {
				p.tailB = (Item) next;
			}
			// When this is the last node, the parent's topChildren falls back to prev.
			if (next != null) {
				next.prev = prev;
				if (prev != null) {
					prev.next = next;
				}
			} else {
				p.topChildren = (Item) prev;
				if (prev != null) {
					prev.next = null;
				}
			}
			// reset zeroes nativeHandle, so the posted task removes the handle captured on entry.
			reset();
			// The node is removed later through GameNetHandler.backGround rather than on this
			// thread.
			GameNetHandler.backGround.post(new RemoveNodeTask(this, handle));
		}
	}
	
	/**
	 * Unlinks the item the same way as removeAndNotify but removes the native node at once on the
	 * calling thread.
	 */
	public final void detach() {
		long handle = this.nativeHandle;
		if (handle != 0) {
			inited = false;
			ScrollContainer p = parent;
			if (p.hoverItem == this) {
				p.hoverItem = null;
			}
			if (listSide == 1) {// 拔出的源头
				if (p.tailA == this) {
					p.tailA = (Item) next;
				}
			} else if (p.tailB == this) {
				p.tailB = (Item) next;
			}
			if (next != null) {
				next.prev = prev;
				if (prev != null) {
					prev.next = next;
				}
			} else {
				p.topChildren = (Item) prev;
				if (prev != null) {
					prev.next = null;
				}
			}
			nativeHandle=0;
			reset();
			Cocos2dxSyGame.RemoveNode(handle);
		}

	}
	@Override
	protected void onEvent(int currX, int currY, int flag, int itemId,
			Object object) {
		switch (flag) {
		case -13:{// 位置改变
			// Shifts cached positions by the delta; localX and localY are rebuilt from rootX and
			// rootY here, while hitTest uses clientX and clientY. Other flags are ignored.
			rootX += currX;
			rootY += currY;
			clientX+=currX;
			clientY+=currY;
			localX=(short) (rootX-anchorX);
			localY=(short) (rootY-anchorY);
		}break;
		}
	}
}
