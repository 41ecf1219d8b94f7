/*
 * Shows a countdown on a text dialog item and, when it runs out, can reset the item's top-level
 * ancestor and send a short packet. start either creates a timer, attaches it as the item's
 * childItem and enqueues it on GameNetHandler.scheduler with a 1000 ms delay, or restarts the
 * timer already attached. Each onEvent recomputes the remaining time from the wall-clock startTime
 * rather than counting ticks. reset cancels the task and detaches from the item, and it runs the
 * expiry actions only when expired is set.
 */
package com.SybeNex.mGame;

public final class CountdownTimer extends ObjectBase {

	Item target;
	int remainingSeconds;// 剩余秒数
	long startTime;// 记录开始时间

	// === 回调信息（时间到后触发） ===
	short actionCode; // 时间到后执行的动作类型ID
	short actionParam; // 动作参数
	byte unitFlag; // 动作的附加参数
	byte unitType; // 为1时到期后重置最上层的对象
	byte timeFormat;// 文本的显示格式

	// 状态
	boolean expired; // 是否已到期

	// === 定时器句柄 ===
	SlotEntry timerTask;

	// === 工厂方法：创建并启动一个定时器 ===
	public static void start(Item target, int delay, short action, short data,
			byte unit, byte value, byte expire) {
		// A non-null childItem means a countdown is already attached, so the else branch reuses it
		// rather than stacking a second timer; target must be a TextDlgItem or the cast throws.
		if (((TextDlgItem)target).childItem == null) {// 如果目标对象身上没有倒计时控件
			CountdownTimer timer = new CountdownTimer();// 创建一个倒计时对象
			timer.target = target;
			timer.remainingSeconds = delay;
			timer.actionCode = action;
			timer.actionParam = data;
			timer.unitFlag = unit;
			timer.unitType = value;
			timer.timeFormat = expire;
			timer.expired = false;
			((TextDlgItem)(timer.target)).childItem = timer;
			timer.updateText(delay);
			timer.startTime = System.currentTimeMillis();
			if (timer.timerTask == null) {// 安排一个定时任务
				timer.timerTask = GameNetHandler.scheduler.enqueue(timer, 1000);
			}
		} else {// 如果之前有定时器 那就是重置定时器
			CountdownTimer timer = (CountdownTimer) ((TextDlgItem)target).childItem;
			// Only the duration and start time change; the action fields from the first call stay,
			// and the task already enqueued keeps running.
			timer.remainingSeconds = delay;
			timer.updateText(delay);
			timer.startTime = System.currentTimeMillis();
		}

	}

	private void updateText(final int seconds) {
		if (target == null)
			return;
		final Item textView = target;
		byte format = timeFormat;
		switch (format) {
		case 3: {
			// Example: 3725 s gives hour 1, minute (3725-3600)/60 = 2, second 5, shown as
			// "01:02:05".
			int hour = seconds / 3600;
			String time = (hour >= 10) ? hour + ":" : "0" + hour + ":";
			int temp = hour * 3600;
			int minute = (seconds - temp) / 60;
			time += (minute >= 10) ? minute + ":" : "0" + minute + ":";
			temp = hour * 3600 + minute * 60;
			int second = (seconds - temp);
			time += (second >= 10) ? second : "0" + second;
			textView.setItemText(time);
		}
			break;
		case 2: {
			// Minutes are not capped at 59, so 3725 s shows as "62:05".
			int minute = seconds / 60;
			String time = (minute >= 10) ? minute + ":" : "0" + minute + ":";
			int second = seconds % 60;
			time += (second >= 10) ? second : "0" + second;
			textView.setItemText(time);
		}
			break;
		// Example: 7 becomes "07"; any timeFormat other than 1, 2 or 3 leaves the text unchanged.
		case 1:
			textView.setItemText((seconds >= 10) ? String.valueOf(seconds) : "0"
					+ seconds);
			break;
		}
	}

	@Override
	public final void reset() {
		synchronized (this) {
			if (timerTask != null) {
				AniMovieThread sc = GameNetHandler.scheduler;
				sc.markDone(timerTask);
				timerTask = null;
			}
			(((TextDlgItem)target)).childItem = null;
			
			if (expired) {
				// Climbs parent links to the item that has none and resets that root.
				if (unitType == 1) {
					Item view = target;
					while (view.parent != null) {
						view = view.parent;
					}
					view.reset();
				}
				// An actionCode of -1 means no packet is sent on expiry.
				if (actionCode != -1) {
					GameNetHandler.socketThread.sendShortBytesPacket(actionCode, actionParam, unitFlag, null);
				}
			}
			target = null;
		}
	}

	/**
	 * expired is still false unless onEvent has already set it, so cancelling before time is up
	 * skips the expiry actions.
	 */
	public final void cancel() {
		if (target != null) {
			((TextDlgItem)target).childItem = null;
			reset();
		}
	}

	@Override
	protected final void onEvent(int a, int b, int code, int d, Object e) {
		long ts = System.currentTimeMillis();
		// Integer division truncates: with remainingSeconds 10 and 2.7 s elapsed, elapsed is 2 and
		// left is 8.
		long elapsed = (ts - startTime) / 1000;
		long left = remainingSeconds - elapsed;
		int leftInt = (int) left;
		if (left <= 0) {
			updateText(0);
			expired = true;
			reset();
		} else if (target.state == 1) {// 如果目标消失
			expired = false;
			reset();
		} else
			updateText(leftInt);
	}

	@Override
	protected final void onExit() {

	}

	@Override
	public final int getState(int count) {
		return 0;
	}

	@Override
	protected final byte onFinish() {
		return 0;
	}

	@Override
	public final byte onPress(int x, int y, byte type) {
		return 0;
	}
}
