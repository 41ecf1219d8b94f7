/*
 * An Item subclass in which every overridden handler does nothing: each one returns 0 or returns
 * at once. Placing it in a dialog therefore adds no focus, click, hover, press, long-press or
 * event behavior. Its value field is never read in this class.
 */
package com.SybeNex.mGame;

/**
 * 空的交互对象对象
 * 
 *
 */
public final class NullDlgItem extends Item
  {
	short value;

	//该对象无需焦点处理器
	@Override
	protected final byte computeFlag(int x,int y)
	  {
		return 0;
	  }

	//该对象无需鼠标点击处理器
	@Override
	protected final int calcAmount(int x,short y)
	  {
		return 0;
	  }

	//该对象无需完成处理器
	@Override
	protected final byte onFinish()
	  {
		return 0;
	  }

	//该对象无需鼠标移出处理器
	@Override
	protected final void onExit()
	  {
	  }

	//该对象无需鼠标移入处理器
	@Override
	protected final int calcOffset(int x,short y)
	  {
		return 0;
	  }

	//该对象无需鼠标按下处理器
	@Override
	protected final int calcScale(int x,short y)
	  {
		return 0;
	  }

	//该对象无需鼠标长按处理器
	@Override
	protected final int calcExtent(int x,short y)
	  {
		return 0;
	  }

	//该对象无需事件处理器
	@Override
	protected final void onEvent(int hook,int x,int y,int w,Object arg)
	  {
	  }
  };
