/*
 * Defers one call to rect.setMoveFromAction with four floats fixed at construction, so the call
 * can run later from whatever queue executes this Runnable.
 */
package com.SybeNex.mGame;

// float四值区域回调
final class FloatRectCallTask implements Runnable {
	final CommandHandler owner;
	private final ScrollContainer rect;
	private final float left;
	private final float top;
	private final float right;
	private final float bottom;

	FloatRectCallTask(CommandHandler owner, ScrollContainer rect, float left, float top, float right, float bottom) {
		this.owner = owner;
		this.rect = rect;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public final void run() {
		rect.setMoveFromAction(left, top, right, bottom);
	}
}
