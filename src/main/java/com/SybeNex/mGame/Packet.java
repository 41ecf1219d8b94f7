/*
 * Carries a length, type byte and untyped payload; ActionHandler3 reads payload as bytes.
 */
package com.SybeNex.mGame;

public final class Packet
  {
	int length;
	byte type;
	Object payload;
  };
