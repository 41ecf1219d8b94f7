/*
 * Decodes a packet that lists units and their enemy flags, and passes each flag to the native
 * layer. From offset 4 it reads a little-endian short count, then per entry an 8-byte address, a
 * type byte and a flag byte, 11 bytes in all. Type 0 marks a user address and any other type an
 * enemy address. Only flag value 1 means enemy. An exception, such as reading past the array's
 * end, stops the remaining entries and is reported only in debug mode.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class EnemyFlagListTask implements Runnable {
	final BattleScene game;
	private final int offset;

	private final byte[] data;

	EnemyFlagListTask(BattleScene game, byte[] data) {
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
			for (int i = 0; i < cnt; i++) {
				long enemy = GameSocketThread.readLongLE(this.data, pos);
				pos += 8;
				byte type = this.data[(pos++)];
				byte isEnemy = this.data[(pos++)];
				if (type == 0) {
					Cocos2dxSyGame.SetIsEnemyByUserAddr(enemy, isEnemy == 1);
				} else {
					Cocos2dxSyGame.SetIsEnemyByEenmyAddr(enemy, isEnemy == 1);
				}
			}
		} catch (Exception e) {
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
