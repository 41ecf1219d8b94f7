/*
 * Holds a frame's origin, size, index, active flag and time span.
 */
package com.SybeNex.mGame;

final class FrameData {
	short originX;
	short originY;
	short sizeX;
	short sizeY;
	byte frame;
	boolean active;
	long startTime;
	long endTime;
}
