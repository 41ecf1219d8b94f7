/*
 * Rebuilds the main user's native state from one PlayerData snapshot. It clears the effect list,
 * adds the snapshot's effect, makes the user stand, reapplies BattleScene's awake and PK flags,
 * pushes life and energy, then zeroes the scene's action counter.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ClearEffectTask implements Runnable {
	final BattleScene game;
	private final PlayerData data;

	ClearEffectTask(BattleScene game, PlayerData data) {
		this.game = game;
		this.data = data;
	}

	@Override
	public final void run() {
		// Clearing first leaves the effect added next as the only one on the user.
		Cocos2dxSyGame.ClearEffectList(this.game.userLifeId);
		Cocos2dxSyGame.AddToEffect(this.game.userLifeId, this.data.effectId, this.data.effectParam);
		Cocos2dxSyGame.SetUserStand(this.game.userLifeId);
		Cocos2dxSyGame.SetCanChageC(this.game.userLifeId, this.game.awakeState);
		Cocos2dxSyGame.SetCanAttack(this.game.userLifeId, this.game.pkMode);
		Cocos2dxSyGame.SetUserLifeInfo(this.game.userLifeId, this.data.life, this.data.lifeMax);
		Cocos2dxSyGame.SetUserEnergyInfo(this.game.userLifeId, this.data.energy, this.data.energyMax);
		this.game.actionCount = 0;
	}
}
