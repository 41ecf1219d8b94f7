/*
 * Plain field holder with no behaviour; AttrGroup keeps these in its entries array.
 */
package com.SybeNex.mGame;

final class AttrEntry {
    int value;
    short count;
    byte slot;
    byte mode;
    byte tier;
    String name;
}
