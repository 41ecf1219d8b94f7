package com.SybeNex.mGame;

/**
 * Holder for short, byte and string fields and their arrays.
 */
final class MonsterData {
    short shortA;
    short shortB;
    short shortC;
    short[] shortArray;
    byte[] byteArray;
    byte byteA;
    byte byteB;
    String[] stringArray;
    String stringA;
    String stringB;
}
