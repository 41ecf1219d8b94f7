/*
 * Holds a sprite's position, layer, frame number and StatusBlock texture reference.
 */
package com.SybeNex.mGame;

final class SpriteFrame2 {
  byte layer;
  int x;
  int y;
  StatusBlock texture;
  short frame;
}
