/*
 * TimerTask that hands its payload to WorldBossManager.onBossUpdate at offset 0, printing any
 * exception rather than letting it escape run.
 */
package com.SybeNex.mGame;

import java.util.TimerTask;

final class TrusteeSendTask extends TimerTask {
	private final byte[] payload;

	TrusteeSendTask(byte[] payload) {
		this.payload = payload;
	}

	@Override
	public final void run() {
		try {
			WorldBossManager.onBossUpdate(this.payload, 0);
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
	}
}
