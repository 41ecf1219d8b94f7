package com.SybeNex.mGame;

/**
 * One learned skill of the player, as the skill-list packet delivers it (BattleScene.loadUnitList
 * fills BattleScene.commands, indexed by slot). A composite auto-attack skill has slot -1 and
 * casts the skills listed in comboIds in turn. name, slot, level (the skill level), strength (the
 * icon) and hp/mp (the HP and MP a cast costs) come from ItemInfo2.
 */
final class Actor extends ItemInfo2 {
    /** Cooldown length in ms. */
    int cooldownMs;
    /** Index into BattleScene.timeStamps; skills sharing it cool down together (64 is shared). */
    byte cooldownSlot;
    /** Composite skill only: the commands indices it cycles through, and the next one to cast. */
    byte[] comboIds;
    byte comboIndex;
    /** Player level needed for the next upgrade. */
    short unlockLevel;
    /** How the target is chosen, see BattleScene.executeCommand (3: an enemy by targetMask). */
    byte targetType;
    /** 0 for continuous attack skills, the only ones allowed as main attack skills. */
    byte continuousFlag;
    byte range;
    byte castMode;
    byte group;
    /** Auto-hunt list the skill goes to (ConfigData.onEvent): 1, 2 (cast on team members), 3. */
    byte hangType;

    // Read by callers; the packet byte that fills them is not known.
    byte category;
    byte subType;
    byte targetScope;
    byte targetMask;
    byte actionType;
    byte power;
    byte mode;
    short effectId;
    int effectDelay;
    short delay;
    short variantId;
    short skillId;
    int minElapsed;

    // Filled from the packet; no caller reads them.
    byte flag;
    byte rank;
    int x;
    int y;
    short attack;
    short defense;
    short accuracy;
    short evade;
    byte camp;
    byte state;
    byte alive;
    byte extra;
    byte homeSlot;
    byte stance;
    byte moveMode;
    byte moveSpeed;
}
