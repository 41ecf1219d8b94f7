/*
 * Runs off the UI thread to clear the centre icon of an ItemUtil panel after a short pause and
 * show a tooltip just below it.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

/**
 * 移星时所选装备尚未强化的提示
 */
final class StarMoveTipThread extends Thread {
	
	final ItemUtil panel;
	
	StarMoveTipThread(ItemUtil panel) {
		this.panel = panel;
	}
	
	@Override
	public final void run() {
		// Waits an extra 10 ms once, not repeatedly, if the icon is not ready.
		if ( !this.panel.centerIcon.isInited() ) {
			SystemClock.sleep(10);
		}
		SystemClock.sleep(150);
		this.panel.centerIcon.setItem((StatusBlock) null);
		BackGround.gameThread.showToolTipAt("所选的装备尚未强化,不能移星,已移除,请重选", this.panel.centerIcon.rootX, (short) (this.panel.centerIcon.rootY + this.panel.centerIcon.height));
	}
}
