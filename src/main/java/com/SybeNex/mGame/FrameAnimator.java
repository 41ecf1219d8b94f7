package com.SybeNex.mGame;

/**
 * 事件处理时图片的显示处理
 * 
 *
 */
public final class FrameAnimator extends ObjectBase
  {
	/**
	 * Cycles frames on a timer and switches currentAction between normalAction and hoverAction on
	 * finish and exit.
	 */
	TabPanel state;
	ObjectBase parent;
	byte frameIndex;
	byte normalAction;
	byte hoverAction;
	byte currentAction;
	byte frameCount;
	short posX,posY;
	/** Where the owner draws the frame: its screen position plus posX, posY. */
	short pixelX,pixelY;
	SlotEntry anim;

	//初始化图片显示
	public FrameAnimator(ObjectBase parent,BackGround s,byte normalAction,byte hoverAction)
	  {
		flagR=1;
		//获取父类的句柄
		this.parent=parent;
		state=s.slotLayer;
		// normalAction must be a valid index into state.data. The timer period is cols*50, so cols
		// 4 gives 200; no timer is scheduled when cols is 0 or less.
		frameCount=state.data[normalAction];
		//有播放间隔时才启动定时器
		if (state.cols>0)
		  anim=GameNetHandler.scheduler.enqueue(this,state.cols*50);
		this.normalAction=normalAction;
		this.hoverAction=hoverAction;
		//当前鼠标的动作
		currentAction=hoverAction;
	  }

	//按钮不需显示处理器
	@Override
	public final byte onPress(int x,int y,byte canvas)
	  {
		return 0;
	  }

	//查询事件处理
	@Override
	public final int getState(int x)
	  {
		return 0;
	  }

	//按钮释放
	@Override
	public final void reset()
	  {
		super.state=1;
		AniMovieThread.markDone(anim);
	  }

	//事件回调
	@Override
	protected final void onEvent(int hook,int x,int y,int w,Object arg)
	  {
		switch (y)
		  {
		// Timer tick: with frameCount 3 the index runs 0,1,2,0, and a frameCount of 0 or 1 keeps
		// it at 0. The parent is then notified with code 1.
		case -7:
		  {
			//循环播放下一帧
			if (frameIndex+1>=frameCount)
			  frameIndex=0;
			else
			  frameIndex++;
			parent.onEvent(0,0,1,0,null);
			break;
		  }
		case -4:
		  {
			TabPanel zw1;
			zw1=(TabPanel)arg;
			// Both branches give the same centered position and differ only in flagR. columns
			// 100 and width 40 give posX 80.
			if (zw1.marginX==0)
			  {
				flagR=0;
				posX=(short)(zw1.columns-state.width/2);
				posY=(short)(zw1.rows-state.height/2);
			  }
			else
			  {
				flagR=1;
				posX=(short)(zw1.columns-state.width/2);
				posY=(short)(zw1.rows-state.height/2);
			  } 
			break;
		  }
		default:
			break;
		  }
	  }

	//鼠标按下事件处理
	@Override
	protected final byte onFinish()
	  {
		currentAction=normalAction;
		parent.onEvent(0,0,1,0,null);
		return 0;
	  }

	//鼠标移出事件处理
	@Override
	protected final void onExit()
	  {
		currentAction=hoverAction;
		parent.onEvent(0,0,1,0,null);
	  }
  };
