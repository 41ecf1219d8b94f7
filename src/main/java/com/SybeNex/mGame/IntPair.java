/*
 * Mutable pair of two int fields, x and y, with no methods.
 */
package com.SybeNex.mGame;

public final class IntPair {
	int x;
	int y;
}
