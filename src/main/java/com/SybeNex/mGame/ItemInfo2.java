/*
 * Plain holder for an item's name, slot, quality, level and stats.
 */
package com.SybeNex.mGame;

public class ItemInfo2 {
    String name;
    byte slot;
    byte quality;
    short level;
    short strength;
    short agility;
    int hp;
    int mp;

}
