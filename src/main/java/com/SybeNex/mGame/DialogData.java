/*
 * Field-only holder for a dialog's buttons and texts, its position, pixel size, offsets and
 * padding, and the byte settings for its layout.
 */
package com.SybeNex.mGame;

public final class DialogData {
	TaskButton[] buttons;
	String name;
	String title;
	String text;
	String message;
	short width;
	short height;
	int posX;
	int posY;
	int widthPx;
	int heightPx;
	int offsetX;
	int offsetY;
	int padX;
	int padY;
	short index;
	byte columns;
	byte rows;
	byte spacing;
	byte align;
	byte style;
	byte border;
	byte shadow;
	byte alpha;
	byte layer;
	byte visibleCount;
	short fontSize;
}
