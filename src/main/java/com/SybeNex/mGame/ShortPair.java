package com.SybeNex.mGame;

/**
 * Plain record of two shorts and a byte flag.
 */
final class ShortPair {
    short first;
    short second;
    byte flag;
}
