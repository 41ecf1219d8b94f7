/*
 * Plain holder of size, position, text and native handle fields, with prev and next links to other
 * nodes.
 */
package com.SybeNex.mGame;

public final class ActorNode {
	int sizeX, sizeY, posX, posY;
	byte type;
	byte flags;

	byte[] data;
	String text;
	String caption;
	long handle;
	ScrollContainer owner;

	AttrGroup attrs;
	ActorNode prev, next;
}
