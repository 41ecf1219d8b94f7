/*
 * Runnable posted when the draw packet's third view part is 0; reloads the name plate's view for
 * the player's gender and class.
 */
package com.SybeNex.mGame;

final class RefreshHudTask implements Runnable
{
    final LotteryScreen screen;

    RefreshHudTask(final LotteryScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.namePlate.downloadView(GameNetHandler.gameState.genderType, GameNetHandler.gameState.classIndex);
    }
}
