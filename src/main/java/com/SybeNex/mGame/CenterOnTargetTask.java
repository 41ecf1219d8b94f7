/*
 * Positions a view just above an on-screen game object: run looks up the object's handle by mode,
 * reads its packed top-center point from Cocos2dxSyGame, scales and offsets it, and moves the view
 * there, clamped to the screen. Any Throwable is printed and the view is left where it was.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class CenterOnTargetTask implements Runnable {

	final CommandHandler owner;
	private final byte mode;
	private final long target;
	private final Item view;
	private final short offsetX, offsetY;

	CenterOnTargetTask(CommandHandler commandhandler, byte mode,
			long target,  short offsetX, short offsetY, Item view) {
		this.owner = commandhandler;
		this.mode = mode;
		this.target = target;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.view = view; 
	}

	public final void run() {
		try {
			long gid = 0;
			// In modes 3 and 4 a zero target means the owner's own userLifeId; an unknown mode
			// leaves gid 0, so nothing moves.
			switch (mode) {
			case 0:
				gid = Cocos2dxSyGame.GetNpcHandleByID((short) target);
				break;
			case 1:
				gid = Cocos2dxSyGame.GetEnemyHandleByAddr(target);
				break;
			case 2:
				gid = Cocos2dxSyGame.GetNpcHandleByAddr(target);
				break;
			case 3:
				if (target != 0)
					gid = Cocos2dxSyGame.GetUserHandleByAddr(target);
				else
					gid = owner.gameState.userLifeId;
				break;
			case 4:
				if (target != 0)
					gid = Cocos2dxSyGame.GetUserHandleByUserID((int) target);
				else
					gid = owner.gameState.userLifeId;
				break;
			default:
				gid = 0;
				break;
			}
			if (gid != 0) {
				// pos holds x in the high 16 bits and y in the low 16, both divided by the X
				// factor: 0x00C80064 with factor 2 gives 100 and 50, then y drops by clientOrgH so
				// the view's bottom edge meets the point.
				int pos = Cocos2dxSyGame.GetTopCenterPos(gid);
				final short destX = (short) (short) ((pos >> 16)
						/ Cocos2dxSyGame.m_fDlgPtToScrnPtX + offsetX);
				final short destY = (short) ((short) ((pos & 65535)
						/ Cocos2dxSyGame.m_fDlgPtToScrnPtX + offsetY) - view.clientOrgH);
				short validDestX = destX;
				short validDestY = destY;
				// Each axis is clamped to 0 through screen size minus view size.
				if (validDestX < 0)
					validDestX = 0;
				else if ((view.clientOrgW + validDestX) > BackGround.screenWidth)
					validDestX = (short) (BackGround.screenWidth - view.clientOrgW);
				if (validDestY < 0)
					validDestY = 0;
				else if ((view.clientOrgH + validDestY) > BackGround.screenHeight)
					validDestY = (short) (BackGround.screenHeight - view.clientOrgH);
				view.setClientOrgX(validDestX);
				view.setClientOrgY(validDestY);
				view.resetInited();
			}
		} catch (Throwable ex) {
			ex.printStackTrace(System.err);
		}
	}
}
