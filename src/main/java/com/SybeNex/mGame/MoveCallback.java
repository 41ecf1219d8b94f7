package com.SybeNex.mGame;

final class MoveCallback implements Runnable {
	final BattleScene game;

	MoveCallback(BattleScene game) {
		this.game = game;
	}

	@Override
	public final void run() {
		// A zero handle releases slot 0 and skips realseObj; any other handle has the lock
		// released after use.
		long newHndl = BattleScene.getLockObj();
		SessionScene sess = this.game.charList[0];
		if (sess == null) {
			if (newHndl != 0L) {
				BattleScene.realseObj();
			}
			return;
		}
		if (newHndl == 0L) {
			sess.reset();
		} else {
			// The session is reopened only when the handle changes, and lastTarget is dropped if
			// it points to a different handle.
			if ((sess.session == null) || (sess.session.handle != newHndl)) {
				sess.openSession(newHndl, false);
				if ((this.game.lastTarget != null) && (this.game.lastTarget.handle != newHndl)) {
					this.game.lastTarget = null;
					this.game.lastCheckTime = 0L;
				}
			}
			BattleScene.realseObj();
		}
	}
}
