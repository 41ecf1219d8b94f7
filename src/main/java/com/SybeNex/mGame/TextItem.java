/*
 * Extends IdEntry with a text and its size, colour and alignment.
 */
package com.SybeNex.mGame;

final class TextItem extends IdEntry {
	String text;
	short width;
	short height;
	byte color;
	byte align;
}
