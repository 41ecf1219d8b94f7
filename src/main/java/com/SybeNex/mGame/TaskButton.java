/*
 * IdEntry carrying a button's position, z-order, widget and state bytes.
 */
package com.SybeNex.mGame;

public final class TaskButton extends IdEntry {
	short zIndex;
	int x;
	int y;
	PanelNode widget;
	byte state;
	byte pressed;
	byte hover;
}
