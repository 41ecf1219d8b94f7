/*
 * A Runnable that recomputes item sizes and positions of the given handler's chat layer when run.
 */
package com.SybeNex.mGame;

final class QueueTask implements Runnable {
	final ChatMessageHandler handler;

	@Override
	public final void run() {
		this.handler.chatLayer.calcItemSizeAndPos();
	}

	QueueTask(ChatMessageHandler handler) {
		this.handler = handler;
	}
}
