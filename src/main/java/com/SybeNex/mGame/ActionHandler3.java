/*
 * Wraps one native dialog item built by Cocos2dxSyGame.SPGroupDlgItemCreate. Its handle lives in
 * nativeHandle, and an optional icon layer's handle lives in iconHandle. The input callbacks
 * inherited from Item (hit test, click, finish, exit, long press) run the script held in the
 * matching Item field through GameNetHandler.valuesS.runScript, or fall back to the listener. Most
 * setters forward to native calls and do nothing while nativeHandle is 0. The icon-only setters
 * also need iconHandle and a state other than 1, which reset() sets. Static tables pair codes up
 * to 6000 with codes above it and are looked up in both directions.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * 交互对象处理器
 * 
 *
 */
public final class ActionHandler3 extends Item
  {
	/**
	 * Tool tip text taken from the constructor's action argument. calcAmount shows it only when it
	 * is non-empty; onFinish shows it whenever it is non-null.
	 */
	String text8;
	byte actionIndex;			//动作指示
	byte frameIndex;			//帧显示
	boolean flagged;                  //点击时是否有按下偏移效果
	short gid;				    //DialogItem中的gid
	boolean visible2;			//是否显示
	/**
	 * Created once per item with its dataSource set to the initial gid; later gid changes through
	 * setGid, changeGid or downloadView do not update it.
	 */
	TabPanel slotLayer;				//贴图数据
	byte dirIndex;
    /**
     * Native icon-layer handle. It stays 0 until enableIconDraw succeeds and returns to 0 after
     * reset(); icon setters fall back to nativeHandle or refuse the call while it is 0.
     */
    long iconHandle;
    
   public ActionHandler3(ActionListener sr,int id,byte[] name,byte dlgId,
		    byte visible,short x,short y,short width,
	        byte height,char flags,byte rank,byte row,byte column,
	        byte index,int editable,int color,int borderColor,
	        int desktopColor,short itemId,int clip,String tip,
	        ScrollContainer parent,String action,Object obj)
	  {
		//初始化父类
		super(sr,name,x,y,
			width,height,
			editable,color,borderColor,
			desktopColor, itemId,clip,
			tip,parent,(byte)0,obj);
		text8=action;
		// Bit 0x400 of clip turns on the two-pixel press offset applied in calcAmount.
		flagged= (clip&0x400)!=0;
		// gid comes from the char flags argument, not from the inherited flags field tested
		// further down.
		this.gid=(short)flags;
		this.slotLayer=new TabPanel();
		slotLayer.dataSource = this.gid;
		iconHandle = 0;
		kind = -62;
		visible2=visible!=0;
		this.actionIndex=rank;
		this.frameIndex=row;
		this.dirIndex = dlgId;
		// The extraData7 script runs here, before SPGroupDlgItemCreate assigns nativeHandle. The
		// field is then cleared so it cannot run again from it.
		if (extraData7!=null)
		  {
			GameNetHandler.valuesS.runScript(this,extraData7,0,dataSource);
			extraData7=null;
		  }

		// parent must be non-null because its nativeHandle is read here. The position sent is the
		// clientOrgX..clientOrgH set up by the superclass.
		nativeHandle=Cocos2dxSyGame.SPGroupDlgItemCreate(id,
					dlgId, x, y,width, height,
					gid, actionIndex, frameIndex, column, index, 
					this.clientOrgX,this.clientOrgY,this.clientOrgW,this.clientOrgH,
					itemId, clip,tip,parent.nativeHandle, this.visible2 );
		
		// Bit 0x400000 of the inherited flags creates the icon layer right after the item, so
		// iconHandle is set for the icon setters.
		if ((this.flags & 0x400000) >0 )
		  {
				this.enableIconDraw();
		  }
		
		// Outline is applied only when outlineColor is nonzero; a zero outlineColor skips it even if
		// outlineSize is set.
		if ( this.outlineColor!= 0 )
		  {
				this.setOutline(this.outlineColor,this.outlineSize);
		  }
			
		// Glow follows the same rule as the outline: it is applied only for a nonzero glowColor.
		if ( this.glowColor != 0 )
		  {
				this.setGlow(this.glowColor);
		  }
	  }
	
	/**
	 * Pairs codes at or below 6000 (left column) with codes above it (right column);
	 * lookupPrimaryCode reads the table in either direction.
	 */
	public final static  short primaryCodeMap[][] =
		{
				{ 5801, 6201 },{ 5101, 6203 },{ 5103, 6205 },{ 5105, 6207 },{ 5107, 6209 },
				{ 5109, 6211 },{ 5111, 6213 },{ 5113, 6215 },{ 5115, 6217 },{ 5117, 6219 },
				{ 5119, 6221 },{ 5404, 6223 },{ 5409, 6225 },{ 5410, 6227 }
		};
		
    /**
     * Picks the column by size. Above 0x1770 (6000) the value is matched on the right and the left
     * code is returned; otherwise the reverse. E.g. 5101 gives 6203 and 6203 gives 5101. The first
     * match wins, and an unmatched value gives 0.
     */
    public static final short lookupPrimaryCode(int value)
	{
		short ret = 0;

		if (value > 0x1770)
		{
			for (short[] tempCode : primaryCodeMap)
			{
				if (tempCode[1] == value)
				{
					return tempCode[0];
				}
			}
		}
		else
		{
			for (short[] tempCode : primaryCodeMap)
			{
				if (tempCode[0] == value)
				{
					return tempCode[1];
				}
			}
		}
		return ret;
	}
	
		/**
		 * Same layout and two-way lookup as primaryCodeMap, read by lookupSecondaryCode; e.g. 5102
		 * maps to 6204 and back.
		 */
		public final static  short secondaryCodeMap[][] =
		{
				{ 5802, 6202 },{ 5102, 6204 },{ 5104, 6206 },{ 5106, 6208 },{ 5108, 6210 },
				{ 5110, 6212 },{ 5112, 6214 },{ 5114, 6216 },{ 5116, 6218 },{ 5118, 6220 },
				{ 5120, 6222 },{ 5401, 6224 },{ 5402, 6226 },{ 5411, 6228 }
		};
		
		/**
		 * Same direction rule as lookupPrimaryCode over secondaryCodeMap. A value of exactly 6000
		 * is searched in the left column, and no match gives 0.
		 */
		public static final short lookupSecondaryCode(int value)
		{
			short ret = 0;

			if (value > 0x1770)
			{
				for (short[] tempCode : secondaryCodeMap)
				{
					if (tempCode[1] == value)
					{
						return tempCode[0];
					}
				}
			}
			else
			{
				for (short[] tempCode : secondaryCodeMap)
				{
					if (tempCode[0] == value)
					{
						return tempCode[1];
					}
				}
			}
			return ret;
		}
		
		/**
		 * Read by lookupLegCode; e.g. 5803 maps to 6313 and 6313 back to 5803.
		 */
		public final static  short legCodeMap[][] =
		{
				{ 5203, 6301 },{ 5205, 6303 },{ 5207, 6305 },{ 5209, 6307 },{ 5211, 6309 },{ 5213, 6311 },{ 5803, 6313 }
		};
		
		/**
		 * Two-way lookup over legCodeMap with the same above-6000 rule; returns 0 when nothing
		 * matches.
		 */
		public static final short lookupLegCode(int value)
		{
			short ret = 0;

			if (value > 0x1770)
			{
				for (short[] tempCode : legCodeMap)
				{
					if (tempCode[1] == value)
					{
						return tempCode[0];
					}
				}
			}
			else
			{
				for (short[] tempCode : legCodeMap)
				{
					if (tempCode[0] == value)
					{
						return tempCode[1];
					}
				}
			}
			return ret;
		}
		
		/**
		 * Read by lookupHeadCode; e.g. 5804 maps to 6318 and back.
		 */
		public final static  short headCodeMap[][] =
		{
				{ 5202, 6302 },{ 5204, 6304 },{ 5206, 6306 },{ 5208, 6308 },{ 5210, 6310 },{ 5212, 6312 },{ 5214, 6314 },{ 5216, 6316 },{ 5804, 6318 }
		};
		
		/**
		 * Two-way lookup over headCodeMap with the same above-6000 rule; returns 0 when nothing
		 * matches.
		 */
		public static final short lookupHeadCode(int value)
		{
			short ret = 0;

			if (value > 0x1770)
			{
				for (short[] tempCode : headCodeMap)
				{
					if (tempCode[1] == value)
					{
						return tempCode[0];
					}
				}
			}
			else
			{
				for (short[] tempCode : headCodeMap)
				{
					if (tempCode[0] == value)
					{
						return tempCode[1];
					}
				}
			}
			return ret;
		}
		
	/**
	 * Returns 0 after activating the item when (x, y) hits it. When it misses, it runs onExit and
	 * returns -1 (0 decremented, then cast to byte).
	 */
	@Override
	protected final byte computeFlag(int x,int y)
	  {
		short ret = 0;
		//判断鼠标作用于按钮上
		if (hitTest(x,y))
		  activate();
		//鼠标移出了按钮
		else
		  {
			onExit();
			ret--;
		  }
		return(byte)ret;
	  }
	
	/**
	 * typedCodeMap0 to 4 are chosen by the type argument of lookupCodeByType. Declaration order
	 * differs from the numbering: type 2 (5014–5019) is declared before type 1 (5025–5030).
	 */
	public final static  short typedCodeMap0[][] =
		{
				{ 5003, 6321 },{ 5004, 6322 },{ 5005, 6323 },{ 5006, 6324 },{ 5007, 6325 },{ 5008, 6326 }
		};
		
	public final static  short typedCodeMap2[][] =
		{
				{ 5014, 6331 },{ 5015, 6332 },{ 5016, 6333 },{ 5017, 6334 },{ 5018, 6335 },{ 5019, 6336 }
		};
		
		public final static  short typedCodeMap1[][] =
		{
				{ 5025, 6341 },{ 5026, 6342 },{ 5027, 6343 },{ 5028, 6344 },{ 5029, 6345 },{ 5030, 6346 }
		};
		
		public final static  short typedCodeMap3[][] =
		{
				{ 5036, 6351 },{ 5037, 6352 },{ 5038, 6353 },{ 5039, 6354 },{ 5040, 6355 },{ 5041, 6356 }
		};
		
		public final static  short typedCodeMap4[][] =
		{
				{ 5047, 6361 },{ 5048, 6362 },{ 5049, 6363 },{ 5050, 6364 },{ 5051, 6365 },{ 5052, 6366 }
		};
		
		/**
		 * Selects typedCodeMap0..4 for type 0..4, then applies the same above-6000 direction rule
		 * as the other lookups. E.g. (6332, 2) gives 5015. Any other type, or no match, gives 0.
		 */
		public static final short lookupCodeByType(int value,byte type)
		{
			short ret = 0;

			switch (type)
			{
			case 0:
				if (value > 0x1770)
				{
					for (short[] tempCode : typedCodeMap0)
					{
						if (tempCode[1] == value)
						{
							return tempCode[0];
						}
					}
				}
				else
				{
					for (short[] tempCode : typedCodeMap0)
					{
						if (tempCode[0] == value)
						{
							return tempCode[1];
						}
					}
				}
				break;
			case 1:
				if (value > 0x1770)
				{
					for (short[] tempCode : typedCodeMap1)
					{
						if (tempCode[1] == value)
						{
							return tempCode[0];
						}
					}
				}
				else
				{
					for (short[] tempCode : typedCodeMap1)
					{
						if (tempCode[0] == value)
						{
							return tempCode[1];
						}
					}
				}
				break;
			case 2:
				if (value > 0x1770)
				{
					for (short[] tempCode : typedCodeMap2)
					{
						if (tempCode[1] == value)
						{
							return tempCode[0];
						}
					}
				}
				else
				{
					for (short[] tempCode : typedCodeMap2)
					{
						if (tempCode[0] == value)
						{
							return tempCode[1];
						}
					}
				}
				break;
				
			case 3:
				if (value > 0x1770)
				{
					for (short[] tempCode : typedCodeMap3)
					{
						if (tempCode[1] == value)
						{
							return tempCode[0];
						}
					}
				}
				else
				{
					for (short[] tempCode : typedCodeMap3)
					{
						if (tempCode[0] == value)
						{
							return tempCode[1];
						}
					}
				}
				break;
				
			case 4:
				if (value > 0x1770)
				{
					for (short[] tempCode : typedCodeMap4)
					{
						if (tempCode[1] == value)
						{
							return tempCode[0];
						}
					}
				}
				else
				{
					for (short[] tempCode : typedCodeMap4)
					{
						if (tempCode[0] == value)
						{
							return tempCode[1];
						}
					}
				}
				break;	
			default:
				break;
			}
			return ret;
		}

	/**
	 * Runs click(), then a sound when bit 512 of flags is set, then the press offset, all before
	 * the single action chosen below. Returns the script or listener result, or 0 otherwise.
	 */
	@Override
	protected final int calcAmount(int x,short y)
	  {
		int ret=0;
		click();
		if (GameSocketThread.hasFlag(flags, 512))
		  {
			EventBus.addSound((short)999,(short)0,133);
		  }
		if (flagged)
		{
			//按下效果：偏移两像素，稍后还原
			refreshClientXY();
			// The current position becomes the stored origin, so the move back lands exactly where
			// the item sat before the press.
			clientOrgX = clientX;
			clientOrgY = clientY;
			// E.g. at (100, 50) the item moves to (102, 52), waits through BackGround.delay(150),
			// then returns to (100, 50).
			setPositionByWinPos((short) (clientX+2), (short) (clientY+2));
			BackGround.delay(150);
			setPositionByWinPos(clientOrgX,clientOrgY);
		}
		// Only one action runs: the click script first, then the listener when dataSource is nonzero,
		// then showing text8 as a tool tip if it is non-empty.
		if (imageData!=null)
		  {
			ret=GameNetHandler.valuesS.runScript(this,imageData,x,y);
		  }
		else if (dataSource!=0&&listener!=null)
		  {
			ret=listener.onEvent(this, dataSource);
		  }
		else if(text8!=null && text8.length() > 0)
		  {
			BackGround.gameThread.showToolTip(text8);
		  }
		return ret;
	
	  }

	@Override
	public final String getPosition(int[] pos)
	  {
		// Clipping is turned off via disableClip(1) before rootX and rootY are written. pos needs
		// at least two slots, and the returned string is always empty.
		disableClip((byte)1);
		pos[0]=rootX;
		pos[1]=rootY;
		return "";
	  }

	@Override
	public final void reset()
	  {
		// Handles are zeroed with no native call here; state 1 makes the icon setters refuse
		// afterwards.
		inited=false;
		state=1;
		nativeHandle=0;
		iconHandle=0;
	  }

	@Override
	protected final byte onFinish()
	  {
		//设置控件获得焦点
		activate();
		//发送信息
		if (text8!=null)
		  {
			// Unlike calcAmount, text8 is shown even when empty, and the script or listener still
			// runs after it.
			BackGround.gameThread.showToolTip(text8);
		  }
		// extraData5 takes precedence over the listener; the return value is always 1.
		if (extraData5!=null)
		  {
			GameNetHandler.valuesS.runScript(this,extraData5,0,dataSource);
		  }
		
		//listener事件处理
		else if (dataSource!=0&&listener!=null)
		  listener.onStart(this,dataSource);
		return 1;
	  }

	@Override
	protected final void onExit()
	  {
		// Deactivation always happens; the extraData6 script runs only while the item is visible.
		deactivate();
		//鼠标移除事件处理
		if (isVisibleFlag()&&extraData6!=null)
		  GameNetHandler.valuesS.runScript(this,extraData6,0,dataSource);
	  }

	@Override
	protected final int calcOffset(int x,short y)
	  {
		// Result of the frameData script, or 0 when there is none.
		int ret=0;
		if (frameData!=null)
		  ret=GameNetHandler.valuesS.runScript(this,frameData,x,y);
		
		return ret;
	  }
	
	@Override
	protected final int calcScale(int x,short y)
	  {
		// Same pattern as calcOffset, using the textureData script.
		return textureData!=null?GameNetHandler.valuesS.runScript(this,textureData,x,y):0;
	  }

	public final void setActionIndex(byte actionIndex)
	  {
		// Sends the argument as the action index with 0 for the other two bytes; the cached
		// actionIndex field is left unchanged.
		if (nativeHandle!=0)
			Cocos2dxSyGame.SPGroupDlgItemSetCurPlayActionIndex(nativeHandle, actionIndex, (byte) 0, (byte) 0);
	  }

	public final void setPlayActionIndex(byte frame, byte state)
	{
		// Like setActionIndex but forwards state as the last byte; frame goes in the action-index
		// position.
		if (nativeHandle!=0)
			Cocos2dxSyGame.SPGroupDlgItemSetCurPlayActionIndex(nativeHandle, frame, (byte) 0, state);
	}

	public final void changeView(int viewId, byte high, byte low)
	{
		// Packs high into the upper four bits and low into the lower four: high 2 and low 3 send
		// 0x23 (35).
		if (nativeHandle!=0)
			Cocos2dxSyGame.SPGroupDlgItemChangeView(nativeHandle, viewId, (byte) (high << 4 | low));
	}

	public final void setGid(int newGid, byte action, byte subIndex, byte state, boolean refresh)
	{
		// The cached gid changes only when a native item exists. The sixth native argument is
		// fixed at true, while refresh is passed through.
		if (nativeHandle!=0)
		{
			gid=(short)newGid;
			Cocos2dxSyGame.SPGroupDlgItemSetGID(nativeHandle, newGid, action, subIndex, state, true, refresh);
		}
	}

	public final void changeGid(int newGid, int action)
	{
		// Without a native item, only the cached actionIndex, frameIndex and gid change. With one,
		// an unchanged gid just switches the action, otherwise the new gid is sent with refresh
		// on. Both native paths pass -1 as state.
		if (nativeHandle==0)
		{
			actionIndex=(byte)action;
			frameIndex=actionIndex;
			gid=(short)newGid;
		}
		else
		{
			actionIndex=(byte)action;
			frameIndex=actionIndex;
			//gid未变时只切换动作
			if (gid==newGid)
				Cocos2dxSyGame.SPGroupDlgItemSetCurPlayActionIndex(nativeHandle, (byte) action, (byte) 0, (byte) -1);
			else
			{
				gid=(short)newGid;
				Cocos2dxSyGame.SPGroupDlgItemSetGID(nativeHandle, newGid, (byte) action, (byte) 0, (byte) -1, true, true);
			}
		}
	}

	public final void resetInit()
	{
		// Marks only the native item as not inited; the Java inited field is untouched.
		if (nativeHandle!=0)
			Cocos2dxSyGame.SPGroupDlgItemSetInited(nativeHandle, false);
	}

	public final void setFrameIndex(byte frameIndex)
	  {
		if (nativeHandle!=0)
			Cocos2dxSyGame.SPGroupDlgItemSetCurPlayFrameIndex(nativeHandle, frameIndex);
	  }

	public final byte getActionIndex()
	  {
		// Reads the live index from native code rather than the cached field; returns 0 when no
		// native item exists.
		return nativeHandle==0 ? 0 : Cocos2dxSyGame.SPGroupDlgItemGetCurPlayActionIndex(nativeHandle);
	  }

	public final byte getFrameIndex()
	  {
		// Live native frame index, or 0 without a native item.
		return nativeHandle==0 ? 0 : Cocos2dxSyGame.SPGroupDlgItemGetCurPlayFrameIndex(nativeHandle);
	  }

	public final void setDirIndex(byte dirIndex)
	  {
		if (nativeHandle!=0)
			Cocos2dxSyGame.SPGroupDlgItemSetCurPlayDirIndex(nativeHandle, dirIndex);
	  }
	
	public final byte getDirIndex()
	  {
		// Live native direction index, or 0 without a native item; the dirIndex field is not
		// consulted.
		return nativeHandle==0 ? 0 : Cocos2dxSyGame.SPGroupDlgItemGetCurPlayDirIndex(nativeHandle);
	  }

	public final void setZoom(float zoom)
	  {
		if (nativeHandle!=0)
			Cocos2dxSyGame.SPGroupDlgItemSetZoom(nativeHandle, zoom);
	  }

	public final void setPlayLastFrame()
	  {
		if (nativeHandle!=0)
			Cocos2dxSyGame.SPGroupDlgItemSetPlayLastFrame(nativeHandle, true);
	  }
	
	/**
	 * Icon setters need state other than 1 and both handles set. Otherwise the call is
	 * dropped, with a message only in debug mode.
	 */
	public final void setIconFile(short file)
	{
		if (state == 1 || nativeHandle == 0 || iconHandle == 0)
		{
			if (BackGround.debugMode)
			{
				BattleScene.showMessage(
						"发生错误！，发生错误，请上报:SetGFileIcon m_bDeleteMe=" + state + " m_lIconItemHandle=" + iconHandle, 0);
			}
		}
		else
		{
			Cocos2dxSyGame.SetGFileIcon(iconHandle, file);
		}
	}
	
	public final void setIconExtInfo(boolean visible,float posX,float posY,float width,float height)
	  {
		// Sends the box to the icon layer when one exists, otherwise to the item itself. Nothing
		// happens without a native item.
		if (nativeHandle!=0)
			if ( (long)iconHandle !=0)
	            Cocos2dxSyGame.SetItemIconSetExtInfo((long)iconHandle, visible, posX, posY, width, height);
			else
	            Cocos2dxSyGame.SPGroupDlgItemSetExtInfo((long)nativeHandle, visible, posX, posY, width, height);
	  }
	
	/**
	 *  有些按钮是用UI引擎根据有两个图片或动画文件组成的：
	 * 一个是 按钮的底图，一个是 Icon图，
	 * 本引擎中提供这种按钮，所以你可通过这个函数来添加
	 */
	public final long enableIconDraw()
	{
		long ret = 0;
		// Returns the new icon handle, which is also stored in iconHandle. Returns 0 and leaves
		// iconHandle unchanged when no native item exists.
		if (nativeHandle != 0)
		{
			iconHandle = Cocos2dxSyGame.SPGroupDlgItemSetAsIconDraw(nativeHandle);
			ret = iconHandle;
		}
		return ret;
	}
	
	
	/** 设置鼠标落下时对物品所需做的事 * @return 无 */
	public final void setSelected(boolean selected)
	{
		// Guarded like setIconFile. setColor, setItemInfo, setCount, setEffect and setItemNjd use
		// the same three-part test.
		if (state == 1 || nativeHandle == 0 || iconHandle == 0)
		{
			if (BackGround.debugMode)
			{
				BattleScene.showMessage(
						"发生错误！，发生错误，请上报:SetGSelected m_bDeleteMe=" + state + " m_lIconItemHandle=" + iconHandle, 0);
			}
		}
		else
		{
			Cocos2dxSyGame.SetGSelected(iconHandle, selected);
		}
	}

	/** 通过加字符实现物品不能使用的效果 * @return 无 */
	public final void setGrey(boolean grey)
	{
		if (nativeHandle != 0)
		{
			// Prefers the icon layer and falls back to the item handle, like setIconExtInfo.
			if (iconHandle != 0)
			{
				Cocos2dxSyGame.SetItemIconGrey(iconHandle, grey);
			}
			else
			{
				Cocos2dxSyGame.SPGroupDlgItemSetGrey(nativeHandle, grey);
			}
	    }
	}
	/** 设置物品颜色 * @return 无 */
	public final void setColor(byte color)
	{
		if (state == 1 || nativeHandle == 0 || iconHandle == 0)
		{
			if (BackGround.debugMode)
			{
				BattleScene.showMessage(
						"发生错误！，发生错误，请上报:SetItemColor m_bDeleteMe=" + state + " m_lIconItemHandle=" + iconHandle, 0);
			}
		}
		else
		{
			Cocos2dxSyGame.SetItemColor(iconHandle, color, true);
		}
	}
	
	public final void setIconColor(int color )
	{
		if (nativeHandle != 0)
		{
			// Icon color goes to the icon layer when present, otherwise to the item's own color
			// setter.
			if (iconHandle != 0)
			{
				Cocos2dxSyGame.SetItemIconColor(iconHandle, color);
			}
			else
			{
				Cocos2dxSyGame.SPGroupDlgItemSetGColor(nativeHandle, color);
			}
	    }
	}
	
	@Override
	public final void setItemColor( int color )
	{
		if (nativeHandle != 0)
		{
			// Only the item handle takes a text color; iconHandle plays no part here.
			Cocos2dxSyGame.SPGroupDlgItemSetTextColor(nativeHandle, color);
	    }
	}
	
	/** 设置物品文字 * @return 无 */
	@Override
	public final void setItemText(String text)
	{
		long itemHandle = nativeHandle;
		// The Java text copy is updated even without a native item, so it stays current while
		// native is absent.
		this.text = text;
		if (itemHandle!=0)
			Cocos2dxSyGame.SPGroupDlgItemSetText(itemHandle,text);
	}
	
	/** 设置物品信息 * @return 无 */
	public final void setItemInfo(short itemId, byte iconId, boolean canUse, short selectColor, short borderColor, boolean vip, boolean vipOK, boolean beautyItem, short countColor, short itemBold)
	{
		if (state == 1 || nativeHandle == 0 || iconHandle == 0)
		{
			if (BackGround.debugMode)
			{
				BattleScene.showMessage(
						"发生错误！，发生错误，请上报:SetItemInfo m_bDeleteMe=" + state + " m_lIconItemHandle=" + iconHandle, 0);
			}
		}
		else
		{
			// All ten values are forwarded unchanged to the icon layer.
			Cocos2dxSyGame.SetItemInfo(iconHandle, itemId, iconId, canUse, selectColor, borderColor, vip, vipOK, beautyItem, countColor,
					itemBold);
		}
	}
	
	/** 设置物品数量 * @return 无 */
	public final void setCount(short count)
	{
		if (state == 1 || nativeHandle == 0 || iconHandle == 0)
        {
            if ( BackGround.debugMode )
			{
                BattleScene.showMessage("发生错误！，发生错误，请上报:SetItemCount m_bDeleteMe="+state+" m_lIconItemHandle="+iconHandle,0);
			}
        }
        else
		{
            Cocos2dxSyGame.SetItemCount(iconHandle, count);
        }
	}
	
	/** 添加物品道具效果 * @return 无 */
	public final void setEffect(short effect, short strengthen)
	{
		if (state == 1 || iconHandle == 0 || nativeHandle == 0)
		{
			if ( BackGround.debugMode )
			{
			  BattleScene.showMessage("发生错误！，发生错误，请上报:SetGEffect m_bDeleteMe="+state+" m_lIconItemHandle="+iconHandle,0);
			}
		}
		else
		{
			Cocos2dxSyGame.SetGEffect(iconHandle, effect, strengthen);
		}
	}
	
	/** 设置物品内功点 * @return 无 */
	public final void setItemNjd(short njd)
	{
		if (state == 1 || nativeHandle == 0 || iconHandle == 0)
		{
			if (BackGround.debugMode)
			{
				BattleScene.showMessage(
						"发生错误！，发生错误，请上报:SetItemInfo m_bDeleteMe=" + state + " m_lIconItemHandle=" + iconHandle, 0);
			}
		}
		else
		{
			Cocos2dxSyGame.SetItemNJD(iconHandle, njd);
		}
	}
	
	public final void downloadView(byte layer,byte actionName)
	  {
		if (nativeHandle!=0)
		  {
			// The cached gid is zeroed before the native download request. File type 1 is fixed,
			// and nothing changes without a native item.
			gid=0;
			Cocos2dxSyGame.SPGroupDlgItemDownViewByCFileType(nativeHandle,(byte)1,layer,actionName);
		  }
	  }
 
	/** 设置主控用户共享数据 * @return 无 */
	public final void setMainUserData(byte data)
	{
		if (nativeHandle != 0)
		{
			// The two leading bytes are fixed at 0 and 1; only data varies.
			Cocos2dxSyGame.SPGroupDlgItemSetMainUserGFileData(nativeHandle, (byte) 0, (byte) 1, data);
		}
	}
	
	/** 剪切物品 * @return 无 */
	public final void disableClip(byte canClip)
	{
		if (nativeHandle!=0)
			Cocos2dxSyGame.SPGroupDlgItemDisableClip(nativeHandle,canClip);
	}

	@Override
	protected final int calcExtent(int x,short y)
	  {
		//长按事件处理
		longClick();
		// After longClick(), the extraData4 script's result is returned. Otherwise the listener's
		// onRemove runs and 0 is returned.
		if (extraData4!=null)
		  return GameNetHandler.valuesS.runScript(this,extraData4,x,y);
		else if (dataSource!=0&&listener!=null)
		  listener.onRemove(this,dataSource );
		return 0;
	  }

	//事件回调，未处理的事件交给父容器
	@Override
	protected final void onEvent(int hook,int x,int y,int w,Object arg)
	  {
		// Codes -100, -21, -14, -13, -7 and -4 are dropped here. For -31, arg must be a Packet
		// whose payload is a byte[]; it is passed on with x and the parent. Any other code is
		// forwarded to the parent.
		switch (y)
		  {
		case -100:
		case -21:
		case -14:
		case -13:
		case -7:
		case -4:
			break;
		case -31:
		  {
			Packet buff;
			buff = (Packet)arg;
			BackGround.netHandler.dispatchBytes((byte[])buff.payload,x,parent);
			break;
		  }
		default:
			parent.onEvent(hook,x,y,w,arg);
			break;
		  }
	  }

  /** 设置物品位置* @return 无 */
	public final void setItemWithSlot(StatusBlock item, short sw)
	{
		boolean canUse = false;
		if (item != null)
		{
			// canUse needs a nonzero category, a level not above the HUD level, jobLimit 0xff or
			// the player's class, and sexLimit 0 or the player's gender. E.g. level 30 against HUD
			// level 25 gives false.
			canUse = (item.category != 0) && (item.level <= BattleScene.hud.level) && // 等级
					((item.jobLimit == (byte)0xff) || // 空闲
					(item.jobLimit == GameNetHandler.gameState.classIndex)) && //职业
					((item.sexLimit == 0) ||  (item.sexLimit == GameNetHandler.gameState.genderType));//性别
			
			// beauty is true only for category 3 with a positive extraFlag. It is passed as vipOK,
			// while bindType 1 fills vip and beautyItem stays false.
			boolean beauty = false;
			if (item.category == 3)
				beauty = item.extraFlag > 0;
			
			// sw fills the countColor position. tierA must be within GameTables.codeIds.
			setItemInfo(item.itemId, item.quality, canUse, GameTables.codeIds[item.tierA] , (short)0,
					item.bindType == 1, beauty,false, sw, item.baseValue);
			
			// Category 3 items with subType below 11 also receive originY as their njd value,
			// which needs the icon layer like setItemInfo.
			if ((item.category == 3) && (item.subType < 11) )
			{
				setItemNjd(item.originY);
			}
		}
		else
		{
			// A null item clears the icon with canUse true and every other value zero or false.
			setItemInfo((short) 0, (byte) 0, true, (short) 0, (short) 0, false, false,false, (short) 0, (short) 0);
		}
	}
	
	public final void setItem(StatusBlock item)
	{
		// Same as setItemWithSlot, except item.height is passed where sw goes.
		boolean canUse = false;
		if (item != null)
		{
			canUse = (item.category != 0) && (item.level <= BattleScene.hud.level) && // 等级
					((item.jobLimit == (byte)0xff) || // 空闲
					(item.jobLimit == GameNetHandler.gameState.classIndex)) && //职业
					((item.sexLimit == 0) ||  (item.sexLimit == GameNetHandler.gameState.genderType));//性别
			
			boolean beauty = false;
			if (item.category == 3)
				beauty = item.extraFlag > 0;
			
			setItemInfo(item.itemId, item.quality, canUse, GameTables.codeIds[item.tierA] , (short)0, item.bindType == 1, beauty ,false,  item.height, item.baseValue);
			
			if ((item.category == 3) && (item.subType < 11) )
			{
				setItemNjd(item.originY);
			}
		}
		else
		{
			setItemInfo((short) 0, (byte) 0, true, (short) 0, (short) 0, false, false,false, (short) 0, (short) 0);
		}
	}

  };
