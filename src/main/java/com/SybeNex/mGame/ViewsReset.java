/*
 * Empties sixteen list panels of a RankScreen in one run, with no session check, so every list
 * they hold is blank until a loader fills it again.
 */
package com.SybeNex.mGame;

final class ViewsReset implements Runnable {
    ViewsReset(RankScreen rankscreen) {
        owner = rankscreen;
    }

    @Override
    public final void run() {
    	
        owner.dailyPanelA.clearAllChild();
        owner.dailyPanelD.clearAllChild();
        owner.tabPanel1.clearAllChild();
        owner.tabPanel4.clearAllChild();
        owner.thirdPanel1.clearAllChild();
        owner.thirdPanel4.clearAllChild();
        owner.subPanel1.clearAllChild();
        owner.subPanel4.clearAllChild();
        owner.extraPanel7.clearAllChild();
        owner.extraPanel1.clearAllChild();
        owner.extraPanel4.clearAllChild();
        owner.cellPanel4.clearAllChild();
        owner.cellPanels[0].clearAllChild();
        owner.petPanel1.clearAllChild();
        owner.petPanel2.clearAllChild();
        owner.itemPanels[0].clearAllChild();
    }

    /**
     * owner is the screen whose panels are cleared.
     */
    final RankScreen owner;
}
