/*
 * Holds one entry's display fields and a next link for chaining, and orders entries by priority
 * through compareTo.
 */
package com.SybeNex.mGame;

final class SortableEntry implements Comparable {
    // Sorts by descending priority; entries with delayFlag == 0 rank 1000 lower
    @Override
    public final int compareTo(Object other) {
        SortableEntry otherEntry = (SortableEntry) other;
        int ownValue = this.delayFlag == 0 ? this.priority - 1000 : this.priority;
        int otherValue = otherEntry.delayFlag == 0 ? otherEntry.priority - 1000 : otherEntry.priority;
        // For example, priority 5 with delayFlag 1 gives 5 and priority 900 with delayFlag 0 gives
        // -100, so -100 - 5 is negative and the first entry sorts ahead. A non-SortableEntry
        // argument throws ClassCastException.
        return otherValue - ownValue;
    }

    SortableEntry() {
    }

    short id;
    byte type;
    byte subType;
    byte flagD;
    byte flagE;
    byte flagF;
    byte flagG;
    short x;
    byte delayFlag;
    byte flagI;
    byte flagJ;
    int timer;
    short priority;
    String name;
    String info;
    String text;
    short width;
    short height;
    SortableEntry next;
}
