/*
 * Message record holding a kind, a code, a text, and level, flag and extra bytes.
 */
package com.SybeNex.mGame;

final class MessageRecord {
	byte kind;
	int code;
	String text;
	byte level;
	byte flags;
	byte extra;
}
