package com.SybeNex.mGame;

/**
 * Plain data holder for player fields with no logic; every field starts at its default.
 */
final class PlayerData {
    byte byteA;
    short shortB;
    short shortC;
    short shortD;
    short shortE;
    short shortF;
    int intA;
    int intB;
    int intC;
    int intD;
    int intE;
    short shortF2;
    long longA;
    String text;
    short shortG;
    short shortH;
    byte byteB;
    byte byteC;
    byte byteD;
    byte byteE;
    byte byteF;
    byte byteG;
    byte byteH;
    byte[] bytesA;
}
