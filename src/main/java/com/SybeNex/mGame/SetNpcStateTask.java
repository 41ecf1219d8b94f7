/*
 * Sets the native state of the NPC at one index of the helper's npcs array, then refreshes that
 * NPC's node in the big-map dialog if one exists. An exception from either step is printed, not
 * thrown out of run.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class SetNpcStateTask implements Runnable {
    final BackGround helper;
    private final int index;
    private final short state;

    SetNpcStateTask(BackGround helper, int index, short state) {
        this.helper = helper;
        this.index = index;
        this.state = state;
    }

    @Override
    public final void run() {
        try {
            // An index at or beyond the length, or an empty slot, makes the task do nothing. A
            // negative index passes the length test and reaches the catch below.
            if (helper.npcs.length > index && helper.npcs[index] != null) {
                // The native state is keyed by the NPC's byteE, not by the array index or a
                // handle.
                Cocos2dxSyGame.SetNpcState(state, helper.npcs[index].byteE);
                // The unit-node refresh is skipped while no BigMapDialog instance exists, but the
                // native state is still set.
                if (BigMapDialog.instance != null) {
                    BigMapDialog.instance.refreshUnitNode(helper.npcs[index]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }
}
