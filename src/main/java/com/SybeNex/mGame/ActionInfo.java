/*
 * Plain record of item attributes with nested MessageRecord sub-entries.
 */
package com.SybeNex.mGame;

final class ActionInfo
  {
	byte kind;
	byte slot;
	byte bind;
	byte quality;
	byte lock;
	byte count;
	byte level;
	byte type;
	byte rare;
	MessageRecord[] subItems;
  };
