/*
 * Plain holder of an AttrEntry array with count, state and label fields; ActorNode refers to one.
 */
package com.SybeNex.mGame;

final class AttrGroup {
    int capacity;
    int total;
    byte state;
    byte kind;
    String label;
    AttrEntry[] entries;
}
