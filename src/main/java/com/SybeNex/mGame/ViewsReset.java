package com.SybeNex.mGame;

/**
 * Empties the list panels of the rank screen. Unlike the loaders, it does not check the session,
 * and it resets no other field.
 */
final class ViewsReset implements Runnable {
    ViewsReset(RankScreen rankscreen) {
        owner = rankscreen;
    }

    @Override
    public final void run() {
    	
        owner.dailyPanelA.clear();
        owner.dailyPanelD.clear();
        owner.tabPanel1.clear();
        owner.tabPanel4.clear();
        owner.thirdPanel1.clear();
        owner.thirdPanel4.clear();
        owner.subPanel1.clear();
        owner.subPanel4.clear();
        owner.extraPanel7.clear();
        owner.extraPanel1.clear();
        owner.extraPanel4.clear();
        owner.cellPanelE.clear();
        owner.rowPanels[0].clear();
        owner.cellPanelA.clear();
        owner.cellPanelB.clear();
        owner.itemPanels[0].clear();
    }

    final RankScreen owner;
}
