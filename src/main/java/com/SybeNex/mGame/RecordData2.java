/*
 * Record of a position, code, time, value and six descriptive bytes.
 */
package com.SybeNex.mGame;

final class RecordData2 {
	short x;
	short y;
	short code;
	long time;
	int value;
	byte level;
	byte rank;
	byte quality;
	byte category;
	byte attribute;
	byte race;
}
