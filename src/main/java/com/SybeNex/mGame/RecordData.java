/*
 * Plain field holder with no behavior. All fields keep their defaults until assigned.
 */
package com.SybeNex.mGame;

final class RecordData {
   byte[] mask;
   int size;
   short y;
   byte[] payload;
   boolean enabled;
   short x;
   int id;
   byte channel;
}
