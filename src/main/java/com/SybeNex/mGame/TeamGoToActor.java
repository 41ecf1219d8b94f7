/*
 * Handles a dialog whose entries carry a user id in a ViewGroup tag. Id 11 closes the dialog. Id
 * 51 starts action 6 via setAction toward the chosen user. The player's own id uses the current
 * tile and map data. Any other user must have a native handle and a non-zero map position, or a
 * tool tip is shown. Exceptions are printed, and every path returns 0.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class TeamGoToActor extends BaseActor {
	final BattleScene game;

	TeamGoToActor(BattleScene game) {
		this.game = game;
	}

	@Override
	public final int onFinish(Window sender, short exitCode) {
		return 0;
	}

	@Override
	public final int onEvent(Item sender, short id) {
		ViewGroup grp;
		MapObject mo;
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
				if (grp.key == game.playerId) {
					game.setAction(game.tileX, game.tileY, (byte) 6, game.curMapData, (Actor) this.owner);
					for (root = sender; root.parent != null; root = root.parent) {
					}
					((Window) root).release();
					return 0;
				}
				mainHandle = Cocos2dxSyGame.GetUserHandleByUserID(grp.key);
				// Without a handle the dialog stays open. Once a handle is found, the dialog is
				// closed before the position check, so a zero position shows the tool tip with the
				// dialog already closed.
				if (mainHandle == 0L) {
					BackGround.gameThread.showToolTip("队友离你太远了!");
					return 0;
				}
				for (root = sender; root.parent != null; root = root.parent) {
				}
				((Window) root).release();
				int value = Cocos2dxSyGame.GetMapLatObjXYPos(mainHandle);
				if (value == 0) {
					BackGround.gameThread.showToolTip("队友离你太远了!");
					return 0;
				}
				mo = new MapObject(Cocos2dxSyGame.GetAddrByHandle(mainHandle), (byte) 0, (byte) 0);
				mo.flagR = 1;
				// The packed position holds X in the high 16 bits and Y in the low 16, so
				// 0x00120034 gives posX 18 and posY 52.
				mo.posX = (short) ((value >> 16) & 0xFFFF);
				mo.posY = (short) (value & 0xFFFF);
				mo.removed = true;
				game.setAction(mo.posX, mo.posY, (byte) 6, mo, (Actor) this.owner);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
		return 0;
	}
}
