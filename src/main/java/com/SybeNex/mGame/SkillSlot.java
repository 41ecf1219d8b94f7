/*
 * Groups a host PanelNode with two bitmap views, one ActionHandler3 and two text items.
 */
package com.SybeNex.mGame;

final class SkillSlot
  {
	PanelNode host;
	BitmapItem view;
	ActionHandler3 item;
	TextDlgItem dataA;
	TextDlgItem dataB;
	BitmapItem viewB;
  };
