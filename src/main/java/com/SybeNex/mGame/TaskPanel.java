/*
 * Field-only panel record: texts, position, grid size, visibility flags, three widgets and
 * buttons.
 */
package com.SybeNex.mGame;

public final class TaskPanel {
	String name;
	String desc;
	short posX;
	short posY;
	byte rows;
	byte cols;
	boolean visible;
	boolean selected;
	boolean enabled;
	PanelNode primaryWidget;
	PanelNode secondaryWidget;
	PanelNode iconWidget;
	TaskButton[] buttons;
}
