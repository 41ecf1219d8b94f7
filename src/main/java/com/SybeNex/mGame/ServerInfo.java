/*
 * Plain record of an entry's ids, grid position, numbers and text. It also holds two
 * BitmapItem/ActionHandler3 pairs for the main and sub displays.
 */
package com.SybeNex.mGame;

final class ServerInfo
  {
	int gid;
	int iconId;
	short col;
	short row;
	byte quality;
	byte type;
	byte level;
	byte flags;
	byte stack;
	int price;
	int expire;
	String name;
	String description;
	String tip;
	String extra;
	String title;
	String subtitle;
	String footer;
	String hint;
	BitmapItem mainView;
	ActionHandler3 mainItem;
	BitmapItem subView;
	ActionHandler3 subItem;
  };
