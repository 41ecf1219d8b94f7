/*
 * Runnable that calls target.setGlow with the stored int when run, so the call can be queued for
 * another thread.
 */
package com.SybeNex.mGame;

final class SceneLayerIndexTask implements Runnable {
	final CommandHandler owner;
	private final Item target;
	private final int index;
	SceneLayerIndexTask(CommandHandler owner, Item target, int index) {
		this.owner = owner;
		this.target = target;
		this.index = index;
	}
	public final void run() {
		target.setGlow(index);
	}
}
