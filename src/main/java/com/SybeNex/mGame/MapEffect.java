/*
 * Map effect that keeps the parameters of a native visual effect and creates or removes it by
 * posting AddEffectTask3 or RemoveEffectTask through GameNetHandler.backGround; those tasks write
 * effectHandle back. Visibility is tracked in visible even while no handle exists and is applied
 * once the effect is created.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class MapEffect extends ObjectBase {

	long mapHandle;

	/**
	 * 0 until AddEffectTask3 runs and again after RemoveEffectTask; every native call here is
	 * guarded on it.
	 */
	long effectHandle;
	short effectId;
	short x;
	short y;
	byte flagA;
	byte flagB;
	short scale;
	short rotation;

	int width;
	int height;
	boolean mapLayer;

	byte depth;
	byte effectType;
	boolean visible;
	byte slotIndex;

    public MapEffect() {
    }

    public MapEffect(long mapHandle, short id, short x, short y) {
		this.effectHandle = 0L;

		this.mapHandle = mapHandle;
		this.height = 0;
		this.mapLayer = true;
		this.width = -1;
		this.effectId = id;
		this.x = x;
		this.y = 1;
		this.visible = false;
		this.scale = 0;
		this.rotation = y;
		this.flagA = 3;
		this.flagB = 2;
		this.zOrder = 0;
		this.initRotation = y;
		this.slotIndex = -1;
		this.depth = 0;
		this.effectType = 0;
	}

	public final byte onPress(int x, int y, byte p) {
		return 0;
	}

	public final int getState(int infoType) {
		return 0;
	}

	public final void reset() {
		// Only the first reset acts, and removal is queued only if an effect was created.
		if (this.state != 1) {
			this.state = 1;
			if (this.effectHandle != 0L) {
				GameNetHandler.backGround.post(new RemoveEffectTask(this));
			}
			this.visible = false;
		}
	}

	public final void setVisible(boolean visible) {
		if (this.effectHandle != 0L) {
			// Once a handle exists, the native call is made only when the value actually changes.
			if (this.visible != visible) {
				this.visible = visible;
				Cocos2dxSyGame.SetEffectVisible(this.effectHandle, visible);
			}
		} else {
			this.visible = visible;
		}
	}

	protected final byte onFinish() {
		// With no handle yet, visible is set before posting, so the created effect stays shown
		// unless setVisible(false) comes first.
		if (this.effectHandle == 0L) {
			this.visible = true;
			GameNetHandler.backGround.post(new AddEffectTask3(this));
		} else {
			setVisible(true);
		}
		return 0;
	}

	protected final void onExit() {
	}

	protected final void onEvent(int x, int y, int cmd, int value, Object data) {
	}
}
