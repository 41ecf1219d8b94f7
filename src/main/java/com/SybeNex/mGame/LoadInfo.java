package com.SybeNex.mGame;

/**
 * Holder for int, short and long fields plus an untyped extra object.
 */
final class LoadInfo {
    int intA;
    int intB;
    short shortA;
    short shortB;
    short shortC;
    long longA;
    Object extra;
}
