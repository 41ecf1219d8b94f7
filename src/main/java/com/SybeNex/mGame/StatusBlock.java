package com.SybeNex.mGame;

final class StatusBlock extends ItemInfo2 {

    public static final byte[] bitMasks;
    short width;

    short height;

    short originX;

    short originY;

    short speed;

    byte flagG;

    byte flagH;

    byte flagI;

    byte flagJ;

    byte flagK;

    byte flagL;

    byte flagM;

    byte flagN;

    byte flagO;

    byte flagP;

    byte flagQ;

    byte flagR;

    byte flagS;

    byte flagT;

    byte flagU;

    byte flagV;

    byte flagW;

    byte flagX;

    byte[] extraData;

    ItemTable table;

    static {
        // There are 24 entries. -128 is the signed-byte form of 0x80, indices 3 and 4 share mask
        // 8, and every entry from index 11 on is zero.
        bitMasks = new byte[]{1, 2, 4, 8, 8, 0, 0, 16, 32, 64, -128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    StatusBlock() {
        super();
    }
}
