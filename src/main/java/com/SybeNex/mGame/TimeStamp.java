package com.SybeNex.mGame;

/**
 * Holder for a long time value plus two short fields.
 */
final class TimeStamp {
    long time;
    short shortA;
    short shortB;
}
