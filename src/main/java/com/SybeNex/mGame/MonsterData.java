package com.SybeNex.mGame;

/**
 * One hero of a battle room (BattleRoomScreen): ids, icon, four skills with their slot tags and
 * status names, owned count, name and description.
 */
final class MonsterData {
    short heroId;
    short heroSubId;
    short iconId;
    short[] skillIds;
    byte[] slotTags;
    byte groupId;
    byte ownedCount;
    String[] statusNames;
    String heroName;
    String heroDesc;
}
