/*
 * Per-dialog animation record read by SlotManager's timer, where state 0 waits, state 1 moves and
 * state 2 is removed.
 */
package com.SybeNex.mGame;

final class SlotState {
    long startTime;
    short deltaX;
    short deltaY;
    short startX;
    short startY;
    byte state;
    final SlotManager owner;

    SlotState(SlotManager slotManager) {
        this.owner = slotManager;
    }
}
