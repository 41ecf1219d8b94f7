package com.SybeNex.mGame;

final class PanelRefreshTask implements Runnable {
	final CourtScreen owner;
	private final Container panel;
	PanelRefreshTask(CourtScreen owner, Container panel) {
		this.owner = owner;
		this.panel = panel;
	}
	@Override
	public final void run() {
		this.panel.detach();
	}
}
