/*
 * When run, detaches the panel given at construction from its parent.
 */
package com.SybeNex.mGame;

final class PanelRefreshTask implements Runnable {
	final CourtScreen owner;
	private final PanelNode panel;
	PanelRefreshTask(CourtScreen owner, PanelNode panel) {
		this.owner = owner;
		this.panel = panel;
	}
	@Override
	public final void run() {
		this.panel.detach();
	}
}
