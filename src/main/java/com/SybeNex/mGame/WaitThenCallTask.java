/*
 * Polls gameState.mapId every 100 ms until it equals expectedW, then sends one packet through
 * owner.codec. It gives up silently when the tick budget runs out.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

// 每100毫秒检查一次，等到当前地图为 expectedW 后再发送；超时则放弃
final class WaitThenCallTask implements Runnable {
	final CommandHandler owner;
	private final short timeoutTicks;
	private final int expectedW;
	private final short x;
	private final short y;
	private final byte type;
	private final int value;

	WaitThenCallTask(CommandHandler owner, short timeoutTicks, int expectedW, short x, short y, byte type, int value) {
		this.owner = owner;
		this.timeoutTicks = timeoutTicks;
		this.expectedW = expectedW;
		this.x = x;
		this.y = y;
		this.type = type;
		this.value = value;
	}

	public final void run() {
		for (int i = timeoutTicks / 100; expectedW != owner.gameState.mapId; ) {
			// timeoutTicks 500 allows four sleeps, about 400 ms. Below 200, a mismatch returns at
			// once.
			if (--i <= 0) {
				return;
			}
			SystemClock.sleep(100L);
		}
		owner.codec.sendShortIntPacket(x, y, type, value);
	}
}
