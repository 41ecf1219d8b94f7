/*
 * Plain holder of sprite frame, timing, offset and drawing fields, with no behavior.
 */
package com.SybeNex.mGame;

final class SpriteInfo {
   String name;
   short x;
   int frameIndex;
   int frameCount;
   int startTime;
   int endTime;
   int duration;
   short offsetX;
   short offsetY;
   byte flipFlag;
   byte blendMode;
}
