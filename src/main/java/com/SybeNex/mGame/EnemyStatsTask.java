/*
 * Pushes one unit's stats, captured at construction, to the native layer. kind 0 treats addr as a
 * user and sends life and energy with their maximums. Any other kind treats it as an enemy and
 * sends only life and lifeMax.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class EnemyStatsTask implements Runnable {
	final BattleScene game;
	private final byte kind;
	private final long addr;
	private final int life;
	private final int lifeMax;
	private final int energy;
	private final int energyMax;

	EnemyStatsTask(BattleScene game, byte kind, long addr, int life, int lifeMax, int energy, int energyMax) {
		this.game = game;
		this.kind = kind;
		this.addr = addr;
		this.life = life;
		this.lifeMax = lifeMax;
		this.energy = energy;
		this.energyMax = energyMax;
	}

	@Override
	public final void run() {
		if (this.kind == 0) {
			Cocos2dxSyGame.SetUserLifeEnemyInfoByAddr(this.addr, this.life, this.lifeMax, this.energy, this.energyMax);
		} else {
			Cocos2dxSyGame.SetEnemyLifeLifeMaxByEAddr(this.addr, this.life, this.lifeMax);
		}
	}
}
