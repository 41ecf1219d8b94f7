/*
 * Groups numeric record fields, an enabled flag and a timestamp, without behaviour.
 */
package com.SybeNex.mGame;

final class RecordData3 {
  int count;
  float ratio;
  int offset;
  int length;
  short size;
  byte level;
  boolean enabled;
  long timestamp;
  short kind;
}
