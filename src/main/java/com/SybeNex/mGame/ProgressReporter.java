/*
 * Pushes a progress fraction to a dialog progress bar and keeps the battle scene it was built for.
 */
package com.SybeNex.mGame;

public final class ProgressReporter {

    Window session;
    DrawDialogItem progressBar;
    BattleScene gameState;


    public ProgressReporter(BattleScene battleScene) {
        gameState = battleScene;

    }


    public final void updateProgress(long current, long total) {
        long value = current;
        // Overshoot is clamped so the bar stops at full, e.g. current 150 of total 100 is drawn as
        // 100/100 = 1.0.
        if (value > total) {
            value = total;
        }
        progressBar.setProcess((float) value / (float) total);
    }
}
