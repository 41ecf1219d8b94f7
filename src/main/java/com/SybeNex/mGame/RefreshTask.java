/*
 * Empties the four panels of a WorldBossManager page when run, then sets the shared flag byte to 1
 * to signal completion.
 */
package com.SybeNex.mGame;

final class RefreshTask implements Runnable {
	private final byte[] doneFlag;
	final WorldBossManager page;

	RefreshTask(WorldBossManager page, byte[] doneFlag) {
		this.page = page;
		this.doneFlag = doneFlag;
	}

	@Override
	public final void run() {
		this.page.mainRoot.clearAllChild();
		this.page.listPanel.clearAllChild();
		this.page.topPanel.clearAllChild();
		this.page.scenePanel.clearAllChild();
		this.doneFlag[0] = 1;
	}
}
