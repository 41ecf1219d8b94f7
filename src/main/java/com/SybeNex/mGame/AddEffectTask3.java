/*
 * Runnable that creates a map effect's native object from the fields of its MapEffect owner and
 * stores the returned handle back on the owner, so later visibility calls reach the effect.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class AddEffectTask3 implements Runnable {

	final MapEffect owner;

	AddEffectTask3(MapEffect owner) {
		this.owner = owner;
	}

	public final void run() {
		// Uses the map-layer variant when mapLayer is set or there is no map handle; otherwise the
		// effect is attached to the given map.
		if (this.owner.mapLayer || this.owner.mapHandle == 0) {
			this.owner.effectHandle = Cocos2dxSyGame.AddEffectToMapLayer(this.owner.mapHandle, this.owner.effectId,
					this.owner.effectType, this.owner.x, this.owner.y, this.owner.width, this.owner.height, this.owner.flagA,
					this.owner.flagB, this.owner.scale, this.owner.rotation);
		} else {
			this.owner.effectHandle = Cocos2dxSyGame.AddEffect(this.owner.mapHandle, this.owner.effectId,
					this.owner.effectType, this.owner.x, this.owner.y, this.owner.width, this.owner.height,
					this.owner.flagA, this.owner.flagB, this.owner.scale, this.owner.rotation);
		}
		if (this.owner.effectHandle != 0) {
			// A zero handle means nothing was created, so there is nothing to hide; otherwise an
			// owner hidden before this ran gets its effect hidden right away.
			if (!this.owner.visible) {				
				Cocos2dxSyGame.SetEffectVisible(this.owner.effectHandle, false);
			}
		}
	}
}
