/*
 * Plain WarScreen record; CountdownListener passes its mapX, mapY and level to routeTo.
 */
package com.SybeNex.mGame;

final class ItemData2 {
    String label;
    final WarScreen owner;
    short mapX;
    short mapY;
    short level;
    byte state;
    byte flag;
    int index;
    byte kind;

    ItemData2(WarScreen screen) {
        this.owner = screen;
    }
}
