/*
 * Tick-driven zoom animation on one native handle. The first tick records the start time and
 * current zoom. Each tick posts a step task to owner.background while time remains, then posts the
 * end task and sets state to 1.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

// 缩放动画：在 duration 毫秒内从当前缩放过渡到目标缩放
final class ZoomAnimTask extends BaseSkill {
	final CommandHandler owner;
	private final short duration;
	long handle;
	final short durationMs;
	final float targetZoom;
	long startTime;
	long endTime;
	long now;
	float startZoom;
	float zoomDelta;

	ZoomAnimTask(CommandHandler owner, long[] handles, short duration, short targetZoom) {
		this.owner = owner;
		this.duration = duration;
		handle = handles[0];
		durationMs = duration;
		// targetZoom arrives as a percent: 150 becomes 1.5.
		this.targetZoom = targetZoom / 100.0F;
	}

	@Override
	public int onFinish(Window window, short errorCode) {
		return 0;
	}

	@Override
	public int onEvent(Item sourceNode, short paramOffset) {
		return 0;
	}

	@Override
	protected void onEvent(int hp, int maxHp, int activeIndex, int count,
			Object BaseStats) {
		now = System.currentTimeMillis();
		// A startTime of 0 marks the first tick; with duration 0, that same tick posts the end
		// task.
		if (startTime == 0L) {
			startTime = now;
			endTime = startTime + duration;
			startZoom = Cocos2dxSyGame.GetZoom(handle);
			zoomDelta = targetZoom - startZoom;
		}
		if (now < endTime) {
			owner.background.post(new ZoomAnimStepTask(this));
		} else {
			owner.background.post(new ZoomAnimEndTask(this));
			state = 1;
		}
	}
}
