/*
 * Pairs an Item view with an int slot number.
 */
package com.SybeNex.mGame;

public final class ViewSlot
  {
	Item view;
	int slot;
  };
