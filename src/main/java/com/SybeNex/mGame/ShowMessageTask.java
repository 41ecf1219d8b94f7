/*
 * Shows text in one of two scene displays: flatStyle when useBgmPanel is true, fullStyle
 * otherwise.
 */
package com.SybeNex.mGame;

final class ShowMessageTask implements Runnable {
	final BattleScene game;
	private final boolean useBgmPanel;
	private final String text;
	private final int color;

	ShowMessageTask(BattleScene game, boolean useBgmPanel, String text, int color) {
		this.game = game;
		this.useBgmPanel = useBgmPanel;
		this.text = text;
		this.color = color;
	}

	@Override
	public final void run() {
		if (this.useBgmPanel) {
			// Alpha is forced to full while the RGB bits are kept, so 0x123456 becomes 0xFF123456
			// in both branches.
			this.game.flatStyle.showText(this.text, (this.color & 0xFFFFFF) | 0xFF000000);
		} else {
			this.game.fullStyle.showText(this.text, (this.color & 0xFFFFFF) | 0xFF000000);
		}
	}
}
