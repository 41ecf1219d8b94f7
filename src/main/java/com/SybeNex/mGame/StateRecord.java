/*
 * Plain record of position, size, offset, two long times and five byte states.
 */
package com.SybeNex.mGame;

final class StateRecord
  {
	short posX;
	short posY;
	short sizeX;
	short sizeY;
	short offsetX;
	short offsetY;
	long createTime;
	long expireTime;
	byte rank;
	byte mode;
	byte state;
	byte tier;
	byte group;
  };
