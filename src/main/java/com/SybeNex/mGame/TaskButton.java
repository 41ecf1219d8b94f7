package com.SybeNex.mGame;

/**
 * ChatMessage subclass adding position, z-order, a widget and three state bytes.
 */
public final class TaskButton extends ChatMessage {
	short zIndex;
	int x;
	int y;
	Container widget;
	byte state;
	byte pressed;
	byte hover;
}
