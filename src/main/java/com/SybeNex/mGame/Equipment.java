package com.SybeNex.mGame;

/**
 * One ride (mount) gear record of the character panel, in the order of the ride packet: the id,
 * the grade, two ints (c is negative for a locked filler, d is the grade progress), six stat
 * ints, fourteen shorts and the name.
 */
final class Equipment {
   short a;
   short b;
   int c;
   int d;
   int e;
   int f;
   int g;
   int h;
   int i;
   int j;
   short k;
   short l;
   short m;
   short n;
   short o;
   short p;
   short q;
   short r;
   short s;
   short t;
   short u;
   short v;
   short w;
   short x;
   String y;
}
