package com.SybeNex.mGame;

/**
 * Plain data record with a short, a text and four byte fields.
 */
final class EffectInfo {
    short shortA;
    String text;
    byte byteA;
    byte byteB;
    byte byteC;
    byte byteD;
}
