/*
 * A package-private mutable record of item fields with no behaviour of its own.
 */
package com.SybeNex.mGame;

final class ItemInfo
{
  String name;
  byte category;
  byte level;
  short width;
  short height;
  short count;
  byte[] data;
  long timeStamp;
  short gridX;
  short gridY;
}
