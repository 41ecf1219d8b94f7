/*
 * Plain holder for a kind byte, x and y shorts, and a payload.
 */
package com.SybeNex.mGame;

final class ItemRecord2 {

    byte kind;

    short posX;

    short posY;

    byte[] payload;

    ItemRecord2() {
        super();
    }
}
