package com.SybeNex.mGame;

/**
 * Plain data record with a long, two ints and four bytes.
 */
final class FrameInfo {
    long longA;
    int intA;
    int intB;
    byte byteA;
    byte byteB;
    byte byteC;
    byte byteD;
}
