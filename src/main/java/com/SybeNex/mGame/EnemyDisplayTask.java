/*
 * Passes a stored id to CAdditionFuns.EnemysDispByID when run, so the call can be posted to
 * another thread.
 */
package com.SybeNex.mGame;

final class EnemyDisplayTask implements Runnable {

	final CommandHandler owner;
	private final short id;

	EnemyDisplayTask(CommandHandler commandhandler, short npcId) {
		this.owner = commandhandler;
		this.id = npcId;
	}

	public final void run() {
		CAdditionFuns.EnemysDispByID(id);
	}
}
