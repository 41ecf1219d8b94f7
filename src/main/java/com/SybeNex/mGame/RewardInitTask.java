/*
 * Runs the HUD packet encoder's onFinish, stores its chatView as the owner's backSprite for the
 * slide code, then zeroes data[0].
 */
package com.SybeNex.mGame;

final class RewardInitTask implements Runnable {

	final AdRewardScene owner;
	
	private final byte[] data;
	
	RewardInitTask(AdRewardScene instance, byte[] data) {
		this.owner = instance;
		this.data = data;
	}
	
	@Override
	public final void run() {
		BattleScene.hud.packetEncoder.onFinish();
		this.owner.backSprite = BattleScene.hud.packetEncoder.chatView;
		this.data[0] = 0;
	}
}
