/*
 * Empties the screen's office, reward and dialog panels when run.
 */
package com.SybeNex.mGame;

final class ClearListsTask implements Runnable {
	final CourtScreen owner;
	ClearListsTask(CourtScreen owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		this.owner.officeList.clearAllChild();
		this.owner.rewardPanel.clearAllChild();
		this.owner.dialogPanel.clearAllChild();
	}
}
