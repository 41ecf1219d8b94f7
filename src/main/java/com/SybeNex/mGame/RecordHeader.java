/*
 * Plain field holder of bounds, level, rank, slot, status and name; no behaviour.
 */
package com.SybeNex.mGame;

final class RecordHeader {
    int top;
    int left;
    int right;
    short level;
    short rank;
    short slot;
    byte status;
    String name;
}
