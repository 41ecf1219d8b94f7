/*
 * Adds two strings to IntArrayKey. The inherited equals still compares only values.
 */
package com.SybeNex.mGame;

public final class StringPairKey extends IntArrayKey {
   String nameKey;
   String valueKey;
}
