/*
 * Plain holder for one data chunk: code, type, length, offset and payload bytes.
 */
package com.SybeNex.mGame;

final class ChunkData {
	short code;
	byte type;
	int length;
	int offset;
	byte[] payload;
}
