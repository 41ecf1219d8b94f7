package com.SybeNex.mGame;

final class ChatCloseTask implements Runnable {
	final ChatScene instance;

	ChatCloseTask(final ChatScene instance) {
		this.instance = instance;
	}

	@Override
	public final void run() {
		// Text boxes were added to the scene, not to the layer, so each one is detached before the
		// layer is cleared.
		for (int i = 0; i < ChatScene.entries.size(); ++i) {
			final Item[] array = (Item[]) ChatScene.entries.elementAt(i);
			array[0].detach();
		}
		ChatScene.entries.clear();
		instance.selected = null;
		instance.layer.clearAllChild();
		BackGround.netHandler.removeDialog(ChatScene.scene);
		ChatScene.scene.setVisible(false);
		ChatScene.resetVoiceState();
	}
}
