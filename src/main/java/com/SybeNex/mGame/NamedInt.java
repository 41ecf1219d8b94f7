/*
 * Pairs an int value with a string key and has no behaviour.
 */
package com.SybeNex.mGame;

final class NamedInt {
	int value;
	String key;
}
