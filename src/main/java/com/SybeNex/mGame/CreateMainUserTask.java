/*
 * Creates the native main-user object and stores the returned id in userLifeId. The inputs are
 * BattleScene fields, the HUD's level, HP and MP, and the position, scale and two byte arrays
 * given to the constructor. It then binds the current character's loading node as the header
 * control. When userLifeId was already non-zero, it also reloads the map if mapId2 differs from
 * prevMapId. Both paths end by pushing the HUD's HP and level to the new user.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class CreateMainUserTask implements Runnable {
	final BattleScene game;
	private final short x;
	private final short y;
	private final byte scale;
	private final byte[] dataA;
	private final int extra;
	private final byte[] dataB;

	CreateMainUserTask(BattleScene game, short x, short y, byte scale, byte[] dataA, int extra, byte[] dataB) {
		this.game = game;
		this.x = x;
		this.y = y;
		this.scale = scale;
		this.dataA = dataA;
		this.extra = extra;
		this.dataB = dataB;
	}

	@Override
	public final void run() {
		// A zero userLifeId marks the first creation. The create call is the same in both
		// branches; only the map check in the else branch differs.
		if (this.game.userLifeId == 0L) {
			// scale is multiplied by BackGround.scaleFactor and cast to short, so scale 2 with
			// factor 3 passes 6. The returned id replaces userLifeId before anything else uses it.
			this.game.userLifeId = Cocos2dxSyGame.CreateMainUser(this.game.mapIndex, this.game.mapId, this.game.sessionKey, this.game.playerId, this.game.panelHeight, this.game.panelWidth, this.game.hintText, (byte) this.game.hitX, this.game.energyA, this.game.energyB, this.game.energyC, this.game.busyFlag, (short) 0, this.game.tileX, this.game.tileY, this.game.genderType, this.game.classIndex,
					(byte) 1, this.game.rankLevel, this.game.aiSide, this.game.guildId, this.game.familyId, this.game.hpValue, this.game.mountState, this.game.awakeState, this.game.pkMode, (byte) 0, this.game.lineIndex, this.game.expValue, this.x, this.y, (short) (this.scale * BackGround.scaleFactor), this.dataA, this.extra, BattleScene.hud.level, BattleScene.hud.hp,
					BattleScene.hud.maxHp, BattleScene.hud.mp, BattleScene.hud.maxMp, this.game.moveSpeed, this.dataB);
			// This must follow CreateMainUser because it needs the id that call just returned.
			Cocos2dxSyGame.SetHeaderCtrlAddr(this.game.userLifeId, this.game.curCharacter.loadingNode.nativeHandle, (byte) 0);
		} else {
			this.game.userLifeId = Cocos2dxSyGame.CreateMainUser(this.game.mapIndex, this.game.mapId, this.game.sessionKey, this.game.playerId, this.game.panelHeight, this.game.panelWidth, this.game.hintText, (byte) this.game.hitX, this.game.energyA, this.game.energyB, this.game.energyC, this.game.busyFlag, (short) 0, this.game.tileX, this.game.tileY, this.game.genderType, this.game.classIndex,
					(byte) 1, this.game.rankLevel, this.game.aiSide, this.game.guildId, this.game.familyId, this.game.hpValue, this.game.mountState, this.game.awakeState, this.game.pkMode, (byte) 0, this.game.lineIndex, this.game.expValue, this.x, this.y, (short) (this.scale * BackGround.scaleFactor), this.dataA, this.extra, BattleScene.hud.level, BattleScene.hud.hp,
					BattleScene.hud.maxHp, BattleScene.hud.mp, BattleScene.hud.maxMp, this.game.moveSpeed, this.dataB);
			Cocos2dxSyGame.SetHeaderCtrlAddr(this.game.userLifeId, this.game.curCharacter.loadingNode.nativeHandle, (byte) 0);
			// The map reload starts at tileX and tileY and runs only after the new user exists.
			if (this.game.mapId2 != this.game.prevMapId) {
				BattleScene.loadMap(this.game.mapId, this.game.tileX, this.game.tileY);
			}
		}
		// HP, max HP and level are pushed again after either branch, from the same HUD values.
		Cocos2dxSyGame.SetUserLifeInfo(this.game.userLifeId, BattleScene.hud.hp, BattleScene.hud.maxHp);
		Cocos2dxSyGame.SetUserGrade(this.game.userLifeId, BattleScene.hud.level);
	}
}
