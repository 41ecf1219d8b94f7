package com.SybeNex.mGame;

final class ChatEntryRemoveTask implements Runnable {
	final ChatScene instance;
	private final byte[] waitFlag;

	ChatEntryRemoveTask(final ChatScene instance, final byte[] waitFlag) {
		this.instance = instance;
		this.waitFlag = waitFlag;
	}

	@Override
	public final void run() {
		if (instance.selected.weight < instance.count) {
			final int weight = instance.selected.weight;
			final Item[] array = (Item[]) ChatScene.entries.elementAt(weight);
			if (ChatScene.entries.size() == 1) {
				ChatScene.instance.selected = null;
				ChatScene.entries.clear();
			} else {
				// A neighbor is selected before the removal, while the old weight still indexes
				// the old row. Removing row 1 of rows 0, 1 and 2 selects row 2, which is then
				// renumbered to 1.
				if (weight < ChatScene.entries.size() - 1) {
					instance.selectEntry((Item[]) ChatScene.entries.elementAt(weight + 1), weight + 1);
				} else {
					instance.selectEntry((Item[]) ChatScene.entries.elementAt(weight - 1), weight - 1);
				}
				ChatScene.entries.remove(weight);
				for (int i = weight; i < ChatScene.entries.size(); ++i) {
					final Item[] row = (Item[]) ChatScene.entries.elementAt(i);
					((IndexedEntry) row[1].tag).weight = i;
				}
			}
			array[1].parent.resetInited();
			for (int n = 0; n < array.length; ++n) {
				array[n].detach();
			}
			if (ChatScene.instance.selected == null) {
				BackGround.netHandler.removeDialog(ChatScene.scene);
				ChatScene.scene.setVisible(false);
				ChatScene.resetVoiceState();
			} else if (weight == 0) {
				((Item[]) ChatScene.entries.elementAt(0))[1].setItemColor(instance.items[1].clientOrgY);
			}
		}
		// Cleared on every path, which ends the wait loop of action 34.
		waitFlag[0] = 0;
	}
}
