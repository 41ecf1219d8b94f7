/*
 * Three mutable short fields: x, y and z.
 */
package com.SybeNex.mGame;

public final class ShortTriple {
	short x;
	short y;
	short z;
}
