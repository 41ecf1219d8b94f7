/*
 * Holds a named text entry's value, color, style, alignment and flags.
 */
package com.SybeNex.mGame;

final class TextInfo2 {
  String name;
  byte color;
  byte flagLeft;
  byte flagRight;
  byte kind;
  int value;
  byte style;
  byte align;
}
