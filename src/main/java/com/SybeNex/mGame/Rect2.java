package com.SybeNex.mGame;

/**
 * Plain record of two shorts and a long.
 */
final class Rect2 {
    short shortA;
    short shortB;
    long longA;
}
