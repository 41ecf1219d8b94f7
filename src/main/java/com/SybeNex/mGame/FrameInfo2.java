/*
 * Plain holder for one frame's type bytes, size and coordinates.
 */
package com.SybeNex.mGame;

final class FrameInfo2 {
    byte type;
    byte flag;
    byte direction;
    byte kind;
    byte group;
    short frameWidth;
    short frameHeight;
    short srcX;
    short srcY;
    short dstX;
    short dstY;
}
