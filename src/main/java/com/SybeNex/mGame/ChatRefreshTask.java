package com.SybeNex.mGame;

final class ChatRefreshTask implements Runnable {
	final ChatScene instance;

	ChatRefreshTask(final ChatScene instance) {
		this.instance = instance;
	}

	@Override
	public final void run() {
		// Runs the show/hide toggle as the posted task for action 126.
		ChatScene.toggleVoice();
	}
}
