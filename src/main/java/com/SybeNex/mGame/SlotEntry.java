/*
 * A plain node holding a time, owner, index and active flag, chained through next.
 */
package com.SybeNex.mGame;

public final class SlotEntry {
    long time;
    ObjectBase owner;
    int index;
    boolean active;
    SlotEntry next;
}
