package com.SybeNex.mGame;

/**
 * Plain pair of short coordinates.
 */
final class Point {
    short x;
    short y;
}
