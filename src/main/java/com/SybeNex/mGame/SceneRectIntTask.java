/*
 * Runnable that calls target.setShadow with four stored ints when run. The item and the values are
 * fixed when the task is built.
 */
package com.SybeNex.mGame;

final class SceneRectIntTask implements Runnable {
	final CommandHandler owner;
	private final Item target;
	private final int x1;
	private final int y1;
	private final int x2;
	private final int y2;
	SceneRectIntTask(CommandHandler owner, Item target, int x1, int y1, int x2, int y2) {
		this.owner = owner;
		this.target = target;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
	public final void run() {
		target.setShadow(x1, y1, x2, y2);
	}
}
