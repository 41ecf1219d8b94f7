/*
 * Handles events from a dialog whose entries carry a user id in a ViewGroup tag. Id 11 closes the
 * dialog. Id 51 looks up the chosen user's native handle. If a handle is found, it closes the
 * dialog and opens the rescue dialog with the handle, label and packed map position. A zero handle
 * shows a tool tip and leaves the dialog open. Exceptions are printed, and every path returns 0.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class TeamFollowActor extends BaseActor {
	final BattleScene game;

	TeamFollowActor(BattleScene game) {
		this.game = game;
	}

	@Override
	public final int onFinish(Window sender, short exitCode) {
		return 0;
	}

	@Override
	public final int onEvent(Item sender, short id) {
		ViewGroup grp;
		Item root;
		long mainHandle;
		try {
			switch (id) {
			case 11:
				// walk up to the top-level dialog and close it
				for (root = sender; root.parent != null; root = root.parent) {
				}
				((Window) root).release();
				break;
			case 51:
				grp = (ViewGroup) sender.tag;
				mainHandle = Cocos2dxSyGame.GetUserHandleByUserID(grp.key);
				if (mainHandle == 0L) {
					BackGround.gameThread.showToolTip("阵亡队友的队友离你太远了!");
					return 0;
				}
				for (root = sender; root.parent != null; root = root.parent) {
				}
				((Window) root).release();
				game.showRescueDialog((Actor) this.owner, mainHandle, grp.label, Cocos2dxSyGame.GetMapLatObjXYPos(mainHandle));
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
		return 0;
	}
}
