/*
 * TimerTask that hands its payload to WorldBossManager.onBossAttackResult at offset 0, printing
 * any exception rather than letting it escape run.
 */
package com.SybeNex.mGame;

import java.util.TimerTask;

final class TrusteeCancelTask extends TimerTask {
	private final byte[] payload;

	TrusteeCancelTask(byte[] payload) {
		this.payload = payload;
	}

	@Override
	public final void run() {
		try {
			WorldBossManager.onBossAttackResult(this.payload, 0);
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
	}
}
