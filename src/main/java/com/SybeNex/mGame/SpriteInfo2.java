package com.SybeNex.mGame;

/**
 * One small-map entry: a player (id set) or a marker (id 0), its side, frame and whether it has
 * been written out (done).
 */
final class SpriteInfo2 {
    int id;
    short x;
    short y;
    byte side;
    byte mode;
    byte baseFrame;
    byte priority;
    byte frame;
    byte done;
}
