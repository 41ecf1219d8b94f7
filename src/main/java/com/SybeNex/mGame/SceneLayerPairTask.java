/*
 * Runnable that calls target.setOutline with two stored ints when run, deferring the call to
 * whatever thread executes it.
 */
package com.SybeNex.mGame;

final class SceneLayerPairTask implements Runnable {
	final CommandHandler owner;
	private final Item target;
	private final int x;
	private final int y;
	SceneLayerPairTask(CommandHandler owner, Item target, int x, int y) {
		this.owner = owner;
		this.target = target;
		this.x = x;
		this.y = y;
	}
	public final void run() {
		target.setOutline(x, y);
	}
}
