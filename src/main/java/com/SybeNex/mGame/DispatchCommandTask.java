/*
 * Scrolls a container when run: -1 jumps to the end, 0 to the beginning, and any other value goes
 * to scroll as the second argument, with 0 as the first.
 */
package com.SybeNex.mGame;

final class DispatchCommandTask implements Runnable {

	final CommandHandler owner;
	private final short command;
	private final ScrollContainer handler;

	DispatchCommandTask(CommandHandler commandhandler, short command,
			ScrollContainer handler) {
		this.owner = commandhandler;
		this.command = command;
		this.handler = handler;
	}

	public final void run() {
		switch (command) {
		case -1:
			handler.scrollToEnd();
			break;
		case 0:
			handler.scrollToBegin();
			break;
		default:
			handler.scroll(0, command);
			break;
		}
	}
}
