package com.SybeNex.mGame;

/**
 * Plain data record with ints, a short, four bytes and a text.
 */
final class ItemInfo3 {
    int intA;
    int intB;
    int intC;
    short shortA;
    byte byteA;
    byte byteB;
    byte byteC;
    byte byteD;
    String text;
}
