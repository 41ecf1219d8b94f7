/*
 * Plain record of a touch: times, offsets, position, a moved flag, kind and phase, with no
 * behaviour.
 */
package com.SybeNex.mGame;

final class TouchPoint {
    int time;
    int lastTime;
    int deltaX;
    short deltaY;
    short x;
    boolean moved;
    byte kind;
    byte phase;
}
