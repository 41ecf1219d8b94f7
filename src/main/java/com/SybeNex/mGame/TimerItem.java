/*
 * Counts down in seconds or minutes on an item's text and sends a short packet when time ends. The
 * constructor records the start time, stores itself in the item's tag, enqueues itself on the
 * scheduler with a 1000 ms or 60000 ms delay, and draws the first text. Each -7 callback either
 * stops because the item was reset (state 1), or refreshes the text and, once refreshText has
 * zeroed durationMs, sends the packet if actionCode is non-negative and stops. restart changes the
 * duration and action but keeps startTime.
 */
package com.SybeNex.mGame;

public final class TimerItem extends ObjectBase implements ActionListener {

	short actionCode; // 动作类型
	short actionParam;// 动作参数
	byte actionParam2; // 参数2
	byte unitType; // 单位类型
	long startTime;// 倒计时的开始时间
	Item target;// 倒计时作用的目标对象
	SlotEntry timerTask;// 定时器
	long durationMs;// 倒计时的时长

	public TimerItem(Item s, int cost, byte unit, short action, short data,
			byte data2) {// action是动作类型 data是动作类型的参数 data2是参数2
		unitType = unit;
		actionCode = action;
		actionParam = data;
		actionParam2 = data2;
		startTime = System.currentTimeMillis();
		this.target=s;
		s.tag=this;
		
		int delay = 1000;// 开始的时候为一秒
		// 以秒或分钟为单位
		if (unit == 0) {// 以1秒钟为定时单位
			timerTask = GameNetHandler.scheduler.enqueue(this, delay);
			this.durationMs = cost * 1000;
		} else {// 分钟
			timerTask = GameNetHandler.scheduler.enqueue(this, 60000);
			this.durationMs = cost * 60000;
		}
		// 设置文本
		refreshText();
	}

	private void refreshText() {
		long left = 0;
		long remain;
		// Remaining time rounds up: durationMs 10000 with 2500 ms elapsed gives (7500+999)/1000 =
		// 8, shown as "00:08".
		if (unitType == 0)// 单位是秒钟
			remain = (durationMs - (System.currentTimeMillis() - startTime) + 999) / 1000;
		else// 单位是分钟
			remain = (durationMs - (System.currentTimeMillis() - startTime) + 59999) / 60000;
		if (remain <= 0)
			durationMs = 0;
		else
			left = remain;
		int sec = (int) (left % 60);
		// In minute units the pair reads hours:minutes, so 90 minutes shows as "01:30".
		long high = left / 60;
		if (sec > 9) {
			if (high > 9) {
				target.setItemText(high + ":" + sec);
			} else {
				String str = "0" + high + ":" + sec;
				target.setItemText(str);
			}
		} else {
			if (high > 9)
				target.setItemText(high + ":0" + sec);
			else {
				String str = "0" + high + ":0" + sec;
				target.setItemText(str);
			}
		}
	}

	/**
	 * startTime is kept, so the new duration counts from the original start: 40 s after starting,
	 * restart(60, 0, ...) leaves 20 s.
	 */
	protected final void restart(int cost, byte unit, short action, short data,
			byte data2) {
		unitType = unit;// 默认的单位
		actionCode = action;// 动作
		actionParam = data;// 参数1
		actionParam2 = data2;// 参数2
		// 以秒或分钟为单位
		if (unit == 0) {// 以1秒钟为定时单位
			durationMs = cost * 1000L;
		} else {
			durationMs = cost * 60000L;
		}
		// 设置文本
		refreshText();
	}

	@Override
	public final void reset() {

	}

	@Override
	protected final void onEvent(int a, int b, int code, int d, Object e) {
		// Only -7 is handled; every other code is ignored.
		if (code == -7) {// 定时器回调
			if (target.state == 1) {// 目标对象已被关闭
				AniMovieThread sc = GameNetHandler.scheduler;
				sc.markDone(timerTask);
				state = 1;
				timerTask = null;
				target.tag = null;
				target = null;
			} else {
				refreshText();
				if (durationMs == 0) {// 计时结束
					// A negative actionCode ends the countdown without sending anything.
					if (actionCode >= 0) {// 执行动作
						GameNetHandler.socketThread.sendShortBytesPacket(actionCode, actionParam, actionParam2, null);
					}
					AniMovieThread sc = GameNetHandler.scheduler;
					sc.markDone(timerTask);
					state = 1;
					timerTask = null;
					target.tag = null;
					target = null;
				}
			}
		}
	}

	@Override
	protected final void onExit() {
		
	}

	@Override
	public final int getState(int bright) {
		return 0;
	}

	@Override
	public final byte onPress(int x, int y, byte type) {
		return 0;
	}

	@Override
	protected final byte onFinish() {
		return 0;
	}

	@Override
	public final int onFinish(Window window, short arg){
		return 0;
	}
	
	@Override
	public final int getCost(Item window){
		return 0;
	}

	@Override
	public final int onEvent(Item window, short arg){
		return 0;
	}

	@Override
	public final int onHit(Item window, short arg, int outIndex){
		return 0;
	}

	@Override
	public final int onHitRange(Item window, short arg, int outIndex, int count){
		return 0;
	}
	
	@Override
	public final int onStart(Item window, short arg){
		return 0;
	}

	@Override
	public final int onEnd(Item window, short arg){
		return 0;
	}

	@Override
	public final int onRemove(Item window, short arg){
		return 0;
	}

	@Override
	public final int onRecover(Item window, short arg, int outIndex){
		return 0;
	}

	protected final int remainingSeconds(){
		// Truncates toward zero instead of rounding up, always counts in seconds whatever the
		// unitType, and turns negative once the time has passed.
		return (int) ((durationMs-(System.currentTimeMillis() - startTime))/1000);
	}
}
