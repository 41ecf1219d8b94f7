/*
 * Item record holding code, name, type, time, count, position and description.
 */
package com.SybeNex.mGame;

final class ItemRecord {
	int code;
	String name;
	byte type;
	long time;
	int count;
	short x;
	short y;
	String desc;
}
