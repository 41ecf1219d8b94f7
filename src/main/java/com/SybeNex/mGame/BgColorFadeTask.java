/*
 * Fades an item's background color over a time span. The Item/offset onEvent parses the
 * parameters, captures the start color and queues this task at the interval it read. Each tick
 * then interpolates by elapsed time until the end time, where it draws the final color, sets state
 * to 1 and marks its handle done.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

// 背景颜色渐变
final class BgColorFadeTask extends BaseSkill {
	final CommandHandler owner;
	Item target;
	long startTime;
	long endTime;
	short duration;
	byte mode;
	int startColor;
	int colorValue;
	int colorDelta;
	int alpha;
	SlotEntry animHandle;

	BgColorFadeTask(CommandHandler owner) {
		this.owner = owner;
	}

	@Override
	public int onFinish(Window window, short errorCode) {
		return 0;
	}

	@Override
	public int onEvent(Item sourceNode, short paramOffset) {
		target = sourceNode;
		// Layout at paramOffset in the host byte array, 9 bytes in all: a 4-byte big-endian color,
		// a 2-byte interval, a 2-byte duration in ms, then 1 mode byte.
		byte[] src = (byte[]) host;
		colorValue = GameSocketThread.readIntBE(src, paramOffset);
		paramOffset = (short) (paramOffset + 4);
		short interval = GameSocketThread.readShortBE(src, paramOffset);
		paramOffset = (short) (paramOffset + 2);
		duration = GameSocketThread.readShortBE(src, paramOffset);
		paramOffset = (short) (paramOffset + 2);
		mode = src[paramOffset];
		startTime = System.currentTimeMillis();
		// With duration 0 the end time equals the start, so the first tick draws the final color
		// and never divides by duration.
		endTime = startTime + duration;

		switch (target.kind) {
		case -100:
			if (target.nativeHandle != 0L) {
				startColor = CAdditionFuns.GetParentItemBgColor(target.nativeHandle);
				break;
			}
			return 0;
		default:
			break;
		}

		switch (mode) {
		case 0:
			colorDelta = colorValue - startColor;
			break;
		// Mode 1 fades alpha only: colorDelta becomes target alpha minus start alpha, both mapped
		// to 0..255, and startColor keeps only its RGB bits. Mode 2 fades RGB only and keeps the
		// start alpha.
		case 1: {
			int m = colorValue >> 24;
			colorDelta = m < 0 ? m + 256 : m;
			int a = startColor >> 24;
			if (a < 0) a += 256;
			alpha = a;
			startColor &= 0xFFFFFF;
			colorDelta -= alpha;
			break;
		}
		case 2: {
			colorValue &= 0xFFFFFF;
			alpha = startColor >> 24;
			if (alpha < 0) alpha += 256;
			startColor &= 0xFFFFFF;
			colorDelta = colorValue - startColor;
			break;
		}
		default:
			break;
		}

		AniMovieThread scheduler = GameNetHandler.scheduler;
		animHandle = scheduler.enqueue(this, interval);
		return 0;
	}

	@Override
	protected void onEvent(int hp, int maxHp, int activeIndex, int count,
			Object BaseStats) {
		long now = System.currentTimeMillis();
		// At or after the end time the task draws the target color and stops.
		if (now >= endTime) {
			state = 1;
			AniMovieThread.markDone(animHandle);
			int color = mode == 0 ? colorValue : mode == 1 ? (colorValue & 0xFF000000) | startColor
					: mode == 2 ? (alpha << 24) | colorValue : 0;
			if (target.kind == -100 && target.nativeHandle != 0L) {
				Cocos2dxSyGame.SetBGColor(target.nativeHandle, color);
			}
		} else {
			int color = 0;
			switch (mode) {
			case 0:
				color = (int) (startColor + (float) colorDelta * (float) (now - startTime) / (float) duration);
				break;
			case 1:
				// Example, mode 1 fading alpha 255 to 0 (colorDelta -255): halfway, alpha is
				// 127.5, truncated to 127 and shifted back above the start RGB.
				color = (int) (alpha + (float) colorDelta * (float) (now - startTime) / (float) duration) << 24 | startColor;
				break;
			case 2:
				color = (alpha << 24) | (int) (startColor + (float) colorDelta * (float) (now - startTime) / (float) duration);
				break;
			default:
				break;
			}
			switch (target.kind) {
			case -100:
				if (target.nativeHandle != 0L) {
					Cocos2dxSyGame.SetBGColor(target.nativeHandle, color);
				}
				break;
			default:
				break;
			}
		}
	}
}
