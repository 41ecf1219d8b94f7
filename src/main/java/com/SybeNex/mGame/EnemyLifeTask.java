/*
 * Decodes a life-update packet and applies it to native units and to the Java-side HUD and session
 * views. After a little-endian count at offset 4, each entry holds a type byte, an 8-byte address
 * and a 4-byte life. Type 0 entries add a 4-byte energy; other types add a state byte. Each update
 * goes to the native object, to the HUD when the address equals sessionKey, and to charList slots
 * whose sessionId matches.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class EnemyLifeTask implements Runnable {
	final BattleScene game;
	private final int offset;

	private final byte[] data;

	EnemyLifeTask(BattleScene game, byte[] data) {
		this.game = game;
		this.offset = 4;
		this.data = data;
	}

	@Override
	public final void run() {
		try {
			int pos = this.offset;
			short cnt = GameSocketThread.readShortLE(this.data, pos);
			pos += 2;
			// Entries differ in length, so pos must advance past exactly the fields of each type,
			// or every later entry is misread. A type 0 entry takes 17 bytes and any other type
			// 14.
			for (int i = 0; i < cnt; i++) {
				byte type = this.data[(pos++)];
				long enemy = GameSocketThread.readLongLE(this.data, pos);
				pos += 8;
				int lifeMax = 0;
				int oldMax = 0;
				int life = GameSocketThread.readIntLE(this.data, pos);
				pos += 4;
				if (type == 0) {
					int energyMax = 0;
					int energy = GameSocketThread.readIntLE(this.data, pos);
					pos += 4;
					Cocos2dxSyGame.SetUserLifeEnemyInfoByAddr(enemy, life, lifeMax, energy, energyMax);
					// For the player's own entry, HP and MP go into the HUD, the current
					// character's bars and the battle panel labels (only while that panel is
					// loaded and enabled). The HP/MP panel is then refreshed. Maximums come from
					// the HUD, not from the packet.
					if (enemy == this.game.sessionKey) {
						BattleScene.hud.hp = life;
						BattleScene.hud.mp = energy;

						this.game.curCharacter.setProgress(life, BattleScene.hud.maxHp, energy, BattleScene.hud.maxMp);
						if ((this.game.battle.isLoaded) && (this.game.battle.enabled)) {
							BattlePanel p = this.game.battle;
							p.levelLabel.setItemText(BattleScene.hud.hp + "/" + BattleScene.hud.maxHp);
							p.cancelButton.setItemText(BattleScene.hud.mp + "/" + BattleScene.hud.maxMp);
						}
						BattleScene.hud.refreshHpMpPanel();
					} else if (this.game.charList[0].sessionId == enemy) {
						this.game.charList[0].session.life = life;
						this.game.charList[0].session.energy = energy;
						this.game.charList[0].setProgress(life, this.game.charList[0].session.lifeMax, energy, this.game.charList[0].session.energyMax);
					}
				} else {
					oldMax = lifeMax;
					byte state = this.data[(pos++)];
					Cocos2dxSyGame.SetEnemyLifeLifeMaxByEAddr(enemy, life, oldMax);
					// charList[0] is checked for every non-zero type whatever the state, so one
					// entry can update both slot 0 and a state-selected slot.
					if (this.game.charList[0].sessionId == enemy) {
						this.game.charList[0].session.life = life;
						this.game.charList[0].setProgress(life, this.game.charList[0].session.lifeMax, this.game.charList[0].session.energy, this.game.charList[0].session.energyMax);
					}
					// state selects the slot to check: 3 maps to charList[2] (and also sets petX
					// to the life), 4 to slot 1, 5 to slot 3 and 6 to slot 4. Any other state
					// updates no further slot.
					switch (state) {
					case 3:
						if (this.game.charList[2].sessionId == enemy) {
							this.game.charList[2].session.life = life;
							this.game.petX = life;
							this.game.charList[2].setProgress(life, this.game.charList[2].session.lifeMax, this.game.charList[2].session.energy, this.game.charList[2].session.energyMax);
						}
						break;
					case 4:
						if (this.game.charList[1].sessionId == enemy) {
							this.game.charList[1].session.life = life;

							this.game.charList[1].setProgress(life, this.game.charList[1].session.lifeMax, this.game.charList[1].session.energy, this.game.charList[1].session.energyMax);
						}
						break;
					case 5:
						if (this.game.charList[3].sessionId == enemy) {
							this.game.charList[3].session.life = life;

							this.game.charList[3].setProgress(life, this.game.charList[3].session.lifeMax, this.game.charList[3].session.energy, this.game.charList[3].session.energyMax);
						}
						break;
					case 6:
						if (this.game.charList[4].sessionId == enemy) {
							this.game.charList[4].session.life = life;

							this.game.charList[4].setProgress(life, this.game.charList[4].session.lifeMax, this.game.charList[4].session.energy, this.game.charList[4].session.energyMax);
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			// An exception stops the remaining entries; its trace is sent to the HUD and stderr
			// only in debug mode.
			if ((BackGround.debugMode)) {
				StackTraceElement[] items = e.getStackTrace();
				String info = "MainUser.Findp-2:" + e.toString() + ":==>";
				for (int i = 0; i < items.length; i++) {
					info = info + items[i].getClassName() + "." + items[i].getMethodName() + "()[" + items[i].getLineNumber() + "].";
				}
				BattleScene.hud.sendSystemMessage(info, 0);
				System.err.println(info);
			}
		}
	}
}
