/*
 * Plain holder of source and destination rectangles, padding, z order, visibility and two time
 * values, with no behavior.
 */
package com.SybeNex.mGame;

final class RectData {
   short zOrder;
   short dstY;
   short padRight;
   short srcY;
   long timeStart;
   short srcH;
   short padTop;
   short dstW;
   short dstX;
   short padBottom;
   short padLeft;
   short srcW;
   long timeEnd;
   boolean visible;
   short srcX;
   short dstH;
}
