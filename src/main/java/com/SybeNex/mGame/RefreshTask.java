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
		this.page.bossListView.clearAllChild();
		this.page.detailView.clearAllChild();
		this.page.rankView.clearAllChild();
		this.page.tipView.clearAllChild();
		// Set only after all four views are cleared, so whoever holds this array can poll it.
		this.doneFlag[0] = 1;
	}
}
