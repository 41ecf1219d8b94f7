package com.SybeNex.mGame;

/**
 * The state of one nation war as WarScreen.onBattleInfo reads it: the end time, the objective
 * counter, the commander, the two sides, the four army counts with their limits and the legions.
 */
final class BattleInfo {
	int duration;
	long endTime;
	int curCount;
	int maxCount;
	byte actionKind;
	byte battleMode;
	String statusMessage;
	int commanderId;
	byte requestPending;
	byte curA;
	byte maxA;
	byte curB;
	byte maxB;
	byte curC;
	byte maxC;
	byte curD;
	byte maxD;
	byte unitCount;
	byte selectedIndex;
	byte sideOne;
	byte sideTwo;
	byte roleFlag;
	NamedInt[] units;
}
