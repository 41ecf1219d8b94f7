/*
 * Plain holder for raw bytes plus short arrays of indices and lengths.
 */
package com.SybeNex.mGame;

final class ItemTable {

    byte[] data;

    short[] indices;

    short[] lengths;

    ItemTable() {
        super();
    }
}
