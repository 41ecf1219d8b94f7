/*
 * A package-private mutable record of path fields with no behaviour of its own.
 */
package com.SybeNex.mGame;

final class PathData
{
  long key;
  int[] points;
  byte dirX;
  byte dirY;
  boolean done;
  byte speed;
  int count;
  int index;
}
