package com.SybeNex.mGame;

/**
 * Plain record of two ints, three shorts and a text.
 */
final class TextInfo {
    int intA;
    int intB;
    short shortA;
    short shortB;
    short shortC;
    String text;
}
