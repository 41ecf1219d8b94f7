/*
 * Holds a byte buffer and its output file stream, with limit, position, byte total, status bytes
 * and a header chunk.
 */
package com.SybeNex.mGame;

import java.io.FileOutputStream;

final class LogBuffer {
	byte[] buffer;
	FileOutputStream file;
	int bufferLimit;
	int bufferPos;
	int totalBytes;
	boolean closed;
	short version;
	byte mode;
	byte state;
	byte retries;
	ChunkData header;
}
