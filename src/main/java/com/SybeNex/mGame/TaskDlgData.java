/*
 * Field-only description of a task dialog: its panels and texts, icon and sound ids, costs and
 * rewards, level and time limits, stat bonuses and display bytes.
 */
package com.SybeNex.mGame;

public final class TaskDlgData {
	TaskPanel[] panels;
	String name;
	String title;
	String text;
	String description;
	short iconId;
	short soundId;
	int cost;
	int reward;
	int expReward;
	int goldReward;
	int minLevel;
	int timeLimit;
	short weight;
	short levelLimit;
	short hpBonus;
	short attackBonus;
	short defenseBonus;
	short speedBonus;
	short magicBonus;
	short luckBonus;
	byte category;
	byte rarity;
	byte color;
	byte slot;
	byte quality;
	byte sortOrder;
	short iconX;
	byte maxCount;
	byte partnerFlag;
}
