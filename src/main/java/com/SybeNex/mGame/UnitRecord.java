/*
 * Plain holder of one unit's fields, with no methods or invariants of its own.
 */
package com.SybeNex.mGame;

final class UnitRecord {
    long handle;

    RecordData3 shape;

    int hp;

    int mp;

    int level;

    byte unitType;

    byte state;

    byte camp;

    int[] offsets;

    int[] rects;

    boolean visible;
}
