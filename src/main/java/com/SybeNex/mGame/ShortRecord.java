/*
 * Short x/y position with a direction byte.
 */
package com.SybeNex.mGame;

final class ShortRecord {
	short x;
	short y;
	byte dir;
}
