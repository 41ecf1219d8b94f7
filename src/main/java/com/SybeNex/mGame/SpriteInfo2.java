package com.SybeNex.mGame;

/**
 * Holder for one int, two shorts and six byte fields.
 */
final class SpriteInfo2 {
    int intA;
    short shortA;
    short shortB;
    byte byteA;
    byte byteB;
    byte byteC;
    byte byteD;
    byte byteE;
    byte byteF;
}
