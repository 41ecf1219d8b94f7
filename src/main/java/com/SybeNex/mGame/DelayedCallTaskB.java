/*
 * TimerTask that runs a stored command buffer against a target item via owner.runCommandRange,
 * passing zero for every remaining argument.
 */
package com.SybeNex.mGame;

import java.util.TimerTask;

// 定时执行一段命令数据
final class DelayedCallTaskB extends TimerTask {
	final CommandHandler owner;
	private final Item target;
	private final byte[] data;

	DelayedCallTaskB(CommandHandler owner, Item target, byte[] data) {
		this.owner = owner;
		this.target = target;
		this.data = data;
	}

	public final void run() {
		try {
			owner.runCommandRange(target, data, 0, 0, 0, (short) 0);
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
}
