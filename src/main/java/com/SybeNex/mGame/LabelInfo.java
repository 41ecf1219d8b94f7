/*
 * Holds a label's text, hint, box size, margins, alignment and border width.
 */
package com.SybeNex.mGame;

final class LabelInfo {
  int boxWidth;
  byte marginTop;
  byte marginLeft;
  byte marginRight;
  String text;
  int boxHeight;
  byte alignX;
  String hint;
  byte marginBottom;
  byte alignY;
  byte borderWidth;
}
